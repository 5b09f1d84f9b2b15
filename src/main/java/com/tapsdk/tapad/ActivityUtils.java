/*
 * Finds the Activity behind a possibly wrapped Context, for code that is handed only a generic
 * Context.
 */
package com.tapsdk.tapad;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

public final class ActivityUtils {
    /**
     * Unwraps ContextWrappers down to the Activity; null when there is none.
     */
    public static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            // Peels one wrapper per pass; reaching a base context that is not a wrapper ends the
            // loop with null.
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
