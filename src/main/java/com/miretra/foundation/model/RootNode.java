package com.miretra.foundation.model;

/**
 * Global root node that has no parent.
 */
public final class RootNode extends HiNode {

	/**
	 * Package-visible link back to the model. clearOwner sets it to null during teardown.
	 */
	ModelGraph owner;
	
	RootNode(ModelGraph owner) {
		this.owner = owner;
	}
	
	/**
	 * Clears this root node's reference to the model.
	 */
	@Override
	protected void clearOwner() {
		owner = null;
	}
	
	@Override
	public boolean isRoot() {
		return true;
	}
	
	@Override
	public String getFullName(boolean parentless) {
		return "root";
	}

	@Override
	public String getLocalName(boolean parentless) {
		return "root";
	}
	
    @Override
    public HiNode getSelf() {
        return this;
    }

	@Override
	public int getLevel() {
		return 0;
	}

	@Override
	public String getKey() {
		return "root";
	}

    @Override
    public int getIndex() {
        return 0;
    }

    @Override
    public RootNode getRoot() {
		return this;
	}

	@Override
	public final HiNode attach(HiNode child) {
		// Attaching to the root is a no-op that returns the root itself, so a merge onto the root
		// leaves the tree unchanged.
		return this;
	}

    @Override
    protected String getMoveError(HiNode newParent) {
        // Returns a message rather than an exception, so the root can never be moved.
        return "Cannot move root node.";
    }

    /** Drops every cached view and state in the model, so they are worked out again. */
    public void refresh() {
        invalidateDown(this);
    }

    public boolean canHaveChildren() {
        return true;
    }

    public String getDefaultName(boolean qualified) {
        return "root";
    }

    public String getShortName(boolean qualified) {
        return "root";
    }

    public String getTypeName() {
        return "root";
    }

    /** The root has weight 0: it is no type of node and is left out of node counts. */
    public int getWeight() {
        return 0;
    }

    /** The size of the whole model: the sum over the top-level nodes. */
    public int getSize() {
        int s = 0;
        for (NodeIterator i = getChildIterator(); i.hasNext();) s += i.next().getSize();
        return s;
    }

    public int getOwnWeight() {
        return 0;
    }

}
