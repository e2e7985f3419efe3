package com.miretra.util.dialog;

import com.miretra.util.state.Observable;

/** A node whose settings a dialog context restores as soon as the node registers with it. */
public interface DialogEntry extends Observable {
}
