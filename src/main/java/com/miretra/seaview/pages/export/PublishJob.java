/*
 * Publishes a project's analysis results either into a local repository or, as a multipart HTTP
 * upload, to a remote one, and it also stores files received from such an upload when it is given
 * the uploaded file items. execute takes the target repository from the loaded settings context,
 * or from setRepository when there is no context, and passes the work to LocalPublisher or
 * RemotePublisher. Both extend Publisher, which writes the XB data, offenders, settings, summary,
 * violation report, lite data and one slice per dicer, plus optional architecture and actions
 * files. A remote publish first checks the publish key with a test POST, writes each output to a
 * temp file registered as a form part, sends every part in one POST and then deletes the temp
 * files. The setters must be called before execute, and progressTask, tempFiles, liteMode and
 * graphSize are state shared with the inner publishers.
 */
package com.miretra.seaview.pages.export;

import com.miretra.brands.Branding;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.GraphXmlSerializer;
import com.miretra.foundation.model.ModelGraph;
import com.miretra.foundation.model.NodeMarker;
import com.miretra.foundation.xbase.Dicer;
import com.miretra.foundation.xbase.XBWriter;
import com.miretra.foundation.xbase.XbSet;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.Depot;
import com.miretra.seaview.LanguagePack;
import com.miretra.seaview.ProjectModel;
import com.miretra.seaview.RemoteRepository;
import com.miretra.seaview.Repository;
import com.miretra.seaview.LocalRepository;
import com.miretra.seaview.Snapshot;
import com.miretra.seaview.XsOffenders;
import com.miretra.seaview.pages.PublishSettings;
import com.miretra.seaview.pages.XmlSettingsElement;
import com.miretra.util.StreamUtil;
import com.miretra.util.prefs.DialogContext;
import com.miretra.util.job.JobContext;
import com.miretra.util.job.Message;
import com.miretra.util.path.FileMigrator;
import com.miretra.util.xml.XmlUtils;
import com.miretra.widgets.filechooser.ChooserContext;

import java.io.File;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.httpclient.methods.multipart.StringPart;
import org.jdom.Document;
import org.jdom.Element;

/**
 * Job to write the various Headway specific publish files. This includes the
 * elementary XML data, settings and architectural constraint violations.
 * <p>
 * This job publishes either to a local repository or to a remote one.
 * </p>
 */
public class PublishJob extends JobContext {

  /**
   * Names and values of the multipart form fields sent by postWithKeyPrompt and RemotePublisher.
   * KEY_PARAM is not a form field: buildUploadUrl appends it as a query parameter. KEY_NAME is the
   * key used in the user's publisher settings.
   */
  public static String
  /** remote publish indication parameter name */
  REMOTE_PUBLISH_PARAM = "remote-publish",

  /** remote publish indication value */
  SUCCESS_VALUE = "s101-ok",

  /** target repository depot parameter name */
  DEPOT_PARAM = "depot",

  /** snapshot label parameter name */
  LABEL_PARAM = "label",

  /** snapshot date parameter name (in millis) */
  DATE_PARAM = "date",

  SNAPSHOT_PARAM = "publishSnapshot", ARCHITECTURE_PARAM = "publishArchitecture",
      ACTIONS_PARAM = "publishActions", LITE_PARAM = "lite",
      TEST_PARAM = "test", GRAPH_SIZE_PARAM = "collabGraphSize",

      /** query parameter name of the remote publish key */
      KEY_PARAM = "zxcvbnmasdfghjkl",

      /** DialogContext field holding the remote publish key */
      KEY_NAME = "remote-publish-key";

  /**
   * Prepended to most step labels; the constructor maps null to an empty string, so an unset
   * prefix gives labels such as "Publishing architecture".
   */
  private final String prefix;

  /**
   * Null together with context when the job is built with loadSettings false.
   */
  private final PublishSettings publishConfig;

  /**
   * When null, execute uses the repository from setRepository, and every writer that needs the
   * context throws IllegalStateException.
   */
  private final XmlSettingsElement context;

  /**
   * execute requires depotName. On a local publish saveSnapshot fills in a null label itself, and
   * on a remote publish a null label or date is left out of the form.
   */
  private String depotName, label;

  private Date snapshotDate;

  /**
   * Select which outputs are published; by default only the snapshot is.
   */
  private boolean publishSnapshot = true, publishArchitecture = false, publishActions = false;

  /**
   * Message of the step now running. beginStep replaces it and endStep removes it, so steps cannot
   * nest, and writers read its progress only between those two calls.
   */
  private Message progressTask;

  /**
   * List of uploaded files - null if not a remote publish
   */
  private List uploadedFiles;

  /**
   * A local snapshot write overwrites this from the model's builder. When uploaded files are
   * saved, the value from setLiteMode is the one passed to recordSnapshot.
   */
  private boolean liteMode;

  /**
   * A local snapshot write sets this to the node count of the collaboration graph and sends it as
   * GRAPH_SIZE_PARAM. When uploaded files are saved, the value from setGraphSize reaches
   * recordSnapshot.
   */
  private int graphSize;

  /**
   * Read from the publisher settings at construction and replaceable through setPublishKey or the
   * key prompt. When not null, it is URL-encoded into every upload URL.
   */
  private String publishKey;

