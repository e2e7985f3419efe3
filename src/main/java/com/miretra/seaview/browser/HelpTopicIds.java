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

	/** The same as showHelp. */
	public default void show(String helpId) {
		showHelp(helpId);
	}

	/** The help topics by id; a topic shows itself. */
	public default Topics getTopics() {
		return helpId -> () -> showHelp(helpId);
	}

	/** Looks up a help topic by id. */
	public interface Topics {
		Topic get(String helpId);
	}

	/** A help topic that can be shown. */
	public interface Topic {
		void show();
	}

	public static final String MEMORY_MANAGEMENT = "memory-management";

	public static final String OPEN_REPO_PROJECT = "open-repo-project";

	public static final String PUBLISH_INTERACTIVE = "publish-interactive";

}
