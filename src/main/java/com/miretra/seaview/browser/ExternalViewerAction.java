/*
 * Launches an external program to show a source file at a given line. The program path and an
 * argument template come from the "source-viewers" preferences, and the %FILE% and %LINE%
 * placeholders in each space-separated argument are replaced by the request's file path and line
 * number. An inner runner registers with the project and the source viewer manager, stores each
 * request it receives, and launches only while it is marked visible. Missing configuration opens
 * the "src_cmdline_config" command, and a request error is shown in a dialog. A failed process
 * start is logged, reported and also opens the configuration; closing the project drops the stored
 * request.
 */
package com.miretra.seaview.browser;

import com.miretra.brands.Branding;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.ProjectModel;
import com.miretra.seaview.Snapshot;
import com.miretra.util.prefs.DialogContext;
import com.miretra.util.source.SourceLocation;
import com.miretra.widgets.filechooser.PanelDialog;
import com.miretra.widgets.perspective.PerspectiveContext;

import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.swing.Action;

/**
 * The action used to view code using an external source viewer.
 */
public class ExternalViewerAction extends com.miretra.widgets.buttons.BoundAction {

    /**
     * Bundle key for the action's description, looked up in the "SourceViewerCmdHandler" bundle
     * held in messages.
     */
    public static final String SHOW_VIEWER_TEXT_KEY = "show.external.viewer.text";

    //config keys used
    public static String CMDLINE_PATH_KEY = "cmdline-path";
    public static String CMDLINE_ARGS_KEY = "cmdline-args";
    //config parameters
    public static String FILE_PLACEHOLDER = "%FILE%";
    public static String LINE_PLACEHOLDER = "%LINE%";

    private final ApplicationContext project;
    /**
     * Created in the constructor and registered there as both a project listener and a viewer
     * listener.
     */
    private final ExternalViewerRunner runner;
    final ResourceBundle messages = com.miretra.util.Resources.getBundle(getClass(),
            "SourceViewerCmdHandler");


    public ExternalViewerAction(ApplicationContext project, SourceViewListener vl) {
        super(project.getUi().getActionFactory().create("Show external viewer"));
        getAction().setDescription(messages.getString(SHOW_VIEWER_TEXT_KEY));

        this.project = project;
        // The runner is built only after project is assigned, because its constructor registers
        // itself through the outer project field.
        this.runner = new ExternalViewerRunner();
    }

    @Override
    public void execute(Action act) {
        try {
            // Marking the runner visible first lets launch act on the request already stored; with
            // no stored request the launch simply returns.
            runner.setVisible(true);
            runner.launch();
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * With false, later requests are still stored but not launched until the runner is made
     * visible again.
     */
    public void setRunnerVisible(boolean visible){
        runner.setVisible(visible);
    }

     /**
     * Shows the standard error dialog with given message.
     */
    private void showError(String message, String key){
        PanelDialog dialog = new PanelDialog(Branding.getBrand().getAppName() +
                " - External viewer",
                project.getUi().getFrame());

        dialog.showMessage(message, project.getUi().getPreferences(), key);
    }

    /**
     * Replaces every literal occurrence of key without regular expressions and returns target
     * itself when there is no match; for example "-f=%FILE%:%FILE%" with value "a.c" copies "-f=",
     * the value, ":", the value again and an empty tail, giving "-f=a.c:a.c".
     */
    public static String replaceAll(String target, String key, String value) {
        int i = target.indexOf(key);
        if (i == -1)
            return target;

        int keyLen = key.length();
        char[] chars = target.toCharArray();

        StringBuffer sb = new StringBuffer();
        int restart = 0;

        while (i != -1) {
            sb.append(chars, restart, i - restart);
            sb.append(value);
            restart = i + keyLen;

            // The search resumes after the replaced key in the original text, so a value that
            // contains the key is never searched again.
            i = target.indexOf(key, restart);
        }

        //last part
        sb.append(chars, restart, chars.length - restart);

        return sb.toString();
    }

    /**
     * Internal class used to launch the external viewer.
     */
    private class ExternalViewerRunner implements ProjectListener, SourceViewListener {
        /**
         * Holds the latest request; it is null before the first request and after the project
         * closes.
         */
        private SourceViewerManager.SourceViewRequest request = null;
        private boolean visible = false;

        public ExternalViewerRunner() {
            project.addProjectListener(this);
            project.getSourceViewerManager().addViewerListener(this);
        }

        public void setVisible(boolean visible) {
            this.visible = visible;
        }

        public boolean isVisible() {
            return this.visible;
        }

        /**
         * Storing before launching means a request that arrives while the runner is hidden is
         * kept, and a later execute shows it.
         */
        public void handleRequest(SourceViewerManager.SourceViewRequest request) {
            this.request = request;

            launch();
        }

        public void launch() {
            if (!isVisible())
                return;

            if (request == null){
               return;
            }

            DialogContext cfg = project.getUi().getPreferences().getChild("source-viewers");
            String exe = cfg.getString(CMDLINE_PATH_KEY);
            String args = cfg.getString(CMDLINE_ARGS_KEY);

            // Whitespace-only values count as missing, as does null.
            if (exe == null || exe.trim().length() == 0 ||
                    args == null || args.trim().length() == 0) {

                //show the configuration
                project.getBrowserServices().getCommands().getCommand("src_cmdline_config").execute();
                return;
            }

            // The file is fetched before the error check because getSourceFile records "No source
            // file found." when no candidate location exists; an error already set on the request
            // keeps precedence.
            SourceLocation file = request.getSourceFile();
            if (request.getError() != null) {
                showError(request.getError(), request.getActionKey());
                return;
            }

            final java.util.ArrayList arguments = new java.util.ArrayList();
            arguments.add(exe);

            StringTokenizer st = new StringTokenizer(args, " ");
            while (st.hasMoreTokens()) {
                String arg = st.nextToken();
                arg = replaceAll(arg, FILE_PLACEHOLDER, file.getPath());
                arg = replaceAll(arg, LINE_PLACEHOLDER, "" + file.getLine());
                arguments.add(arg);
            }

            //launch the viewer through a thread slot
            new com.miretra.util.slot.ThreadSlot() {
                @Override
                protected void execute() throws Exception {
                    try {
                        String[] command = new String[arguments.size()];
                        for (int i = 0; i < arguments.size(); i++)
                            command[i] = arguments.get(i).toString();

                        // With a null environment and directory the child inherits this process's
                        // environment and working directory, and the started process is not waited
                        // on.
                        Runtime.getRuntime().exec(command, null, null);
                    } catch (Exception e) {
                        HeadwayLogger.severe(" Error invoking external source viewer: " + e.getMessage());

                        showError("Invocation of external viewer failed." +
                                  " Please review configuration," +
                                  " and see log for details.", "show_source_invocation_of_external_viewer_failed");

                        //show the configuration
                        project.getBrowserServices().getCommands().getCommand("src_cmdline_config").execute();
                    }
                }
            }.run();
        }

        public void projectOpened(ProjectModel app) {
        }

        public void projectLoaded(ProjectModel app) {
        }

        public void projectCompared(ProjectModel app, Snapshot s) {
        }

        public void projectDecorated(ProjectModel app) {
        }

        public void projectUnloaded(ProjectModel app) {
        }

        public void projectUpdated(ProjectModel app) {
        }

        /**
         * Dropping the request means a later execute does nothing until a new request arrives.
         */
        public void projectClosed(ProjectModel app) {
            this.request = null;
        }

        public void projectPerspectiveChanged(com.miretra.widgets.perspective.Perspective pctx) {
        }
    }


}
