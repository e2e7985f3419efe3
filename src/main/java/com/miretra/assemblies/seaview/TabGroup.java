/*
 * Builds a tabbed window from a configuration element, where each "tab" child holds one
 * perspectives element and becomes a TabPage. The constructor loads the pages, and for each one a
 * PerspectiveSet is made through the inner PerspectiveFactory, attached, and wrapped in a
 * TabContent. After all pages exist, the first page's group is made active and a
 * SeaviewBrowserWindow is created. Its tab selection listener moves the active group, reports the
 * change and forwards the group's event to the context. The listener and onLoad share
 * currentGroup.
 */
package com.miretra.assemblies.seaview;

import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.browser.ApplicationContext;
import com.miretra.seaview.browser.Browser;
import com.miretra.seaview.browser.XmlRegionalAction;
import com.miretra.util.xml.node.ElementNode;
import com.miretra.util.xml.node.NodeException;
import com.miretra.widgets.frames.FrameContainer;
import com.miretra.widgets.frames.FrameNode;
import com.miretra.widgets.frames.PerspectiveSet;
import com.miretra.widgets.frames.ReflectiveNodeFactory;
import com.miretra.widgets.frames.TabComponent;
import com.miretra.widgets.views.ViewNode;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.jdom.Element;

/**
 * Tabbed set of perspective groups, one per "tab" element.
 */
public class TabGroup extends ElementNode {

    SeaviewBrowserWindow perspectiveTabs;
    List tabList = new ArrayList();
    /** The tab pages (the same list as tabList). */
    List pages = tabList;

    /**
     * Loading runs before accept, so the tab pages already exist when the window's view type is
     * applied.
     */
    public TabGroup(Element e, ElementNode parent, ApplicationContext context) throws NodeException {
        super(e, parent);
        load(context);
        accept(context.getWindow().getViewType());
    }

    @Override
    protected void onLoad(Object _context) throws NodeException {
        final ApplicationContext context = (ApplicationContext) _context;
        // The factory builds nodes reflectively with the signature (Browser, Element); the
        // matching os slots start empty and PerspectiveFactory fills them before each create call.
        Class cl[] = {Browser.class, Element.class};

        Object[] os = new Object[]{null, null};

        final PerspectiveFactory pf = new PerspectiveFactory(cl, os, context);

        // The bounds ask for one or more tab elements, and the message covers the case of too few;
        // the tabList.get(0) below relies on at least one page.
        List tabGroups = selectNodes("tab", 1, Integer.MAX_VALUE, "Tabbed conf requires at least one tab entry.");
        for (int i = 0; i < tabGroups.size(); i++) {
            Element tab = (Element) tabGroups.get(i);

            // Counts all child elements, so a tab with a perspectives element plus any sibling is
            // rejected.
            if (tab.getChildren().size() != 1) {
                throw new NodeException("A tab may contain only one, and only one, perspectives child. " + tab.getAttributeValue("name") + " does not.");
            }

            TabPage tp = new TabPage(tab.getAttributeValue("name"), tab.getAttributeValue("tooltip"));
            tabList.add(tp);

            // Each set gets a positional name, e.g. "tab0" for the first tab and "tab2" for the
            // third.
            tp.perspectives = new PerspectiveSet(tab.getChild("perspectives"), this, pf, "tab" + i, true);
            // the page's views are made while its perspective is the active one (their main view)
            context.getContext().getPerspectives().setActive(tp.getGroup());
            tp.perspectives.attach(context.getWindow().applyPendingEvent());
            tp.content = tp.container = new TabContent(tp.perspectives.getPerspectives(),
                    "true".equals(tab.getAttributeValue("selector")), tab.getAttributeValue("selector-position"));
        }

        // the first tab page is shown first
        currentGroup = ((TabPage) tabList.get(0)).getGroup();
        // The first page's group is active before the window is built, and it matches
        // currentGroup.
        context.getContext().getPerspectives().setActive(currentGroup);
        perspectiveTabs = new SeaviewBrowserWindow(context, this);
        perspectiveTabs.tabs.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent ce) {

                // The selected index is used directly as a tabList index, so the window's tabs
                // must keep tabList order.
                int index = perspectiveTabs.tabs.getSelectedIndex();
                TabPage tab = (TabPage) tabList.get(index);

                // notify activation (onPerspectiveChanged = activation)
                context.getContext().getPerspectives().setActive(tab.getGroup());
                // The previous group is passed before currentGroup is overwritten; swapping these
                // lines would report the new group as both old and new.
                context.onPerspectiveChanged(currentGroup, tab.getGroup());
                currentGroup = tab.getGroup();

                // pass the newly selected group's event on to the context
                context.onActionEvent(tab.getGroup().getEvent());

            }
        });

        // A missing "location" child is added to the configuration element.
        if (element.getChild("location") == null) {
            addMissingChild(element, "location");
        }

    }

    /**
     * Holds the group of the last selected tab; onLoad sets it to the first page and the listener
     * updates it.
     */
    private TabComponent currentGroup = null;

    private class PerspectiveFactory extends ReflectiveNodeFactory {
        final ApplicationContext browser;

        PerspectiveFactory(Class cl[], Object[] os, ApplicationContext browser) {
            super(cl, os);
            this.browser = browser;
        }

        @Override
        public ViewNode create(Element v) throws NodeException {

            //on every call, update the tree element as the
            //current element context.
            arguments[1] = v;
            return super.create(v);

        }

        @Override
        public FrameNode create(Element region, FrameContainer parent) throws NodeException {

            if ("perspective".equals(region.getName())) {

                // The slot is cleared so a browser made for an earlier perspective is not reused.
                arguments[0] = null;
                String controller = region.getAttributeValue("controller");
                if (controller != null) {
                    // The controller class needs a public constructor taking an
                    // ApplicationContext; any failure is logged and a plain Browser is used
                    // instead.
                    try {
                        Class cl2 = Class.forName(controller);
                        Constructor c2 = cl2.getConstructor(new Class[]{ApplicationContext.class});
                        arguments[0] = c2.newInstance(new Object[]{browser});
                    } catch (Exception ex) {
                        HeadwayLogger.logStackTrace(ex);
                    }
                }

                if (arguments[0] == null) {
                    arguments[0] = new Browser(browser);
                }

                Browser b = (Browser) arguments[0];
                String host = region.getAttributeValue("hierarchy");
                if (host != null) {
                    b.setHierarchy(browser.getContext().getHierarchyFactory().getHierarchy(host));
                }
                return new XmlRegionalAction(region, parent, this, b);
            } else {
                //other elements use the default construction
                return super.create(region, parent);
            }

        }

    }

    class TabPage {

        final String name, tooltip;

        PerspectiveSet perspectives;

        /** The page's perspectives as views (content and container are the same object). */
        TabContent content, container;

        public TabPage(String name, String tooltip) {
            this.name = name;
            this.tooltip = tooltip;
        }

        /**
         * The group is looked up on each call from the perspective set, so it is only available
         * once perspectives has been assigned in onLoad.
         */
        public TabComponent getGroup() {
            return perspectives.getRootNode().getTabComponent();
        }
    }

}
