/*
 * Builds a node's normal or selected icon with up to two status overlays: an error or missing
 * state in the first slot, and the tagged state in the second. Each state is read from the node by
 * its code. A value of 1 picks the plain overlay and 3 picks the contains variant.
 */
package com.miretra.seaview.browser.common;

import com.miretra.foundation.model.HiNode;
import com.miretra.seaview.browser.ApplicationContext;
import com.miretra.widgets.icons.CompositeIcon;
import com.miretra.widgets.icons.IconFactory;
import com.miretra.widgets.icons.TaggedImage;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class StatusIconFactory {

	/**
	 * Gap and alignment passed to every CompositeIcon this factory builds.
	 */
	private static final int iconGap = 5;
	private static final int iconAlignment = 0;

	private StatusIcons icons;

	public StatusIconFactory(ApplicationContext browser) {
		this.icons = new StatusIcons(browser.getWindow().getIconFactory());
	}
	
	public Icon getIcon(HiNode node, TaggedImage defaultIcon) {
		return getIcon(node, defaultIcon, false);
	}

	public Icon getIcon(HiNode node, TaggedImage defaultIcon, boolean selected) {
		TaggedImage icon1 = null, icon2 = null;

		// state 1 = error, 0 = missing, 2 = tagged; value 1 = on the node itself, 3 = on a contained node
		int stateCode = node.getState(1);
		if (stateCode == 1) {
			icon1 = icons.errorIcon;
		} else if (stateCode == 3) {
			icon1 = icons.errorContainsIcon;
		} else {
			// Missing is checked only when no error state applies, so error wins the first slot.
			// Error 0 with missing 3 gives the missing-contains overlay, while error 1 hides any
			// missing state.
			stateCode = node.getState(0);
			if (stateCode == 1) {
				icon1 = icons.missingIcon;
			} else if (stateCode == 3) {
				icon1 = icons.missingContainsIcon;
			}
		}

		// The tagged overlay does not depend on the first slot. Any value other than 1 or 3 leaves
		// that slot null.
		stateCode = node.getState(2);
		if (stateCode == 1) {
			icon2 = icons.taggedIcon;
		} else if (stateCode == 3) {
			icon2 = icons.taggedContainsIcon;
		}

		ImageIcon iconImage1 = icon1 == null ? null : icon1.getImageIcon(false), iconImage2 = icon2 == null
				? null : icon2.getImageIcon(false);

		Icon icon = selected ? defaultIcon.getSelectedIcon() : defaultIcon.getNormalIcon();

		return new CompositeIcon(icon, iconImage1, iconImage2, iconGap, iconAlignment);
	}

	/**
	 * Loads the six overlay images once per factory from the window's icon factory.
	 */
	private class StatusIcons {
		private final  TaggedImage errorIcon, missingIcon, errorContainsIcon, missingContainsIcon,
				taggedIcon, taggedContainsIcon;

		StatusIcons(IconFactory iconLibrary) {
			errorIcon = iconLibrary.getImage("error.gif");
			missingIcon = iconLibrary.getImage("missing.gif");
			errorContainsIcon = iconLibrary.getImage("error-contains.gif");
			missingContainsIcon = iconLibrary.getImage("missing-contains.gif");
			taggedIcon=iconLibrary.getImage("tagged.gif");
			taggedContainsIcon=iconLibrary.getImage("tagged-contains.gif");
		}
	}
}
