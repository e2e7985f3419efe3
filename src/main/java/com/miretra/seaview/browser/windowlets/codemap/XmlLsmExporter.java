/*
 * Writes the current layered system model as an XML document, passing 0 and the current model's
 * display name to the model's toXml.
 */
package com.miretra.seaview.browser.windowlets.codemap;

import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.browser.ApplicationContext;
import com.miretra.util.xml.XmlOutput;
import com.miretra.widgets.clipboard.Exporter;

import java.io.OutputStream;

import org.jdom.Document;
import org.jdom.Element;

/**
 * This class is used to export the current layered system model to XML.
 */

public class XmlLsmExporter extends Exporter {

  private ApplicationContext browser;

  public XmlLsmExporter(ApplicationContext browser) {
    this.browser = browser;
  }

  public String getDescription() {
    return "XML ";
  }

  @Override
  public String getExtension() {
    return "xml";
  }

  @Override
  public void export(OutputStream out) throws Exception {

    try {
      Element topNode = browser.getLsm().getModel().toXml(
          0,
          browser.getCurrentModel().getDisplayName());
      XmlOutput.OUTPUTTER.output(new Document(topNode), out);
    }
    catch (Exception e) {
      // Failures are logged and swallowed, so callers of export see no exception, and the stream
      // may be left partly written.
      HeadwayLogger.logStackTrace(e);
    } 

  }

}
