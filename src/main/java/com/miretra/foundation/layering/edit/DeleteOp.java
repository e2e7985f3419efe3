/*
 * Deletes a group of cells and cell dependencies that must all belong to one model. Each
 * constructor passes its operands through registerOperand, which records them in order and reports
 * their model; the collection constructor rejects operands from different models. navigate then
 * works through the operands in that order. A cell first loses the overrides other cells hold on
 * it, then is detached and removed from its row, and the row goes once it is empty. A dependency
 * is removed from its source cell's overrides.
 */
package com.miretra.foundation.layering.edit;

import com.miretra.foundation.layering.Cell;
import com.miretra.foundation.layering.CellDependency;
import com.miretra.foundation.layering.Grid;
import com.miretra.foundation.layering.LayerRow;
import com.miretra.foundation.layering.LayeringEntry;
import com.miretra.foundation.layering.LayeringItem;
import com.miretra.foundation.layering.runtime.RuntimeEntry;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class DeleteOp extends LayeringEntry {

  /**
   * Kept in registration order; navigate deletes in this same order.
   */
  protected final List operands = new ArrayList();
  
  protected final Grid model;

  /**
   * Set only by the first Cell registered; dependencies never set it, so an op built from a
   * dependency alone has a null owner.
   */
  private Cell firstTarget = null;
  

  /**
   * Op that can delete grouped entries on the same model
   * @param operands
   */
  public DeleteOp(Collection operands) {
    Grid sharedModel = null;
    
    if (operands != null) {
      for (Iterator i = operands.iterator(); i.hasNext();) {
        Object o = i.next();
        
        Grid targetModel = registerOperand(o);
        
        // A null model, from an operand that is neither Cell nor dependency, is replaced by the
        // next model found; once a model is set, a later null differs from it and throws. For
        // example, cell of A then cell of A passes, but cell of A then cell of B throws.
        if (sharedModel == null) {
          sharedModel = targetModel;
        }
        else if(sharedModel != targetModel) {
          throw new IllegalArgumentException("Delete op cannot span multiple models");
        }
      }
    }
    
    this.model = sharedModel;    
  }
  
  public DeleteOp(Cell cellToRemove) {
    this.model = registerOperand(cellToRemove);
  }
  
  public DeleteOp(CellDependency dep) {
    this.model = registerOperand(dep);
  }
    
  /**
   * Registers no operands, so canDelete is false and navigate does nothing.
   */
  public DeleteOp(Grid model) {
    this.model = model;
  }
  
  /**
   * Every target is added to operands. The model is reached through the row's grid: for a cell via
   * its own row, for a dependency via its source cell's row, and null for any other object.
   */
  protected Grid registerOperand(Object target) {
    if (target instanceof Cell) {
      Cell c = (Cell) target;
      this.operands.add(c);
      if (firstTarget == null) {
        firstTarget = c;
      }
      return c.getRow().getGrid().getModel();
    }
    else if (target instanceof CellDependency) {
      CellDependency d = (CellDependency) target;
      this.operands.add(d);
      return d.getSource().getRow().getGrid().getModel();
    }
    else {
      this.operands.add(target);
      return null;
    }
    
  }

  @Override
  public LayeringItem getOwner() {
    return this.getFirstTarget();
  }
  
  public Cell getFirstTarget() {
    return firstTarget;
  }
    
  /**
   * False for no operands, or when any operand is an excluded RuntimeEntry; deleteDependency skips
   * such entries in the same way.
   */
  public boolean canDelete() {
    if (operands == null || operands.size() <= 0) {
      return false;
    }
    
    for (int i = 0; i < operands.size(); i++) {
      LayeringItem item = (LayeringItem) operands.get(i);
      
      if (item instanceof RuntimeEntry) {
        RuntimeEntry entry = (RuntimeEntry) item;
        
        if (entry.isExcluded()) {
          return false;
        }
      }
    }
    
    return true;
  }
  
  @Override
  public boolean isNewEntry() {
    return true;
  }

  @Override
  public Grid getModel() {
    return this.model;
  }

  @Override
  public void navigate() {
    for (Iterator i = operands.iterator(); i.hasNext();) {
      Object o = i.next();
      
      if (o instanceof Cell) {
        Cell c = (Cell) o;
        deleteModel(c);
      }
      else {
        CellDependency dep = (CellDependency) o;
        deleteDependency(dep);
      }
    }
  }
  
  protected void deleteDependency(CellDependency dep) {
    if (dep instanceof RuntimeEntry) {
      RuntimeEntry entry = (RuntimeEntry) dep;
      
      if (entry.isExcluded()) {
        return;
      }      
    }
    
    dep.getSource().removeOverride(dep);
  }
  
  /**
   * Only a cell with overrides triggers the scan of all the model's cells (getCells(true));
   * whatever dependency newOverride returns for the deleted cell is removed from that other cell.
   */
  protected void deleteModel(Cell cellToRemove) {
      if (cellToRemove.hasOverrides()) {
        // remove the other cells' dependencies on the deleted cell
          try {
            // A NullPointerException anywhere in this scan ends it silently, and the deletion goes
            // on with detachCell.
            for (Iterator i = cellToRemove.getRow().getGrid().getModel().getCells(true).iterator(); i.hasNext();) {
              Cell next = (Cell) i.next();
              
              if (next == cellToRemove) {
                continue;
              }
              
              CellDependency dep = next.newOverride(cellToRemove);
              
              if (dep != null) {
                next.removeOverride(dep);
              }
            }
          }
          catch (NullPointerException e) {
            // ignored
          }
    }
    
    cellToRemove.detachCell();
    
    
    // The row is read after detachCell, so this relies on the cell still reporting its row at that
    // point.
    LayerRow row = cellToRemove.getRow();
    row.removeCell(cellToRemove);
    
    // drop the row once its last cell is gone
    if (row.getCellCount() == 0) {
      row.getGrid().removeRow(row);
    }
  }
  

}
