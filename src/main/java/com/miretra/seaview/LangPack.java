package com.miretra.seaview;

import com.miretra.foundation.model.GraphKey;
import com.miretra.foundation.model.Metadata;

/** The views a language offers: its preferred view and the slicers for collaboration and codemap graphs. */
public interface LangPack {

    Metadata getPreferredViewBuilder();

    /**
     * All view builders of the language. LanguagePack.contains searches this array by identity, so
     * it must not be null.
     */
    Metadata[] getViewBuilders();

    GraphKey getCollaborationSlicer();

    GraphKey getCodemapSlicer();
}
