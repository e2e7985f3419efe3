package com.miretra.assemblies.seaview.java;

import com.miretra.brands.Branding;
import com.miretra.foundation.model.HiNode;
import com.miretra.foundation.ui.swing.ComponentRefresher;
import com.miretra.build.model.ArtifactRef;
import com.miretra.view.java.ClassNode;
import com.miretra.view.java.ModelNode;
import com.miretra.view.java.NodeTypes;
import com.miretra.sourceview.SourcePane;
import com.miretra.seaview.ModuleNode;
import com.miretra.seaview.ProjectModel;
import com.miretra.seaview.Snapshot;
import com.miretra.seaview.browser.ApplicationContext;
import com.miretra.seaview.browser.ProjectListener;
import com.miretra.seaview.browser.SourceViewListener;
import com.miretra.seaview.browser.SourceViewerManager.SourceViewRequest;
import com.miretra.widgets.SplitPane;
import com.miretra.widgets.buttons.ActionDescriptor;
import com.miretra.widgets.buttons.ActionTarget;
import com.miretra.widgets.buttons.ComponentFactory;
import com.miretra.widgets.filechooser.PanelDialog;
import com.miretra.widgets.panels.MessageOverlay;
import com.miretra.widgets.perspective.Perspective;

import java.awt.BorderLayout;

import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.WindowConstants;

/**
 * <p/>
 * Shows the source code for a selected class or method (or one of its residents).
 */

public class SourceViewerDialog extends JDialog implements ProjectListener, SourceViewListener {

	private final ApplicationContext browser;

	// The SourcePane is the main element we provide - together with the
	// browser for navigation.
	private final SourcePane viewer;
	private final BrowserTree sourceList;
	private final MessageOverlay contentPane;

	private SourceViewRequest selectedTarget = null;

	public SourceViewerDialog(ApplicationContext browser) {
		super(browser.getShell().getFrame(), "Source Viewer", false);

		this.browser = browser;
		// The dialog opens at 60% of the owner's width and height, truncated to whole pixels. For
		// example, a 1000x800 frame gives a 600x480 dialog.
		setSize((int) (getOwner().getWidth() * 0.6), (int) (getOwner().getHeight() * 0.6));
		setLocationRelativeTo(getOwner());
		// Closing only hides the dialog, so it is reused. Hiding goes through the setVisible
		// override, which keeps the browser's toggle action in step.
		setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);

		// The source pane is the component that displays source, colourises it
		// etc.
		viewer = new SourcePane();

		// The source list is what we use to navigate to source files and
		// specific methods.
		sourceList = new BrowserTree(browser, this);

		// register the source pane with the preferences
		browser.getShell().getPreferences().addObservable(viewer);

		// The main content is the source viewer and the project tree.

		// prepare the content component
		JSplitPane bottomPanel = new SplitPane(JSplitPane.HORIZONTAL_SPLIT);
		bottomPanel.setLeftComponent(new JScrollPane(sourceList));

		bottomPanel.setRightComponent(viewer.getComponent());
		bottomPanel.setDividerLocation(200);
		// A weight of 0 gives all extra width to the source pane, and the tree keeps its 200
		// pixels.
		bottomPanel.setResizeWeight(0.0);

		// add this so we can display a message when nothing is shown
		contentPane = new MessageOverlay(false);
		contentPane.add(bottomPanel, new Integer(0));
		contentPane.setMessage("");

		// We give ourselves an options menu with source viewer options.
		JMenuBar menuBar = new JMenuBar();
		menuBar.add(createOptionsMenu());
		setJMenuBar(menuBar);

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(contentPane, BorderLayout.CENTER);

		validate();

		// ok, now tell us to listen
		browser.addProjectListener(this);

		// The listener only hears events fired after registration, so a project that is already
		// open is replayed here by hand.
		if (browser.getProject() != null) {
			// in case we were created when browser already has a project
			// open/in view
			projectOpened(browser.getProject());

			// trigger if the project is already loaded
			if (browser.getProject().getModel() != null) {
				// The "select a class" prompt only appears once a model is loaded, because there
				// is nothing to pick before that.
				projectLoaded(browser.getProject());
			}
		}

