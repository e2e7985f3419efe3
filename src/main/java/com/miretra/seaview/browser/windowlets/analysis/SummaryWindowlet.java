/*
 * Shows the project summary panel. Before a report exists it shows welcome content built from the
 * project info. When a model loads, or when a configuration or layering update job finishes,
 * SummaryJob fills a ReportContext and runs ReportGenerator. It then hands the result to
 * RenderJob, which transforms the document through the generator's transformer into HTML for the
 * WelcomePanel. The generated document is kept in report and shared by the re-render, export, save
 * and open-in-browser actions. Those actions are switched on after a successful render and off on
 * unload. The tips and exclude-XS toggles are persisted under the "overview" settings child.
 */
package com.miretra.seaview.browser.windowlets.analysis;

import com.miretra.brands.Branding;
import com.miretra.foundation.layering.LayeringModel;
import com.miretra.foundation.layering.runtime.LayeringRuntime;
import com.miretra.foundation.model.ModelGraph;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.ProjectModel;
import com.miretra.seaview.Snapshot;
import com.miretra.seaview.browser.ApplicationContext;
import com.miretra.seaview.browser.Browser;
import com.miretra.seaview.browser.HiSelection;
import com.miretra.seaview.browser.LayeringManager;
import com.miretra.seaview.browser.Navigation;
import com.miretra.seaview.browser.ProjectListener;
import com.miretra.seaview.browser.common.ExportDropDown;
import com.miretra.seaview.browser.windowlets.BaseWindowlet;
import com.miretra.seaview.pages.ReportContext;
import com.miretra.seaview.pages.ReportGenerator;
import com.miretra.util.BrowserLauncher;
import com.miretra.util.job.JobContext;
import com.miretra.util.job.JobObserver;
import com.miretra.util.prefs.DialogContext;
import com.miretra.util.state.Observable;
import com.miretra.util.thread.BackgroundJob;
import com.miretra.util.xml.XmlBase;
import com.miretra.util.xml.XmlUtil;
import com.miretra.widgets.actions.ActionHandler;
import com.miretra.widgets.actions.CommandAction;
import com.miretra.widgets.actions.ToggleListener;
import com.miretra.widgets.chooser.FileChooser;
import com.miretra.widgets.filechooser.FileChooserFactory;
import com.miretra.widgets.clipboard.ExportFormat;
import com.miretra.widgets.perspective.Perspective;
import com.miretra.widgets.status.StatusPanel;

import java.awt.Component;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JToolBar;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.xml.transform.stream.StreamResult;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.transform.JDOMSource;

