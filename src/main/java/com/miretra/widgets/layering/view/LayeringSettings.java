/*
 * Holds the mutable display options for a layering view as plain fields and builds the view's
 * helpers: a BaseRenderer as render factory, a LayerItemNode per item and an OverrideLine per
 * edge. Several getters read one shared field, so changing one option can change others, and the
 * icon factory stored in model is returned by four getters. The factory from getRenderFactory is
 * created once and reused, while createRenderFactory and createDiagramHandler build a new one on
 * each call.
 */
package com.miretra.widgets.layering.view;

import com.miretra.foundation.layering.Cell;
import com.miretra.foundation.model.ModelGraph;
import com.miretra.widgets.icons.IconFactory;
import com.miretra.widgets.layering.BaseRenderer;
import com.miretra.widgets.layering.DiagramItem;
import com.miretra.widgets.layering.DiagramItemNode;
import com.miretra.widgets.layering.RenderFactory;
import com.miretra.widgets.layering.ViewSettings;

import com.miretra.foundation.layering.LayeringItem;
import com.miretra.widgets.layering.EdgeView;
import com.miretra.widgets.layering.LayerComponentNode;
import com.miretra.widgets.layering.LayerOverrideEdge;
import com.miretra.widgets.layering.LayeringEdge;

import edu.umd.cs.piccolo.PNode;
import edu.umd.cs.piccolo.nodes.PPath;
import edu.umd.cs.piccolo.util.PBounds;

import java.awt.Color;
import java.awt.Font;
import java.awt.geom.Point2D;

import javax.swing.Icon;

public abstract class LayeringSettings implements ViewSettings {

  private boolean highlightLayers = true;
  private boolean showHidden = false;
  private boolean showLabels = true;
  private boolean animated = true;
  /**
   * showAll backs isShowAll, isFiltered, isUnfiltered, isShowName and isShowDescription, so
   * setShowAll and setShowName both move all five.
   */
  private boolean showAll = true;
  private boolean selectable = false;
  private boolean collapsed = false;
  private boolean visible = true;
  private boolean enabled = true;
  private int depth = 0;

  private boolean dragging = false;
  private boolean highlighted = false;
  private boolean selected = false;
  
  protected IconFactory model = null;
  
  public void setModel(IconFactory model) { this.model = model; }
  
  public IconFactory getModel() { return model; }
  
  /**
   * Returns a new renderer on every call; getRenderFactory caches the first one.
   */
  public RenderFactory createDiagramHandler() {
    return new BaseRenderer(this);
  }

  /**
   * Each item gets its own LayerItemNode, which keeps this settings object as its ViewSettings.
   */
  public DiagramItemNode createItemNode(DiagramItem item) {
    return new LayerItemNode(this, item);
  }
  
  /**
   * Returns null for every cell here.
   */
  public Icon getIcon(Cell item, ModelGraph model) {
    return null;
  }

  public void setEnabled(boolean val) { enabled = val; }

  public boolean isEnabled() { return enabled; }

  public void setCollapsed(boolean val) { collapsed = val; }

  public boolean isCollapsed() { return collapsed; }

  public void setVisible(boolean val) { visible = val; }

  public boolean isVisible() { return visible; }

  public boolean isHighlightLayers() { return this.highlightLayers; }

  public void setHighlightLayers(boolean value) { this.highlightLayers = value; }

  public boolean isShowHidden() { return showHidden; }

  public void setShowHidden(boolean showHidden) { this.showHidden = showHidden; }

  public boolean isShowLabels() { return showLabels; }

  public void setShowLabels(boolean showLabels) { this.showLabels = showLabels; }

  public boolean isAnimated() { return animated; }

  public void setAnimated(boolean animated) { this.animated = animated; }

  public boolean isShowAll() { return showAll; }

  /**
   * The inverse of showAll: true whenever setShowAll or setShowName last stored false.
   */
  public boolean isFiltered() { return !showAll; }

  public void setShowAll(boolean showAll) { this.showAll = showAll; }

  public boolean isSelectable() {return selectable;}

  public void setSelectable(boolean value) {selectable = value;}

