/*
 * Runs an IBuilder in a stand-alone Swing frame, using the parent directory of a given file as the
 * workspace. The constructor builds the toolbar, status bar and a split pane, then loads settings
 * and restores the builder's saved state. Toolbar buttons save and reload settings through the
 * builder's settings panel and start builds on background threads. Builds receive classpaths
 * gathered from every .classpath file under the workspace and a ProgressMonitor for feedback. The
 * builder reports back through runtimeRefreshed, which rebuilds the right-hand tabs on the event
 * dispatch thread. Closing the window saves the builder state and exits the JVM.
 */
package com.miretra.assemblies.plugin.simulator;

import com.miretra.assemblies.plugin.IBuilder;
import com.miretra.assemblies.plugin.IBuilderListener;
import com.miretra.assemblies.plugin.java.JBuilderFactory;
import com.miretra.assemblies.plugin.settings.ISettingsPanel;
import com.miretra.assemblies.plugin.settings.PluginException;
import com.miretra.assemblies.plugin.settings.UserSettings;
import com.miretra.brands.Branding;
import com.miretra.foundation.graph.vol.IRefreshMonitor;
import com.miretra.foundation.layering.runtime.LSRDependency;
import com.miretra.foundation.navigatable.NavigatableItem;
import com.miretra.logging.HeadwayLogger;
import com.miretra.util.ResourceUtil;
import com.miretra.widgets.layering.ILWModelListener;
import com.miretra.widgets.layering.ILWStateListener;
import com.miretra.widgets.DialogUtils;
import com.miretra.widgets.icons.IconLoader;
import com.miretra.widgets.icons.IconFactory;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.ProgressMonitor;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.event.MouseInputAdapter;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

/**
 * <p>
 * Stand-alone frame simulating the plugin. Provides a build progress
 * feedback and a rendering of the built data.
 */
public class PluginSimulator extends JFrame implements IBuilderListener, ILWStateListener, ILWModelListener  {

  /**
   * Its parent directory is the root used for settings, builder state and the .classpath scan.
   */
  File sourceFile = null;
  
  JSplitPane splitPane = null;
  
  JToolBar toolBar = new JToolBar();
  
  /**
   * Loads icons from the /images/ resource path for the frame logo and the tab icons.
   */
  IconFactory imageLoader = null;
  
  JLabel statusLabel = new JLabel();
  
  JComponent problemsTable;
  /**
   * These fields are read by the mouse handlers at click time, so they must hold the table created
   * by the latest refresh.
   */
  JComponent violationsTable;
  JComponent offendersTable;
  JComponent actionsTable;
  JComponent diagramsComponent;

  ISettingsPanel settingsPanel = null;
  
  /**
   * Field initializers run before the constructor body, so the builder already exists, with this
   * frame as its listener, when addSettingsPanel asks it for a panel.
   */
  IBuilder builder = JBuilderFactory.newJBuilder(this);
  
  /**
   * Null when no settings have been loaded or the last load failed; the "Save/load & maybe build"
   * button then always builds.
   */
  UserSettings settings = null;
  
