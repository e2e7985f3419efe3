/*
 * Turns repository proxies, depots and snapshots into label text and icons. render picks the icon
 * by the object's type and takes the text from format, which uses the display name, depot name or
 * snapshot label and falls back to toString. Icons are loaded through the context's icon loader on
 * first use and kept in fields for later calls.
 */
package com.miretra.seaview.wizard;

import com.miretra.seaview.Depot;
import com.miretra.seaview.RepositoryProxy;
import com.miretra.seaview.Snapshot;
import com.miretra.widgets.ValueRenderer;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

/**
 * Simple repository cell renderer.
 */
public class RepositoryCellRenderer implements ValueRenderer {

    private final RepositoryWizardContext environment;

    private ImageIcon repositoryIcon;

    private ImageIcon depotIcon;

    private ImageIcon snapshotIcon;

    public RepositoryCellRenderer(RepositoryWizardContext e) {
        this.environment = e;
    }

    /**
     * @see ValueRenderer#render(JLabel, Object, boolean)
     */
    public void render(JLabel label, Object object, boolean selected) {

        if (object instanceof RepositoryProxy) {
            label.setIcon(getRepositoryIcon());
        }

        else if (object instanceof Depot) {
            label.setIcon(getDepotIcon());
        }

        else if (object instanceof Snapshot) {
            label.setIcon(getSnapshotIcon());
        }

        else {
            // Other objects, null included, get no icon, so a label that is reused does not keep
            // an icon from an earlier value.
            label.setIcon(null);
        }

        label.setText(format(object));

    }

    public String format(Object object) {

        if (object instanceof RepositoryProxy) {

            RepositoryProxy web = (RepositoryProxy) object;
            return web.getDisplayName();

        } else if (object instanceof Depot) {
            return ((Depot) object).getName();
        }

        else if (object instanceof Snapshot) {
            return ((Snapshot) object).getLabel();
        }

        // A null value gives null text rather than the string 'null'.
        return (object == null ? null : object.toString());

    }

    public ImageIcon getRepositoryIcon() {

        if (repositoryIcon == null) {
            repositoryIcon = environment.iconLoader.load("repository.gif").getImageIcon();
        }

        return repositoryIcon;

    }

    public ImageIcon getDepotIcon() {

        if (depotIcon == null) {
        }

        return depotIcon;

    }

    public ImageIcon getSnapshotIcon() {

        if (snapshotIcon == null) {
            // The snapshot icon path is prefixed with the platform's symbolic name, so each
            // platform loads its own image, while the repository icon uses one fixed path.
            snapshotIcon = environment.iconLoader.load(environment.platform.getSymbolicName() + "/snapshot.gif").getImageIcon();
        }

        return snapshotIcon;

    }
}
