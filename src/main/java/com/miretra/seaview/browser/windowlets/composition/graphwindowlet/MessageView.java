/*
 * Shows a read-only HTML message in a scroll pane in place of a diagram; callers set the text on
 * messagePane directly. It carries no model and no selection, and clears its text when the model
 * closes.
 */
package com.miretra.seaview.browser.windowlets.composition.graphwindowlet;

import com.miretra.foundation.model.HiNode;
import com.miretra.foundation.model.ModelGraph;
import com.miretra.seaview.browser.Browser;
import com.miretra.seaview.browser.DecorationEvent;
import com.miretra.seaview.browser.HiSelection;
import com.miretra.seaview.browser.SelectionSet;
import com.miretra.util.prefs.DialogContext;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JEditorPane;
import javax.swing.JMenu;
import javax.swing.JScrollPane;

/**
 * The graph view shown instead of a graph: an HTML message saying why there is none.
 */
public class MessageView extends GraphView {

   /** The message shown; callers set its (HTML or plain) text. */
   public final JEditorPane messagePane = new JEditorPane("text/html", "");

   /**
    * The scroll pane, not the editor pane, is what getViewComponent hands out.
    */
   private final JScrollPane scroll = new JScrollPane(messagePane);

   public MessageView(BrowserWindow owner, Browser browser) {
      super(owner, browser);
      messagePane.setEditable(false);
      messagePane.setBackground(Color.white);
      // An empty border of 13 pixels on the top and left only, none on the bottom and right.
      messagePane.setBorder(BorderFactory.createEmptyBorder(13, 13, 0, 0));
   }

   public Component getViewComponent() {
      return scroll;
   }

   public void addViewMenuItems(JMenu menu) {
   }

   /**
    * Always null, so this view never offers a node.
    */
   public HiNode getModel() {
      return null;
   }

   /**
    * A new empty set on each call.
    */
   public HiSelection getSelection() {
      return new SelectionSet();
   }

   public void onModelOpened(ModelGraph model) {
   }

   public void onModelUpdated(ModelGraph model, DecorationEvent decoration) {
   }

   public void onModelClosed(ModelGraph model) {
      messagePane.setText("");
   }

   public void saveState(DialogContext state) {
   }

   public void restoreState(DialogContext state) {
   }
}
