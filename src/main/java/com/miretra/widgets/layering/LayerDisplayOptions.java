package com.miretra.widgets.layering;

import com.miretra.foundation.layering.Cell;
import com.miretra.foundation.model.ModelGraph;
import com.miretra.widgets.icons.IconFactory;

import javax.swing.Icon;

/**
 * Display options for layering diagrams: the renderer and icon factories,
 * the display mode and the flags that control what is drawn.
 */
public interface LayerDisplayOptions {
	/**
	 * Values passed to setDisplayMode and returned by getDisplayMode.
	 */
	public static final int MODE_COMPACT = 0;
	public static final int MODE_NORMAL = 1;
	public static final int MODE_DETAILED = 2;
	public static final int MODE_FULL =3;

  public static final boolean SHOW_OVERRIDES = false;
  public static final boolean SHOW_BORDERS = true;
  public static final boolean GRAY_OUT = true;
  public static final boolean LOCK_CHECK_ENABLED = true;
  public static final boolean SHOW_DEPENDENCIES = true;
  public static final boolean SHOW_ICONS = false;
  public static final boolean SHOW_ALL_TEXT = false;
  public static final boolean FLAT_LAYOUT = true;
  public static final boolean SHOW_GRID = true;
  public static final boolean SHOW_NAME = false;
  public static final boolean TRUNCATING = false;
  public static final boolean SHOW_DESCRIPTION = false;


//------------------------------ SUBRENDERER CREATION ---------------------------------------------

  public void setIconFactory(IconFactory iconFactory);

  public IconFactory getIconFactory();
  public RenderFactory getRenderFactory();

  /**
   * Returns the override edge drawn for the given master node.
   */
  public LayerOverrideEdge getOverrideEdge(LayerComponentNode master);

//------------------------------ ICON CREATION ----------------------------------------------------

  public Icon getIcon(Cell cell,ModelGraph graph);


//------------------------------ DISPLAY STATE QUERY ----------------------------------------------
  public void setShowBorders(boolean flag);
  /**
   * BaseRenderer reads this: when true, locked edit targets are painted disabled.
   */
  public boolean isLockCheckEnabled();

  /**
   * Despite the parameter name, either value may be passed.
   */
  public void setLockCheckEnabled(boolean TRUE);

  public boolean isShowIcons();

  public void setShowIcons(boolean value);

  public boolean isShowOverrides();

  public void setShowOverrides(boolean value);

  public boolean isShowDependencies();

  public void setShowDependencies(boolean value);

  public boolean isGrayOut();

  public void setGrayOut(boolean value);

  /**
   * In BaseRenderer the name takes precedence over the description.
   */
  public boolean isShowName();

  public void setShowName(boolean value);

  public boolean isShowAllText();

  public void setShowAllText(boolean newShowAllText);

  public boolean isFlatLayout();

  public void setFlatLayout(boolean flag);

  public boolean isShowTooltips();

  public void setShowTooltips(boolean value);

  /**
   * When true, BaseRenderer shortens texts of more than 10 characters on items that are not
   * expanded.
   */
  public boolean isTruncating();

  public void setTruncating(boolean value);

  public boolean isShowGrid();

  public void setShowGrid(boolean value);

  public boolean isShowBorders();

  /**
   * Only a getter is declared for the description flag.
   */
  public boolean isShowDescription();

  public void setDisplayMode(int mode);

  public int getDisplayMode();

//------------------------------ DIAGRAM STATE USED BY THE VIEW -----------------------------------

  /**
   * A new renderer for a cell node.
   */
  public RenderFactory createRenderFactory();

  /**
   * Creates the view that draws the given override edge.
   */
  public EdgeView createEdgeView(LayeringEdge edge);

  /**
   * The icon library that decorations such as the lock marker are taken from; may be null.
   */
  public IconFactory getImageLibrary();

  public java.awt.Font getLabelFont();

  /**
   * How blocked overrides are decided: 0 conflict test, 1 rank test, 2 conflict test without a path,
   * 3 rank test with paths both ways.
   */
  public int getConflictMode();

  public boolean showCalls();

  public boolean isUnfiltered();

  public boolean isPathCheckEnabled();

  public boolean isRankFilterEnabled();

  public boolean isCompact();

  public boolean isWideSpacing();

  public boolean isAnimated();

  public void setAnimated(boolean value);

  public boolean isCollapsed();

  public void setCollapsed(boolean value);

  public boolean isDragging();

  public void setDragging(boolean value);

  public boolean isEnabled();

  public void setEnabled(boolean value);

  public boolean isHighlightLayers();

  public void setHighlightLayers(boolean value);

  public boolean isHighlighted();

  public void setHighlighted(boolean value);

  public boolean isSelectable();

  public void setSelectable(boolean value);

  public boolean isShowLabels();

  public void setShowLabels(boolean value);

  public void setShowAll(boolean value);

  public void setDepth(int depth);

  /**
   * Which dependencies are shown: 0 none, 1 all, 2 those of the selection.
   */
  public int getDepth();

//------------------------------ CODE MAP OPTIONS ---------------------------------------------------

  /**
   * Compressed horizontally: cell names are cropped (kept in the dragging flag).
   */
  default boolean isCompressHorizontal() { return isDragging(); }

  default void setCompressHorizontal(boolean value) { setDragging(value); }

  /**
   * Compressed vertically (kept in the highlighted flag).
   */
  default boolean isCompressVertical() { return isHighlighted(); }

  default void setCompressVertical(boolean value) { setHighlighted(value); }

  /**
   * Dependencies are shown while the mouse is over a cell (kept in the collapsed flag).
   */
  default boolean isShowOnMouseover() { return isCollapsed(); }

  default void setShowOnMouseover(boolean value) { setCollapsed(value); }

  /**
   * Which dependencies are shown: 0 none, 1 all, 2 those of the selection, 3 those under the mouse.
   */
  default void setDependencyMode(int mode) { setDepth(mode); }

  /**
   * Only dependencies between cells of the same parent are shown.
   */
  public boolean isInternalOnly();

  public void setInternalOnly(boolean value);

  /**
   * Feedback (upward) dependencies are drawn.
   */
  public boolean isShowFeedback();

  public void setShowFeedback(boolean value);

  /**
   * Cells new since the compared snapshot are underlined.
   */
  public boolean isUnderlineNew();

  public void setUnderlineNew(boolean value);
}
