package com.miretra.seaview.browser.windowlets.analysis;

/**
 * The HTML shown on the summary page before a report exists: a short page naming the current
 * project.
 */
public class WelcomeContent {

	private final Object project;

	/**
	 * @param project the current project's description, or null when no project is open
	 */
	public WelcomeContent(Object project) {
		this.project = project;
	}

	/**
	 * @throws NoContentException when no project is open
	 */
	public StringBuffer build() throws NoContentException {
		if (project == null) {
			throw new NoContentException("No project is open");
		}
		StringBuffer html = new StringBuffer();
		html.append("<html><body>");
		// The project text goes through escape, so characters such as < cannot add markup to the
		// page.
		html.append("<h2>").append(escape(String.valueOf(project))).append("</h2>");
		html.append("<p>The summary is collected once the project has been loaded.</p>");
		html.append("</body></html>");
		return html;
	}

	/**
	 * Covers <, >, & and ", so "A&B <x>" becomes "A&amp;B &lt;x&gt;".
	 */
	private static String escape(String s) {
		StringBuffer b = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
				case '<': b.append("&lt;"); break;
				case '>': b.append("&gt;"); break;
				case '&': b.append("&amp;"); break;
				case '"': b.append("&quot;"); break;
				default: b.append(c);
			}
		}
		return b.toString();
	}
}
