package com.miretra.seaview.browser;

/**
 * Tells views what part of the loaded model changed: its structure, its decorations (tags,
 * filters, markings), the compared snapshot or only the shown content. The kind is a set of flags.
 */
public class BrowserEvent {

    /**
     * These are flag bits combined with |; for example, STRUCTURE | CONTENT gives kind 9.
     */
    public static final int STRUCTURE = 1;

    public static final int DECORATION = 2;

    public static final int SNAPSHOT = 4;

    public static final int CONTENT = 8;

    private final int kind;

    public BrowserEvent(int kind) {
        this.kind = kind;
    }

    public final int getKind() {
        return kind;
    }

    public boolean isStructural() {
        return (kind & STRUCTURE) != 0;
    }

    public boolean affectsStructure() {
        return isStructural();
    }

    /** True when what is shown changes without the structure changing. */
    public boolean affectsContent() {
        return (kind & (DECORATION | CONTENT)) != 0;
    }

    public boolean isSnapshotChange() {
        return (kind & SNAPSHOT) != 0;
    }

    public boolean isDecorationOnly() {
        // This is true only for exactly DECORATION; kind 3 (STRUCTURE | DECORATION) gives false.
        return kind == DECORATION;
    }

    public boolean isModelChanged() {
        // A snapshot change counts as a model change even when the structure stays the same.
        return (kind & (STRUCTURE | SNAPSHOT)) != 0;
    }

    /** True when graph states such as tags and filters may differ afterwards. */
    public boolean affectsGraphStates() {
        return (kind & (STRUCTURE | DECORATION)) != 0;
    }

    public String toString() {
        return getClass().getSimpleName() + "[" + kind + "]";
    }
}
