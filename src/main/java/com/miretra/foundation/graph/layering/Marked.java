package com.miretra.foundation.graph.layering;

/**
 * Something that has a "marked" attribute.
 */
public interface Marked {
    
    /**
     * Reports the marked attribute.
     */
    public boolean isMarked();

}
