package com.miretra.widgets.buttons;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.ButtonGroup;

/**
 * A button group that associates each button with a value object and
 * forwards selections to a listener held by the root group.
 */
public class ActionGroup extends ButtonGroup implements ActionListener {

    /**
     * Creates a root ActionGroup that reports selections to the specified listener.
     */
    public ActionGroup(SelectionListener cp) {

    	// the listener this group reports selections to
        this.listener = cp;

        // during init, the root is this object
        this.rootGroup = this;

        // a new set to track all the associated groups
        this.groups = new ArrayList();

        // the root group is the first member of its own session
        this.groups.add(this);

    }

    /**
     * Creates a new ActionGroup and adds it to the session of the specified
     * root group.  
     */
    public ActionGroup(ActionGroup root) {

        // set the root group
        this.rootGroup = root;

        // nothing else to do
        this.listener = null;
        // Only the root keeps a listener and the group list; other groups reach them through
        // rootGroup.
        this.groups = null;

        // add this new group to the associated set
        this.rootGroup.groups.add(this);

    }
 
    public final boolean isRootGroup() { return this == rootGroup; }
    
    /**
     * Returns a count of buttons in this group.
     * 
     * @return the number of buttons in the group.
     */
    public final int getButtonCount() {
 
        // Counts this group's buttons only, not those of the whole session.
        return entries.size();
        
    }
    
    /**
     * Returns the button entry at the specified index.
     */
    private final ButtonEntry getEntry(int index) {
        
    	return (ButtonEntry)entries.get(index);
    	
    }
    
    /**
     * Returns the button at the specified index.
     * 
     * @param index zero-based index of the button in the session;
     * @return the specified button.
     */
    /** The same as getButtonCount. */
    public int getItemCount() {
        return getButtonCount();
    }

    public final AbstractButton getButton(int index) {    
    	
        return getEntry(index).button;
        
    }
    
    /**
     * Returns the value corresponding to the specified button.
     * 
     * @param index zero-based index of the button in the session;
     * @return the associated value object.
     */
    public final Object getValue(int index) {
        
    	return getEntry(index).value;
        
    }
   
    /**
     * Adds the specified button to the group, associated with the specified
     * value object.
     * 
     * @param button the button to be added;
     * @param value the value object associated with the button.
     */
    public final void addButton(AbstractButton button, Object value) {

        // ButtonGroup keeps the selection exclusive; this group also listens for presses to
        // dispatch the value.
        super.add(button);
       
        button.addActionListener(this);
        
        entries.add(new ButtonEntry(button, value));
        
        Action a = button.getAction();
        // The descriptor's target is replaced by the shared no-op instance, so a press is handled
        // only through actionPerformed.
        if(a != null && a instanceof ActionDescriptor) {
        	((ActionDescriptor)a).setActionTarget(NoOpAction.getInstance());            
        }
        
    }
    
    /**
     * Removes the specified button from the group.
     * @param button AbstractButton
     * @param value Object
     */
    public final void removeButton(AbstractButton button, Object value) {
        
        super.remove(button);
        
        button.removeActionListener(this);
        
        // Throws IllegalArgumentException for an unknown button, after it has already been
        // detached from the group and the listener.
        entries.remove(findEntryByButton(button));
        
    }
    
    /**
     * Locates a ButtonEntry by button in the group's session.
     * 
     * @param button the button to find.
     * @return the corresponding button entry.
     * @throws IllegalArgumentException if the button is not in this group.
     */
    private final ButtonEntry findEntryByButton(AbstractButton button) {

        for(Iterator iter = entries.iterator(); iter.hasNext();) {          
        	ButtonEntry e = (ButtonEntry)(iter.next());            
            if(e.button == button) return e;            
        }
        
        throw new IllegalArgumentException("Passed button does not belong to this group!");
        
    }
    
    /**
     * Locates a ButtonEntry by value in the group's session.
     * 
     * @param value the value object to find.
     * @return the corresponding entry.
     * @throws IllegalArgumentException if no entry holds the value.
     */
    private final ButtonEntry findEntryByValue(Object value) {
        
    	for(Iterator iter = entries.iterator();iter.hasNext();) {      
    		ButtonEntry e = (ButtonEntry)(iter.next());            
    		try {
    			// A null value throws here and is skipped, so an entry holding null never matches.
    			if(e.value.equals(value)) return e;            
    		}
    		catch(Exception ignored) { // entries whose comparison fails are skipped
    		}
    	}
    	
        throw new IllegalArgumentException("Passed object "+value+" does not belong to this group!");
        
    }
    
