package com.miretra.widgets.interaction;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

/**
 * Turns the mouse input of a component into interactions: a context-menu request shows the target's menu, a click
 * activates the item under the mouse, a double click performs its action. Subclasses resolve what is under the
 * mouse and react through the protected steps, each of which does nothing by default.
 */
public abstract class InteractionHandler extends MouseAdapter {

  /**
   * May be null; then no context menu is ever shown.
   */
  protected final InteractionTarget target;

  protected InteractionHandler(InteractionTarget target) {
    this.target = target;
  }

  /**
   * Starts handling the mouse input of the component.
   */
  public void attach(JComponent component) {
    component.addMouseListener(this);
  }

  /**
   * Handles a mouse event forwarded from elsewhere (a press, release or click) as if heard directly.
   */
  public void handle(MouseEvent e) {
    // Any other event ID, such as a move, drag, enter or exit, is ignored.
    if (e.getID() == MouseEvent.MOUSE_PRESSED)
      mousePressed(e);
    else if (e.getID() == MouseEvent.MOUSE_RELEASED)
      mouseReleased(e);
    else if (e.getID() == MouseEvent.MOUSE_CLICKED)
      mouseClicked(e);
  }

  @Override
  public void mousePressed(MouseEvent e) {
    // The popup trigger is checked on both press and release, because platforms differ in which of
    // the two reports it.
    if (e.isPopupTrigger())
      showMenu(e);
  }

  @Override
  public void mouseReleased(MouseEvent e) {
    if (e.isPopupTrigger())
      showMenu(e);
  }

  @Override
  public void mouseClicked(MouseEvent e) {
    // Clicks that are popup triggers or not made with the left button do nothing here.
    if (e.isPopupTrigger() || !SwingUtilities.isLeftMouseButton(e))
      return;
    InteractionEvent event = start(e);
    // Swing reports the first click of a double click with a count of 1, so the item is activated
    // before its action is performed.
    if (e.getClickCount() >= 2)
      performAction(event);
    else
      activate(event);
    complete(event);
  }

  /**
   * Order matters: prepare and the later steps see the target that resolveTarget stored.
   */
  private InteractionEvent start(MouseEvent e) {
    InteractionEvent event = createEvent(e);
    resolveTarget(event);
    prepare(event);
    return event;
  }

  private void showMenu(MouseEvent e) {
    InteractionEvent event = start(e);
    handleMenuRequest(event);
    JPopupMenu menu = target != null ? target.getPopup(event) : null;
    // A menu without items is not shown, so a target can return an empty menu to show nothing.
    if (menu != null && menu.getComponentCount() > 0)
      menu.show(e.getComponent(), e.getX(), e.getY());
    // complete runs whether or not a menu was shown.
    complete(event);
  }

  /**
   * The event of the interaction, before its target is resolved.
   */
  protected InteractionEvent createEvent(MouseEvent e) {
    return new InteractionEvent(e);
  }

  /**
   * Finds the item under the mouse and stores it as the event's target.
   */
  protected void resolveTarget(InteractionEvent event) {
  }

  /**
   * Fills in the event before it is handled.
   */
  protected void prepare(InteractionEvent event) {
  }

  /**
   * Called before the context menu is built.
   */
  protected void handleMenuRequest(InteractionEvent event) {
  }

  /**
   * A single click.
   */
  protected void activate(InteractionEvent event) {
  }

  /**
   * A double click.
   */
  protected void performAction(InteractionEvent event) {
  }

  /**
   * Called when the interaction has been handled.
   */
  protected void complete(InteractionEvent event) {
  }
}
