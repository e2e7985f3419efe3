package com.miretra.seaview.browser.windowlets;

import com.miretra.foundation.model.ModelGraph;
import com.miretra.seaview.Snapshot;
import com.miretra.seaview.browser.ApplicationContext;
import com.miretra.seaview.browser.Browser;
import com.miretra.seaview.browser.ChangeType;
import com.miretra.seaview.browser.HiSelection;
import com.miretra.seaview.browser.HiSelectionSource;
import com.miretra.seaview.browser.HiViewListener;
import com.miretra.seaview.browser.NavigationEvent;
import com.miretra.seaview.browser.SourceSelection;
import com.miretra.seaview.browser.ViewChange;
import com.miretra.widgets.docking.DockableContent;
import com.miretra.widgets.docking.DockableFrame;
import com.miretra.widgets.views.ViewNode;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

import org.jdom.Element;

/**
 * Base of a windowlet configured from an XML element that lists items of the browser's model: it
 * follows the model, has a menu bar, a title, display options and a popup menu on its content, and
 * is a source of selections for the application.
 */
public abstract class AbstractWindowlet implements HiViewListener, SourceSelection, HiSelectionSource, ViewNode, DockableContent {

    /** Fills a popup menu for the component it was opened on. */
    public interface PopupItems {
        void addItems(JPopupMenu menu, JComponent source);
    }

    /** The popup menu of the windowlet's content, filled by its providers when opened. */
    public static final class PopupMenu {

        /**
         * Kept as plain objects. show() skips any provider that is not PopupItems, so adding one
         * is never an error.
         */
        private final List providers = new ArrayList();

        /** Adds a provider; those that are not PopupItems add nothing. */
        public void addProvider(Object provider) {
            providers.add(provider);
        }

        public void attachTo(final JComponent component) {
            component.addMouseListener(new MouseAdapter() {
                // Both press and release are checked because platforms differ in which of them is
                // the popup trigger.
                public void mousePressed(MouseEvent e) {
                    show(e);
                }

                public void mouseReleased(MouseEvent e) {
                    show(e);
                }

                private void show(MouseEvent e) {
                    if (!e.isPopupTrigger()) {
                        return;
                    }
                    // A fresh menu is built each time it opens, so items from the last opening
                    // never carry over. Providers are asked in the order they were added.
                    JPopupMenu menu = new JPopupMenu();
                    for (int i = 0; i < providers.size(); i++) {
                        if (providers.get(i) instanceof PopupItems) {
                            ((PopupItems) providers.get(i)).addItems(menu, component);
                        }
                    }
                    // When no provider adds anything, no empty menu appears.
                    if (menu.getComponentCount() > 0) {
                        menu.show(component, e.getX(), e.getY());
                    }
                }
            });
        }
    }

    /** Display options of the windowlet's content, as bit flags. */
    public static final class Options {

        private int flags;

        public void setFlags(int flags) {
            this.flags = flags;
        }

        /**
         * True when any bit of flag is set. With flags 0b0101, isSet(0b0110) is true, and isSet(0)
         * is always false.
         */
        public boolean isSet(int flag) {
            return (flags & flag) != 0;
        }
    }

    /** The browser as the windowlet talks to it: the model it shows and its navigation. */
    public final class Hub {

        /** The model graph the browser shows, which the windowlet's searches run on; null when none is loaded. */
        public ModelGraph getSnapshot() {
            return browser.getHiView();
        }

        public void fireNavigated(NavigationEvent event) {
            browser.navigateTo(event);
        }
    }

    protected final Browser browser;

    protected final ApplicationContext context;

    protected final Element settings;

    protected final Hub hub = new Hub();

    protected final PopupMenu popupMenu = new PopupMenu();

    private final Options options = new Options();

    private final JMenuBar menuBar = new JMenuBar();

    private JPanel framePanel;

    private String title;

    private DockableFrame frame;

    /**
     * The browser must be non-null. Its host becomes the context, and the windowlet is registered
     * for model events before the subclass constructor body runs.
     */
    protected AbstractWindowlet(Browser browser, Element settings) {
        this.browser = browser;
        this.context = browser.getHost();
        this.settings = settings;
        browser.addHiViewListener(this);
    }

    public abstract Component getContent();

    public abstract HiSelection getHiSelection();

    public abstract String getDefaultTitle();

    public String getTitle() {
        // A null title, the initial state, falls back to getDefaultTitle on every call.
        return title == null ? getDefaultTitle() : title;
    }

    public ModelGraph getActiveSet() {
        return browser.getHiView();
    }

    public Object getSelection() {
        return getHiSelection();
    }

    public String getHelpId() {
        // Null without settings, or when the element has no help attribute.
        return settings == null ? null : settings.getAttributeValue("help");
    }

    public String getStatusText() {
        return getTitle();
    }

    protected void updateTitle(String title) {
        this.title = title;
        // Without a frame, the title is only kept for getTitle.
        if (frame != null) {
            frame.setTitle(title);
        }
    }

    /** The frame shows the titles set from now on in its title bar. */
    public void setFrame(DockableFrame frame) {
        this.frame = frame;
    }

    public void clearFrame(DockableFrame frame) {
        // The argument is not compared, so any call drops the current frame.
        this.frame = null;
    }

    public Options getOptions() {
        return options;
    }

    public JMenuBar getMenuBar() {
        return menuBar;
    }

    /** The windowlet as its frame shows it: its menus above its content, made once. */
    public Component getComponent() {
        // Built on the first call. The panel holds the same menu bar instance, so menus added
        // later by createMenu show in it too.
        if (framePanel == null) {
            framePanel = new JPanel(new BorderLayout());
            framePanel.add(menuBar, BorderLayout.NORTH);
            framePanel.add(getContent(), BorderLayout.CENTER);
        }
        return framePanel;
    }

    protected JMenu createMenu(String name) {
        JMenu menu = new JMenu(name);
        menuBar.add(menu);
        return menu;
    }

    protected void onModelLoaded(ModelGraph model) {
    }

    protected void onModelRefreshed(ModelGraph model) {
    }

    protected void onModelEvent(ModelGraph model, ChangeType eventType) {
    }

    public void onHiViewOpened(ModelGraph view) {
        onModelLoaded(view);
    }

    public void onHiViewChanged(ModelGraph view, ViewChange change) {
        // The change's kind is wrapped in a ChangeType for subclasses. Refreshes pass no change
        // on, and unload and close reach no hook.
        onModelEvent(view, new ChangeType(change.getKind()));
    }

    public void onHiViewRefreshed(ModelGraph view, ViewChange change) {
        onModelRefreshed(view);
    }

    public void onHiViewUnloaded(ModelGraph oldView) {
    }

    public void onHiViewClosed(ModelGraph oldView) {
    }
}
