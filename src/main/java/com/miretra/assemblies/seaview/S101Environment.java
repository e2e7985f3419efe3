package com.miretra.assemblies.seaview;

import com.miretra.assemblies.seaview.java.JLanguagePack;

/**
 * The environment the programs are assembled in: the language pack that
 * SeaviewDefaults.loadLanguagePack instantiates.
 */
public final class S101Environment {

    public static final Class LANGUAGE_PACK = JLanguagePack.class;

    private S101Environment() {
    }
}
