package com.miretra.widgets.frames;

/**
 * What a view's frame tells about itself: its id and whether it can be, and is, maximized
 * (prioritized within its perspective).
 */
public class FrameInfo {

    /**
     * The node is held, not copied, so every answer is read from it at call time and follows later
     * changes to the frame.
     */
    private final FrameNode node;

    public FrameInfo(FrameNode node) {
        this.node = node;
    }

    public boolean isIdAvailable() {
        return node.hasFrameId();
    }

    public String getId() {
        return node.getFrameId();
    }

    public boolean isMaximizable() {
        return node.canPrioritize();
    }

    public boolean isMaximized() {
        return node.isPrioritized();
    }

    /** Maximizes or restores the frame; true when its state changed. */
    public boolean toggleMaximized() {
        return node.togglePrioritized();
    }
}
