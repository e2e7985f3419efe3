package com.miretra.widgets.panels;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.SwingConstants;

/**
 * Content in layers with a message that can be shown over it, e.g. "Refreshing..." or "(none)". Every layer fills
 * the panel. An opaque overlay hides the content while the message shows.
 */
public class MessageOverlay extends JLayeredPane {

  /**
   * This is above the default layer 0, so the label paints over content added without a layer.
   */
  private static final Integer MESSAGE_LAYER = Integer.valueOf(10);

  private final JLabel messageLabel;

  public MessageOverlay(boolean opaque) {
    messageLabel = createLabel();
    messageLabel.setOpaque(opaque);
    messageLabel.setBackground(Color.WHITE);
    // Hidden until a message is set.
    messageLabel.setVisible(false);
    add(messageLabel, MESSAGE_LAYER);
  }

  /**
   * A label in the style of overlay messages.
   */
  protected JLabel createLabel() {
    JLabel label = new JLabel();
    label.setHorizontalAlignment(SwingConstants.CENTER);
    label.setVerticalAlignment(SwingConstants.CENTER);
    label.setForeground(Color.GRAY);
    label.setFont(label.getFont().deriveFont(Font.ITALIC));
    return label;
  }

  public JLabel getMessageLabel() {
    return messageLabel;
  }

  /**
   * Shows the message; null or empty text hides it.
   */
  public void setMessage(String message) {
    messageLabel.setText(message);
    // The text is set even when it hides the label, so showMessage can later reveal the same text.
    messageLabel.setVisible(message != null && message.length() > 0);
    repaint();
  }

  public void showMessage() {
    messageLabel.setVisible(true);
    repaint();
  }

  public void hideMessage() {
    messageLabel.setVisible(false);
    repaint();
  }

  @Override
  public void doLayout() {
    // JLayeredPane has no layout manager. Every layer gets the full bounds, so the opaque label
    // covers the whole content.
    for (Component c : getComponents())
      c.setBounds(0, 0, getWidth(), getHeight());
  }

  @Override
  public java.awt.Dimension getPreferredSize() {
    java.awt.Dimension size = new java.awt.Dimension();
    for (Component c : getComponents()) {
      // A hidden message does not count towards the preferred size; a shown one can widen it.
      if (c == messageLabel && !c.isVisible())
        continue;
      java.awt.Dimension d = c.getPreferredSize();
      size.width = Math.max(size.width, d.width);
      size.height = Math.max(size.height, d.height);
    }
    return size;
  }
}
