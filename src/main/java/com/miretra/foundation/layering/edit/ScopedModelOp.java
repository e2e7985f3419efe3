/*
 * Adds one new cell to root each time navigate runs, through the inner ResultResolver, and keeps
 * it as result. getOwner returns that cell, so it is null before navigate. A second navigate adds
 * another cell and replaces result.
 */
package com.miretra.foundation.layering.edit;

import com.miretra.foundation.layering.Cell;
import com.miretra.foundation.layering.Grid;
import com.miretra.foundation.layering.LayeringEntry;
import com.miretra.foundation.layering.LayeringItem;

public class ScopedModelOp extends LayeringEntry {

  
  protected final Grid root;
  protected final ResultResolver resolver;

  protected Cell result;  

  
  /**
   * Adds a new Cell to <code>root</code> when performed.
   * 
   * @param root the grid to add the new cell to
   */
  public ScopedModelOp(Grid root) {
    this.root = root;
    this.resolver = new ResultResolver();
    result = null;
  }

  @Override
  public boolean isCreatable() {
    return true;
  }
  
  @Override
  public boolean isEnabled() {
    return false;
  }

  @Override
  public boolean isNewEntry() {
    return false;
  }  
  
  @Override
  public LayeringItem getOwner() {
    return getResult();
  }
  
  @Override
  public Grid getModel() {
    return root;
  }

  @Override
  public void navigate() {
    this.result = resolver.resolve();
  }
  
  public Cell getResult() {
    return result;
  }
  
  /**
   * Holds no state; it reads the enclosing op's root each time resolve is called.
   */
  private class ResultResolver {
    Cell resolve() {
      return root.addCell();
    }    
  }
  
  
}
