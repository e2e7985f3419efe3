/*
 * Shows layering violations of the runtime diagrams as sortable ViolationRow objects in a
 * four-column table, with a toolbar holding a copy action, radio buttons for the scope, and row
 * and weight counters. A refresh goes through collectItems, which gathers violations from every
 * diagram or from the one the DiagramRowSelector has selected, sorts them and updates the
 * counters. setItems then swaps between the table and a "No violations found." label. Selecting a
 * row navigates to the matching link of the selected diagram. The panel can be hosted in a
 * modeless dialog that hides on close and reports visibility changes, and it serves as the source
 * selection for the tagging context menu.
 */
package com.miretra.seaview.browser.windowlets.diagrams;

import com.miretra.foundation.layering.LayeringItem;
import com.miretra.foundation.layering.runtime.EditTarget;
import com.miretra.foundation.layering.runtime.LSRDependency;
import com.miretra.foundation.layering.runtime.MutableRuntime;
import com.miretra.foundation.layering.runtime.RuntimeDiagram;
import com.miretra.foundation.layering.runtime.RuntimeLink;
import com.miretra.foundation.model.ModelGraph;
import com.miretra.seaview.browser.Browser;
import com.miretra.seaview.browser.HiSelection;
import com.miretra.seaview.browser.ListHiSelection;
import com.miretra.seaview.browser.SourceSelection;
import com.miretra.seaview.browser.common.ContextMenuBuilder;
import com.miretra.seaview.browser.common.tagging.TagContextMenu;
import com.miretra.widgets.actions.ActionFactory;
import com.miretra.widgets.actions.BaseAction;
import com.miretra.widgets.actions.SelectionGroup;
import com.miretra.widgets.clipboard.TableCopier;
import com.miretra.widgets.layering.LayeringIcons;
import com.miretra.widgets.popup.PopupMenuInstaller;
import com.miretra.widgets.table.DependencyTable;
import com.miretra.widgets.table.DependencyTableModel;
import com.miretra.widgets.table.FormatRenderer;
import com.miretra.widgets.table.TableColumnBase;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.Action;
import javax.swing.Box;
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

/**
 * A panel that lists dependency violations in a table, either for all
 * diagrams or for the current diagram only.
 */
public class ViolationsPanel extends JPanel implements com.miretra.widgets.buttons.SelectionListener, SourceSelection {

  /**
   * Read by the column constructors, so a change only affects columns created afterwards.
   */
  public static String fromTitle = "From";
  public static String toTitle = "To";
  public static String weightTitle = "Weight";
  public static String diagramTitle = "Diagram";

  private JPanel toolbarPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
  final CopyToClipboardAction copyAction;
  final JLabel violationsLabel = new JLabel("Show violations in ");
  private final JScrollPane scrollPane;
  private final JLabel emptyLabel;
  protected final DependencyTableModel violationModel;
  private final DependencyTable table;
  /**
   * True while the scroll pane, not the empty label, is in the centre; setItems uses it to swap
   * components only on a change between empty and non-empty.
   */
  private boolean hasRows = false;
  private JDialog dialog = null;
  private final String dialogTitle;
  final VisibilityListener visibilityListener;
  final ActionFactory iconSource;
  final DiagramRowSelector diagramSelector;
  final Browser context;
  private JRadioButton allDiagramsButton;
  private JRadioButton currentDiagramButton;
  /**
   * When false, refresh passes null to setItems, so the empty label shows whatever the scope.
   */
  private boolean enabledState = true;
  private JLabel rowCountLabel = new JLabel("(0)");
  private JLabel violationCountLabel = new JLabel("(0)");

