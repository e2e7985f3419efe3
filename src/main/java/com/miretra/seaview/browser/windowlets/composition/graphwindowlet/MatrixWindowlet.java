/*
 * Shows the session's graph as a dependency matrix whose cells are EdgeBundles, as one of the
 * windowlet's visual views. The constructor wires a MatrixModel on the session into a MatrixPanel,
 * sets the cell and header renderers, adds export options and links the grid to the shared
 * navigation emitter; a mouse press activates the owning windowlet. The node and the selection are
 * read back from the grid's selected cell. The auto-fit toggle is the only options menu item and,
 * besides the export settings, the only state saved.
 */
package com.miretra.seaview.browser.windowlets.composition.graphwindowlet;

import com.miretra.foundation.BrowserModeListener;
import com.miretra.foundation.analysis.EdgeBundle;
import com.miretra.foundation.model.EdgeRules;
import com.miretra.foundation.model.HiNode;
import com.miretra.foundation.model.ModelGraph;
import com.miretra.seaview.browser.Browser;
import com.miretra.seaview.browser.DecorationEvent;
import com.miretra.seaview.browser.HiSelection;
import com.miretra.seaview.browser.Selections;
import com.miretra.seaview.browser.common.NavigationEmitter;
import com.miretra.seaview.browser.common.NodeLabelRenderer;
import com.miretra.util.prefs.DialogContext;
import com.miretra.widgets.MouseHandler;
import com.miretra.widgets.actions.ToggleHandler;
import com.miretra.widgets.action.UiAction;
import com.miretra.widgets.colors.ColorPalette;
import com.miretra.widgets.graph.GraphComponent;
import com.miretra.widgets.graphs.ViewFlags;
import com.miretra.widgets.graph.matrix.MatrixData;
import com.miretra.widgets.graph.matrix.MatrixExportOption;
import com.miretra.widgets.graph.matrix.MatrixModel;
import com.miretra.widgets.graph.matrix.MatrixPanel;
import com.miretra.widgets.grid.CellPosition;
import com.miretra.widgets.grid.GridCellRenderer;
import com.miretra.widgets.grid.GridHeader;
import com.miretra.widgets.grid.GridImageOption;
import com.miretra.widgets.grid.GridRegionOption;
import com.miretra.widgets.grid.GridSelectionSync;
import com.miretra.widgets.grid.GridTextOption;
import com.miretra.widgets.table.HeaderRenderer;
import com.miretra.widgets.grid.MatrixGrid;
import com.miretra.widgets.icons.IconProvider;

import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;

public class MatrixWindowlet extends VisualGraphView {

   protected final MatrixPanel matrixPanel;

   protected final UiAction autoFitAction;

   public MatrixWindowlet(final BrowserWindow owner, Browser browser, ViewFlags session, NodeLabelRenderer nodeLabeller, NavigationEmitter emitter) {
      super(owner, browser, session);
      MatrixModel model = new MatrixModel(session);
      this.matrixPanel = new MatrixPanel(model);
      model.getGrid().setCellRenderer(new MatrixCellRenderer());
      this.matrixPanel.setLabelRenderer(new NodeLabelRenderer(this.browser, true, true));
      HeaderRenderer cm = new HeaderRenderer();
      cm.setLabelRenderer(nodeLabeller);
      GridHeader[] slaves = model.getGrid().getHeaders();

      // Gives the first two headers the shared label renderer and turns their labels on.
      for(int s = 0; s < 2; ++s) {
         slaves[s].setRenderer(cm);
         slaves[s].setShowLabels(true);
      }

      this.imageSupport.exportSettings.addOption(new GridImageOption(model.getGrid()) {
         @Override
         public String getTooLargeHint() {
            return "Use the cell size slider or the Fit button to reduce the image size";
         }
      });
      this.imageSupport.exportSettings.addOption(new GridRegionOption(model.getGrid()));
      this.imageSupport.exportSettings.addOption(new GridTextOption(model.getGrid()));
      this.imageSupport.exportSettings.addOption(new MatrixExportOption(session));
      this.autoFitAction = new UiAction("Auto fit in window");
      // The toggle drives the auto-fit of the matrix viewport directly.
      this.autoFitAction.setToggleHandler(new ToggleHandler() {
         @Override
         public void toggled(Action action, boolean yes) {
            MatrixWindowlet.this.matrixPanel.graphComponent.getViewport().setAutoFit(yes);
         }
      });
      // Connects the grid's selection to the emitter shared with the diagram view.
      new GridSelectionSync(emitter, model.getGrid());
      (new MouseHandler() {
         @Override
         public void mousePressed(MouseEvent e) {
            owner.activate();
         }
      }).install(this.matrixPanel);
   }

