/*
 * A wizard step that lets the user pick a directory, scans it in the background for Eclipse
 * projects through EclipseWorkspace, and lists them in a table where each row can be enabled or
 * disabled. A scan starts from setData when the step is entered, from Browse or a click in the
 * path field, and from Refresh. Each scan runs on its own thread and hands table updates back to
 * the Swing event thread. Every table model change calls refreshState. On leaving, the enabled
 * paths and the chosen directory are written into the JavaProjectSettings.
 */
package com.miretra.assemblies.seaview.java;

import com.miretra.build.graph.ClasspathKind;
import com.miretra.logging.HeadwayLogger;
import com.miretra.project.eclipse.EclipseWorkspace;
import com.miretra.project.eclipse.ProjectSource;
import com.miretra.widgets.filechooser.FileChooserFactory;
import com.miretra.widgets.filechooser.RecentFileChooser;
import com.miretra.widgets.panels.ButtonBarBuilder;
import com.miretra.widgets.wizard.WizardPanel;

import java.awt.BorderLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.filechooser.FileFilter;

/**
 * Panel that asks user to select a parent folder for Eclipse workspace and
 * then scans this folder and locates .classpath files. Data is then loaded
 * into JavaProjectSettings. This class uses EclipseWorkspace and
 * ProjectSource classes for most its work.
 *
 */
public class EclipseProjectsPanel extends WizardPanel implements ActionListener {

    public EclipseProjectsPanel() {
        this(false);
    }


