/*
 * Base for the items of a layering model. It gives them shared display constants (colours,
 * borders, fonts), the XML tag names used to save and load grids, an abstract toXml, and a
 * property map that is only created when first needed.
 */
package com.miretra.foundation.layering;

import com.miretra.util.ColorTools;

import java.awt.Color;
import java.awt.Font;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.border.Border;

import org.jdom.Element;

/**
 * <p>
 * Title: Layering Item
 * </p>
 *
 * <p>
 * Description: A Labeled Item
 * </p>
 *
 */
public abstract class LayeringItem {

  /**
   * Read from a new JTable's selection background when the class loads, so it follows the look and
   * feel active at that moment. SELECTION_BORDER and DARK_SELECTION_BORDER are built from it, the
   * dark one darkened by .25f.
   */
  static final public Color SELECTION_COLOR = new JTable()
      .getSelectionBackground();
  static final public Color LIGHT_YELLOW = new Color(255, 255, 230);
  static final public Color PALE_YELLOW = new Color(255, 255, 200);

  /**
   * Both modes have the value 0, so code cannot tell them apart.
   */
  static final public int MODE_NONE = 0;
  static final public int MODE_DEFAULT = 0;

  static final public int GRID_INDENT = -8;

  static final public Border LIGHT_GRAY_BORDER = BorderFactory
      .createLineBorder(Color.LIGHT_GRAY, 2);
  static final public Border GRAY_BORDER = BorderFactory.createLineBorder(
      Color.GRAY, 2);
  static final public Border SELECTION_BORDER = BorderFactory
      .createLineBorder(SELECTION_COLOR, 2);
  static final public Border DARK_SELECTION_BORDER = BorderFactory
      .createLineBorder(ColorTools.darken(SELECTION_COLOR, .25f),
          2);

  static final public Font FONT = new Font("Arial", Font.PLAIN, 11);
  static final public Font BOLD_FONT = FONT.deriveFont(Font.BOLD);

  static final public String VISIBILITY_PUBLIC = "public";
  static final public String VISIBILITY_PROTECTED = "protected";
  static final public String VISIBILITY_PRIVATE = "private";

  /**
   * LayeringModel.toXml writes a grid-set root that holds one grid element per grid.
   * Override.toXml writes override elements, which Grid.loadRows reads back.
   */
  protected static final String GRID_SET_TAG = "grid-set";

  protected static final String GRID_TAG = "grid";

  protected static final String ROW_TAG = "row";
  protected static final String CELL_TAG = "cell";

  protected static final String OVERRIDE_TAG = "override";

  /**
   * Stays null until the first setProperty. Until then getProperty returns null for every key.
   */
  private Map properties = null;

  /**
   * Does nothing by default; Grid and Override override it to copy their own fields.
   */
  public void copyFrom(LayeringItem li) {

  }

  public abstract Element toXml(int flags);

  public Object self() {
    return this;
  }

  public final void setProperty(Object key, Object val) {
    if(properties == null) properties = new HashMap(1);
    properties.put(key, val);
  }

  public final Object getProperty(Object key) {
    return properties == null ? null : properties.get(key);
  }

}
