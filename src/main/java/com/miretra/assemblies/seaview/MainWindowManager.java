/*
 * Builds and runs the main application frame. The constructor first works out which features the
 * language pack offers, then builds the menu bar and toolbar from actions looked up by id in the
 * action registry. It lays out the perspective panel, status bar and optional perspective
 * selector, and hands the current perspective and its controller to the application context. The
 * rest of the menus, toolbar items and help entries depend on four things: whether XB
 * reading/writing and transformations exist, the branding flags, and whether a source viewer
 * action is registered. After setup the manager listens for project and status events and rebuilds
 * the frame title each time. A recent-projects list is then attached to the first menu.
 */
package com.miretra.assemblies.seaview;

import com.miretra.brands.Branding;
import com.miretra.seaview.ProjectModel;
import com.miretra.seaview.Snapshot;
import com.miretra.seaview.SnapshotItem;
import com.miretra.seaview.browser.ApplicationContext;
import com.miretra.seaview.browser.ProjectListener;
import com.miretra.seaview.browser.windowlets.ActionRegistry;
import com.miretra.seaview.browser.windowlets.StatusBar;
import com.miretra.seaview.browser.windowlets.codemap.CodemapToolbar;
import com.miretra.util.Resources;
import com.miretra.util.status.Status;
import com.miretra.util.status.StatusListener;
import com.miretra.widgets.RecentItemsMenu;
import com.miretra.widgets.actions.RadioGroup;
import com.miretra.widgets.actions.ToggleAction;
import com.miretra.widgets.actions.WidgetFactory;
import com.miretra.widgets.busy.DialogHelper;
import com.miretra.widgets.perspective.Perspective;

import java.awt.BorderLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ResourceBundle;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;

public class MainWindowManager implements ProjectListener, StatusListener {

  /**
   * Application context supplying the shell, environment, source viewer, current project and
   * compared snapshot.
   */
  private final ApplicationContext browser;

  private final JFrame frame;
  private final PerspectivePane owner;

  /**
   * Registry of actions fetched by id; getAction(id, false) is used for optional actions and its
   * result is checked for null.
   */
  private final ActionRegistry windowlets;

  /**
   * Computed once in the constructor before buildMenuBar and buildToolBar run, since both branch
   * on them.
   */
  private final boolean xbAvailable, transformationsAvailable;

  /**
   * Supplies the menu titles and labels for the *Text keys below.
   */
  private ResourceBundle bundle = Resources.getBundle(getClass(), "MainWindowMgr");

  // -----------------------------------------------------------------------

  public static final String fileMenuText = "filemenu.text";
  /**
   * Keys resolved through bundle; the Tools menu title is the literal "Tools" and does not go
   * through bundle.
   */
  public static final String modelMenuText = "modelmenu.text";
  public static final String viewMenuText = "viewmenu.text";
  public static final String editMenuText = "editemenu.text";
  public static final String sourceMenuText = "sourcemenu.text";
  public static final String navigateMenuText = "navigatemenu.text";
  public static final String tagMenuText = "tagmenu.text";
  public static final String toolsMenuText = "toolsmenu.text";
  public static final String helpMenuText = "helpmenu.text";
  /**
   * Its bundle text is appended, after a space, to each perspective name in the View menu.
   */
  private static final String perspectiveText = "perspective.text";
  /**
   * Label for the Source menu toggle; the toolbar toggle uses a literal label instead.
   */
  public static final String showSourceViewerText = "show.source.viewer.text";

  // -----------------------------------------------------------------------