  public ViolationsPanel(Browser context, LayeringIcons layering,
          DiagramRowSelector diagramSelector2, String dialogTitle,
          VisibilityListener visibilityListener) {
    super(new BorderLayout());

    iconSource = context.getApplication().getResources().getActionFactory();
    this.dialogTitle = dialogTitle;
    this.visibilityListener = visibilityListener;

    diagramSelector = diagramSelector2;
    this.context = context;

    copyAction = new CopyToClipboardAction();

    violationModel = new DependencyTableModel(false);
    createColumns();

    table = new DependencyTable(true);
    table.setModel(violationModel);
    table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    // a selected row shows its dependency's breakout, as a click on its line in the diagram does
    table.getSelectionModel().addListSelectionListener(e -> showBreakout(table.getSelectedRow()));

    scrollPane = new JScrollPane(table);

    scrollPane.setBackground(Color.WHITE);
    scrollPane.getViewport().setBackground(table.getBackground());

    // Matches the scroll pane being added next, so the first empty setItems replaces it with the
    // label.
    hasRows = true;
    add(scrollPane, BorderLayout.CENTER);

    emptyLabel = new JLabel("<html>No violations found.</html>");
    emptyLabel.setBackground(Color.WHITE);
    emptyLabel.setHorizontalAlignment(JLabel.CENTER);
    emptyLabel.setVerticalAlignment(JLabel.CENTER);
    emptyLabel.setOpaque(true);

    buildToolbar();
    add(toolbarPanel, BorderLayout.NORTH);

    // This panel is passed to the tag menu as the SourceSelection, so tag actions work on
    // getHiSelection, the sources of the selected rows.
    ContextMenuBuilder tags = new ContextMenuBuilder(context.getApplication());
    tags.addMenu(new TagContextMenu(context.getApplication(), this));
    new PopupMenuInstaller(tags).install(table);

  }

  private void buildToolbar() {

    toolbarPanel.setOpaque(false);
    toolbarPanel.setBorder(null);

    JToolBar toolBar = new JToolBar();
    toolBar.setOpaque(false);
    toolBar.setBorder(null);
    toolBar.setFloatable(false);

    toolBar.add(copyAction.getAction());

    toolBar.addSeparator();

    toolbarPanel.add(toolBar);

    toolbarPanel.add(violationsLabel);

    // The group is handed this panel as its SelectionListener, whose itemSelected rebuilds the
    // rows for the chosen scope.
    SelectionGroup btnGroup = new SelectionGroup(this);

    allDiagramsButton = new JRadioButton("all diagrams");
    btnGroup.add(allDiagramsButton, allDiagramsButton);
    toolbarPanel.add(allDiagramsButton);

    currentDiagramButton = new JRadioButton("current diagram");
    btnGroup.add(currentDiagramButton, currentDiagramButton);
    toolbarPanel.add(currentDiagramButton);

    //counters
    toolbarPanel.add(Box.createGlue());
    toolbarPanel.add(violationCountLabel);
    toolbarPanel.add(rowCountLabel);

    // All diagrams is the initial scope; both buttons already exist here, and collectItems reads
    // allDiagramsButton.
    btnGroup.select(allDiagramsButton);
  }

  /**
   * Adds the from, weight, to and diagram columns to the table model.
   */
  protected void createColumns() {
    SourceColumn source = new SourceColumn();
    source.setPreferredWidth(400);

    WeightColumn weight = new WeightColumn();
    weight.setPreferredWidth(40);

    TargetColumn target = new TargetColumn();
    target.setPreferredWidth(400);

    DiagramColumn diagram = new DiagramColumn();
    diagram.setPreferredWidth(80);

    // Columns appear in the order added: From, Weight, To, Diagram; each reads its value from a
    // ViolationRow and returns null (0 for weight) for anything else.
    violationModel.addColumn(source);
    violationModel.addColumn(weight);
    violationModel.addColumn(target);
    violationModel.addColumn(diagram);
  }

  /*-----------------------------------------------------------------------
   * gets, sets
  -----------------------------------------------------------------------*/
  /**
   * Returns the JComponent that this class uses for display
   *
   * @return JComponent
   */
  public JComponent asComponent() {
    return this;
  }

  /**
   * Returns the table that displays the violations
   */
  public JTable getTable() {
    return table;
  }

  /**
   * Adds a mouse listener to the table that displays the dependencies
   */
  @Override
  public void addMouseListener(MouseListener l) {
    table.addMouseListener(l);
  }

  /*-----------------------------------------------------------------------
   * table management etc
  -----------------------------------------------------------------------*/
  /**
   * Returns the currently selected items in the dependency list
   */
  public List getSelectedItems() {

    List list = new ArrayList();
    // The list keeps the order of getSelectedRows and is empty when nothing is selected.
    int[] rows = table.getSelectedRows();
    if (rows != null) {
      for (int i = 0; i < rows.length; i++) {
        list.add(table.getRowObject(rows[i]));
      }
    }

    return list;
  }

