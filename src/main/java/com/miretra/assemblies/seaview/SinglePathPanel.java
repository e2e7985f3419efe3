/*
 * Provides the first page of a project wizard: a file chooser with its own buttons hidden, whose
 * selection mode and filter come from the owning factory. Any chooser property change calls
 * refreshState, so the wizard re-reads getIncompleteReason while the user browses. onEnter fills
 * the chooser from the settings' first path, or failing that from the "last-directory" entry in
 * the dialog context. isValidFor writes the chosen absolute path back into the settings and stores
 * its parent directory under that same key for the next time the panel opens.
 */
package com.miretra.assemblies.seaview;

import com.miretra.logging.HeadwayLogger;
import com.miretra.util.prefs.DialogContext;
import com.miretra.widgets.wizard.WizardPanel;

import java.awt.BorderLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

public class SinglePathPanel extends WizardPanel {

  private final SimpleProjectFactory factory;
  protected final JFileChooser fileChooser;

  public SinglePathPanel(SimpleProjectFactory factory) {
    this.factory = factory;
    setLayout(new BorderLayout());
    setBorder(null);

    fileChooser = new JFileChooser();
    fileChooser.setControlButtonsAreShown(false);
    fileChooser.setFileSelectionMode(factory.getSelectionMode());
    FileFilter filter = factory.getFileFilter();
    if (filter != null) {
      // Whatever filter is first in the chooser's list is removed before the factory's filter is
      // added, so the factory's filter is offered in its place.
      fileChooser.removeChoosableFileFilter(
          fileChooser.getChoosableFileFilters()[0]
      );
      fileChooser.addChoosableFileFilter(filter);
    }
    add(fileChooser, BorderLayout.CENTER);

    fileChooser.addPropertyChangeListener(
        new PropertyChangeListener() {
          public void propertyChange(PropertyChangeEvent evt) {
            refreshState();
          }
        }
    );
  }

  @Override
  public String getTitle() {
    return factory.getDescription();
  }

  @Override
  public String getDescription() {
    return factory.getLongDescription();
  }

  @Override
  public String getIncompleteReason() {
    String msg = "Please select a valid file";
    File file = fileChooser.getSelectedFile();
    // A null return means the page is complete. The selection must exist on disk and match the
    // mode: a directory only under DIRECTORIES_ONLY, a plain file under any other mode. For
    // example, a file chosen under DIRECTORIES_ONLY keeps the message.
    if (file != null && file.exists()) {
      if (file.isDirectory() && factory.getSelectionMode() == JFileChooser.DIRECTORIES_ONLY) {
        msg = null;
      } else if (file.isFile() && factory.getSelectionMode() != JFileChooser.DIRECTORIES_ONLY) {
        msg = null;
      }
    }
    return msg;
  }

  @Override
  public void onEnter(Object dataModel) {
    // seed the file chooser from the previous location(s)
    boolean seeded = false;

    // try a direct seed first
    String seedPath = ((PathSettings) dataModel).getFirstPath();
    // The context fallback runs only when there is no first path or when setting it threw.
    if (seedPath != null) {
      try {
        File seedFile = new File(seedPath);
        fileChooser.setSelectedFile(seedFile);
        seeded = true;
      } catch (Exception e) {
        // too bad, couldn't set from direct path
      }
    }

    // if not set from direct path, try the dialog context
    if (!seeded) {
      DialogContext context = getContext();
      if (context != null) {
        try {
          // Any failure here, such as a missing section or property, is caught and leaves the
          // chooser on its default directory.
          File seedDir = new File(context.getSection("project-paths").getProperty("last-directory"));
          fileChooser.setCurrentDirectory(seedDir);
        } catch (Exception e) {
          // ignore; leave the chooser's default directory
        }
      }
    }
  }

  @Override
  public boolean isValidFor(Object dataModel) {
    File selFile = fileChooser.getSelectedFile();
    if (selFile != null) {
      ((PathSettings) dataModel).setSinglePath(selFile.getAbsolutePath());

      // record for future, as long as we're in a dialog with a context so as to store this info somewhere
      DialogContext context = getContext();
      if (context != null) {
        context.getSection("project-paths").setProperty("last-directory", selFile.getParent());
      }

      return true;
    } else {
      HeadwayLogger.info("[SinglePathPanel] commitTo invoked but no selected file");
      return false;
    }
  }

}