  public MainWindowManager(ApplicationContext browser, PerspectivePane owner) {
    // Steps run in order: fields, then the menu bar, toolbar and content pane, then perspective
    // wiring, listener registration, and last the project switch entries, which need the finished
    // menu bar.
    this.browser = browser;
    this.owner = owner;

    // Casts the environment's action object, so the environment must supply an ActionRegistry.
    this.windowlets = (ActionRegistry) browser.getEnvironment().getActions();

    frame = browser.getShell().getFrame();

    // When no XB reader/writer exists, "open_local" replaces "open", and the associate, compare,
    // publish and repository-new entries are left out.
    xbAvailable = browser.getEnvironment().getLanguagePack().getXBReaderWriter() != null;
    transformationsAvailable = browser.getEnvironment().getLanguagePack().getTransformationsFactory() != null;

    // intercept the window closing event
    frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
    // Closing the window is routed to the "exit" action; because the default close operation does
    // nothing, the frame stays open unless that action closes it.
    frame.addWindowListener(new WindowAdapter() {
      @Override
      public void windowClosing(WindowEvent e) {
        windowlets.getAction("exit").perform();
      } // windowClosing
    });

    // Must run before the constructor's last step, which takes menu 0 of this bar as the file
    // menu.
    frame.setJMenuBar(buildMenuBar());

    // set the app icon ...
    String imagePath = browser.getShell().getProductInfo().getIconPath();
    // The icon is set only when the product info supplies a path; otherwise the platform default
    // stays.
    if (imagePath != null) {
      frame.setIconImage(browser.getShell().getImageCache().lookup(imagePath).toIcon(false)
          .getImage());
    }

    // toolbar ...
    JToolBar toolbar = buildToolBar();
    // Zero insets so the toolbar sits flush against the content edges.
    toolbar.setBorder(new EmptyBorder(new Insets(0, 0, 0, 0)));

    // the center area ...
    JPanel centre = new JPanel(new BorderLayout());
    // The perspective panel fills the centre and the status bar sits below it.
    centre.add(owner.perspectives.getPanel(), BorderLayout.CENTER);
    centre.add(new StatusBar(browser), BorderLayout.SOUTH);

    // our top-level panel
    JPanel content = new JPanel(new BorderLayout());
    content.add(toolbar, BorderLayout.NORTH);
    content.add(centre, BorderLayout.CENTER);
    // The selector is shown only for more than one perspective with the selector visible; the same
    // test gates the View menu in buildMenuBar.
    if (owner.perspectives.getPerspectiveCount() > 1 && owner.perspectives.isSelectorVisible()) {
      content.add(owner.perspectives.getPanel().getSelector(), BorderLayout.WEST);
    }

    frame.setContentPane(content);

    // hook up ...
    owner.perspectives.getPanel().attach(browser);
    // Read after attach, so the context gets the panel's current perspective, along with that
    // perspective's controller.
    Perspective perspective = owner.perspectives.getPanel()
        .getCurrentPerspective();
    browser.setPerspective(null, perspective);
    browser.setController(perspective.getController());

    // listen for project and status changes
    browser.addProjectListener(this);
    // With both listeners registered, any project or status event below refreshes the title.
    browser.addStatusListener(this);

    // The frame is given to the job manager as its blocked container.
    browser.getJobManager().setBlockedContainer(frame);

    // Registers the frame with the shell.
    browser.getShell().register(frame);

    // project switching entries in the file menu
    JMenu projMenu = frame.getJMenuBar().getMenu(0);
    // Menu 0 is the File menu because it is added first, before the language pack's menus; 5 is
    // passed through as the persistence index.
    new ProjectSwitchMenu(projMenu, 5);

  }

  // -----------------------------------------------------------------------

