package com.miretra.assemblies.seaview;

import com.miretra.foundation.model.HiNode;

import java.util.HashMap;

import javax.swing.ImageIcon;

/**
 * Maps an icon key (by default the node type name) to its loaded ImageIcon. Entries are never
 * removed.
 */
public class IconCache extends HashMap {

    protected final AbstractSeaviewModule owner;

    /**
     * The entrypoint for all our icons
     */
    protected final com.miretra.widgets.icons.IconFactory iconLoader;

    public IconCache(AbstractSeaviewModule owner) {
        this.owner = owner;
        this.iconLoader = owner.getController().getWindow().getIconFactory();
    }

    public final ImageIcon getIcon(HiNode node) {

        // look up icon with node type name
        String key = iconKey(node);
        return loadIcon(key, node);

    }

    private final ImageIcon loadIcon(String key, HiNode node) {

        // look up cached icon, loading it on first use
        ImageIcon icon = (ImageIcon) this.get(key);
        // Only the first request for a key loads from the factory; later ones reuse the stored
        // icon.
        if (icon == null) {

            String iconName = iconPath(node, key);
            icon = iconLoader.loaderFor(iconName).load();
            put(key, icon);

        }

        return icon;

    }

    /**
     * Given the node type, this delivers the key for the icon
     */
    protected String iconKey(HiNode node) {
        // Nodes with the same type name share one cached icon.
        return node.getTypeName();
    }

    /**
     * Given a base node name, the path from the resource root needs to be composed
     */
    protected String iconPath(HiNode node, String baseName) {
        // For example, symbolic name "sym" and key "Package" give "sym/Package.gif".
        return owner.getSymbolicName() + "/" + baseName + ".gif";

    }

}
