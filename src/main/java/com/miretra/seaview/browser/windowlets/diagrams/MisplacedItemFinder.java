/*
 * Scans the cells of one runtime diagram and reports each cell that has a source cell as a
 * MovedItem pairing the source cell with the cell. A cell is left out when it has no source cell,
 * when its source cell's model object has the pattern type "bundle", or when it is an excluded
 * EditTarget. It is also left out when dependsOnWithin finds it still sits directly under its
 * source in the HiNode hierarchy. findMovedItems stores the diagram in a field, and the private
 * helpers read it from there.
 */
package com.miretra.seaview.browser.windowlets.diagrams;

import com.miretra.foundation.layering.Cell;
import com.miretra.foundation.layering.PatternProvider;
import com.miretra.foundation.layering.runtime.EditTarget;
import com.miretra.foundation.layering.runtime.RuntimeDiagram;
import com.miretra.foundation.model.HiNode;
import com.miretra.seaview.browser.Browser;

import java.util.ArrayList;
import java.util.List;

public class MisplacedItemFinder {
    /*-----------------------------------------------------------------------
    variables
    -----------------------------------------------------------------------*/

    private RuntimeDiagram selectedRuntime = null;
    private final Browser context;
    private final PatternProvider patternProvider;

    /*-----------------------------------------------------------------------
    constructor
    -----------------------------------------------------------------------*/
    public MisplacedItemFinder(Browser context) {

        this.context = context;

        // Looked up once here, so a provider later placed in the model settings is not seen by
        // this instance.
        patternProvider = context.getApplication().getModelManager().getModelSettings().getPatternProvider();

    }
    /*-----------------------------------------------------------------------
    finder methods
    -----------------------------------------------------------------------*/

    public List findMovedItems(RuntimeDiagram rt) {

        selectedRuntime = rt;

        return findMovedItemsInRuntime();
    }

    private List findMovedItemsInRuntime() {

        List items = new ArrayList();

        return collectMovedItems(selectedRuntime.getCells());
    }

    private List collectMovedItems(List cells) {

        List result = new ArrayList();

        // The cast to List<Cell> is unchecked, so an element that is not a Cell fails with
        // ClassCastException here.
        for (Cell cell : (List<Cell>) cells) {

            //item not in source
            if (cell.getSourceCell() == null) {
                continue;
            }

            //ignore all excludes/bundles
            if (isBundle(cell.getSourceCell()) ||
                    isExcluded(cell) ||
                    dependsOnWithin(cell.getSourceCell(), cell, true)) {
                // Also reached when either cell has no model object, since dependsOnWithin returns
                // true then.
                continue;
            }

            // The source cell is passed as the destination and the diagram cell as the item.
            result.add(new MovedItem(cell.getSourceCell(),
                    cell));
        }

        return result;
    }

    private boolean isBundle(Cell source) {
        // Compares by value with equals, so it matches whichever string instance the provider
        // returns.
        if ("bundle".equals(patternProvider.getTypeFor(source.getModelObject()))) {
            return true;
        }

        return false;
    }

    private boolean isExcluded(Cell cell) {
        if (cell instanceof EditTarget) {
            return ((EditTarget) cell).isExcluded();
        }

        return false;
    }

    /**
     * Returns true when either model object is null. Otherwise, for each mapping of source that
     * matches target's model object, it returns true at once if hiNodeBased is false. If
     * hiNodeBased is true, it returns true only when target's HiNode has source's HiNode as its
     * direct parent. A matching mapping that fails the parent test lets the loop go on, and false
     * comes when no mapping qualifies.
     */
    private boolean dependsOnWithin(Cell source, Cell target, boolean hiNodeBased) {

        if (source.getModelObject() == null || target.getModelObject() == null) {
            return true;
        }

        //compare model objects
        for (int i = 0; i < source.getMappingCount(); i++) {
            if (source.getMapping(i).matches(target.getModelObject())) {

                if (!hiNodeBased) {
                    return true;
                } //use the hierarchy stored in the hinodes to compare
                else {
                    HiNode sourceNode = patternProvider.getHiNodeFor(source.getModelObject(), context.getModelGraph());
                    HiNode targetNode = patternProvider.getHiNodeFor(target.getModelObject(), context.getModelGraph());

                    //note can't handle null parents
                    if (targetNode != null && sourceNode != null && targetNode.getParent() == sourceNode) {

                        return true;
                    }
                }
            }
        }

        return false;
    }
    
    
    class MovedItem implements Comparable {

        final Cell destination;
        final Cell item;
    
        MovedItem(Cell destination, Cell item) {
            this.destination = destination;
            this.item = item;
        }
    
        @Override
        public String toString() {
            return "Moved "+item.toString() + " to "+ destination;
        }
        
        public String getDestinationName() {
            return destination.getModelObject().toString();
            
        }
        
        public String getItemName() {
            if (item instanceof Cell) {
                return item.getModelObject().toString();
            }
            
            return item.toString();
        }
        public Object getDestination() {
            return destination;
        }
        
        public Object getItem() {
            return item;
        }
        
        /**
         * Reverses String order: comparing item "alpha" with "beta" gives a negative compare, so
         * this returns 1 and "beta" sorts first.
         */
        public int compareTo(Object obj) {
            
            MovedItem other = (MovedItem) obj;
            
            int compare = item.getModelObject().toString().compareTo(other.item.getModelObject().toString());
            
            if (compare > 0) {
                return -1;
            } else if (compare < 0) {
                return 1;
            }
            
            return 0;
            
        }
    }

}
