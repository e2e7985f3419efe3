package com.miretra.widgets.frames;

import org.jdom.Element;

import com.miretra.util.xml.node.ElementNode;
import com.miretra.widgets.graphs.SelectionEvent;
import com.miretra.widgets.perspective.Perspective;
import com.miretra.widgets.workbench.WidgetEvent;

/**
 * The root frame of a perspective's layout: it makes its sub-frames through its host and keeps
 * track of the one prioritized (maximized) frame.
 */
public abstract class TabComponent extends FrameContainer implements Perspective {

    private final TabHost host;
    /**
     * The one frame tracked as prioritized, or null when none.
     */
    private FrameNode prioritizedFrame;

    public TabComponent(Element element, ElementNode parent, TabHost host) {
        super(element, parent);
        this.host = host;
    }

    /** The event that tells the application this perspective was selected, with its controller's selection. */
    public WidgetEvent getEvent() {
        return new SelectionEvent(this, null, getController());
    }

    public TabHost getHost() {
        return host;
    }

    public void setPrioritizedFrame(FrameNode frame) {
        // A different frame replaces the old one, whose priority is toggled off first, so at most
        // one stays prioritized; null only unprioritizes.
        if (prioritizedFrame != null && prioritizedFrame != frame && prioritizedFrame.isPrioritized()) {
            prioritizedFrame.togglePrioritized();
        }
        prioritizedFrame = frame;
    }

    public FrameNode getPrioritizedFrame() {
        return prioritizedFrame;
    }

    @Override
    public void clearPriority() {
        // Forgets the tracked frame without toggling it; resetting the frames is left to
        // super.clearPriority.
        prioritizedFrame = null;
        super.clearPriority();
    }
}
