package com.miretra.assemblies.seaview.headless;

import com.miretra.brands.Branding;
import com.miretra.foundation.visit.ThresholdMetric;
import com.miretra.foundation.visit.ThresholdMetricValue;
import com.miretra.foundation.model.Attributed;
import com.miretra.foundation.model.HiNode;
import com.miretra.foundation.model.Measurement;
import com.miretra.foundation.model.ModelGraph;
import com.miretra.foundation.model.NodeCursor;
import com.miretra.foundation.restructuring.engine.GraphRestructurer;
import com.miretra.foundation.xbase.XbSet;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.ProjectSpec;
import com.miretra.seaview.Repository;
import com.miretra.seaview.metrics.config.ConfigItem;
import com.miretra.seaview.pages.XmlSettingsElement;
import com.miretra.util.xml.XmlWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.jdom.Element;

/**
 * <p>Headless report that writes XS offenders to an xml file.</p>
 * 
 * <p>The following params need to set on command line in the standard <code>-Dkey=value</code> way:
 * <ul>
 * <li><b>output-file</b> - a path to the xml file, where output should be printed to</li>
 * <li><b>project-spec</b> - the project spec to load; required</li>
 * </ul>
  */
public class XsOffendersReport extends HeadlessReport {

	/**
	 * Built at field initialisation, before the constructor body runs, so it uses whatever
	 * getElementName() returns at that point.
	 */
	protected XmlSettingsElement printer = new XmlSettingsElement(new Element(getElementName()), System.out);

	protected ThresholdMetric xsCalculator;

	/**
	 * All metrics within the current loaded project's XS configuration that runs on {@link #restructured} graph
	 */
	protected Attributed metrics[];
	
	/**
	 * Restructured graph for xs metrics calculation 
	 */
	protected ModelGraph restructured;

	/**
	 * Target of the xml output; nothing is written if null.
	 */
	protected FileOutputStream outputStream;

	public XsOffendersReport(String elementName) {
		super(elementName);
	}

	@Override
	protected void reset() {
		xsCalculator = null;
		metrics = null;
		restructured = null;
		outputStream = null;
	}

	@Override
	protected String getTitle() {
		return "Headless xs report";
	}

	@Override
	protected String getBuildName() {
		return null;
	}

	/**
	 * Loads the project, builds the restructured graph and calculates XS
	 * for the chosen XS configuration.
	 */
	protected void loadXsConfiguration(ReportContext context) throws Exception {
		// Guards against a second load; reset() clears this field so the report can be loaded
		// again from scratch.
		if (restructured != null) return; // already loaded
		if (context.getProject().getConfigs() == null)
			throw new IllegalStateException("Metrics configuration not available!");

		String targetFilePathname = getOption("output-file", context);
		if (targetFilePathname != null) {
			File targetFile = new File(targetFilePathname).getAbsoluteFile();
			HeadwayLogger.info("Target file: " + targetFile);
			// Needed because FileOutputStream will not create missing parent directories.
			targetFile.getParentFile().mkdirs(); // just in case it didn't exist
			outputStream = new FileOutputStream(targetFile);
		}

		// retrieve project specs and load .xb set
		ProjectSpec spec = getProjectSpec(context);
		if (spec != null) {
			loadProject(context, getRepository(context), resolveOption("project", context, true), spec);
		} else {
			throw new IllegalStateException("project-spec needs to be defined when publishing.");
		}

		// build .xb graph and apply restructuring defined in repository or client side override
		restructured = GraphRestructurer.restructure((XbSet)spec.new Loader().load(), context.getProject().getDicer().getViewBuilders()[0], spec.getSettings());

		// find out which xs configuration to take
		ThresholdMetricValue config = null;

		// Only the exact text "true", ignoring case and surrounding spaces, selects the repository
		// configuration.
		String takeFromRepo = getOption("use-xs-from-repository", context);
		if (takeFromRepo != null && takeFromRepo.toLowerCase().trim().equals("true")) {
			Repository repository = getRepository(context);
			config = repository.getXsConfiguration(context.getProject().getConfigs());
			HeadwayLogger.info("Using XS configuration \"" + config.getName() + "\" from repository \"" + repository.getName() + "\"");
		}

		// Applied before the named lookup below, so a name given with use-xs-configuration is
		// resolved against this file.
		String xsOverrideFile = getOption("use-xs-configuration-file", context);
		if (xsOverrideFile != null) {
			context.getProject().setXsConfigurationFile(xsOverrideFile);
			HeadwayLogger.info("Using XS configuration file \"" + xsOverrideFile + "\"");
		}

		String xsName = getOption("use-xs-configuration", context);

		// Precedence is: repository configuration, then the named configuration, then the first
		// configured item as the default.
		if (config == null) {
			if (xsName != null) {
				ConfigItem ci = context.getProject().getConfigs().findConfiguration(xsName);
				if (ci != null) {
					config = ci.toXsModel();
					HeadwayLogger.info("Using XS configuration \"" + xsName + "\"");
				} else {
					HeadwayLogger.info("Given XS configuration \"" + xsName + "\" not found");
				}
			}
		} else {
			if (xsName != null) {
				HeadwayLogger.info("Ignoring given XS configuration \"" + xsName + "\"");
			}
		}

		// Reached when no option chose a configuration or the given name was not found;
		// getConfig(0) assumes at least one configuration exists.
		if (config == null) {
			ConfigItem ci = context.getProject().getConfigs().getConfiguration(0);
			HeadwayLogger.info("Using default XS configuration \"" + ci.getName() + "\"");
			config = ci.toXsModel();
		}

		// prepare calculator and metrics
		xsCalculator = new ThresholdMetric(config, 0.0);

		// save set of all metrics within the configuration
		List metricList = new ArrayList();
		// Several threshold items may share one metric; each metric is kept once and in first-seen
		// order, so for items on A, B, A the list is A, B.
		for (int i = 0; i < config.getCount(); i++) {
			Attributed m = config.getItem(i).getMetric();
			if (!metricList.contains(m)) {
				metricList.add(m);
				HeadwayLogger.info("Including metric \"" + m.toString() + "\"");
			}
		}

		// compose list of metrics to calculate  
		metrics = new Attributed[metricList.size()];
		metricList.toArray(metrics);

		// An empty configuration skips the calculation, and nodes then have no XS measurement, so
		// nothing is reported as an offender.
		if (config.getCount() > 0) {
			xsCalculator.calculate(restructured.root, true, true);
		}
	}

