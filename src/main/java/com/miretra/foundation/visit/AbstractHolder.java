package com.miretra.foundation.visit;

import com.miretra.foundation.model.Attributed;
import com.miretra.foundation.model.HiNode;
import com.miretra.foundation.model.Measurement;
import com.miretra.foundation.model.NodeFilter;

import java.util.HashMap;
import java.util.Map;

/**
 * Base for holders that locate or create a node's child Measurement and carry their own name,
 * title and free-form attributes. Identity is fixed to object identity by the final equals and
 * hashCode.
 */
public abstract class AbstractHolder implements Attributed {
    /**
     * The user-defined attributes to store (as name-value pairs) in this
     * holder. Not to be confused with any child measurements.
     */
    private final Map attributes = new HashMap();

    /**
     * The display name for this holder.
     */
    private String name = null;

    /**
     * The display title/description for this holder.
     */
    private String title = null;

    private String description = null;

    @Override
    public String toString() {
        return getName();
    }

    public String getName() {
        // A missing name shows as "???", so toString and getDisplayName never return null.
        return name != null ? name : "???";
    }

    public String getTitle() {
        return title;
    }

    public final String getDisplayName() {
        return getName();
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Returns null when the node filter rejects the node, or when no measurement exists and create
     * is false. Only an accepted node with no measurement reaches createChild, which gets the deep
     * flag.
     */
    public final Measurement find(HiNode node, boolean create, boolean deep) {
        Measurement m = null;

        if (getNodeFilter().accept(node)) {
            m = node.getMeasurement(this);

            if (m == null && create) {
                m = createChild(node, deep);
            }
        }

        return m;
    }

    /**
     * Concrete subclasses implement to define the specific child Measurement to be
     * created for a node that has none yet.
     * @param node The visited node for which we need a child.
     * @param useExisting Flag passed on from {@link #find(HiNode, boolean, boolean)}.
     * @return The child.
     */
    protected abstract Measurement createChild(HiNode node, boolean useExisting);

    public final Object getSelf() {
        return this;
    }

    // prevent accidental overriding of identity methods
    @Override
    public final int hashCode() {
        // Holders act as lookup keys in the node's measurements, so equality must stay
        // identity-based.
        return super.hashCode();
    }

    // prevent accidental overriding of identity methods
    @Override
    public final boolean equals(Object obj) {
        return super.equals(obj);
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /** The items this metric applies to. */
    public abstract NodeFilter getScope();

    /** Whether values roll up from children to their parents. */
    public abstract boolean isRollup();

    /** The filter {@link #find} applies: the scope. */
    protected NodeFilter getNodeFilter() {
        return getScope();
    }

    // Attributed, in terms of the members above

    public Object getKey() {
        return this;
    }

    public Measurement createAttachment(HiNode hn, boolean create, boolean force) {
        return find(hn, create, force);
    }

    public String getKeyName() {
        return getName();
    }

    public void setKeyName(String name) {
        setName(name);
    }

    public String getKeyLabel() {
        return getTitle();
    }

    public void setKeyLabel(String label) {
        setTitle(label);
    }

    public NodeFilter getFilter() {
        return getScope();
    }

    public boolean isKeyEnabled() {
        return true;
    }

    public void putValue(Object key, Object value) {
        put(key, value);
    }

    public Object getValue(Object key) {
        return get(key);
    }

    public void put(Object key, Object val) {
        attributes.put(key, val);
    }

    public Object get(Object key) {
        return attributes.get(key);
    }

}
