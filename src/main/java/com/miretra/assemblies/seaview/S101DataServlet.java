/*
 * Streams a file from the repository directory back for GET or POST, choosing the content type
 * from the path suffix. The path is canonicalized and served only when it lies below the canonical
 * repository; an .unzip suffix names a stored file that is inflated while it is sent.
 */
package com.miretra.assemblies.seaview;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.InflaterInputStream;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import com.miretra.util.StreamUtil;

public class S101DataServlet extends SeaviewServlet {

  @Override
  public void doGet(HttpServletRequest req, HttpServletResponse resp)
      throws IOException, ServletException {
    boolean unzip = false;
    String mimeType = "application/hsx";

    String file = req.getPathInfo();

    // A missing path or a bare "/" (length 1) falls back to repository.xml.
    if (file == null || file.length() < 2) {
      file = "repository.xml";
      mimeType = "text/xml";
    } else if (file.endsWith(".xml")) {
      mimeType = "text/xml";
    } else if (file.endsWith(".unzip")) {
      unzip = true;
      mimeType = "text/xml";
      // Drops the six-character ".unzip" suffix, so "/a.hsx.unzip" reads the stored file a.hsx and
      // inflates it on the way out.
      file = file.substring(0, file.length() - 6);
    }

    File target = null;
    File root = null;
    try {
      // resolve ".." and links so that the check below sees the real location
      target = new File(repository, file).getCanonicalFile();
      root = repository == null ? null : repository.getCanonicalFile();
    } catch (Exception ex) {
      // getCanonicalFile throws IOException on a path it cannot resolve, and that request ends as
      // 400.
      resp.sendError(HttpServletResponse.SC_BAD_REQUEST);
      return;
    }

    // only serve files located inside the repository
    // (don't accept arbitrary path patterns)
    boolean ok = true;
    File parent = target.getParentFile();
    // Walks up from the target's parent, and reaching the repository root clears ok, so only files
    // below it are served. If repository is null, root is null, the loop never matches, and every
    // request gets 403.
    while (parent != null) {
      if (parent.equals(root)) {
        ok = false;
        break;
      }
      parent = parent.getParentFile();
    }
    if (ok) {
      resp.sendError(HttpServletResponse.SC_FORBIDDEN);
      return;
    }

    if (target.exists() && target.isFile()) {
      resp.setHeader("last-modified", String.valueOf(target.lastModified()));
      resp.setContentType(mimeType);

      InputStream in = new BufferedInputStream(new FileInputStream(target));
      if (unzip) {
        in = new InflaterInputStream(in);
      }

      byte[] b = new byte[128];

      try {
        int n = 0;
        while ((n = in.read(b)) != -1) {
          resp.getOutputStream().write(b, 0, n);
        }
      } finally {
        StreamUtil.closeQuietly(in);
      }
    } else {
      resp.sendError(HttpServletResponse.SC_NOT_FOUND);
    }
  }

  public void doPost(HttpServletRequest req, HttpServletResponse resp) throws IOException,
      ServletException {
    doGet(req, resp);
  }
}
