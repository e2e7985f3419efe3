/*
 * Rebuilds a menu of restructuring XML export actions from the codemap tools' action queue on each
 * populate call.
 */
package com.miretra.seaview.browser.windowlets.codemap;

import com.miretra.seaview.browser.ApplicationContext;
import com.miretra.seaview.browser.common.ActionMenu;

import javax.swing.Action;

public class CodemapFilterMenu extends ActionMenu {

    public CodemapFilterMenu(ApplicationContext context) {
        super(context);

        setRefreshable(false);
    }

    @Override
    public void populate(Action customHelp) {

        // Items are cleared first so repeated populate calls don't duplicate entries.
        menu.clearItems();

        if (appContext.getCodemapTools().getActionQueue().hasTodo()) {
            menu.addItem(new RestructuringXmlExporter(appContext, RestructuringXmlExporter.ExportScope.TODO));
            menu.setBadge(appContext.getCodemapTools().getActionQueue().getTodo().size());
        }

        if (appContext.getCodemapTools().getActionQueue().hasActive()) {
            menu.addItem(new RestructuringXmlExporter(appContext, RestructuringXmlExporter.ExportScope.ACTIVE));
        }

        menu.addItem(new RestructuringXmlExporter(appContext, RestructuringXmlExporter.ExportScope.ALL));

        super.populate(customHelp);
    }

}
