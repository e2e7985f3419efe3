package com.miretra.seaview.browser;

import com.miretra.foundation.HiNodeResolver;
import com.miretra.foundation.layering.runtime.LevelProvider;
import com.miretra.foundation.model.HiNode;
import com.miretra.util.ValueUtil;

/**
 * A provider for resolving the numerical level associated with a node, built
 * from the node's values at indices 2 and 3.
 */
public class LevelValueProvider extends LevelProvider {

    /**
     * Builds the level by packing property 2 into field 2 and property 3 into field 3 of a value
     * that starts at 0; an unresolvable key gives level 0.
     */
    @Override
    public int getLevel(Object key) {
        HiNode node = HiNodeResolver.resolve(key);
        if (node != null) {
            int complat = ValueUtil.setField(0, 2, node.getProperty(2));
            return ValueUtil.setField(complat, 3, node.getProperty(3));
        }

        return 0;

    }

}
