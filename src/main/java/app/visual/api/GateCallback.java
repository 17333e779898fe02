package app.visual.api;

/**
 * Result of a Gate request: the result string, or an error. Screens write it as onSuccess /
 * onFailure, which onResult / onError reach.
 */
public interface GateCallback {
    default void onResult(String result) {
        onSuccess(result);
    }

    default void onError() {
        onFailure();
    }

    default void onSuccess(String result) {
    }

    default void onFailure() {
    }
}
