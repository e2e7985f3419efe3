package com.miretra.assemblies.seaview;

import com.miretra.seaview.browser.ApplicationContext;
import com.miretra.widgets.frames.TabComponent;
import com.miretra.widgets.view.View;
import com.miretra.widgets.view.ViewContainer;
import com.miretra.widgets.windowlet.WindowletManager;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JComponent;

/**
 * The content of one tab page: the page's perspectives as the views of a container, a selector
 * that switches between them, and the windowlets of their browsers.
 */
public class TabContent extends ViewContainer implements WindowletManager {

    private final List perspectives;
    private final boolean selectorShown;
    private final String selectorPosition;
    private final JComboBox selector = new JComboBox();
    private final List windowlets = new ArrayList();

    /**
     * @param perspectives the page's perspectives (TabComponents), already laid out
     * @param selectorShown whether the selector is shown when there are several perspectives
     * @param selectorPosition the BorderLayout position of the selector, NORTH when null
     */
    public TabContent(List perspectives, boolean selectorShown, String selectorPosition) {
        this.perspectives = perspectives;
        this.selectorShown = selectorShown;
        this.selectorPosition = selectorPosition != null ? selectorPosition : BorderLayout.NORTH;
        for (int i = 0; i < perspectives.size(); i++) {
            final TabComponent p = (TabComponent) perspectives.get(i);
            String n = p.getElement().getAttributeValue("name");
            final String name = n != null ? n : p.getElement().getName();
            addView(new View() {
                public String getName() {
                    return name;
                }

                public Component getComponent() {
                    return p.getComponent();
                }
            });
            selector.addItem(name);
        }
        selector.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                View v = getViewManager().findView((String) selector.getSelectedItem());
                if (v != null) {
                    getViewManager().selectView(v);
                }
            }
        });
    }

    public boolean isSelectorShown() {
        return selectorShown;
    }

    public String getSelectorPosition() {
        return selectorPosition;
    }

    /** The component that shows the views. */
    public TabContent getView() {
        return this;
    }

    public JComponent getSelector() {
        return selector;
    }

    /** Collects the windowlets of the perspectives' browsers, which run in the given context. */
    public void attach(ApplicationContext context) {
        windowlets.clear();
        for (int i = 0; i < perspectives.size(); i++) {
            TabComponent p = (TabComponent) perspectives.get(i);
            if (p.getController() != null && p.getController().getHost() == context) {
                windowlets.addAll(p.getController().getWindowlets());
            }
        }
    }

    /** The windowlets of this page (collected by attach). */
    public WindowletManager getWindowletManager() {
        return this;
    }

    public List getWindowlets() {
        return windowlets;
    }
}