   @Override
   public Component getViewComponent() {
      return this.matrixPanel;
   }

   protected MatrixGrid getMatrixGrid() {
      return this.matrixPanel.grid;
   }

   @Override
   public GraphComponent getGraphSelection() {
      return this.matrixPanel.graphComponent;
   }

   @Override
   public void addViewMenuItems(JMenu menu) {
      this.addLayoutMenuItem(menu, this.autoFitAction);
   }

   /**
    * The menu item starts in the action's current selected state.
    */
   private void addLayoutMenuItem(JMenu menu, UiAction action) {
      JCheckBoxMenuItem mi = new JCheckBoxMenuItem(action);
      mi.setSelected(action.getState().isSelected());
      menu.add(mi);
   }

   @Override
   public HiNode getModel() {
      try {
         CellPosition pair = this.matrixPanel.grid.getSelectedCell();
         if (pair != null && pair.row == pair.column) {
            MatrixData firstgraph = this.matrixPanel.grid.getModel();
            return BrowserModeListener.toNode(firstgraph.entries[pair.row].element);
         }
      } catch (Exception ex) {
         ;
      }

      return null;
   }

   @Override
   public HiSelection getSelection() {
      Object el = this.getModel();
      if (el == null) {
         try {
            CellPosition pair = this.matrixPanel.grid.getSelectedCell();
            if (pair != null) {
               MatrixData firstgraph = this.matrixPanel.grid.getModel();
               el = firstgraph.getCell(pair.row, pair.column);
            }
         } catch (Exception ex) {
            ;
         }
      }

      return Selections.of(el);
   }

   @Override
   public void onModelOpened(ModelGraph model) {
   }

   @Override
   public void onModelUpdated(ModelGraph model, DecorationEvent decoration) {
   }

   @Override
   public void onModelClosed(ModelGraph model) {
   }

   @Override
   public void saveState(DialogContext state) {
      state.putBoolean("matrix-auto-fit", this.autoFitAction.getState().isSelected());
      this.imageSupport.exportSettings.save(state);
   }

   @Override
   public void restoreState(DialogContext state) {
      this.autoFitAction.getState().setSelected(state.getBoolean("matrix-auto-fit", false));
      this.imageSupport.exportSettings.restore(state);
   }

   private class MatrixCellRenderer extends GridCellRenderer {

      private final Icon[] firstIcons;

      private final Icon[] secondIcons;

      MatrixCellRenderer() {
         this.firstIcons = this.scaleIcons(IconProvider.get(MatrixWindowlet.this.browser.getUi().getTheme()).warningIcon);
         this.secondIcons = this.scaleIcons(IconProvider.get(MatrixWindowlet.this.browser.getUi().getTheme()).violationIcon);
      }

      // full size plus two reduced versions for small cell sizes
      private Icon[] scaleIcons(ImageIcon standardIcon) {
         ImageIcon[] returnable = new ImageIcon[3];
         returnable[0] = standardIcon;
         // Hint 4 is Image.SCALE_SMOOTH.
         returnable[1] = new ImageIcon(standardIcon.getImage().getScaledInstance(4, 4, 4));
         returnable[2] = new ImageIcon(standardIcon.getImage().getScaledInstance(2, 2, 4));
         return returnable;
      }

      @Override
      public void paintOverlay(MatrixGrid b, Object value, boolean selected, Graphics2D g2, Rectangle bounds) {
         int weight = EdgeRules.getRuleStatus((EdgeBundle)value);
         Icon[] icons;
         if (weight == 1) {
            icons = this.firstIcons;
         } else if (weight == 3) {
            icons = this.secondIcons;
         } else {
            icons = null;
         }

         if (icons != null) {
            int size = b.getCellSize();
            Icon icon = size >= 24 ? icons[0] : (size >= 12 ? icons[1] : icons[2]);
            icon.paintIcon(b, g2, bounds.x + 1, bounds.y + bounds.height - icon.getIconHeight());
         }

      }

      @Override
      public Component getCellComponent(MatrixGrid b, Object value, boolean selected) {
         EdgeBundle c = (EdgeBundle)value;
         super.getCellComponent(b, String.valueOf(c.getCount()), selected);
         if (!selected) {
            int dir = c.getDirection();
            if (dir != 2) {
               this.setForeground(ColorPalette.highlightColors[0]);
               this.setFont(b.getCellFont(dir == 1));
            }
         }

         return this;
      }
   }
}
