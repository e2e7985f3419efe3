package com.miretra.foundation.partition;

/**
 * An item of a view that can be part of a {@link SelectionSet}; its attributes show whether it is
 * selected.
 */
public interface Selectable extends AttributeHolder {
}
