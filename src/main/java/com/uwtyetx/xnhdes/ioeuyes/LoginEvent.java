package com.uwtyetx.xnhdes.ioeuyes;

/**
 * The app's one login-state event: 1 login done, -1 logged out, other tags as their posters use
 * them (30 reminders changed, 100 bills changed, ...).
 */
public class LoginEvent {
    private final int tag;

    public LoginEvent(int tag) {
        this.tag = tag;
    }

    public int getTag() {
        return tag;
    }
}
