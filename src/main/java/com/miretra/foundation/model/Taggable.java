package com.miretra.foundation.model;

/**
 * Something the user can tag: the view attributes of an item.
 */
public interface Taggable {

    /**
     * Sets or clears the user's tag on the item.
     */
    void setTagged(boolean tagged);
}
