package com.miretra.assemblies.seaview;

import com.miretra.foundation.model.HiNode;
import com.miretra.widgets.icons.IconFactory;

import javax.swing.ImageIcon;

/** A node icon with the badges (error, missing, tagged, pinned) that apply to the node. */
public class DecoratedIcon extends BadgeIcon {

    public DecoratedIcon(ImageIcon baseIcon, int overlayFlags, IconFactory iconFactory) {
        super(baseIcon, overlayFlags, iconFactory);
    }

    /** The badge flags for a node. */
    public static int overlayFlagsFor(HiNode node) {
        return flagsFor(node);
    }
}
