package com.miretra.seaview.browser.common;

import com.miretra.foundation.model.HiNode;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Passes what the user does in a graph view (going to an item, selecting items) on to the
 * listeners of the windowlet that shows the view.
 */
public class NavigationEmitter {

	/** Told of navigations and selections in a graph view. */
	public interface Listener {

		/** The user went to an item, or to the dependency between two items. */
		void navigated(Object source, HiNode primary, HiNode secondary);

		/** The user selected items. */
		void selected(Object source, Collection items);
	}

	private final List listeners = new ArrayList();

	public void addListener(Listener listener) {
		listeners.add(listener);
	}

	public void removeListener(Listener listener) {
		// Removes only the first occurrence of a listener that was added more than once.
		listeners.remove(listener);
	}

	public void fireNavigated(Object source, HiNode primary, HiNode secondary) {
		// Listeners are told in the order they were added; one added twice is told twice.
		for (int i = 0; i < listeners.size(); i++) {
			((Listener) listeners.get(i)).navigated(source, primary, secondary);
		}
	}

	/**
	 * The same collection goes to every listener.
	 */
	public void fireSelected(Object source, Collection items) {
		for (int i = 0; i < listeners.size(); i++) {
			((Listener) listeners.get(i)).selected(source, items);
		}
	}
}
