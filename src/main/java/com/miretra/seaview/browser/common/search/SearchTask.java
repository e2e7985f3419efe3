/*
 * Scans every node of the main view's hierarchy on the calling thread, matching each visible
 * node's path name against a regular expression built from the user's wildcard text. For each node
 * it posts the progress runnable to the event queue, and it stops once the thread is interrupted.
 * Matches accumulate in a list the caller reads through getResults. When run ends, however it
 * ends, listeners receive a finished event followed by a result event.
 */
package com.miretra.seaview.browser.common.search;

import com.miretra.foundation.model.HiNode;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.browser.ApplicationContext;

import java.awt.EventQueue;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class SearchTask implements Runnable {

    public static String SEARCH_FINISHED_EVENT = "SEARCH_FINISHED";
    public static String SEARCH_RESULT_EVENT = "SEARCH_RESULT";
    private List results = new ArrayList();
    private String errorMessage = "";
    private List sourceItems;
    /**
     * True when the query ends with "*"; any match is then accepted, not only one that reaches the
     * end of the name.
     */
    private boolean prefixSearch = false;
    private String regex;
    private boolean caseSensitive = false;
    private Runnable progressListener;
    private PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);

    public SearchTask(ApplicationContext model, String searchText, boolean caseSensitive, Runnable progressListener) {
        prefixSearch = searchText.endsWith("*");
        this.caseSensitive = caseSensitive;
        // Escapes dots and prefixes "*" before turning every "*" into ".*"; e.g. "Foo*" becomes
        // ".*Foo.*" and "a.b" becomes ".*a\\.b".
        regex = searchText.replace(".", "\\.");
        regex = "*" + regex;
        regex = regex.replace("*", ".*");
        sourceItems = (List) model.getMainView().getHiView().getAllNodes();
        this.progressListener = progressListener;
    }

    public PropertyChangeSupport getChangeSupport() {
        return changeSupport;
    }

    public List getResults() {
        return results;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void run() {
        try {
            // The pattern is lowercased here and the node names below, so matching ignores case.
            if (!caseSensitive) {
                regex = regex.toLowerCase();
            }
            Pattern pattern = Pattern.compile(regex);
            synchronized (results) {
                for (HiNode item : (List<HiNode>)sourceItems) {

                    // Posted before the interrupt check, so each node visited yields one progress
                    // step.
                    EventQueue.invokeLater(progressListener);
                    if (Thread.currentThread().isInterrupted()) {
                        break;
                    }
                    // Nodes that are not fully visible are skipped, yet they still count for
                    // progress.
                    if (!item.isFullyVisible()) continue;
                    StringBuilder nodeName = null;
                    if (caseSensitive) nodeName = new StringBuilder(item.getPathName(false));
                    else nodeName = new StringBuilder(item.getPathName(false).toLowerCase());

                    Matcher matcher = pattern.matcher(nodeName);

                    if (matcher.find()) {
                        if (!prefixSearch) {
                            // The leading ".*" makes every match start at 0, so requiring its
                            // length to equal the name's keeps only names ending with the pattern:
                            // for ".*a\\.b", "x.a.b" is kept and "a.bc" (match length 3 of 4) is
                            // not.
                            if (nodeName.length() == matcher.group().length()) results.add(item);
                        } else {
                            results.add(item);
                        }
                    }
                }
            }
        } catch (PatternSyntaxException patternException) {
            // Bad expression syntax reaches the dialog through errorMessage, and the results stay
            // empty.
            HeadwayLogger.info("Invalid Pattern Search");
            errorMessage = "Invalid pattern search.";
        } catch (IllegalStateException ex) {
            // This case is logged without setting an error message.
            HeadwayLogger.logStackTrace(ex);
        } catch (Exception ex) {
            HeadwayLogger.info("Error in getting HiView\n" + ex.getLocalizedMessage());
            errorMessage = "Unknow error occured.";
        } finally {
            // Fired from finally, so the dialog re-enables its controls after success, interrupt
            // or failure; the result event's old value is null, so it always reaches listeners.
            changeSupport.firePropertyChange(SEARCH_FINISHED_EVENT, false, true);
            changeSupport.firePropertyChange(SEARCH_RESULT_EVENT, null, results);
        }
    }
}
