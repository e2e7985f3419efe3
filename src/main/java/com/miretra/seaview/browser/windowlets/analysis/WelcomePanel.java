/*
 * Embeds two JavaFX web views in a Swing component: one for the welcome page and one for reports,
 * and the scene's root switches between them. Every view operation is posted with
 * Platform.runLater. These tasks run in posting order, so the constructor's task, which creates
 * the views and the scene, runs before any showContent or showReport task.
 */
package com.miretra.seaview.browser.windowlets.analysis;

import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.browser.ApplicationContext;

import javafx.application.Platform;
import javafx.embed.swing.JFXPanel;
import javafx.scene.Scene;
import javafx.scene.paint.Color;
import javafx.scene.web.WebEngine;
import javafx.scene.web.WebView;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

public class WelcomePanel extends JFXPanel {

	private WebEngine welcomeEngine = null;

	private WebView welcomeView = null;

	private WebEngine reportEngine = null;

	private WebView reportView = null;

	/**
	 * Makes the welcome HTML load only once; later showContent calls just switch back to the
	 * welcome view and ignore their content.
	 */
	private boolean contentLoaded = false;

	Scene scene = null;

	/**
	 * Listener on the report engine, kept so the next showReport can remove it before adding a new
	 * one, leaving at most one attached.
	 */
	private LoadStateListener stateListener;

	public WelcomePanel(final ApplicationContext context) {
		super();

		Platform.runLater(new Runnable() {
			public void run() {

				welcomeView = new WebView();
				welcomeEngine = welcomeView.getEngine();

				scene = new Scene(welcomeView, Color.WHITE);
				setScene(scene);

				reportView = new WebView();
				reportEngine = reportView.getEngine();

				// A missing stylesheet only logs a warning, and both views stay usable without
				// styling.
				try {
					welcomeEngine.setUserStyleSheetLocation(context.getResources()
							.getFile("conf/welcome-jfx.css").toURI().toString());
					reportEngine.setUserStyleSheetLocation(context.getResources()
							.getFile("conf/report.css").toURI().toString());
				} catch (Exception c) {
					HeadwayLogger
							.warning("Stylesheet could not be applied to welcome page.");
				}
			}
		});

	}

	public void showContent(final String content) {
		try {
			Platform.runLater(new Runnable() {
				public void run() {

					synchronized (scene) {
						if (!contentLoaded) {

							welcomeEngine.loadContent(content);
							welcomeEngine.getLoadWorker().stateProperty()
									.addListener(new LoadStateListener(welcomeEngine) );
							contentLoaded = true;

						} else {
							scene.setRoot(welcomeView);
						}
					}

				}
			});
		} catch (Exception c) {
			HeadwayLogger.logStackTrace(c);
		}
	}

	public void showReport(final String content) {

		Platform.runLater(new Runnable() {
			public void run() {
				synchronized (scene) {
					// Each report replaces the previous one in the single report engine.
					scene.setRoot(reportView);
					if(stateListener != null){
						reportEngine.getLoadWorker().stateProperty()
						.removeListener(stateListener);
					}
					stateListener = new LoadStateListener(reportEngine);
					reportEngine.getLoadWorker().stateProperty()
							.addListener(stateListener);
					reportEngine.loadContent(content);
				}
			}
		});

	}

	public static void main(String[] args) {
		SwingUtilities.invokeLater(new Runnable() {

			public void run() {
				JFrame frame = new JFrame();
				frame.setSize(300, 400);
				frame.add(new WelcomePanel(null));
				frame.setVisible(true);
			}
		});
	}

}
