/*
 * Expands a cell and then drills down through chains of single children. It ends with the resolved
 * node of the reached cell in the entry's items and the model's focus on that cell. resolveModel
 * supplies each cell's node, borrowing the nearest ancestor's when the cell has none, and the
 * ordered flag is passed through to setFocus.
 */
package com.miretra.seaview.browser.windowlets.codemap.actions;

import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.layering.Breakout;
import com.miretra.foundation.layering.Cell;
import com.miretra.foundation.layering.PatternSource;
import com.miretra.foundation.layering.edit.ExpandSingleOp;
import com.miretra.foundation.layering.runtime.LayerRuntime;
import com.miretra.foundation.model.HiNode;
import com.miretra.seaview.browser.SourceGridBuilder;

import java.util.List;

public class SelectCommand extends ExpandSingleOp
{

    final boolean ordered;


    public SelectCommand(LayerRuntime layering, Cell cell, Graph graph, PatternSource patternSource, boolean ordered) {
        super(layering, cell, graph, patternSource);
        this.ordered = ordered;
    }


    public boolean isActive() {
        return false;
    }


    public boolean isAllowed() {
        return false;
    }


    public boolean isEditable() {
        return false;
    }


    protected Breakout createLayoutHelper() {
        return new SourceGridBuilder(builder);
    }


    public void navigate() {
        super.navigate();

        if(current != null && current.hasChildren()) {
            // descend while there is a single child whose node has no flags
            for(List children = current.getChildGrid().getCells(false); children != null && children.size() == 1 && !resolveModel((Cell)children.get(0)).hasFlags(); children = current.getChildGrid().getCells(false)) {
                // For example, if A has a single child B without flags, and B has a single child C
                // with flags, the descent stops at B. It also stops on reaching a leaf or a grid
                // with several cells.
                current = (Cell)children.get(0);
                if(!current.hasChildren()) break;
            }
        }

        if(current != null) {
            if(current.getContent() != null) {
                getItems().add(resolveModel(current));
            }
        }

        model.setFocus(current, false, ordered);
    }

    /**
     * Returns null when neither the cell nor any of its ancestors has a node.
     */
    protected HiNode resolveModel(Cell cell)
    {
        HiNode model = cell.getContent().getNode();
        Cell ancestor = cell.getParentCell();
        while (model == null && ancestor != null) {
            model = ancestor.getContent().getNode();
            ancestor = ancestor.getParentCell();
        }

        return model;
    }
    
    protected boolean shouldRecurse()
    {
        return true;
    }
}
