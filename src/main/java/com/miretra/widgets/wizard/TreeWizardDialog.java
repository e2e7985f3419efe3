/*
 * Builds a modal wizard whose pages are the nodes of a tree, with a tree of pages on the left and
 * the selected page shown on the right under a title and description header. Selecting a tree node
 * drives everything: valueChanged checks the page being left, hands the wizard data to the new
 * page, shows it and enables Previous and Next only when the node has a sibling in that direction.
 * The Previous and Next actions only change the tree selection, so they reach the same path. open
 * passes the caller's data to every page through onEnter and then blocks until OK or Cancel hides
 * the dialog.
 */
package com.miretra.widgets.wizard;

import com.miretra.foundation.tree.TreeItem;
import com.miretra.widgets.TreeCellRenderer;
import com.miretra.widgets.ValueRenderer;
import com.miretra.widgets.buttons.ToolbarButton;
import com.miretra.widgets.panels.SingleComponentPanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * Based on a tree
 */
public class TreeWizardDialog extends BaseWizardDialog implements ValueRenderer, TreeSelectionListener {

  private final PageNode root;

  /**
   * Flattened from the root once, at construction; getStep casts each entry to WizardPanel, so the
   * list must hold only WizardPanels.
   */
  private final List steps;

  private final JPanel mainPanel;

  private final SingleComponentPanel panelHolder;

  private final JTree tree;

  private final JLabel titleLabel, descriptionLabel;

  private final OkAction okAction = new OkAction();

  private final CancelAction cancelAction = new CancelAction();

  private final NextAction nextAction = new NextAction();

  private final PreviousAction previousAction = new PreviousAction();

  /**
   * Set by open and handed to each page through setData when its node is selected.
   */
  private Object data;

  /**
   * Null until the first selection event, which the constructor triggers.
   */
  private PageNode currentNode;

  public TreeWizardDialog(Component c, PageNode root) {

    // The base constructor sets the dialog to 560 by 490, and adjustHeight measures against that
    // width.
    super(c);
    this.root = root;
    this.steps = root.getAllPages();

    tree = createTree();
    final JScrollPane ntaJSP = wrapTree(tree, 140);

    titleLabel = new JLabel("Title");
    descriptionLabel = new JLabel("Description");

    Font titleFont = new Font(titleLabel.getFont().getName(), Font.BOLD, titleLabel.getFont().getSize());
    titleLabel.setFont(titleFont);
    titleLabel.setBorder(BorderFactory.createEmptyBorder(3, 10, 10, 3));
    descriptionLabel.setBorder(BorderFactory.createEmptyBorder(0, 30, 10, 3));
    descriptionLabel.setAlignmentY(JLabel.TOP_ALIGNMENT);

    panelHolder = new SingleComponentPanel();

    final JPanel header = createHeader();
    // Runs before the dialog is widened for the tree, so descriptions are measured at the base
    // width.
    adjustHeight(header);

    JPanel ipnl = new JPanel(new BorderLayout());
    ipnl.add(header, BorderLayout.NORTH);
    ipnl.add(panelHolder, BorderLayout.CENTER);

    mainPanel = new JPanel(new BorderLayout());
    mainPanel.add(ntaJSP, BorderLayout.WEST);
    mainPanel.add(createButtonBar(), BorderLayout.SOUTH);
    mainPanel.add(ipnl, BorderLayout.CENTER);

    getContentPane().add(mainPanel);

    // Widens the dialog by the tree's scroll pane width so the page area keeps the base width.
    growBy(ntaJSP.getPreferredSize().width, 0);

    // setup panels...
    for (int i = 0; i < getStepCount(); i++)
      getStep(i).dialog = this;

    // add listener and finish
    tree.addTreeSelectionListener(this);
    // The listener is added first so this selection fires valueChanged and shows a page; with the
    // root hidden, row 0 is the first top-level node.
    tree.setSelectionInterval(0, 0);

  }

  private JTree createTree() {

    JTree tree = new JTree(new DefaultTreeModel(root));
    tree.getSelectionModel().setSelectionMode(0);
    tree.setRootVisible(false);
    tree.setShowsRootHandles(true);
    // Nodes are labelled through this dialog's ValueRenderer methods, which show toString and no
    // icon.
    tree.setCellRenderer(new TreeCellRenderer(this));

    // expand the top-level nodes
    for (int i = 0; i < root.getChildCount(); i++)
      tree.expandPath(((TreeItem) root.getChildAt(i)).getTreePath());

    return tree;
  }

  private JScrollPane wrapTree(JTree tree, int minWidth) {
    JScrollPane ntaJSP = new JScrollPane(tree);

    // ..and make sure it's the right size
    Dimension d = tree.getPreferredSize();
    // Only widens: a tree preferring 100 pixels is set to 140, while one preferring 200 is left
    // alone; the height is kept.
    if (d.width < minWidth) {
      d.width = minWidth;
      tree.setPreferredSize(d);
    }
    return ntaJSP;
  }

  private JPanel createHeader() {

    JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    buttons.add(new ToolbarButton(previousAction));
    buttons.add(new ToolbarButton(nextAction));

    JPanel titlePanel = new JPanel(new BorderLayout());
    titlePanel.add(titleLabel, BorderLayout.WEST);
    titlePanel.add(buttons, BorderLayout.EAST);

    JPanel header = new JPanel(new BorderLayout());
    header.add(titlePanel, BorderLayout.NORTH);
    header.add(descriptionLabel, BorderLayout.CENTER);
    header.add(new JSeparator(), BorderLayout.SOUTH);
    // The height of 110 is a base that adjustHeight may increase for long descriptions.
    header.setPreferredSize(new Dimension(540, 110));

    return header;
  }

