package com.miretra.seaview;

import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.layering.PatternProvider;
import com.miretra.foundation.metrics.MetricFactory;
import com.miretra.foundation.model.Metadata;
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
public interface LanguagePack extends LangPack, com.miretra.foundation.layering.PatternSource {

    String getDisplayName();

    String getSymbolicName();

    /** Folder (under the icon root) holding this language's icons. */
    String getIconFolder();

    /** The node's icon with its state overlays; flag asks for the large form. */
    javax.swing.Icon createIcon(com.miretra.foundation.model.HiNode node, boolean flag);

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

    /** Whether elements are shown as modules (set by setShowAsModule). */
    default boolean isShowAsModule() {
        // By default this is the same as isShowModuleIcon().
        return isShowModuleIcon();
    }

    Metadata getCodemapViewBuilder();

    /** A short status note shown with the language's name, or null. */
    String getStatus();

    /** Whether the view builder belongs to this language. */
    default boolean contains(Metadata viewBuilder) {
        // Compares by identity (==), not by equals.
        Metadata[] builders = getViewBuilders();
        for (int i = 0; i < builders.length; i++)
            if (builders[i] == viewBuilder)
                return true;
        return false;
    }

    /** The application title when run for this language, e.g. "App for Java". */
    default String getTitleFor(String appName) {
        return appName + " for " + getDisplayName();
    }

    /** Whether the language has an action to run when the application has started. */
    default boolean hasStartupAction() {
        // There is no startup action unless an implementation overrides this.
        return false;
    }

    /** Runs the startup action; only called when hasStartupAction() is true. */
    default void runStartupAction() {
        // Implementations that return true from hasStartupAction must override this.
        throw new IllegalStateException(getDisplayName() + " has no startup action");
    }

    /** The class loader page definitions load their collectors with. */
    default ClassLoader getLoaderContext() {
        // Defaults to the loader of the implementing class.
        return getClass().getClassLoader();
    }

    MetricFactory getMetricFactory();

    ScopeFactory getScopeFactory();
}
