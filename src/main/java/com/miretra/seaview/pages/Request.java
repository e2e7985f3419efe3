package com.miretra.seaview.pages;

/** The request a page is built for: its path tokens and parameters. */
public interface Request {

    String getParameter(String name);

    /** The last path segment without its extension. */
    String getLastToken();

    /**
     * Extension of the last segment, e.g. "csv" for "offenders.csv".
     */
    String getExtension();
}
