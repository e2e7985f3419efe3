package com.miretra.foundation.partition;

/**
 * A structure that slices the view into levels, which a sliced map only refreshes.
 */
public interface SlicedStructure extends Structure {
}
