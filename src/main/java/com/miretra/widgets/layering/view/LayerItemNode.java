/*
 * Draws one DiagramItem as a Piccolo node, taking its bounds from the item's inner and outer nodes
 * and its icon, visibility, stroke and colour from the item's state and subject. For cell items
 * whose subject is a RuntimeElement, an IconSource is built at construction and rebuilt in
 * createIcon whenever the item is flagged stale. applyStroke classifies the subject as slice or
 * incoming, reduces its modifiers, and passes the result to pickStroke and pickColor.
 */
package com.miretra.widgets.layering.view;

import com.miretra.foundation.layering.LayeringElement;
import com.miretra.foundation.layering.runtime.RuntimeElement;
import com.miretra.foundation.layering.runtime.RuntimeProxy;
import com.miretra.foundation.model.EdgeRules;
import com.miretra.foundation.model.IconSource;
import com.miretra.widgets.colors.ColorPalette;
import com.miretra.widgets.icons.IconProvider;
import com.miretra.widgets.imaging.IconSourceBuilder;
import com.miretra.widgets.layering.DiagramItem;
import com.miretra.widgets.layering.ViewSettings;

import edu.umd.cs.piccolo.util.PPaintContext;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Stroke;

import javax.swing.ImageIcon;

public class LayerItemNode extends BaseItemNode {

  protected final DiagramItem item;
  private IconSource iconSource;

  public LayerItemNode(ViewSettings settings, DiagramItem i) {
    super(settings);
    item = i;
    // Any failure while building the icon source leaves it null, so createIcon falls back to the
    // base icon instead of construction failing.
    try {
      if ((item instanceof DiagramCellItem) && (item.getSubject() instanceof RuntimeElement)) {
        RuntimeElement ri = (RuntimeElement) item.getSubject();
        this.iconSource = new IconSourceBuilder(ri).build();
      }

    } catch (Exception ex) {
      this.iconSource = null;
    }
  }

  @Override
  protected ImageIcon createIcon() {
    if (item instanceof DiagramCellItem) {
      if ((item.getSubject() instanceof RuntimeElement) && ((DiagramCellItem) item).isIconStale()) {
        ((DiagramCellItem) item).setIconStale(false);
        RuntimeElement ri = (RuntimeElement) item.getSubject();
        this.iconSource = new IconSourceBuilder(ri).build();
      }
    }
    if (iconSource != null) {
      return (ImageIcon) IconProvider.forFactory(settings.getModel()).getIcon(iconSource);
    } else {
      return super.createIcon();
    }
  }
  
  @Override
  protected boolean isInView(PPaintContext context) {
    boolean inView = super.isInView(context);
    // Proxy subjects are drawn only while selected or highlighted, even when the base check puts
    // them in view.
    if(inView && (item.getSubject() instanceof RuntimeProxy) && !item.isSelected() && !item.isHighlighted()) {
      inView = false;
    }
    return inView;
  }

  @Override
  protected boolean isEmphasised() {
    return item.isEmphasised();
  }
  
  @Override
  protected Rectangle getInnerBounds() {
    return this.item.getInnerNode().getBounds().getBounds();
  }

  @Override
  protected Rectangle getOuterBounds() {
    return this.item.getOuterNode().getBounds().getBounds();
  }

  @Override
  protected boolean isHiddenByFilter() {
    if (this.item.getSubject() instanceof RuntimeElement) {
      boolean res = ((RuntimeElement)this.item.getSubject()).isFiltered();
      // Every branch here yields false, so this node does not report itself hidden by a filter
      // whatever isFiltered returns.
      if (res || !settings.isAnimated()) {
        return false;
      } else {
        return false;
      }
    } else {
      return false;
    }
  }

  @Override
  protected boolean hasBounds() {
    if (this.item == null) return false;
    // Both rectangles must exist; a missing item returns false before getInnerBounds is reached.
    if (this.getInnerBounds() != null && this.getOuterBounds() != null) return true;
    return false;
  }

