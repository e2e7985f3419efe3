package com.miretra.widgets.perspective;

import com.miretra.seaview.browser.Browser;

/**
 * One way of looking at the project (composition, architecture, code map...): a layout of views
 * run by a browser controller.
 */
public interface Perspective {

    /**
     * The browser controller that runs this perspective's views.
     */
    Browser getController();
}
