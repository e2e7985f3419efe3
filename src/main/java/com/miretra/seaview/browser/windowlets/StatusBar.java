/*
 * Builds the application's status bar. The left part holds a selection-driven status label and a
 * hidden stop button with a busy indicator. The right part holds a row of project, XS and
 * item-count windowlets. The label, indicator and stop button are handed to the context's
 * BusyManager. The bar also listens to it as a JobObserver, showing the stop part when a job
 * starts and hiding it when a job finishes, always through SwingUtilities.invokeLater.
 */
package com.miretra.seaview.browser.windowlets;

import com.miretra.foundation.model.HiNode;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.browser.ApplicationContext;
import com.miretra.seaview.browser.SourceSelection;
import com.miretra.seaview.browser.SourceViewerListener;
import com.miretra.util.job.JobContext;
import com.miretra.util.job.JobObserver;
import com.miretra.widgets.SwingTasks;
import com.miretra.widgets.busy.BusyIndicator;
import com.miretra.widgets.busy.BusyManager;
import com.miretra.widgets.buttons.ActionDescriptor;
import com.miretra.widgets.buttons.NoOpAction;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Insets;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class StatusBar extends JPanel implements JobObserver {

  private final ApplicationContext window;

  private final JLabel statusLabel;

  /**
   * TransformedItemsPanel when the product has a transformations factory, IssuesWindowlet
   * otherwise; either way it is the third cell of the toolbar row.
   */
  private final ItemCountPanel transformControl;
  private final JPanel contentPanel;
  private final JPanel toolbarPanel;

  private final JPanel stopPanel;

  private final ActionDescriptor stopAction;

  public StatusBar(ApplicationContext browserContext) {
    super(new BorderLayout());

    this.window = browserContext;

    toolbarPanel = new JPanel(new GridLayout(1, 3));
    toolbarPanel.add(new ExcludedProjectWindowlet(browserContext));
    toolbarPanel.add(new ExcludedXSWindowlet(browserContext));

    if (browserContext.getContext().getProduct().getTransformationsFactory() != null)
      transformControl = new TransformedItemsPanel(browserContext);
    else
      transformControl = new IssuesWindowlet(browserContext);

    
    toolbarPanel.add(transformControl);

    contentPanel = new JPanel(new GridLayout(1, 1));
    contentPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 3)); 
    
    // A stop button
    
    stopAction = browserContext.getWindow().getActionFactory().createDescriptor("Stop", "stop.gif");
    // The descriptor's own action does nothing; the button built from it is handed to BusyManager
    // at the end of the constructor.
    stopAction.setAction(NoOpAction.getInstance());

    
    stopPanel = new JPanel(new FlowLayout());
    BusyIndicator busyIndicator = new BusyIndicator();

    AbstractButton stopButton = browserContext.getWindow().getButtonFactory().createButton(stopAction);
    stopButton.setMargin(new Insets(0,0,0,0));
    stopPanel.add(stopButton);
    stopPanel.add(busyIndicator);
    // Hidden until jobStarting makes it visible.
    stopPanel.setVisible(false);

    // StatusLabel registers with window's selection handler in its constructor, so window must
    // already be assigned, as it is at the top of this constructor.
    statusLabel = new StatusLabel();
    statusLabel.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
    
    JPanel temp = new JPanel(new GridLayout(1, 2));
    temp.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 3));
    temp.add(statusLabel);
    temp.add(stopPanel);

    add(temp, "West");
    add(contentPanel, "East");
    
    // replaceContent clears contentPanel before adding, so the right-hand side holds exactly one
    // component at a time.
    replaceContent(toolbarPanel);

    // Busy/stop support

    BusyManager busyManager = browserContext.getContext().getBusyManager();
    busyManager.setStatusLabel(statusLabel);
    busyManager.setDownstream(busyIndicator);
    busyManager.setButton(stopButton);
    busyManager.addListener(this);
  }

  public void jobStarting(JobContext context) {
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        try {
          stopPanel.setVisible(true);  
        }
        catch (Exception ex) {
          HeadwayLogger.info("StatusBar:jobStarting: " + ex.getMessage());
        }
      }
    });
  }

  /**
   * The cancelled flag is not used; the stop part is hidden whether the job completed or was
   * cancelled.
   */
  public void jobFinished(JobContext context, boolean cancelled) {
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        try {
          stopPanel.setVisible(false);
        }
        catch (Exception ex) {
          HeadwayLogger.info("StatusBar:jobFinished: " + ex.getMessage());
        }
      }
    });

  }

  /**
   * 
   * Replaces the current content of the control panel with the supplied component
   */
  private void replaceContent(final Component content) {
    
    SwingTasks.runOnEdt(new Runnable() {
      public void run() {
        contentPanel.removeAll();
        contentPanel.add(content);
        contentPanel.revalidate();
        contentPanel.repaint();  
      }
    });
    
    
  }


  private class StatusLabel extends JLabel implements SourceViewerListener {

    StatusLabel() {
      super(" ");
      window.getSelectionHandler().addListener(this);
    }

    /**
     * A change is treated like an update: the label shows the selection's status text. A reload or
     * node selection leaves the text as it is.
     */
    public void selectionChanged(SourceSelection selection) {
      selectionUpdated(selection);
    }

    public void selectionUpdated(SourceSelection selection) {
      setText(selection.getStatusText());
    }

    public void selectionReloaded(SourceSelection selection) {

    }

    public void nodeSelected(SourceSelection selection, HiNode node, int i) {

    }

  }

}
