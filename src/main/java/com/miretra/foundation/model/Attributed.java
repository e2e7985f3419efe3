package com.miretra.foundation.model;

import com.miretra.util.key.Keyed;

/**
 * A statistic keying node attachments. HiNode.removeAttachmentNamed matches on getKeyName, for
 * example "Fat" or "Tanglicity".
 */
public interface Attributed extends Keyed {


    /**
     * Create or retrieve the attachment of this statistic for a node
     * @param hn the node
     * @param create true if it should be created when not present
     * @param force if it should be recreated
     * @return the associated attachment
     */
    Measurement createAttachment(HiNode hn, boolean create, boolean force);

    /**
     * @return  the name of this statistic
     */
    String getKeyName();

    /**
     * @return the display name
     */
    String getKeyLabel();


    NodeFilter getFilter();

    boolean isKeyEnabled();

    void setKeyName(String name);

    void setKeyLabel(String label);

    /**
     * Store a property value for this statistic
     *
     * @param key the attribue key
     * @param value the attribute value
     */
    void putValue(Object key, Object value);

    /**
     * Retrieve a property value for this statistic
     *
     * @param key id of key value we care about
     * @return value
     */
    Object getValue(Object key);

    /** Same as {@link #getKeyName()}. */
    default String getName() {
        return getKeyName();
    }

    /** Same as {@link #setKeyName(String)}. */
    default void setName(String name) {
        setKeyName(name);
    }

    /** The description of this statistic, kept as its "description" value. */
    default String getDescription() {
        return (String) getValue("description");
    }

    default void setDescription(String description) {
        putValue("description", description);
    }

    /** The nodes this statistic applies to: same as {@link #getFilter()}. */
    default NodeFilter getScope() {
        return getFilter();
    }

    /** Whether the statistic rolls up values of the nodes below; only rollup statistics say so. */
    default boolean isRollup() {
        return false;
    }

    /** Same as {@link #createAttachment(HiNode, boolean, boolean)}. */
    default Measurement getMeasurement(HiNode hn, boolean create, boolean force) {
        return createAttachment(hn, create, force);
    }

}
