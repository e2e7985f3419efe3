/*
 * Keeps the codemap's whole layer centred in view when the widget is resized. On each resize the
 * camera jumps straight to frame the layer's full global bounds, using a zero-length animation. A
 * copy of the resulting camera view bounds is then kept in viewBounds.
 */
package com.miretra.seaview.browser.windowlets.codemap;

import edu.umd.cs.piccolo.util.PBounds;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.geom.Rectangle2D;

public class CodemapResizeListener extends ComponentAdapter {

  private CodemapWidget view;

  static int instanceCount = 0;

  Rectangle2D lastBounds = null;

  private PBounds viewBounds;

  public CodemapResizeListener(CodemapWidget myCodemapWidget) {
    this.view = myCodemapWidget;
  }

  @Override
  public void componentResized(ComponentEvent e) {

    // Resize is in progress
    viewBounds = view.getVisibleBounds();

    view.getCamera().animateViewToCenterBounds(view.getLayer()
                                               .getGlobalFullBounds(), false,
                                               0);
    viewBounds = (PBounds) view.getCamera()
        .getViewBounds().clone();
  }


}
