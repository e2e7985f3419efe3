package com.miretra.seaview.browser.windowlets.composition.graphwindowlet;

import com.miretra.seaview.browser.Browser;
import com.miretra.util.prefs.DialogContext;
import com.miretra.widgets.clipboard.ImageExporter;
import com.miretra.widgets.graphs.ViewFlags;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * A graph view that draws the graph, so that it can be saved as an image or copied to the
 * clipboard.
 */
public abstract class VisualGraphView extends GraphView {

   /** The export settings of a view: the export options it offers and the background to use. */
   public static final class ExportSettings {

      private final List options = new ArrayList();

      private boolean whiteBackground = true;

      public void addOption(Object option) {
         options.add(option);
      }

      public void save(DialogContext state) {
         // This key stores only the background choice; the options list is not saved.
         state.setBoolean("export-white-background", whiteBackground);
      }

      public void restore(DialogContext state) {
         // A missing setting means a white background.
         whiteBackground = state.getBoolean("export-white-background", true);
      }
   }

   /** Turns the view's drawing into an image and saves or copies it. */
   public final class ImageSupport {

      public final ExportSettings exportSettings = new ExportSettings();

      private final Action popupAction = new AbstractAction("Save image...") {
         public void actionPerformed(ActionEvent e) {
            export(this);
         }
      };

      /** The popup menu entry that saves the image. */
      public Action getPopupAction() {
         return popupAction;
      }

      /** Asks for a PNG file and saves the image of the view in it. */
      public void export(Action source) {
         BufferedImage image = createImage();
         if (image == null) {
            return;
         }
         JFileChooser chooser = new JFileChooser();
         chooser.setSelectedFile(new File("graph.png"));
         if (chooser.showSaveDialog(getViewComponent()) != JFileChooser.APPROVE_OPTION) {
            return;
         }
         File file = chooser.getSelectedFile();
         // Appends ".png" when the name lacks it, ignoring case, so "graph.PNG" is kept. A bare
         // name with no parent stays relative.
         if (!file.getName().toLowerCase().endsWith(".png")) {
            file = new File(file.getParentFile(), file.getName() + ".png");
         }
         try {
            ImageIO.write(image, "png", file);
         } catch (Exception e) {
            JOptionPane.showMessageDialog(getViewComponent(), "Cannot save the image: " + e.getMessage(),
                  "Save image", JOptionPane.ERROR_MESSAGE);
         }
      }

      /** Puts the image of the view on the system clipboard. */
      public void copyToClipboard() {
         final BufferedImage image = createImage();
         if (image == null) {
            return;
         }
         ImageExporter.putOnClipboard(image);
      }

      private BufferedImage createImage() {
         Component c = getViewComponent();
         // A component not yet laid out, with zero width or height, gives no image, so export and
         // copy do nothing.
         if (c == null || c.getWidth() <= 0 || c.getHeight() <= 0) {
            return null;
         }
         BufferedImage image = new BufferedImage(c.getWidth(), c.getHeight(),
               exportSettings.whiteBackground ? BufferedImage.TYPE_INT_RGB : BufferedImage.TYPE_INT_ARGB);
         Graphics2D g = image.createGraphics();
         if (exportSettings.whiteBackground) {
            g.setColor(Color.white);
            // The fill must come before painting, or it would cover the drawing.
            g.fillRect(0, 0, c.getWidth(), c.getHeight());
         }
         // painted as on screen: printing skips the diagram's canvas
         c.paint(g);
         // Frees the graphics context once the drawing is done.
         g.dispose();
         return image;
      }
   }

   protected final ViewFlags session;

   public final ImageSupport imageSupport = new ImageSupport();

   protected VisualGraphView(BrowserWindow owner, Browser browser, ViewFlags session) {
      super(owner, browser);
      this.session = session;
   }

   /** The component that holds the graph's selection. */
   public abstract Object getGraphSelection();
}
