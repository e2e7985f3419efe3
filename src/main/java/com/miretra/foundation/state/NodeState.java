package com.miretra.foundation.state;

/**
 * The view state of a node that the user can tag and hide.
 */
public interface NodeState {

    boolean isTagged();

    /**
     * An implementation may ignore this; AbstractElement does so for elements that are not
     * enableable.
     */
    void setTagged(boolean tagged);

    boolean isHidden();

    void setHidden(boolean hidden);
}