  /**
   * archiveFiles gates archiveRequiredFiles; promptForKey decides whether a 401 reply to the test
   * POST asks the user for a new key.
   */
  private boolean archiveFiles = true, promptForKey = true;

  /**
   * Used as the publish target only when context is null.
   */
  private LocalRepository repository;

  /**
   * The "publisher" section of the user settings; a key entered at the prompt is written back
   * here. Stays null when there is no such section.
   */
  private DialogContext publisherSettings;

  /**
   * Temp files created for remote form parts. RemotePublisher clears the list before writing and,
   * in a finally block, deletes each listed file that exists.
   */
  private List tempFiles = new ArrayList();

  /**
   * When true, execute returns null before any other check.
   */
  private boolean skipPublish = false;

  /**
   * Passed to prepareSnapshot when a snapshot with the same label already exists in the depot.
   */
  private boolean rebuildSnapshot = false;

  /**
   * Gates only the violation report written inside a snapshot, not the depot architecture file.
   */
  private boolean writeArchitecture = true;

  /**
   * Identity of the active project, passed to the layering system's toXml; stays null when there
   * is no project or identity.
   */
  private String contextName;

  private boolean includeCollaboration;

  /**
   * @param chooserContext used to configure from publish.xml
   */
  public PublishJob(ChooserContext chooserContext) {
    // Loads the publish configuration and uses no message prefix.
    this(chooserContext, null, true);
  }

  /**
   * @param loadSettings whether to load context.
   */
  public PublishJob(ChooserContext chooserContext, boolean loadSettings) {
    this(chooserContext, null, loadSettings);
  }

  /**
   * @param prefix prefix describes the publication subject for messages,
   *       example "Publishing trunk"
   * @param loadSettings whether to load the publish configuration
   */
  public PublishJob(ChooserContext chooser, String prefix, boolean loadSettings) {

    super("Publish snapshot", false, false);

    // Normalises a null prefix to "", so step labels never begin with "null".
    this.prefix = (prefix == null ? "" : prefix);

    includeCollaboration = chooser.includeCollaboration();

    // contextName is left null unless both an active project and its identity exist.
    if (chooser != null &&
        chooser.getActiveProject() != null && chooser.getActiveProject().getIdentity() != null)
      contextName = chooser.getActiveProject().getIdentity().toString();

    try {

      if (loadSettings) {
        // Reads conf/publish.xml through the chooser and builds the settings context from it,
        // passing System.out as its output stream.
        publishConfig = new PublishSettings(chooser.getResource("conf/publish.xml"));
        this.context = publishConfig.createContext(chooser, System.out, false);
      }
      else {
        publishConfig = null;
        context = null;
      }
      
      // the publish key is read from the publisher settings
      
      if (chooser!= null && chooser.getUserSettings() != null 
      	  && chooser.getUserSettings().getSection("publisher") != null) {
      	
      	// If no key is stored under KEY_NAME, publishKey stays null (unless setPublishKey is
      	// called) and buildUploadUrl adds no key parameter.
      	this.publisherSettings=chooser.getUserSettings().getSection("publisher");
      	publishKey = publisherSettings.getString(KEY_NAME);	
      }
    }
    catch (Exception ex) {
      // A failure while loading settings is logged and rethrown unchecked, so construction fails
      // instead of leaving publishConfig and context half set.
      HeadwayLogger.logStackTrace(ex);
      throw new RuntimeException(
          "Critical exception instantiating PublishJob", ex);
    }

  }

  // -----------------------------------------------------

  public void setPublishArchitecture(boolean publishArchitecture) {
    this.publishArchitecture = publishArchitecture;
  }

  public void setPublishActions(boolean publishActions) {
    this.publishActions = publishActions;
  }

  public void setPublishSnapshot(boolean publishSnapshot) {
    this.publishSnapshot = publishSnapshot;
  }

  public void setDepotName(String depotName) {
    this.depotName = depotName;
  }

  public void setLabel(String label) {
    this.label = label;
  }

  public void setDate(Date date) {
    this.snapshotDate = date;
  }

  public void setArchiveFiles(boolean archiveFiles) {
    this.archiveFiles = archiveFiles;
  }

  public void setLiteMode(boolean liteMode) {
    this.liteMode = liteMode;
  }

  public void setGraphSize(int graphSize) {
    this.graphSize = graphSize;
  }

  public void setUploadedFiles(List uploadedFiles) {
    this.uploadedFiles = uploadedFiles;
  }

  public void setRepository(LocalRepository repository) {
    this.repository = repository;
  }

  public void setPublishKey(String publishKey) {
    this.publishKey = publishKey;
  }

  public void setPromptForKey(boolean v) {
    this.promptForKey = v;
  }

  public void setSkipPublish(boolean skipPublish) {
    this.skipPublish = skipPublish;
  }

  public void setRebuildSnapshot(boolean rebuildSnapshot) {
    this.rebuildSnapshot = rebuildSnapshot;
  }

  public void setWriteArchitecture(boolean writeArchitecture) {
    this.writeArchitecture = writeArchitecture;
  }

  // -----------------------------------------------------

  public String getDepotName() {
    return depotName;
  }

  public String getLabel() {
    return label;
  }

  public Date getDate() {
    return snapshotDate;
  }

  public boolean isPublishArchitecture() {
    return publishArchitecture;
  }

  public boolean isPublishActions() {
    return publishActions;
  }

