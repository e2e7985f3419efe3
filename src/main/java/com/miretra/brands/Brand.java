package com.miretra.brands;

import com.miretra.util.license.LicenseSpace;

import java.io.File;
import java.util.HashMap;

/** Names, links, images and switches that differ from one product edition to another. */
public interface Brand {

    LicenseSpace getPrimaryLicenseSpace(File licenseFile, String company, String user);

    boolean canCheckForUpdates();

    String getNameMapOptionName();

    String getLicenseFileSuffix();

    String getBrandedFeature(String feature);

    String getVendor();

    String getAppFilePrefix();

    String getDefaultRepository();

    String getINIFilePrefix();

    String getAppName();

    String getClientFeature();

    String getAppURL();

    String getAbbrevName();

    /**
     * An array, so a brand can accept more than one project file extension.
     */
    String[] getProjectExtn();

    String getAboutBoxCopyright();

    String getLegalBoxCopyright();

    String getLogoPath();

    String getSmallLogoPath(String format);

    String get16x16LogoPath(String format);

    String[] getWelcomePageIconPath(String os);

    String getOpenProjectIconPath();

    String getRepositoryIconPath();

    String getDefaultPluginRepository();

    String getPluginHelpURL();

    String getDevGuideURL();

    String getFlavorHelpURL();

    String getTutorialURL();

    String getDemosURL();

    String getWebAppProductURL();

    String getOpenSourceProjectsURL();

    String getEmailForInfo();

    String getEmailForSupport();

    String getPrimaryColorAsHexString();

    String[] getHtmlStyles();

    String getBuyText(boolean useCodeTags);

    String getMachineIDText(boolean requiresHTML, Object[] args);

    String getReleaseNotesURL();

    String getCheckForUpdatesURL();

    String getLastBuildCheckedOption();

    String[] getTrialGuideResources();

    /**
     * The Boolean wrapper allows null, which a caller unboxing it would hit as a
     * NullPointerException.
     */
    Boolean isFileBasedLicense();

    String getLicenseErrorMessage(String licenseDir, String exception, String failedProducts);

    boolean externalSourceViewerAvailable();

    boolean isCodemapEnabled();

    boolean isStudio();

    /**
     * Gets the raw argument map of a headless run and returns nothing, so it can only object by
     * throwing or by changing the map.
     */
    void checkHeadlessArguments(HashMap arguments);
}
