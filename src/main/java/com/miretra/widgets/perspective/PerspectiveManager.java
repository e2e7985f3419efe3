package com.miretra.widgets.perspective;

import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.browser.ApplicationContext;
import com.miretra.util.xml.config.ConfigException;
import com.miretra.widgets.actions.ActionGroup;
import com.miretra.widgets.actions.ActionGroupListener;
import com.miretra.widgets.actions.RadioGroup;
import com.miretra.widgets.buttons.ActionDescriptor;

import java.awt.CardLayout;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;

import org.jdom.Element;

/**
 * Builds the perspectives configured under an element (one child element each), shows the active one and
 * switches between them; the first perspective starts active.
 */
public class PerspectiveManager implements PerspectiveHost, ActionGroupListener {

  /**
   * Shows the active perspective, with a selector of toggle buttons to switch.
   */
  public class Panel extends JPanel {
    private final CardLayout cards = new CardLayout();
    private final JToolBar selector = new JToolBar(JToolBar.VERTICAL);
    private final RadioGroup selectionGroup = new RadioGroup(PerspectiveManager.this);
    private final List<JToggleButton> buttons = new ArrayList<JToggleButton>();
    private ApplicationContext browser;

    Panel() {
      setLayout(cards);
      selector.setFloatable(false);
    }

    void add(final PerspectiveItem p) {
      // The perspective's name is its card name in the CardLayout.
      add(p.getComponent(), p.getName());
      // A press goes through the group to itemSelected, which activates the perspective.
      JToggleButton b = new JToggleButton(new ActionDescriptor(p.getName()));
      selectionGroup.add(b, p);
      buttons.add(b);
      selector.add(b);
    }

    void show(PerspectiveItem p) {
      cards.show(this, p.getName());
      // Button i belongs to perspective i because both lists are filled in the same order. p must
      // be one of them: indexOf gives -1 otherwise, and get throws.
      buttons.get(perspectives.indexOf(p)).setSelected(true);
    }

    public JComponent getSelector() {
      return selector;
    }

    public RadioGroup getSelectionGroup() {
      return selectionGroup;
    }

    /**
     * The browser is told of every perspective switch.
     */
    public void attach(ApplicationContext browser) {
      this.browser = browser;
    }

    public Perspective getCurrentPerspective() {
      // null while no perspective is configured.
      return active;
    }
  }

  private final String name;
  private final boolean selectorVisible;
  private final List<PerspectiveItem> perspectives = new ArrayList<PerspectiveItem>();
  private final Panel panel = new Panel();
  private final ActionGroup actionGroup = new ActionGroup(this);
  private PerspectiveItem active;
  private Object actionFactory;

  /**
   * @param config the element whose children configure the perspectives
   * @param owner the configuration node that owns the perspectives
   * @param factory builds each perspective
   * @param name the name of this set of perspectives
   * @param selectorVisible whether the perspective selector is shown
   */
  public PerspectiveManager(Element config, Object owner, ReflectiveFactory factory, String name,
      boolean selectorVisible) {
    this.name = name;
    this.selectorVisible = selectorVisible;
    // A null config gives a manager with no perspectives and none active.
    if (config != null) {
      for (Iterator i = config.getChildren().iterator(); i.hasNext();) {
        Element child = (Element) i.next();
        try {
          PerspectiveItem p = factory.createPerspective(child, this);
          perspectives.add(p);
          panel.add(p);
        } catch (ConfigException e) {
          HeadwayLogger.logStackTrace(e);
        }
      }
    }
    // Runs during construction, before a browser can be attached, so the browser is not told of
    // the first perspective.
    if (!perspectives.isEmpty())
      activate(perspectives.get(0));
  }

  public String getName() {
    return name;
  }

  /**
   * The factory the perspectives create their actions with.
   */
  public void setActionFactory(Object actionFactory) {
    this.actionFactory = actionFactory;
  }

  public Object getActionFactory() {
    return actionFactory;
  }

  public Panel getPanel() {
    return panel;
  }

  public ActionGroup getActionGroup() {
    return actionGroup;
  }

  public int getPerspectiveCount() {
    return perspectives.size();
  }

  public boolean isSelectorVisible() {
    return selectorVisible;
  }

  public void activate(PerspectiveItem perspective) {
    PerspectiveItem old = active;
    // Set before panel.show. Should the button selection lead back here, old equals the new
    // perspective and the browser is not told twice.
    active = perspective;
    panel.show(perspective);
    // Only a real switch reaches the browser; activating the active perspective again just shows
    // it again.
    if (panel.browser != null && old != perspective) {
      // The browser gets the perspective change first, then the new controller.
      panel.browser.setPerspective(old, perspective);
      panel.browser.setController(perspective.getController());
    }
  }

  public PerspectiveItem getActivePerspective() {
    return active;
  }

  /**
   * A perspective chosen through the action group.
   */
  public void itemSelected(Object value) {
    // Other values from the group are ignored.
    if (value instanceof PerspectiveItem)
      activate((PerspectiveItem) value);
  }
}
