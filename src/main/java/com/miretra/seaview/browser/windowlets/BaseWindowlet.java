/*
 * Abstract base for the windowlets of a browser view. The constructor builds the header row (tool
 * bar, menu bar and an optional maximize button) and the context menu providers, then registers
 * the windowlet with its BrowserView as graph, navigation and windowlet listener, and as view
 * listener if it implements ViewListener. The browser calls the final entry points (refreshView,
 * handleEventUpdate, onSelectionChange, onFullUpdate, onLoadIfCurrent) on the Swing event thread.
 * These call the protected hooks that subclasses override, then report the windowlet as updated to
 * the selection handler. Frame state comes and goes through setFrame and clearFrame; a dialog can
 * show the windowlet instead.
 */
package com.miretra.seaview.browser.windowlets;

import com.miretra.foundation.model.HiNode;
import com.miretra.foundation.model.ModelGraph;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.browser.ApplicationContext;
import com.miretra.seaview.browser.BrowserContext;
import com.miretra.seaview.browser.BrowserEvent;
import com.miretra.seaview.browser.BrowserView;
import com.miretra.seaview.browser.DecorationEvent;
import com.miretra.seaview.browser.HelpAware;
import com.miretra.seaview.browser.HiGraphListener;
import com.miretra.seaview.browser.HiSelection;
import com.miretra.seaview.browser.ModelChange;
import com.miretra.seaview.browser.NavigationEvent;
import com.miretra.seaview.browser.NavigationListener;
import com.miretra.seaview.browser.SourceSelection;
import com.miretra.seaview.browser.ViewListener;
import com.miretra.seaview.browser.Windowlet;
import com.miretra.seaview.browser.common.BrowserProviders;
import com.miretra.seaview.browser.common.GoToProvider;
import com.miretra.seaview.browser.common.tagging.TagContextMenu;
import com.miretra.util.state.Observable;
import com.miretra.util.slot.ThreadTask;
import com.miretra.widgets.StatusTextProvider;
import com.miretra.widgets.SwingTasks;
import com.miretra.widgets.docking.DockableContent;
import com.miretra.widgets.docking.DockableFrame;
import com.miretra.widgets.frames.FrameInfo;
import com.miretra.widgets.frames.ManagedFrame;
import com.miretra.widgets.icons.DropDownIcon;
import com.miretra.widgets.providers.PopupProvider;
import com.miretra.widgets.providers.ProviderRegistry;
import com.miretra.widgets.views.ViewNode;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import org.jdom.Element;

/**
 * A base implementation of a browser windowlet.
 */
