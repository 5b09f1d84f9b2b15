package com.tapsdk.tapad;

import java.util.HashSet;

/**
 * Tracing helpers.
 */
public final class Trace {
    public static final HashSet PATH_SET = new HashSet();

    private Trace() {
    }

    static void endSection() {
        android.os.Trace.endSection();
    }
}
