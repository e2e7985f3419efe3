package com.miretra.foundation.model.token;

import com.miretra.util.key.SeparatedKey;

/**
* Implemented by nodes with an underlying token.
*/

public interface TokenHolder {
	/**
	* Returns token associated with this node.
	*/
	public SeparatedKey getToken();
}
