/*
 * Shows a two-pane collaboration viewer inside a bordered panel, with toolbar buttons that paddle
 * the viewer's carousel left or right and flip it. Each change in the viewer goes to stateChanged,
 * which packs the nodes of pane 0 and pane 1 and the current selection into a navigation event for
 * the browser. Navigation events from other sources are pushed back into the viewer through
 * select. A mouse handler installed on the viewer's component opens the node under a tree click
 * and forwards presses and releases to a tree or panel handler, chosen by component type. A graph
 * change hands the graph to the viewer, and a new graph clears it.
 */
package com.miretra.seaview.browser.windowlets.composition;

import com.miretra.foundation.NodeConverter;
import com.miretra.foundation.model.HiNode;
import com.miretra.foundation.model.ModelGraph;
import com.miretra.seaview.browser.Browser;
import com.miretra.seaview.browser.BrowserEvent;
import com.miretra.seaview.browser.HiSelection;
import com.miretra.seaview.browser.NavigationEvent;
import com.miretra.seaview.browser.NodeSelection;
import com.miretra.seaview.browser.common.excludes.ExcludeFromProjectMenu;
import com.miretra.seaview.browser.windowlets.AbstractHierarchyWindowlet;
import com.miretra.widgets.InstallableMouseAdapter;
import com.miretra.widgets.NodePanel;
import com.miretra.widgets.clipboard.CopyMenuProvider;
import com.miretra.widgets.buttons.ActionDescriptor;
import com.miretra.widgets.buttons.ActionTarget;
import com.miretra.widgets.interaction.InteractionHandler;
import com.miretra.widgets.interaction.TreeHandler;
import com.miretra.widgets.panels.CarouselPane;

import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.tree.TreePath;

import org.jdom.Element;

public class CollabWindowlet extends AbstractHierarchyWindowlet implements ChangeListener {

  private final JPanel panel;
  private final CollabViewer viewer;
  /**
   * Index 0 holds the left paddle (step -1) and index 1 holds the right paddle (step +1).
   */
  private final ActionTarget[] paddleButtons = new ActionTarget[2];

