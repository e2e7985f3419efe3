package com.miretra.seaview.browser.source;

import com.miretra.foundation.model.HiNode;

/**
 * A request to show the source of a model node.
 */
public interface SourceRequest {

    /** The node whose source is wanted. */
    HiNode getNode();
}
