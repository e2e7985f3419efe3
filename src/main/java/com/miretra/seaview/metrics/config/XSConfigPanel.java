package com.miretra.seaview.metrics.config;

import java.awt.Component;

/** The XS configuration editor as hosted by the browser's configuration windowlet. */
public class XSConfigPanel extends ConfigEditor {

    /**
     * Behaves exactly as ConfigEditor; only the type differs.
     */
    public XSConfigPanel(Component owner, XSConfigStore store) {
        super(owner, store);
    }
}
