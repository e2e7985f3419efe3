/*
 * Defines what each view of the graph windowlet supplies: a component to install, its options menu
 * items, its current node and selection, reactions to a model being opened, updated and closed,
 * and saving and restoring its settings. The windowlet calls these on all views in turn, and
 * onActivated only on the view being shown.
 */
package com.miretra.seaview.browser.windowlets.composition.graphwindowlet;

import com.miretra.foundation.model.HiNode;
import com.miretra.foundation.model.ModelGraph;
import com.miretra.seaview.browser.ApplicationContext;
import com.miretra.seaview.browser.Browser;
import com.miretra.seaview.browser.BrowserEvent;
import com.miretra.seaview.browser.DecorationEvent;
import com.miretra.seaview.browser.HiSelection;
import com.miretra.util.prefs.DialogContext;

import java.awt.Component;

import javax.swing.JMenu;

public abstract class GraphView {

   protected final Browser window;

   protected final ApplicationContext browser;

   protected final BrowserWindow owner;

   /**
    * browser holds the context taken from the Browser, which itself is kept as window.
    */
   public GraphView(BrowserWindow owner, Browser browser) {
      this.owner = owner;
      this.window = browser;
      this.browser = browser.getContext();
   }

   public abstract Component getViewComponent();

   public abstract void addViewMenuItems(JMenu menu);

   public abstract HiNode getModel();

   public abstract HiSelection getSelection();

   public void onActivated() {
   }

   public abstract void onModelOpened(ModelGraph model);

   /** A decoration of the model changed; handled as the browser event it is unless overridden. */
   public void onModelUpdated(ModelGraph model, DecorationEvent decoration) {
      onModelUpdated(model, (BrowserEvent) decoration);
   }

   /** The model changed; does nothing unless overridden. */
   public void onModelUpdated(ModelGraph model, BrowserEvent event) {
   }

   public abstract void onModelClosed(ModelGraph model);

   public abstract void saveState(DialogContext state);

   public abstract void restoreState(DialogContext state);
}