  public boolean isPublishSnapshot() {
    return publishSnapshot;
  }

  /** Runs the publish on the calling thread (batch programs); returns the snapshot written, if any. */
  public Object run() throws Exception {
    return execute();
  }

  public XmlSettingsElement getContext() {
    return context;
  }

  public PublishSettings getPublishConfig() {
    return publishConfig;
  }

  // -----------------------------------------------------

  @Override
  protected Object execute() throws Exception {

    // Checked first, so a skipped job needs no depot name.
    if (skipPublish)
      return null;

    // Required for remote publishes too, because buildFormParts always sends DEPOT_PARAM.
    if (depotName == null)
      throw new IllegalStateException("Target depot not set!");

    Repository target = null;

    // context.getRepository(true) wins whenever settings were loaded; setRepository only matters
    // for a job built without settings.
    if (context != null)
      target = context.getRepository(true);
    else
      target = repository;

    Publisher publisher = null;

    // LocalRepository selects a local publish and RemoteRepository a remote one. LocalPublisher relies
    // on this check for its LocalRepository casts.
    if (target instanceof LocalRepository)
      publisher = new LocalPublisher(target);
    else if (target instanceof RemoteRepository)
      publisher = new RemotePublisher(target);

    // Any other repository type, and a null target, fails instanceof both times and reaches the
    // exception below.
    if (publisher != null)
      return publisher.publish();

    throw new IllegalStateException("Target repository type unknown!");

  }
  
  // -----------------------------------------------------

  public String postWithKeyPrompt(RemoteRepository rr, boolean promptOnBadKey)
      throws Exception {
  	
    // Stays 0 only if executeMethod throws. That exception then propagates after the finally
    // block, so checkResponseCode never sees 0.
    int responseCode = 0;

    org.apache.commons.httpclient.HttpClient client = new org.apache.commons.httpclient.HttpClient();

    org.apache.commons.httpclient.methods.PostMethod method = new org.apache.commons.httpclient.methods.PostMethod(
        buildUploadUrl(rr));

    try {

      // Retries up to five times; false means a request that was already fully sent is not
      // retried.
      method.getParams().setParameter("http.method.retry-handler",
          new org.apache.commons.httpclient.DefaultHttpMethodRetryHandler(5,
              false));

      // A test request with no files. It checks that the URL and key are accepted before the
      // expensive model writes begin.
      org.apache.commons.httpclient.methods.multipart.Part[] parts = {

      new org.apache.commons.httpclient.methods.multipart.StringPart(TEST_PARAM,
          "true"),
      new org.apache.commons.httpclient.methods.multipart.StringPart(REMOTE_PUBLISH_PARAM,
          SUCCESS_VALUE)

      };

      method.setRequestEntity(new org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity(
          parts, method.getParams()));

      responseCode = client.executeMethod(method);
    }
    finally {
      // Runs even when executeMethod throws, so the connection is always returned.
      method.releaseConnection();
    }

    // Check that the call was successful
    
    if (promptOnBadKey && responseCode == 401) {
      // Reached only on 401 when prompting is allowed. showInputDialog returns null if the user
      // cancels.
      this.publishKey = javax.swing.JOptionPane.showInputDialog(
          "Please enter a valid remote publish key:");
      
      // save the entered key in user's settings
      
      if(publisherSettings!=null)
      	publisherSettings.putString(KEY_NAME, publishKey);
    
      
      // recursively call until the key is good...
      if (publishKey != null) {
        // buildUploadUrl reads the new publishKey, so the retry carries the entered key. The loop
        // repeats until the server stops answering 401 or the user cancels.
        return postWithKeyPrompt(rr, true);
      }

      // Reached after a cancel; responseCode is still 401, so this throws the unauthorized-access
      // error.
      checkResponseCode(responseCode);
    }
    else {
      // Any code other than 200, including a 401 when prompting is off, throws here.
      checkResponseCode(responseCode);
    }

    // Returns the key that was accepted, which may be one just entered at the prompt.
    return publishKey;
  }

  // -----------------------------------------------------

  /**
   * Construct the upload url from remote repository root.
   */

  private String buildUploadUrl(RemoteRepository rr)
      throws java.io.UnsupportedEncodingException {

    StringBuffer buf = new StringBuffer();

    java.net.URL url = rr.getUrl();

    if (url.getProtocol() != null)
      buf.append(url.getProtocol()).append("://");

    buf.append(url.getHost());
    if (url.getPort() != -1)
      buf.append(":").append(url.getPort());

    // Only the path is copied, so any query or fragment of the repository URL is dropped.
    // replaceAll changes every occurrence of "data" in the path, not just the last segment.
    if (url.getPath() != null && url.getPath().length() > 0) {
      // derive the upload location from the repository data location
      buf.append(url.getPath().replaceAll("data", "upload"));
    }
    else {
      // no path: fall back to the default upload location
      buf.append("/" + Branding.getBrand().getAppFilePrefix() + "-java"
          + "/upload");
    }

    // The key is URL-encoded as UTF-8, so special characters cannot break the query; with no key
    // the URL has no query string.
    if (publishKey != null) {
      buf.append("?" + KEY_PARAM + "=" + URLEncoder.encode(publishKey, "UTF-8"));
    }

    return buf.toString();
  }

  // --------------------------------------------------------------------

