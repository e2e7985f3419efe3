/*
 * Holds one named image URL and builds its icons lazily: the normal ImageIcon on the first load,
 * and the selected form, a copy tinted with translucent blue, on the first request for it. Both
 * are cached, and load(boolean) is synchronized so concurrent callers share them. Every other
 * accessor goes through load(boolean), so a subclass that overrides it changes them all, as
 * IconFactory's scaled images do.
 */
package com.miretra.widgets.icons;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * A named image of an icon set, loaded on first use, in a normal and a selected (tinted) form.
 */
public class TaggedImage {

  private static final Color SELECTION_TINT = new Color(49, 106, 197);

  private final String name;
  private final URL url;
  private ImageIcon normal;
  private ImageIcon selected;

  public TaggedImage(String name, URL url) {
    this.name = name;
    this.url = url;
  }

  public String getName() {
    return name;
  }

  /**
   * The image in its normal form, or tinted for a selected row.
   */
  public synchronized ImageIcon load(boolean selectedForm) {
    // The normal form is built even for a selected request, because the tint is painted from it.
    if (normal == null)
      normal = new ImageIcon(url, name);
    if (!selectedForm)
      return normal;
    if (selected == null)
      selected = tint(normal);
    return selected;
  }

  private static ImageIcon tint(ImageIcon icon) {
    // Clamped to 1 pixel because BufferedImage rejects zero or negative sizes, and an ImageIcon
    // whose image failed to load reports -1.
    int w = Math.max(1, icon.getIconWidth()), h = Math.max(1, icon.getIconHeight());
    BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
    Graphics2D g = image.createGraphics();
    g.drawImage(icon.getImage(), 0, 0, null);
    // SRC_ATOP colours only where the icon already has pixels, so transparent areas stay
    // transparent; an opaque white pixel ends up 65% white and 35% tint.
    g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_ATOP, 0.35f));
    g.setColor(SELECTION_TINT);
    g.fillRect(0, 0, w, h);
    g.dispose();
    // Keeps the original description, so the tinted icon carries the same name.
    return new ImageIcon(image, icon.getDescription());
  }

  public ImageIcon load() {
    return load(false);
  }

  public ImageIcon getIcon() {
    return load(false);
  }

  public ImageIcon getIcon(boolean selectedForm) {
    return load(selectedForm);
  }

  public ImageIcon asIcon() {
    return load(false);
  }

  public ImageIcon getImageIcon() {
    return load(false);
  }

  public ImageIcon getImageIcon(boolean selectedForm) {
    return load(selectedForm);
  }

  public ImageIcon toIcon() {
    return load(false);
  }

  public ImageIcon toIcon(boolean selectedForm) {
    return load(selectedForm);
  }

  public ImageIcon toImageIcon(boolean selectedForm) {
    return load(selectedForm);
  }

  public Icon getNormalIcon() {
    return load(false);
  }

  public Icon getSelectedIcon() {
    return load(true);
  }

  public Image getImage() {
    return load(false).getImage();
  }

  @Override
  public String toString() {
    return name;
  }
}
