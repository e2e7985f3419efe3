/*
 * Copies the qualified names of the selected cells' nodes to the system clipboard as one
 * comma-separated string, and records each copied node as affected; the model is left unchanged.
 */
package com.miretra.seaview.browser.windowlets.codemap.actions;

import com.miretra.foundation.layering.Cell;
import com.miretra.foundation.layering.Grid;
import com.miretra.foundation.model.HiNode;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.browser.Browser;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.util.List;

/**
 * Command to copy the selected node (or nodes, comma separated) to clipboard.
 */

class CopyCommand extends CodeMapCommand implements ClipboardOwner {

    private final List items;

    CopyCommand(Browser browser, List items, Grid grid) {
        super(grid);

        this.items = items;
    }

    @Override
    public boolean changesModel() {
        return false;
    }

    @Override
    public void execute() {
        try {
            if (items != null && items.size() > 0) {

				StringBuffer sb = new StringBuffer();

                // The comma goes before every name but the first; for example, nodes with
                // qualified names a.b and c give "a.b,c".
                for (int i = 0; i < items.size(); i++) {

					if (i > 0) {
						sb.append(",");
					}

					HiNode hn = ((Cell) items.get(i)).getItem().getNode();
					sb.append(hn.getQualifiedName(false));
                    getAffectedNodes().add(hn);
				}

				StringSelection ss = new StringSelection(sb.toString());
                // This command is passed as the clipboard owner; lostOwnership does nothing when
                // another application replaces the contents.
                Toolkit.getDefaultToolkit().
                        getSystemClipboard().
                        setContents(ss, this);

            }

        } catch (Exception e) {
            // Failures are only logged, with no dialog shown.
            HeadwayLogger.info("[Error] " + e.getMessage());
            HeadwayLogger.logStackTrace(e);
        }

    }

    public void lostOwnership(Clipboard clipboard, Transferable contents) {
        //do nothing
    }

}
