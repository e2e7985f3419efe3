package com.miretra.seaview.browser.windowlets;

import com.miretra.foundation.model.ModelGraph;
import com.miretra.seaview.browser.ApplicationContext;
import com.miretra.seaview.browser.BrowseState;
import com.miretra.seaview.browser.Browser;
import com.miretra.seaview.browser.HiSelection;
import com.miretra.seaview.browser.HiSelectionSource;
import com.miretra.seaview.browser.HiViewListener;
import com.miretra.seaview.browser.SourceSelection;
import com.miretra.seaview.browser.ViewChange;
import com.miretra.widgets.interaction.InteractionEvent;
import com.miretra.widgets.interaction.InteractionTarget;
import com.miretra.widgets.interaction.PopupMenuBuilder;
import com.miretra.widgets.views.ViewNode;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;

import org.jdom.Element;

/**
 * Base of a windowlet that follows the HiView of one browser: it is told when the view is loaded,
 * changed, refreshed, reset or closed, and owns a menu bar and the popup menus of its content.
 */
public abstract class Windowlet implements HiViewListener, HiSelectionSource, SourceSelection, ViewNode {

	/** Builds the popup menu of the windowlet's content from the registered factories. */
	public static class Menus implements InteractionTarget {

		private final List factories = new ArrayList();

		private JPopupMenu popup;

		public void addMenuFactory(PopupMenuBuilder factory) {
			factories.add(factory);
		}

		/** Starts a new, empty popup menu. */
		public void buildMenus() {
			popup = new JPopupMenu();
		}

		/** Fills the popup menu for an interaction and returns it. */
		public JPopupMenu getPopup(InteractionEvent event) {
			// Made on first use. The same menu is then emptied and refilled on every call.
			if (popup == null) {
				buildMenus();
			}
			popup.removeAll();
			for (int i = 0; i < factories.size(); i++) {
				// No separator goes before the first factory's items, nor while the menu is still
				// empty. If the first factory adds nothing, the next one's items start at the top.
				if (i > 0 && popup.getComponentCount() > 0) {
					popup.addSeparator();
				}
				((PopupMenuBuilder) factories.get(i)).buildMenu(popup, event);
			}
			return popup;
		}
	}

	protected final Browser browser;

	protected final ApplicationContext app;

	protected final Element config;

	protected final Menus menus = new Menus();

	/** The frame the windowlet is shown in, or null. */
	protected JFrame frame;

	/** The application's main frame, owner of the windowlet's dialogs. */
	protected final JFrame owner;

	/** The label of the node whose children are shown, or null. */
	protected String currentLabel;

	private final JMenuBar menuBar;

	private final JToolBar toolBar = new JToolBar();

	private JPanel framePanel;

	private String status = "";

	protected Windowlet(Browser browser, Element config, boolean useMenuBar) {
		this.browser = browser;
		this.app = browser.getHost();
		this.config = config;
		this.owner = browser.getHost().getWindow().getFrame();
		// Without a menu bar, createMenu still returns a menu that sits in no bar, getMenuBar
		// returns null, and getComponent shows only the tool bar.
		this.menuBar = useMenuBar ? new JMenuBar() : null;
		this.toolBar.setFloatable(false);
		browser.addHiViewListener(this);
	}

	/** The windowlet's content. */
	public abstract Component getContent();

	public abstract HiSelection getHiSelection();

	/** Adds a menu to the windowlet's menu bar and returns it. */
	public JMenu createMenu(String title) {
		JMenu menu = new JMenu(title);
		if (menuBar != null) {
			menuBar.add(menu);
		}
		return menu;
	}

	public JMenuBar getMenuBar() {
		return menuBar;
	}

	public JToolBar getToolBar() {
		return toolBar;
	}

	/** The windowlet as its frame shows it: its menus and tool bar above its content, made once. */
	public Component getComponent() {
		if (framePanel == null) {
			JPanel bars = new JPanel(new BorderLayout());
			if (menuBar != null) {
				bars.add(menuBar, BorderLayout.NORTH);
			}
			bars.add(toolBar, BorderLayout.SOUTH);
			framePanel = new JPanel(new BorderLayout());
			framePanel.add(bars, BorderLayout.NORTH);
			framePanel.add(getContent(), BorderLayout.CENTER);
		}
		return framePanel;
	}

	public ApplicationContext getApplicationContext() {
		return app;
	}

	public String getStatusText() {
		return status;
	}

	/** The model the browser shows. */
	public ModelGraph getActiveSet() {
		return browser.getHiView();
	}

	public Object getSelection() {
		return getHiSelection();
	}

	public String getHelpId() {
		return config == null ? null : config.getAttributeValue("help");
	}

	/** Re-reads the status text from the current selection and shows it. */
	protected void refreshStatus() {
		HiSelection s = getHiSelection();
		// Never null: an empty or missing selection gives "", and three selected items give "3
		// selected".
		status = s == null || s.isEmpty() ? "" : s.size() + " selected";
		// Without a frame, only the text is kept for getStatusText.
		if (frame != null) {
			frame.getRootPane().repaint();
		}
	}

	/** Called when the selection changed: updates the status and the frame. */
	protected void notifySelectionChanged() {
		refreshStatus();
	}

	protected void onModelLoaded(ModelGraph model) {
	}

	protected void onModelChanged(ModelGraph model, BrowseState state) {
	}

	protected void onModelRefresh(ModelGraph model) {
	}

	protected void onModelReset(ModelGraph model) {
	}

	protected void onModelClosed(ModelGraph model) {
	}

	public void onHiViewOpened(ModelGraph view) {
		onModelLoaded(view);
	}

	public void onHiViewChanged(ModelGraph view, ViewChange change) {
		// The view must be non-null here, since its flatness is read.
		onModelChanged(view, new BrowseState(view.isFlat(), false));
	}

	public void onHiViewRefreshed(ModelGraph view, ViewChange change) {
		onModelRefresh(view);
	}

	public void onHiViewUnloaded(ModelGraph oldView) {
		// Unload and close reach separate hooks, unlike refreshes, which pass no change on.
		onModelReset(oldView);
	}

	public void onHiViewClosed(ModelGraph oldView) {
		onModelClosed(oldView);
	}
}
