package com.miretra.widgets.diagram;

import com.miretra.foundation.partition.ModelItem;
import com.miretra.widgets.graphs.ViewFlags;

/**
 * A diagram node that shows a model item and colours itself from the view's flags.
 */
public interface LabelOwner {

    void updateFill(ViewFlags flags);

    ModelItem getGraphItem();
}
