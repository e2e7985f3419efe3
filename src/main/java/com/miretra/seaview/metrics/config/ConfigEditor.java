package com.miretra.seaview.metrics.config;

import com.miretra.foundation.visit.ThresholdMetricValue;
import com.miretra.logging.HeadwayLogger;
import com.miretra.widgets.buttons.ActionDescriptor;
import com.miretra.widgets.buttons.ActionTarget;
import com.miretra.widgets.buttons.BoundAction;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ChangeListener;

/**
 * Panel that shows one XS configuration of a store in a table, switches between viewing and editing
 * it, and tells its listeners about every change.
 */
public class ConfigEditor extends JPanel implements ConfigContext {

    final XSConfigStore configStore;
    final ConfigTable table;
    /** The store's configurations by name; choosing one shows it. */
    private final JComboBox chooser = new JComboBox();
    /**
     * A raw list of ChangeListener. A listener added twice is notified twice.
     */
    private final List listeners = new ArrayList();
    private boolean dirty = false;

    public ConfigEditor(Component owner, XSConfigStore configStore) {
        super(new BorderLayout());
        this.configStore = configStore;
        this.table = new ConfigTable(owner, this, false);
        add(new JScrollPane(table), BorderLayout.CENTER);
        add(chooser, BorderLayout.NORTH);
        chooser.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Choosing the name already shown does nothing, so its edits and its dirty flag
                // are kept.
                ConfigItem chosen = chooser.getSelectedItem() == null ? null : configStore.findConfiguration((String) chooser.getSelectedItem());
                if (chosen != null && !chosen.getName().equals(getCurrent().getName()))
                    setConfiguration(chosen);
            }
        });
    }

    /** Lists the store's configurations in the chooser, the one shown selected. */
    private void listConfigurations() {
        // Listeners are detached while the list is rebuilt. Otherwise the item changes and
        // setSelectedItem would fire action events back into setConfiguration.
        ActionListener[] ls = chooser.getActionListeners();
        for (int i = 0; i < ls.length; i++)
            chooser.removeActionListener(ls[i]);
        chooser.removeAllItems();
        for (int i = 0; i < configStore.getConfigurationCount(); i++)
            chooser.addItem(configStore.getConfiguration(i).getName());
        chooser.setSelectedItem(getCurrent().getName());
        for (int i = 0; i < ls.length; i++)
            chooser.addActionListener(ls[i]);
    }

    public XSConfigStore getStore() {
        return configStore;
    }

    public ConfigItem getCurrent() {
        return table.getConfig();
    }

    /** The configuration shown. */
    public ConfigItem getConfiguration() {
        return table.getConfig();
    }

    public boolean isDirty() {
        return dirty;
    }

    public boolean isEditMode() {
        return table.isEditable();
    }

    public void setEditMode(boolean editMode) {
        table.setEditable(editMode);
        // Entering edit mode fires an edit (1), which marks the configuration dirty. Leaving it
        // fires end of editing (5), which leaves the flag as it is.
        fireConfigChange(new ConfigEvent(this, getCurrent(), editMode ? 1 : 5));
    }

    /** Shows a copy of the configuration. */
    public void setConfiguration(ConfigItem config) {
        table.setConfig(config);
        dirty = false;
        // The chooser is relisted before the event, so listeners already see it on the new name.
        listConfigurations();
        fireConfigChange(new ConfigEvent(this, config, 0));
    }

    /** Shows the stored configuration of that name, if there is one. */
    public void setConfiguration(XSConfiguration config) {
        ConfigItem item = configStore.findConfiguration(config.getName());
        if (item != null)
            setConfiguration(item);
    }

    /** The threshold metric of the configuration shown. */
    public ThresholdMetricValue getMetric() {
        return getCurrent().toXsModel();
    }

    /** Source of the metric to apply: this editor. */
    public ConfigEditor getMetricSelector() {
        return this;
    }

    public void addChangeListener(ChangeListener l) {
        listeners.add(l);
    }

    public void removeChangeListener(ChangeListener l) {
        listeners.remove(l);
    }

    /**
     * Notifies the listeners; edits (type 1) mark the configuration dirty, saves (2) and choices (0)
     * clear it. A save or a delete (3) is written to the store's file, when it has one; a save that
     * cannot be written leaves the configuration dirty and is reported instead.
     */
    public void fireConfigChange(ConfigEvent event) {
        // Types 4 and 5 (and 3) leave the dirty flag unchanged.
        if (event.getType() == 1)
            dirty = true;
        else if (event.getType() == 0 || event.getType() == 2)
            dirty = false;
        // A store without a file is not written, but the event still goes to the listeners.
        if ((event.getType() == 2 || event.getType() == 3) && configStore.getFile() != null)
            try {
                configStore.save();
            } catch (IOException e) {
                HeadwayLogger.warning("Unable to save XS configurations: " + e.getMessage());
                // A failed save returns before the listeners and the chooser hear of it, so
                // nothing treats it as saved. A failed delete is only logged, and the event goes
                // on.
                if (event.getType() == 2) {
                    dirty = true;
                    javax.swing.JOptionPane.showMessageDialog(this, "Unable to save XS configurations: " + e.getMessage());
                    return;
                }
            }
        // Listeners are copied first, so one may add or remove listeners while being notified.
        // After a delete, showing the first configuration fires another event of type 0. When the
        // store is left empty, the deleted configuration stays shown.
        Object[] ls = listeners.toArray();
        for (int i = 0; i < ls.length; i++)
            ((ChangeListener) ls[i]).stateChanged(event);
        // a saved configuration joins the chooser; a deleted one leaves it for the first one
        if (event.getType() == 2)
            listConfigurations();
        else if (event.getType() == 3 && configStore.getConfigurationCount() > 0)
            setConfiguration(configStore.getConfiguration(0));
    }

    /** Listener for a toggle button that switches edit mode. */
    public ActionListener getEditModeListener() {
        return new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // A toggle button's own selected state decides the mode; any other source simply
                // toggles it.
                setEditMode(e.getSource() instanceof AbstractButton ? ((AbstractButton) e.getSource()).isSelected() : !isEditMode());
            }
        };
    }

    /** Target for an action that toggles edit mode. */
    public ActionTarget getEditModeTarget() {
        return new ActionTarget() {
            @Override
            public void execute(Action action) {
                setEditMode(!isEditMode());
            }
        };
    }

    /** Saves the configuration shown under a name the user picks. */
    public BoundAction createSaveAsAction(ActionDescriptor descriptor) {
        return new SaveAsAction(descriptor, this);
    }

    public BoundAction createDeleteAction(ActionDescriptor descriptor) {
        return new DeleteConfigAction(descriptor, this);
    }

    /**
     * The action doubles as the target.
     */
    public ActionTarget createSaveAsTarget(ActionDescriptor descriptor) {
        return createSaveAsAction(descriptor);
    }

    public ActionTarget createDeleteTarget(ActionDescriptor descriptor) {
        return createDeleteAction(descriptor);
    }

    /** Asks for a name and stores the shown configuration under it. */
    private static class SaveAsAction extends ConfigActionBase {
        SaveAsAction(ActionDescriptor descriptor, ConfigEditor editor) {
            super(descriptor, editor);
        }

        @Override
        protected boolean isActionEnabled() {
            // Enabled only in edit mode.
            return table.isEditable();
        }

        @Override
        public void execute(Action action) {
            // a threshold still in its cell editor belongs to the configuration saved
            if (table.isEditing())
                table.getCellEditor().stopCellEditing();
            // Cancel (null) or a blank name saves nothing. The name is trimmed, so "a " and "a"
            // are the same configuration.
            String name = javax.swing.JOptionPane.showInputDialog(editor, "Save configuration as:", table.getConfig().getName());
            if (name == null || name.trim().length() == 0)
                return;
            ConfigItem target = configs.findConfiguration(name.trim());
            // An existing unprotected configuration of that name is overwritten; a protected one
            // is refused.
            if (target != null && target.isProtected()) {
                messageDialog.showMessage("The name '" + name + "' is protected!");
                return;
            }
            if (target == null) {
                target = new ConfigItem(configs);
                configs.addConfiguration(target);
            }
            // The shown configuration is renamed before copying, so the stored copy gets the new
            // name and both agree.
            table.getConfig().setName(name.trim());
            // the saved configuration is the user's own, even when it started from a protected one
            table.getConfig().setProtected(false);
            target.copyFrom(table.getConfig());
            // Type 2 makes the editor write the store, clear the dirty flag and relist the chooser
            // with the new name.
            editor.fireConfigChange(new ConfigChange(this, target, 2));
        }
    }
}