  public void setDepth(int val) { depth = val; }

  public int getDepth() { return depth; }

  public void setDragging(boolean val) { dragging = val; }

  public boolean isDragging() { return dragging; }

  public void setHighlighted(boolean val) { highlighted = val; }

  public boolean isHighlighted() { return highlighted; }

  public boolean isSelected() { return selected; }

  public void setSelected(boolean val) { selected = val; }

  //
  // Display options (LayerDisplayOptions); the defaults are the interface's constants
  //

  private boolean showOverrides = SHOW_OVERRIDES;
  private boolean showBorders = SHOW_BORDERS;
  private boolean grayOut = GRAY_OUT;
  private boolean lockCheckEnabled = LOCK_CHECK_ENABLED;
  private boolean showDependencies = SHOW_DEPENDENCIES;
  private boolean showIcons = SHOW_ICONS;
  private boolean showAllText = SHOW_ALL_TEXT;
  private boolean flatLayout = FLAT_LAYOUT;
  private boolean showGrid = SHOW_GRID;
  private boolean truncating = TRUNCATING;
  /**
   * These options start from literal values rather than interface constants; conflictMode starts
   * at 0.
   */
  private boolean showTooltips = true;
  private int displayMode = MODE_NORMAL;
  private int conflictMode = 0;
  private boolean pathCheckEnabled = true;
  private boolean rankFilterEnabled = true;
  private boolean exportMode = false;
  private RenderFactory renderFactory = null;

  /**
   * Stores into the same field as setModel, which getIconFactory, getIconSet and getImageLibrary
   * all read.
   */
  public void setIconFactory(IconFactory iconFactory) { setModel(iconFactory); }

  public IconFactory getIconFactory() { return model; }

  public IconFactory getIconSet() { return model; }

  public IconFactory getImageLibrary() { return model; }

  /**
   * The shared renderer, created on first use.
   */
  public RenderFactory getRenderFactory() {
    // Created through createDiagramHandler on the first call, so a subclass overriding that method
    // also changes the cached renderer.
    if (renderFactory == null)
      renderFactory = createDiagramHandler();
    return renderFactory;
  }

  public RenderFactory createRenderFactory() { return createDiagramHandler(); }

  /**
   * The first override edge that starts at the given node.
   */
  public LayerOverrideEdge getOverrideEdge(LayerComponentNode master) {
    // Only ComponentNode masters have overrides to search; any other node, or one with no matching
    // edge, gives null.
    if (master instanceof ComponentNode) {
      for (Object o : ((ComponentNode) master).overrides) {
        // Edges listed on the node whose source is another node are skipped, so only edges leaving
        // the master match.
        if (o instanceof LayerOverrideEdge && ((LayerOverrideEdge) o).getSource() == master)
          return (LayerOverrideEdge) o;
      }
    }
    return null;
  }

  /**
   * Each call builds a new line bound to the given edge.
   */
  public EdgeView createEdgeView(LayeringEdge edge) { return new OverrideLine(edge); }

  /**
   * Every view uses the shared LayeringItem.FONT; there is no setter for it.
   */
  public Font getLabelFont() { return LayeringItem.FONT; }

  public void setShowBorders(boolean flag) { showBorders = flag; }

  public boolean isShowBorders() { return showBorders; }

  public boolean isLockCheckEnabled() { return lockCheckEnabled; }

  public void setLockCheckEnabled(boolean value) { lockCheckEnabled = value; }

  public boolean isShowIcons() { return showIcons; }

  public void setShowIcons(boolean value) { showIcons = value; }

  public boolean isShowOverrides() { return showOverrides; }

  public void setShowOverrides(boolean value) { showOverrides = value; }

  public boolean isShowDependencies() { return showDependencies; }

  public void setShowDependencies(boolean value) { showDependencies = value; }

  /**
   * Calls between cells are shown with the dependencies.
   */
  public boolean showCalls() { return showDependencies; }

  public boolean isUnfiltered() { return showAll; }

  public boolean isGrayOut() { return grayOut; }

  public void setGrayOut(boolean value) { grayOut = value; }

