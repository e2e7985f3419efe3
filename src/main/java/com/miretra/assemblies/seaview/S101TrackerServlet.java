/*
 * Serves generated pages for the tracker web application. init finds the pages directory below
 * WEB-INF and builds a page factory over it with the language pack inherited from SeaviewServlet;
 * doGet asks that factory for the page, settings and view matching the request path, wraps request
 * details and the settings in a "page" XML document and renders it. Any failure is rendered
 * instead as a nested "error" document, and the output stream is closed in every case.
 */
package com.miretra.assemblies.seaview;

import com.miretra.brands.Branding;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.LocalRepository;
import com.miretra.seaview.pages.XmlSettingsElement;
import com.miretra.util.ClassUtil;
import com.miretra.util.path.DirectoryLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.net.MalformedURLException;
import java.net.URL;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.jdom.Document;
import org.jdom.Element;

public class S101TrackerServlet extends SeaviewServlet {

  /** The class responsible for generating the 'pages' which the user communicates with */
  private com.miretra.seaview.pages.render.PageFactory pageFactory;  
  /**
   * Fallback view used by renderError when the factory has no view for the failed request.
   */
  private final com.miretra.seaview.pages.render.PageView defaultView = new com.miretra.seaview.pages.render.TemplateView(
      "text/html"
      , new String[]{"html"});
  
  /**
   * Locates the page definitions below 'WEB-INF' and sets up the page factory.
   */
  @Override
  public void init(ServletConfig config) throws ServletException {

    super.init(config);
  	
    /**
     * Retrieve location of webapp 'WEB-INF' dir. If provided by config use that, else infer
     */
    String webinfConfig = getServletContext().getInitParameter("webinf-path");
    String webinfPath;
    // Without the webinf-path init parameter the path comes from getRealPath, which yields null
    // when the container cannot map WEB-INF to a directory, as with a packed war; that null leads
    // to the exception below.
    if (webinfConfig==null)
      webinfPath = getServletContext().getRealPath("WEB-INF");
    else {
      webinfPath = webinfConfig;
      HeadwayLogger.info("[Info] Using hard-wired path to web-inf:  " + webinfConfig);
    }
    
    /**
     * Retrieve the 'page' directory where the XML that defines pages is located
     */
    File pageDir = null;
    if (webinfPath!=null) {
      File webinfDir = new File(webinfPath);
      if (webinfDir.exists() && webinfDir.isDirectory()) {
        pageDir = new File(webinfDir, "pages");
      }
    }
    // A missing WEB-INF, a missing pages directory or a pages entry that is not a directory all
    // end here with the same message.
    if (pageDir==null || !pageDir.isDirectory() || !pageDir.exists()) {
      throw new ServletException(Branding.getBrand().getAppName() + 
          " Tracker Servlet not correctly installed (please note that the war file MUST be unpacked for the servlet to function correctly)");
    }
    
    /**
     * Instantiate the pageFactory which is used by server to generate pages
     */
    try {
      // Failures building the loader or factory are wrapped so the servlet fails to initialize
      // with the cause attached.
      DirectoryLoader pageLoader = new DirectoryLoader(pageDir, languagePack.getLoaderContext());
      this.pageFactory = new com.miretra.seaview.pages.render.PageFactory(languagePack, pageLoader);
    } catch (Exception e) {
      throw new ServletException(Branding.getBrand().getAppName() + 
          " Tracker Servlet not correctly installed . See root cause section in stack trace below for more details", e);
    }
    
  }
     
  /**
   * Handles generation of requested pages
   */
  public void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
    
    com.miretra.seaview.pages.PageRequest pageRequest = new com.miretra.seaview.pages.PageRequest(request.getPathInfo());
    pageRequest.setHttpRequest(request);
    
