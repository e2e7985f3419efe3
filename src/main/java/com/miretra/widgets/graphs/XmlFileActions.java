/*
 * Provides Open and Save actions. Open reads a graph from an XML file into the controller; Save
 * writes the controller's current graph to a file. Each action asks the shared file chooser for a
 * file on the calling thread, then does the file work on a new thread. Errors from that work are
 * shown in a dialog posted through SwingTasks.invokeLater. The chooser offers an .xml filter while
 * still accepting all files.
 */
package com.miretra.widgets.graphs;

import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.GraphXmlSerializer;
import com.miretra.util.StreamUtil;
import com.miretra.widgets.SwingTasks;
import com.miretra.widgets.buttons.ActionDescriptor;
import com.miretra.widgets.buttons.ActionTarget;
import com.miretra.widgets.filechooser.FileChooserFactory;
import com.miretra.widgets.filechooser.PanelDialog;
import com.miretra.widgets.filechooser.RecentFileChooser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;

import javax.swing.Action;
import javax.swing.JFrame;

/**
 * Handles user requests to open/save files, may open separate threads to carry out the work.
 */
public class XmlFileActions {

  /**
   * The managing controller.
   */
  private final ViewFlags controller;

  /**
   * Parent frame for the open/save dialogs.
   */
  private final JFrame frame;

  private final ActionTarget openAction, saveAction;

  private final RecentFileChooser fileChooser;

  /**
   * Constructs a new configured for the supplied controller with no parent frame.
   */
  public XmlFileActions(ViewFlags controller) {
    this(controller, null);
  }

  /**
   * Constructs a new configured for the supplied controller and parent frame.
   */
  public XmlFileActions(ViewFlags controller, JFrame frame) {
    // frame must be assigned before the actions are built. Their field initializers create their
    // dialogs with it, and an unassigned frame would give them a null parent. frame may be null.
    this.controller = controller;
    this.frame = frame;

    //create actions
    openAction = new OpenXmlAction();
    saveAction = new SaveXmlAction();

    //create file chooser
    fileChooser = FileChooserFactory.getInstance().createChooser();
    fileChooser.addExtensionFilter(".xml", "XML files (*.xml)");
    fileChooser.setAcceptAll(true);

  }

  public RecentFileChooser getFileChooser() {
    return fileChooser;
  }

  public ActionTarget getOpenAction() {
    return openAction;
  }

  public ActionTarget getSaveAction() {
    return saveAction;
  }

  /**
   * Creates a menu item with name "Open" for this target.
   */
  public ActionDescriptor createOpenItem() {
    // Each call returns a new descriptor, and every one of them points at the same open action.
    ActionDescriptor item = new ActionDescriptor("Open");
    item.setTarget(this.openAction);
    return item;
  }

  /**
   * Creates a menu item with name "Save" for this target.
   */
  public ActionDescriptor createSaveItem() {
    ActionDescriptor item = new ActionDescriptor("Save");
    item.setTarget(this.saveAction);
    return item;
  }

  private class OpenXmlAction extends ActionTarget {

    private PanelDialog messageBox = new PanelDialog("Open XML", frame);

    @Override
    public void execute(Action action) {

      final File file = fileChooser.chooseFile(frame, "Select file");

      if (file != null) {
        // The file is parsed and controller.loadGraph is called on this new thread, not on the
        // caller's. loadGraph receives the file's name without its directory.
        new Thread() {
          @Override
          public void run() {
            try {

              GraphXmlSerializer reader = new GraphXmlSerializer();
              Graph graph = reader.readFromReader(new FileReader(file));

              controller.loadGraph(graph, file.getName(), null);

            }

            catch (final Exception ex) {
              // The error dialog is posted back through SwingTasks.invokeLater rather than being
              // shown from the worker thread.
              SwingTasks.invokeLater(new Runnable() {
                public void run() {
                  messageBox.showError("Error reading file " + file, ex);
                }
              });

            }
          }
        }.start();
      }

    }
  }

  private class SaveXmlAction extends ActionTarget {

    private PanelDialog messageBox = new PanelDialog("Save as XML", frame);

    @Override
    public void execute(Action action) {

      // The graph is checked before any chooser opens. A graph with no nodes shows a message
      // instead, and nothing is written.
      final Graph graph = controller.getCurrentItem().getGraph();

      if (graph.getNodes().size() == 0) {
        messageBox.showMessage("The graph is empty!");
      }

      else {

        final File file = fileChooser.chooseSaveFile(frame, "Save as XML");
        if (file != null) {
          new Thread() {
            @Override
            public void run() {
              // out is declared outside the try block so the finally block can close the stream,
              // including after a failed write.
              FileOutputStream out = null;
              try {

                out = new FileOutputStream(file);

                GraphXmlSerializer writer = new GraphXmlSerializer();
                writer.write(graph, out);

              } catch (final Exception e) {
                SwingTasks.invokeLater(new Runnable() {
                  public void run() {
                    messageBox.showError("Error writing file", e);
                  }
                });
              }

              finally {
                StreamUtil.closeQuietly(out);
              }
            }
          }.start();
        }
      }

    }
  }

}
