/*
 * Represents a parent key of a token tree as a node that may hold children, named from its token
 * like a leaf token.
 */
package com.miretra.foundation.model.token;

import com.miretra.foundation.model.LeafNode;
import com.miretra.util.TypedKey;
import com.miretra.util.key.SeparatedKey;

/**
* Represents meta tokens.
*/

public class MetaToken extends LeafNode implements TokenHolder {

	private final SeparatedKey token;

	public MetaToken(SeparatedKey token) {
		this.token = token;
	}

	public final SeparatedKey getToken() {
		return token;
	}

	/**
	 * Wraps this class and the token in a TypedKey; a new key object is built on each call.
	 */
	public Object getKey() {
		return new TypedKey(MetaToken.class, token);
	}

	public boolean canHaveChildren() {
		return true;
	}

	public String getShortName(boolean longName) {
		return token.toString();
	}

	public String getDefaultName(boolean longName) {
		return token.getName();
	}

	public int getWeight() {
		return 10;
	}

	public String getTypeName() {
		return "Meta token";
	}
}
