package com.miretra.seaview.browser;

import com.miretra.foundation.model.ModelGraph;
import com.miretra.seaview.LanguagePack;
import com.miretra.widgets.buttons.BoundAction;

import java.util.List;

import javax.swing.JPanel;

/**
 * Language-specific handlers.
 */

public interface ViewerHandlers extends LanguagePack, com.miretra.foundation.layering.Layering, com.miretra.widgets.view.ViewSettings {

	public void attachProject(ApplicationContext project);

	public BoundAction getHandler(String key);

	public boolean isSourceViewerEnabled();

	public void reset();

	public void setSourcePaths(SourceViewerManager.SourceViewRequest request) throws Exception;

	public String getViewSourceIconPath();

	/**
	 * ProjectPersistence.createSaveDialog reads entries 0 and 1 of this array as an extension and
	 * a filter label. A non-null result therefore needs at least two elements.
	 */
	public String[] getPopupStrings();

	public JPanel getOptionsPanel();

	public String getCustomisedEmptyGraphMessage();

	public String[] getAddFolderStrings();

	public String[] getAddEntityStrings();

	public String[][] getCompositionBreakoutStrings();

	public String getTransformationsLabel();

	public List getMenuItems();

	public void reportError(Throwable throwable);

	public List getToolbarItems();

	public boolean generateViolationData(ModelGraph analysisSet, List patterns, String sourceRoot, String archRoot, String svID, String includeSemanticInfo, String includeCompositionInfo, String enabledPreprocessors, String configPath);

	public String getSourceLabel();

	public String getNativeIcon();

	/** Shows (or not) the module icon on containers. */
	public void setShowModuleIcon(boolean show);

	/** Ids of the one-time messages already shown for the current project. */
	public java.util.Set getShownMessages();

	/** Attaches the handlers to the browser that listens to them; the same as attachProject. */
	public default void addListener(ApplicationContext project) {
		attachProject(project);
	}

	/** Whether metrics and architecture checks run on views of the builder (its preferred view). */
	public default boolean isAnalyzable(com.miretra.foundation.model.Metadata viewBuilder) {
		return viewBuilder == getPreferredViewBuilder();
	}

	/** Whether the structure map of views of the builder can be edited (its codemap view). */
	public default boolean isEditable(com.miretra.foundation.model.Metadata viewBuilder) {
		return viewBuilder == getCodemapViewBuilder();
	}

	/** Records the view builder of the graph the views now show. */
	public void setMetadata(com.miretra.foundation.model.Metadata viewBuilder);

	/** The view builder with the name (case ignored); fails if there is none. */
	public com.miretra.foundation.model.Metadata getViewBuilderNamed(String name);

	/** The hierarchy (view builder) of the name; the same as getViewBuilderNamed. */
	public default com.miretra.foundation.model.Metadata getHierarchy(String name) {
		return getViewBuilderNamed(name);
	}

	/** The icon shown for the node. */
	public javax.swing.Icon getIcon(com.miretra.foundation.model.HiNode node);

	/** The path of the icon of a logical module. */
	public String getModuleIconPath();

	/** The same as getModuleIconPath. */
	public default String getLogicalIcon() {
		return getModuleIconPath();
	}

	/** Shows all containers as logical modules (or as implementations); the same as setShowAsModule. */
	public default void setShowLogical(boolean logical) {
		setShowAsModule(logical);
	}

	/** Whether containers show the module icon; the same as isShowModuleIcon. */
	public default boolean isShowIcons() {
		return isShowModuleIcon();
	}

	public default void setShowIcons(boolean show) {
		setShowModuleIcon(show);
	}

	public default void setModuleIcons(boolean show) {
		setShowModuleIcon(show);
	}

	/**
	 * Names and icons (String[2][]) for the cluster levels, first level first, when the language
	 * supplies its own; none by default.
	 */
	public default String formatAppName(String appName, String version) {
		return getTitleFor(appName) + " " + version;
	}

	/** The folder of the language's own images, under the application's images. */
	public default String getImagesFolder() {
		return getIconFolder();
	}

	/** Whether one of the language's hierarchies (view builders) is the given one. */
	public default boolean supports(com.miretra.foundation.model.Metadata viewBuilder) {
		return contains(viewBuilder);
	}

	public default boolean usesModuleIcons() {
		return isShowModuleIcon();
	}

	/** The folder of the language's icons. */
	public default String getIconPath() {
		return getIconFolder();
	}

	/** The metrics the language measures. */
	public default com.miretra.foundation.metrics.MetricFactory getMetrics() {
		return getMetricFactory();
	}

	public default List getClusterLevels() {
		return java.util.Collections.EMPTY_LIST;
	}


}
