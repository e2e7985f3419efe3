/*
 * A graph view that shows only a top-left aligned, opaque white label and otherwise does nothing.
 * It adds no menu items, ignores model open, update and close events, keeps no state and reports
 * no selection or model. Because the label is public, callers can set the text that is shown.
 */
package com.miretra.seaview.browser.windowlets.composition.graphwindowlet;

import com.miretra.foundation.model.HiNode;
import com.miretra.foundation.model.ModelGraph;
import com.miretra.seaview.browser.Browser;
import com.miretra.seaview.browser.BrowserEvent;
import com.miretra.seaview.browser.HiSelection;
import com.miretra.util.prefs.DialogContext;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.SwingConstants;

/**
 * A graph view that only shows a message label.
 *
 */
public class MessageWindowlet extends GraphView {

  public final JLabel messageLabel = new JLabel("Messages go here");

  public MessageWindowlet(GraphHost owner, Browser browser) {

    super(owner, browser);

    messageLabel.setVerticalAlignment(SwingConstants.TOP);
    messageLabel.setHorizontalAlignment(SwingConstants.LEFT);
    messageLabel.setBackground(Color.white);
    messageLabel.setOpaque(true);
    // Insets the text 13 pixels from the top and left edges, with no bottom or right padding.
    messageLabel.setBorder(BorderFactory.createEmptyBorder(13, 13, 0, 0));

  }

  @Override
  public Component getViewComponent() {
    return messageLabel;
  }

  @Override
  public void addViewMenuItems(JMenu menu) {
    return;
  }

  @Override
  public void onModelOpened(ModelGraph model) {

  }

  @Override
  public void onModelUpdated(ModelGraph model, BrowserEvent browserEvent) {

  }

  @Override
  public void onModelClosed(ModelGraph model) {

  }


  @Override
  public HiSelection getSelection() {
    // Returns null, not an empty selection, unlike the diagram views, which always return a set.
    return null;
  }


  @Override
  public HiNode getModel() {
    // No model either; callers get null.
    return null;
  }

  @Override
  public void restoreState(DialogContext dialogContext) {

  }

  @Override
  public void saveState(DialogContext dialogContext) {
    return;
  }
}
