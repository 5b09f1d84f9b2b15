/*
 * Base interface for layer contents; Layer calls setContents once on each content after it has
 * created them all.
 */
package com.tapsdk.tapad;

import java.util.List;

/**
 * A named piece of a layer's content.
 */
public interface Content {
    String getName();

    /** Receives the contents before and after this one in its layer. */
    void setContents(List<Content> contentsBefore, List<Content> contentsAfter);
}
