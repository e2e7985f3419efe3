package com.miretra.seaview.browser;

import com.miretra.foundation.layering.runtime.MutableRuntime;

/**
 * Gives the layering runtime that diagram edits and drags work on.
 */
public interface RuntimeProvider {

    /**
     * Edits and drags made in the diagram act on the runtime returned here.
     */
    MutableRuntime getRuntime();
}
