/*
 * Writes restructuring actions as XML; the scope given at construction decides which actions are
 * included.
 */
package com.miretra.seaview.browser.windowlets.codemap;

import com.miretra.foundation.restructuring.codemap.RestructuringSystem;
import com.miretra.util.xml.XmlOutput;
import com.miretra.widgets.clipboard.Exporter;

import java.io.OutputStream;
import java.util.Date;

import org.jdom.Element;

/**
 * This class is used to export actions from the different restructuring layers
 * to XML.
 */

public class RestructuringXmlExporter extends Exporter {

  private com.miretra.seaview.browser.ApplicationContext browser;
  private ExportScope scope;
  
  enum ExportScope {
    ACTIVE("Active"),
    TODO("Shared"),
    ALL("All");
    
    private String label;
    
    public static ExportScope[] getAllScopes() {
      return values().clone();
    }
    
    ExportScope(String label)
    {
      this.label = label;
    }
    
    public String getLabel() {
      return label;
    }
  }

  public RestructuringXmlExporter(com.miretra.seaview.browser.ApplicationContext browser, ExportScope scope) {
    this.browser = browser;
    this.scope = scope;
  }
  
  /**
   * For example, ACTIVE gives "Active actions as XML".
   */
  public String getDescription() {
    return scope.getLabel() + " actions as XML";
  }

  @Override
  public String getExtension() {
    return "xml";
  }

  @Override
  public void export(OutputStream out)
      throws Exception {

    RestructuringSystem rs = browser.getRestructuring();

    try {
      Element e = null;
      switch (scope) {
        case ACTIVE:
          if (rs.hasActiveActions()) {
            e =
              new Element("restructuring");
            e.addContent(rs.getActiveActions().toXml(false));
          }
          break;
        case TODO:
          if (rs.hasSharedActions()) {
            e =
              new Element("restructuring");
            e.addContent(rs.getSharedActions().toXml(false));
          }
          break;
        case ALL:
          // ALL takes the system's whole XML tree under a restructuring root.
          e = rs.toXml("restructuring", false);
          break;
        default:
          //can't happen
          break;
      }
      
      // When e is null nothing is written, and the stream is left untouched.
      if (e != null) {
        // Stamps the root with the export time in Date.toString form.
        e.setAttribute("generated-at", new Date().toString());
        XmlOutput.OUTPUTTER.output(e, out);
      }

    }
    catch (Exception e) {
      // Any failure, including one from the outputter, is rethrown wrapped in an
      // IllegalArgumentException.
      throw new IllegalArgumentException(e);
    }
  }
}
