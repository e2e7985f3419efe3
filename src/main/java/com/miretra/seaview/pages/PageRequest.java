/*
 * Splits a relative request path into its path, last token and extension when constructed.
 * Parameters come from a query string (bind) or a servlet request (setHttpRequest) and go into one
 * insertion-ordered map, where a later value for a name replaces an earlier one. The request also
 * carries the message of a failed stylesheet transform.
 */
package com.miretra.seaview.pages;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * A page request given as a relative path, e.g. "/projects/summary.html?project=x": its path, last
 * token ("summary"), extension ("html") and parameters.
 */
public class PageRequest implements Request {

    private final String path;
    private final String lastToken;
    private final String extension;
    private final Map parameters = new LinkedHashMap();
    private String xslError;

    public PageRequest(String request) {
        // A null request counts as "/", which gives last token "" and extension "".
        String p = request == null ? "/" : request;
        int q = p.indexOf('?');
        if (q >= 0)
            p = p.substring(0, q);
        this.path = p;
        // For "/a/summary.html", last is "summary.html"; the final dot splits "x.tar.gz" into
        // "x.tar" and "gz"; a name without a dot has extension "".
        String last = p.substring(p.lastIndexOf('/') + 1);
        int dot = last.lastIndexOf('.');
        this.lastToken = dot >= 0 ? last.substring(0, dot) : last;
        this.extension = dot >= 0 ? last.substring(dot + 1) : "";
    }

    /** Takes the parameters from the query part of a request string. */
    public void bind(String request) {
        int q = request == null ? -1 : request.indexOf('?');
        if (q < 0)
            return;
        // For "?a=1&b&&c=x%20y&k=p=q", this gives a="1", b="", c="x y" and k="p=q"; the empty pair
        // is skipped.
        String[] pairs = request.substring(q + 1).split("&");
        for (int i = 0; i < pairs.length; i++) {
            int eq = pairs[i].indexOf('=');
            if (eq > 0)
                parameters.put(decode(pairs[i].substring(0, eq)), decode(pairs[i].substring(eq + 1)));
            else if (pairs[i].length() > 0)
                parameters.put(decode(pairs[i]), "");
        }
    }

    private static String decode(String s) {
        try {
            // Every Java platform supports UTF-8, so the raw-string fallback is not reached in
            // practice.
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }

    /** Takes the parameters of a servlet request. */
    public void setHttpRequest(HttpServletRequest request) {
        for (Enumeration e = request.getParameterNames(); e.hasMoreElements();) {
            String name = (String) e.nextElement();
            // getParameter gives the first value of a multi-valued name.
            parameters.put(name, request.getParameter(name));
        }
    }

    public String getParameter(String name) {
        // Gives null for an absent name and "" for a name bound without a value.
        return (String) parameters.get(name);
    }

    public String getLastToken() {
        return lastToken;
    }

    public String getExtension() {
        return extension;
    }

    public String getPath() {
        return path;
    }

    /** The message of a failed stylesheet transform, or null. */
    public String getXslError() {
        return xslError;
    }

    public void setXslError(String xslError) {
        this.xslError = xslError;
    }

    @Override
    public String toString() {
        return path;
    }
}
