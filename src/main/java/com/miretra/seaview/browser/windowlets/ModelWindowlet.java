package com.miretra.seaview.browser.windowlets;

import com.miretra.foundation.model.ModelGraph;
import com.miretra.seaview.browser.ApplicationContext;
import com.miretra.seaview.browser.Browser;
import com.miretra.seaview.browser.HiSelection;
import com.miretra.seaview.browser.HiSelectionSource;
import com.miretra.seaview.browser.HiViewListener;
import com.miretra.seaview.browser.ModelUpdate;
import com.miretra.seaview.browser.NavigationEvent;
import com.miretra.seaview.browser.NavigationItem;
import com.miretra.seaview.browser.NavigationListener;
import com.miretra.seaview.browser.SourceSelection;
import com.miretra.seaview.browser.SourceSelectionHub;
import com.miretra.seaview.browser.ViewChange;
import com.miretra.widgets.popup.PopupContributor;
import com.miretra.widgets.views.ViewNode;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JToolBar;

import org.jdom.Element;

/**
 * Base of a windowlet that shows the browser's model: it is told when the model is set, replaced,
 * updated or cleared and of navigations to items, and it has a toolbar and a popup menu host.
 */
public abstract class ModelWindowlet implements HiViewListener, NavigationListener, HiSelectionSource, SourceSelection, ViewNode {

   /** Navigation within the browser that owns the windowlet. */
   public final class Navigator {

      /** The model the browser shows, or null. */
      public ModelGraph getModel() {
         return browser.getHiView();
      }

      public void navigate(NavigationEvent event) {
         browser.navigateTo(event);
      }

      public ApplicationContext getApplicationContext() {
         return applicationContext;
      }
   }

   /** The contributors that fill the popup menu of the windowlet's content. */
   public static final class ContextMenuHost implements com.miretra.widgets.interaction.InteractionTarget {

      private final List contributors = new ArrayList();

      public void addContributor(PopupContributor contributor) {
         contributors.add(contributor);
      }

      public void clearContributors() {
         contributors.clear();
      }

      /**
       * Returns the live list, so changes made through it change the menu.
       */
      public List getContributors() {
         return contributors;
      }

      /** A menu filled by every contributor in turn. */
      public javax.swing.JPopupMenu getPopup(com.miretra.widgets.interaction.InteractionEvent event) {
         javax.swing.JPopupMenu menu = new javax.swing.JPopupMenu();
         // Contributors fill the same menu in the order added, with no separators. The menu is new
         // on each call and may be empty.
         for (Object c : contributors) {
            ((PopupContributor) c).contribute(menu, event);
         }
         return menu;
      }
   }

   protected final Browser browser;

   protected final ApplicationContext applicationContext;

   protected final Element config;

   protected final JToolBar toolbar = new JToolBar();

   protected final Navigator navigation = new Navigator();

   protected final ContextMenuHost contextMenuHost = new ContextMenuHost();

   /**
    * Registers for model and navigation events before the subclass constructor body runs.
    */
   protected ModelWindowlet(Browser browser, Element config, boolean floatable) {
      this.browser = browser;
      this.applicationContext = browser.getHost();
      this.config = config;
      this.toolbar.setFloatable(floatable);
      browser.addHiViewListener(this);
      browser.addNavigationListener(this);
   }

   private final JMenuBar menuBar = new JMenuBar();

   private JPanel framePanel;

   private String caption;

   public abstract Component getContent();

   public abstract HiSelection getHiSelection();

   public abstract String getDefaultTitle();

   /** The title shown for the windowlet: the caption set last, else the default title. */
   public String getTitle() {
      // setCaption(null) brings back the default title.
      return caption != null ? caption : getDefaultTitle();
   }

   public void setCaption(String caption) {
      this.caption = caption;
      // Notifies even when this windowlet is not the current selection.
      fireStatusChanged();
   }

   /** The menus of the windowlet. */
   public JMenuBar getMenuBar() {
      return menuBar;
   }

   /** The windowlet as its frame shows it: its menus and tool bar above its content, made once. */
   public Component getComponent() {
      if (framePanel == null) {
         JPanel bars = new JPanel(new BorderLayout());
         bars.add(menuBar, BorderLayout.NORTH);
         bars.add(toolbar, BorderLayout.SOUTH);
         framePanel = new JPanel(new BorderLayout());
         framePanel.add(bars, BorderLayout.NORTH);
         framePanel.add(getContent(), BorderLayout.CENTER);
         // built once the windowlet is, so one that keeps state gets it back here, as BaseWindowlet's do
         if (this instanceof com.miretra.util.state.Observable) {
            applicationContext.getOptions().addObservable((com.miretra.util.state.Observable) this);
         }
      }
      return framePanel;
   }

   /** Adds a menu with the title to the windowlet's menus. */
   public JMenu addMenu(String title) {
      JMenu menu = new JMenu(title);
      menuBar.add(menu);
      return menu;
   }

   /** The key under which the windowlet keeps its state. */
   protected String getStateKey() {
      // The class name, so all windowlets of one class share their kept state.
      return getClass().getName();
   }

   /** Makes this windowlet the application's selection, or tells the listeners its selection changed. */
   protected void fireSelectionChanged() {
      SourceSelectionHub hub = applicationContext.getSelectionHandler();
      // The first change makes this windowlet the application's selection; later ones only notify.
      if (hub.getSelection() != this) {
         hub.setSelection(this);
      } else {
         hub.notifySelectionUpdated(this);
      }
   }

   /** Tells the listeners that the windowlet's status text changed. */
   protected void fireStatusChanged() {
      applicationContext.getSelectionHandler().notifySelectionUpdated(this);
   }

   public String getStatusText() {
      return null;
   }

   /** The model the browser shows. */
   public ModelGraph getActiveSet() {
      return browser.getHiView();
   }

   public Object getSelection() {
      return getHiSelection();
   }

   public String getHelpId() {
      // Null without config, or without a help attribute.
      return config == null ? null : config.getAttributeValue("help");
   }

   protected void onModelSet(ModelGraph model) {
   }

   protected void onModelReplaced(ModelGraph model) {
   }

   protected void onModelUpdated(ModelGraph model, ModelUpdate update) {
   }

   protected void onModelCleared(ModelGraph model) {
   }

   /** Navigations to items (such as diagrams) rather than to model nodes. */
   public void navigated(NavigationItem item) {
   }

   public void navigated(NavigationEvent event) {
      // Only NavigationItem events reach the hook; other navigations are ignored here.
      if (event instanceof NavigationItem) {
         navigated((NavigationItem) event);
      }
   }

   public void onHiViewOpened(ModelGraph view) {
      onModelSet(view);
   }

   public void onHiViewChanged(ModelGraph view, ViewChange change) {
      onModelReplaced(view);
   }

   public void onHiViewRefreshed(ModelGraph view, ViewChange change) {
      // The change's kind is passed on as a ModelUpdate, while onHiViewChanged passes none.
      onModelUpdated(view, new ModelUpdate(change.getKind()));
   }

   /**
    * Unload and close both end in onModelCleared, so subclasses cannot tell them apart.
    */
   public void onHiViewUnloaded(ModelGraph oldView) {
      onModelCleared(oldView);
   }

   public void onHiViewClosed(ModelGraph oldView) {
      onModelCleared(oldView);
   }
}
