package com.miretra.seaview;

import com.miretra.foundation.restructuring.codemap.Codemap;

/** Project settings being built in the new-project wizard, seen by its pages. */
public interface ProjectBuilder {

    /** The codemaps of a project, one of them current. */
    interface Codemaps {
        Codemap get(int index);

        /**
         * Makes the given codemap the current one that the wizard pages see.
         */
        void setCurrent(Codemap codemap);
    }

    Codemaps getCodemaps();
}
