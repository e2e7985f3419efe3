package com.miretra.widgets.panels;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.JPanel;

/**
 * Two side items with a header between them, that can be turned like a carousel: paddling moves one side item
 * to the other side and brings in a new one, flipping swaps the two sides.
 */
public class CarouselPane extends JPanel {

  /**
   * Turns the carousel one step in a direction when its button is pressed.
   */
  public class PaddleAction implements ActionListener {
    private final int direction;

    public PaddleAction(AbstractButton button, int direction) {
      this.direction = direction;
      button.addActionListener(this);
    }

    public void actionPerformed(ActionEvent e) {
      paddle(direction);
    }
  }

  /**
   * Swaps the two sides when its button is pressed.
   */
  public class FlipAction implements ActionListener {
    public FlipAction(AbstractButton button) {
      button.addActionListener(this);
    }

    public void actionPerformed(ActionEvent e) {
      flip();
    }
  }

  private final CarouselListener listener;
  private final JPanel sides = new JPanel(new GridLayout(1, 2, 5, 0));
  private final Component header;
  private Component prev;
  private Component next;

  public CarouselPane(CarouselListener listener) {
    super(new BorderLayout());
    this.listener = listener;
    header = listener.createHeaderLabel();
    prev = listener.createScrollPane(-1);
    next = listener.createScrollPane(+1);
    add(header, BorderLayout.NORTH);
    add(sides, BorderLayout.CENTER);
    trimItems();
  }

  public Component getPrevItem() {
    return prev;
  }

  public Component getNextItem() {
    return next;
  }

  public Component getCurrentItem() {
    return header;
  }

  /**
   * Moves the right item to the left (+1) or the left item to the right (-1), with a new item on the freed side.
   */
  public void paddle(int direction) {
    if (direction > 0) {
      prev = next;
      next = listener.createScrollPane(+1);
    } else {
      next = prev;
      prev = listener.createScrollPane(-1);
    }
    trimItems();
    listener.onPaneChanged(this, direction);
  }

  public void flip() {
    Component c = prev;
    prev = next;
    next = c;
    trimItems();
    listener.onPaneChanged(this, 0);
  }

  /**
   * Keeps only the two current side items in the pane.
   */
  public void trimItems() {
    sides.removeAll();
    sides.add(prev);
    sides.add(next);
    sides.revalidate();
    sides.repaint();
  }
}