  /**
   * Throws an Exception if the response code is not 200
   */
  protected void checkResponseCode(int responseCode) {

    // Each known code is tested separately, so their order does not matter, but the catch-all test
    // must stay last.
    if (responseCode == 400) // SC_BAD_REQUEST
      throw new RuntimeException("Bad server request. \n"
          + "The remote publish request did not have multi-part content.");

    if (responseCode == 401) // SC_UNAUTHORIZED
      throw new RuntimeException("Unauthorized access to server. \n"
          + "Please ensure that the URL is accessible, and that the \n"
          + "remote publish key (password) is correct.");

    if (responseCode == 403) // SC_FORBIDDEN
      throw new RuntimeException("Access to this server is forbidden. \n"
          + "Please ensure that the URL is accessible.");

    if (responseCode == 404) // SC_NOT_FOUND
      throw new RuntimeException("Request URL could not be found. \n"
          + "Please verify that the web server is available, and that \n"
          + "the " + Branding.getBrand().getAppName()
          + " web application is up-to-date (b114 or higher)");

    if (responseCode == 500) // SC_INTERNAL_SERVER_ERROR
      throw new RuntimeException("Internal error. \n"
          + "Please contact support for assistance.");

    if (responseCode == 417) // SC_EXPECTATION_FAILED
      throw new RuntimeException("Is your repository writable?\n"
          + "If so, please contact support for assistance.");

    // Every other non-200 code throws, including other 2xx codes such as 201.
    if (responseCode != 200) // anything but SC_OK
      throw new RuntimeException("Error: " + responseCode + ". \n"
          + "Please contact support for assistance.");

  }

  /**
   * @param message set progressTask
   * @param archive if true log migrator operation
   */
  private void beginStep(String message, boolean archive) {
    // The new message becomes progressTask, which the writers use for progress and endStep later
    // removes.
    progressTask = new com.miretra.util.job.Message(this, message);
    addMessage(progressTask);
    // FileMigrator's monitor is bracketed only when archive is true; callers must pass the same
    // flag to endStep so begin and end stay paired.
    if (archive)
      FileMigrator.monitor.begin(message);
  }

  /**
   * @param archive - if true, log migrator operation
   */
  private void endStep(boolean archive) {
    removeMessage(progressTask);
    if (archive)
      FileMigrator.monitor.end();
  }

  // ----------------------------------------------------------------------

  /**
   * Class to publish the snapshot or depot data.
   *
   */
  abstract class Publisher {

    /**
     * Target repository. Subclasses cast it to LocalRepository or RemoteRepository, matching the
     * type that execute checked.
     */
    final Repository source;

    public Publisher(Repository source) {
      this.source = source;
    }

    public abstract Snapshot publish() throws Exception;

    // ------------------------------------------------------

    protected void writeArchitectureStream(OutputStream os) throws Exception {

      beginStep(prefix + "Publishing architecture", false);

      if (context == null)
        throw new IllegalStateException("Context not set!");

      // Serialises the layering system, labelled with contextName, as the root of the architecture
      // document.
      Element arcRoot = context.getLayeringSystem(true).toXml(0, contextName);

      // Records the language pack's show-module-icon setting as an attribute, alongside the
      // layering data.
      XmlUtils.setAttribute(arcRoot,
          "show-module-icon",
          context.getLangPack(true).isShowModuleIcon());

      try {
        XmlUtils.OUTPUTTER.output(new Document(arcRoot), os);
      }
      finally {
        // The stream is closed even on failure, so the caller hands ownership of os to this
        // method.
        StreamUtil.close(os);
      }

      // Reached only on success; a thrown write leaves the step's message in place.
      endStep(false);
    }

    // ------------------------------------------------------

    protected void writeActionsStream(OutputStream os) throws Exception {

      beginStep(prefix + "Publishing actions", false);

      if (context == null)
        throw new IllegalStateException("Context not set!");

      // Serialises the restructuring system under a "restructuring" root element.
      Element actionRoot = context.getRestructuringSystem(true).toElement(
          "restructuring", false);

      try {
        XmlUtils.OUTPUTTER.output(new Document(actionRoot), os);
      }
      finally {
        // The stream is closed here as well, so the caller must not reuse os.
        StreamUtil.close(os);
      }

      endStep(false);
    }

    // ------------------------------------------------------

