/*
 * Callbacks for a shake trigger of a given type and for dismissal.
 */
package com.tapsdk.tapad;

public interface ShakeListener {
    void onDismiss();

    void onShakeTriggered(int triggerType);
}
