/*
 * Binds a node loaded from an XML element to a Frame and keeps two pieces of state for it: a frame
 * id that can be set once, and a prioritized flag. onLoad casts its target to Frame and passes it
 * to handleFrame. Any failure other than a NodeException is wrapped in one. The root is this node
 * when it is a TabComponent; otherwise the parent container is asked for its root. Toggling
 * priority updates the parent container and the root together, so all three agree on the
 * prioritized frame.
 */
package com.miretra.widgets.frames;

import com.miretra.util.ClassNames;
import com.miretra.util.xml.XmlUtils;
import com.miretra.util.xml.node.ElementNode;
import com.miretra.util.xml.node.NodeException;

import java.awt.Component;

import org.jdom.Element;

public abstract class FrameNode extends ElementNode {

  private boolean prioritized = false;

  private String frameId;

  public FrameNode(Element element, ElementNode parent, boolean top) {
    super(element, parent, top);
  }

  @Override
  protected final void onLoad(Object target) throws NodeException {

    try {
      handleFrame((Frame) target);
    } catch (NodeException nodeEx) {
      throw nodeEx;
    } catch (Throwable t) {
      throw new NodeException(t);
    }

  }

  protected abstract void handleFrame(Frame frame) throws NodeException;

  public abstract Component getComponent();

  @Override
  public void resetAll() {

    // The attribute is written only when the flag is true, and it is written before the superclass
    // reset runs. When the flag is false, nothing is written here.
    if (prioritized) {
      XmlUtils.setAttribute(element, "prioritized", prioritized);
    }

    super.resetAll();

  }

  /**
   * The identifier comes first, then the element's type attribute, then the node's short class
   * name. For example, with no identifier and no type attribute, the result is the class's short
   * name.
   */
  protected String resolveType() {
    if (getIdentifier() != null)
      return getIdentifier();
    else {
      // look for explicit type attribute
      String explicitType = getElement().getAttributeValue("type");
      return explicitType != null ? explicitType : ClassNames.shortNameOf(this);
    }

  }

  public String getFrameId() {

    if (!hasFrameId()) {
      throw new IllegalStateException("Frame id has not yet been set!");
    }

    return frameId;

  }

  /**
   * The id can be set once: a second non-null set throws, even with the same value. onFrameIdSet
   * runs only after the field is assigned. Setting null leaves hasFrameId false, so a later call
   * can still set an id.
   */
  public void setFrameId(String frameId) {
    if (hasFrameId()) {
      throw new IllegalStateException("Frame id has already been set as "
          + this.frameId);
    }
    this.frameId = frameId;
    onFrameIdSet();
  }

  public final boolean hasFrameId() {
    return frameId != null;
  }

  protected void onFrameIdSet() {}

  public final FrameNode getParentFrame() {
    return parent instanceof FrameNode ? (FrameNode) parent : null;
  }

  public final FrameContainer getParentItem() {
    return parent instanceof FrameContainer ? (FrameContainer) parent : null;
  }

  /**
   * @return this frame's root; may return <code>null</code>
   */
  public final TabComponent getRoot() {

    if (this instanceof TabComponent) {
      return (TabComponent) this;
    }

    FrameContainer parent = getParentItem();
    return parent == null ? null : parent.getRoot();

  }

  public final boolean canPrioritize() {
    return (this instanceof FrameLeaf) && (!(parent instanceof TabComponent))
        && (getRoot() != null);
  }

  public final boolean isPrioritized() {
    return prioritized;
  }

  /**
   * Toggles the prioritized state if this frame can be prioritized.
   * 
   * @return whether the state was changed
   */
  public final boolean togglePrioritized() {
    // Clearing priority clears it in both the parent container and the root; setting it registers
    // this frame with both. canPrioritize has already checked that getRoot is non-null before
    // either branch runs.
    boolean statusChanged = false;

    if (canPrioritize()) {
      if (isPrioritized()) {
        prioritized = false;
        getParentItem().clearPriority();
        getRoot().clearPriority();
      } else {
        prioritized = true;
        getParentItem().prioritize(this);
        getRoot().setPrioritizedFrame(this);
      }
      statusChanged = true;
    }
    return statusChanged;
  }

  public boolean isCollapsible() {
    return false;
  }

}
