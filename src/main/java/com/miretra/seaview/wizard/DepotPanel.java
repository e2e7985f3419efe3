package com.miretra.seaview.wizard;

import com.miretra.seaview.Depot;
import com.miretra.seaview.Repository;

import java.awt.BorderLayout;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

/** Shows the depot a publish goes to, existing or about to be created, with a button to change it. */
public class DepotPanel extends JPanel {

    private final JLabel label = new JLabel();

    public DepotPanel(ActionListener changeListener) {
        this(changeListener, "Change...");
    }

    /** The button, shown only when there is a listener, carries the given text. */
    protected DepotPanel(ActionListener changeListener, String buttonText) {
        // 8 pixel gap between the label and the button.
        super(new BorderLayout(8, 0));
        setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
        add(label, BorderLayout.CENTER);
        // Without a listener there is no button, so the panel only shows text.
        if (changeListener != null) {
            JButton change = new JButton(buttonText);
            change.addActionListener(changeListener);
            add(change, BorderLayout.EAST);
        }
    }

    /**
     * JLabel renders text that starts with <html> as HTML, which the bold project name relies on.
     */
    protected void showText(String html) {
        label.setText(html);
    }

    /**
     * depot must not be null.
     */
    public void setDepot(Depot depot) {
        showText("<html>Publishing to project <b>" + depot.getName() + "</b> in " + depot.getRepository().getName()
                + " (" + depot.getNumSnapshots() + " snapshots)");
    }

    /** For a project that the publish will create. */
    public void setNewDepot(Repository repository, String depotName) {
        // No snapshot count here, since the project does not exist yet.
        showText("<html>Publishing to new project <b>" + depotName + "</b> in " + repository.getName());
    }
}