	@Override
	protected void execute(ReportContext context) throws Exception {
		super.execute(context);

		loadXsConfiguration(context);

		// Without output-file the configuration is still loaded and XS calculated, but no xml is
		// written.
		if (outputStream != null) {
			XmlWriter writer = new XmlWriter(outputStream);
			writer.startElement("xs-offenders");
			writer.attribute("domain", Branding.getBrand().getAppName());
			writer.attribute("generated-at", new Date());

			writeOffenders(restructured.root, writer, metrics, xsCalculator);

			writer.endElement("xs-offenders");
			// The stream is closed only on the success path; an exception while writing leaves it
			// open.
			outputStream.close();
		}

		HeadwayLogger.info("Finished. Bye bye");
	}

	/**
	 * Writes information about XS offenders to the xml <code>writer</code>.  
	 * 
	 * @param n node to operate on
	 * @param writer xml writer
	 * @param metrics list of metrics to consider
	 * @param xsCalculator helper to determine the number of XS points
	 */
	protected void writeOffenders(HiNode n, XmlWriter writer, Attributed[] metrics, ThresholdMetric xsCalculator) {
		// Excluded nodes are skipped together with their whole subtree, because the recursion into
		// children below is never reached.
		if (!n.isIncluded()) return;

		boolean metricsWritten = false;

		if (n == null) return;

		// Only nodes with a non-null XS value can become offenders, but their children are visited
		// whether or not this node was written.
		if (n.getMeasurement(xsCalculator.getMetric()) != null && n.getMeasurement(xsCalculator.getMetric()).getValue() != null) {
			long xsPoints = n.getMeasurement(xsCalculator.getMetric()).getValue().longValue();

			// A node with zero XS points writes nothing; the offender element is opened lazily, so
			// a node without any measured metric produces no empty offender.
			for (int i = 0; xsPoints > 0 && i < metrics.length; i++) {
				Measurement measurement = n.getMeasurement(metrics[i]); 
				if (measurement == null || measurement.getValue() == null) continue;

				if (!metricsWritten) {
					metricsWritten = true;
					writer.startElement("offender");
					writer.attribute("type", n.getType());
					writer.attribute("name", n.getName(true));
					writer.attribute("xs", xsPoints);
				}

				writer.startElement("metric");
				writer.attribute("name", measurement.getMetric().getName());
				writer.attribute("value", measurement.getValue().doubleValue());
				writer.endElement("metric");
			}

			if (metricsWritten) writer.endElement("offender");
		}

		// Recurses depth-first, so offenders appear in tree order, each after its parent.
		NodeCursor nc = new NodeCursor(n.getChildren());
		while (nc.hasNext()) {
			writeOffenders(nc.next(), writer, metrics, xsCalculator);
		}
	}
}
