/*
 * Both methods default to doing nothing, so implementers override only what they need.
 */
package app.visual.api;

/** Result of a Gate request: the result string, or an error. */
public interface GateCallback {
    default void onResult(String result) {
    }

    default void onError() {
    }
}
