/*
 * Shows the help topic for the current source selection in a help content viewer inside a
 * non-modal dialog owned by the main window. The dialog registers itself with the selection
 * manager. Each selectionChanged call stores the new selection and moves the viewer to that
 * selection's help id, and setVisible repeats this for the stored selection before showing.
 * showHelpTopic changes the viewer directly on the event dispatch thread; from any other thread it
 * hands the change over and waits. The reload, update and node callbacks are left empty.
 */
package com.miretra.seaview.browser.windowlets;

import com.miretra.foundation.model.HiNode;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.browser.ApplicationContext;
import com.miretra.seaview.browser.SourceSelection;
import com.miretra.seaview.browser.SourceViewerListener;
import com.miretra.util.slot.ThreadTask;
import com.miretra.widgets.HelpViewerFactory;

import java.awt.Dimension;

import javax.help.JHelpContentViewer;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

public class ContextHelpDialog extends JDialog implements SourceViewerListener {

  private JHelpContentViewer helpViewer = null;
  private SourceSelection context = null;

  /**
   * The parameter named context is the application context and hides the field of the same name,
   * which holds the last SourceSelection, so every use of context in this constructor means the
   * parameter.
   */
  public ContextHelpDialog(ApplicationContext context) {
    super(context.getMainWindow().getFrame(), "Context Help");
    this.setSize(new Dimension(600, 600));
    setLocationRelativeTo(context.getMainWindow().getFrame());
    helpViewer = new HelpViewerFactory().createContentViewer();
    getContentPane().add(helpViewer);


    // Follow selection changes so the shown help topic stays in sync
    context.getSelectionManager().addListener(this);

    try {
      // Shows the help for whatever is selected when the dialog is built; any exception from this
      // first lookup is discarded so construction still completes.
      selectionChanged(context.getSelectionManager().getSelection());
    } catch (Exception e) {
    }


  }

  public void selectionChanged(SourceSelection selection) {
    context = selection;
    showHelpTopic(context.getHelpId());
  }

  public void setVisible(boolean visible) {  
	// Skipped until a selection has been stored, so showing the dialog never dereferences a null
	// selection.
	if (context!=null) {
		showHelpTopic(context.getHelpId());
	}
    super.setVisible(visible);
	
    
  }

  public void showHelpTopic(String topic) {
    // invokeAndWait may not be called from the event dispatch thread, so on that thread the viewer
    // is changed directly and failures are logged with their stack trace.
    if (SwingUtilities.isEventDispatchThread()) {
      try {
        this.helpViewer.setCurrentID(topic);
      } catch (Exception e) {
        HeadwayLogger.logStackTrace(e);
      }

    } else {
      showHelpTopicLater(topic);
    }

  }

  /**
   * Blocks the calling thread until the event dispatch thread has set the topic. A failure inside
   * the task is logged at info level with the topic, and a failure of the hand-off itself is
   * logged as a warning.
   */
  private void showHelpTopicLater(final String topic) {
    try {
      SwingUtilities.invokeAndWait(new ThreadTask() {
        @Override
        public void runTask() {
          try {
            helpViewer.setCurrentID(topic);
          } catch (Exception e2) {
            HeadwayLogger.info("Error showing help topic for "+topic);
          }
        }
      });
    } catch (Exception e) {
      HeadwayLogger.warning(e.getMessage());
    }

  }

  public void selectionReloaded(SourceSelection selection) {
  }

  public void selectionUpdated(SourceSelection selection) {
  }

  public void nodeSelected(SourceSelection selection, HiNode node, int level) {
  }
}
