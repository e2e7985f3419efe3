/*
 * As a listener of a load worker's state, it acts only when a load succeeds: it walks every anchor
 * of the new document and hooks a click handler on those linking by http:, https: or mailto:,
 * which hands the address to the desktop browser.
 */
package com.miretra.seaview.browser.windowlets.analysis;

import com.miretra.logging.HeadwayLogger;

import java.awt.Desktop;
import java.net.URI;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.concurrent.Worker;
import javafx.scene.web.WebEngine;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.w3c.dom.events.EventTarget;

/**
 * Once a page has loaded in the engine, makes its web links (http, https, mailto) open in the
 * system browser instead of inside the embedded view.
 */
public class LoadStateListener implements ChangeListener<Worker.State> {

	private final WebEngine engine;

	public LoadStateListener(WebEngine engine) {
		this.engine = engine;
	}

	public void changed(ObservableValue<? extends Worker.State> observable, Worker.State oldState, Worker.State newState) {
		// Running, failed or cancelled loads have no finished document to hook, so they are
		// ignored.
		if (newState != Worker.State.SUCCEEDED) {
			return;
		}
		Document doc = engine.getDocument();
		if (doc == null) {
			return;
		}
		NodeList links = doc.getElementsByTagName("a");
		for (int i = 0; i < links.getLength(); i++) {
			final Element link = (Element) links.item(i);
			final String href = link.getAttribute("href");
			// Anchors with relative or other-scheme links, such as "#top", keep working inside the
			// view.
			if (href == null || !(href.startsWith("http:") || href.startsWith("https:") || href.startsWith("mailto:"))) {
				continue;
			}
			((EventTarget) link).addEventListener("click", event -> {
				// Without this the engine would also load the page itself.
				event.preventDefault();
				openExternally(href);
			}, false);
		}
	}

	private static void openExternally(String href) {
		try {
			// Where the desktop is unsupported the click does nothing; errors such as a malformed
			// URI are only logged.
			if (Desktop.isDesktopSupported()) {
				Desktop.getDesktop().browse(new URI(href));
			}
		} catch (Exception e) {
			HeadwayLogger.info("Cannot open link " + href + ": " + e.getMessage());
		}
	}
}