  private JPanel createButtonBar() {

    JButton btnOK = new JButton(okAction);
    JButton btnCancel = new JButton(cancelAction);
    btnCancel.setMnemonic(KeyEvent.VK_ESCAPE);

    // Gives OK the same preferred size as Cancel so the two buttons match.
    btnOK.setPreferredSize(btnCancel.getPreferredSize());

    JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    buttons.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
    buttons.add(btnOK);
    buttons.add(Box.createHorizontalStrut(10));
    buttons.add(btnCancel);

    JPanel p = new JPanel(new BorderLayout());
    p.add(buttons, BorderLayout.CENTER);
    p.add(new JSeparator(), BorderLayout.NORTH);

    return p;
  }

  private void adjustHeight(JPanel header) {

    int iHeightAdjustment = 0, iWidth = 20;

    for (int i = 0; i < getStepCount(); i++) {

      WizardPanel wp = getStep(i);

      // Each description is measured at the dialog width less 20; with the base width of 560 that
      // is 540, and a description 130 pixels tall needs 130 - 80 = 50 extra pixels.
      int height = wp.measureHeight(descriptionLabel, getWidth() - iWidth);

      // now the height is what we need...take off the current height to find the difference

      iHeightAdjustment = Math.max(iHeightAdjustment, height - (80));

    }

    // The header and dialog only grow, by the largest need over all pages; if every description
    // fits within 80 pixels nothing changes.
    if (iHeightAdjustment > 0) {
      Dimension d = header.getPreferredSize();
      d.height += iHeightAdjustment;
      header.setPreferredSize(d);
      growBy(0, iHeightAdjustment);
    }

  }

  public int getStepCount() {
    return steps.size();
  }

  public WizardPanel getStep(int i) {
    return (WizardPanel) steps.get(i);
  }

  public void open(Object data) {

    this.data = data;

    // Every page gets the data up front, not only the one shown, and setVisible then blocks
    // because the dialog is modal.
    for (int i = 0; i < getStepCount(); i++)
      getStep(i).onEnter(data);

    setVisible(true);

  }

  public void activateDefault() {
    // Acts only when a page is selected and complete; then it behaves as the OK button.
    if (currentNode != null && currentNode.getPage().isComplete())
      okAction.actionPerformed(null);
  }

  public void panelChanged(WizardPanel panel) {
    // no-op!!
  }

  public void valueChanged(TreeSelectionEvent e) {
    TreePath path = tree.getSelectionPath();
    // A cleared selection gives a null path and is ignored, so the current page stays shown.
    if (path != null) {
      // update the current step..

      if (currentNode != null)
        try {
          // The page being left keeps its node expanded when it is not valid for the data; any
          // exception from the check is swallowed so it never blocks the move.
          boolean valid = (currentNode.getPage()).isValidFor(data);
          currentNode.setExpanded(!valid);
        }
        catch (Exception ex) {
        }

      currentNode = (PageNode) path.getLastPathComponent();
      WizardPanel panel = currentNode.getPage();

      panel.setData(data);

      panelHolder.setCurrentComponent(panel);
      titleLabel.setText("<html><font size=+1>" + panel.getTitle());
      descriptionLabel.setText("<html>" + panel.getDescription());

      // Navigation stays among siblings, so the last child of one parent has Next disabled even if
      // another parent follows.
      nextAction.setEnabled(currentNode.getNextSibling() != null);
      previousAction.setEnabled(currentNode.getPreviousSibling() != null);

    }

  }

  public void updateLabel(JLabel label, Object source, @SuppressWarnings("unused") boolean selected) {
    label.setText(describe(source));
    label.setIcon(null);
  }

  public String describe(Object source) {
    return source == null ? null : source.toString();
  }

  public void render(JLabel label, Object value, boolean ignoreIcon) {
    updateLabel(label, value, false);
  }

  public String format(Object value) {
    return describe(value);
  }

  private class PreviousAction extends AbstractAction {

    PreviousAction() {
      super("Previous");
    }

    public void actionPerformed(ActionEvent e) {

      // Changing the selection calls valueChanged, which does the actual page switch.
      PageNode pre = currentNode.getPreviousSibling();
      if (pre != null)
        tree.setSelectionPath(pre.getTreePath());

    }

  } // end class PreviousAction

  private class NextAction extends AbstractAction {

    NextAction() {
      super("Next");
    }

    public void actionPerformed(ActionEvent e) {

      PageNode pre = currentNode.getNextSibling();
      if (pre != null)
        tree.setSelectionPath(pre.getTreePath());

    }

  } // end class NextAction

  private class CancelAction extends AbstractAction {

    CancelAction() {
      super("Cancel");
    }

    public void actionPerformed(ActionEvent e) {
      // Hiding the modal dialog returns control to the caller of open, which can then read
      // isCancelled.
      setCancelled(true);
      setVisible(false);
    }

  } // end class CancelAction

  private class OkAction extends AbstractAction {

    OkAction() {
      super("OK");
    }

    public void actionPerformed(ActionEvent e) {
      // Leaves the cancelled flag as it is and returns control to the caller of open.
      setVisible(false);
    }

  } // end class OkAction

} // end class TreeWizardDialog