  public CollabWindowlet(Browser browser, Element state) {
    super(browser, state, true);

    this.viewer = new CollabViewer(browserContext);

    this.panel = new JPanel(new GridLayout(1, 1));
    panel.add(viewer.getComponent());
    panel.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));

    final CarouselPane carousel = viewer.getCarousel();
    // Each inner-class action is bound to this viewer's carousel. addButton has already put the
    // descriptor's button on the toolbar.
    paddleButtons[0] = carousel.new PaddleAction(addButton("Paddle left", "paddle-left.gif"), -1);
    paddleButtons[1] = carousel.new PaddleAction(addButton("Paddle right", "paddle-right.gif"), +1);
    toolBar.addSeparator();
    carousel.new FlipAction(addButton("Flip", "rotate.gif"));
    toolBar.addSeparator();

    addMenuItems();
    // The extra separator is added only when the item list holds more than one entry after
    // addMenuItems.
    if (itemList.getItemCount() > 1) toolBar.addSeparator();

    providers.addProvider(new CopyMenuProvider());
    providers.addProvider(new ExcludeFromProjectMenu(browser, this));

    // From here on, every viewer change reaches stateChanged and is broadcast as navigation.
    viewer.addChangeListener(this);

    MouseSelectionHandler h = new MouseSelectionHandler();
    h.install(viewer.getComponent());

  }

  /**
   * Builds the descriptor through the browser context's action factory, puts its component on the
   * toolbar with a 2-pixel empty border, and returns the descriptor so the caller can attach a
   * carousel action to it.
   */
  private ActionDescriptor addButton(String label, String iconName) {
    ActionDescriptor button = browserContext.getUiFactory().getActionFactory().createAction(label, iconName);
    toolBar.add(button).setBorder(new EmptyBorder(2, 2, 2, 2));
    return button;
  }

  public String getDefaultTitle() {
    return "Collaborations";
  }

  public Component getContent() {
    return panel;
  }

  @Override
  protected void onItemSelected() {
    setTitle(getDefaultTitle());
  }

  @Override
  protected void onChange(ModelGraph graph) {
    viewer.setGraph(graph);
  }

  @Override
  protected void onNew(ModelGraph graph) {
    viewer.setGraph(null);
  }

  @Override
  protected void repaintContent(ModelGraph graph, BrowserEvent change) {
    // The viewer is always refreshed, but its structure is rebuilt only for structural changes.
    viewer.refresh();
    if (change.isStructural()) viewer.refreshStructure();
  }

  public void navigated(NavigationEvent event) {
    // Events that this windowlet sent itself from stateChanged are skipped, so its own broadcasts
    // are not applied back to the viewer.
    if (event.getSource() != this) viewer.select(event.getPrimary(), event.getSecondary());
  }

  public void stateChanged(ChangeEvent e) {
    // Nothing is broadcast while the viewer has no active item.
    if (viewer.getActiveItem() != null) {
      // Pane 0's node becomes the primary, pane 1's node the secondary, and the viewer selection
      // the supplemental. Listeners are notified after the browser has navigated.
      NavigationEvent n_ = new NavigationEvent(
          this,
          viewer.getPane((byte) 0).getNode(),
          viewer.getPane((byte) 1).getNode(),
          viewer.getSelection());
      browser.navigateTo(n_);
      notifyUpdated();
    }
  }

  public HiNode getSingleSelectedNode() {
    return viewer.getSingleNode();
  }

  @Override
  public HiSelection getHiSelection() {
    return NodeSelection.of(viewer.getSelection());
  }

  @Override
  public NavigationEvent getStandardInitialEventFor(ModelGraph graph) {
    return null;
  }

  public NavigationEvent getEventToBroadcast(NavigationEvent event, NavigationEvent previous) {
    return event;
  }

  public NavigationEvent getEventToPush(NavigationEvent event, NavigationEvent previous) {
    // Returns a copy with no supplemental when there is no previous event or when either end node
    // differs by reference. Example: a new selection with the same two pane nodes returns null, so
    // only a change of pane nodes produces an event to push.
    return previous == null || event.getPrimary() != previous.getPrimary() || event.getSecondary() != previous.getSecondary() ? new NavigationEvent(event.getSource(), event.getPrimary(), event.getSecondary(), null) : null;
  }

  /**
   * Going up is not supported here: this method always answers false, and goUpFrom does nothing.
   */
  public boolean canGoUpFrom(NavigationEvent event) {
    return false;
  }

  public void goUpFrom(NavigationEvent event) {
  }

  public boolean canPerformExternal(NavigationEvent event) {
    // Answers false when both ends are null or when either non-null end reports isOnlyChildChain.
    // Example: a null primary with a secondary whose isOnlyChildChain is false gives true.
    HiNode primary = event.getPrimary(), secondary = event.getSecondary();
    if (primary == null && secondary == null) {
      return false;
    }
    if (primary != null && primary.isOnlyChildChain()) {
      return false;
    } else if (secondary != null && secondary.isOnlyChildChain()) {
      return false;
    } else {
      return true;
    }
  }

  /**
   * One instance handles clicks, presses and releases on the viewer's component. Clicks are
   * resolved here, while presses and releases go to the tree or panel interaction handler.
   */
  private class MouseSelectionHandler extends InstallableMouseAdapter {

    private final TreeHandler treeListener;
    private final InteractionHandler panelListener;

    MouseSelectionHandler() {
      getGotoProvider().setTrigger(57);
      treeListener = new TreeHandler(providers);
      // The panel handler is bound to this viewer, and both handlers share the windowlet's menu
      // providers.
      panelListener = viewer.new PanelHandler(providers);
    }

    @Override
    public void mouseClicked(MouseEvent e) {
      Object o = null;
      // A path is looked up only when a JTree is the source. Any exception during the lookup
      // leaves o null, so the click is ignored.
      try {
        if (e.getSource() instanceof JTree) {
          TreePath p_ = ((JTree) e.getSource()).getPathForLocation(e.getX(), e.getY());
          if (p_ != null) o = p_.getLastPathComponent();
        }
      } catch (Exception ex) {
      }

      if (o != null) {
        // Clicked objects that NodeConverter cannot turn into a HiNode are not opened.
        HiNode l_ = NodeConverter.toHiNode(o);
        if (l_ != null) openObject(l_);
      }
    }

    /**
     * Sends JTree events to the tree handler and NodePanel events to the panel handler; events
     * from any other component are dropped.
     */
    private void forwardEvent(MouseEvent c) {
      if (c.getComponent() instanceof JTree) {
        treeListener.handle(c);
      } else if (c.getComponent() instanceof NodePanel) {
        panelListener.handle(c);
      }
    }

    @Override
    public void mousePressed(MouseEvent e) {
      forwardEvent(e);
    }

    @Override
    public void mouseReleased(MouseEvent e) {
      forwardEvent(e);
    }

  }
}
