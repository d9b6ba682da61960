/*
 * An adapter implementing it supplies FastScroller's bubble text; pos runs from 0 to item count
 * minus one.
 */
package com.selravo.cpubenchmark.views;

/**
 * Gives the text that FastScroller shows in its bubble for an adapter position.
 */
public interface BubbleTextGetter {
    String getTextToShowInBubble(int pos);
}
