package com.miretra.seaview.browser;

/**
 * The IDs of help topics.
 */
public interface HelpTopicIds {

	public void setHelpId(String helpId);

	/** Shows the help topic with the given id. */
	public default void showHelp(String helpId) {
		setHelpId(helpId);
	}

	public static final String MEMORY_MANAGEMENT = "memory-management";

	public static final String OPEN_REPO_PROJECT = "open-repo-project";

	public static final String PUBLISH_INTERACTIVE = "publish-interactive";

}
