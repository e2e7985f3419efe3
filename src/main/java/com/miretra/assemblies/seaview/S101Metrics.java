/*
 * Command-line tool that builds a project from its arguments, computes the first configured metric
 * set over the project's layout graph and writes each measured value to an XML file. main checks
 * the arguments and exits with 1 on misuse, 2 when the export throws and 0 on success. The
 * constructor performs the whole export, and writeMetrics walks the node tree recursively.
 */
package com.miretra.assemblies.seaview;

import com.miretra.brands.Branding;
import com.miretra.foundation.model.Attributed;
import com.miretra.foundation.model.HiNode;
import com.miretra.foundation.model.Measurement;
import com.miretra.foundation.model.ModelGraph;
import com.miretra.foundation.model.NodeIterator;
import com.miretra.foundation.restructuring.codemap.ViewBuilder;
import com.miretra.foundation.visit.ThresholdMetricValue;
import com.miretra.foundation.visit.ThresholdMetric;
import com.miretra.foundation.xbase.XbSet;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.ModuleNode;
import com.miretra.seaview.ProjectFactory;
import com.miretra.seaview.browser.ViewerHandlers;
import com.miretra.util.cli.CommandLineArgs;
import com.miretra.util.xml.XmlWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A command-line no-GUI type metrics export utility.
 *
 */
public class S101Metrics extends SeaviewLauncher {

  private S101Metrics(ViewerHandlers lp, CommandLineArgs cm) throws Exception {
    super(lp, cm);

    // The export needs a metrics configuration, and without one the constructor throws, which main
    // turns into exit code 2.
    if (this.metricsConfig == null)
      throw new IllegalStateException("Metrics configuration not available!");

    // Positional 0 is the output file. The project spec starts at positional 1, as both
    // createProject(1, cm) below and acceptsProject in main expect.
    File target = new File(cm.getPositional(0).value).getAbsoluteFile();

    HeadwayLogger.info("Target file: " + target);

    FileOutputStream out = new FileOutputStream(target);

    ModuleNode module = this.createProject(1, cm);
    ModuleNode.Layout layout = module.new Layout();

    // The layout model becomes a graph through the language pack's first view builder, and its
    // root is where metrics are applied and where output starts.
    ModelGraph g =
        ViewBuilder.build((XbSet) layout.getModel(), this.languagePack
            .getViewBuilders()[0]
            , module.getSettings());

    ThresholdMetricValue m = this.metricsConfig.getConfiguration(0).toXsModel();
    ThresholdMetric mt = new ThresholdMetric(m, 0.0);

    // collect the distinct attributes of the metric set
    List l = new ArrayList<>();
    // For entries with attributes A, B, A the list ends as [A, B], so each attribute is written at
    // most once per node.
    for (int i = 0; i < m.getCount(); i++) {
      Attributed atr = m.get(i).getAttribute();
      if (!l.contains(atr)) {
        l.add(atr);
      }
    }

    Attributed[] aa = new Attributed[l.size()];
    l.toArray(aa);

    // Runs before any XML is written, so writeMetrics can read each node's measurement through
    // getAttachment.
    mt.apply(g.root, true, true);

    // Output has the shape metrics-values > item (type, name) > metric (name, value).
    XmlWriter xml = new XmlWriter(out);
    // root element
    xml.startElement("metrics-values");
    xml.attribute("domain", Branding.getBrand().getAppName());
    xml.dateAttribute("generated-at", new Date());

    this.writeMetrics(g.root, xml, aa);

    xml.endElement("metrics-values");
    out.close();
    HeadwayLogger.info("Finished. Bye bye");
  }

  /**
   * Emits an item only when at least one attribute has a non-null measured value, so a node with A
   * = 3.0 and B unset gets one item holding one metric. Children are visited after the node's own
   * item is closed.
   */
  private void writeMetrics(HiNode node, XmlWriter xml, Attributed[] aa) {
    // Returning here also skips every descendant of a non-measurable node.
    if (!node.isMeasurable())
      return;

    boolean started = false;

    for (int i = 0; i < aa.length; i++) {
      Measurement m = node.getAttachment(aa[i]);
      if (m == null || m.getValue() == null)
        continue;

      if (!started) {
        started = true;
        xml.startElement("item");
        xml.attribute("type", node.getType());
        xml.attribute("name", node.getPathName(true));
      }

      // metric
      xml.startElement("metric");
      xml.attribute("name", m.getDefinition().getName());
      xml.doubleAttribute("value", m.getValue()
          .doubleValue());
      xml.endElement("metric");
    }

    if (started) {
      xml.endElement("item");
    }

    NodeIterator it = node.getChildIterator();
    while (it.hasNext()) {
      writeMetrics(it.next(), xml, aa);
    }
  }

  @Override
  protected String getDescription() {
    return getSettingsName();
  }

  @Override
  protected String getSettingsName() {
    return "Metrics export";
  }

  @Override
  protected String getFeatureName() {
    return null;
  }

  public static void main(String[] mainArgs) throws Exception {

    HeadwayLogger
        .info("########################################################");
    HeadwayLogger.warning();
    HeadwayLogger
        .info("                        IMPORTANT NOTICE: ");
    HeadwayLogger.warning();
    HeadwayLogger
        .info("  S101Metrics is a deprecated command in this release.");
    HeadwayLogger
        .info("  ===================================================");
    HeadwayLogger
        .info("  It is advisable to replace S101Metrics with the S101Headless utility to maintain compatibility with future releases.");
    HeadwayLogger
        .info("  See associated Help documentation, for this release, for information on S101Headless usage.");
    HeadwayLogger.warning();
    HeadwayLogger.info("  Thank you.");
    HeadwayLogger.warning();
    HeadwayLogger
        .info("########################################################");

    ViewerHandlers lp = SeaviewDefaults.getDefaultLanguagePack();

    // an output file and a project spec are required
    if (mainArgs.length < 2) {
      printUsageAndExit(lp.getProjectFactory());
    }

    try {
      CommandLineArgs cm = new CommandLineArgs(mainArgs);

      CommandLineArgs.Argument outputArg = cm.getPositional(0);
      // An output argument that carries a name, or has an empty value, is rejected.
      if (outputArg.name != null
          || outputArg.value == null
          || outputArg.value.length() == 0) {
        printUsageAndExit(lp.getProjectFactory());
      }

      // check that the remaining arguments describe a project
      if (!acceptsProject(lp.getProjectFactory(), 1, cm)) {
        printUsageAndExit(lp.getProjectFactory());
      }

      try {
        // Any exception during the export is logged and ends with exit code 2, distinct from the
        // usage exit code 1.
        new S101Metrics(lp, cm);
        System.exit(0);
      } catch (Exception ex) {
        HeadwayLogger.logStackTrace(ex);
        System.exit(2);
      }
    } catch (Exception ex) {
      // A failure while parsing the arguments also ends in the usage message.
      printUsageAndExit(lp.getProjectFactory());
    }
  }

  private static void printUsageAndExit(ProjectFactory pf) {
    HeadwayLogger.warning();
    HeadwayLogger.info("Usage: java [vmargs] "
        + S101Metrics.class.getName() + " <output-file> <project-spec>");
    HeadwayLogger.warning();
    HeadwayLogger.info("Required arguments");
    HeadwayLogger.warning();
    logMessage("output-file", "name of file to which to write metrics output");
    logProjectSpec(pf);
    System.exit(1);
  }

}
