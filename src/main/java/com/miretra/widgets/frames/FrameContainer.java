/*
 * Builds its sub-frames from the element's children during handleFrame, then wraps their
 * components once into the single component that getComponent returns. prioritize and
 * clearPriority only toggle the visibility of those components and lay them out again; the split
 * or tab structure is not rebuilt.
 */
package com.miretra.widgets.frames;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;

import org.jdom.Element;

import com.miretra.util.xml.node.ElementNode;
import com.miretra.util.xml.node.NodeException;

/**
 * A frame made of sub-frames, one per child element, shown side by side (layout "horizontal",
 * the default), one above the other ("vertical") or as tabs ("tabs"). A prioritized sub-frame gets
 * all the room until the priority is cleared.
 */
public class FrameContainer extends FrameNode {

    private final List<FrameNode> frames = new ArrayList<FrameNode>();
    private Component component;
    private FrameNode prioritized;

    public FrameContainer(Element element, ElementNode parent) {
        super(element, parent, false);
    }

    /** Makes and loads the sub-frames, then lays their components out. */
    @Override
    protected void handleFrame(Frame frame) throws NodeException {
        // Sub-frames are made through the root tab's host, so a container must sit under a root
        // before it is loaded.
        TabComponent root = getRoot();
        if (root == null) {
            throw new NodeException("Frame container without a root tab: " + getElement().getName());
        }
        for (Object o : getElement().getChildren()) {
            FrameNode child = root.getHost().create((Element) o, this);
            // Elements for which the host makes no node are skipped; each kept child is loaded
            // before layout reads its component.
            if (child != null) {
                child.load(frame);
                frames.add(child);
            }
        }
        component = layout();
    }

    private Component layout() {
        // A single sub-frame is shown as is, without a split or tab wrapper.
        if (frames.size() == 1) {
            return frames.get(0).getComponent();
        }
        String kind = getElement().getAttributeValue("layout");
        if ("tabs".equals(kind)) {
            JTabbedPane tabs = new JTabbedPane();
            for (FrameNode f : frames) {
                String title = f.getElement().getAttributeValue("name");
                // A tab without a name attribute is titled with the sub-frame's identifier.
                tabs.addTab(title != null ? title : String.valueOf(f.getIdentifier()), f.getComponent());
            }
            return tabs;
        }
        int orientation = "vertical".equals(kind) ? JSplitPane.VERTICAL_SPLIT : JSplitPane.HORIZONTAL_SPLIT;
        // With no sub-frames this stays null, so the container has no component.
        Component c = frames.isEmpty() ? null : frames.get(frames.size() - 1).getComponent();
        for (int i = frames.size() - 2; i >= 0; i--) {
            JSplitPane split = new JSplitPane(orientation, true, frames.get(i).getComponent(), c);
            // Splits nest from the right: for three frames the inner split gets weight 1/2 and the
            // outer 1/3, so extra space is shared evenly among all three.
            split.setResizeWeight(1.0 / (frames.size() - i));
            split.setBorder(null);
            c = split;
        }
        return c;
    }

    @Override
    public Component getComponent() {
        return component;
    }

    /** Gives the sub-frame all the room: the other sub-frames are hidden. */
    public void prioritize(FrameNode frame) {
        prioritized = frame;
        for (FrameNode f : frames) {
            if (f.getComponent() != null) {
                // Passing a frame that is not among the sub-frames hides all of them.
                f.getComponent().setVisible(f == frame);
            }
        }
        revalidate();
    }

    /** Shows all sub-frames again. */
    public void clearPriority() {
        prioritized = null;
        for (FrameNode f : frames) {
            if (f.getComponent() != null) {
                f.getComponent().setVisible(true);
            }
        }
        revalidate();
    }

    public FrameNode getPrioritized() {
        return prioritized;
    }

    private void revalidate() {
        // Only the outermost split's dividers are reset to preferred sizes; nested splits keep
        // theirs.
        if (component instanceof JSplitPane) {
            ((JSplitPane) component).resetToPreferredSizes();
        }
        if (component != null) {
            component.revalidate();
            component.repaint();
        }
    }
}
