package com.miretra.seaview.pages;

import javax.swing.ImageIcon;

/** Loads the icon for an icon key. */
public interface IconDelegate {

    /**
     * PageIconSource supplies the diagram and page icons through this.
     */
    ImageIcon loadIcon(String key);
}
