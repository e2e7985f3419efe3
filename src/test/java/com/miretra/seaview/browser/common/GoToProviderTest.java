/*
 * Right-clicks the second row of the first tree in the Composition tab. It then collects the item
 * texts of every showing popup's Go submenu and requires an entry that goes to the composition of
 * package d.
 */
package com.miretra.seaview.browser.common;

import static org.junit.Assert.assertTrue;

import com.miretra.assemblies.seaview.OpenedWindow;
import java.awt.Component;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import org.junit.Test;

/** The Go submenu of a package's context menu in the Composition tab, behind the licence check. */
public class GoToProviderTest {

    @Test
    public void thePackagesMenuOffersToGoToItsComposition() throws Exception {
        OpenedWindow w = new OpenedWindow();
        try {
            w.selectTab(1);
            final JTree tree = OpenedWindow.find(w.tabs.getComponentAt(1), JTree.class).get(0);
            final List<String> goTo = new ArrayList<String>();
            SwingUtilities.invokeAndWait(() -> {
                Rectangle r = tree.getRowBounds(1);
                // A synthetic right-button press is sent 5 px inside the bounds of row 1, with
                // popupTrigger set to true.
                tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON3_DOWN_MASK,
                        r.x + 5, r.y + 5, 1, true, MouseEvent.BUTTON3));
                // All windows are searched because the popup may be shown in a window of its own.
                // Only showing popups count, and only a submenu whose text is exactly "Go".
                for (Window win : Window.getWindows())
                    for (JPopupMenu m : OpenedWindow.find(win, JPopupMenu.class))
                        if (m.isShowing())
                            for (Component c : m.getComponents())
                                if (c instanceof JMenu && "Go".equals(((JMenu) c).getText()))
                                    for (Component item : ((JMenu) c).getMenuComponents())
                                        goTo.add(((JMenuItem) item).getText());
            });
            // The collected texts are the failure message, so a mismatch shows what the menu
            // actually offered.
            assertTrue(goTo.toString(), goTo.contains("Go to composition of \"d\""));
        } finally {
            w.close();
        }
    }
}
