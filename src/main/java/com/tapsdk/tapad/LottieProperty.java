/*
 * Constant keys for value callbacks; COLOR_FILTER is a fresh ColorFilter object that serves only
 * as a unique key.
 */
package com.tapsdk.tapad;

import android.graphics.ColorFilter;

/**
 * Property keys for value callbacks; they are compared by identity.
 */
public final class LottieProperty {
    /** Color (ARGB int). */
    public static final Integer COLOR = 1;
    /** Opacity (0-100); a different boxed instance from COLOR. */
    public static final Integer OPACITY = 4;
    public static final ColorFilter COLOR_FILTER = new ColorFilter();

    /**
     * Private, so the class holds constants only.
     */
    private LottieProperty() {
    }
}