  /**
   * The "Show names" option: names on the cells, else their patterns.
   */
  public boolean isShowName() { return showAll; }

  /**
   * Writes showAll, so hiding names also makes isShowAll false and isFiltered and
   * isShowDescription true.
   */
  public void setShowName(boolean value) { showAll = value; }

  public boolean isShowAllText() { return showAllText; }

  public void setShowAllText(boolean value) { showAllText = value; }

  public boolean isFlatLayout() { return flatLayout; }

  public void setFlatLayout(boolean flag) { flatLayout = flag; }

  public boolean isShowTooltips() { return showTooltips; }

  public void setShowTooltips(boolean value) { showTooltips = value; }

  public boolean isTruncating() { return truncating; }

  public void setTruncating(boolean value) { truncating = value; }

  public boolean isShowGrid() { return showGrid; }

  public void setShowGrid(boolean value) { showGrid = value; }

  /**
   * True exactly when showAll is false, so it shares its field with the filter and name options.
   */
  public boolean isShowDescription() { return isFiltered(); }

  public void setDisplayMode(int mode) { displayMode = mode; }

  public int getDisplayMode() { return displayMode; }

  /**
   * Both this and isWideSpacing read displayMode; with MODE_NORMAL, as set by default, each is
   * true only if that constant equals its own mode constant.
   */
  public boolean isCompact() { return displayMode == MODE_COMPACT; }

  public boolean isWideSpacing() { return displayMode == MODE_FULL; }

  public int getConflictMode() { return conflictMode; }

  public void setConflictMode(int mode) { conflictMode = mode; }

  public boolean isPathCheckEnabled() { return pathCheckEnabled; }

  public void setPathCheckEnabled(boolean value) { pathCheckEnabled = value; }

  public boolean isRankFilterEnabled() { return rankFilterEnabled; }

  public void setRankFilterEnabled(boolean value) { rankFilterEnabled = value; }

  /**
   * Export mode renders diagrams for images rather than for the screen.
   */
  public void setExportMode(boolean value) { exportMode = value; }

  public boolean isExportMode() { return exportMode; }

  /**
   * Like the flags above, these three are plain fields with no effect in this class beyond their
   * accessors.
   */
  private boolean internalOnly = false;
  private boolean showFeedback = true;
  private boolean underlineNew = false;

  public boolean isInternalOnly() { return internalOnly; }

  public void setInternalOnly(boolean value) { internalOnly = value; }

  public boolean isShowFeedback() { return showFeedback; }

  public void setShowFeedback(boolean value) { showFeedback = value; }

  public boolean isUnderlineNew() { return underlineNew; }

  public void setUnderlineNew(boolean value) { underlineNew = value; }

  /**
   * Draws an override as a line from the centre of its source cell to the centre of its target cell.
   */
  private static class OverrideLine extends PPath implements EdgeView {
    private final LayeringEdge edge;

    OverrideLine(LayeringEdge edge) {
      this.edge = edge;
      // Overrides are drawn in red, and the line is excluded from picking so mouse picks reach the
      // cells beneath it.
      setStrokePaint(Color.RED);
      setPickable(false);
      // Called once here so the line has a path as soon as it is built; later moves of the ends
      // need further refresh calls.
      refresh();
    }

    public Object getNode() { return this; }

    public void refresh() {
      // Visibility follows the edge only when it is a BaseLayerNode; otherwise the line keeps its
      // current visibility.
      if (edge instanceof BaseLayerNode)
        setVisible(((BaseLayerNode) edge).isVisible());
      // The path is rebuilt only when both ends are Piccolo nodes; otherwise the previous path
      // stays. For example, ends centred at (10,20) and (110,80) give one segment between those
      // two points.
      if (edge.getSource() instanceof PNode && edge.getTarget() instanceof PNode) {
        PBounds from = ((PNode) edge.getSource()).getGlobalBounds();
        PBounds to = ((PNode) edge.getTarget()).getGlobalBounds();
        setPathToPolyline(new Point2D[] { new Point2D.Double(from.getCenterX(), from.getCenterY()),
            new Point2D.Double(to.getCenterX(), to.getCenterY()) });
      }
    }
  }
}