public class SummaryWindowlet extends BaseWindowlet implements JobObserver,
		ProjectListener, Observable, HyperlinkListener {

	public static final String KEY_METRICS_CONFIG = "metrics config";
	private final StatusPanel summaryPanel;

	private ReportGenerator reportGenerator;
	
	private final FileChooser fileChooser;
	private final CommandAction showTipsAction;
	private final CommandAction excludeXsAction;
	private final HtmlSaveAction saveHtmlAction;
	private ExportDropDown exportAction;
	private final OpenInBrowserAction openInBrowserAction;

	/**
	 * Last generated report document. It is null before the first generation and after unload, and
	 * every action that uses it checks for null first.
	 */
	private Document report = null;
	/**
	 * Cached image base URL. Null means not yet computed; an empty string means computing it
	 * failed.
	 */
	private String imagesUrl = null;
	private WelcomePanel summaryView;
	/**
	 * The hierarchy's module-icon setting at the last summary generation; projectDecorated
	 * compares against it.
	 */
	private boolean useModuleIcon = false;
	
	public SummaryWindowlet(Browser browser, Element e) throws Exception {
		super(browser, e);
		AnalysisInitializer.initialize(appContext);
		initDefaults();
			summaryPanel = new StatusPanel();
			summaryView = new WelcomePanel(appContext);
			summaryPanel.add(summaryView);
			// If either report resource fails to load, reportGenerator stays null. The Options
			// menu and export toolbar are then not added, and modelLoaded and jobFinished return
			// early.
			try {
				InputStream xmlInputStream = appContext.getApplication().getResourceStream("conf/report.xml");
				URL xslLocationUrl = appContext.getApplication().getResourceUrl("conf/report.xsl");
				reportGenerator = new ReportGenerator(xmlInputStream, xslLocationUrl);
			} catch (Exception e1) {
				reportGenerator = null;

			}

			this.showTipsAction = new CommandAction("Show notes and tips");
			// Toggling tips re-renders the existing report synchronously through doWork without
			// regenerating it. This does nothing while report is null.
			this.showTipsAction.addToggleListener(new ToggleListener() {
				public void toggled(Action a, boolean selected) {
					new RenderJob().doWork();
				}
			});

			this.excludeXsAction = new CommandAction("Exclude XS metrics");
			this.excludeXsAction.addToggleListener(new ToggleListener() {				
				public void toggled(Action a, boolean selected) {
					// The browser flag is the inverse of the toggle. The summary is regenerated
					// only when a model is loaded and a generator exists.
					browser.setXsMetricsEnabled(!selected);
					if(SummaryWindowlet.this.getModelGraph() != null) {
						if(reportGenerator != null) {
							(new SummaryJob(SummaryWindowlet.this.getModelGraph())).start();
						}
					}					
				}
			});
			
			this.fileChooser = FileChooserFactory.getInstance().createFileChooser();
			fileChooser.setConfirmOverwrite(true);
			fileChooser.setMultiSelectionEnabled(false);

			this.saveHtmlAction = new HtmlSaveAction();
			this.exportAction = new ExportMenu(appContext);
			this.openInBrowserAction = new OpenInBrowserAction();
			
			if (this.reportGenerator != null) {

				JMenu menu = this.addMenu("Options");
				appContext.getApplication().getMenuHelper().addCheckBoxItem(menu, showTipsAction);
				toolBar.add(exportAction.createComponent());
				toolBar.add(new JToolBar.Separator(null));
				menu.add(openInBrowserAction.createComponent());
				menu.addSeparator();
				appContext.getApplication().getMenuHelper().addCheckBoxItem(menu, excludeXsAction);
			}
			setHeaderComponent(null);

			appContext.getWorkspace().getJobManager().addObserver(this);
			appContext.addProjectListener(this);

			// Shows the welcome content straight away, before any model is loaded.
			refresh();
	}

	private void refresh() {
		try {
			// When there is no welcome content, only the message is hidden. If even that fails,
			// the original NoContentException is logged.
			StringBuffer report = (new WelcomeContent(session.getProjectInfo())).build();
			summaryView.showContent(report.toString());
			summaryPanel.hideMessage();
		} catch (NoContentException e) {
			try {
				summaryPanel.hideMessage();
			} catch (Exception e2) {
				HeadwayLogger.logStackTrace(e);
			}
		} catch (Exception e) {
			HeadwayLogger.logStackTrace(e);
		}
	}

	public Component getContent() {
		return summaryPanel;
	}

	public String getDefaultTitle() {
		return "";
	}

	public HiSelection getHiSelection() {
		return null;
	}

	@Override
	protected void modelLoaded(ModelGraph modelGraph) {
		// Ignores its argument and reads the session's graph, which is why projectDecorated can
		// call it with null.
		if (session.getGraph() == null || reportGenerator == null)
			return;

		new SummaryJob(session.getGraph()).start();
	}

	@Override
	protected void modelUnloaded(ModelGraph modelGraph) {
		report = null;
		// Disables the report actions and clears the status, so nothing acts on the discarded
		// report.
		this.setActionsEnabled(false);
		this.summaryPanel.showStatus(null);
	}

	public void jobStarting(JobContext job) {
		if (session.getGraph() == null)
			return;

		// Only model-loading jobs get a status message, and only while a graph exists.
		if (job instanceof ProjectModel.LoadModelTask) {
			this.summaryPanel.showStatus("Creating model...");
		}
	}

	public void jobFinished(JobContext job, boolean success) {
		if (session.getGraph() == null || reportGenerator == null)
			return;

		// Configuration and layering update jobs regenerate from the project's current model graph
		// and mark the panel busy. A model-load job only updates the status, because modelLoaded
		// starts that summary.
		if (job instanceof ApplyConfigurationJob
				|| job instanceof LayeringManager.ModelUpdateJob) {
			this.summaryPanel.showStatus("Refreshing...");
			(new SummaryJob(appContext.getProject().getModelGraph())).start();
			this.summaryPanel.setBusy(true);
			this.summaryPanel.showStatus("Collecting summary info...");
		} else if (job instanceof ProjectModel.LoadModelTask && success) {
			this.summaryPanel.showStatus("Collecting summary info...");

		}else if (job instanceof ProjectModel.LoadModelTask && !success) {
			this.summaryPanel.showStatus("Job cancelled");			
		}
	}

	public void navigated(Navigation navigation) {
	}

	/**
	 * Implements ProjectListener.projectClosed()
	 */
	public void projectClosed(ProjectModel projectModel) {
		refresh();
	}

	/**
	 * Implements ProjectListener.projectCompared()
	 */
	public void projectCompared(ProjectModel projectModel,
			Snapshot compareSnapshot) {
	}

	/**
	 * Implements ProjectListener.projectDecorated()
	 */
	public void projectDecorated(ProjectModel projectModel) {
		// Regenerates only when the hierarchy's module-icon setting differs from the one used for
		// the last summary.
		if (this.useModuleIcon != this.appContext.getWorkspace().getCurrentHierarchy().usesModuleIcons())
			modelLoaded(null);
	}

	/**
	 * Implements ProjectListener.projectLoaded()
	 */
	public void projectLoaded(ProjectModel projectModel) {
	}

	/**
	 * Implements ProjectListener.projectOpened()
	 */
	public void projectOpened(ProjectModel projectModel) {
	}

	/**
	 * Implements ProjectListener.projectUnloaded()
	 */
	public void projectUnloaded(ProjectModel projectModel) {
	}

	/**
	 * Implements ProjectListener.projectUpdated()
	 */
	public void projectUpdated(ProjectModel projectModel) {
	}

	public void projectPerspectiveChanged(Perspective perspective) {		
	}

	/**
	 * Locates /images/missing.gif on the classpath, cuts off the file name to get the images
	 * directory, and appends the hierarchy's icon path. For example, ".../images/missing.gif"
	 * becomes ".../images/" plus the icon path. The result is computed once and cached. Any
	 * failure caches an empty string, so RenderJob then skips the IMAGES parameter.
	 */
	private String imagesBase() {
		if (this.imagesUrl == null) {
			try {
				String sampleImg = "missing.gif";
				String sampleUrl = this.getClass().getResource(
						"/images/" + sampleImg).toString();

				this.imagesUrl = sampleUrl.substring(0, sampleUrl.length()
						- sampleImg.length())
						+ this.appContext.getWorkspace().getCurrentHierarchy().getIconPath();

			} catch (Exception e) {
				this.imagesUrl = "";
			}
		}

		return this.imagesUrl;
	}

	private void initDefaults() {
		this.initLayout();
	}

	private void initLayout() {		
	}

	/**
	 * Only RenderJob enables these actions, and only modelUnloaded disables them.
	 */
	private void setActionsEnabled(boolean enabled) {
		this.showTipsAction.setEnabled(enabled);
		this.saveHtmlAction.setEnabledState(enabled);
		this.openInBrowserAction.setEnabledState(enabled);
		this.exportAction.setEnabledState(enabled);
	}

	/**
	 * Only activated links are handled. Links containing "command_" or "recent_" are ignored here,
	 * a "help" host runs the help action, and any other URL opens in the system browser.
	 */
	public void hyperlinkUpdate(HyperlinkEvent he) {
		if ((he.getEventType() == HyperlinkEvent.EventType.ACTIVATED)) {
			if (he.getURL() != null) {
				if (he.getURL().toString().contains("command_") || he.getURL().toString().contains("recent_"))
					return;
				if (he.getURL().getHost().equalsIgnoreCase("help"))
					appContext.getWorkspace()
							.getActions()
							.getAction("help")
							.execute();
				else
					BrowserLauncher.openUrl(appContext.getApplication().getMainFrame(), he
							.getURL().toString());
			}
		}
	}

	/**
	 * save and restore use the same keys. On restore, tips default to shown and XS metrics default
	 * to included.
	 */
	public void save(DialogContext settings) {
		DialogContext overview = settings.getChild("overview");
		overview.putBoolean("show-tips", showTipsAction.getToggleModel().isSelected());
		overview.putBoolean("disable-metrics", excludeXsAction.getToggleModel().isSelected());
	}

	public void restore(DialogContext settings) {
		DialogContext overview = settings.getChild("overview");
		showTipsAction.getToggleModel().setSelected(overview.getBoolean("show-tips", true));
		excludeXsAction.getToggleModel().setSelected(overview.getBoolean("disable-metrics", false));
	}

	/**
	 * Sets INLINE to false and IMAGES to none, where RenderJob uses true and the image base URL.
	 */
	class HtmlExportAction extends ExportFormat {
		public String getLabel() {
			return "Report as HTML";
		}

		public String getExtension() {
			return "html";
		}

		public void write(OutputStream os) throws Exception {
			reportGenerator.getTransformer().setParameter("INLINE", "false");
			reportGenerator.getTransformer().setParameter("IMAGES", "none");
			reportGenerator.getTransformer().transform(
					new JDOMSource(report),
					new StreamResult(os));
		}
	}

	/**
	 * Writes the report document as XML, without any transformation.
	 */
	class XmlExportAction extends ExportFormat {
		public String getLabel() {
			return "Report as XML";
		}

		public String getExtension() {
			return "xml";
		}

		public void write(OutputStream os) throws Exception {
			XmlUtil.OUTPUTTER.output(report, os);
		}
	}

	private class OpenInBrowserAction extends ActionHandler {

		OpenInBrowserAction() {
			super(new CommandAction("Open in browser"));
		}

		public void perform(Action a) {
			if (report != null) {
				try {
					File f = File.createTempFile(Branding.getBrand().getAbbrevName(), ".html");
					saveHtmlAction.writeTo(report, f);
					BrowserLauncher.openUrl(appContext.getApplication().getMainFrame(), "file://" + f.getAbsolutePath());
				} catch (Exception e) {
					appContext.getApplication().getErrorReporter().showError("Error writing temporary HTML file", e);
				}
			}
		}
	}

	private class ExportMenu extends ExportDropDown {

		public ExportMenu(ApplicationContext context) {
			super(context);

			formats.add(new HtmlExportAction());
			formats.add(new XmlExportAction());
		}
	}

	/**
	 * The extension drives the label, the default file name and the filter. For example, "html"
	 * gives "Save as HTML..." and "<project>-summary.html". perform does nothing when there is no
	 * report or no file is chosen.
	 */
	private abstract class SaveAction extends ActionHandler {

		private final String extension;

		SaveAction(String extension) {
			super(appContext.getApplication().getActionFactory().createAction("Save as " + extension.toUpperCase() + "..."));

			this.extension = extension;
		}

		abstract void writeTo(Document doc, File destination) throws Exception;

		public final void perform(Action a) {
			if (report != null) {
				File f = this.chooseFile();
				if (f != null) {
					try {
						writeTo(report, f);
					} catch (Exception e) {
						appContext.getApplication().getErrorReporter().showError("Error writing " + extension.toUpperCase(), e);
					}
				}
			}
		}

		/**
		 * Failures while preparing the default file and filter are swallowed so the save dialog
		 * still opens.
		 */
		File chooseFile() {
			try {
				File defaultLocation = new File(fileChooser.getCurrentDirectory(), appContext.getProject().getShortName() + "-summary." + extension);
				fileChooser.setSelectedFile(defaultLocation);
				fileChooser.clearFilters();

				fileChooser.addFilter(extension, extension.toUpperCase() + " files (*." + extension + ")");
			} catch (Exception e) {
			}
			return fileChooser.showSaveDialog(appContext.getApplication().getMainFrame(), "Save as " + extension.toUpperCase());
		}
	}

	private class HtmlSaveAction extends SaveAction {

		HtmlSaveAction() {
			super("html");
		}

		/**
		 * The stream is closed in finally, and errors while closing are ignored so that a
		 * transform error is the one that propagates.
		 */
		void writeTo(Document doc, File destination) throws Exception {
			reportGenerator.getTransformer().setParameter("INLINE", "false");
			reportGenerator.getTransformer().setParameter("IMAGES", "none");
			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(destination);
				reportGenerator.getTransformer().transform(
						new JDOMSource(report),
						new StreamResult(fos));
			} finally {
				if(fos != null) {
					try {
						fos.close();
					} catch (Exception e) {						
					}
				}
			}
		}
	}

	/**
	 * The XmlBase constructor takes the newly generated document and also stores it in report. The
	 * no-argument constructor re-renders whatever report holds.
	 */
	private class RenderJob extends BackgroundJob {

		final Document document;

		RenderJob(XmlBase xml) {
			document = xml.getDocument();
			report = document;
		}

		RenderJob() {
			this.document = report;
		}

		@Override
		public void doWork() {
			// No report yet means nothing to render.
			if (this.document == null)
				return;

			try {
				ByteArrayOutputStream output = new ByteArrayOutputStream();
				reportGenerator.getTransformer().setParameter("APP_NAME",
						Branding.getBrand().getAppName());
				reportGenerator.getTransformer().setParameter("APP_URL",
						Branding.getBrand().getAppURL());			
				reportGenerator.getTransformer().setParameter("PRIMARY_COLOR",
				Branding.getBrand().getPrimaryColorAsHexString());
				reportGenerator.getTransformer().setParameter("INLINE", "true");
				reportGenerator.getTransformer().setParameter("TIPS",
					String.valueOf(showTipsAction.getToggleModel().isSelected()));

				// Fills the image URL cache. IMAGES is set only when a non-empty base was found.
				imagesBase();

				if (imagesUrl != null && imagesUrl.length() > 0)
					reportGenerator.getTransformer().setParameter("IMAGES", imagesUrl);				
				
				reportGenerator.getTransformer().transform(new JDOMSource(this.document),
						new StreamResult(output));

				initDefaults();

				String outputStr = output.toString();
				
				// strip the META tag from the generated HTML
				int idxOfmeta = outputStr.indexOf("<META");
				String sliceOut = outputStr.substring(idxOfmeta, (outputStr.indexOf('>', idxOfmeta) + 1));
				outputStr = outputStr.replace(sliceOut, "");

				summaryView.showReport(outputStr.trim());
				// Actions are enabled only after a render succeeds. The finally block clears the
				// busy and message state whether or not it did.
				setActionsEnabled(true);
			} catch (Exception e) {
				HeadwayLogger.logStackTrace(e);
			} finally {
				summaryPanel.hideMessage();
				summaryPanel.setBusy(false);
			}
		}
	}

	private void putUserObject(XmlBase dom, String userObjectKey) {
		// A missing user object is only logged; the property is still set, possibly to null.
		Object o = appContext.getApplication().getUserObject(userObjectKey);
		if (o == null)
			HeadwayLogger.info("Unexpected state: " + userObjectKey
					+ " is not set as a user object");
		dom.setProperty(userObjectKey, appContext.getApplication()
				.getUserObject(userObjectKey));
	}

	private class SummaryJob extends BackgroundJob {
		final ModelGraph target;

		SummaryJob(ModelGraph target) {
			this.target = target;
		}

		/**
		 * Compile report...
		 */
		@Override
		public void doWork() {
			try {
				ReportContext settings = reportGenerator.createContext(appContext.getApplication(),
						System.out, true);

				// Records the module-icon setting so projectDecorated can detect a later change.
				useModuleIcon = appContext.getWorkspace().getCurrentHierarchy().usesModuleIcons();
				settings.setProperty("use-module-icon", Boolean.valueOf(useModuleIcon));
				settings.setHierarchy(appContext.getWorkspace().getCurrentHierarchy());
				settings.setProject(appContext.getProject());

				settings.setModelGraph(target);
				settings.setSource(target.source);
				// The XS threshold metric reaches the report only while XS metrics are not
				// excluded.
				if (!excludeXsAction.getToggleModel().isSelected())
					putUserObject(settings, "xs-threshold-metric");
				LayeringRuntime rt = appContext.getLayeringContext().getRuntime();
				// When the layering context has no runtime, a fresh one is built so the report
				// context always has one.
				if(rt == null) {
					rt = new LayeringRuntime(new LayeringModel('!'), false);
				}
				settings.setLayeringRuntime(rt);
				settings.setMetrics(appContext.getMetricsManager().getMetrics());

				// Generation fills settings, which RenderJob then uses as the report source. On
				// failure the busy and message state are cleared and report keeps its previous
				// value.
				reportGenerator.generate(settings);
				summaryPanel.setBusy(false);

				(new RenderJob(settings)).run();
			} catch (Exception e) {
				HeadwayLogger.logStackTrace(e);
				summaryPanel.hideMessage();
				summaryPanel.setBusy(false);
			}
		}
	}
}