  public PluginSimulator(String rootDirName) throws Exception {
    
  	setTitle(Branding.getBrand().getAppName() + " for Java: Plugin Simulator");
    setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        HeadwayLogger.info("Closing down ...");
        try {
          // A failed save ends the process with exit status 1; otherwise the status is 0.
          builder.saveState(sourceFile.getParent());
        } catch (Exception ex) {
          HeadwayLogger.logStackTrace(ex);
          System.exit(1);
        }
        System.exit(0);
      }
    });

    setSize(1200, 850);
    DialogUtils.centerOnScreen(this);
    getContentPane().setLayout(new BorderLayout());

    // Set logo
    imageLoader = new IconLoader(ResourceUtil.getResourcePath("/images/"));
    setIconImage(imageLoader.getIcon(Branding.getBrand().getSmallLogoPath("java")).toImageIcon(false).getImage());

    // Must be an existing file, not a directory
    sourceFile = new File(rootDirName).getAbsoluteFile();
    // Checked before any settings or state are read, so a bad path stops construction with a
    // FileNotFoundException.
    if(!sourceFile.exists() || sourceFile.isDirectory()) throw new FileNotFoundException(rootDirName);

    // Build the toolbar
    buildToolBar();

    // Build status bar
    JPanel statusPanel = new JPanel();
    statusPanel.add(statusLabel);
    statusLabel.setHorizontalAlignment(SwingConstants.LEADING);
    getContentPane().add(statusPanel, BorderLayout.SOUTH);

    // Add split pane
    splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
    getContentPane().add(splitPane, BorderLayout.CENTER);

    // Add left hand side settings
    addSettingsPanel();

    // Load settings
    loadSettings();
    
    setVisible(true);
    // A proportional divider location needs the pane to have a size, which is why it is set only
    // after the frame is shown.
    splitPane.setDividerLocation(0.33);
    
    // Restore state and show it
    builder.restoreState(sourceFile.getParent());
    // Shows the restored state with the current choice kept, using the same path as a finished
    // build.
    runtimeRefreshed(builder, true);
  }

  /** Opens the simulator on a file in the workspace folder, e.g. its .classpath. */
  public static void main(String[] args) throws Exception {
    // Expects the path of an existing file as the first argument.
    new PluginSimulator(args[0]);
  }

  /**
   * Must run before loadSettings, which reads from the settingsPanel assigned here.
   */
  private void addSettingsPanel() {
    JPanel sp = new JPanel(new BorderLayout());
    settingsPanel = builder.getSettingsPanel();
    settingsPanel.getComponent().setBorder(new TitledBorder("Settings ..."));
    sp.add(settingsPanel.getComponent(), BorderLayout.NORTH);
    splitPane.setLeftComponent(sp);
  }

  /**
   * 
   * @see com.miretra.assemblies.plugin.IBuilderListener#runtimeRefreshed(com.miretra.assemblies.plugin.IBuilder, boolean)
   */
  public void runtimeRefreshed(final IBuilder aBuilder, final boolean keepChoiceInTact) {
    // Rebuild the right hand side on the event dispatch thread
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        JTabbedPane tp = new JTabbedPane();
        if(aBuilder.getNumLayeringModels()>0) {          
          // This local pane shadows the field only inside this block; the call near the end of
          // run() targets the field.
          JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);

          // Add diagrams
          diagramsComponent = aBuilder.getDiagramsComponent(PluginSimulator.this, PluginSimulator.this);
          diagramsComponent.setBorder(new TitledBorder("Architecture Diagrams"));
          splitPane.setLeftComponent(diagramsComponent);

          // Violation breakout
          violationsTable = aBuilder.getViolationsTableComponent(new MouseInputAdapter() {
            public void mouseClicked(MouseEvent e) {
              LSRDependency cv = (LSRDependency) aBuilder.getFirstSelectedItem(violationsTable);
              // Only single and double clicks with a selected dependency update the status; other
              // click counts are ignored.
              if (e.getClickCount() == 2 && cv != null) {
                  setStatus("Double-clicked on: " +cv.toString());
              } else if (e.getClickCount() == 1 && cv != null) {
                  setStatus("Selected: " +cv.toString());
              }
            }
          });

          // Problems breakout
          problemsTable = aBuilder.getProblemsTableComponent(new MouseInputAdapter() {
            public void mouseClicked(MouseEvent e) {
              LSRDependency cv = (LSRDependency) aBuilder.getFirstSelectedItem(problemsTable);
              if (e.getClickCount() == 2 && cv != null) {
                  setStatus("Double-clicked on: " +cv.toString());
              } else if (e.getClickCount() == 1 && cv != null) {
                setStatus("Selected: " +cv.toString());
              }
            }
          });
          
          JTabbedPane breakoutTab = new JTabbedPane();
          breakoutTab.add("Problems", problemsTable);
          breakoutTab.add("Violation Breakout", violationsTable);
          breakoutTab.setIconAt(0, imageLoader.getIcon("overview.gif").toIcon());
          breakoutTab.setIconAt(1, imageLoader.getIcon(Branding.getBrand().getSmallLogoPath("java")).toIcon());
          splitPane.setRightComponent(breakoutTab);

          splitPane.setDividerLocation(0.66);
          tp.add("Diagrams", splitPane);
        } else {
          // No diagrams to show
          diagramsComponent = null;
          violationsTable = null;
          problemsTable = null;
          
          JLabel l = new JLabel("No data to display");
          l.setHorizontalAlignment(SwingConstants.CENTER);
          l.setVerticalAlignment(SwingConstants.CENTER);
          tp.add("Diagrams", l);
        }
        
        // XSO table
        offendersTable = aBuilder.getOffendersTableComponent(new MouseInputAdapter() {
          public void mouseClicked(MouseEvent e) {
            NavigatableItem node = (NavigatableItem) aBuilder.getFirstSelectedItem(offendersTable);
            if (e.getClickCount() == 2 && node != null) {
                setStatus("Double-clicked on: " +node.getPathToNavigateTo() +" [" +node.type +"]");
            } else if (e.getClickCount() == 1 && node != null) {
                setStatus("Selected: " +node.getPathToNavigateTo() +" [" +node.type +"]");
            }
          }
        });
        // The offenders and actions tabs are added whether or not any layering models exist.
        tp.add("XS Offenders", offendersTable);

        actionsTable = aBuilder.getActionsTableComponent(new MouseInputAdapter() {
          public void mouseClicked(MouseEvent e) {
            NavigatableItem node = (NavigatableItem) aBuilder.getFirstSelectedItem(actionsTable);
            if (e.getClickCount() == 2 && node != null) {
                setStatus("Double-clicked on: " +node.getPathToNavigateTo() +" [" +node.type +"]");
            } else if (e.getClickCount() == 1 && node != null) {
                setStatus("Selected: " +node.getPathToNavigateTo() +" [" +node.type +"]");
            }
          }
        });
        tp.add("Actions", actionsTable);
        
        // Called after all components are created, telling the builder whether the diagram views
        // exist.
        aBuilder.refreshGUIComponents(aBuilder.getNumLayeringModels()>0, keepChoiceInTact);

        // Each refresh replaces the whole right-hand side with a new tabbed pane.
        splitPane.setRightComponent(tp);
        splitPane.validate();
        splitPane.repaint();
      }
    });
  }

  /**
   * Restores settings from the workspace directory; a PluginException is shown in the status bar
   * and leaves settings null.
   */
  void loadSettings() {
    try {
      settings = settingsPanel.restoreSettings(sourceFile.getParentFile().getAbsolutePath());
    } catch (PluginException pEx) {
      setStatus(pEx.getMessage());
      settings = null;
    }
  }

  void saveSettings() {
    try {
      settingsPanel.saveSettings(sourceFile.getParentFile().getAbsolutePath());
    } catch (PluginException pEx) {
      setStatus(pEx.getMessage());
    }
  }

  /**
   * Runs the build on a separate thread.
   */
  private void startBuild(final boolean isRefresh) {
    // Each call starts a new thread with the current settings; builds receive the output folders
    // as the first classpath and output folders plus libraries as the second.
    Thread buildThread = new Thread(new Runnable() {
      public void run() {
        builder.build(settings, buildClasspath(1), buildClasspath(3), isRefresh, new BuildProgress());
      }
    });

    buildThread.start();
  }


  public void diagramItemDoubleClicked(JComponent diagramClicked, List path, Object item, boolean controlDown) {}

  public void diagramItemSelected(JComponent diagramClicked, List selectionPath) {}
  
  public void diagramItemHighlighted(Object node) {
    // A null node clears the status to an empty string.
    setStatus(node!=null ? node.toString() : "");
  }

  public void renameCell(Object obj) {}
  
  public void refreshHit(JComponent diagramClicked) {
    // Rebuilds as a refresh without reloading settings from the panel.
    startBuild(true);
  }

  public void selectedDiagramChanged(JComponent diagramClicked, List diagramPath, List selectedCells) {
  }

  public void selectedDiagramLayoutChanged(List oldPath, List newPath) {
   }
  
  private void buildToolBar() {
  	toolBar.setFloatable(false);
  	toolBar.setOpaque(false);
  	toolBar.setBorder(null);

    JButton loadButton = new JButton("Load");
    loadButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        loadSettings();
      }
    });
    toolBar.addSeparator();
    toolBar.add(loadButton);

    JButton saveLoadButton = new JButton("Save/load");
    saveLoadButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        saveSettings();
        loadSettings();
      }
    });
    toolBar.addSeparator();
    toolBar.add(saveLoadButton);

    JButton slbbButton = new JButton("Save/load & maybe build");
    slbbButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // The comparison is made before saving and reloading, because afterwards the loaded
        // settings would match the panel and no change would be seen.
        boolean mustCompile = (settings!=null) ? settings.isDifferent(settingsPanel.getSettings()) : true;
        saveSettings();
        loadSettings();
        
        if(mustCompile)
          startBuild(false);
        else {
          setStatus("Nothing has changed");
        }
      }
    });
    toolBar.addSeparator();
    toolBar.add(slbbButton);

    JButton defaultButton = new JButton("Default");
    defaultButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Resets only the panel; nothing is saved or loaded until another button is used.
        settingsPanel.setToSettings(null);
      }
    });
    toolBar.addSeparator();
    toolBar.add(defaultButton);

    JButton buildButton = new JButton("Build");
    buildButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        loadSettings();
        startBuild(false);
      }
    });
    toolBar.addSeparator();
    toolBar.add(buildButton);
    getContentPane().add(toolBar, BorderLayout.NORTH);
  }

  void setStatus(String status) {
    // Null becomes three spaces rather than empty text, so the label still has text to take up
    // space.
    if(status!=null)
      statusLabel.setText(status);
    else
      statusLabel.setText("   ");
  }

  /**
   * Returns every matching entry, each followed by File.pathSeparator, so a non-empty result ends
   * with a separator; an empty string means no entries were found.
   */
  String buildClasspath(int targetKind) {
    StringBuffer ret = new StringBuffer();

    collectClasspath(sourceFile.getParentFile(), targetKind, ret);
    return ret.toString();
  }

  /**
   * Appends this directory's .classpath entries before descending depth-first into subdirectories,
   * in the order listFiles returns them.
   */
  void collectClasspath(File dir, int targetKind, StringBuffer ret) {
    File dotClasspath = new File(dir, ".classpath");
    if(dotClasspath.exists()) ret.append(parseClasspath(dotClasspath, targetKind));

    File[] children = dir.listFiles();
    for (int i = 0; i < children.length; i++)
      if (children[i].isDirectory()) collectClasspath(children[i], targetKind, ret);
  }

  /**
   * Target kinds: 1 output folders, 2 source folders, 3 output folders and libraries.
   */
  String parseClasspath(File dotClasspath, int targetKind) {
    // Parses the file with JDOM; output and src paths are resolved against the .classpath file's
    // directory, while lib paths are copied as written. For example, /ws/app/.classpath with an
    // output entry "bin" and a lib entry "lib/a.jar" yields "/ws/app/bin:lib/a.jar:" for kind 3
    // where the path separator is a colon.
    SAXBuilder bwb = new SAXBuilder();
    // Don't resolve external entities or DTDs
    bwb.setFeature("http://xml.org/sax/features/external-general-entities", false);
    bwb.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    bwb.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);

    Document d;
    try {
      d = bwb.build(dotClasspath);
    } catch (Exception e) {
      // A parse failure aborts the whole scan as a RuntimeException thrown on the calling thread.
      throw new RuntimeException(e);
    }
    
    Element cpe = d.getRootElement();
    
    StringBuffer ret = new StringBuffer();
    @SuppressWarnings("unchecked")
	List<Element> children = cpe.getChildren();
    
    // Entries whose kind is neither output, src nor lib are skipped.
    for (Element child : children) {
    	if (child.getAttributeValue("kind").equals("output")) {
        if (targetKind == 1 || targetKind == 3)
          ret.append(dotClasspath.getParentFile().getAbsolutePath() + "/" + child.getAttributeValue("path")).append(File.pathSeparator);
    	}
    	else if (child.getAttributeValue("kind").equals("src")) {
        if (targetKind == 2)
          ret.append(dotClasspath.getParentFile().getAbsolutePath() + "/" + child.getAttributeValue("path")).append(File.pathSeparator);
    	}
    	else if (child.getAttributeValue("kind").equals("lib")) {
        if (targetKind == 3)
          ret.append(child.getAttributeValue("path")).append(File.pathSeparator);
    	}
    }
    
    return ret.toString();
  }

  /**
   * Adapts Swing's ProgressMonitor to the builder's refresh monitor; it starts with an empty range
   * of 0 to 0 until show supplies the item count.
   */
  class BuildProgress extends ProgressMonitor implements IRefreshMonitor {
    public BuildProgress() {
      super(PluginSimulator.this, "Initializing ...", Branding.getBrand().getAppName(), 0, 0);
    }

    public void show(int max) {
      super.setMinimum(0);
      super.setMaximum(max);
      super.setNote("Parsing (" + max +" items) ...");
      // Zero delays make the monitor appear on the first setProgress call after show, instead of
      // waiting to estimate the duration.
      super.setMillisToDecideToPopup(0);
      super.setMillisToPopup(0);
    }

    public void setProgress(int progress) {
      super.setProgress(progress);
    }

    public boolean isCanceled() {
      return super.isCanceled();
    }

    public void close() {
      super.close();
    }
  }
}
