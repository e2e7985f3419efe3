/*
 * Publishes a project snapshot headlessly. It reads repository, snapshot, output and baseline
 * options, passes them with the project spec and repository to a SnapshotPublisher, and runs that
 * publisher non-interactively.
 */
package com.miretra.assemblies.seaview.headless;

import com.miretra.brands.Branding;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.ModuleNode;
import com.miretra.seaview.Repository;

import java.text.DateFormat;
import java.util.Date;

public class HeadlessPublisher extends BasePublisher {

  public HeadlessPublisher(String mode) {
    super(mode);
  }

  @Override
  protected void releaseResources() {
  }

  @Override
  protected String getPublisherName() {
    return "Headless publisher";
  }

  @Override
  protected String getFeatureName() {
    return Branding.getBrand().getBrandedFeature("build");
  }

  @Override
  protected void publish(HeadlessArguments args) throws Exception {
    super.publish(args);

    Repository r = this.getRepository(args);

    String rRoot = this.getOption(REPOSITORY_ROOT, args);
    ModuleNode _l = this.getProjectSpec(args);

    if (_l == null) {
      throw new IllegalStateException("project-spec needs to be defined when publishing.");
    }

    String ss = this.getOption(SNAPSHOT_LABEL, args);
    Date td = null;
    String td_temp = this.getOption(SNAPSHOT_DATE, args);
    if (td_temp != null)
      td = DateFormat.getDateInstance().parse(td_temp);
    String outputFolder = this.getOption(OUTPUT_FOLDER, args);
    String produceDiagrams = this.getOption(PRODUCE_DIAGRAMS, args);
    String logViolations = this.getOption(LOG_VIOLATIONS, args);
    String produceMetrics = this.getOption(com.miretra.assemblies.seaview.ProjectSettings.PRODUCE_METRICS, args);
    String baselineSettings = this.getOption(BASELINE_SETTINGS, args);
    String baselineSnapshot = this.getOption(BASELINE_SNAPSHOT, args);
    if (baselineSnapshot == null)
      baselineSnapshot = this.getOption(BASELINE_SNAPSHOT_FALLBACK, args);

    com.miretra.seaview.pages.publishing.SnapshotPublisher _c =
            new com.miretra.seaview.pages.publishing.SnapshotPublisher(args.getApplication());

    _c.getContext().setServices(args.getApplication().getServices());
    _c.getContext().setProjectSpec(_l);
    _c.getContext().setRepository(r);
    // Reads the baseline settings only when the project defines settings.
    if (_l.getSettings() != null)
      _c.getContext().setBaselineSettings(_l.getSettings().getBaselineSettings());

    // A baseline applies only when its option equals "true" in any case (for example "TRUE", but
    // not "yes") and the project spec defines the matching setting.
    if ((baselineSettings != null) && baselineSettings.toLowerCase().equals("true")
            && (_l.getSettings() != null) && (_l.getSettings().getBaselineSettings() != null))
      _c.setUseBaselineSettings(true);
    if ((baselineSnapshot != null) && baselineSnapshot.toLowerCase().equals("true")
            && (_l.getSettings() != null) && (_l.getSettings().getBaselineSnapshot() != null)) {
      _c.getContext().setBaselineSnapshot(_l.getSettings().getBaselineSnapshot());
      _c.setUseBaselineSnapshot(true);
    }

    _c.setRepositoryRoot(rRoot);
    _c.setSnapshotLabel(ss);
    _c.setSnapshotDate(td);
    _c.setOutputFolder(outputFolder);
    _c.setInteractive(false);
    _c.setProduceDiagrams(produceDiagrams == null ? false
            : produceDiagrams.toLowerCase().equals("true"));
    _c.setLogViolations(logViolations == null ? false
            : logViolations.toLowerCase().equals("true"));
    // Metrics are produced unless the option says otherwise, while diagrams and violation logging
    // are off unless the option is "true".
    _c.setProduceMetrics(produceMetrics == null ? true
            : produceMetrics.toLowerCase().equals("true"));

    _c.run();

    HeadwayLogger.info("Done");
  }

}
