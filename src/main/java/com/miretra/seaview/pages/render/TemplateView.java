/*
 * Renders each request through an XSL template looked up by the page engine, writing the
 * transformed page to the output stream. Both render methods end in transform, which writes the
 * raw XML instead when no template file exists. A failed transform records its message and
 * location on the request before rethrowing.
 */
package com.miretra.seaview.pages.render;

import com.miretra.seaview.pages.PageRequest;
import com.miretra.seaview.pages.XmlSettingsElement;
import com.miretra.seaview.pages.engine.PageEngine;
import com.miretra.util.xml.XmlUtil;

import java.io.File;
import java.io.OutputStream;
import java.util.Arrays;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.jdom.Document;
import org.jdom.transform.JDOMSource;

/**
 * Renders a page through the XSL template named after the request (e.g. summary.xsl for
 * summary.html); without a template the XML itself is written.
 */
public class TemplateView implements PageView {

    private final String contentType;
    private final String[] extensions;

    public TemplateView(String contentType, String[] extensions) {
        this.contentType = contentType;
        this.extensions = extensions;
    }

    public String getContentType() {
        return contentType;
    }

    public boolean accepts(String extension) {
        // An exact, case-sensitive match against the configured list; with {"html"}, "HTML" is not
        // accepted.
        return Arrays.asList(extensions).contains(extension);
    }

    public void render(PageEngine engine, PageRequest request, XmlSettingsElement settings, Document page, OutputStream out) throws Exception {
        transform(engine.getTemplate(request.getLastToken()), request, page, out);
    }

    /** Renders an error page through the "error" template. */
    public void render(PageEngine engine, PageRequest request, Document page, OutputStream out) throws Exception {
        transform(engine.getTemplate("error"), request, page, out);
    }

    private void transform(File template, PageRequest request, Document page, OutputStream out) throws Exception {
        // A null lookup and a path that is not a regular file, such as a directory, both fall back
        // to plain XML output.
        if (template == null || !template.isFile()) {
            XmlUtil.OUTPUTTER.output(page, out);
            return;
        }
        try {
            Transformer t = TransformerFactory.newInstance().newTransformer(new StreamSource(template));
            t.transform(new JDOMSource(page), new StreamResult(out));
        } catch (javax.xml.transform.TransformerException e) {
            // The message and its location are kept on the request, and the exception is rethrown
            // so the caller still sees the failure.
            request.setXslError(e.getMessageAndLocation());
            throw e;
        }
        // Reached only after a successful transform; the raw XML path returns before this flush.
        out.flush();
    }
}
