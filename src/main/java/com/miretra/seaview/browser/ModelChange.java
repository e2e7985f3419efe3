/*
 * Carries a model change as a BrowserEvent whose kind ORs in STRUCTURE when classes changed and
 * CONTENT when metrics changed, while keeping both booleans for listeners to read directly.
 */
package com.miretra.seaview.browser;

/**
 * A change of the project model saying whether its classes and/or its metrics changed.
 */
public class ModelChange extends BrowserEvent {

    private final boolean classes;

    private final boolean metrics;

    public static ModelChange create(boolean classesChanged, boolean metricsChanged) {
        return new ModelChange(classesChanged, metricsChanged);
    }

    public ModelChange(boolean classesChanged, boolean metricsChanged) {
        // With neither flag set the kind is 0; with both set it is STRUCTURE | CONTENT.
        super((classesChanged ? STRUCTURE : 0) | (metricsChanged ? CONTENT : 0));
        this.classes = classesChanged;
        this.metrics = metricsChanged;
    }

    public boolean classesChanged() {
        return classes;
    }

    public boolean metricsChanged() {
        return metrics;
    }
}
