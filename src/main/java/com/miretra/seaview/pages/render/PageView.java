package com.miretra.seaview.pages.render;

import com.miretra.seaview.pages.PageRequest;
import com.miretra.seaview.pages.XmlSettingsElement;
import com.miretra.seaview.pages.engine.PageEngine;

import java.io.OutputStream;

import org.jdom.Document;

/** Turns the XML built for a page into the response: its content type and its bytes. */
public interface PageView {

    String getContentType();

    /** Whether this view serves requests with that extension. */
    boolean accepts(String extension);

    /**
     * Renders a page built with its settings.
     */
    void render(PageEngine engine, PageRequest request, XmlSettingsElement settings, Document page, OutputStream out) throws Exception;

    /**
     * Renders a page that has no settings; TemplateView uses this for error pages.
     */
    void render(PageEngine engine, PageRequest request, Document page, OutputStream out) throws Exception;
}
