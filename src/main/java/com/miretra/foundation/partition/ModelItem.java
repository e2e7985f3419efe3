/*
 * Selectable view item that also stores arbitrary attributes by key.
 */
package com.miretra.foundation.partition;

public interface ModelItem extends AttributeHolder, SelectableItem {
    public void putAttribute(Object key, Object value);
    public Object getAttribute(Object key);
}
