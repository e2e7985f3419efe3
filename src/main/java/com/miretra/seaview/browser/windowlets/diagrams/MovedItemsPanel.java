package com.miretra.seaview.browser.windowlets.diagrams;

import com.miretra.foundation.layering.Cell;
import com.miretra.foundation.layering.PatternProvider;
import com.miretra.foundation.layering.runtime.EditTarget;
import com.miretra.foundation.layering.runtime.LSRDependency;
import com.miretra.foundation.layering.runtime.MutableRuntime;
import com.miretra.foundation.layering.runtime.RuntimeDiagram;
import com.miretra.seaview.ModuleNode;
import com.miretra.seaview.ProjectModel;
import com.miretra.assemblies.seaview.ProjectSettings;
import com.miretra.seaview.Snapshot;
import com.miretra.seaview.browser.Browser;
import com.miretra.util.Strings;
import com.miretra.util.transform.TransformationFactory;
import com.miretra.util.transform.TransformationPattern;
import com.miretra.widgets.LabelCellRenderer;
import com.miretra.widgets.ValueRenderer;
import com.miretra.widgets.clipboard.TableCopier;
import com.miretra.widgets.actions.ActionFactory;
import com.miretra.widgets.actions.BaseAction;
import com.miretra.widgets.actions.ItemSelectionListener;
import com.miretra.widgets.actions.RadioGroup;
import com.miretra.widgets.forms.PatternPanel;
import com.miretra.widgets.forms.PropertyForm;
import com.miretra.widgets.layering.LayeringIcons;
import com.miretra.widgets.table.DependencyTable;
import com.miretra.widgets.table.DependencyTableModel;
import com.miretra.widgets.table.TableColumnBase;
import com.miretra.widgets.wizard.SimpleDialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;

/**
 * <p>Title: MovedItemsPanel</p>
 * <p>Description: A panel containing a GUI that lists the moved items within
 * one or more layering diagrams.</p>
 */
public class MovedItemsPanel extends JPanel implements ItemSelectionListener {

	public static String FROM_COLUMN = "From";
	public static String TO_COLUMN = "To";

