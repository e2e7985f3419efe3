/*
 * Shows a small borderless, always-on-top Swing dialog with a text field over a diagram cell, so
 * the user can edit either the cell's pattern text or its name. The constructor fills the field
 * and registers key, focus-loss and canvas mouse-wheel listeners, and navigate then places and
 * shows the dialog. Enter commits the text and closes the dialog. Escape, focus loss or wheel
 * rotation close it without committing. A commit changes the cell only for non-blank text that
 * differs from the current value, and then marks the entry changed and reports it through
 * fireEditPerformed.
 */
package com.miretra.foundation.layering.edit;

import com.miretra.foundation.layering.Grid;
import com.miretra.foundation.layering.LayeringEntry;
import com.miretra.foundation.layering.LayeringItem;
import com.miretra.foundation.layering.runtime.EditTarget;
import com.miretra.logging.HeadwayLogger;

import edu.umd.cs.piccolo.PCanvas;
import edu.umd.cs.piccolo.event.PBasicInputEventHandler;
import edu.umd.cs.piccolo.event.PInputEvent;

import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JDialog;
import javax.swing.JTextField;

public class CellTextEditor extends LayeringEntry {

    private Grid layer;

    /**
     * The cell being edited, read both to fill the field and to compare against on commit.
     */
    private EditTarget selectedCell;

    private Point location;

    private Rectangle bounds;

    private final JDialog dialog = new JDialog();

    private final JTextField textField;

    private PCanvas canvas;

    /**
     * Fixed at construction: true edits the spec text through setPattern, false edits the name
     * through setName.
     */
    private boolean editing;

    /**
     * Becomes true only after a commit has actually altered the cell; isCreatable returns it.
     */
    private boolean changed = false;

    /**
     * Kept in a field so closeEditor can remove the same listener instance that the constructor
     * added.
     */
    private KeyListener keyListener = new KeyCloseHandler();

    /**
     * Kept in a field so closeEditor can detach this exact handler from the canvas.
     */
    private PBasicInputEventHandler inputHandler = new WheelCloseHandler();

    public CellTextEditor(Container frame, Grid layer,
            EditTarget selectedCell, Point location, Rectangle bounds,
            boolean editing, PCanvas canvas) {
        this.canvas = canvas;
        this.layer = layer;
        this.selectedCell = selectedCell;
        this.location = location;
        this.bounds = bounds;

        textField = new JTextField();

        // The same editing flag chooses the comparison value later in commitText, so the starting
        // text and the "unchanged" check always refer to the same property.
        if (editing) {
            textField.setText(selectedCell.getSpec().getText());
            this.editing = true;
        } else {
            textField.setText(selectedCell.getName());
            this.editing = false;
        }

        textField.addKeyListener(keyListener);

        // Clicking away disposes the dialog and detaches listeners without calling commitText, so
        // typed text is discarded.
        textField.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent fe) {
                dialog.dispose();
                closeEditor();
            }
        });

        // The wheel handler is registered on the canvas, not on the dialog, so scrolling anywhere
        // in the diagram closes the editor.
        canvas.addInputEventListener(inputHandler);
    }

    @Override
    public boolean isNewEntry() {
        return false;
    }

    @Override
    public Grid getModel() {
        return layer;
    }

    /**
     * setBounds replaces the earlier setSize, and setLocation then moves the dialog, so the final
     * size comes from bounds and the position from location.
     */
    @Override
    public void navigate() {
        dialog.setAlwaysOnTop(true);
        dialog.setSize(150, 20);
        dialog.setUndecorated(true);
        dialog.setResizable(false);
        dialog.add(textField);
        dialog.setBounds(bounds);
        dialog.setLocation(location);
        dialog.setVisible(true);
    }

    private void commitText(String inputText) {
        // Null, empty or whitespace-only input is ignored; for example "  " trims to length 0 and
        // returns with changed still false.
        if (inputText == null || inputText.trim().length() <= 0)
            return;

        if (editing) {
            // Unchanged text returns early, so no edit event fires and isCreatable stays false.
            if (inputText.equals(selectedCell.getSpec().getText()))
                return;
            selectedCell.setPattern(inputText);

            HeadwayLogger.info("Cell in Arch diagram "
                    + selectedCell.getSpec().getText() + " Pattern changed to "
                    + inputText);
        } else {
            if (inputText.equals(selectedCell.getName()))
                return;

            selectedCell.setName(inputText);

            HeadwayLogger.info("Cell in Arch diagram renamed from "
                    + selectedCell.getDisplayName() + " to " + inputText);
        }

        // changed is set before the event fires, so isCreatable already returns true for this
        // entry when it reaches the model's listeners.
        changed = true;
        layer.getLayeringModel().fireEditPerformed(this);
    }

    /**
     * Wraps the single edited cell in a one-element array.
     */
    public LayeringItem[] getSelectedCells() {
        LayeringItem[] selectedCells = new LayeringItem[] { selectedCell };

        return selectedCells;
    }

    @Override
    public boolean isCreatable() {
        return changed;
    }

    /**
     * Removes only the key and wheel listeners added in the constructor; every caller disposes the
     * dialog first.
     */
    private void closeEditor() {
        textField.removeKeyListener(keyListener);
        canvas.removeInputEventListener(inputHandler);
    }

    private class KeyCloseHandler extends KeyAdapter {
        @Override
        public void keyPressed(KeyEvent e) {
            // Escape closes without committing. Enter commits first.
            if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                dialog.dispose();
                closeEditor();
            } else if (e.getKeyCode() == KeyEvent.VK_ENTER) {

                commitText(textField.getText());
                dialog.dispose();
                closeEditor();
            }

        }
    }

    /**
     * Any wheel rotation on the canvas closes the editor without committing.
     */
    private class WheelCloseHandler extends PBasicInputEventHandler {
        public void mouseWheelRotated(PInputEvent event) {
            dialog.dispose();
            closeEditor();
        }
    }

}
