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

}
