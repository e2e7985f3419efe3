package com.miretra.foundation.layering;

/**
 * <p>Title: ElementNode</p>
 * <p>Description: Grid2 that belongs to a Cell</p>
 */

public class ElementNode extends Grid2 {

  private final Cell element;

  public ElementNode(Cell element) {
    this.element = element;
  }

  public final Cell getElement() { return element; }
	
	/**
	 * Requires the owning cell to be placed in a row of a grid, or a NullPointerException follows.
	 */
	@java.lang.Override
	public final Grid getModel() { return element.getRow().getGrid().getModel(); }
	
}
