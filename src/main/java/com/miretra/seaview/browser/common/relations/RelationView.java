package com.miretra.seaview.browser.common.relations;

import com.miretra.foundation.model.Relationship;

import java.awt.event.MouseListener;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JTable;

/**
 * A view of the dependencies that make up a relationship, listed in a table.
 */
public interface RelationView {

    JComponent getComponent();

    JTable getTable();

    void addMouseListener(MouseListener l);

    /**
     * The relationship shown, or null once the view has been cleared.
     */
    Relationship getRelation();

    /** Shows the relationship; null clears the view. */
    void setRelation(Relationship relation);

    /** The dependencies selected in the table. */
    List getSelectedItems();
}
