/*
 * Holds the active perspective, which stays null until setActive is first called.
 */
package com.miretra.widgets.frames;

import com.miretra.widgets.perspective.Perspective;

/**
 * Knows which perspective is active.
 */
public class Perspectives {

    private Perspective active;

    public Perspective getActive() {
        return active;
    }

    public void setActive(Perspective active) {
        this.active = active;
    }
}