    /**
     * Lays out the path row and header above the scrolling project table, with the select,
     * deselect and refresh buttons on the right. The chooser is limited by the directory-only
     * filter.
     */
    public EclipseProjectsPanel(boolean out) {
        super(out);

        Box b = Box.createVerticalBox();
        addRow(b, new Object[]{pathField, null, Box.createHorizontalStrut(4), null, browseButton}, 8);
        addRow(b, new Object[]{headerLabel}, 8);

        setLayout(new BorderLayout());
        browseButton.addActionListener(this);

        // Any click in the path field opens the same chooser as Browse. It passes a null event,
        // which actionPerformed never reads.
        pathField.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent event) {
                actionPerformed(null);
            }
        });

        add(b, BorderLayout.PAGE_START);
        projectTable.changeSelection(0, 0, false, false);
        add(new JScrollPane(projectTable), BorderLayout.CENTER);

        workspaceModel = new EclipseWorkspace();
        workspaceChooser = FileChooserFactory.getInstance().createChooser("eclipse-workspace");
        workspaceChooser.addFilter(workspaceFilter);
        JButton[] buttons = {new JButton(new SelectAllAction()),
                new JButton(new DeselectAllAction()),
                new JButton(new RefreshAction())
        };
        add(ButtonBarBuilder.build(buttons), BorderLayout.LINE_END);
        // Fires on single row toggles as well as on whole-table updates, including those from
        // select all and deselect all.
        tableModel.addTableModelListener(new TableModelListener() {
            public void tableChanged(TableModelEvent event) {
                refreshState();
            }

        });
    }

    @Override
    public String getTitle() {
        return "Bytecode Location - " + ClasspathKind.ECLIPSE_WORKSPACE.getDisplayName();
    }

    @Override
    public String getDescription() {
        return "Specify the folder to recursively search for Eclipse .classpath project files.<br><br>" +
                "For greater control of bytecode selection use the Classpath project type." ;
    }


    @Override
    public void onEnter(Object o) {
        setData(o);
    }

    /**
     * Restores the step from saved settings. The root directory is loaded on parseThread, and then
     * the code decides which projects are enabled. The enabled paths are stored back in the
     * settings before the table and path field are refreshed on the event thread.
     */
    @Override
    public void setData(Object o) {
        final JavaProjectSettings settings = (JavaProjectSettings) o;

        try {
            workspaceDir = new File(settings.getRootFile());
            parseThread = new Thread(new Runnable() {
                public void run() {
                    try {
                        workspaceModel.load(workspaceDir);
                        // When there is an exclusion list, only the named projects are disabled,
                        // and the rest keep whatever state load gave them.
                        List excludedProjects = settings.getExcludedProjects();
                        if (excludedProjects != null) {
                            for(String proj : (List<String>)excludedProjects) {
                                workspaceModel.disableProject(proj);
                            }
                        } else {
                            // Without exclusions, every project is disabled first and then
                            // re-enabled by exact path match. For example, a classpath entry whose
                            // string is /ws/app/bin enables only the project whose path is exactly
                            // that string, and the inner break stops at the first match.
                            int size = settings.getClasspath().size();
                            for (ProjectSource ps : (List<ProjectSource>)workspaceModel.getProjects()) {
                                ps.setEnabled(false);
                            }
                            for (int i = 0; i < size; i++) {
                                for (ProjectSource ps : (List<ProjectSource>)workspaceModel.getProjects()) {
                                    if (ps.path.equals(settings.getClasspath().get(i).toString())) {
                                        ps.setEnabled(true);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    catch(Exception e) {
                        // The exception is rethrown unchecked, which ends this worker thread
                        // before the settings, table and path field are updated.
                        e.printStackTrace();
                        throw new RuntimeException(e);
                    }
                    settings.setAssociate(workspaceModel.getEnabledPaths());
                    tableModel.setRows(workspaceModel.getProjects());
                    // Swing components are touched only on the event thread. Column 0 is pinned at
                    // 32 pixels wide.
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            projectTable.setModel(tableModel);
                            projectTable.getColumnModel().getColumn(0).setPreferredWidth(32);
                            projectTable.getColumnModel().getColumn(0).setMaxWidth(32);
                            pathField.setText(settings.getRootFile());
                        }
                    });
                }
            });
            parseThread.start();
        }
        catch(Exception e) {
        }
    }

    /**
     * Checked in order: a running entry scan blocks first, then an empty set of enabled paths, and
     * null means the step may be left. Scans started by Browse or Refresh do not set parseThread,
     * so they are not tracked here.
     */
    @Override
    public String getIncompleteReason() {
        if(parseThread != null && parseThread.isAlive()) {
            return "Parsing in progress.";
        } else if(workspaceModel.getEnabledPaths().getEntries().length < 1)  {
            return "Please select a valid workspace";
        } else {
            return null;
        }
    }

    /**
     * Rejects the step when nothing is enabled. Otherwise it copies the enabled paths and the
     * absolute workspace path into the settings, but only when the settings' project type is the
     * Eclipse workspace kind.
     */
    @Override
    public boolean isValidFor(Object o) {
        JavaProjectSettings settings = (JavaProjectSettings) o;
        if(workspaceModel.getEnabledPaths().getEntries().length < 1) {
            return false;
        }
        if(settings.getProjectType().equals(ClasspathKind.ECLIPSE_WORKSPACE.getKey())) {
            settings.setAssociate(workspaceModel.getEnabledPaths());
            settings.setRootFile(workspaceDir.getAbsolutePath());
        }
        return workspaceModel.getEnabledPaths().getEntries().length > 0;
    }

    /**
     * If the chooser yields no file, workspaceDir becomes null, the table is left as it was, and
     * Refresh then does nothing. A chosen directory empties the table before the rescan.
     */
    public void actionPerformed(ActionEvent e) {
        workspaceChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        workspaceChooser.chooseFiles(this, "Select workspace directory");
        workspaceDir = workspaceChooser.getSelectedFile();
        if(workspaceDir != null) {
            pathField.setText(workspaceDir.getAbsolutePath());
            tableModel.setRows(null);
            projectTable.setModel(tableModel);
            scanWorkspace();
        }
    }

    /**
     * Reloads workspaceModel from workspaceDir on a new thread, marking the dialog's progress
     * indicator busy around the load when one exists. Afterwards the table is refilled on the
     * event thread. A message then reports either a failed load or a directory with no enabled
     * paths.
     */
    private void scanWorkspace() {
        projects.clear();
        new Thread(new Runnable() {
            public void run() {
                try {
                    if(dialog.getProgress() != null) {
                        dialog.getProgress().setBusy(true);
                    }
                    workspaceModel.load(workspaceDir);
                }
                catch(Exception ex) {
                    HeadwayLogger.logStackTrace(ex);
                    // Setting workspaceDir to null is how a load failure reaches the checks below.
                    // It also makes Refresh a no-op until a new directory is chosen.
                    workspaceDir = null;
                } finally {
                    if(dialog.getProgress() != null) {
                        dialog.getProgress().setBusy(false);
                    }
                }
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        tableModel.setRows(workspaceModel.getProjects());
                        projectTable.setModel(tableModel);
                        projectTable.getColumnModel().getColumn(0).setPreferredWidth(32);
                        projectTable.getColumnModel().getColumn(0).setMaxWidth(32);
                    }
                });
                refreshState();
                if(workspaceDir == null) {
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            JOptionPane.showMessageDialog(
                                    EclipseProjectsPanel.this, "Selected file doesn't seem to be a valid directory. Please try again.",
                                    "Workspace Error", JOptionPane.ERROR_MESSAGE);
                        }
                    });
                } else if(workspaceModel.getEnabledPaths().size() == 0) {
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            JOptionPane.showMessageDialog(
                                    EclipseProjectsPanel.this,
                                    "No targets found in this directory. Has this workspace been built yet?",
                                    "Workspace Warning", JOptionPane.INFORMATION_MESSAGE);
                        }
                    });
                }
            }
        }).start();
    }

    private JButton browseButton = new JButton("Browse");
    private JLabel headerLabel = new JLabel("<html><b>The following Eclipse projects were found in the "+
                                                    "specified directory.</b></html>");


    private JTextField pathField = new JTextField();
    /**
     * The tooltip shows the value of the cell one column to the right of the hovered cell, so
     * hovering column 0 shows column 1's text. Hovering the last column finds no column to its
     * right and yields no tooltip.
     */
    private JTable projectTable = new JTable() {
        @Override
        public String getToolTipText(MouseEvent event) {
            String toolTip = null;
            try {
                java.awt.Point p = event.getPoint();
                toolTip = getValueAt(rowAtPoint(p), columnAtPoint(p) + 1).toString();
            }
            catch(RuntimeException ex) {
                //  no tooltip when the mouse is not over a valid cell
            }
            return toolTip;
        }
    };

    private RecentFileChooser workspaceChooser;
    private static final WorkspaceFileFilter workspaceFilter = new WorkspaceFileFilter();

    /**
     * Shared between the event thread and the scan threads. It is set by the chooser or from the
     * settings, and it is null after a failed load.
     */
    private File workspaceDir;
    private EclipseWorkspace workspaceModel;
    private ClasspathTableModel tableModel = new ClasspathTableModel(null);
    private List projects = new ArrayList();
    /**
     * Holds only the scan started from setData, so getIncompleteReason can tell while that scan is
     * still running.
     */
    private Thread parseThread;

    /**
     * Lets the chooser list only directories and rejects every plain file.
     */
    static class WorkspaceFileFilter extends FileFilter {
        @Override
        public boolean accept(File f) {
            if(f.isDirectory()) {
                return true;
            }
            return false;
        }

        @Override
        public String getDescription() {
            return "Workspace";
        }
    }


    class SelectAllAction extends AbstractAction {
        public SelectAllAction() {
            super("Select all");
        }

        /**
         * Does nothing on an empty project list. Otherwise it enables every project and fires a
         * full data change, which also triggers refreshState through the model listener.
         */
        public void actionPerformed(ActionEvent ev) {
            if(workspaceModel.getProjects().size() > 0) {
                for(ProjectSource ps : (List<ProjectSource>)workspaceModel.getProjects()) {
                    ps.setEnabled(true);
                }
                tableModel.fireTableDataChanged();
            }
        }
    }

    class DeselectAllAction extends AbstractAction {
        public DeselectAllAction() {
            super("Deselect all");
        }

        public void actionPerformed(ActionEvent ev) {
            if(workspaceModel.getProjects().size() > 0) {
                for(ProjectSource ps : (List<ProjectSource>)workspaceModel.getProjects()) {
                    ps.setEnabled(false);
                }
                tableModel.fireTableDataChanged();
            }
        }
    }

    class RefreshAction extends AbstractAction {
        public RefreshAction() {
            super("Refresh");
        }

        public void actionPerformed(ActionEvent ev) {
            // Rescans the last chosen directory. There is nothing to rescan before a directory is
            // chosen or after a failed load.
            if(workspaceDir != null) {
                scanWorkspace();
            }
        }
    }


}
