package com.miretra.widgets.layering.view;

/**
 * A cell item of a diagram that can be renamed in place.
 */
public interface CellComponent extends CellView {
}
