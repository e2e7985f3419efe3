/*
 * Renders one node as a small HTML fragment in a non-editable editor pane inside a borderless
 * scroll pane. Each call to showNode rebuilds the whole text, and names go through escape so they
 * are not read as markup.
 */
package com.miretra.seaview.browser.common.preview;

import com.miretra.foundation.model.HiNode;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * A short description of an item: its name, kind, parent and size.
 */
public class PreviewPanel extends JPanel {

	private final JEditorPane text = new JEditorPane("text/html", "");

	public PreviewPanel() {
		super(new BorderLayout());
		text.setEditable(false);
		text.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
		JScrollPane scroll = new JScrollPane(text);
		scroll.setBorder(null);
		add(scroll, BorderLayout.CENTER);
	}

	@Override
	public void setBackground(Color bg) {
		super.setBackground(bg);
		// The null check guards calls made while the superclass constructor runs, before the text
		// field has been assigned.
		if (text != null) {
			text.setBackground(bg);
		}
	}

	/** Describes the node, or shows nothing for null. */
	public void showNode(HiNode node) {
		if (node == null) {
			text.setText("");
			return;
		}
		StringBuffer html = new StringBuffer("<html><body>");
		html.append("<b>").append(escape(node.getName(false))).append("</b>");
		html.append("<br>").append(escape(node.getTypeName()));
		// Items whose parent is the root get no "in" line.
		if (node.getParent() != null && !node.getParent().isRoot()) {
			html.append("<br>in ").append(escape(node.getParent().getName(true)));
		}
		if (node.getChildCount() > 0) {
			html.append("<br>").append(node.getChildCount()).append(" contained items");
		}
		html.append("</body></html>");
		text.setText(html.toString());
		// Moves the caret to the start so the pane shows the top of the new text.
		text.setCaretPosition(0);
	}

	private static String escape(String s) {
		// The ampersand is replaced first so the entities produced for < and > are not escaped
		// again; "a<b" becomes "a&lt;b".
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
