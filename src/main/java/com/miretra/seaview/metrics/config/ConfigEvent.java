package com.miretra.seaview.metrics.config;

import javax.swing.event.ChangeEvent;

/**
 * A change of the XS configurations: 0 selection, 1 edit, 2 save, 3 delete, 4 rename, 5 end of
 * editing.
 */
public class ConfigEvent extends ChangeEvent {

    /**
     * Codes other than 0, 1, 2 and 3 neither change the dirty flag nor write anything in
     * ConfigEditor.
     */
    private final int type;
    private final ConfigItem config;

    public ConfigEvent(Object source, ConfigItem config, int type) {
        super(source);
        this.config = config;
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public ConfigItem getConfig() {
        return config;
    }
}
