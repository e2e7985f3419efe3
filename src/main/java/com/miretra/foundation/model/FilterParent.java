package com.miretra.foundation.model;

/**
 * What a filter is applied on behalf of (the requester in a filter chain): handed to the model
 * builder, which may keep it to consult while building.
 */
public interface FilterParent {
}
