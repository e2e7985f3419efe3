package com.miretra.widgets.layering.interaction;

import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;

import javax.swing.JComponent;

/**
 * A diagram that cells can be dragged onto.
 */
public interface DiagramDropTarget {

  JComponent getComponent();

  /**
   * Called repeatedly while a drag moves over the diagram. dragExit follows if the drag leaves
   * without a drop.
   */
  void dragOver(DropTargetDragEvent event);

  void dragExit(DropTargetEvent event);

  /**
   * Drops the transferred data at the event's location.
   */
  void drop(DropTargetDropEvent event, Object data) throws Exception;
}
