package com.miretra.foundation.layering.edit;

/**
 * Marks edits after which the diagram view need not be refreshed.
 */
public interface NonRefreshingEdit {
}
