/*
 * A JLabel-based cell renderer for layering diagrams whose text, alignment, border, font, colours
 * and enabled state come from the cell, its item and the shared LayerDisplayOptions. attach and
 * updateStyle go through the overridable configure and refresh hooks to configureForNode and
 * applyStyle. applyStyle reads the getElementFont, getElementColor, getFillColor and getBorder
 * hooks, which by default defer to the styling methods, so a subclass can change behaviour at
 * either level. The width is measured on demand from the label's preferred size.
 */
package com.miretra.widgets.layering;

import com.miretra.foundation.layering.LayeringItem;
import com.miretra.foundation.layering.runtime.EditTarget;
import com.miretra.foundation.model.ModelGraph;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

public class BaseRenderer extends JLabel implements RenderFactory {

  public BaseRenderer(LayerDisplayOptions displaySettings) {
    this.settings = displaySettings;
  }

  public final Component asComponent() {
    return this;
  }

  /**
   * Expanded containers align their text to the top edge and take their horizontal alignment from
   * defaultHorizontalAlignment; every other cell is centred both ways.
   */
  public void configureForNode(LayeringCell cell, ModelGraph graph) {
    setText(getDisplayText(cell));
    setBorder(LayeringItem.LIGHT_GRAY_BORDER);
    setOpaque(true);
    if (cell.getItem().isContainer() && cell.getItem().isExpanded()) {
      setVerticalAlignment(SwingConstants.TOP);
      setHorizontalAlignment(defaultHorizontalAlignment());
    }
    else {
      setVerticalAlignment(SwingConstants.CENTER);
      setHorizontalAlignment(SwingConstants.CENTER);
    }
  }

  protected int defaultHorizontalAlignment() {
    return SwingConstants.CENTER;
  }

  public void applyStyle(LayeringCell cell, ModelGraph graph) {
    setText(getDisplayText(cell));

    setBorder(getBorder(cell));
    setFont(getElementFont(cell));

    setBackground(getFillColor(cell));
    setForeground(getElementColor(cell));

    setEnabled(isEnabledFor(cell));
  }


  /**
   * The name wins over the pattern description when both flags are set; with neither flag, or with
   * a null pattern, the text stays empty. For a collapsed item under truncation, text longer than
   * ten characters keeps eight plus "...", so "LayeringModel" becomes "Layering..."; text of ten
   * characters or fewer is left whole.
   */
  protected String getDisplayText(LayeringCell cell) {
    String text = "";
    if (settings.isShowName()) {
      text = cell.getItem().getName();
    }
    else if (settings.isShowDescription() && cell.getItem().getPattern() != null) {
      text = cell.getItem().getPattern().toString();
    }

    if (settings.isTruncating() && !cell.getItem().isExpanded()) {
      if (text != null && text.length() > 10) {
        text = text.substring(0, 8) + "...";
      }
    }

    return text == null ? "" : text;
  }

  /**
   * True only for items that have a pattern, and then either when all text is shown or when the
   * pattern's string has no ',', '?' or '*', so "a.b" shows but "a.*" does not.
   */
  protected boolean shouldShowText(EditTarget i) {
    if (i.hasPattern()) {
      if (settings.isShowAllText()) {
        return true;
      }
      else if (i.getPattern().toString().indexOf(",") == -1 && i.getPattern().toString().indexOf("?") == -1
          && i.getPattern().toString().indexOf("*") == -1) {
        return true;
      }
    }
    return false;
  }

  /**
   * While truncating, the width is measured in the bold font that getFontFor returns for selected
   * cells, and the previous font is then restored; otherwise the preferred width gets 15% extra,
   * so 100 becomes 115.
   */
  private void measureWidth() {
    if (isTruncating()) {
      Font oldFont = getFont();
      setFont(LayeringItem.BOLD_FONT);
      width = asComponent().getPreferredSize().width;
      setFont(oldFont);
    }
    else {
      width = (int) (asComponent().getPreferredSize().width * 1.15);
    }
  }

  protected boolean isTruncating() {
    return true;
  }

  /**
   * The width is measured afresh on every call, so it follows the label's current text and font.
   */
  public int getRenderWidth() {
    measureWidth();
    return width;
  }

// --------------------------------------------- STYLING HOOKS -----------------------------------

  public Color getForegroundFor(LayeringCell cell) {
    return cell.getItem().getForegroundColor(cell.isSelected());
  }

  public Color getBackgroundFor(LayeringCell cell) {
    return cell.getItem().getBackgroundColor(cell.isHighlighted());
  }

  public Font getFontFor(LayeringCell cell) {
    if (cell.isSelected() && isTruncating()) {
      return LayeringItem.BOLD_FONT;
    }
    else {
      return LayeringItem.FONT;
    }
  }

  /**
   * Selection and highlight together take the dark selection border; otherwise selection outranks
   * highlighting, and a cell with neither gets the light gray border.
   */
  public Border getBorderFor(LayeringCell cell) {
    if (cell.isSelected() && cell.isHighlighted()) {
      return LayeringItem.DARK_SELECTION_BORDER;
    }
    else if (cell.isSelected()) {
      return LayeringItem.SELECTION_BORDER;
    }
    else if (cell.isHighlighted()) {
      return LayeringItem.GRAY_BORDER;
    }
    return LayeringItem.LIGHT_GRAY_BORDER;
  }

  /**
   * Locked edit targets render disabled only while the lock check option is on; every other item
   * stays enabled.
   */
  public boolean isEnabledFor(LayeringCell cell) {
    if (settings.isLockCheckEnabled() && cell.getItem() instanceof EditTarget) {
      return !((EditTarget) cell.getItem()).isLocked();
    }
    return true;
  }

// --------------------------------------------- RENDERER HOOKS ------------------------------------
// Subclasses override these; by default they use the styling hooks above.

  /**
   * Sets the renderer up for a cell that has just been placed.
   */
  public void configure(LayeringCell cell, ModelGraph graph) {
    configureForNode(cell, graph);
  }

  /**
   * Applies the cell's current state to the renderer.
   */
  public void refresh(LayeringCell cell, ModelGraph graph) {
    applyStyle(cell, graph);
  }

  @Override
  public void attach(LayeringCell cell, ModelGraph graph) {
    configure(cell, graph);
  }

  @Override
  public void updateStyle(LayeringCell cell, ModelGraph graph) {
    refresh(cell, graph);
  }

  public Font getElementFont(LayeringCell cell) {
    return getFontFor(cell);
  }

  public Color getElementColor(LayeringCell cell) {
    return getForegroundFor(cell);
  }

  public Color getFillColor(LayeringCell cell) {
    return getBackgroundFor(cell);
  }

  public Border getBorder(LayeringCell cell) {
    return getBorderFor(cell);
  }

  /**
   * Whether the cell is drawn even when the display options would hide it; by default not.
   */
  public boolean isAlwaysVisible(LayeringCell cell) {
    return false;
  }

  /**
   * Icons are drawn on cells while the display options show icons.
   */
  protected boolean isIconVisible(EditTarget target) {
    return settings.isShowIcons();
  }

  /**
   * The drawing style of the renderer: 1 plain, 2 diagram style.
   */
  protected int getVariant() {
    return 1;
  }

  /**
   * Whether emphasised cells may use the bold font.
   */
  protected boolean useBoldFont() {
    return isTruncating();
  }

  private int width = 0;
  protected final LayerDisplayOptions settings;
}
