/*
 * Content that exposes a Path through getPath.
 */
package com.tapsdk.tapad;

import android.graphics.Path;

/**
 * Content that provides a path.
 */
public interface PathContent extends Content {
    Path getPath();
}
