package com.miretra.seaview.browser;

/**
 * The browser as its windowlets see it: its host context and the registries they join.
 */
public interface BrowserView {

    ApplicationContext getHost();

    void addGraphListener(HiGraphListener listener);

    void addWindowlet(Windowlet windowlet);

    void addViewListener(ViewListener listener);
}
