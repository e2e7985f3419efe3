package com.miretra.seaview.pages.builds;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

/** The builds page: lists the builds (snapshots) of a project with their dates. */
public class BuildsPage {

    /** How build dates are shown and entered. */
    public static final DateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm");
}
