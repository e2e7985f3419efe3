package com.miretra.seaview.browser.windowlets.diagrams;

import com.miretra.seaview.browser.Browser;
import com.miretra.widgets.layering.LayeringIcons;

/**
 * The moved items of the selected diagram, as the diagram selector shows them in a dialog: it is
 * activated and deactivated with the selector and reports when its dialog is shown or hidden.
 */
public class MovedItemsWindowlet extends MovedItemsPanel {

	/** Told when the dialog is shown or hidden. */
	public interface VisibilityListener {

		void onVisibilityChanged(boolean visible);
	}

	public MovedItemsWindowlet(Browser context, LayeringIcons iconFactory, DiagramRowSelector diagram,
			String dialogTitle, final VisibilityListener listener) {
		// listener is called on every visibility change, so it must not be null once the dialog
		// can be shown.
		super(context, iconFactory, diagram, dialogTitle, new MovedItemsPanel.VisibilityListener() {
			public void visibilityChanged(boolean visible) {
				listener.onVisibilityChanged(visible);
			}
		});
	}

	public boolean isDialogVisible() {
		return isDialogShowing();
	}

	public void refresh() {
		refreshItems();
	}

	/** Follows the selected diagram again. */
	public void activate() {
		// deactivate() never refreshes, so activation refreshes the items that went stale
		// meanwhile.
		enableControls();
		refreshItems();
	}

	/** Stops following the diagram selection. */
	public void deactivate() {
		disableControls();
	}
}