public abstract class BaseWindowlet
    implements DockableContent, Windowlet, HiGraphListener, NavigationListener, HelpAware, StatusTextProvider, SourceSelection, ViewNode {

  /**
   * The host of the browser, fixed at construction; the context, selection handler, options and
   * images are all reached through it.
   */
  protected final ApplicationContext browserContext;

  /** The same as browserContext, under the names the windowlets use for it. */
  protected final ApplicationContext appContext, context, session;

  /** The same as providers: the context menus of the windowlet's components. */
  protected final BrowserProviders contextMenu;

  /**
   * Kept so that setHeaderComponent can remove the previous header before placing a new one.
   */
  private Component headerComponent;

  protected final BrowserView browser;

  protected final JToolBar toolBar;

  protected final ColoredMenuBar menuBar;

  /**
   * Always created, even when it is not placed in the header, so that setMaximized and setFrame
   * can use it in every case.
   */
  private final JButton maximizeButton;

  /**
   * Header row: tool bar west, menu bar center, maximize tool bar east (only with useMenuBar),
   * header component north.
   */
  private final JPanel contentPanel;

  /**
   * Built lazily by getComponent and then reused.
   */
  private JPanel framePanel;

  protected final BrowserProviders providers;

  /**
   * May be null; then the help-id checks are skipped and getHelpId falls back to the frame id.
   */
  private final Element config;

  /**
   * Set by setFrame and cleared by clearFrame; getFrameInfo reads it only when it is a
   * ManagedFrame.
   */
  protected DockableFrame windowletFrame = null;

  /**
   * Created by the first showDialog and reused afterwards.
   */
  protected JDialog dialog = null;

  /** The model last loaded in the current view, until it goes away. */
  private ModelGraph loadedModel = null;

  public BaseWindowlet(BrowserView browser, Element config) {

    // Without useMenuBar the maximize button is never added to the header.
    this(browser, config, false);

  }

  /**
   * The tool bar is made before the menu bar because the menu bar takes its background color from
   * the tool bar.
   */
  public BaseWindowlet(BrowserView browser, Element config, boolean useMenuBar) {

    this.browser = browser;
    this.browserContext = browser.getHost();
    this.appContext = browserContext;
    this.context = browserContext;
    this.session = browserContext;
    this.config = config;

    if (config != null) {
      // A configured id is rejected; the id is read from the frame's FrameInfo (see getFrameId).
      if (config.getAttributeValue("id") != null) throw new IllegalStateException("Id attribute IS set in configuration!");
      // A missing help id is only logged, and getHelpId then uses the frame id.
      if (config.getAttributeValue("help") == null) HeadwayLogger.info("Warning: Help id not defined for frame " + config.getAttributeValue("classname"));
    }

    this.toolBar = createToolBar();
    this.menuBar = new ColoredMenuBar();
    this.menuBar.setBorder(null);
    this.menuBar.setBackgroundColor(toolBar.getBackground());

    this.maximizeButton = new JButton();
    // Gives the button its first icon and tooltip; this needs browserContext, which was set above.
    setMaximized(false);
    maximizeButton.addActionListener(new MaximizeAction());
    JToolBar toolBar2 = createToolBar();
    toolBar2.add(maximizeButton);

    this.contentPanel = new JPanel(new BorderLayout());
    this.contentPanel.add(toolBar, BorderLayout.WEST);
    this.contentPanel.add(menuBar, BorderLayout.CENTER);
    if (useMenuBar) contentPanel.add(toolBar2, BorderLayout.EAST);

    // getGotoProvider depends on the GoToProvider added here.
    this.providers = new BrowserProviders(browserContext);
    this.contextMenu = providers;
    providers.addProvider(new GoToProvider(browserContext));

    TagContextMenu tagContextMenu = new TagContextMenu(browserContext, this);
    providers.addProvider(tagContextMenu);

    browser.addGraphListener((HiGraphListener) this);
    browser.addWindowlet(this);
    browser.addNavigationListener(this);

    // Only windowlets that implement ViewListener receive view events.
    if (this instanceof ViewListener) {
      browser.addViewListener((ViewListener) this);
    }

  }

  /**
   * Non-floating, borderless and transparent, so the header panel's background shows through.
   */
  private JToolBar createToolBar() {

    JToolBar toolBarx = new JToolBar();
    toolBarx.setFloatable(false);
    toolBarx.setOpaque(false);
    toolBarx.setBorder(null);
    return toolBarx;

  }

  /** Called when the browser navigated; does nothing unless overridden. */
  public void navigated(NavigationEvent event) {
  }

  /** Called when the graph changed; does nothing unless overridden. */
  protected void onChange(ModelGraph g) {
  }

  /** Called when another graph is shown; does nothing unless overridden. */
  protected void onNew(ModelGraph g) {
    // A subclass that overrides onNew without calling super also stops onNewModel from being
    // called.
    onNewModel(g);
  }

  /** Called by onNew when another graph is shown; does nothing unless overridden. */
  protected void onNewModel(ModelGraph g) {
  }

  /**
   * The default repaints the whole content, whatever the event is.
   */
  protected void repaintContent(final ModelGraph gsMc, BrowserEvent e) {

    getContent().repaint();

  }

  protected void handleEvent(final ModelGraph gsMc, BrowserEvent e) {

    repaintContent(gsMc, e);

  }

  protected void handleFullUpdate(ModelGraph g) {

    // A full update is handled as a new graph followed by a change of it.
    onNew(g);
    onChange(g);

  }

  /**
   * Runs before loadedModel is set and before modelLoaded is called.
   */
  protected void onLoad(ModelGraph g) {
  }

  /** Called after the model was loaded in the current view, with modelOpened. */
  protected void modelLoaded(ModelGraph g) {
  }

  /**
   * Called right after modelLoaded, with the same graph.
   */
  protected void modelOpened(ModelGraph g) {
  }

  /** Called when the loaded model goes away, with modelReleased. */
  protected void modelUnloaded(ModelGraph g) {
  }

  /**
   * Called after modelUnloaded and before loadedModel is cleared.
   */
  protected void modelReleased(ModelGraph g) {
  }

  /** Closes what the windowlet shows of a model; subclasses call it when they release a model. */
  protected void modelClosed(ModelGraph g) {
  }

  /** Called for a change of the model's classes or metrics. */
  protected void modelChanged(ModelGraph g, ModelChange change) {
  }

  /** Called for a change of the model's decorations. */
  protected void modelUpdated(ModelGraph g, DecorationEvent decoration) {
  }

  public abstract HiSelection getHiSelection();

  /** The windowlet's content. */
  public abstract Component getContent();

  /** The title shown when the windowlet has no more specific one. */
  public abstract String getDefaultTitle();

  public Object getSelection() {

    return getHiSelection();

  }

  public String getTitle() {

    return getDefaultTitle();

  }

  public final Element getConfig() {

    return config;

  }

  /**
   * Returns null both when no frame is set and when the frame is not a ManagedFrame.
   */
  public final FrameInfo getFrameInfo() {

    if (windowletFrame == null || !(windowletFrame instanceof ManagedFrame)) {
      return null;
    } else {
      return ((ManagedFrame) windowletFrame).getFrameInfo();
    }

  }

  public final BrowserContext getContext() {

    return browserContext.getContext();

  }

  /**
   * Throws before setFrame, after clearFrame, or while the frame's id is not yet available.
   */
  public final String getFrameId() {

    FrameInfo fi = getFrameInfo();

    if (fi == null || !fi.isIdAvailable()) throw new IllegalStateException("Attempt to access windowlet frame id before it is available");

    return fi == null ? null : fi.getId();

  }

  public String getHelpId() {

    // The configured help attribute wins; otherwise the frame id is used, which throws when there
    // is no frame yet.
    String helpId = config != null ? config.getAttributeValue("help") : null;
    return helpId != null ? helpId : getFrameId();

  }

  public final JToolBar getToolBar() {

    return toolBar;

  }

  public final JMenuBar getMenuBar() {

    return menuBar;

  }

  public final JComponent getContentPanel() {

    return contentPanel;

  }

  /** The windowlet as its frame shows it: the tool bar and menus above the content, made once. */
  public Component getComponent() {

    // getContent is read only on the first call; later calls return the same panel.
    if (framePanel == null) {
      framePanel = new JPanel(new BorderLayout());
      framePanel.add(contentPanel, BorderLayout.NORTH);
      framePanel.add(getContent(), BorderLayout.CENTER);
    }
    return framePanel;

  }

  public final void setTitle(final String title) {

    // Each title change is handed to SwingTasks for the frame and the dialog, if they exist; when
    // neither exists the title is dropped.
    if (windowletFrame != null) {
      SwingTasks.invoke(new Runnable() {
        public void run() {
          windowletFrame.setTitle(title);
        }
      });
    }

    if (dialog != null) {
      SwingTasks.invoke(new Runnable() {
        public void run() {
          dialog.setTitle(title);
        }
      });
    }

  }

  public final ModelGraph getActiveSet() {

    // The active set is whatever graph the browser currently shows, read again on each call.
    return browser.getHiView();

  }

  /** The same as getActiveSet. */
  public final ModelGraph getModelGraph() {
    return browser.getHiView();
  }

  /** The same as setTitle. */
  protected void updateTitle(String title) {
    setTitle(title);
  }

  /** The same as setTitle. */
  public final void setFrameTitle(String title) {
    setTitle(title);
  }

  /**
   * Same as setTitle.
   */
  public final void setDisplayTitle(String title) {
    setTitle(title);
  }

  /** The key under which the windowlet keeps its state: its class name (it is known before the frame). */
  protected String getStateKey() {
    return getClass().getName();
  }

  /** Puts the component above the tool bar; null takes away the one there. */
  public final void setHeaderComponent(Component component) {
    // The old header is removed first; otherwise it would stay in the panel next to the new one.
    if (headerComponent != null) contentPanel.remove(headerComponent);
    headerComponent = component;
    if (component != null) contentPanel.add(component, BorderLayout.NORTH);
    contentPanel.revalidate();
  }

  /** Tells the source viewers that the selection of this windowlet changed. */
  public void setSelectedNode(HiNode node) {
    // Reports this windowlet as the source, with the fixed value 1 that openObject also uses.
    browserContext.getSelectionHandler().notifyNodeSelected(this, node, 1);
  }

  /** Shows the windowlet's status text in the status bar. */
  public final void updateStatus() {
    notifyUpdated();
  }

  public final GoToProvider getGotoProvider() {

    GoToProvider goTo = providers.getProvider(GoToProvider.class);

    if (goTo == null) throw new IllegalStateException("Windowlet failed to find the GoTo Provider");

    return goTo;

  }

  public final PopupProvider getPopupProvider() {

    // The constructor here adds no PopupProvider; if the registry holds none, this throws.
    PopupProvider popup = providers.getProvider(PopupProvider.class);

    if (popup == null) throw new IllegalStateException("Windowlet failed to find the Popup Provider");

    return popup;

  }

  public final ProviderRegistry getProviders() {

    return providers;

  }

  public String getStatusText() {

    // Null means the windowlet has no status text of its own.
    return null;

  }

  /** The same as addMenu. */
  protected JMenu createMenu(String title) {
    return addMenu(title);
  }

  public JMenu addMenu(String title) {

    JMenu menu = new JMenu();
    getMenuBar().add(menu);
    // The bar's background is set again on each new menu so that it keeps matching the tool bar.
    getMenuBar().setBackground(getToolBar().getBackground());
    menu.setOpaque(false);
    menu.setIcon(new DropDownIcon());
    menu.setDisabledIcon(new DropDownIcon(Color.LIGHT_GRAY));
    // Puts the text to the left of the drop-down arrow; the disabled icon is a light gray arrow.
    menu.setHorizontalTextPosition(SwingConstants.LEFT);
    menu.setText(title);
    return menu;

  }

  public void refreshFrame() {

    // Only a ManagedFrame can be refreshed; other frames are left alone.
    if (windowletFrame != null && windowletFrame instanceof ManagedFrame) {
      ((ManagedFrame) windowletFrame).refresh(true);
    }

  }

  public final void refreshView(ModelGraph g) {

    // Checks that the call comes on the Swing event thread before the hook runs.
    SwingTasks.checkEventThread(true);
    onChange(g);

  }

  public final void refreshWithEvent(ModelGraph g, BrowserEvent e) {

    SwingTasks.checkEventThread(true);
    repaintContent(g, e);

  }

  public final void handleEventUpdate(ModelGraph g, BrowserEvent e) {

    // handleEvent always runs first; an event that is both a ModelChange and a DecorationEvent
    // reaches both hooks.
    SwingTasks.checkEventThread(true);
    handleEvent(g, e);
    if (e instanceof ModelChange) modelChanged(g, (ModelChange) e);
    if (e instanceof DecorationEvent) modelUpdated(g, (DecorationEvent) e);

  }

  public final void onSelectionChange(ModelGraph g) {

    SwingTasks.checkEventThread(true);
    // Only a null graph unloads: modelUnloaded, then modelReleased, then loadedModel is cleared so
    // these run once per loaded model.
    if (g == null && loadedModel != null) {
      modelUnloaded(loadedModel);
      modelReleased(loadedModel);
      loadedModel = null;
    }
    // onNew is called even with a null graph, so onNew and onNewModel must accept null.
    onNew(g);
    notifyUpdated();

  }

  public final void onFullUpdate(ModelGraph g) {

    SwingTasks.checkEventThread(true);
    handleFullUpdate(g);
    notifyUpdated();

  }

  public final void onLoadIfCurrent(ModelGraph g) {

    // Windowlets of views other than the main one ignore the load, and the thread check is never
    // reached for them.
    if (!isCurrentContext()) return;

    SwingTasks.checkEventThread(true);
    onLoad(g);
    // Recorded so that a later onSelectionChange(null) can unload this graph.
    loadedModel = g;
    modelLoaded(g);
    modelOpened(g);
    notifyUpdated();

  }

  // ///////////////////////////////////////////////////////////////////////////////
  // Control API
  //

  public final void registerHandler(String eventType) {

    // The eventType argument is not used; only windowlets that implement Observable are added to
    // the options.
    if (this instanceof Observable) {
      browserContext.getAppContext().getOptions().addObservable((Observable) this);
    }

  }

  public final void setFrame(
      DockableFrame frame) {

    this.windowletFrame = frame;
    FrameInfo fi = getFrameInfo();
    // The button is shown only if the frame reports itself as maximizable, so it is hidden for
    // frames that are not ManagedFrame.
    maximizeButton.setVisible(fi != null && fi.isMaximizable());
    // Once the frame is known, a windowlet that keeps state (some under its frame id) joins the options.
    registerHandler("frame");

  }

  public final void clearFrame(
      DockableFrame frame) {

    // The argument is ignored; after this, setTitle only reaches the dialog.
    this.windowletFrame = null;

  }

  public final void setMaximized(boolean maxd) {

    if (maxd) {
      // Icons come from the application's images by file name: restore while maximized, maximize
      // otherwise.
      maximizeButton.setIcon(browserContext.getAppContext().getImages().get("restore.gif").getIcon());
      maximizeButton.setToolTipText("Restore");
    } else {
      maximizeButton.setIcon(browserContext.getAppContext().getImages().get("maximize.gif").getIcon());
      maximizeButton.setToolTipText("Maximize");
    }

  }

  public final void notifyUpdated() {

    browserContext.getSelectionHandler().windowletUpdated(this);

  }

  public final void notifyClosed() {

    browserContext.getSelectionHandler().windowletClosed(this);

  }

  public final void openObject(HiNode node) {

    // Opens with the fixed value 1, the same one setSelectedNode passes.
    openObjectAt(node, 1);

  }

  public final void openObjectAt(HiNode node, int priority) {

    if (node != null) {
      // A null node is ignored; otherwise a ThreadTask starts, and it hands the open back to the
      // event thread.
      new OpenObjectTask(node, priority).start();
    }

  }

  // ///////////////////////////////////////////////////////////////////////////////
  // Displaying windowlets in a dialog
  //

  public boolean isDialogVisible() {

    if (dialog != null && dialog.isVisible()) return true;
    else return false;

  }

  public boolean isCurrentContext() {

    try {
      // The check compares identity with the main view; any exception while reading the main view
      // counts as not current.
      if (browserContext.getMainView() == browser) return true;
      else return false;
    } catch (Exception e) {
      return false;
    }

  }

  public void hideDialog() {

    if (isDialogVisible()) dialog.setVisible(false);

  }

  public void showDialog(JFrame frame) {

    // The frame given on the first call becomes the owner; frames given on later calls are
    // ignored.
    if (dialog == null) dialog = new WindowletDialog(frame);

    dialog.setVisible(true);

  }

  private class WindowletDialog extends JDialog {

    public WindowletDialog(JFrame owner) {

      // Non-modal, and titled once from getTitle. Its size is 40% of the owner's: for an owner of
      // 1000 by 800, the dialog is 400 by 320.
      super(owner, BaseWindowlet.this.getTitle(), false);

      this.setSize((int) (this.getOwner().getWidth() * 0.40), (int) (this.getOwner().getHeight() * 0.40));
      this.setLocationRelativeTo(this.getOwner());
      // Closing only hides the dialog, so showDialog can show the same instance again.
      this.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);

      this.addWindowListener(new WindowAdapter() {

        @Override
        public void windowClosing(WindowEvent e) {

          dialog.setVisible(false);

        }
      });

      this.getContentPane().setLayout(new BorderLayout());
      // A Swing component has only one parent, so this takes the tool bar and the content out of
      // the panels they were in.
      this.getContentPane().add(getToolBar(), BorderLayout.NORTH);
      this.getContentPane().add(getContent(), BorderLayout.CENTER);

    }
  }

  private class OpenObjectTask extends ThreadTask {

    /**
     * The node to open and its priority, passed unchanged to the selection handler.
     */
    final HiNode target;

    final int index;

    OpenObjectTask(HiNode target, int prio) {

      this.target = target;
      this.index = prio;

    }

    @Override
    protected void perform() {

      // perform runs on the task's thread and only posts the open to the event thread.
      SwingUtilities.invokeLater(new ThreadTask() {

        @Override
        protected void perform() {

          browserContext.getSelectionHandler().open(BaseWindowlet.this, OpenObjectTask.this.target, OpenObjectTask.this.index);

        }
      });

    }

  }

  private class MaximizeAction implements ActionListener {

    public void actionPerformed(ActionEvent e) {

      FrameInfo fi = getFrameInfo();
      // The icon changes only when toggleMaximized returns true, and then follows the new
      // isMaximized state.
      if (fi != null && fi.toggleMaximized()) {
        setMaximized(fi.isMaximized());
      }

    }

  }

  public class ColoredMenuBar extends JMenuBar {

    /**
     * White until the constructor sets it to the tool bar's background.
     */
    Color background = Color.WHITE;

    public void setBackgroundColor(Color color) {

      this.background = color;

    }

    @Override
    protected void paintComponent(Graphics graphics) {

      super.paintComponent(graphics);
      Graphics2D g2 = (Graphics2D) graphics;
      g2.setColor(this.background);
      // Paints over what the superclass drew, using the stored color and leaving the last column
      // and row of pixels.
      g2.fillRect(0, 0, getWidth() - 1, getHeight() - 1);

    }
  }

}