    try {
      
      try {
        com.miretra.util.xml.XmlPage page = pageFactory.createPage(pageRequest);   
        XmlSettingsElement settings = pageFactory.createSettings(pageRequest);
        // Each request gets a fresh LocalRepository over the inherited repository.
        settings.setRepository(new LocalRepository(pageFactory.getLanguagePack(), repository));
        page.setSettings(settings);

        Element e = new Element("page");
        com.miretra.util.xml.XmlHelper.addChild(e, "context-path", request.getContextPath());
        com.miretra.util.xml.XmlHelper.addChild(e, "servlet-path", request.getServletPath());
        com.miretra.util.xml.XmlHelper.addChild(e, "request-path", pageRequest.toString());
        com.miretra.util.xml.XmlHelper.addChild(e, "last-token", pageRequest.getLastToken());
        com.miretra.util.xml.XmlHelper.addChild(e, "request-ext", pageRequest.getExtension());    
        com.miretra.util.xml.XmlHelper.addChild(e, "query-string", request.getQueryString());
        com.miretra.util.xml.XmlHelper.addChild(e, "version", SeaviewDefaults.version.getValue());
        
        /**
         * Add in variables that reflect the caption and scope of the first dicer
         */
        com.miretra.foundation.xbase.Dicer dicer1 = languagePack.getDicers()[0];
        // Only the first dicer of the language pack is exposed; an empty dicer array throws here
        // and the request is answered with the error page.
        com.miretra.util.xml.XmlHelper.addChild(e, "dicer-caption"        , dicer1.getCaption());
        com.miretra.util.xml.XmlHelper.addChild(e, "dicer-scope"        , dicer1.getScope());    	      
        
        try {
          URL u = new URL(request.getRequestURL().toString());
          // Keeps only protocol, host and port of the request URL, dropping path and query; a
          // malformed URL just leaves out the server-home element.
          URL p = new URL(u.getProtocol(), u.getHost(), u.getPort(), "");
          com.miretra.util.xml.XmlHelper.addChild(e, "server-home", p);
        } catch (MalformedURLException me) {};
        
        e.getChildren().add(settings.toElement());

        com.miretra.seaview.pages.render.PageView view = pageFactory.getView(pageRequest);
        response.setContentType(view.getContentType());
        view.render(pageFactory, pageRequest, settings, new Document(e), response.getOutputStream());
      } catch (Throwable t) {
        // Anything thrown, errors included, is logged and rendered as an error page; if that
        // render fails too, the response is left as it is.
        HeadwayLogger.warning(Branding.getBrand().getAbbrevName() + "TrackerServlet.doGet(..) - Warn: "+t.getMessage());
        try {
          renderError(pageRequest, response, t);
        } catch (Throwable t2) {
        	// do nothing
        }
      }
      
    } finally {
      // Closing in finally ends the response even after a failed error render; a failure to close
      // is ignored.
      try {response.getOutputStream().close();} catch (Exception e) {}
    }
    
  }
    
  protected void renderError(com.miretra.seaview.pages.PageRequest request, HttpServletResponse response, Throwable t) throws Exception {
    
    Element e = buildErrorElement(t, true);
    
    com.miretra.util.xml.XmlHelper.addChild(e, "xsl-error", request.getXslError());
    
    com.miretra.seaview.pages.render.PageView view = pageFactory.getView(request);
    // The error keeps the view chosen for the request when the factory has one, and only otherwise
    // falls back to the HTML template.
    if (view==null)
      view = defaultView;
    
    response.setContentType(view.getContentType());
    // Unlike doGet, this render passes no settings, and the document holds only the error tree and
    // the XSL error.
    view.render(pageFactory, request, new Document(e), response.getOutputStream());
    
  }
  
  private Element buildErrorElement(Throwable t, boolean root) {
    
    Element e = new Element("error");
    
    com.miretra.util.xml.XmlHelper.addChild(e, "classname", t.getClass());
    com.miretra.util.xml.XmlHelper.addChild(e, "class", ClassUtil.getClassName(t));
    com.miretra.util.xml.XmlHelper.addChild(e, "string", t.toString());
    com.miretra.util.xml.XmlHelper.addChild(e, "message", t.getMessage());
        
    ByteArrayOutputStream os = new ByteArrayOutputStream();
    t.printStackTrace(new PrintStream(os));
    e.setText(os.toString());
    
    // The cause chain becomes nested error elements, each with its own class, message and stack
    // trace text.
    if (t.getCause()!=null)
      e.getChildren().add(buildErrorElement(t.getCause(), false));
    
    return e;
    
  }
  
}