    /**
     * Method saves the snapshot data.
     * 
     * @param repository if saving to local, null for a remote publish
     * @param snapshot if not null, the snapshot to write to (and also archive
     *    if a local publish)
     * @param parts form parts of a remote publish; temporary files created
     *    for them are recorded in tempFiles
     */
    protected Snapshot saveSnapshotData(LocalRepository repository,
        Snapshot snapshot, List parts) throws Exception {

      // A non-null uploadedFiles means the files came from a remote publisher. Here repository and
      // snapshot must be non-null, because getSnapshotDir is called with them.
      if (PublishJob.this.uploadedFiles != null) { // Remote publish

        File snapDir = repository.getSnapshotDir(snapshot);

        for (int i = 0; i < PublishJob.this.uploadedFiles.size(); i++) {

          org.apache.commons.fileupload.FileItem fileItem = (org.apache.commons.fileupload.FileItem) PublishJob.this.uploadedFiles.get(i);

          // getName keeps only the last path component of the client-supplied name, so directories
          // are not recreated.
          File file = new File(fileItem.getName());
            
          String fname=file.getName();

          // The architecture file is not stored in the snapshot; writeArchitectureDepot stores it
          // in the depot instead.
          if (fname.startsWith(com.miretra.seaview.Depot.ARCHITECTURE_FILENAME))// skip the architecture file
            continue; 

          // The brand marker is looked for first and tempFileInfix second; the part before the
          // marker is the component name the file is saved under.
          int ix = fname.indexOf(ArchitectureReport.brandMarker);
          
          if (ix == -1)
            ix = fname.indexOf(ArchitectureReport.tempFileInfix);
          
          // ix <= 0 rejects both a missing marker and one at position 0, which would leave an
          // empty file name.
          if (ix <= 0) {
            String msg = "[WARN] File \"" + fname + "\" not saved due to substring \""
                + ArchitectureReport.tempFileInfix
                + "\" not being found. Are you using the latest publisher?";
            HeadwayLogger.warning(msg);
            throw new IllegalStateException(msg);
          }

          // Example: "summary.hsx<marker>4711" is saved as "summary.hsx".
          fname = fname.substring(0, ix);

          fileItem.write(new File (snapDir, fname));
        }
      }
      else {

        // The local branch builds everything from the settings context, so it cannot run without
        // one.
        if (context == null)
          throw new IllegalStateException("Context not set!");

        // Local publish

        beginStep(prefix + "Loading model", false);
        
        // set provider settings to extract xs number & xb hasLite flag
        
        publishConfig.configure(PublishJob.this.context);

        // The hiview element is pulled out of the summary report before the model is read, and
        // written later as summary.hsx.
        Document hiviewDocument = extractHiview(context);

        endStep(false);

        LanguagePack lpack = context.getLangPack(true);
        ProjectModel provider = context.getProvider(true);

        XbSet model = provider.getModel();

        // The lite flag comes from the model itself and replaces any value from setLiteMode.
        liteMode = model.builder.isLite();

        // Form parts are only sent on a remote publish; for a local one this list is discarded.
        parts.add(new StringPart(LITE_PARAM, "" + liteMode));

        // Required files are archived before any data is written, so a missing file aborts the
        // publish early.
        archiveRequiredFiles(provider, repository, snapshot, parts);

        beginStep(prefix + "Writing elementary data", true);

        OutputStream os = null;

        // A non-null snapshot means a local publish that writes into the repository. Otherwise the
        // output goes to a temp file registered in both parts and tempFiles.
        if (snapshot != null)
          os = snapshot.getXBaseComponent(liteMode).openOutputStream();
        else
          os = ArchitectureReport.createTempOutput(
              Snapshot.getXBaseComponentName(liteMode), parts, tempFiles);

        XBWriter writer = lpack.getXBReaderWriter().getWriter();

        // Reports progress through the current step's message, so this call must come after
        // beginStep.
        writer.write(model, os, progressTask.getProgress());

        com.miretra.util.StreamUtil.close(os);

        endStep(true);

        // now write out the offenders

        writeOffenders(lpack, snapshot, parts, writer);

        // --------------------------------------------------------------

        beginStep(prefix + "Writing builder data", true);

        // The project settings are stored as settings.hsx in the same two ways: a snapshot
        // component or a temp form part.
        if (snapshot != null)
          os = snapshot.getComponent(
              "settings.hsx").openOutputStream();
        else
          os = ArchitectureReport.createTempOutput(
              "settings.hsx", parts, tempFiles);

        // write out the new elements

        Element projectRoot = provider.getSettings().toXml(null, false);

        XmlUtils.OUTPUTTER.output(new Document(projectRoot), os);

        com.miretra.util.StreamUtil.close(os);

        endStep(true);

        // --------------------------------------------------------------

        beginStep(prefix + "Writing summary data", true);

        if (snapshot != null)
          os = snapshot.getComponent("summary.hsx").openOutputStream();
        else
          os = ArchitectureReport.createTempOutput(
              "summary.hsx", parts, tempFiles);

        // Writes the attribute-free hiview document taken from the summary report.
        XmlUtils.OUTPUTTER.output(hiviewDocument, os);

        com.miretra.util.StreamUtil.close(os);

        endStep(true);

        // --------------------------------------------------------------

        if (writeArchitecture) {

          beginStep(prefix + "Writing architecture data", true);

          // Writes the violation report; snapshot is null on a remote publish, in which case the
          // report goes to temp parts instead.
          ArchitectureReport.writeViolationReport(context, snapshot,
              parts, tempFiles, includeCollaboration);

          endStep(true);
        }

        // --------------------------------------------------------------

        // write out the lite version
        
        ModelGraph model2 = context.getHv(true);
        // The collaboration graph built here feeds every dicer slice below and supplies graphSize.
        Graph graph = model2.getGraphNode(lpack.getCollaborationSlicer(), true);

        // if we are not lite mode, write the lite version as well
        if (!liteMode && model.builder.hasLite()) {

        	// Only a full model whose builder supports lite gets this extra output. Example:
        	// liteMode false and hasLite true store both the full and the lite XB components.
        	Graph liteGraph = lpack.getLiteSlice(model2, true);
        	
          beginStep(prefix + "Writing lite version", true);

          // getXBaseComponent(true) selects the lite component name, separate from the full one
          // written earlier.
          if (snapshot != null)
            os = snapshot.getXBaseComponent(true).openOutputStream();
          else
            os = ArchitectureReport.createTempOutput(
                Snapshot.getXBaseComponentName(true), parts, tempFiles);

          XBWriter writer2 = lpack.getXBReaderWriter().getWriter();

          writer2.write(liteGraph, os, progressTask.getProgress());

          com.miretra.util.StreamUtil.close(os);

          endStep(true);

        }

        // Each dicer writes one slice file, and each reads the same collaboration graph.
        Dicer[] diceTools = lpack.getDicers();

        // write one slice per dicer

        for (int i = 0; i < diceTools.length; i++) {

          Dicer dicer = diceTools[i];

          beginStep("Writing " + dicer.getName() + " slice", true);

          // Example: a dicer named "Package" writes "package-slice.hsx".
          String fn = dicer.getName().toLowerCase() + "-slice." 
            + "hsx";

          if (snapshot != null) {
            os = snapshot.getComponent(fn).openOutputStream();
          }
          else {
            os = ArchitectureReport.createTempOutput(
                fn, parts, tempFiles);
          }

          GraphXmlSerializer serializer = new GraphXmlSerializer(dicer);

          Graph sliceGraph = dicer.slice(graph);

          serializer.write(sliceGraph, os);

          com.miretra.util.StreamUtil.close(os);

          endStep(true);
        }

        // Counts the nodes of the full collaboration graph, not of any slice.
        graphSize = graph.getNodes().size();

        parts.add(new StringPart(GRAPH_SIZE_PARAM, "" + graphSize));

      }

      // repository is null on a remote publish, so only local and uploaded-file publishes are
      // recorded.
      if (repository != null && repository instanceof LocalRepository) {

        // now record the snapshot in the repository

        repository.recordSnapshot(snapshot, liteMode, graphSize);

        // Saves the repository after the snapshot has been recorded with the final liteMode and
        // graphSize.
        repository.save();

      }

      // Returns the snapshot passed in, which is null on a remote publish.
      return snapshot;
    }

