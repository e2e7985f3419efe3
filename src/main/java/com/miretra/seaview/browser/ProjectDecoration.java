package com.miretra.seaview.browser;

/**
 * A decoration change of the project, as fired by the project actions that switch decorations.
 */
public class ProjectDecoration extends DecorationUpdate {

    public ProjectDecoration(int kind) {
        super(kind);
    }
}
