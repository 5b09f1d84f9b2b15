/*
 * Holds the State enum, whose only value is IDLE.
 */
package com.tapsdk.tapad;

public final class StateHolder {
    public enum State {
        IDLE
    }
}
