package com.miretra.foundation.model.nodes;

/**
 * A placeholder node that stands for an extension added by the user.
 */
public interface Extension {
}
