/*
 * Forwards a detected shake to a ShakeListener as a trigger of the given type.
 */
package com.tapsdk.tapad;

/**
 * Hands a detected shake to its listener as a trigger of that type.
 */
public final class ShakeCallbackImpl implements ShakeCallback {
    public final ShakeListener listener;

    public ShakeCallbackImpl(ShakeListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onShake(int triggerType, float value, float threshold) {
        // The measured value and threshold are not passed on.
        listener.onShakeTriggered(triggerType);
    }
}