    // ------------------------------------------------------

    private void writeOffenders(LanguagePack lpack, Snapshot toSave, List parts,
        XBWriter writer) throws Exception {

      // Offenders are written only when the language pack can persist them and metrics are not
      // turned off (produce-metrics). Otherwise nothing is written and no part is added.
      if (lpack.canPersistOffenders() && !Boolean.FALSE.equals(context.getProperty(com.miretra.assemblies.seaview.ProjectSettings.PRODUCE_METRICS))) {

        // Reached only when the pack can persist offenders and PRODUCE_METRICS is not explicitly
        // false; a missing property counts as enabled.
        beginStep(prefix + "Writing xs offenders", true);

        // Offenders are computed from the model graph and the configured xs threshold metric.
        XsOffenders offenders = lpack.getOffenders(context.getHv(true), context.getXsThresholdMetric(true));

        OutputStream os = null;

        if (toSave != null) {
          os = toSave.getComponent(
              "xs-offenders.hsx").openOutputStream();
        }
        else {
          os = ArchitectureReport.createTempOutput(
              "xs-offenders.hsx", parts, tempFiles);
        }

        // Reuses the XB writer created for the elementary data, together with the current step's
        // progress.
        offenders.write(os, progressTask.getProgress(), writer);

        com.miretra.util.StreamUtil.close(os);

        endStep(true);

      }
    }

    /**
     * @param param if a remote publish list of parts if not null save local
     *          copy in tempFiles
     */
    private void archiveRequiredFiles(ProjectModel provider,
        LocalRepository repository /* may be null */, Snapshot snap /* may be null */,
        List param) throws Exception {

      // When archiveFiles is false, no required files are copied and none are checked for
      // existence.
      if (PublishJob.this.archiveFiles) {

        // Entries come in pairs: a source path, then the name of its archived copy.
        String[] requiredFiles = provider.getSettings().getRequiredFiles();

        if (requiredFiles != null) {

          // The index moves forward twice for each existing source. Example: ["/p/a.xml", "a.xml",
          // "/p/b.txt", "b.txt"] runs two iterations.
          for (int i = 0; i < requiredFiles.length; i++) {
            File src = new File(requiredFiles[i]);

            // A missing source throws PublishException, which ends the whole publish.
            if (src.exists()) {
              HeadwayLogger.info("++ archiving to snapshot: " + src);

              // For a local publish, the copy goes into the snapshot directory under the paired
              // name. For a remote one, it goes to a temp output registered as a form part with
              // that name.
              if (snap != null) {

                // get the snapshot directory
                File snapDir = repository.getSnapshotDir(snap);

                // the next entry names the archived copy
                i++;

                File dest = new File(snapDir, requiredFiles[i]);

                new FileMigrator(src, dest);
              }
              else
                // remote publish
                new FileMigrator(src, ArchitectureReport.createTempOutput(
                    requiredFiles[++i], param, tempFiles));
            }
            else
              throw new PublishException(
                  "cannot archive required file: " + requiredFiles[i]);
          }
        }
      }
    }

    // ------------------------------------------------------

    
    // prune the context summary report, so only its <hiview> element is
    // stored, without attributes
    
