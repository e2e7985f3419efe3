package com.miretra.widgets.interaction;

import edu.umd.cs.piccolo.PNode;

import java.awt.Component;
import java.awt.event.MouseEvent;

/**
 * One user interaction (a click or a context-menu request) on a component, with what the handlers found under the
 * mouse.
 */
public class InteractionEvent {

  private final MouseEvent mouseEvent;
  /**
   * These fields are filled in by the handler steps in order. Subject, user object, value and node
   * stay null until set.
   */
  private Object target;
  private Object userObject;
  private Object subject;
  private Object source;
  private Object value;
  private PNode node;

  /**
   * Target and source start as the component the mouse event came from. Handlers may replace them,
   * while getComponent and getOrigin keep returning that component.
   */
  public InteractionEvent(MouseEvent mouseEvent) {
    this.mouseEvent = mouseEvent;
    this.target = mouseEvent.getComponent();
    this.source = mouseEvent.getComponent();
  }

  public MouseEvent getMouseEvent() {
    return mouseEvent;
  }

  /**
   * The component the interaction happened on.
   */
  public Component getComponent() {
    return mouseEvent.getComponent();
  }

  /**
   * Same as getComponent: where the interaction started.
   */
  public Component getOrigin() {
    return mouseEvent.getComponent();
  }

  /**
   * The item the interaction is aimed at; the component until a handler resolves something more specific.
   */
  public Object getTarget() {
    return target;
  }

  public void setTarget(Object target) {
    this.target = target;
  }

  public Object getUserObject() {
    return userObject;
  }

  public void setUserObject(Object userObject) {
    this.userObject = userObject;
  }

  /**
   * The model object the interaction is about.
   */
  public Object getSubject() {
    return subject;
  }

  public void setSubject(Object subject) {
    this.subject = subject;
  }

  public Object getSource() {
    return source;
  }

  public void setSource(Object source) {
    this.source = source;
  }

  public Object getValue() {
    return value;
  }

  public void setValue(Object value) {
    this.value = value;
  }

  /**
   * The diagram node under the mouse, or null.
   */
  public PNode getPickedNode() {
    return node;
  }

  /**
   * The node set here is what getPickedNode returns.
   */
  public void setNode(PNode node) {
    this.node = node;
  }
}
