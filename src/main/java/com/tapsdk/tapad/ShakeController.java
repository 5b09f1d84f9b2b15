/*
 * Declares a shake source that accepts a ShakeCallbackImpl listener and can be reset.
 */
package com.tapsdk.tapad;

public interface ShakeController {
    void setListener(ShakeCallbackImpl listener);

    void reset();
}
