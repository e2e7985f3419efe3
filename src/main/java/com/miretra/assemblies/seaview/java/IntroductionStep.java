/*
 * Builds the static first page of a wizard that generates a script for publishing several
 * snapshots to a repository. The page has an intro line at the top, a sample directory tree beside
 * a bulleted explanation of the expected layout, and help text at the bottom. It holds no state
 * and reads no settings, so entering it does nothing and it always reports itself complete and
 * valid.
 */
package com.miretra.assemblies.seaview.java;

import com.miretra.brands.Branding;
import com.miretra.widgets.wizard.WizardPanel;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * Introduction panel of the snapshot publishing wizard
 *
 */
public class IntroductionStep extends WizardPanel {

  public IntroductionStep() {

    super(true);

    this.setLayout(new BorderLayout());

    add(createLabel(INTRO_TEXT, 0, 10), BorderLayout.NORTH);

    JPanel body = new JPanel(new GridLayout(1, 2));

    JTree tree = createProjectTree();
    JScrollPane pane = new JScrollPane(tree);
    body.add(pane);

    body.add(createTitleLabel(TREE_TEXT));
    add(body, BorderLayout.CENTER);

    add(createLabel(HELP_TEXT, 10, 0), BorderLayout.SOUTH);

  }

  /**
   * Wraps a wizard title label in an empty border with the given top and bottom padding. The intro
   * gets 10 pixels below it and the help text 10 pixels above.
   */
  private JLabel createLabel(String text, int top, int bottom) {

    JLabel label = WizardPanel.createTitleLabel(text);
    label.setBorder(BorderFactory.createEmptyBorder(top, 0, bottom, 0));

    return label;
  }

  /**
   * Builds a fixed example rather than reading the disk: a root, one project node, and two
   * snapshot folders that each hold three leaf entries.
   */
  private JTree createProjectTree() {

    DefaultMutableTreeNode root = new DefaultMutableTreeNode("...some path");
    DefaultMutableTreeNode project = addChild(root, "my project");

    DefaultMutableTreeNode dir1 = addChild(project, "1.1");
    addChild(dir1, "first.jar");
    addChild(dir1, "second.jar");
    addChild(dir1, "etc.");

    DefaultMutableTreeNode dir2 = addChild(project, "1.2");
    addChild(dir2, "first.jar");
    addChild(dir2, "second.jar");
    addChild(dir2, "etc.");

    DefaultTreeModel treeModel = new DefaultTreeModel(root);

    JTree tree = new JTree(treeModel);
    // Expanding each snapshot path also makes its ancestors visible, so the whole sample is open
    // when the page appears.
    tree.expandPath(new TreePath(dir1.getPath()));
    tree.expandPath(new TreePath(dir2.getPath()));

    return tree;
  }

  /**
   * Creates a named node, attaches it as the last child of parent, and returns it so callers can
   * nest further nodes under it.
   */
  private DefaultMutableTreeNode addChild(DefaultMutableTreeNode parent, String name) {

    DefaultMutableTreeNode child = new DefaultMutableTreeNode(name);
    parent.add(child);

    return child;
  }

  @Override
  public String getTitle() {
    return "Introduction";
  }

  @Override
  public String getDescription() {
    return "This wizard helps you to generate an XML script file to publish multiple snapshots to a " +
           Branding.getBrand().getAppName()+ " repository. " +
           "It is primarily intended for scenarios where you wish to <i>retrospectively</i> publish a code-base history";
  }

  @Override
  public void onEnter(Object param) {
  }

  @Override
  public String getIncompleteReason() {
    return null;
  }

  /**
   * No input is gathered here, so moving on is never blocked.
   */
  @Override
  public boolean isValidFor(Object param) {
    return true;
  }

  private static final String TREE_TEXT =
  "<ul><li>Some root directory corresponds to a project" +
  "<li>Each subdirectory corresponds to a snapshot, " +
  "and contains one or more jar files (or directories containing .class files), possiby nested in subdirectories." +
  "<li>Ideally, the names and dates of the snapshot directories correspond to the build labels and dates" +
  "</ul>";

  private static final String INTRO_TEXT =
  "This wizard presupposes that you have a organized the snapshots (build history) " +
  "for a project in a particular scheme in the filesystem";

  private static final String HELP_TEXT =
  "If this applies to you straight off, great! Choose \"Next\" to continue<br><br>" +
  "If not, you'll need to some to do some scripting somewhere, e.g. to generate the XML " +
                "file yourself or to produce a filesystem mirror as described above. See the Help for more details";
}
