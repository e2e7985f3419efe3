package com.miretra.seaview.browser;

import com.miretra.seaview.metrics.config.XSConfigStore;
import com.miretra.widgets.busy.JobManager;
import com.miretra.widgets.frames.Perspectives;
import com.miretra.widgets.frames.TabComponent;

/**
 * Gives access to the browser's settings, actions, perspectives, job manager and metrics
 * configuration.
 */
public interface BrowserContext {

    public ViewerHandlers getSettings();

    public HelpTopicIds getSettingsFactory();

    public ActionProvider getActions();

    public Perspectives getPerspectives();

    public TabComponent getPerspective(String globalKey);

    public void setPerspective(TabComponent c);

    public JobManager getJobManager();

    public XSConfigStore getMetricsConfig();

    public Class getRuntimeClass();

    /** The language pack of the product; the same as getSettings, under the names the views use. */
    public default ViewerHandlers getLanguagePack() {
        return getSettings();
    }

    /** The language pack, which gives the navigation hierarchies by name. */
    public default ViewerHandlers getHierarchyFactory() {
        return getSettings();
    }

    public default ViewerHandlers getProduct() {
        return getSettings();
    }

    /** The language handlers, as the views ask them which view builders they analyse or edit. */
    public default ViewerHandlers getViewSettings() {
        return getSettings();
    }

    /** The same as getJobManager. */
    public default JobManager getJobRunner() {
        return getJobManager();
    }

    /** The language handlers, as the views ask them for node icons. */
    public default ViewerHandlers getIconFactory() {
        return getSettings();
    }

    /** The language handlers, as the environment scripts run in. */
    public default ViewerHandlers getEnvironment() {
        return getSettings();
    }

    /** Writes exports: an exporter's output goes to its target file. */
    public interface ExportService {
        void export(com.miretra.widgets.clipboard.Exporter exporter) throws Exception;
    }

    public default ExportService getExportService() {
        return com.miretra.widgets.clipboard.Exporter::exportToTarget;
    }

    public default ViewerHandlers getLanguageHandlers() {
        return getSettings();
    }

    /** Shows the perspective; the same as setPerspective. */
    public default void showPerspective(TabComponent c) {
        setPerspective(c);
    }

    public default ViewerHandlers getFlavor() {
        return getSettings();
    }

    public default ViewerHandlers getLanguage() {
        return getSettings();
    }

    public default ViewerHandlers getProfile() {
        return getSettings();
    }

    public default ViewerHandlers getModelConfig() {
        return getSettings();
    }

    public default ViewerHandlers getHandlers() {
        return getSettings();
    }

    public default ViewerHandlers getDiagrams() {
        return getSettings();
    }

    public default ViewerHandlers getFactories() {
        return getSettings();
    }

    public default ViewerHandlers getFeatures() {
        return getSettings();
    }

    public default ViewerHandlers getModelProvider() {
        return getSettings();
    }

    /** The job manager, which also tracks busy state. */
    public default com.miretra.widgets.busy.BusyManager getBusyManager() {
        return getJobManager();
    }

    public default XSConfigStore getMetricsConfiguration() {
        return getMetricsConfig();
    }

    public default HelpTopicIds getHelpSystem() {
        return getSettingsFactory();
    }

}
