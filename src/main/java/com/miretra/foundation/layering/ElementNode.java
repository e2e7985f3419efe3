package com.miretra.foundation.layering;

/**
 * <p>Title: ElementNode</p>
 * <p>Description: AbstractGrid that belongs to a Cell</p>
 */

public class ElementNode extends AbstractGrid {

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