		// make sure we get told of sources as the user selects them
		browser.getBrowserPanel().addViewerListener(this);

	}

	private JMenu createOptionsMenu() {
		JMenu optionsMenu = new JMenu("Options");

		// create line number toggle
		new ComponentFactory().addToggle(optionsMenu, createMenuItem("Show line numbers", viewer.getLineNumbersTarget()));

		// create the source viewer style menu
		JMenu style = new JMenu("Style");
		// One style menu item is added per style index, from 0 to getStyleCount() - 1.
		for (int i = 0; i < viewer.getStyleCount(); i++) {
			style.add(viewer.createStyleItem(i));
		}
		optionsMenu.add(style);

		// finally the tabsize
		optionsMenu.add(createMenuItem("Tab size...", viewer.new TabSizeTarget()));

		return optionsMenu;

	}

	private ActionDescriptor createMenuItem(String title, ActionTarget target) {
		ActionDescriptor result = new ActionDescriptor(title);
		result.setTarget(target);
		return result;
	}

	public void projectOpened(ProjectModel p) {

		if (p instanceof ModuleNode) {

			// This cast assumes a ModuleNode project always carries JavaProjectSettings.
			JavaProjectSettings pmodel = (JavaProjectSettings) ((ModuleNode) p).getSettings();

			// add the sources
			this.viewer.setSource(pmodel.getClasspath());

		}
	}

	public void projectUpdated(ProjectModel p) {
	}

	public void projectPerspectiveChanged(Perspective component) {
	}

	public void projectLoaded(ProjectModel p) {
		contentPane.setMessage("Please select a class or member to view");
	}

	public void projectCompared(ProjectModel p, Snapshot base) {
		// Comparing or decorating changes how tree nodes are rendered, so the tree is repainted
		// even though its structure is the same.
		ComponentRefresher.refresh(sourceList);
	}

	public void projectDecorated(ProjectModel p) {
		ComponentRefresher.refresh(sourceList);
	}

	public void projectUnloaded(ProjectModel p) {
	}

	public void projectClosed(ProjectModel p) {

		// The remembered selection is dropped for any project type, so reopening never shows a
		// stale request.
		selectedTarget = null;

		if (p instanceof ModuleNode) {
			viewer.clearSource();
			contentPane.setMessage("");
			displayNode((HiNode) null, null);
		}
	}

	@Override
	public void setVisible(boolean visible) {

		super.setVisible(visible);

		if (visible) {
			refreshSelection();
		} else {
			// The browser's toggle action is deselected whenever the dialog is hidden, including
			// through the window's close button.
			browser.getBrowserPanel().getToggleAction().setState(false, false);
		}

	}

	/**
	 * The request is remembered even while the dialog is hidden. It is rendered now only if the
	 * dialog is visible; otherwise setVisible(true) renders it later through refreshSelection.
	 */
	public void showSelection(SourceViewRequest item) {
		selectedTarget = item;
		if (isVisible()) {
			displayNode(item.node, item);
		}
	}

	/** Shows the source of a request from the source viewer manager. */
	public void handleRequest(SourceViewRequest request) {
		showSelection(request);
	}

	/**
	 * Refreshes the selection.
	 */
	public void refreshSelection() {
		if (selectedTarget != null) {
			showSelection(selectedTarget);
		} else {
			// A null node leaves the current display untouched, since displayNode ignores it.
			displayNode((HiNode) null, null);
		}
	}

	private void displayNode(HiNode node, SourceViewRequest item) {

		// Only ModelNode selections are shown. If no ancestor is an outer class, nothing changes:
		// the tree, title, file and message all keep their previous state.
		if (node != null && node instanceof ModelNode) {

			HiNode lookup = node;
			while (lookup != null) {

				// walk up to the first enclosing node that is an outer class and
				// use this to display source
				if (NodeTypes.getInstance().outerClassType.accept(lookup)) {
					// The tree is rooted at the top-level class but keeps the original node
					// selected. A selected method therefore shows its whole enclosing file with
					// the method highlighted.
					displaySource(lookup, node, item);
					return;
				}
				lookup = lookup.getParent();
			}
		}

	}

	private void displaySource(HiNode node, HiNode selection, SourceViewRequest item) {

		this.sourceList.setRoot(node);
		this.sourceList.selectNode(selection);

		// This cast relies on every node accepted as an outer class being a ClassNode.
		ClassNode classNode = node == null ? null : (ClassNode) node;
		ArtifactRef artifact = classNode == null ? null : classNode.getOwner();

		StringBuffer title = new StringBuffer("Source Viewer");
		if (artifact != null) {
			title.append(": ").append(artifact.getName());
		}
		this.setTitle(title.toString());

		this.contentPane.hideMessage();

		// this is what makes the source viewer work
		viewer.showFile(item != null ? item.getSourceFile() : null);

		// The error dialog appears after the file has been shown, so the source stays visible
		// behind it.
		if (item != null && item.getError() != null) {
			// throw up an error dialog
			new PanelDialog(Branding.getBrand().getAppName() + " - Source viewer", this).show(item.getError(),
					browser.getShell().getPreferences(), item.getActionKey());
		}

	}
}
