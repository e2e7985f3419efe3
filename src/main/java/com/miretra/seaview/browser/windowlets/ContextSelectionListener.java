package com.miretra.seaview.browser.windowlets;

import com.miretra.foundation.model.HiNode;
import com.miretra.seaview.browser.HiSelection;
import com.miretra.seaview.browser.SourceSelection;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;


/**
 * <p> Source listener that sync/updates a view on source tree selection. The
 * {@link #source} must be a {@link BaseWindowlet}. </p>
 * 
 */
public class ContextSelectionListener implements TreeSelectionListener ,ListSelectionListener {

	/**
	 * the tree/source.
	 */
	public final SourceSelection source;

	/**
	 * the windowlet.
	 */
	private final BaseWindowlet view;

	/**
	 * sync selection?
	 */
	private final boolean syncSelection;

	public ContextSelectionListener(SourceSelection source, boolean syncSelection) {
		this.source = source;
		// The cast throws ClassCastException unless the source is also a BaseWindowlet.
		this.view = (BaseWindowlet) source;
		this.syncSelection = syncSelection;
	}

	  public void refresh() {
	    // Notify that this view has changed 
	    view.notifyUpdated();
	    // The view opens the highlighted node only when syncSelection is set. Nothing opens
	    // without a hi-selection or a highlight.
	    if (syncSelection) {
	    	// Open the highlighted node in the view
		    HiSelection sel = source.getHiSelection();
		    if (sel==null) return;
		    HiNode node = sel.getHighlight();
		    if (node!=null && node!=null) {
		    	view.openObject(node);
		    }
	    }
	  }

	  // interface TreeSelectionListener
	  public void valueChanged(TreeSelectionEvent e) {
	    refresh();
	  }

	  // interface ListSelectionListener
	  public void valueChanged(ListSelectionEvent e) {
	    // Ignores the intermediate events of a list change that is still adjusting, and refreshes
	    // once the change settles.
	    if (!e.getValueIsAdjusting()) {
	      refresh();
	    }
	  }


}
