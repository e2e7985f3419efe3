/*
 * Entity node that takes its names from a delegate EntityNode: its short name is the delegate's
 * path name and its default name the delegate's name. It cannot have children, refuses every move
 * with a fixed error, and reports a fixed weight and type name.
 */
package com.miretra.foundation.layering.runtime;

import com.miretra.foundation.model.EntityNode;
import com.miretra.foundation.model.HiNode;
import com.miretra.foundation.graph.Node;

public class CellEntityNode extends EntityNode implements RuntimeNode {

    private final EntityNode delegate;
    
    public CellEntityNode(Node n, EntityNode delegate) {
      super(n);
      this.delegate = delegate;
    }
    
    @Override
    protected String getMoveError(HiNode newParent) {
      return "This node is not movable.";
    }

    @Override
    public boolean canHaveChildren() {
      return false;
    }

    @Override
    public String getShortName(boolean makeReadable) {
      return delegate.getPathName(makeReadable);
    }

    @Override
    public String getDefaultName(boolean makeReadable) {
      return delegate.getName(makeReadable);
    }

    @Override
    public int getWeight() {
      return 20;
    }

    @Override
    public String getTypeName() {
      return "Cell Entity Node";
    }
  }