    private Document extractHiview(XmlSettingsElement context) {

      // The summary report must contain a hiview element; otherwise the local publish stops here.
      Element hiviewRoot = XmlUtils.findElement(context.getSummaryReport(), "hiview");

      if (hiviewRoot == null)
        throw new IllegalStateException(
            "Failed to find 'hiview' element in summary report!");

      // Detaching is needed because a JDOM element that still has a parent cannot become another
      // document's root. It also removes the element from the context's summary report.
      hiviewRoot.detach();

      // Uses the iterator's remove, so every attribute is removed without a
      // ConcurrentModificationException.
      for (Iterator it = hiviewRoot.getAttributes().iterator(); it.hasNext();) {
        it.next();
        it.remove();
      }

      return new Document(hiviewRoot);

    }

  }

  // ----------------------------------------------------------------------

  /**
   * Publishes into a local repository.
   */
  class LocalPublisher extends Publisher {

    public LocalPublisher(Repository repository) {
      super(repository);
    }

    /**
     * The snapshot is written first, and saveSnapshot may create the depot, so the architecture
     * and actions lookups below find it. Without a snapshot publish, the depot must already exist.
     */
    @Override
    public Snapshot publish() throws Exception {

      Snapshot snapshot = null;

      // Local publish

      if (isPublishSnapshot()) // publish snapshot
        snapshot = saveSnapshot((LocalRepository) source);

      if (isPublishArchitecture()) {

        Depot depot = source.findDepot(depotName);

        if (depot == null)
          throw new IllegalArgumentException(
              "Cannot publish architecture because the depot " + depotName
                  + " was not found");

        writeArchitectureDepot((LocalRepository) source, depot);
      }

      if (isPublishActions()) {

        Depot depot = source.findDepot(depotName);

        if (depot == null)
          throw new IllegalArgumentException(
              "Cannot publish actions because the depot " + depotName
                  + " was not found");

        writeActionsDepot((LocalRepository) source, depot);
      }

      return snapshot;
    }

    /**
     * Method saves the snapshot. If a snapshot with the specified
     * <code>label</code> already exists, it is reused.
     * 
     * @param repository target repository
     */
    protected Snapshot saveSnapshot(LocalRepository repository) throws Exception {

      // Unlike architecture and actions publishing, a snapshot publish creates a missing depot.
      Depot depot = repository.findDepot(depotName);

      if (depot == null)
        depot = repository.createDepot(depotName);

      // The suggested label is stored in the field, so getLabel returns it after the publish.
      if (label == null)
        label = depot.suggestLabel();

      // Defaults to the current time, stored in the field so getDate returns it after the publish.
      if (snapshotDate == null)
        snapshotDate = new Date();

      // A snapshot with the same label is reused rather than duplicated.
      Snapshot snapshot = depot.findSnapshotByLabel(label);

      Snapshot toSave = null;

      if (snapshot == null) {
        toSave = repository.createSnapshot(depot, label, snapshotDate);
      }
      else {
        // rebuildSnapshot is passed on so the repository decides how to prepare the existing
        // snapshot.
        toSave = repository.prepareSnapshot(snapshot, rebuildSnapshot);
      }

      // A fresh list receives the form parts the local write adds; they are not used afterwards.
      return this.saveSnapshotData(repository, toSave, new ArrayList());
    }

    /**
     * Write the architecture file to the depot, without creating a snapshot.
     */
    protected void writeArchitectureDepot(LocalRepository repository, Depot depot)
        throws Exception {

      // Server side: stores the uploaded architecture file in the depot directory.
      if (PublishJob.this.uploadedFiles != null) {

        // archive the architecture
        
        File rootDir = repository.getDepotDir(depot);

        // the first uploaded architecture file is written

        for (int i = 0; i < PublishJob.this.uploadedFiles.size(); i++) {

          org.apache.commons.fileupload.FileItem fileItem = (org.apache.commons.fileupload.FileItem) PublishJob.this.uploadedFiles.get(i);

          File file = new File(fileItem.getName());

          // Only the first name match is written, always under the fixed ARCHITECTURE_FILENAME; if
          // no upload matches, nothing is written.
          if (file.getName().startsWith(com.miretra.seaview.Depot.ARCHITECTURE_FILENAME)) {
            fileItem.write(new File(rootDir, com.miretra.seaview.Depot.ARCHITECTURE_FILENAME));
            break;
          }
        }

      }
      else {

        // Local side: writeArchitectureStream closes this stream when it is done.
        OutputStream os = depot.getDiagramsWriteStream();

        writeArchitectureStream(os);
      }
    }

    // ------------------------------------------------------

    /**
     * Write the actions file to the depot, without creating a snapshot.
     */
    protected void writeActionsDepot(LocalRepository repository, Depot depot)
        throws Exception {

      // Same handling as writeArchitectureDepot, for the actions file.
      if (PublishJob.this.uploadedFiles != null) {

        File rootDir = repository.getDepotDir(depot);

        // the first uploaded actions file is written

        for (int i = 0; i < PublishJob.this.uploadedFiles.size(); i++) {

          org.apache.commons.fileupload.FileItem fileItem = (org.apache.commons.fileupload.FileItem) PublishJob.this.uploadedFiles.get(i);

          File file = new File(fileItem.getName());

          // Only the first name match is written, under the fixed ACTIONS_FILENAME.
          if (file.getName().startsWith(com.miretra.seaview.Depot.ACTIONS_FILENAME)) {
            fileItem.write(new File(rootDir, com.miretra.seaview.Depot.ACTIONS_FILENAME));
            break;
          }
        }

      }
      else {
        // writeActionsStream closes this stream when it is done.
        OutputStream os = depot.getActionsWriteStream();

        writeActionsStream(os);
      }
    }

  }

