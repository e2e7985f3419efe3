package com.miretra.widgets.panels;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * A main part in the centre with parts docked at its sides (SwingConstants.TOP, LEFT, BOTTOM or RIGHT).
 */
public class DockPanel extends JPanel {

  public DockPanel() {
    super(new BorderLayout());
  }

  /**
   * Sets the main part.
   */
  public void addPart(Component part) {
    // BorderLayout keeps one component per region, so a second main part replaces the first.
    add(part, BorderLayout.CENTER);
    revalidate();
  }

  /**
   * Docks a part at the given side.
   */
  public void addPart(Component part, int side) {
    String where;
    switch (side) {
    case SwingConstants.TOP:
      where = BorderLayout.NORTH;
      break;
    case SwingConstants.LEFT:
      where = BorderLayout.WEST;
      break;
    case SwingConstants.BOTTOM:
      where = BorderLayout.SOUTH;
      break;
    case SwingConstants.RIGHT:
      where = BorderLayout.EAST;
      break;
    default:
      // Any other value is rejected, SwingConstants.CENTER included. Docking twice on one side
      // replaces the part there.
      throw new IllegalArgumentException("No dock side " + side);
    }
    add(part, where);
    revalidate();
  }
}
