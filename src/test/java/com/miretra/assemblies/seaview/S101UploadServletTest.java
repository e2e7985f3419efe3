/*
 * Checks that the upload servlet answers 401 to a POST that lacks the publish key, without ever
 * opening the request body. The request is a dynamic proxy that answers only the method, content
 * type, lengths and input stream. For every other method it returns null, so parameter and header
 * lookups find nothing. The response proxy records each status passed to setStatus or sendError.
 * The test then asserts exactly one recorded status and no calls for the body.
 */
package com.miretra.assemblies.seaview;

import static org.junit.Assert.*;

import com.miretra.seaview.pages.remote.RemotePublisher;
import java.io.ByteArrayInputStream;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import javax.servlet.ReadListener;
import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import org.junit.Test;

/** The servlet that receives remote publishes. */
public class S101UploadServletTest {

    @Test
    public void aCallerWithoutThePublishKeyIsRefusedBeforeTheBodyIsRead() throws Exception {
        // A valid one-field multipart form with boundary XX. Reading it would succeed, so only the
        // read log tells whether the servlet opened it.
        final byte[] body = ("--XX\r\nContent-Disposition: form-data; name=\"" + RemotePublisher.CHECK_FIELD + "\"\r\n\r\n"
            + RemotePublisher.CHECK_VALUE + "\r\n--XX--\r\n").getBytes("UTF-8");
        final List<String> read = new ArrayList<String>(), status = new ArrayList<String>();
        HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class[] {HttpServletRequest.class}, (proxy, m, args) -> {
                switch (m.getName()) {
                case "getMethod": return "POST";
                case "getContentType": return "multipart/form-data; boundary=XX";
                // Both the int and the long length are answered, since a servlet may ask for
                // either.
                case "getContentLength": return body.length;
                case "getContentLengthLong": return (long) body.length;
                case "getInputStream":
                    // The call is logged before the stream is returned, so merely opening the body
                    // counts as reading it.
                    read.add(m.getName());
                    final ByteArrayInputStream in = new ByteArrayInputStream(body);
                    return new ServletInputStream() {
                        public int read() { return in.read(); }
                        public boolean isFinished() { return in.available() == 0; }
                        public boolean isReady() { return true; }
                        public void setReadListener(ReadListener l) { }
                    };
                default: return null; // no publish key among the parameters
                }
            });
        HttpServletResponse response = (HttpServletResponse) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class[] {HttpServletResponse.class}, (proxy, m, args) -> {
                if (m.getName().equals("setStatus") || m.getName().equals("sendError"))
                    status.add(String.valueOf(args[0]));
                return null;
            });
        S101UploadServlet servlet = new S101UploadServlet();
        // A non-empty configured value that the request never supplies.
        servlet.configSetting = "secret";
        servlet.doPost(request, response);
        assertEquals("[" + HttpServletResponse.SC_UNAUTHORIZED + "]", status.toString());
        // An empty list means getInputStream was never called.
        assertEquals("body read", "[]", read.toString());
    }
}
