/*
 * Flags each cell in the inherited cellMap whose label, as labelFor gives it with a null second
 * argument, equals EXPAND_LABEL. The constructors differ only in how the cells reach the
 * superclass; a single Cell is wrapped in a one-element array.
 */
package com.miretra.foundation.layering.edit;

import com.miretra.foundation.layering.Cell;

import java.util.Collection;
import java.util.Iterator;

public class CellSet extends ExpandCollapseOp {
    
    public CellSet(Collection cells) {
      super(cells); 
    }
    
    public CellSet(Object[] cells) {
      super(cells);
    }
    
    public CellSet(Cell cell) {
      super(new Cell[]{cell});
    }
    
    @Override
    public void navigate() {
      // With no cellMap there is nothing to flag, so navigate returns without touching any cell.
      if (cellMap == null) {
        return;
      }
      
      for (Iterator i = cellMap.values().iterator(); i.hasNext();) {
        Cell next = (Cell) i.next();
        
        String s = labelFor(next, null);
        
        if (s.equals(EXPAND_LABEL)) {
          next.setFlagged(true);
        }
      }
    }
    
    
  }
