/*
 * addKey and resolve return copies and leave this path unchanged, so one partial path can branch
 * while content is searched.
 */
package com.tapsdk.tapad;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Path of content names; "*" matches any name.
 */
public final class KeyPath {
    public final List<String> keys;
    public KeyPathElement resolvedElement;

    public KeyPath(String... keys) {
        this.keys = new ArrayList<>(Arrays.asList(keys));
    }

    /** Returns a copy with key appended. */
    public KeyPath addKey(String key) {
        KeyPath copy = copy();
        copy.keys.add(key);
        return copy;
    }

    /** Returns a copy resolved to element. */
    public KeyPath resolve(KeyPathElement element) {
        KeyPath copy = copy();
        copy.resolvedElement = element;
        return copy;
    }

    /** Whether key matches the last key of this path and depth is that last key's index. */
    public boolean fullyResolvesTo(String key, int depth) {
        // Matches only at the last key; for example, keys ["layer","*"] at depth 1 accept any
        // name, while depth 0 returns false.
        if (depth != keys.size() - 1) {
            return false;
        }
        String keyAtDepth = keys.get(depth);
        return keyAtDepth.equals("*") || keyAtDepth.equals(key);
    }

    private KeyPath copy() {
        KeyPath copy = new KeyPath(keys.toArray(new String[0]));
        // The copy keeps the resolved element but gets a new key list, so edits to the copy do not
        // reach the original.
        copy.resolvedElement = resolvedElement;
        return copy;
    }
}
