package com.miretra.foundation.model;

import java.util.HashMap;

/**
 * The attribute values of a model item, by attribute key.
 */
public class AttributeTable extends HashMap {
}
