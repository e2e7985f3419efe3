package com.miretra.widgets.buttons;

/**
 * An ActionTarget that is bound permanently to a specific ActionDescriptor.
 * 
 */
public abstract class BoundAction extends ActionTarget {

    /**
     * Public constructor; sets the associated ActionDescriptor
     * and registers this ActionTarget with it.
     * @param ad a non-<code>null</code> ActionDescriptor to which this ActionTarget is bound.
     * @throws IllegalArgumentException if the parameter is <code>null</code>.
     */
    public BoundAction(ActionDescriptor ad) {

        // A bound action needs a descriptor, because register compares against it.
        if(ad == null) throw new IllegalArgumentException();

        this.action = ad;        
        // The field is set first, so if the descriptor calls register from setActionTarget,
        // register accepts it.
        ad.setActionTarget(this);
        
    }
   
    /**
     * Returns the associated action.
     * @return the associated ActionDescriptor.
     */
    public final ActionDescriptor getAction() { return action; }

    /** The same as getAction. */
    public final ActionDescriptor getActionDescriptor() { return action; }

    /**
     * Enables or disables the associated action.
     * @param enabled when <code>true</code>, enables the action; when <code>false</code>, disables it.
     */
    public final void setActionEnabled(boolean enabled) {

        action.setEnabled(enabled);
        
    }

    /**
     * Accepts only the bound ActionDescriptor as source.
     * 
     * @param source the ActionDescriptor being associated.
     * @throws IllegalStateException if the source is not the bound action.
     */
    @Override
    public final void register(ActionDescriptor source) {
        
        // Compared by identity: any other descriptor is rejected, even an equal one, and it is
        // rejected even before binding finishes.
        if(source != action) {            
            throw new IllegalStateException(
            		"Attempt to associate some action with a HWBoundActionHandler ("+action+")"
            );            
        }

    }

    final ActionDescriptor action;

}
