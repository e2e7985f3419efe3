package com.miretra.seaview.pages.export;

import com.miretra.seaview.LanguagePack;
import com.miretra.util.InvalidFormatException;

import java.io.File;

/** A publish script read for a batch run. */
public class ScriptJob extends PublishScript {

    public ScriptJob(LanguagePack languagePack, File file) throws InvalidFormatException {
        // The script is read and checked exactly as PublishScript does it.
        super(languagePack, file);
    }
}
