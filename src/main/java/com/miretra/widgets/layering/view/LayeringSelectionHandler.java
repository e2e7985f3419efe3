/*
 * An InteractionHandler for layering diagrams. resolveTarget finds the node under the mouse in the
 * diagram's model and stores it together with its user object, and activate selects that user
 * object in the diagram when it is a LayeringItem.
 */
package com.miretra.widgets.layering.view;

import com.miretra.foundation.layering.LayeringItem;
import com.miretra.widgets.interaction.InteractionEvent;
import com.miretra.widgets.interaction.InteractionHandler;
import com.miretra.widgets.interaction.InteractionTarget;

import java.awt.event.MouseEvent;

public class LayeringSelectionHandler extends InteractionHandler{

    public LayeringSelectionHandler(InteractionTarget a) {
        super(a);
    }

    @Override
    protected final void resolveTarget(InteractionEvent evt) {
        MouseEvent me = evt.getMouseEvent();
        // The event's component is cast to LayeringDiagram, so this handler works only on events
        // that come from such a diagram.
        BaseLayerNode i = ((LayeringDiagram)me.getComponent()).getModel().findItemAt(me.getX(),me.getY());
        evt.setTarget(i);
        if(i != null)
            evt.setUserObject(i.getUserObject());
        else
            evt.setUserObject(null);
    }

    @Override
    protected void activate(InteractionEvent evt) {
        BaseLayerNode i = (BaseLayerNode)evt.getTarget();
        if(i != null) {
            LayeringDiagram sel = (LayeringDiagram)evt.getMouseEvent().getComponent();
            if(i.getUserObject() != null && i.getUserObject() instanceof LayeringItem)
                sel.selectItem((LayeringItem) i.getUserObject(),true,false,true);
        }
    }
}
