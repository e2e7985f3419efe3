package com.miretra.seaview.pages.common;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

/** Formats used in generated pages and project files. */
public final class PageFormats {

    /** Dates as written into project and snapshot elements. */
    public static final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Not instantiable; it only holds the shared formats.
     */
    private PageFormats() {
    }
}