	/**
	 * Panel containing the toolbar and the scope options.
	 */
	private JPanel optionsPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));

	/**
	 * Scroll pane holding the table; it is removed when the table is empty.
	 */
	private final JScrollPane tableScroll;

	/**
	 * When there are no moved items to show.
	 */
	private final JLabel emptyLabel;

	/**
	 * The table's model.
	 */
	protected final DependencyTableModel tableModel;

	/**
	 * The table containing the moved items.
	 */
	private final DependencyTable table;

	/**
	 * Whether we're showing the table.
	 */
	private boolean showingTable = false;

	/**
	 * Dialog that contains this panel, if we are in a dialog.
	 */
	private JDialog dialog = null;

	/**
	 * Creates Action instances.
	 */
	private final ActionFactory actionFactory;

	/**
	 * Used to generate icons for differentiating diagram elements.
	 */
	private final LayeringIcons iconFactory;

	/**
	 * Makes the transformation patterns well formed.
	 */
	private final PatternProvider patternProvider;

	/**
	 * The dialog caption.
	 */
	private final String dialogTitle;

	/**
	 * GUI listener who is notified when the dialog is shown or hidden.
	 */
	final MovedItemsPanel.VisibilityListener visibilityListener;

	/**
	 * Provides the currently selected diagram.
	 */
	final DiagramRowSelector diagram;

	/**
	 * Context from which this instance was created.
	 */
	final Browser windowContext;

	/**
	 * Radio button that indicates the movable items found are searched for in
	 * all diagrams.
	 */
	private JRadioButton allDiagramsButton;

	/**
	 * Radio button that indicates the movable items found are searched for in
	 * current diagram only.
	 */
	private JRadioButton currentDiagramButton;

	/**
	 * <code>true</code> if the controls are enabled, <code>false</code>
	 * otherwise.
	 */
	private boolean enabled = true;

	/**
	 * Create the dialog in which this panel will be displayed.
	 */
	class MovedItemsDialog extends JDialog {

		/**
		 * Ctor.
		 * 
		 * @param owner The dialog's owner window.
		 */
		public MovedItemsDialog(JFrame owner) {
			// Modeless, so the main window stays usable while the list is open; the dialog is
			// sized to 60% of the owner, e.g. a 1000x800 owner gives 600x480.
			super(owner, dialogTitle, false);
			setSize((int)(getOwner().getWidth() * 0.6), (int)(getOwner().getHeight() * 0.6));
			setLocationRelativeTo(getOwner());
			// Closing only hides the dialog, so the single instance kept in the dialog field can
			// be shown again by showInDialog without being rebuilt.
			setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
			addWindowListener(new WindowAdapter() {
				@Override
				public void windowClosing(WindowEvent e) {
					dialog.setVisible(false);
				}
			});
			getContentPane().setLayout(new BorderLayout());
			getContentPane().add(MovedItemsPanel.this, BorderLayout.CENTER);
		}

		/* (non-Javadoc)
		 * @see java.awt.Component#setVisible(boolean)
		 */
		@Override
		public void setVisible(boolean b) {
			super.setVisible(b);
			if (b) {
				// Focus goes to the table only when showing, so the keyboard acts on rows at once.
				table.grabFocus();
			}
			// The listener is told after the state change, for both showing and hiding, and may be
			// null.
			if (visibilityListener != null) {
				visibilityListener.visibilityChanged(b);
			}
		}

	} // End of MovedItemsDialog class.

	/**
	 * Copy the moved items list to the system clipboard.
	 */
	public class CopyToClipboardAction extends BaseAction {

		/**
		 * Ctor.
		 */
		public CopyToClipboardAction() {
			super(actionFactory.createAction("Copy items to clipboard...", "copy.gif"));
		}

		/* (non-Javadoc)
		 * @see com.miretra.widgets.controls.BaseAction#perform(javax.swing.Action)
		 */
		@Override
		public void perform(Action action) {
			// Copies whatever rows the table holds now, in their current sort order.
			new TableCopier(table, "Copy to clipboard").copy();
			JOptionPane.showMessageDialog(MovedItemsPanel.this,
					"Moved items list copied to clipboard.",
					"Copied...", JOptionPane.INFORMATION_MESSAGE);
		}

	} // End of CopyToClipboardAction class.

	/**
	 * Create the transforms.
	 */
	public class CreateTransformsAction extends BaseAction {

		/**
		 * Ctor.
		 */
		public CreateTransformsAction() {
			super(actionFactory.createAction("Create transformations...", "transforms.gif"));
		}

		/* (non-Javadoc)
		 * @see com.miretra.widgets.controls.BaseAction#perform(javax.swing.Action)
		 */
		@Override
		public void perform(Action action) {
			PropertyForm newFolderPropertyForm = windowContext.getApplicationContext().getPlatform().getFactories().
					getProjectFactory().createPropertyForm();
			try {
				// The label texts are cosmetic; if the editor component is not a PatternPanel, or
				// has fewer labels, the form is still shown with its own labels.
				PatternPanel comp = newFolderPropertyForm.patternEditor.getComponent();
				comp.getLabel(0).setText("<html>Pattern to match:");
				comp.getLabel(1).setText("<html>Output pattern to apply to matches:");
			}
			catch (Exception ex) {
				// no op
			}
			ProjectModel ds = windowContext.getApplicationContext().getProjectModel();
			ProjectSettings settings = null;
			// If the settings cannot be read, settings stays null and the whole action does
			// nothing.
			try {
				settings = ds.getSettings();
			}
			catch (Exception ex) {
				// No op.
			}
			if (settings != null) {
				List oldPatterns = settings.getTransformations();
				// The editor starts with the existing transformations, so the user edits the full
				// list rather than only the new entries.
				newFolderPropertyForm.patternEditor.getListModel().setItems(oldPatterns);

				// Working copy used only to detect duplicates; oldPatterns is kept as it was for
				// the change check below.
				List patternsList = new ArrayList(oldPatterns);

				// Re-write the pattern list adding the moved items pattern at the end
				TransformationFactory pfactory = windowContext.getApplicationContext().getPlatform().getFactories().getTransformationsFactory();
				// Follows the scope radio buttons, so "current diagram" only offers patterns for
				// that diagram's moves.
				for (MisplacedItemFinder.MovedItem interated : (List<MisplacedItemFinder.MovedItem>) collectItems()) {
					TransformationPattern pat = new TransformationPattern(pfactory, interated.getItemName(), interated.getDestinationName());
					// The provider may turn down a pair by returning null; such items are skipped.
					pat = (TransformationPattern) patternProvider.makeWellFormed(pat);
					if (pat != null) {
						// Skips a pattern already in the list or added earlier in this loop, so
						// moving the same item in two diagrams adds one entry.
						if (!containsEquivalent(patternsList, pat)) {
							newFolderPropertyForm.patternEditor.getListModel().addItem(pat);
							patternsList.add(pat);
						}
					}
				}

				// Let's show the form
				SimpleDialog dialog = new SimpleDialog(windowContext.getApplicationContext().getWindowManager().getMainFrame(), newFolderPropertyForm);
				dialog.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
				//Show the form and
				dialog.open(null);
				//Wait to see if the user cancels the form
				if (!dialog.isCancelled()) {
					List<TransformationPattern> pList = newFolderPropertyForm.patternEditor.getListModel().getItems();
					// Settings are written and views updated only when the list really changed, so
					// OK with no edits leaves the model clean.
					if (!pList.equals(oldPatterns)) {
						settings.setTransformations(pList);
						// Module nodes get the plain dirty flag; any other model is taken to be a
						// Snapshot and gets the stronger flag, so another model type would fail
						// this cast.
						if (ds instanceof ModuleNode)
							ds.setDirty(true);
						else
							((Snapshot)ds).setVeryDirty(true);
						windowContext.getApplicationContext().updateViews(false);
					}
				}
			}
		}

		/**
		 * Equal means both the match and output patterns are equal; other pattern state is
		 * ignored.
		 */
		private boolean containsEquivalent(List list, TransformationPattern pat) {
			for (int i = 0; i < list.size(); i++) {
				TransformationPattern other = (TransformationPattern)list.get(i);
				if (Strings.areEqual(pat.getMatchPattern(), other.getMatchPattern())  &&
					Strings.areEqual(pat.getOutputPattern(), other.getOutputPattern())) {
					return true;
				}
			}
			return false;
		}

	} // End of CreateTransformsAction class.

	/**
	 * Formats an item in the table.
	 */
	public class MovedItemColumn extends TableColumnBase implements ValueRenderer {

		/**
		 * Ctor.
		 * 
		 * @param columnName
		 */
		public MovedItemColumn(String columnName) {
			setHeader(columnName);
			setPreferredWidth(400);
			setRenderer(new LabelCellRenderer(this));
		}

		/* (non-Javadoc)
		 * @see com.miretra.widgets.table.TableColumnBase#getValue(java.lang.Object)
		 */
		@Override
		public Object getValue(Object rowItem) {
			if (rowItem instanceof MisplacedItemFinder.MovedItem) {
				// The header text picks the field shown, so the header must be exactly FROM_COLUMN
				// or TO_COLUMN; any other header falls through to the string form.
				if (getHeader().equals(FROM_COLUMN)) {
					return ((MisplacedItemFinder.MovedItem)rowItem).getItem();
				}
				else if (getHeader().equals(TO_COLUMN)) {
					return ((MisplacedItemFinder.MovedItem)rowItem).getDestination();
				}
			}
			return String.valueOf(rowItem);
		}

		/* (non-Javadoc)
		 * @see com.miretra.widgets.table.TableColumnBase#getText(java.lang.Object)
		 */
		@Override
		public String getText(Object rowItem) {
			return describe(rowItem);
		}

		/* (non-Javadoc)
		 * @see com.miretra.widgets.table.TableColumnBase#getSortValue(java.lang.Object)
		 */
		@Override
		public Comparable getSortValue(Object rowItem) {
			// Sorting uses the same text the user sees, so the order matches the displayed names.
			return describe(rowItem);
		}

		/* (non-Javadoc)
		 * @see com.miretra.widgets.ValueRenderer#render(javax.swing.JLabel, java.lang.Object, boolean)
		 */
		public void render(JLabel comp, Object item, boolean selected) {
			setLabel(comp, item, selected);
		}

		public String format(Object item) {
			return describe(item);
		}

		public void setLabel(JLabel comp, Object item, boolean selected) {
			comp.setText(describe(item));
			if (item instanceof Cell) {
				Cell cell = (Cell)item;
				// Only cells get an icon; other values show text alone.
				comp.setIcon(iconFactory.getIcon(cell, windowContext.getDisplaySettings()));
			}
		}

		/**
		 * Creates a natural language description of the specified
		 * <code>rowItem</code>.
		 * 
		 * @param rowItem The item
		 * @return String naming this item
		 */
		public String describe(Object rowItem) {
			// Every value handed here must be an EditTarget, or a ClassCastException is thrown;
			// getValue returns the item and destination for this.
			return ((EditTarget)rowItem).getSubject().toString();
		}

	} // End of MovedItemColumn class.

	/**
	 * Interface for an object that listens for changes in the GUI's visibility.
	 */
	static interface VisibilityListener {

		/**
		 * The GUI containing this panel has been shown or hidden.
		 * 
		 * @param visible Whether the GUI is now visible.
		 */
		public void visibilityChanged(boolean visible);

	} // End of VisibilityListener interface.

	/**
	 * Ctor.
	 * 
	 * @param context Context from which this instance is being constructed.
	 * @param iconFactory Used to generate icons for differentiating diagram elements.
	 * @param diagram The diagram row selector responsible for providing a selected diagram entry.
	 * @param dialogTitle The dialog caption.
	 * @param visibilityListener Notified when the dialog is shown or hidden.
	 */
	public MovedItemsPanel(Browser context, LayeringIcons iconFactory,
			DiagramRowSelector diagram, String dialogTitle,
			VisibilityListener visibilityListener) {
		super(new BorderLayout());
		this.iconFactory = iconFactory;
		actionFactory = context.getApplicationContext().getWindowManager().getActionFactory();
		patternProvider = context.getApplicationContext().getPlatform().getFactories().getPatternProvider();
		this.dialogTitle = dialogTitle;
		this.visibilityListener = visibilityListener;
		this.diagram = diagram;
		this.windowContext = context;

		// Initialize table.
		tableModel = new DependencyTableModel(false);
		// Columns are added before the table gets the model, so the table builds its column set
		// from them.
		addColumns();
		table = new DependencyTable(false);
		table.setModel(tableModel);
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		tableScroll = new JScrollPane(table);
		tableScroll.setBackground(Color.WHITE);
		tableScroll.getViewport().setBackground(table.getBackground());
		// The table is shown first; setItems swaps it for emptyLabel later if nothing was found.
		showingTable = true;
		add(tableScroll, BorderLayout.CENTER);

		// Initialize empty label.
		emptyLabel = new JLabel("<html>No moved items found.</html>");
		emptyLabel.setBackground(Color.WHITE);
		emptyLabel.setHorizontalAlignment(SwingConstants.CENTER);
		emptyLabel.setVerticalAlignment(SwingConstants.CENTER);
		emptyLabel.setOpaque(true);

		// Initialize option panel.
		buildOptionsPanel();
		add(optionsPanel, BorderLayout.NORTH);

	}

	/**
	 * Create the options panel.
	 */
	private void buildOptionsPanel() {
		optionsPanel.setOpaque(false);
		optionsPanel.setBorder(null);
		JToolBar toolBar = new JToolBar();
		toolBar.setOpaque(false);
		toolBar.setBorder(null);
		toolBar.setFloatable(false);
		toolBar.add((new CopyToClipboardAction()).getAction());
		toolBar.addSeparator();
		toolBar.add((new CreateTransformsAction()).getAction());
		toolBar.addSeparator();
		optionsPanel.add(toolBar);

		optionsPanel.add(new JLabel("Show moved items in "));
		RadioGroup radioGroup = new RadioGroup(this);
		allDiagramsButton = new JRadioButton("all diagrams");
		radioGroup.add(allDiagramsButton, allDiagramsButton);
		optionsPanel.add(allDiagramsButton);
		currentDiagramButton = new JRadioButton("current diagram");
		radioGroup.add(currentDiagramButton, currentDiagramButton);
		optionsPanel.add(currentDiagramButton);
		// Selecting a button calls itemSelected on this panel, which refreshes the items, so the
		// table fields must already be set up.
		radioGroup.select(allDiagramsButton); // Default to first option.
	}

	/**
	 * Creates the table columns.
	 */
	protected void addColumns() {
		MovedItemColumn from = createColumn(FROM_COLUMN);
		MovedItemColumn to = createColumn(TO_COLUMN);

		tableModel.addColumn(from);
		tableModel.addColumn(to);
	}

	/**
	 * Create a column with the specified header.
	 * 
	 * @param header Table column header.
	 * @return The new table column.
	 */
	protected MovedItemColumn createColumn(String header) {
		return new MovedItemColumn(header);
	}

	/**
	 * @return the panel to show
	 */
	public JComponent getPanel() {
		return this;
	}

	/**
	 * @return the table
	 */
	public JTable getTable() {
		return table;
	}

	/* (non-Javadoc)
	 * @see java.awt.Component#addMouseListener(java.awt.event.MouseListener)
	 */
	@Override
	public void addMouseListener(MouseListener l) {
		table.addMouseListener(l);
	}

	/**
	 * Get the Items the user has selected.
	 * 
	 * @return An empty List if none found, otherwise the selected Items.
	 */
	public List getSelectedItems() {
		List items = new ArrayList();

		int[] selectedRows = table.getSelectedRows();
		if (selectedRows != null) {
			for (int i = 0; i < selectedRows.length; i++)
				items.add(table.getRowObject(selectedRows[i]));
		}

		return items;
	}

	/**
	 * @return The selected LSRDependency or <code>null</code> if none found.
	 */
	public LSRDependency getSelectedItem() {
		int selectedRow = table.getSelectedRow();
		// Checked against the row count so a stale selection index after setItems returns null
		// rather than failing.
		if (selectedRow >= 0 && selectedRow < table.getRowCount()) {
			Object item = table.getRowObject(selectedRow);
			if (item instanceof LSRDependency) {
				return (LSRDependency)item;
			}
		}
		return null;
	}

	/**
	 * Set the table rows and show the list only if the rows are non-null and nonzero.
	 * 
	 * @param itemList List of MisplacedItemFinder.MovedItems
	 */
	public void setItems(List itemList) {
		tableModel.setRows(itemList);

		// The component is swapped only when emptiness changes, so repeated refreshes with the
		// same state do no layout work.
		if (showingTable &&
				(itemList == null || itemList.size() == 0)) {
			// Hide table.
			showingTable = false;
			remove(tableScroll);
			// Added without a constraint, which puts it in BorderLayout.CENTER where the table
			// was.
			add(emptyLabel);
			revalidate();
			repaint();
		}
		else if (!showingTable &&
				itemList != null && itemList.size() > 0) {
			// Show table.
			showingTable = true;
			remove(emptyLabel);
			add(tableScroll);
			revalidate();
			repaint();
		}
	}

	/**
	 * Get a list containing all diagrams' moved items.
	 * 
	 * @return an empty list if no movable items or the list
	 * contains MisplacedItemFinder.MovedItem objects
	 */
	private List collectAllDiagramItems() {
		MutableRuntime runtime = windowContext.getApplicationContext().getRuntimeProvider().getRuntime();
		List movedItems = new ArrayList();
		// A null runtime gives an empty list rather than a failure.
		for (int i = 0; runtime != null && i < runtime.getDiagramCount(); i++) {
			RuntimeDiagram entry = runtime.getDiagram(i);
			// A new finder for each diagram, so no state carries over between diagrams.
			MisplacedItemFinder finder = new MisplacedItemFinder(windowContext);
			movedItems.addAll(finder.findMovedItems(entry));
		}
		// The moved items must be Comparable; the list is sorted because items come from several
		// diagrams in turn.
		Collections.sort(movedItems);
		return movedItems;
	}

	/**
	 * Get a list containing all moved items in the current diagram.
	 * 
	 * @return an empty list if no movable items or the list
	 * contains MisplacedItemFinder.MovedItem objects.
	 */
	private List collectCurrentDiagramItems() {
		List retVal = new ArrayList();
		// With no diagram selected the result is empty and the empty label is shown.
		if (diagram.getSelectedEntry() != null) {
			retVal.addAll((new MisplacedItemFinder(windowContext).findMovedItems(diagram.getSelectedEntry())));
		}
		Collections.sort(retVal);
		return retVal;
	}

	/**
	 * 
	 * @return return the Items based on the chosen move scope
	 */
	private List collectItems() {
		return allDiagramsButton.isSelected() ?
				collectAllDiagramItems() :
					collectCurrentDiagramItems();
	}

	/**
	 * Refresh the items depending on the selected move scope.
	 */
	public void refreshItems() {
		// While disabled the table is cleared and the empty label shown, whatever the scope.
		setItems(enabled ? collectItems() : null);
	}

	/**
	 * Enable the controls.
	 */
	public void enableControls() {
		setControlsEnabled(true);
	}

	/**
	 * Disable the controls.
	 */
	public void disableControls() {
		setControlsEnabled(false);
	}

	/**
	 * Enable or disable the controls.
	 * 
	 * @param chain <code>true</code> to enable the controls
	 */
	public void setControlsEnabled(boolean chain) {
		this.enabled = chain;
		// The null checks cover calls made before the constructor finishes, when the fields are
		// still unset.
		if (optionsPanel != null) {
			optionsPanel.setEnabled(this.enabled);
		}
		if (tableScroll != null) {
			tableScroll.setEnabled(this.enabled);
		}
		if (emptyLabel != null) {
			emptyLabel.setEnabled(this.enabled);
		}
		if (table != null) {
			table.setEnabled(this.enabled);
		}
		if (dialog != null) {
			dialog.setEnabled(this.enabled);
		}
		if (allDiagramsButton != null) {
			allDiagramsButton.setEnabled(this.enabled);
		}
		if (currentDiagramButton != null) {
			currentDiagramButton.setEnabled(this.enabled);
		}
	}

	/**
	 * @return <code>true</code> if showing, <code>false</code> otherwise.
	 */
	public boolean isDialogShowing() {
		if (dialog != null && dialog.isVisible()) {
			return true;
		}
		return false;
	}

	/**
	 * Hide the dialog containing this panel.
	 */
	public void hideDialog() {
		if (isDialogShowing()) {
			dialog.setVisible(false);
		}
	}

	/**
	 * Show this panel in a dialog window.
	 * 
	 * @param owner Frame that will own the dialog.
	 */
	public void showInDialog(JFrame owner) {
		if (dialog == null) {
			dialog = new MovedItemsDialog(owner);
		}
		// Refreshed on every show, since diagrams may have changed while the dialog was hidden.
		refreshItems();
		dialog.setVisible(true);
	}

	/* (non-Javadoc)
	 * @see com.miretra.widgets.controls.ItemSelectionListener#itemSelected(java.lang.Object)
	 */
	public void itemSelected(Object item) {
		// Called by the scope radio group; any change of selection reloads the list.
		refreshItems();
	}

}
