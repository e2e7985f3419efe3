package com.miretra.seaview;

import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.layering.PatternProvider;
import com.miretra.foundation.metrics.MetricFactory;
import com.miretra.foundation.model.ModelGraph;
import com.miretra.foundation.model.ScopeFactory;
import com.miretra.foundation.visit.ThresholdMetric;
import com.miretra.foundation.xbase.Dicer;
import com.miretra.foundation.xbase.XBReaderWriter;
import com.miretra.util.rules.PatternRuleFactory;

/**
 * Everything the application needs from one programming language: its name, views, dicers,
 * readers and writers, pattern rules, icons and project factory.
 */
public interface LanguagePack extends LangPack {

    String getDisplayName();

    String getSymbolicName();

    /** Folder (under the icon root) holding this language's icons. */
    String getIconFolder();

    Dicer[] getDicers();

    Graph getLiteSlice(ModelGraph graph, boolean create) throws Exception;

    XBReaderWriter getXBReaderWriter();

    PatternRuleFactory getExcludesFactory();

    PatternRuleFactory getTransformationsFactory();

    PatternProvider getPatternProvider();

    ProjectFactory getProjectFactory();

    String flattenToEntityActionName();

    String flattenToLeafFolderActionName();

    boolean canPersistOffenders();

    XsOffenders getOffenders(ModelGraph graph, ThresholdMetric metric) throws Exception;

    /** Whether containers are shown as modules. */
    boolean isModular();

    boolean isModuleView();

    boolean isShowModuleIcon();

    /** Shows containers as modules (or not). */
    void setShowAsModule(boolean showAsModule);

    MetricFactory getMetricFactory();

    ScopeFactory getScopeFactory();
}
