/*
 * Wizard page where the user picks one or more model nodes as the scope of a new diagram, a
 * content depth, and the flat option shown as the Include checkbox. The tree is built from
 * ScopeTreeNode instances, each handed this panel's accept as its filter. Every tree selection
 * change calls refreshState. getIncompleteReason tests a throwaway Breakout for disjoint
 * selections, while isValidFor and validateSelection write the choices into the Breakout passed in
 * and explain each refusal in a dialog. The active flag, set by onStart and cleared by onExit,
 * gates getIncompleteReason.
 */
package com.miretra.seaview.browser.windowlets.diagrams;

import com.miretra.foundation.layering.Breakout;
import com.miretra.foundation.model.HiNode;
import com.miretra.foundation.model.ModelGraph;
import com.miretra.foundation.model.NodeFilter;
import com.miretra.foundation.swing.tree.TreeSupport;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.browser.ApplicationContext;
import com.miretra.seaview.browser.common.FilteredTreeNode;
import com.miretra.seaview.browser.common.NodeLabelRenderer;
import com.miretra.widgets.TreeCellRenderer;
import com.miretra.widgets.wizard.WizardPanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class DiagramScopePanel extends WizardPanel implements NodeFilter, TreeSelectionListener {
    
    private final ApplicationContext window;

    /** The tree holding the tree of model entities (packages etc) */
    private JTree tree;

    /** The tree node that acts as the root of the tree */
    private FilteredTreeNode scopeRoot;

    /** Combo allowing the user to select the maximum panel depth */
    private final JComboBox depthCombo;

    /** Checkbox indicating whether the 'Flat' option is required */
    private final JCheckBox includeCheckBox;

    /**
     * True only between onStart and onExit; while false, getIncompleteReason reports the panel as
     * not active whatever is selected.
     */
    private boolean active= false;
    
    public DiagramScopePanel( ApplicationContext window, ModelGraph scopeRoot) {
        this.window= window;
        // JTree's default sample model is replaced with null until the real root exists, so the
        // default content is never shown.
        this.tree= new JTree();
        tree.setModel( null);
        tree.setCellRenderer( new TreeCellRenderer( new NodeLabelRenderer( window)));
        tree.getSelectionModel().setSelectionMode( TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
        TreeSupport.install( tree);
        tree.getSelectionModel().addTreeSelectionListener( this);
        
        // The constructor parameter scopeRoot shadows the field. The field receives a parentless
        // root ScopeTreeNode built on the graph's findLeaf node.
        this.scopeRoot = new ScopeTreeNode(null, scopeRoot.findLeaf());
        tree.setModel( new DefaultTreeModel( this.scopeRoot));
        // The listener is already attached, so selecting the root row here goes through
        // valueChanged and refreshState.
        tree.setSelectionRow( 0);
        
        this.depthCombo= new JComboBox();
        // Items "0" to "9" sit at indexes 0 to 9 and "All" at index 10, so depthValue can use the
        // index as the depth; index 1 makes depth 1 the default.
        for( int a= 0; a < 10; a++) depthCombo.addItem( String.valueOf( a));
        depthCombo.addItem( "All");
        depthCombo.setSelectedIndex( 1);
        
        final Dimension pref= depthCombo.getPreferredSize();
        // The maximum is ten pixels wider than the preferred size, so the vertical box cannot
        // stretch the combo across the row.
        pref.width += 10;
        this.depthCombo.setMaximumSize( pref);
        
        this.includeCheckBox= new JCheckBox( includeLabel( window));
        
        final Box bottom = Box.createVerticalBox();
        addRow( bottom, new Object[] {}, 20);        
        this.addRow( bottom, new Object[] { "Depth of content: ", depthCombo, null, includeCheckBox }, 20);
        
        this.setLayout( new BorderLayout());
        this.add( createLabeledPanel( new JScrollPane( tree), "Diagram scope:"), BorderLayout.CENTER);
        this.add( bottom, BorderLayout.SOUTH);
        
        refreshState();
    }
    
    @Override
    public void onStart() {
        this.active= true;
    }
    
    @Override
    public void onExit() {
        this.active= false;
    }

    @Override
    public String getTitle() {
        return "Initialize diagram based on existing code";
    }

    @Override
    public String getDescription() {
        return "Please select a scope and content depth for the diagram.<br>For example, if you select the root node in the tree below and a depth of 2, the resulting diagram will contain one cell for each of your top-level design items and and each of these cells will in turn contain a nested cell for each of its children.";
    }

    @Override
    public void onEnter( Object data) {
        
    }

    /**
     * Returns null when the page is complete, otherwise the first failing check: inactive panel,
     * no lead selection, no selected nodes, or selected nodes that a Breakout built from the model
     * config reports as not disjoint. That Breakout is discarded, so this check changes no wizard
     * data.
     */
    @Override
    public String getIncompleteReason() {
        if ( active) {
            if ( this.selectedNode() == null)
                return "Please select a tree node";

            final List selected = this.selectedNodes();
            if ( selected != null && selected.size() > 0) {
                final Breakout bs = new Breakout( window.getContext().getModelConfig());
                bs.setSubsystems( selected);
                bs.setDepth ( this.depthValue());
                bs.setFlat ( this.includeContent());
                if ( ! bs.isDisjoint())
                    return "Selected nodes not in separate hierarchies";
            } else
                return "No origins selected";
        } else
            return "Panel is not active";
        return null;
    }

    /**
     * data must be a Breakout or the cast throws. Selection, depth and flat flag are written into
     * it before the checks, so even a refused call leaves it changed. Overlapping hierarchies are
     * always refused; an invalid breakout is refused only when depth is above 0, so with "0"
     * chosen it passes.
     */
    @Override
    public boolean isValidFor( Object data) {
        final Breakout bs = (Breakout) data;

        final int depth = this.depthValue();

        final List selected = this.selectedNodes();
        if ( selected != null && selected.size() > 0) {
            bs.setSubsystems( selected);
            bs.setDepth( this.depthValue());
            bs.setFlat( this.includeContent());
            if ( ! bs.isDisjoint()) {
                JOptionPane.showMessageDialog( this.dialog, "<html>Your current settings will create unresolved cells in the diagram." + "<br><br>Select item(s) where an item cannot be a descendant of another.", "Invalid settings", JOptionPane.INFORMATION_MESSAGE);
                return false;
            } else if ( bs.isInvalid() && depth > 0) {
                final String msg = "<html>Your current settings will create any empty diagram. Either" + "<ul>" + "<li>Select item(s) higher up the tree, or" + "<li>Switch on the <b>" + this.includeCheckBox.getText() + "</b> option";
                JOptionPane.showMessageDialog( this.dialog, msg, "Invalid settings", JOptionPane.INFORMATION_MESSAGE);
                return false;
            }

        } else {
            HeadwayLogger.info( "Minor error in WizDiagramScopePanel - ok/next/finish should be disabled");
            return false;
        }
        return true;
    }

    /**
     * Single-node form of isValidFor: it uses only the lead selection through setSingleSubsystem,
     * skips the disjoint test, and refuses an invalid breakout at every depth, including 0.
     */
    public boolean validateSelection( Object data) {
        // check the settings are ok...
        final Breakout bs = (Breakout) data;
        final HiNode selected = this.selectedNode();
        if ( selected != null) {
            bs.setSingleSubsystem( selected);
            bs.setDepth ( this.depthValue());
            bs.setFlat( this.includeContent());
            if ( bs.isInvalid()) {
                final String msg = "<html>Your current settings will create any empty diagram. Either" + "<ul>" + "<li>Select an item higher up the tree, or" + "<li>Switch on the <b>" + this.includeCheckBox.getText() + "</b> option";
                JOptionPane.showMessageDialog( this.dialog, msg, "Invalid settings", JOptionPane.INFORMATION_MESSAGE);
                return false;
            }
        } else {
            HeadwayLogger.info( "Minor error in WizDiagramScopePanel - ok/next/finish should be disabled");
            return false;
        }
        return true;
    }

    /**
     * Each selected path maps to the HiNode of its last FilteredTreeNode, in getSelectionPaths
     * order; null is returned instead of an empty list when nothing is selected.
     */
    private List selectedNodes() {
        final TreePath[] paths = this.tree.getSelectionPaths();
        if ( paths != null && paths.length > 0) {
            final ArrayList entities = new ArrayList();

            for( int a = 0; a < paths.length; a++) {
                entities.add( ((FilteredTreeNode) paths[a].getLastPathComponent()).getNode());
            }

            return entities;
        }
        return null;
    }

    private HiNode selectedNode() {
        final TreePath path = this.tree.getSelectionPath();
        return path != null ? ((FilteredTreeNode) path.getLastPathComponent()).getNode() : null;
    }

    /**
     * Returns the value of the depth combo, interpreting Nothing as 1 and All as Integer.MAX_VALUE.
     */
    private int depthValue() {
        // The last index is "All". An index of -1 means no selection and gives 1. Any other index
        // is the depth itself, e.g. "3" at index 3 gives 3.
        if ( this.depthCombo.getSelectedIndex() == this.depthCombo.getModel().getSize() - 1)
            return Integer.MAX_VALUE;
        else if ( this.depthCombo.getSelectedIndex() == -1)
            return 1;
        else
            return this.depthCombo.getSelectedIndex();
    }

    private boolean includeContent() {
        return this.includeCheckBox.isSelected();
    }

    /**
     * Once tree is null, methods that read the selection can no longer be called.
     */
    public void dispose() {
        this.scopeRoot.clearRecursive();
        this.scopeRoot = null;
        this.tree.setModel( null);
        this.tree = null;
    }

    /**
     * A node is accepted only if it is counted and has at least one child, so a counted leaf is
     * refused.
     */
    public boolean accept( HiNode entity) {
        return entity.isCounted() && entity.getChildList().size() > 0;
    }

    /** called when the tree selection changes */
    public void valueChanged( TreeSelectionEvent e) {
        this.refreshState();
    }

    /**
     * Called from the constructor to label the checkbox. The "module" scope's string is cut after
     * its last '-', then pluralised with "es" after a trailing 's' and with "s" otherwise:
     * "ab-class" gives "Include classes" and "package" gives "Include packages". Any exception
     * falls back to a fixed label.
     */
    protected String includeLabel( ApplicationContext context) {
        try {
            String t = context.getContext().getModelConfig().getScopeFactory().lookup( "module").toString();
            final int p = t.lastIndexOf( '-');
            if ( p != -1) t = t.substring( p + 1);

            String plural;
            if ( t.endsWith( "s"))
                plural = t + "es";
            else
                plural = t + "s";

            return "Include " + plural;

        } catch (Exception e) {
            HeadwayLogger.info( "[WizDiagramScopePanel] Naff code to get name for outer entity level failed.");
            return "Include classes/modules";
        }

    }

    /**
     * Each node passes the enclosing panel as its filter, and createChildNode makes every child a
     * ScopeTreeNode too, so the same filter is handed to every level.
     */
    private class ScopeTreeNode extends FilteredTreeNode {

        ScopeTreeNode( FilteredTreeNode parent, HiNode entity) {
            super( parent, entity, DiagramScopePanel.this, false);
        }

        @Override
        protected FilteredTreeNode createChildNode( FilteredTreeNode parent, HiNode entity) {
            return new ScopeTreeNode( parent, entity);
        }

    }

}
