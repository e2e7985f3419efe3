package com.miretra.seaview.browser;

import com.miretra.foundation.model.ModelGraph;
import com.miretra.seaview.LanguagePack;
import com.miretra.widgets.buttons.BoundAction;

import java.util.List;

import javax.swing.JPanel;

/**
 * Language-specific handlers.
 */

public interface ViewerHandlers extends LanguagePack {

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

	/**
	 * Names and icons (String[2][]) for the cluster levels, first level first, when the language
	 * supplies its own; none by default.
	 */
	public default List getClusterLevels() {
		return java.util.Collections.EMPTY_LIST;
	}


}
