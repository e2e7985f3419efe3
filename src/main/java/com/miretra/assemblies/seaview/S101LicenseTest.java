package com.miretra.assemblies.seaview;

import com.miretra.brands.Branding;
import com.miretra.logging.HeadwayLogger;
import com.miretra.util.cli.CommandLineArgs;

/**
 * Command line check for a licensed feature; exits with 0 when a valid license is found
 * and with 1 otherwise.
 *
 */
public class S101LicenseTest extends SeaviewLauncher {

  /**
   * Static because main sets it before construction and getFeatureName reads it; defaults to
   * "client".
   */
  private static String feature = "client";

  protected S101LicenseTest(CommandLineArgs cm) throws Exception {
    super(cm);
  }

  /** Strict, as the headless programs run: without a valid licence the check exits with 1. */
  @Override
  protected boolean isStrict() {
    return true;
  }

  @Override
  protected String getDescription() {
    return getSettingsName();
  }

  @Override
  protected String getSettingsName() {
    return "Batch license test";
  }

  @Override
  protected String getFeatureName() {
    return Branding.getBrand().getBrandedFeature(feature);
  }

  public static void main(final String[] args) throws Exception {

    try {
      CommandLineArgs cm = new CommandLineArgs(args);
      // Exactly one positional argument replaces the tested feature; options do not count.
      if (cm.getPositionalCount() == 1) {
        feature = cm.getArgument(0).value;
      }
      try {
        HeadwayLogger.info("[INFO] Testing for licensed feature: "
            + Branding.getBrand().getBrandedFeature(feature));
        // Exit code 0 only when construction returns; the strict licence check exits with 1.
        new S101LicenseTest(cm);
        HeadwayLogger.info("[INFO] Valid license found");
        System.exit(0);
      } catch (Exception ex) {
        HeadwayLogger.severe(" System exit(1)");
        System.exit(1);
      }
    } catch (Exception ex) {
      HeadwayLogger.warning(ex.getMessage());
      failAndExit();
    }

  }

  private static void failAndExit() {
    HeadwayLogger.severe(" System exit(1)");
    System.exit(1);
  }

}