  @Override
  protected void applyStroke(Graphics2D g2, boolean label) {
    boolean isSlice = false;
    boolean isIncoming = false;
    int archMods = 0;
    
    // Proxy subjects count as incoming without looking at counts; other runtime elements are
    // slices when getSliceCount is positive, else incoming when getIncomingCount is positive, else
    // neither, with archMods left at 0.
    if (item.getSubject() instanceof RuntimeProxy) {
      RuntimeElement ri = (RuntimeElement) item.getSubject();
      isIncoming = true;
      archMods= EdgeRules.resolveModifier(ri.getModifiers(), 16777216, 67108864);
    } else if (item.getSubject() instanceof RuntimeElement) {
      RuntimeElement ri = (RuntimeElement) item.getSubject();
      if (ri.getSliceCount() > 0) {
         isSlice = true;
         archMods= EdgeRules.resolveModifier(ri.getModifiers(), 16777216, 67108864);
      } else if  (ri.getIncomingCount() > 0) {
         isIncoming = true;
         archMods= EdgeRules.resolveModifier(ri.getModifiers(), 16777216, 67108864);
      }
    }

    
    Stroke stroke = pickStroke(archMods, isSlice, isIncoming, label);
    Color paint = pickColor(archMods, isSlice, isIncoming);
    g2.setStroke(stroke);
    g2.setColor(paint);
  }

  private Stroke[] selectStrokes(int archMods) {
    
    boolean filtered = false;
    if (item.getSubject() instanceof RuntimeElement) {
      filtered = ((RuntimeElement) item.getSubject()).isFiltered();
    }
    
    // Order decides precedence: a highlighted item that is also selected or has archMods 1 gets
    // the emphasis set before the plain selected-or-highlighted case; filtered strokes apply only
    // when archMods is not 1.
    if (((archMods==1) || item.isSelected()) && item.isHighlighted()){
      return emphasisStrokes;
    } else if (item.isSelected() || item.isHighlighted()) {
      return activeStrokes;
    } else if ((archMods!=1) && filtered) {
      return filteredStrokes;
    } else {
      return defaultStrokes;
    }

  }
  
  private Color pickColor(int archMods,boolean isSlice, boolean isIncoming) {
    Color paint;
    
    boolean filtered = false;
    if (item.getSubject() instanceof RuntimeElement) {
      filtered = ((RuntimeElement) item.getSubject()).isFiltered();
    }

    
    // Selection or an active inner or outer node wins over everything; next, archMods 1 or 3 takes
    // the first impact colour; filtered incoming and slice items follow; the rest depend on
    // whether the subject is allowed.
    if (item.isSelected() || item.getInnerNode().isActive() || item.getOuterNode().isActive()) {
      paint = ColorPalette.selectionColor;
    } else if ((archMods==1) || (archMods==3)) {
      paint = ColorPalette.impactColors[0];
    } else if (isIncoming && filtered) {
      paint = incomingFilteredColor;
    } else if (isSlice && filtered) {
      paint = sliceFilteredColor;
    } else {
      paint = (((LayeringElement) item.getSubject()).isAllowed()) ? allowedColor
          : disallowedColor;
    }

    return paint;
  }
  

  private Stroke pickStroke(int archMods,boolean isSlice, boolean isIncoming ,
                            boolean label) {
    Stroke stroke;

    // Without a label only incoming matters, choosing plain stroke 0 or 1; with a label, incoming
    // and slice items both use index 1 of the selected set and all others use index 0.
    if (!label) {
      stroke = (isIncoming ? plainStrokes[0] : plainStrokes[1]);
    } else {
      Stroke[] strokes = selectStrokes(archMods);
      stroke = (isIncoming) ? strokes[1]
          : ((isSlice) ? strokes[1] : strokes[0]);
    }

    return stroke;
  }
}
