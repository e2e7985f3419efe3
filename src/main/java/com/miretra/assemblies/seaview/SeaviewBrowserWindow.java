/*
 * Builds the main browser frame, which is a menu bar and a toolbar over a tabbed pane of pages,
 * with a status bar at the bottom, and then keeps the frame in step with the open project. The
 * constructor reads the configuration flags first, builds the menu bar and then the toolbar, adds
 * one tab per page, and registers itself for project and status events. Those events rewrite the
 * window title and enable or disable the tag drop-down and the source-viewer toggle. The menu bar
 * and the toolbar share one lazily created source-viewer action.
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
import com.miretra.seaview.browser.windowlets.codemap.CodemapToolBarSection;
import com.miretra.util.status.StatusEvent;
import com.miretra.util.status.StatusListener;
import com.miretra.widgets.RecentItemsMenu;
import com.miretra.widgets.action.ActionBuilder;
import com.miretra.widgets.actions.DropDownButton;
import com.miretra.widgets.actions.RadioButtonGroup;
import com.miretra.widgets.actions.ToggleAction;
import com.miretra.widgets.busy.DialogHelper;
import com.miretra.widgets.perspective.Perspective;
import com.miretra.widgets.windowlet.WindowletManager;

import java.awt.BorderLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;

public class SeaviewBrowserWindow implements ProjectListener,
		StatusListener {

	/**
	 * Actions are looked up by string key; the two-argument form is used where an action may be
	 * absent, and its result is compared with null.
	 */
	private final ActionRegistry actions;
	private final ApplicationContext browser;
	private final JFrame frame;

	/**
	 * Stays null when codemap branding is enabled, because only the other branch of createToolBar
	 * builds it; the project callbacks therefore check it for null.
	 */
	private DropDownButton tagMenu = null;
	/**
	 * Created by whichever of createMenuBar or createToolBar runs first, so the menu check box and
	 * the toolbar button drive the same action.
	 */
	private ToggleAction sourceViewerAction;

	/**
	 * True when the configuration supplies a reader/writer; this picks "open" over "open_local"
	 * and adds the sharing, comparison and publishing items.
	 */
	private final boolean xbAvailable;
	private final boolean transformationsAvailable;

	final JTabbedPane tabs;

	public SeaviewBrowserWindow(
		final ApplicationContext browser,
		final TabGroup tabGroup) {
		this.browser = browser;
		actions = (ActionRegistry) browser.getApplication().getActionRegistry();
		frame = browser.getUi().getFrame();

		// Both flags must be set before createMenuBar runs two lines below, because it reads them.
		xbAvailable = browser.getApplication().getConfiguration().getXBReaderWriter() != null;
		transformationsAvailable =
			browser.getApplication().getConfiguration().getTransformationsFactory() != null;

		// The window is not closed directly; the close button runs the "exit" action instead, so
		// closing the window behaves the same as File > Exit.
		frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		frame.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				actions.getAction("exit").execute();
			}
		});

		// The menu bar is built before the toolbar, so createMenuBar is where sourceViewerAction
		// is first created.
		frame.setJMenuBar(createMenuBar());

		// A window icon is set only when the product info gives an icon path.
		String iconFromGroup = browser.getUi().getProductInfo().getIconPath();
		if (iconFromGroup != null) {
			frame.setIconImage(
				browser.getUi().getIconFactory().lookup(iconFromGroup).getIcon(false).getImage());
		}

		JToolBar tb = createToolBar();
		tb.setBorder(new EmptyBorder(new Insets(0, 0, 0, 0)));

		JPanel pane = new JPanel(new BorderLayout());
		pane.add(tb, BorderLayout.NORTH);

		tabs = new JTabbedPane(SwingConstants.TOP);
		// These client properties are plain key/value pairs, which only a look and feel that reads
		// these keys acts on.
		tabs.putClientProperty("Quaqua.TabbedPane.tabInsets", new Insets(0, 1, 1, 1));
		tabs.putClientProperty("Quaqua.TabbedPane.tabAreaInsets", new Insets(0, 1, 1, 1));
		tabs.putClientProperty("Quaqua.TabbedPane.selectedTabPadInsets",
				new Insets(0, 1, 1, 1));
		tabs.putClientProperty("Quaqua.TabbedPane.contentBorderInsets",
				new Insets(0, 1, 1, 1));
		tabs.putClientProperty("Quaqua.TabbedPane.contentBorderInsets",
				new Insets(0, 1, 1, 1));
		// A negative horizontal margin of 3 on each side lets the tab pane reach past the usual
		// visual margin.
		tabs.putClientProperty(
			"Quaqua.Component.visualMargin",
			new Insets(0, -3, 0, -3));
		// Keeps keyboard focus off the tab strip, so clicking a tab does not take focus from the
		// page content.
		tabs.setFocusable(false);

		pane.add(tabs, BorderLayout.CENTER);

		tabs.setBorder(new EmptyBorder(new Insets(0, 0, 0, 0)));

		pane.add(
			new StatusBar(
					browser),
			BorderLayout.SOUTH);

		frame.setContentPane(pane);

		// Every entry is cast to TabGroup.TabPage, so an entry of any other type throws
		// ClassCastException before any tab is added.
		List pages = new ArrayList();
		for (int i = 0; i < tabGroup.pages.size(); i++)
			pages.add((TabGroup.TabPage) tabGroup.pages.get(i));
		if (pages.size() != tabGroup.pages.size())
			tabGroup.pages = pages;

		for (int i = 0; i < tabGroup.pages.size(); i++) {

			TabGroup.TabPage p = (TabGroup.TabPage) tabGroup.pages.get(i);

			// A page gets a wrapper panel only when it has more than one view and its selector is
			// shown; the view fills the centre and the selector sits at the page's configured
			// border position.
			if (p.content.getViewCount() > 1
					&& p.content.isSelectorShown()) {
				JPanel panel;
				panel = new JPanel(new BorderLayout());
				panel.putClientProperty(
					"Quaqua.TabbedPaneChild.contentInsets",
					new Insets(0, 0, 0, 0));
				panel.putClientProperty(
					"TabbedPaneChild.contentBorderInsets",
					new Insets(0, 0, 0, 0));

				panel.add(p.content.getView(), BorderLayout.CENTER);
				panel.add(
						p.content.getView().getSelector(),
					p.content.getSelectorPosition());
				// A non-opaque selector lets the wrapper panel's background show through it.
				p.content.getView().getSelector().setOpaque(false);

				// The wrapper panel, not the view, becomes the tab content, so the view is nested
				// one level deeper in this case.
				tabs.addTab(p.name, null, panel, p.tooltip);
			} else {
				tabs.addTab(p.name, null, p.content.getView(), p.tooltip);
				p.content.getView().putClientProperty(
					"Quaqua.TabbedPaneChild.contentInsets",
					new Insets(0, 0, 0, 0));
				p.content.getView().putClientProperty(
					"TabbedPaneChild.contentBorderInsets",
					new Insets(0, 0, 0, 0));
			}
			// Each view is attached to the application context, and its windowlet manager and
			// windowlets are registered there, whichever layout branch the page took.
			p.content.getView().attach(browser);
			WindowletManager wlm = p.content.getView().getWindowletManager();
			browser.addWindowletManager(null, wlm);
			browser.registerWindowlets(wlm.getWindowlets());
		}

		// Listeners are added only after every tab is attached, so title updates never run against
		// a partly built window.
		browser.addProjectListener(this);
		browser.addStatusListener((StatusListener) this);

		// The frame is passed to the job manager as its blocked container.
		browser.getJobManager().setBlockedContainer(frame);

		browser.getApplication().getWindowManager().register(frame);

		// Index 0 is the File menu, because createMenuBar adds File first; the recent-items menu
		// appends at most 5 entries to it.
		JMenu menu = frame.getJMenuBar().getMenu(0);
		new PerspectiveMenu(menu, 5);
	}

	private JMenuBar createMenuBar() {
		JMenuBar mb = new JMenuBar();
		ActionBuilder ba =
			browser.getUi().getActionBuilder();
		JMenu menu = ba.addMenu(mb, "File", 'F');

		// The menu shortcut mask is Ctrl on most platforms and Command on macOS, so this is Ctrl+N
		// or Cmd+N.
		ba.addItem(
			menu,
			actions.getAction("new"),
			'N',
			KeyStroke.getKeyStroke(
				KeyEvent.VK_N,
				Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
		// Only one open item is added, and it gets the same mnemonic and accelerator either way;
		// the toolbar makes the same choice.
		if (xbAvailable) {
			ba.addItem(
				menu,
				actions.getAction("open"),
				'O',
				KeyStroke.getKeyStroke(
					KeyEvent.VK_O,
					Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
		} else {
			ba.addItem(
				menu,
				actions.getAction("open_local"),
				'O',
				KeyStroke.getKeyStroke(KeyEvent.VK_O, Toolkit.getDefaultToolkit()
						.getMenuShortcutKeyMask()));
		}
		ba.addItem(menu, actions.getAction("save"), 'S', KeyStroke.getKeyStroke(
				KeyEvent.VK_S, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
		ba.addItem(menu, actions.getAction("save_as"), 'A');
		ba.addItem(menu, actions.getAction("close"), 'W', KeyStroke.getKeyStroke(
				KeyEvent.VK_W, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));

		menu.addSeparator();

		ba.addItem(menu, actions.getAction("exit"), 'Q', KeyStroke.getKeyStroke(
				KeyEvent.VK_Q, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));

		// The project factory receives the whole menu bar, so any menus it appends come after File
		// and before Project.
		browser.getApplication().getConfiguration().getProjectFactory().addMenus(mb, ba, browser.getUi().getActionFactory());

		// Project menu
		menu = ba.addMenu(mb, "Project", 'P');
		// Project properties uses plain F4, and transformations uses F4 with the menu shortcut
		// mask.
		ba.addItem(
			menu,
			actions.getAction("props"),
			'P',
			KeyStroke.getKeyStroke(KeyEvent.VK_F4, 0));
		if (transformationsAvailable) {
			ba.addItem(
				menu,
				actions.getAction("transformations"),
				'T',
				KeyStroke.getKeyStroke(
					KeyEvent.VK_F4,
					Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
		}
		ba.addItem(
			menu,
			actions.getAction("refresh"),
			'R',
			KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0));

		// Association, comparison and publishing items appear only when a reader/writer is
		// configured; each group is preceded by its own separator.
		if (xbAvailable) {
			menu.addSeparator();
			ba.addItem(
				menu,
				actions.getAction("associate"),
				'A',
				null);

			menu.addSeparator();
			ba.addItem(menu, actions.getAction("compare"), 'C', null);
			ba.addItem(
				menu,
				actions.getAction("clear-compare"),
				'L',
				null);

			menu.addSeparator();
			ba.addItem(menu, actions.getAction("publish"), 'B', null);
		}

		// Source menu
		boolean srcViewerAvailable =
				actions.getAction("src_viewer", false) != null;

		if (srcViewerAvailable) {
			menu = ba.addMenu(mb, "Source", 'S');

			// Because the constructor builds the menu bar first, the shared action is created here
			// with this menu text, and it stays disabled until projectOpened enables it.
			if (sourceViewerAction == null) {
				sourceViewerAction =
					browser.getUi().getActionFactory().createToggleAction(
						"Show source viewer...",
						browser.getApplication().getConfiguration().getViewSourceIconPath());
				sourceViewerAction.bind(browser.getSourceViewers().getViewerToggle());
				sourceViewerAction.setEnabled(false);
			}

			JCheckBoxMenuItem menuItem = ba.addCheckBoxItem(menu, sourceViewerAction);
			// The menu item is registered with the same viewer toggle that the toolbar button
			// joins later, so the two stay in step.
			browser.getSourceViewers().getViewerToggle().addButton(menuItem);

			RadioButtonGroup rg = browser.getSourceViewers().getViewerChoices();

			// The separator and radio items are added only when the viewer choice group has at
			// least one entry; an empty suffix leaves each item's text unchanged.
			if (rg.size() > 0) {
				menu.addSeparator();

				addRadioItems(menu, ba, rg, "");
			}

			boolean tic = actions.getAction("src_cmdline_config", false) != null;
			// The command-line configuration item needs both the action to be registered and the
			// brand to allow an external source viewer.
			if (tic && Branding.getBrand().externalSourceViewerAvailable()) {
				menu.addSeparator();
				ba.addMenuItem(
					menu,
					actions.getAction("src_cmdline_config"));
			}
		}

		// Navigation uses Alt+Shift with the Up, Left and Right arrows, and exists only when
		// codemap branding is off; the toolbar's navigation buttons follow the same rule.
		if (!Branding.getBrand().isCodemapEnabled()) {
			menu = ba.addMenu(mb, "Navigate", 'N');
			ba.addItem(
				menu,
				actions.getAction("up"),
				'P',
				KeyStroke.getKeyStroke(KeyEvent.VK_UP, KeyEvent.SHIFT_MASK | KeyEvent.ALT_MASK));
			ba.addItem(
				menu,
				actions.getAction("back"),
				'B',
				KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, KeyEvent.SHIFT_MASK | KeyEvent.ALT_MASK));
			ba.addItem(
				menu,
				actions.getAction("forward"),
				'F',
				KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, KeyEvent.SHIFT_MASK | KeyEvent.ALT_MASK));
		}

		menu = ba.addMenu(mb, "Tag", 'T');
		ba.addItem(menu, actions.getAction("tag-contents"), 'T', null);
		ba.addItem(menu, actions.getAction("untag-contents"), 'U', null);
		ba.addItem(menu, actions.getAction("tag-clear"), 'A', null);

		// With codemap branding off, the Tag menu gains invert, hide and unhide items; with it on,
		// only a codemap select-tagged item follows a separator.
		if (!Branding.getBrand().isCodemapEnabled()) {
			ba.addItem(menu, actions.getAction("tag-invert-nodes"), 'M');
			ba.addItem(menu, actions.getAction("tag-invert-edges"), 'Y');

			menu.addSeparator();

			ba.addItem(menu, actions.getAction("tag-hide"), 'H', null);
			ba.addItem(menu, actions.getAction("tag-unhide"), 'U', null);
		}

		if (Branding.getBrand().isCodemapEnabled()) {
			menu.addSeparator();
			ba.addItem(
				menu,
				actions.getAction("codemap-select-tagged"),
				'T',
				null);
		}

		menu = ba.addMenu(mb, "Tools", 'O');
		// addMenuItem takes no mnemonic or accelerator, so both are set on the returned item,
		// giving F and Ctrl/Cmd+F.
		JMenuItem item = ba.addMenuItem(menu, actions.getAction("find_node"));
		item.setMnemonic(KeyEvent.VK_F);
		item.setAccelerator(
			KeyStroke.getKeyStroke(
				KeyEvent.VK_F,
				Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));

		// Set to true once a group adds items, so a later group puts a separator before itself
		// only when something precedes it.
		boolean sectionSeparatorRequired = false;
		boolean legacySEEKAvailable =
				actions.getAction("publish_seek", false) != null;

		if (xbAvailable) {
			menu.addSeparator();
			ba.addMenuItem(
				menu,
				actions.getAction("repository-new"));
			sectionSeparatorRequired = true;
		}

		if (Branding.getBrand().isCodemapEnabled()) {
			if (sectionSeparatorRequired) {
				menu.addSeparator();
			}
			ba.addMenuItem(
					menu,
				actions.getAction("codemap-export-lsm"));
			if (!Branding.getBrand().isStudio()) {
			ba.addMenuItem(
					menu,
				actions.getAction("codemap-export-xforms"));
			}
			sectionSeparatorRequired = true;
		}

		if (legacySEEKAvailable && false) {
			if (sectionSeparatorRequired) {
				menu.addSeparator();
			}
			ba.addItem(menu, actions.getAction("publish_seek"), 'G');
			ba.addItem(menu, actions.getAction("publish_script"), 'S');
		}

		menu = ba.addMenu(mb, "Help", 'H');
		ba.addItem(menu, actions.getAction("help"), 'T', KeyStroke.getKeyStroke(
				KeyEvent.VK_F1, 0));
		// The icon is cleared on the returned item, so only this Help entry shows text without an
		// icon.
		ba.addItem(
				menu,
				actions.getAction("ihelp"),
				'C',
				KeyStroke.getKeyStroke(KeyEvent.VK_F1, KeyEvent.SHIFT_MASK))
				.setIcon(null);
		if (Branding.getBrand().getDevGuideURL() != null) {
			ba.addItem(menu, actions.getAction("devguide"), 'G', null);
		}
		if (Branding.getBrand().getTutorialURL() != null) {
			ba.addItem(menu, actions.getAction("demos"), 'D', null);
		}
		// The tracker entry needs both a web application URL from the brand and a configured
		// reader/writer.
		if (Branding.getBrand().getWebAppProductURL() != null
				&& browser.getApplication().getConfiguration().getXBReaderWriter() != null) {
			ba.addItem(menu, actions.getAction("help_tracker"), 'W', null);
		}

		menu.addSeparator();

		if (Branding.getBrand().canCheckForUpdates()) {
			ba.addItem(
				menu,
				actions.getAction("help_check_for_updates"),
				'W',
				null);
		}

		ba.addItem(menu, actions.getAction("help_release_notes"), 'R', null);

		menu.addSeparator();

		ba.addItem(menu, actions.getAction("about"), 'A', null);

		return mb;
	}

	/**
	 * Adds one radio menu item per button in rg at the same index; each item shares that button's
	 * action and has the suffix added to its text. Each item joins rg2 under rg's value for that
	 * index, and rg2 is then synced.
	 */
	private void addRadioItems(
			JMenu menu,
		ActionBuilder ba,
		RadioButtonGroup rg,
		String suffix) {
		RadioButtonGroup rg2 = new RadioButtonGroup(rg);

		for (int i = 0; i < rg.size(); i++) {
			Action action = rg.getButton(i).getAction();
			Object l = rg.getValue(i);

			JRadioButtonMenuItem item = new JRadioButtonMenuItem(action);
			item.setText(item.getText() + suffix);
			menu.add(item);

			rg2.add(item, l);
		}

		rg2.syncSelection();
	}

	/**
	 * Builds the toolbar with roughly the same groups and conditions as the menu bar, with
	 * separators between groups.
	 */
	private JToolBar createToolBar() {
		ActionBuilder ba =
				browser.getUi().getActionBuilder();

		JToolBar tb = new JToolBar();
		tb.setFloatable(false);
		tb.addSeparator();

		// file stuff
		tb.add(ba.createButton(actions.getAction("new")));
		if (xbAvailable) {
			tb.add(ba.createButton(actions.getAction("open")));
		} else {
			tb.add(ba.createButton(actions.getAction("open_local")));
		}
		tb.add(ba.createButton(actions.getAction("save")));
		tb.add(ba.createButton(actions.getAction("save_as")));

		tb.addSeparator();

		// project group
		tb.add(ba.createButton(actions.getAction("props")));
		// This tests the configuration directly; it is the same condition that sets
		// transformationsAvailable.
		if ((browser.getApplication().getConfiguration().getTransformationsFactory() != null)) {
			tb.add(ba.createButton(actions.getAction("transformations")));
		}

		tb.add(ba.createButton(actions.getAction("refresh")));

		tb.addSeparator();

		// tools group
		tb.add(ba.createButton(actions.getAction("find_node")));

		tb.addSeparator();

		boolean srcViewerAvailable =
				actions.getAction("src_viewer", false) != null;

		// source group
		if (srcViewerAvailable) {
			// When the constructor has already built the menu bar, this branch is skipped, and the
			// toolbar reuses the action created there, including its menu text.
			if (sourceViewerAction == null) {
				sourceViewerAction =
					browser.getUi().getActionFactory().createToggleAction(
						"Show source viewer",
						browser.getApplication().getConfiguration().getViewSourceIconPath());
				sourceViewerAction.bind(browser.getSourceViewers().getViewerToggle());
				sourceViewerAction.setEnabled(false);
			}

			// The toggle button joins the viewer toggle, as the menu check box did, so either
			// control shows the current viewer state.
			AbstractButton b = ba.createToggleButton(sourceViewerAction);
			tb.add(b);
			browser.getSourceViewers().getViewerToggle().addButton(b);

			tb.addSeparator();
		}

		// navigation group
		if (!Branding.getBrand().isCodemapEnabled()) {
			tb.add(ba.createButton(actions.getAction("up")));
			tb.add(ba.createButton(actions.getAction("back")));
			tb.add(ba.createButton(actions.getAction("forward")));

			tb.addSeparator();
		}

		// tagging group
		if (!Branding.getBrand().isCodemapEnabled()) {
			// A click on the drop-down runs tag-contents, and its popup holds the invert and hide
			// actions; it starts disabled and is enabled by projectOpened.
			JPopupMenu tagPopup = new JPopupMenu();
			tagPopup.add(actions.getAction("tag-invert-nodes"));
			tagPopup.add(actions.getAction("tag-invert-edges"));
			tagPopup.add(actions.getAction("tag-hide"));
			tagPopup.add(actions.getAction("tag-unhide"));

			tagMenu = new DropDownButton(
					actions.getAction("tag-contents"),
					tagPopup,
				"Tag");
			tb.add(tagMenu);
			tagMenu.setEnabled(false);
		} else {
			tb.add(ba.createButton(actions.getAction("tag-contents")));
		}

		tb.add(ba.createButton(actions.getAction("untag-contents")));
		tb.add(ba.createButton(actions.getAction("tag-clear")));

		if (Branding.getBrand().isCodemapEnabled()) {
			tb.add(
				ba.createButton(
					actions.getAction("codemap-select-tagged")));
		}

		tb.addSeparator();

		// browser mode group
		ModeRadioGroup mrg = new ModeRadioGroup(new BrowserModeListener(
				browser));

		mrg.add(
			ba.createToggleButton(actions.getAction("show-as-not-module-icon")),
			"show-as-not-module-icon");
		tb.add(mrg.getButton(0));
		mrg.add(
			ba.createToggleButton(actions.getAction("show-as-module-icon")),
			"show-as-module-icon");
		tb.add(mrg.getButton(1));

		browser.addProjectListener(mrg);

		if (!browser.getApplication().getConfiguration().isShowAsModule()) {
			mrg.getButton(0).setSelected(true);
		} else {
			mrg.getButton(1).setSelected(true);
		}

		tb.addSeparator();

		// If the codemap section fails, the stack trace is printed and the toolbar is still
		// finished, including the separator after the section.
		if (Branding.getBrand().isCodemapEnabled()) {
			try {
				new CodemapToolBarSection(
						browser,
						tb);
			} catch (Exception e) {
				e.printStackTrace();
			}
			tb.addSeparator();
		}

		tb.add(ba.createButton(actions.getAction("ihelp")));

		if (xbAvailable) {
			// The toolbar lays its items out in a box layout, so the glue pushes the sharing,
			// comparison and publishing buttons to the far end.
			tb.add(Box.createGlue());
			// sharing group
			tb.add(ba.createButton(actions.getAction("associate")));
			tb.addSeparator();

			// comparison group
			tb.add(ba.createButton(actions.getAction("compare")));
			tb.add(ba.createButton(actions.getAction("clear-compare")));

			tb.addSeparator();

			tb.add(ba.createButton(actions.getAction("publish")));
			tb.add(
				ba.createButton(
					actions.getAction("repository-tracker")));
		}

		tb.addSeparator();

		return tb;
	}

	// PROJECT LISTENER METHODS ================================================

	public void projectOpened(ProjectModel p) {
		updateTitle();

		if (tagMenu != null)
			tagMenu.setEnabled(true);
		if (sourceViewerAction != null) {
			sourceViewerAction.setEnabled(true);
		}
	}

	/**
	 * Loading, comparing, decorating, unloading and updating a project only recompute the title.
	 */
	public void projectLoaded(ProjectModel p) {
		updateTitle();
	}

	public void projectCompared(ProjectModel p, Snapshot oldSnapshot) {
		updateTitle();
	}

	public void projectDecorated(ProjectModel p) {
		updateTitle();
	}

	public void projectUnloaded(ProjectModel p) {
		updateTitle();
	}

	public void projectUpdated(ProjectModel p) {
		updateTitle();
	}

	/**
	 * A perspective change does not affect the title, so nothing is done.
	 */
	public void projectPerspectiveChanged(
		Perspective wlm) {
	}

	public void projectClosed(ProjectModel p) {
		updateTitle();

		if (tagMenu != null)
			tagMenu.setEnabled(false);
		if (sourceViewerAction != null)
			sourceViewerAction.setEnabled(false);
	}

	// -------------------------------------------------------------------------

	public void statusChanged(StatusEvent status) {
		updateTitle();
	}

	/**
	 * Builds the title from the current project each time. For example, product title "P", display
	 * name "Demo", a lite view, a modified project and compared snapshot "S1" give "P - Demo
	 * (normal)* compared to S1"; with no project, only "P" is shown.
	 */
	private void updateTitle() {
		StringBuffer title =
			new StringBuffer(browser.getUi().getProductInfo().getTitle());
		ProjectModel proj = browser.getProject();
		if (proj != null) {
			title.append(" - ").append(proj.getDisplayName());
			if (proj.isLiteView()) {
				title.append(" (normal)");
			}
			if (proj.isModified())
				title.append("*");
			Snapshot oldSs = browser.getComparedSnapshot();
			if (oldSs != null) {
				title.append(" compared to ").append(oldSs.getShortName());
			}
		}
		frame.setTitle(title.toString());
	}

	/**
	 * Lists the entries of browser.getRecentProjects() in the given menu, showing at most max of
	 * them.
	 */
	private class PerspectiveMenu extends RecentItemsMenu {

		PerspectiveMenu(JMenu menu, int max) {
			super(browser.getRecentProjects(), menu, max);
		}

		/**
		 * The current project is cleared before the chosen item is opened; an item that is not a
		 * SnapshotItem throws ClassCastException after the project has already been cleared.
		 */
		@Override
		public void itemSelected(Object wlm) {
			browser.setProject((ProjectModel) null);
			browser.openProject((SnapshotItem) wlm);
		}
	}
}
