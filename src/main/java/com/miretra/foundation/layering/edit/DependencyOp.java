/*
 * Abstract base for ops on a single CellDependency of a fixed Grid. Subclasses implement navigate
 * and fill the protected dependency field, which starts null. Until then, getOwner returns null
 * instead of the dependency's source cell. isByteLike is the negation of isTransient, which is
 * false here, so an op is byte-like unless a subclass overrides isTransient.
 */
package com.miretra.foundation.layering.edit;

import com.miretra.foundation.layering.CellDependency;
import com.miretra.foundation.layering.Grid;
import com.miretra.foundation.layering.LayeringEntry;
import com.miretra.foundation.layering.LayeringItem;

public abstract class DependencyOp extends LayeringEntry {
    
    private final Grid model;
    
    protected CellDependency dependency;
    
    public DependencyOp(Grid model) {
      dependency = null;
      this.model = model;
    }
    
    @Override
    public boolean isNewEntry() {
      return true;
    }
    
    @Override
    public LayeringItem getOwner() {
      if (this.getDependency() != null) {
        return this.getDependency().getSource();
      }
      return null;
    }
    
    @Override
    public Grid getModel() {
      return this.model;
    }
    
    public CellDependency getDependency() {
      return this.dependency;
    }

    /** A transient op only inspects the diagram and leaves no undo state. */
    public boolean isTransient() {
      return false;
    }

    @Override
    public boolean isByteLike() {
      return !isTransient();
    }
    
    @Override
    public abstract void navigate();
    
  }