  private JMenuBar buildMenuBar() {

    // Menus are added in order: File, then any menus the language pack's project factory adds,
    // then Model, View (optional), Source (optional), Navigate (only without codemap), Tag, Tools
    // and Help.
    JMenuBar menuBar = new JMenuBar();

    WidgetFactory factory = browser.getShell().getWidgetFactory();

    // -- file menu ---------------------------------

    JMenu fileMenu = factory.addMenu(menuBar, bundle.getString(fileMenuText), 'F');

    // The shortcut uses the platform menu modifier, e.g. Ctrl+N on Windows and Cmd+N on macOS.
    factory.addItem(fileMenu, windowlets.getAction("new"), 'N', KeyStroke
        .getKeyStroke(KeyEvent.VK_N, Toolkit.getDefaultToolkit()
            .getMenuShortcutKeyMask()));

    // Both open variants take mnemonic O and the modifier+O shortcut, so exactly one is ever
    // present.
    if (xbAvailable) {

      factory.addItem(fileMenu, windowlets.getAction("open"), 'O', KeyStroke
          .getKeyStroke(KeyEvent.VK_O, Toolkit.getDefaultToolkit()
              .getMenuShortcutKeyMask()));

    } else {

      factory.addItem(fileMenu, windowlets.getAction("open_local"), 'O', KeyStroke
          .getKeyStroke(KeyEvent.VK_O, Toolkit.getDefaultToolkit()
              .getMenuShortcutKeyMask()));

    }

    factory.addItem(fileMenu, windowlets.getAction("save"), 'S', KeyStroke
        .getKeyStroke(KeyEvent.VK_S, Toolkit.getDefaultToolkit()
            .getMenuShortcutKeyMask()));

    factory.addItem(fileMenu, windowlets.getAction("save_as"), 'A');

    factory.addItem(fileMenu, windowlets.getAction("close"), 'W', KeyStroke
        .getKeyStroke(KeyEvent.VK_W, Toolkit.getDefaultToolkit()
            .getMenuShortcutKeyMask()));

    fileMenu.addSeparator();

    factory.addItem(fileMenu, windowlets.getAction("exit"), 'Q');

    // The language pack's project factory can insert its own menus here, between File and Model.
    browser.getEnvironment().getLanguagePack()
        .getProjectFactory().addMenus(menuBar, factory,
            browser.getShell().getActionFactory());

    // -- model menu --------------------------------

    JMenu modelMenu = factory.addMenu(menuBar, bundle.getString(modelMenuText), 'M');

    // F4 opens properties; transformations, when present, take modifier+F4.
    factory.addItem(modelMenu, windowlets.getAction("props"), 'P',
        KeyStroke.getKeyStroke(KeyEvent.VK_F4, 0));

    if (transformationsAvailable) {
      factory.addItem(modelMenu, windowlets.getAction("transformations"), 'T',
          KeyStroke.getKeyStroke(KeyEvent.VK_F4, Toolkit.getDefaultToolkit()
              .getMenuShortcutKeyMask()));
    }

    factory.addItem(modelMenu, windowlets.getAction("refresh"), 'R', KeyStroke
        .getKeyStroke(KeyEvent.VK_F5, 0));

    // The repository-related Model items are added only with XB support, each group split by a
    // separator.
    if (xbAvailable) {

      modelMenu.addSeparator();

      factory.addItem(modelMenu, windowlets.getAction("associate"), 'A', null);

      modelMenu.addSeparator();

      factory.addItem(modelMenu, windowlets.getAction("compare"), 'C', null);
      factory.addItem(modelMenu, windowlets.getAction("clear-compare"), 'L', null);

      modelMenu.addSeparator();

      factory.addItem(modelMenu, windowlets.getAction("publish"), 'B', null);

    }

    // -- perspectives menu ------------------------

    if (owner.perspectives.getPerspectiveCount() > 1 && owner.perspectives.isSelectorVisible()) {
      // View menu of perspective radio items, gated exactly like the selector panel in the
      // constructor.
      JMenu perspMenu = factory.addMenu(menuBar, bundle.getString(viewMenuText), 'P');
      addPerspectiveItems(perspMenu, factory, owner.perspectives.getPanel().getSelectionGroup(),
          " " + bundle.getString(perspectiveText));
    }

    // -- source menu -------------------------------

    if (windowlets.getAction("src_viewer", false) != null) {

      // The Source menu exists only when a "src_viewer" action is registered.
      JMenu sourceMenu = factory.addMenu(menuBar, bundle.getString(sourceMenuText), 'S');

      // The toggle shares the source viewer's visibility model, so the menu item and the toolbar
      // toggle show the same state.
      ToggleAction showSrcAct = browser.getShell().getActionFactory().createToggleAction(
              bundle.getString(showSourceViewerText),
          browser.getEnvironment().getLanguagePack().getViewSourceIconPath()
      );
      showSrcAct.setModel(browser.getSourceViewer().getVisibilityModel());
      JCheckBoxMenuItem mi = factory.addCheckBoxItem(sourceMenu, showSrcAct);
      browser.getSourceViewer().getVisibilityModel().addButton(mi);

      // perspectives ...
      RadioGroup persp = browser.getSourceViewer().getViewGroup();
      // View-group radio items are added only when the source viewer defines at least one, with no
      // name suffix.
      if (persp.getCount() > 0) {
        sourceMenu.addSeparator();
        addPerspectiveItems(sourceMenu, factory, persp, "");
      }

      // Needs both the registered action and branding support for an external source viewer.
      if (windowlets.getAction("src_cmdline_config", false) != null && Branding.getBrand().externalSourceViewerAvailable()) {
        sourceMenu.addSeparator();
        factory.addActionItem(sourceMenu, windowlets.getAction("src_cmdline_config"));
      }
    }

    // -- navigate menu -----------------------------

    if (!Branding.getBrand().isCodemapEnabled()) {
      // Navigation is offered only when codemap is disabled, bound to Shift+Alt with Up, Left and
      // Right.
      JMenu navMenu = factory.addMenu(menuBar, bundle.getString(navigateMenuText), 'N');

      factory.addItem(navMenu, windowlets.getAction("up"), 'P', KeyStroke
              .getKeyStroke(KeyEvent.VK_UP, InputEvent.SHIFT_MASK | InputEvent.ALT_MASK));
      factory.addItem(navMenu, windowlets.getAction("back"), 'B', KeyStroke
              .getKeyStroke(KeyEvent.VK_LEFT, InputEvent.SHIFT_MASK | InputEvent.ALT_MASK));
      factory.addItem(navMenu, windowlets.getAction("forward"), 'F', KeyStroke
              .getKeyStroke(KeyEvent.VK_RIGHT, InputEvent.SHIFT_MASK | InputEvent.ALT_MASK));
    }

    // -- tag menu ----------------------------------

    JMenu tagMenu = factory.addMenu(menuBar, bundle.getString(tagMenuText), 'T');

    // The first three tag actions always appear; the rest depend on the codemap flag, which is
    // either true or false, so exactly one of the two blocks below runs.
    factory.addItem(tagMenu, windowlets.getAction("tag-contents"), 'T', null);
    factory.addItem(tagMenu, windowlets.getAction("untag-contents"), 'U', null);
    factory.addItem(tagMenu, windowlets.getAction("tag-clear"), 'A', null);
    if (!Branding.getBrand().isCodemapEnabled()) {
      factory.addItem(tagMenu, windowlets.getAction("tag-invert-nodes"), 'M');
      factory.addItem(tagMenu, windowlets.getAction("tag-invert-edges"), 'Y');
      tagMenu.addSeparator();
      factory.addItem(tagMenu, windowlets.getAction("tag-hide"), 'H', null);
      factory.addItem(tagMenu, windowlets.getAction("tag-unhide"), 'U', null);
    }
    if (Branding.getBrand().isCodemapEnabled()) {
      tagMenu.addSeparator();
      factory.addItem(tagMenu, windowlets.getAction("codemap-select-tagged"), 'T', null);
    }

    // -- tools menu --------------------------------

    JMenu toolsMenu = factory.addMenu(menuBar, "Tools", 'O');

    // Find is added as a plain action item, so its mnemonic and modifier+F shortcut are set on the
    // returned item.
    JMenuItem findMi = factory.addActionItem(toolsMenu, windowlets
        .getAction("find_node"));
    findMi.setMnemonic(KeyEvent.VK_F);
    findMi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F, Toolkit
        .getDefaultToolkit().getMenuShortcutKeyMask()));

    // Records that a section has just been added, so a separator goes in before the next one; e.g.
    // with XB and codemap both on, repository-new, the exports and the view option each get their
    // own separated section.
    boolean hasLastSeparator = false;

    // Probed here and used only after the view options, to add publish_seek and publish_script.
    boolean publishSeek = windowlets.getAction("publish_seek", false) != null;

    if (xbAvailable) {
      toolsMenu.addSeparator();
      factory.addActionItem(toolsMenu, windowlets
          .getAction("repository-new"));
      hasLastSeparator = true;
    }

    if (Branding.getBrand().isCodemapEnabled()) {
      if (hasLastSeparator)
        toolsMenu.addSeparator();

      factory.addActionItem(toolsMenu, windowlets
              .getAction("codemap-export-lsm"));
      factory.addActionItem(toolsMenu, windowlets
              .getAction("codemap-export-xforms"));
      hasLastSeparator = true;
    }

    if (hasLastSeparator) {
      toolsMenu.addSeparator();
    }

    // view options ...
    factory.addCheckBoxItem(toolsMenu,
            windowlets.getAction("show-module-icon"))
            .setSelected(browser.getEnvironment().getLanguagePack().isShowModuleIcon());

    // Always true after the view option, so the publish items, when present, always get a
    // separator before them.
    hasLastSeparator = true;

    if (publishSeek) {
      if (hasLastSeparator)
        toolsMenu.addSeparator();
      factory.addItem(toolsMenu, windowlets.getAction("publish_seek"), 'G');
      factory.addItem(toolsMenu, windowlets.getAction("publish_script"), 'S');
    }

    // help menu --------------------------------------------------

    JMenu helpMenu = factory.addMenu(menuBar, bundle.getString(helpMenuText), 'H');

    // F1 opens help and Shift+F1 opens ihelp; ihelp's menu icon is removed.
    factory.addItem(helpMenu, windowlets.getAction("help"), 'T',
        KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0));
    factory.addItem(helpMenu, windowlets.getAction("ihelp"), 'C',
        KeyStroke.getKeyStroke(KeyEvent.VK_F1, InputEvent.SHIFT_MASK)).setIcon(null);

    // Each branding URL that is present enables its matching help item.
    if (Branding.getBrand().getDevGuideURL() != null) {
      factory.addItem(helpMenu, windowlets.getAction("devguide"), 'G', null);
    }
    if (Branding.getBrand().getFlavorHelpURL() != null) {
      factory.addItem(helpMenu, windowlets.getAction("help_flavor_guide"), 'F', null);
    }

    // -- Demo Projects
   if( Branding.getBrand().getTutorialURL() != null) {
      factory.addItem(helpMenu, windowlets.getAction("demos"), 'D', null);
    }

    // help tracker link ...
    if (Branding.getBrand().getWebAppProductURL() != null &&
            browser.getEnvironment().getLanguagePack().getXBReaderWriter() != null) {
      // Tests the XB reader/writer directly, the same condition as xbAvailable.
      factory.addItem(helpMenu,
          windowlets.getAction("help_tracker"), 'W', null);
    }


    helpMenu.addSeparator();

    // check for updates ...
    if (Branding.getBrand().canCheckForUpdates()) {
      // Only added when branding allows update checks.
      factory.addItem(helpMenu,
          windowlets.getAction("help_check_for_updates"), 'W',
          null);
    }

    // release notes ...
    factory.addItem(helpMenu,
        windowlets.getAction("help_release_notes"), 'R', null);


    helpMenu.addSeparator();

    // About always sits last, after a separator.
    factory.addItem(helpMenu, windowlets.getAction("about"), 'A', null);

    return menuBar;

  } // buildMenuBar

  // -----------------------------------------------------------------------

  private void addPerspectiveItems(JMenu menu, WidgetFactory factory, RadioGroup persp,
      String postfix) {

    // Built from persp, then filled with menu items that carry the same values as persp's buttons,
    // so choosing a menu item selects the matching value.
    RadioGroup persps = new RadioGroup(persp);

    for (int i = 0; i < persp.getCount(); i++) {

      // Each menu item reuses the button's Action, so its label, icon and enabled state follow
      // that action.
      Action act = persp.getButton(i).getAction();
      Object value = persp.getValue(i);

      JRadioButtonMenuItem mi = new JRadioButtonMenuItem(act);
      // Adds the postfix, e.g. " " plus the perspective label in the View menu, or nothing in the
      // Source menu.
      mi.setText(mi.getText() + postfix);

      menu.add(mi);

      persps.add(mi, value);

    }

    // Called after every item is added so the menu shows the selection that is current now.
    persps.updateSelection();

  } // addPerspectiveItems

  // -----------------------------------------------------------------------

  private JToolBar buildToolBar() {

    // The toolbar follows the same feature gates as the menus; the XB-only buttons go last and are
    // pushed to the far end.
    WidgetFactory factory = browser.getShell().getWidgetFactory();

    JToolBar toolBar = new JToolBar();
    toolBar.setFloatable(false);

    // Starts with a separator before the first button.
    toolBar.addSeparator();
    toolBar.add(factory.createButton(windowlets.getAction("new")));

    if (xbAvailable) {
      toolBar.add(factory.createButton(windowlets.getAction("open")));
    } else {
      toolBar.add(factory.createButton(windowlets.getAction("open_local")));
    }

    toolBar.add(factory.createButton(windowlets.getAction("save")));

    toolBar.add(factory.createButton(windowlets.getAction("save_as")));

    toolBar.addSeparator();

    toolBar.add(factory.createButton(windowlets.getAction("props")));

    // Tests the transformations factory directly, the same condition as transformationsAvailable.
    if (browser.getEnvironment().getLanguagePack().getTransformationsFactory() != null) {
      toolBar.add(factory.createButton(windowlets.getAction("transformations")));
    }

    toolBar.add(factory.createButton(windowlets.getAction("refresh")));

    toolBar.addSeparator();

    toolBar.add(factory.createButton(windowlets.getAction("find_node")));

    toolBar.addSeparator();

    if (windowlets.getAction("src_viewer", false) != null) {

      // A separate toggle action from the menu's, sharing the same visibility model so both stay
      // in step.
      ToggleAction showAct = browser.getShell().getActionFactory().createToggleAction("Show source viewer",
          browser.getEnvironment().getLanguagePack().getViewSourceIconPath());
      showAct.setModel(browser.getSourceViewer().getVisibilityModel());
      AbstractButton mi = factory.createToggleButton(showAct);
      toolBar.add(mi);
      browser.getSourceViewer().getVisibilityModel().addButton(mi);

      toolBar.addSeparator();

    }

    if (Branding.getBrand().isCodemapEnabled()) {
      toolBar.add(factory.createButton(windowlets.getAction("codemap-show-child-graph")));
      toolBar.addSeparator();
    }

    if (!Branding.getBrand().isCodemapEnabled()) {
      toolBar.add(factory.createButton(windowlets.getAction("up")));
      toolBar.add(factory.createButton(windowlets.getAction("back")));
      toolBar.add(factory.createButton(windowlets.getAction("forward")));
      toolBar.addSeparator();
    }

    toolBar.add(factory.createButton(windowlets.getAction("tag-contents")));
    toolBar.add(factory.createButton(windowlets.getAction("untag-contents")));
    toolBar.add(factory.createButton(windowlets.getAction("tag-clear")));
    if (!Branding.getBrand().isCodemapEnabled()) {
      toolBar.add(factory.createButton(windowlets.getAction("tag-invert-nodes")));
      toolBar.add(factory.createButton(windowlets.getAction("tag-invert-edges")));
      toolBar.add(factory.createButton(windowlets.getAction("tag-hide")));
      toolBar.add(factory.createButton(windowlets.getAction("tag-unhide")));
    }

    if (Branding.getBrand().isCodemapEnabled()) {
      toolBar.add(factory.createButton(windowlets.getAction("codemap-select-tagged")));
    }

    toolBar.addSeparator();

    // CodemapToolbar receives the toolbar and is not kept; if it fails, the stack trace is printed
    // and the rest of the toolbar is still built.
    if (Branding.getBrand().isCodemapEnabled()) {
      try {
      	new CodemapToolbar(
                browser, toolBar);
      } catch (Exception e1) {
        e1.printStackTrace();
      }
      toolBar.addSeparator();
    }

    toolBar.add(factory.createButton(windowlets.getAction("ihelp")));

    if (xbAvailable) {

      // Glue takes up the free space in the toolbar's box layout, pushing the repository buttons
      // to the far end.
      toolBar.add(Box.createGlue());

      toolBar.add(factory.createButton(windowlets.getAction("associate")));

      toolBar.addSeparator();

      toolBar.add(factory.createButton(windowlets.getAction("compare")));
      toolBar.add(factory.createButton(windowlets.getAction("clear-compare")));

      toolBar.addSeparator();

      toolBar.add(factory.createButton(windowlets.getAction("publish")));
      // repository-tracker appears only on the toolbar, not in any menu.
      toolBar.add(factory.createButton(windowlets.getAction("repository-tracker")));

    }

    toolBar.addSeparator();

    return toolBar;

  } // buildToolBar

  // -----------------------------------------------------------------------

  // ===========================================================================
  // ProjectListener methods

  public void projectOpened(ProjectModel proj) {
    // Every project event except a perspective change refreshes the title.
    updateTitle();
  }

  public void projectLoaded(ProjectModel proj) {
    updateTitle();
  }

  public void projectCompared(ProjectModel proj, Snapshot snap) {
    updateTitle();
  }

  public void projectDecorated(ProjectModel proj) {
    updateTitle();
  }

  public void projectUnloaded(ProjectModel proj) {
    updateTitle();
  }

  public void projectUpdated(ProjectModel proj) {
    updateTitle();
  }

  public void projectPerspectiveChanged(Perspective p) {
    // A perspective change leaves the title as it is.
    ;
  }

  public void projectClosed(ProjectModel proj) {
    updateTitle();
  }

  // ===========================================================================
  // Status methods

  public void statusChanged(Status state) {
    // Status changes also refresh the title, so the modified marker stays current.
    updateTitle();
  }

  // -----------------------------------------------------------------------

  private void updateTitle() {
    // Builds the title from the product title; e.g. title "T", project "core", lite view,
    // modified, compared to "v2" gives "T - core (normal)* compared to v2".
    StringBuffer title = new StringBuffer(browser.getShell().getProductInfo().getTitle());
    ProjectModel pm = browser.getProject();
    // With no project open, the title is just the product title.
    if (pm != null) {
      title.append(" - ").append(pm.getDisplayName());
      if (pm.isLiteView()) {
        title.append(" (normal)");
      }
      if (pm.isModified()) {
        title.append("*");
      }
      Snapshot snap = browser.getComparedSnapshot();
      if (snap != null) {
        title.append(" compared to ").append(snap.getShortName());
      }
    }
    frame.setTitle(title.toString());
  } // updateTitle

  // -----------------------------------------------------------------------
  // Project switching menu

  private class ProjectSwitchMenu extends
      RecentItemsMenu {

    /**
     * Shows the project history in the given menu.
     */
    ProjectSwitchMenu(JMenu menu, int persistenceIndex) {
      super(browser.getProjectHistory(), menu, persistenceIndex);
    }

    // -----------------------------------------------------------------------

    @Override
    public void itemSelected(Object modelData) {
      // The switch happens only when the user agrees to close the current project; the selected
      // item must be a SnapshotItem.
      if (browser.confirmClose((ProjectModel) null)) {
        browser.open((SnapshotItem) modelData);
      }
    } // itemSelected

    // -----------------------------------------------------------------------

  } // ProjectSwitchMenu

}
