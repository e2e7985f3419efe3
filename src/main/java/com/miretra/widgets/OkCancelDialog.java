package com.miretra.widgets;

import java.awt.Window;

/**
 * A dialog with content over OK and Cancel buttons; subclasses act in onOk and onCancel.
 */
public abstract class OkCancelDialog extends BaseDialog {

    public OkCancelDialog(Window owner, boolean modal) {
        super(owner, modal);
    }

    /**
     * Redeclared abstract so subclasses must supply both; BaseDialog already wires the buttons,
     * Escape and the close box to them.
     */
    @Override
    protected abstract void onOk();

    @Override
    protected abstract void onCancel();
}
