/*
 * Wraps a graph node as a childless, immovable leaf of a token tree. Its token is read from the
 * node's payload once, at construction. The short name is the whole token and the default name is
 * the token's name.
 */
package com.miretra.foundation.model.token;

import com.miretra.foundation.graph.Node;
import com.miretra.foundation.model.EntityNode;
import com.miretra.foundation.model.HiNode;
import com.miretra.util.key.SeparatedKey;

/**
* Represents leaves in a token tree.
*/

public class LeafToken extends EntityNode implements TokenHolder {
	
	private final SeparatedKey token;
	
	public LeafToken(Node base) {
		super(base);
		
		token = resolveToken(base);
	}
	
	/**
	 * Unwraps payloads that are themselves nodes, recursing until a SeparatedKey is found; any
	 * other payload type is rejected with IllegalArgumentException.
	 */
	private SeparatedKey resolveToken(Node base) {
		if(base.payload instanceof SeparatedKey)
			return (SeparatedKey) base.payload;
		else if(base.payload instanceof Node)
			return resolveToken((Node) base.payload);
		else
			throw new IllegalArgumentException(
					"TokenNode constructor only accepts nodes where key object " +
					"is a TokenizableString! Passed instance was of type " +  
					base.payload.getClass());
	}
	
	public final SeparatedKey getToken() {
		return token;
	}
	
	public boolean canHaveChildren() {
		return false;
	}
	
	public String getShortName(boolean longNames) {
		return token.toString();
	}
	
	public String getDefaultName(boolean longNames) {
		return token.getName();
	}
	
	/**
	 * Leaf tokens weigh 20, against 10 for meta tokens.
	 */
	public int getWeight() {
		return 20;
	}
	
	public String getTypeName() {
		return "Leaf token";
	}
	
	protected String getMoveError(HiNode to) {
		return "This node is not movable.";
	}
}
