/*
 * Loads the metrics configuration XML: each elementary-metric's bounds children become XSBounds,
 * and each xs-configuration becomes a ConfigItem. A missing required section or attribute aborts
 * construction with a RuntimeException, while a single configuration that fails to load is logged
 * and skipped. The loaded root is kept so writeTo can clone it and replace only the configuration
 * list, writing every other section back as read. save needs a target file from setFile first.
 */
package com.miretra.seaview.metrics.config;

import com.miretra.foundation.model.Attributed;
import com.miretra.foundation.model.Scope;
import com.miretra.foundation.structure.ScopeRegistry;
import com.miretra.foundation.visit.BrowserWindow;
import com.miretra.logging.HeadwayLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom.DataConversionException;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

public class XSConfigStore {

  final BrowserWindow metrics;

  final ScopeRegistry scales;

  private final Element root;

  private final List bounds, configurations;

  private File file;

  public static XSConfigStore load(

      BrowserWindow metrics,
      ScopeRegistry scales,
      File file) throws Exception {
    // do not resolve external entities or DTDs
    SAXBuilder builder = new SAXBuilder();
    builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
    builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
    Document doc = builder.build(file);
    return new XSConfigStore(metrics, scales, doc.getRootElement());
  }

  public XSConfigStore(

      BrowserWindow metrics,
      ScopeRegistry scales,
      Element root) throws Exception {

    this.metrics = metrics;
    this.scales = scales;
    this.root = root;
    this.bounds = new ArrayList();
    this.configurations = new ArrayList();
    // There is no target file until setFile is called; save throws IllegalArgumentException before
    // then.
    this.file = null;

    try {

      //register elementary metrics
      loadElementaryMetrics(
          com.miretra.util.xml.XmlUtil.requireChild(root, "elementary-metrics"));

      // register configurations
      List list = com.miretra.util.xml.XmlUtil.requireChild(root,
          "xs-configurations").getChildren("xs-configuration");

      Iterator it = list.iterator();
      while (it.hasNext()) {
        // Each configuration has its own try, so one bad entry does not stop the rest.
        try {
          ConfigItem mc = new ConfigItem(this);
          mc.loadFrom((Element) it.next());
          configurations.add(mc);
        } catch (Exception ex) {
          HeadwayLogger.info("Error loading an XSConfiguration. Skipping. " +
              "Stacktrace follows");
          HeadwayLogger.logStackTrace(ex);
        }
      }

    } catch (Exception ex) {
      HeadwayLogger.logStackTrace(ex);
      // Any failure in the required sections, including a non-integer bound, ends up here.
      throw new RuntimeException("Error reading metrics configuration data!", ex);
    }

  }

  private void loadElementaryMetrics(Element root) throws DataConversionException {

    Iterator metricIt = root.getChildren("elementary-metric").iterator();
    while (metricIt.hasNext()) {
      Element metricElement = (Element) metricIt.next();

      //retrieve metric
      String name = com.miretra.util.xml.XmlUtil.requireAttribute(metricElement, "name").getValue();
      Attributed metric = metrics.getMetric(name);

      //register bounds
      Iterator boundsIt = metricElement.getChildren("bounds").iterator();
      while (boundsIt.hasNext()) {

        Element boundsElement = (Element) boundsIt.next();
        String scopeId = com.miretra.util.xml.XmlUtil.requireAttribute(boundsElement, "scope").getValue();
        // getIntValue throws DataConversionException for text that is not an integer.
        int lower = com.miretra.util.xml.XmlUtil.requireAttribute(boundsElement, "lower").getIntValue();
        int upper = com.miretra.util.xml.XmlUtil.requireAttribute(boundsElement, "upper").getIntValue();
        int defa = com.miretra.util.xml.XmlUtil.requireAttribute(boundsElement, "default").getIntValue();

        //retrieve scope
        Scope scope = scales.find(scopeId);

        //register element
        bounds.add(new XSBounds(metric, scope, lower, upper, defa));
      }
    }
  }

  public int getBoundsCount() {
    return bounds.size();
  }

  public XSBounds getBounds(int i) {
    return (XSBounds) bounds.get(i);
  }

  public int getConfigurationCount() {
    return configurations.size();
  }

  public ConfigItem getConfiguration(int i) {
    return (ConfigItem) configurations.get(i);
  }

  /**
   * There is no check for an existing name; findConfiguration would then return the earlier entry.
   */
  public void addConfiguration(ConfigItem config) {
    configurations.add(config);
  }

  public void removeConfiguration(ConfigItem config) {
    configurations.remove(config);
  }

  public void removeDefaults() {
    Iterator i = configurations.iterator();
    while (i.hasNext()) {
      ConfigItem item = (ConfigItem) i.next();
      // Every temporary configuration is removed; the iterator's remove avoids a
      // ConcurrentModificationException.
      if (item.isTemporary()) {
        i.remove();
      }
    }
  }

  public ConfigItem findConfiguration(String name) {
    // do linear scan
    Iterator i = configurations.iterator();
    while (i.hasNext()) {
      ConfigItem c = (ConfigItem) i.next();
      // Exact, case-sensitive match; with duplicate names the first in list order wins, and no
      // match returns null.
      if (c.getName().equals(name)) {
        return c;
      }
    }
    return null;
  }

  //======================================================
  // Maintenance
  //======================================================

  public File getFile() {
    return file;
  }

  public void setFile(File file) {
    this.file = file;
  }

  public void save() throws IOException {
    if (file == null) {
      throw new IllegalArgumentException("Target file not set. Either specify a " +
          "target file first or use saveTo(OutputStream)");
    }
    // Missing parent directories are created before the file is opened.
    if (!file.getParentFile().exists()) {
      file.getParentFile().mkdirs();
    }
    OutputStream os = new FileOutputStream(file);
    try {
      writeTo(os);
    } finally {
      // The stream is closed even when writeTo throws, and the exception still propagates.
      os.close();
    }
  }

  public void writeTo(OutputStream target) throws IOException {
    // Works on a clone, so the kept root is never changed and each write starts from the loaded
    // XML.
    Element xml = (Element) root.clone();
    Document doc = new Document(xml);
    Element xce = com.miretra.util.xml.XmlUtil.requireChild(xml, "xs-configurations");
    xce.removeChildren("xs-configuration");
    for (int i = 0; i < getConfigurationCount(); i++) {
      ConfigItem item = getConfiguration(i);
      // Temporary configurations are never written, so they are absent after a reload.
      if (!item.isTemporary()) {
        xce.getChildren().add(item.toElement());
      }
    }
    com.miretra.util.xml.XmlUtil.outputter.output(doc, target);
  }

  /**
   * Any IOException is discarded, so the caller cannot tell whether the write succeeded.
   */
  public void saveQuietly(PrintStream target) {
    try {
      writeTo(target);
    } catch (IOException ex) {
    }
  }

}