  /**
   * Navigates to the link of the shown diagram that holds the violation of the row.
   */
  private void showBreakout(int row) {
    // Does nothing when no diagram is selected, when the row is -1 after the selection is cleared,
    // or when the row object is not a ViolationRow.
    RuntimeDiagram diagram = diagramSelector.getSelectedEntry();
    Object violation = row < 0 ? null : table.getRowObject(row);
    if (diagram == null || !(violation instanceof ViolationRow))
      return;
    // Scans every link of every EditTarget cell of the selected diagram and navigates for each
    // link whose items contain the row's violation. In all-diagrams mode, a row from another
    // diagram navigates only if one of this diagram's links holds that same violation.
    for (Object cell : diagram.getAllCells())
      if (cell instanceof EditTarget)
        for (Object link : ((EditTarget) cell).getLinks())
          if (((RuntimeLink) link).getItems().contains(((ViolationRow) violation).dependency))
            context.navigate(new DiagramNavigation(this, diagram, new LayeringItem[] {(LayeringItem) link}));
  }

  /**
   * Gets the selected dependency, if any
   */
  public LSRDependency getSelectedDependency() {
    int selectedRow = table.getSelectedRow();
    // The range check guards against a stale selected row; a ViolationRow is unwrapped to its
    // violation, which is returned only if it is an LSRDependency.
    if (selectedRow >= 0 && selectedRow < table.getRowCount()) {
      Object o = table.getRowObject(selectedRow);
      if (o instanceof ViolationRow) {
        o = ((ViolationRow) o).dependency;
      }
      if (o instanceof LSRDependency) {
        return (LSRDependency) o;
      }
    }

    return null;
  }

  /**
   * Displays the supplied rows, or the empty message if there are none
   */
  public void setItems(List list) {
    // The model always receives the list, even null. The components are swapped only when moving
    // between empty and non-empty, and revalidate plus repaint are needed because the container's
    // children changed. add without a constraint puts the component in BorderLayout's centre.
    violationModel.setItems(list);

    if (hasRows && (list == null || list.size() == 0)) {
      hasRows = false;
      remove(scrollPane);
      add(emptyLabel);
      revalidate();
      repaint();
    } else if (!hasRows && list != null && list.size() > 0) {
      hasRows = true;
      remove(emptyLabel);
      add(scrollPane);
      revalidate();
      repaint();
    }
  }

  /**
   * Builds the list of items to be displayed for all diagrams
   */
  private List collectAllItems() {
    MutableRuntime runtime = context.getApplication().getLayeringManager().getRuntime();
    // Counts weight, not rows: three violations of weight 3, 2 and 5 across two diagrams give "(3
    // rows)" and "(10 violations)".
    int violationCount = 0;

    List list = new ArrayList();

    // The null check sits in the loop condition, so with no runtime the list stays empty and both
    // counters show 0.
    for (int i = 0; runtime != null && i < runtime.getDiagramCount(); i++) {

      violationCount = addRuntimeItems(list, runtime.getDiagram(i), violationCount);
    }

    // Sorts with ViolationRow.compareTo, alphabetically by the violation's text.
    Collections.sort(list);

    rowCountLabel.setText("(" + list.size() + " rows)");
    violationCountLabel.setText("(" + violationCount + " violations)");

    return list;
  }

  private List collectCurrentItems() {
    int violationCount = 0;

    List list = new ArrayList();

    // With no diagram selected, the list stays empty and the counters show 0.
    if (diagramSelector.getSelectedEntry() != null) {
      violationCount = addRuntimeItems(list,
              diagramSelector.getSelectedEntry(), violationCount);
    }

    Collections.sort(list);

    rowCountLabel.setText("(" + list.size() + " rows)");
    violationCountLabel.setText("(" + violationCount + " violations)");

    return list;
  }

  private int addRuntimeItems(List list, RuntimeDiagram runtime, int violationCount) {

    for (com.miretra.foundation.layering.runtime.Violation dep
            : (List<com.miretra.foundation.layering.runtime.Violation>) runtime.getViolations()) {

      // The running total is passed in and returned so that one counter can span several diagrams.
      violationCount += dep.getWeight();

      // Each row keeps the diagram's name for the Diagram column.
      list.add(new ViolationRow(dep, runtime.getName()));
    }

    return violationCount;
  }

  private List collectItems() {
    if (allDiagramsButton.isSelected()) {
      return collectAllItems();
    } else {
      return collectCurrentItems();
    }
  }

