package com.miretra.seaview;

/** A project the user works on (as opposed to a published snapshot): editable and saved to a file. */
public abstract class Project extends ProjectModel {

    protected Project(LanguagePack languagePack) {
        // Passes false where Snapshot passes true, since projects are editable.
        super(false, languagePack);
    }
}
