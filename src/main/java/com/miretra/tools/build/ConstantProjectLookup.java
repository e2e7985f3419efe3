/*
 * Project lookup that ignores its key and answers every lookup with the default node filter.
 */
package com.miretra.tools.build;

import com.miretra.foundation.model.NodeFilter;
import com.miretra.foundation.model.ProjectLookup;

public class ConstantProjectLookup implements ProjectLookup {

    @Override
    public NodeFilter lookup(String key) {
        return NodeFilter.DEFAULT;
    }

}
