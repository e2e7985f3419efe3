package com.miretra.foundation.model.slicing;

/**
 * The options a runtime slices with; a new instance holds the defaults.
 */
public class SliceOptions {
}
