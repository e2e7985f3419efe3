package com.miretra.seaview;

/** The settings a project model is built with. */
public interface ProjectConfiguration {

    /** Whether clashing names are made unique by suffixing them. */
    boolean isResolveClashes();
}
