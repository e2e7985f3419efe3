package com.miretra.seaview.browser.common.relations;

import com.miretra.foundation.model.HiNode;
import com.miretra.foundation.model.NodeFilter;
import com.miretra.foundation.model.Relationship;
import com.miretra.seaview.browser.ApplicationContext;
import com.miretra.widgets.interaction.InteractionEvent;
import com.miretra.widgets.interaction.MenuProvider;
import com.miretra.widgets.providers.ProviderRegistry;
import com.miretra.widgets.relations.PairRelation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;

/**
 * The pair of trees of a dependency breakout: each side shows the items at one end of the
 * relationship, and selecting items narrows the relationship to them. The trees can be limited to
 * a scope, such as modules.
 */
public class BreakoutController extends EdgeTreesPanel {

    /** A scope the trees can be limited to, with its menu label. */
    public static final class Filter {

        final String label;

        /**
         * A null scope stands for all items.
         */
        final NodeFilter scope;

        public Filter(String label, NodeFilter scope) {
            this.label = label;
            this.scope = scope;
        }
    }

    /** The scopes offered for the trees. */
    public static final class Options {

        private final List filters = new ArrayList();

        /**
         * The first entry's null scope equals the controller's initial scope, so it starts
         * checked.
         */
        Options() {
            filters.add(new Filter("Show all items", null));
            filters.add(new Filter("Show containers only", new NodeFilter() {
                public boolean accept(HiNode n) {
                    // Containers are items with children; leaves are left out.
                    return n.getChildCount() > 0;
                }
            }));
        }

        public List getFilters() {
            // A read-only view; the list is filled once, in the constructor.
            return Collections.unmodifiableList(filters);
        }
    }

    /** Puts the scope choices in the context menus of a registry. */
    public final class MenuBinding {

        private final ProviderRegistry providers;

        public MenuBinding(ProviderRegistry providers) {
            this.providers = providers;
        }

        /**
         * The radio items are made anew each time the provider fills a menu, so the checked one
         * follows the current scope.
         */
        public void bind(final List filters) {
            providers.addProvider(new MenuProvider() {
                public void addMenuItems(JPopupMenu menu, InteractionEvent event) {
                    ButtonGroup group = new ButtonGroup();
                    for (int i = 0; i < filters.size(); i++) {
                        final Filter f = (Filter) filters.get(i);
                        // Scopes are compared by identity, so only a filter's own NodeFilter
                        // instance shows as checked.
                        JRadioButtonMenuItem item = new JRadioButtonMenuItem(f.label, f.scope == scope);
                        // Choosing a scope rebuilds the trees at once when a relationship is
                        // shown.
                        item.addActionListener(e -> setScope(f.scope, true));
                        // The group keeps only one scope checked at a time.
                        group.add(item);
                        menu.add(item);
                    }
                }
            });
        }
    }

    private final Options options = new Options();

    private NodeFilter scope;

    public BreakoutController(ApplicationContext browser) {
        super(browser);
    }

    protected RelationTree createTree(ApplicationContext browser, byte side) {
        ModelRelationTree tree = new ModelRelationTree(browser, side);
        // New trees take the current scope, so a scope chosen earlier still applies to them.
        tree.filter = scope;
        return tree;
    }

    /** The relationship of the items selected on the two sides; either may be missing. */
    protected Relationship composeRelation(final HiNode[] selection) {
        // With nothing selected on either side, the whole relationship is shown. Otherwise a pair
        // relation of the two selections is used, and one side may be null.
        if (selection == null || (selection[0] == null && selection[1] == null)) {
            return defaultRelation;
        }
        return new PairRelation(selection[0], selection[1], true);
    }

    public Options getOptions() {
        return options;
    }

    /** The relationship shown, or null. */
    public Relationship getRelationship() {
        return defaultRelation;
    }

    /** Shows a relationship; null clears the trees. */
    public void setRelationship(Relationship relation) {
        // Stored first, so a later setScope can rebuild from it.
        defaultRelation = relation;
        for (byte side = 0; side < 2; side++) {
            // each side's tree holds the items at its end of the relationship, in the scope
            ((ModelRelationTree) getTree(side)).buildTree(relation);
            getTree(side).setRelation(relation);
        }
        // The trees are rebuilt only after both sides have been refilled.
        rebuildTrees();
    }

    /**
     * Limits both trees to a scope; null shows all items.
     *
     * @param rebuild whether to rebuild the trees now rather than with the next relationship
     */
    public void setScope(NodeFilter scope, boolean rebuild) {
        // Kept for trees made later by createTree, and also set on the current ones below.
        this.scope = scope;
        for (byte side = 0; side < 2; side++) {
            // Only ModelRelationTree has a filter; other trees are left as they are.
            if (getTree(side) instanceof ModelRelationTree) {
                ((ModelRelationTree) getTree(side)).filter = scope;
            }
        }
        // With no relationship shown there is nothing to rebuild. The scope then takes effect with
        // the next setRelationship.
        if (rebuild && defaultRelation != null) {
            // Rebuilds by refilling both trees from the stored relationship.
            setRelationship(defaultRelation);
        }
    }

    public void rebuild() {
        rebuildTrees();
    }

    public void refresh() {
        refreshComposite();
    }
}
