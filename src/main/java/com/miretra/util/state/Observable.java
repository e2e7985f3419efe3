package com.miretra.util.state;

import com.miretra.util.prefs.DialogContext;

/** Something that keeps its user settings in a dialog context between sessions. */
public interface Observable {

    /**
     * Stores this object's settings in the context so they can be read back later.
     */
    void save(DialogContext context);

    void restore(DialogContext context);
}
