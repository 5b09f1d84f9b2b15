/*
 * Helper for key-path resolution; for example, keyPath ["a","b"] at depth 1, partial path ["a"]
 * and a content named "b" add ["a","b"] resolved to that content.
 */
package com.tapsdk.tapad;

import java.util.List;

/**
 * Helpers for key path resolution.
 */
public final class MiscUtils {
    private MiscUtils() {
    }

    /** Adds the resolved key path of content to accumulator if keyPath fully resolves to it. */
    public static void resolveKeyPath(KeyPath keyPath, int depth, List accumulator,
                                      KeyPath currentPartialKeyPath, KeyPathElement content) {
        if (keyPath.fullyResolvesTo(content.getName(), depth)) {
            accumulator.add(currentPartialKeyPath.addKey(content.getName()).resolve(content));
        }
    }
}
