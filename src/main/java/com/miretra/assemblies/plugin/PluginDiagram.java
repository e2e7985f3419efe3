/*
 * Holds a diagram model's name and violation counts and renders the diagram into an offscreen RGB
 * image on request. The constructor copies the model's name and calls collectImages, which
 * prepares the layout context whose icon factory renderImage later uses. generateImage must run
 * before getImage returns anything other than null. generateImage always runs the rendering on the
 * Swing event dispatch thread.
 */
package com.miretra.assemblies.plugin;

import com.miretra.foundation.layering.runtime.api.IDiagram;
import com.miretra.foundation.layering.runtime.LayerRuntime;
import com.miretra.foundation.layering.AbstractGrid;
import com.miretra.seaview.LanguagePack;
import com.miretra.seaview.pages.SeaviewIconFactory;
import com.miretra.widgets.layering.view.LayeringDiagram;
import com.miretra.widgets.layering.view.ColumnModel;
import com.miretra.widgets.layering.view.LayoutContext;
import com.miretra.widgets.layering.LayeringColumn;
import com.miretra.widgets.layering.LayeringCell;
import com.miretra.widgets.icons.IconFactory;

import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

/**
 * <p>
 * Carries summary information about a diagram
 */
public class PluginDiagram implements IDiagram {

  /**
   * Stays null when the constructor receives a null model, and so do the other fields.
   */
  private LayerRuntime model;
  private String name;
  private LanguagePack context;
  private IconFactory widgetFactory;
  private LayoutContext layout;

  /**
   * Remains null until generateImage renders successfully; a failed render keeps the previous
   * image.
   */
  private BufferedImage image;

  /**
   * Constructor
   * 
   * @param model the diagram model
   */
  public PluginDiagram(LayerRuntime model, LanguagePack context, IconFactory widgetFactory) {
    if(model==null) return;
    this.model = model;
    this.context = context;
    this.widgetFactory = widgetFactory;
    this.name = model.getName();

    collectImages(model);
  }

  /**
   * Builds a ColumnModel over the grid in export mode, then walks every column and cell, recursing
   * into the child diagram of each container item. Each call, including the recursive ones,
   * replaces layout, so renderImage uses the icon factory created by the last call.
   */
  private void collectImages(AbstractGrid grid) {
    layout = new LayoutContext();
    layout.iconFactory = new SeaviewIconFactory(context, widgetFactory, true);
    layout.iconFactory.setExportMode(true);

    ColumnModel cells = new ColumnModel(layout, grid, true);

    // extract cells
    for(int col=0; col<cells.getColumns().size(); col++) {
      LayeringColumn column = cells.getColumns().get(col);

      // Columns without cells contribute nothing to the recursion.
      if(column.getCells().size()==0) continue;
      
      for(int i=0; i<column.getCells().size(); i++) {
        LayeringCell c = column.getCells().get(i);

        if(c.getItem()==null) continue;

        if(c.getItem().isContainer() && c.getItem().hasChildDiagram()) {
          collectImages(c.getItem().getChildDiagram());
        }

      }

    }

  }

  /**
   * 
   * @see com.miretra.foundation.layering.runtime.api.IDiagram#getName()
   */
  public String getName() {
    return name;
  }

  /**
   * 
   * @see com.miretra.foundation.layering.runtime.api.IDiagram#getDescription()
   */
  public String getDescription() {
    return null;
  }

  /**
   * 
   * @see com.miretra.foundation.layering.runtime.api.IDiagram#getNumViolations()
   */
  public int getNumViolations() {
    return model.getViolationCount();
  }

  /**
   * 
   * @see com.miretra.foundation.layering.runtime.api.IDiagram#getNumWeightedViolations()
   */
  public int getNumWeightedViolations() {
    return model.getWeightedViolationCount();
  }

  /**
   * 
   * @see com.miretra.foundation.layering.runtime.api.IDiagram#getImage()
   */
  public BufferedImage getImage() {
    return image;
  }

  /**
   * 
   * @see com.miretra.foundation.layering.runtime.api.IDiagram#generateImage()
   */
  public void generateImage() {
    // invokeAndWait cannot be called from the dispatch thread itself, so that case renders
    // directly; otherwise the caller blocks until rendering has finished.
    if(EventQueue.isDispatchThread()) {
      renderImage();
    } else {
      try {
        EventQueue.invokeAndWait(new Runnable() {
          public void run() {
            renderImage();
          }
        });
      } catch(Exception ex) {
        // Exceptions from the render, wrapped by invokeAndWait, are only printed, so the caller
        // cannot tell a failure from a success.
        ex.printStackTrace();
      }
    }
  }

  private BufferedImage renderImage() {
    LayeringDiagram d = new LayeringDiagram(model, null, null, layout.iconFactory, true, null);
    d.setSize(d.getPreferredSize());
    // addNotify, setVisible and validate make the diagram lay out its children so printAll paints
    // a complete tree without the diagram being placed in a window.
    d.addNotify();
    d.setVisible(true);
    d.validate();

    // The size comes from the diagram's preferred size; a zero width or height makes the
    // BufferedImage constructor throw.
    image = new BufferedImage(d.getWidth(), d.getHeight(), BufferedImage.TYPE_INT_RGB);

    Graphics g = image.createGraphics();
    d.printAll(g);
    g.dispose();

    return image;
  }

}
