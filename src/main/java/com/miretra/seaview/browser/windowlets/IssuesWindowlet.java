/*
 * Reports the issues recorded on an XbSet: countItems returns their number and showDialog presents
 * them grouped by category in a modal 500 by 500 dialog centred on the main frame.
 */
package com.miretra.seaview.browser.windowlets;

import com.miretra.foundation.xbase.XbSet;
import com.miretra.seaview.browser.ApplicationContext;

import javax.swing.JDialog;

public class IssuesWindowlet extends SummaryWindowlet {

  public IssuesWindowlet(ApplicationContext context) {
    super(context);
  }

  @Override
  public String getTitle() {
    return "Issues";
  }

  @Override
  public int countItems(XbSet xb) {
    // xb must not be null here, unlike the exclude windowlets whose count ignores it.
    return xb.getIssues().size();
  }

  @Override
  protected void showDialog(XbSet xb) {

    // create content
    com.miretra.widgets.table.IssuesPanel ht = new com.miretra.widgets.table.IssuesPanel("<html>" +
            "Some issues were encountered during the parse operation that may affect the integrity of the displayed model." +
            "<br>" +
            "The issues are grouped by category. Select a category in the combo to view the issues belong to that category. " +
            "See the description field for a brief explanation of the nature of the selected category."
    );

    // populate
    ht.setContent(new com.miretra.util.CategorizedList(xb.getIssues()));

    // create dialog
    JDialog dialog = new JDialog(context.getWindow().getFrame(), "Issues", true);
    // The issues panel itself is the content pane, with no scroll pane wrapped around it.
    dialog.setContentPane(ht);
    dialog.setSize(500, 500);
    dialog.setLocationRelativeTo(context.getWindow().getFrame());

    // show dialog (sync)
    dialog.setVisible(true);

  }
}
