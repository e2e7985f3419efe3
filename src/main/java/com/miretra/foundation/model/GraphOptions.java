package com.miretra.foundation.model;

/**
 * The options a view builder gives for the graphs shown in its views.
 */
public interface GraphOptions {
}
