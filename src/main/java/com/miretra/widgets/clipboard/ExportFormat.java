package com.miretra.widgets.clipboard;

import java.io.OutputStream;

/**
 * A way of exporting something: its label, file extension and how to write it; it may carry a
 * tip shown when the export is large.
 */
public abstract class ExportFormat {

    private String tip;

    public abstract String getExtension();

    public abstract void write(OutputStream out) throws Exception;

    public String getLabel() {
        // The label is the extension in capitals: "png" gives "PNG".
        return getExtension().toUpperCase();
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }
}