  public void refresh() {
    // A disabled panel shows the empty label; the counters are left as setPanelEnabled set them.
    setItems(enabledState ? collectItems() : null);
  }

  /*-----------------------------------------------------------------------
   * dialogue
  -----------------------------------------------------------------------*/

  public void enablePanel() {
    setPanelEnabled(true);
  }

  public void disablePanel() {
    setPanelEnabled(false);
  }

  /**
   * Besides enabling and disabling each part, turning the panel off resets both counters to zero
   * text; turning it on leaves them until the next refresh.
   */
  public void setPanelEnabled(boolean enabled) {
    enabledState = enabled;

    if (toolbarPanel != null) {
      toolbarPanel.setEnabled(enabledState);
    }
    if (scrollPane != null) {
      scrollPane.setEnabled(enabledState);
    }
    if (emptyLabel != null) {
      emptyLabel.setEnabled(enabledState);
    }
    if (table != null) {
      table.setEnabled(enabledState);
    }
    if (dialog != null) {
      dialog.setEnabled(enabledState);
    }
    if (allDiagramsButton != null) {
      allDiagramsButton.setEnabled(enabledState);
    }
    if (currentDiagramButton != null) {
      currentDiagramButton.setEnabled(enabledState);
    }
    if (rowCountLabel != null) {
      rowCountLabel.setEnabled(enabledState);
      if (!enabledState) {
        rowCountLabel.setText("(0 rows)");
      }
    }
    if (violationCountLabel != null) {
      violationCountLabel.setEnabled(enabledState);
      if (!enabledState) {
        violationCountLabel.setText("(0 violations)");
      }
    }
    if (copyAction != null) {
      copyAction.getAction().setEnabled(enabledState);
    }
    if (violationsLabel != null) {
      violationsLabel.setEnabled(enabledState);
    }
  }

  public boolean isDialogVisible() {
    return isDialogShowing();
  }

  /** Follows the selected diagram again. */
  public void activate() {
    // Enabling must come first, as refresh shows nothing while enabledState is false.
    enablePanel();
    refresh();
  }

  /** Stops following the diagram selection. */
  public void deactivate() {
    disablePanel();
  }

  public boolean isDialogShowing() {
    if (dialog != null && dialog.isVisible()) {
      return true;
    }

    return false;
  }

  public void hideDialog() {
    if (isDialogShowing()) {
      dialog.setVisible(false);
    }
  }

  /**
   * Creates the dialogue if necessary and makes it visible
   */
  public void showDialog(JFrame parent) {
    // The dialog is built once and reused, so parent matters only on the first call.
    if (dialog == null) {
      dialog = new ViolationsDialog(parent);
    }

    // Refreshed before showing, so the rows match the current scope and diagram.
    refresh();

    dialog.setVisible(true);
  }

  public void itemSelected(Object o) {
    refresh();
  }

  class ViolationsDialog extends JDialog {

    public ViolationsDialog(JFrame parent) {
      // Modeless, so the main window stays usable while the list is open.
      super(parent, dialogTitle, false);

      // Sized to 60% of the owner: a 1000 by 800 owner gives a 600 by 480 dialog.
      setSize((int) (getOwner().getWidth() * .6),
              (int) (getOwner().getHeight() * .6));
      setLocationRelativeTo(getOwner());

      // Closing only hides the dialog through the overridden setVisible, so the dialog and its
      // panel survive for the next showDialog and the visibility listener is told.
      setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);

      addWindowListener(new WindowAdapter() {
        @Override
        public void windowClosing(WindowEvent e) {

          //hide the dialog
          dialog.setVisible(false);
        }
      });

      getContentPane().setLayout(new BorderLayout());
      // Adding the panel here moves it out of any container it was in, since a Swing component has
      // only one parent.
      getContentPane().add(ViolationsPanel.this, BorderLayout.CENTER);

    }

