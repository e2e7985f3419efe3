package com.miretra.widgets.frames;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jdom.Element;

import com.miretra.util.xml.node.ElementNode;
import com.miretra.util.xml.node.NodeException;
import com.miretra.widgets.docking.DockableFrame;

/**
 * A leaf frame with a title bar above its content, able to host dockable content.
 */
public class ManagedFrame extends FrameLeaf implements DockableFrame {

    private final JPanel panel = new JPanel(new BorderLayout());
    private final JLabel titleLabel = new JLabel();
    /**
     * Built during field initialization, before the constructor sets the frame id; this works
     * because FrameInfo reads the node at each call.
     */
    private final FrameInfo info = new FrameInfo(this);

    public ManagedFrame(Element element, ElementNode parent) {
        super(element, parent);
        titleLabel.setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 4));
        // The name is both the title text and part of the fallback id; with no identifier and no
        // root, the id set is null.
        String title = element.getAttributeValue("name");
        titleLabel.setText(title != null ? title : "");
        // The frame id is its "id", else its name within its perspective (two perspectives may
        // name a frame alike).
        setFrameId(getIdentifier() != null || getRoot() == null ? getIdentifier()
                : getRoot().getElement().getAttributeValue("name") + "." + title);
        panel.add(titleLabel, BorderLayout.NORTH);
    }

    @Override
    protected void handleFrame(Frame frame) throws NodeException {
        super.handleFrame(frame);
        // Calls super.getComponent(), not getComponent(): the override here returns the panel,
        // which would then be added to itself.
        Component content = super.getComponent();
        // When the content is null, the frame shows only its title bar.
        if (content != null) {
            panel.add(content, BorderLayout.CENTER);
        }
    }

    @Override
    public Component getComponent() {
        return panel;
    }

    public FrameInfo getFrameInfo() {
        return info;
    }

    public void setTitle(String title) {
        titleLabel.setText(title);
    }

    /** Lays the frame out again; with repaint set it is also redrawn. */
    public void refresh(boolean repaint) {
        panel.revalidate();
        if (repaint) {
            panel.repaint();
        }
    }
}
