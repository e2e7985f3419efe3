package com.miretra.widgets.grid;

import java.awt.Dimension;

/**
 * Export option: the matrix grid as an image at its current cell size.
 */
public class GridImageOption {

  /**
   * Images larger than this many pixels in either direction are not exported.
   */
  public static final int MAX_EXTENT = 10000;

  protected final MatrixGrid grid;

  public GridImageOption(MatrixGrid grid) {
    this.grid = grid;
  }

  /**
   * The size of the exported image.
   */
  public Dimension getImageSize() {
    return grid.getPreferredSize();
  }

  public boolean isTooLarge() {
    Dimension d = getImageSize();
    return d.width > MAX_EXTENT || d.height > MAX_EXTENT;
  }

  /**
   * Told to the user when the image is too large.
   */
  public String getTooLargeHint() {
    return "Reduce the cell size to reduce the image size";
  }

  @Override
  public String toString() {
    return "Image";
  }
}