    @Override
    public void setVisible(boolean visible) {
      // Every show and hide, including hideDialog and the close button, is reported to the
      // visibility listener.
      super.setVisible(visible);

      if (visible) {
        //focus on table
        table.grabFocus();
      }

      if (visibilityListener != null) {
        visibilityListener.onVisibilityChanged(visible);
      }
    }

  }

  /*-----------------------------------------------------------------------
   * listeners, actions etc
  -----------------------------------------------------------------------*/
  /**
   * Listens to changes in visibility of the modeless dialogue to which this
   * panel belongs.
   */
  interface VisibilityListener {

    public void onVisibilityChanged(boolean visible);

  }

  /**
   * A class to hold a dependency and the name of the diagram it belongs to.
   */
  public class ViolationRow implements Comparable {

    final com.miretra.foundation.layering.runtime.Violation dependency;
    final String diagramName;

    public ViolationRow(com.miretra.foundation.layering.runtime.Violation d,
            String diagram2) {
      dependency = d;
      diagramName = diagram2;
    }

    @Override
    public String toString() {
      return dependency.toString();
    }

    /**
     * Compares the violations' toString text and clamps the result to -1, 0 or 1; "a" against "c"
     * gives -2 and so -1.
     */
    public int compareTo(Object o) {
      ViolationRow other = (ViolationRow) o;
      int compare = toString().compareTo(other.toString());

      if (compare > 0) {
        return 1;
      } else if (compare < 0) {
        return -1;
      } else {
        return 0;
      }
    }
  }

  /**
   * Displays the suggested display name of the source for the LSR row
   */
  class SourceColumn extends TableColumnBase {

    public SourceColumn() {
      setTitle(fromTitle);
      setColumnClass(String.class);
    }

    @Override
    public Object getValue(Object data) {
      if (data instanceof ViolationRow) {
        return ((ViolationRow) data).dependency.getSource();
      }

      return null;
    }

  }

  /**
   * Displays the suggested display name of the target for the LSR row
   */
  class TargetColumn extends TableColumnBase {

    public TargetColumn() {
      setTitle(toTitle);
      setColumnClass(String.class);
    }

    @Override
    public Object getValue(Object data) {
      if (data instanceof ViolationRow) {
        return ((ViolationRow) data).dependency.getTarget();
      }

      return null;
    }

  }

  /**
   * Displays the name of the diagram.
   */
  class DiagramColumn extends TableColumnBase {

    public DiagramColumn() {
      setTitle(diagramTitle);
      setColumnClass(String.class);
    }

    @Override
    public Object getValue(Object data) {
      if (data instanceof ViolationRow) {
        // String.valueOf turns a null diagram name into the text "null".
        return (String.valueOf(((ViolationRow) data).diagramName));
      }

      return null;
    }
  }

  /**
   * Renders the weight
   */
  class WeightColumn extends TableColumnBase {

    public WeightColumn() {
      setTitle(weightTitle);
      setColumnClass(Integer.class);

      // Formats the weight with the default locale's integer format.
      super.setRenderer(new FormatRenderer(
              NumberFormat.getIntegerInstance()));
    }

    @Override
    public Object getValue(Object data) {
      if (data instanceof ViolationRow) {
        return new Integer(((ViolationRow) data).dependency.getWeight());
      }

      // Returns 0 rather than null for data that is not a ViolationRow.
      return new Integer(0);
    }
  }

  /**
   * An action that copies the violations table to the clipboard
   */
  public class CopyToClipboardAction extends BaseAction {

    public CopyToClipboardAction() {
      super(iconSource.createAction("Copy items to clipboard...",
              "copy.gif"));
    }

    @Override
    public void perform(Action a) {
      // Copies what the table holds at that moment, then confirms with a message dialog over this
      // panel.
      new TableCopier(table,
              "Copy to clipboard").copy();

      JOptionPane.showMessageDialog(ViolationsPanel.this,
              "Violations list copied to clipboard.", "Copied...",
              JOptionPane.INFORMATION_MESSAGE);
    }

  }

  /** The model the violations are of; the same as getProject. */
  public ModelGraph getActiveSet() {
    return getProject();
  }

  public ModelGraph getProject() {
    return context.getModelGraph();
  }

  public HiSelection getHiSelection() {
    List items = getSelectedItems();

    List nodes = new ArrayList();
    // Casts every selected row object to ViolationRow and collects each violation's source into
    // the ListHiSelection.
    for (ViolationRow r : (List<ViolationRow>) items) {
      nodes.add(r.dependency.getSource());
    }

    return new ListHiSelection(nodes);
  }

  public Object getSelection() {
    return getHiSelection();
  }

  public String getHelpId() {
    return null;
  }

  public String getStatusText() {
    return null;
  }
}
