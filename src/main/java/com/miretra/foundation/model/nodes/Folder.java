package com.miretra.foundation.model.nodes;

/**
 * A placeholder node that stands for a folder added by the user.
 */
public interface Folder {
}
