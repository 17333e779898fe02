package com.uwtyetx.xnhdes.ioeuyes;

/**
 * The app's one user event: 12 WeChat login done, 2 session cleared, ...
 */
public class UserBeanEvent {
    private final int tag;

    public UserBeanEvent(int tag) {
        this.tag = tag;
    }

    public int getTag() {
        return tag;
    }
}
