/*
 * Labels and icons cluster nodes by depth, using a list of levels read from the <level> children
 * of the settings element. On each lookup, levelFor may first replace the first level with one
 * from the profile's cluster levels. It then picks the entry at the node's depth, clamped to the
 * last entry. The last entry is open-ended: its text gets a level number, so the deeper nodes that
 * share it get distinct labels.
 */
package com.miretra.seaview.browser.windowlets.composition;

import com.miretra.seaview.browser.ApplicationContext;
import com.miretra.util.props.ElementProperties;
import com.miretra.util.props.PropertyMap;

import java.util.List;

import org.jdom.Element;

/**
 * Renders cluster nodes with the label and icon configured for their level.
 */
public class LevelRenderer implements com.miretra.widgets.ValueRenderer {

    private class LevelEntry {
        final String name;

        final javax.swing.ImageIcon icon;

        boolean isMaxLevel;

        LevelEntry(ApplicationContext context, Element settings)
                throws com.miretra.util.props.PropertiesException {
            PropertyMap p = new ElementProperties(settings);
            name = p.getProperty("name");
            icon = context.getUi().getIcons().find(p.getProperty("icon")).asIcon();
        }

        LevelEntry(String text, String iconString, ApplicationContext context) {
            name = text;
            icon = new javax.swing.ImageIcon(iconString);
        }
    }

    private LevelEntry[] levels;

    private List levelData;

    private final ApplicationContext context;

    public LevelRenderer(ApplicationContext context, Element settings)
            throws com.miretra.util.props.PropertiesException {
        this.context = context;

        List els = settings.getChildren("level");
        levels = new LevelEntry[els.size()];
        for (int i = 0; i < levels.length; i++) {
            levels[i] = new LevelEntry(context, (Element) els.get(i));
        }

        // Requires at least one <level> child; with none, index -1 throws.
        levels[levels.length - 1].isMaxLevel = true;
    }

    public void render(javax.swing.JLabel label, Object node, boolean selected) {

        ClusterNode layerNode = (ClusterNode) node;

        LevelEntry level = levelFor(layerNode);

        label.setText(getText(layerNode));
        label.setIcon(level.icon);
    }

    /** The same as getText. */
    public String format(Object node) {
        return getText(node);
    }

    public String getText(Object node) {
        ClusterNode layerNode = (ClusterNode) node;
        LevelEntry level = levelFor(layerNode);
        // For the last entry the number is depth - levels + 2. With three levels, depth 2 gives
        // "name level 1" and depth 4 gives "name level 3".
        return !level.isMaxLevel ? level.name : level.name
                + " level " + (layerNode.depth - levels.length + 2);

    }

    private LevelEntry levelFor(ClusterNode node) {
        /* the profile may supply its own first level */
        levelData = context.getSession().getProfile().getClusterLevels();
        if (
                levelData != null &&
                        levelData.size() > 0 &&
                        levelData.get(0) != null &&
                        ((String[][]) levelData.get(0)).length > 0){
            // The profile's first String[][] gives the name at [0][0] and the icon path at [1][0].
            // This runs on every lookup, so the entry is rebuilt each time.
            levels[0] = new LevelEntry(((String[][]) levelData.get(0))[0][0], ((String[][]) levelData.get(0))[1][0], context);
            // Re-flags the last entry. With a single level, the replacement just made is that
            // entry and would otherwise have lost the flag.
            levels[levels.length - 1].isMaxLevel = true;
        }
        return levels[Math.min(node.depth, levels.length - 1)];
    }
}
