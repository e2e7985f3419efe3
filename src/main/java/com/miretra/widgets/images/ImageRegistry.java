package com.miretra.widgets.images;

import com.miretra.widgets.icons.TaggedImage;

/**
 * Images looked up by name.
 */
public interface ImageRegistry {

  /**
   * get and find only forward here, so implementations provide this method alone.
   */
  TaggedImage getEntry(String name);

  /** The same as getEntry. */
  default TaggedImage get(String name) {
    return getEntry(name);
  }

  /** The same as getEntry. */
  default TaggedImage find(String name) {
    return getEntry(name);
  }
}
