package com.miretra.seaview.browser;

import com.miretra.foundation.layering.runtime.LayeringRuntime;

/**
 * Gives the layering runtime that diagram edits work on.
 */
public interface RuntimeProvider {

    LayeringRuntime getRuntime();
}
