package com.miretra.foundation.partition;

/**
 * A node or relation of a view that can be selected.
 */
public interface SelectableItem extends Selectable {
}
