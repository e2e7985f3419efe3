package com.miretra.widgets.diagram;

import com.miretra.foundation.partition.ModelItem;
import com.miretra.widgets.graphs.ViewFlags;

/**
 * A diagram node that shows a model item and colours itself from the view's flags; clicks and
 * tooltips find the item through it.
 */
public interface LabelOwner extends RelationView {

    void updateFill(ViewFlags flags);

    ModelItem getGraphItem();

    /**
     * String.valueOf gives "null" when there is no item, so the tooltip text is never null.
     */
    default String getTooltipText() {
        return String.valueOf(getGraphItem());
    }
}
