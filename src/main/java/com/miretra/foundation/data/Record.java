package com.miretra.foundation.data;

/**
 * A data item of a view that can be selected without being a node of the hierarchy, such as a
 * group made by a partitioner.
 */
public interface Record {
}