    /**
     * Returns the Action associated with the specified value object.
     * 
     * @param value the value object associated with the action.
     * @return the corresponding action.
     * @throws IllegalArgumentException if no entry holds the value.
     */
    public final Action getActionForValue(Object value) {      
    	
        ButtonEntry e = findEntryByValue(value);        
        if(e != null) return e.button.getAction();
        
        return null;
        
    }
    
    /**
     * Returns the value object associated with the specifies action.
     * 
     * @param action the action to find.
     * @return the value object associated with the specified action. 
     */
    public final Object getValueForAction(Action action) {
        
        for(Iterator iter = entries.iterator();iter.hasNext();) {          
        	ButtonEntry e = (ButtonEntry)(iter.next());            
            // Actions are compared by identity, not equals.
            if(e.button.getAction() == action) return e.value;            
        }
        
        throw new IllegalArgumentException("Passed button does not belong to this group!");
        
    }
    
    /**
     * Returns the value object associated with the selected value, or null if
     * none are selected.
     */
    public Object getSelectedValue() {

        int i, n;
        // Returns the first selected button in insertion order; ButtonGroup keeps at most one
        // selected.
        for(i = 0, n = getButtonCount(); i<n; i++) {
            if(getButton(i).isSelected()) return getValue(i);
        }

        return null;

    }

    /**
     * Returns the index of the selected button, or -1 if none are selected.
     */
    public int getSelectedIndex() {

        int i, n;
        for(i = 0, n = getButtonCount(); i<n; i++)
            if(getButton(i).isSelected()) return i;

        return -1;

    }
    
    /**
     * Enables or disables all of the buttons based on the specified parameter.
     */
    public void setButtonsEnabled(boolean enabled) {

        int i, n;
        for(i = 0, n = getButtonCount(); i<n; i++) {
            getButton(i).setEnabled(enabled);
        }

    }

    /**
     * Selects the button associated with the specified value object in every
     * group of the session, then executes the value if it is an ActionTarget
     * or otherwise notifies the root listener.
     */
    public void fireSelection(Object value) {

        // Every group in the session must hold an entry equal to the value. Otherwise
        // IllegalArgumentException stops the loop, and neither execute nor the listener is
        // reached.
        for(Iterator i = rootGroup.groups.iterator(); i.hasNext();) {

            ActionGroup group = (ActionGroup)i.next();

            group.selectButtonFor(value);

        }

        // An ActionTarget value runs itself with a null action, and the listener is not called.
        if(value instanceof ActionTarget) {

            ((ActionTarget)value).execute((Action) null);

        }
        else {

            // Only the root's listener is notified, whichever group received the press.
            rootGroup.listener.itemSelected(value);

        }

    }

    /**
     * Selects the button at the specified index if the index is in range.
     */
    public void setSelectedIndex(int i) {
        
        if (i >= 0 && i < getButtonCount()) {
            // Out-of-range indexes are ignored. setSelected does not fire actionPerformed, so no
            // selection is dispatched.
            getButton(i).setSelected(true);
        }

    }
    
    /**
     * Brings a non-root group in line with the root's selection. If the root has nothing selected,
     * the null value matches no entry and IllegalArgumentException is thrown.
     */
    public void reselect() {

        if (!isRootGroup()) {

            selectButtonFor(rootGroup.getSelectedValue());

        }

    }

    private void selectButtonFor(Object value) {

        findEntryByValue(value).button.setSelected(true);

    }

    /**
     * Invoked when a button in this group is pressed; dispatches the
     * associated value object to the root group.
     */
    public final void actionPerformed(ActionEvent ev) {
        
        // The source must be a button added through addButton.
        ButtonEntry entry = findEntryByButton((AbstractButton)(ev.getSource()));
        
        // Routed through the root so every group in the session selects the same value.
        rootGroup.fireSelection(entry.value);
        
    }
    
    private class ButtonEntry {
        
        private final AbstractButton button;
        private final Object value;
        
        ButtonEntry(AbstractButton b, Object o) {
            
            button = b;
            value = o;
            
        }
        
    }
    
    /**
     * Indexes follow insertion order and shift down when a button is removed.
     */
    private final List entries = new ArrayList();
    private final SelectionListener listener;
    private final List groups;
    private final ActionGroup rootGroup;
    
}
