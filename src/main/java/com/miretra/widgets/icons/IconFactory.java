/*
 * Looks up images under one ResourceUtil root by name and caches one TaggedImage per name, whose
 * pixels load on first use. The synchronized getImage does the lookup; the other single-name
 * accessors only delegate to it. loadIcon with a size wraps the cached image in an uncached
 * TaggedImage subclass that scales it on its first load.
 */
package com.miretra.widgets.icons;

import com.miretra.util.ResourceUtil;
import com.miretra.widgets.images.ImageRegistry;

import java.awt.Image;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;

/**
 * An icon set: the images found by name under one resource root, each loaded once.
 */
public class IconFactory implements ImageRegistry {

  private final ResourceUtil resources;
  private final Map<String, TaggedImage> images = new HashMap<String, TaggedImage>();

  public IconFactory(ResourceUtil resources) {
    this.resources = resources;
  }

  /**
   * The named image; an image that is not in the set is an error.
   */
  public synchronized TaggedImage getImage(String name) {
    // The check and the put happen under the same lock, so two threads never create two
    // TaggedImages for one name.
    TaggedImage image = images.get(name);
    if (image == null) {
      try {
        image = new TaggedImage(name, resources.findUrl(name));
      } catch (IOException e) {
        // A resource that cannot be found fails as an unchecked exception naming the image and the
        // root; nothing is cached, so a later call tries the lookup again.
        throw new IllegalArgumentException("No image " + name + " in " + resources, e);
      }
      images.put(name, image);
    }
    return image;
  }

  public TaggedImage getEntry(String name) {
    return getImage(name);
  }

  public TaggedImage create(String name) {
    return getImage(name);
  }

  public TaggedImage find(String name) {
    return getImage(name);
  }

  public TaggedImage lookup(String name) {
    return getImage(name);
  }

  public TaggedImage loaderFor(String name) {
    return getImage(name);
  }

  public TaggedImage load(String name) {
    return getImage(name);
  }

  public TaggedImage getIcon(String name) {
    return getImage(name);
  }

  public TaggedImage getIconRef(String name) {
    return getImage(name);
  }

  public TaggedImage getResource(String name) {
    return getImage(name);
  }

  /**
   * Same as getImage.
   */
  public TaggedImage loadIcon(String name) {
    return getImage(name);
  }

  /**
   * The named image scaled to the given size.
   */
  public TaggedImage loadIcon(String name, int width, int height) {
    final TaggedImage original = getImage(name);
    // For example "arrow.gif@16x16", used as the wrapper's name and as the scaled icon's
    // description.
    final String key = name + "@" + width + "x" + height;
    // Not stored in the map, so each call builds a new wrapper that scales again. The null URL
    // goes unused because load(boolean) is overridden.
    return new TaggedImage(key, null) {
      private ImageIcon scaled;

      @Override
      public synchronized ImageIcon load(boolean selectedForm) {
        // Scales once per wrapper, on its first load. selectedForm is ignored, so the normal and
        // selected forms are the same untinted scaled icon.
        if (scaled == null)
          scaled = new ImageIcon(original.getImage().getScaledInstance(width, height, Image.SCALE_SMOOTH), key);
        return scaled;
      }
    };
  }

  @Override
  public String toString() {
    return "Icons in " + resources;
  }
}