  // ----------------------------------------------------------------------

  /**
   * Publishes to a remote repository over HTTP.
   *
   */
  class RemotePublisher extends Publisher {

    public RemotePublisher(Repository repository) {
      super(repository);
    }

    @Override
    public Snapshot publish() throws Exception {

      Snapshot snapshot = null;

      // The key is checked before any output is built, so a rejected key throws before temp files
      // exist; the accepted key ends up in publishKey and is used by uploadParts.
      postWithKeyPrompt((RemoteRepository) source, promptForKey);

      // The fixed fields come first; each output written below appends its own file part to this
      // list.
      ArrayList parts = buildFormParts();

      try {
        // clear before we start archiving
        PublishJob.this.tempFiles.clear();

        if (PublishJob.this.isPublishSnapshot()) {
          // Null repository and snapshot route every output into temp files added to parts.
          snapshot = saveSnapshotData(null, null, parts);
        }
        
        if (PublishJob.this.isPublishArchitecture()) {

          // The temp file is named after the depot's architecture file, which is the name the
          // receiving side matches in writeArchitectureDepot.
          OutputStream tempArchitectureFile = ArchitectureReport.createTempOutput(
              com.miretra.seaview.Depot.ARCHITECTURE_FILENAME, parts,
              PublishJob.this.tempFiles);

          writeArchitectureStream(tempArchitectureFile);
        }

        if (PublishJob.this.isPublishActions()) {

          OutputStream tempActionFile = ArchitectureReport.createTempOutput(
              com.miretra.seaview.Depot.ACTIONS_FILENAME, parts,
              PublishJob.this.tempFiles);

          writeActionsStream(tempActionFile);
        }

        // All parts go up in one POST, after every write has finished; a failed write means
        // nothing is uploaded.
        uploadParts((RemoteRepository) source, parts);
      }
      finally {

        // cleanup all the temp files
        for (Iterator itt = PublishJob.this.tempFiles.iterator(); itt.hasNext();) {
          // Temp files are deleted whether or not the upload succeeded.
          File f = (File) itt.next();
          if (f.exists())
            f.delete();
        }

        PublishJob.this.tempFiles.clear();
      }

      return snapshot;
    }

    // ------------------------------------------------------

    private ArrayList buildFormParts() {

      ArrayList parts = new ArrayList();

      // The first part marks the request as a real remote publish; postWithKeyPrompt sends the
      // same field.
      parts.add(new org.apache.commons.httpclient.methods.multipart.StringPart(
          REMOTE_PUBLISH_PARAM, SUCCESS_VALUE));

      parts.add(new org.apache.commons.httpclient.methods.multipart.StringPart(
          DEPOT_PARAM, depotName));

      // Optional: when no label is sent, the receiving side has to choose one.
      if (label != null)
        
        parts.add(new org.apache.commons.httpclient.methods.multipart.StringPart(
            LABEL_PARAM, label));

      // Sent as epoch milliseconds, for example new Date(0) becomes "0".
      if (snapshotDate != null) // must be in milliseconds
        parts.add(new org.apache.commons.httpclient.methods.multipart.StringPart(
            DATE_PARAM, "" + snapshotDate.getTime()));

      // The three flags are sent as "true" or "false" and tell the receiving side which outputs to
      // expect.
      parts.add(new org.apache.commons.httpclient.methods.multipart.StringPart(
          SNAPSHOT_PARAM, "" + isPublishSnapshot()));

      parts.add(new org.apache.commons.httpclient.methods.multipart.StringPart(
          ARCHITECTURE_PARAM, "" + isPublishArchitecture()));
      
      parts.add(new org.apache.commons.httpclient.methods.multipart.StringPart(
          ACTIONS_PARAM, "" + isPublishActions()));

      return parts;
    }

    // ------------------------------------------------------

    private void uploadParts(RemoteRepository rr, ArrayList parts)
        throws Exception {

      int responseCode = 0;

      // Built from the current publishKey, which may have been replaced at the key prompt.
      String postUrl = buildUploadUrl(rr);

      org.apache.commons.httpclient.HttpClient client = new org.apache.commons.httpclient.HttpClient();

      org.apache.commons.httpclient.methods.PostMethod method = new org.apache.commons.httpclient.methods.PostMethod(
          postUrl);

      try {
        method.getParams().setParameter(
            "http.method.retry-handler",
            new org.apache.commons.httpclient.DefaultHttpMethodRetryHandler(5,
                false));

        // MultipartRequestEntity needs an array, so the list is copied in order.
        org.apache.commons.httpclient.methods.multipart.Part[] ret = new org.apache.commons.httpclient.methods.multipart.Part[parts.size()];

        for (int i = 0; i < parts.size(); i++)
          ret[i] = (org.apache.commons.httpclient.methods.multipart.Part) parts.get(i);

        method.setRequestEntity(new org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity(
            ret, method.getParams()));

        responseCode = client.executeMethod(method);
      }
      finally {
        method.releaseConnection();

        // The remote repository is refreshed even when the POST fails; checkResponseCode below
        // then throws for any non-200 reply.
        rr.refresh();
      }

      // Check that the call was successful
      checkResponseCode(responseCode);
    }

  }

}
