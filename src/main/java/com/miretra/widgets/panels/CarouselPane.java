package com.miretra.widgets.panels;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;

import javax.swing.Action;
import javax.swing.JPanel;

import com.miretra.widgets.buttons.ActionDescriptor;
import com.miretra.widgets.buttons.ActionTarget;

/**
 * Two side items with a header between them, that can be turned like a carousel: paddling moves one side item
 * to the other side and brings in a new one, flipping swaps the two sides.
 */
public class CarouselPane extends JPanel {

  /**
   * Turns the carousel one step in a direction when its action is chosen.
   */
  public class PaddleAction extends ActionTarget {
    private final int direction;

    public PaddleAction(ActionDescriptor action, int direction) {
      this.direction = direction;
      // The descriptor is bound to this target when the target is constructed.
      action.setActionTarget(this);
    }

    public void execute(Action action) {
      paddle(direction);
    }
  }

  /**
   * Swaps the two sides when its action is chosen.
   */
  public class FlipAction extends ActionTarget {
    public FlipAction(ActionDescriptor action) {
      action.setActionTarget(this);
    }

    public void execute(Action action) {
      flip();
    }
  }

  private final CarouselListener listener;
  /**
   * One row of two equal columns, 5 pixels apart: prev on the left, next on the right.
   */
  private final JPanel sides = new JPanel(new GridLayout(1, 2, 5, 0));
  private final Component header;
  private Component prev;
  private Component next;

  public CarouselPane(CarouselListener listener) {
    super(new BorderLayout());
    this.listener = listener;
    // The listener is asked for the header first, then the left item, then the right.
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
    // The current item is the header between the two sides.
    return header;
  }

  /**
   * Moves the right item to the left (+1) or the left item to the right (-1), with a new item on the freed side.
   */
  public void paddle(int direction) {
    if (direction > 0) {
      // The old left item is dropped and the listener supplies a new right item.
      prev = next;
      next = listener.createScrollPane(+1);
    } else {
      next = prev;
      prev = listener.createScrollPane(-1);
    }
    // The items change before the listener is told, so onPaneChanged sees the new prev and next.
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
    // Rebuilding from scratch keeps prev first and next second, whatever the panel held before.
    sides.removeAll();
    sides.add(prev);
    sides.add(next);
    sides.revalidate();
    sides.repaint();
  }
}
