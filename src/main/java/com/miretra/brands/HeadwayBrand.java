/*
 * Supplies one fixed set of branding values through the Brand interface: names, file prefixes,
 * image paths, web and mail addresses, HTML styles and message texts. Most methods return a
 * constant. The exceptions are getCheckForUpdatesURL, which an environment variable can override
 * and which canCheckForUpdates and getReleaseNotesURL rely on, and the text builders that fill in
 * arguments, the machine id or the app name. No state is kept.
 */
package com.miretra.brands;

import com.miretra.util.license.LicenseSpace;
import com.miretra.util.license.MachineId;

import java.io.File;
import java.text.MessageFormat;
import java.util.HashMap;

public class HeadwayBrand implements Brand {

	/**
	 * Returns null whatever file, company or user is given.
	 */
	@Override
	public LicenseSpace getPrimaryLicenseSpace(File licenseFile, String company, String user) {
		return null;
	}

	/**
	 * getCheckForUpdatesURL falls back to a fixed address and so never returns null, which makes
	 * this true.
	 */
	@Override
	public boolean canCheckForUpdates() {
		return getCheckForUpdatesURL() != null;
	}

	@Override
	public String getNameMapOptionName() {
		return "name-map-location";
	}

	@Override
	public String getLicenseFileSuffix() {
		return ".lic";
	}

	@Override
	public String getBrandedFeature(String feature) {
		return feature;
	}

	@Override
	public String getVendor() {
		return "headway";
	}

	@Override
	public String getAppFilePrefix() {
		return "structure101";
	}

	@Override
	public String getDefaultRepository() {
		return "structure101-repository";
	}

	@Override
	public String getINIFilePrefix() {
		return "structure101";
	}

	@Override
	public String getAppName() {
		return "Structure101";
	}

	@Override
	public String getClientFeature() {
		return "client";
	}

	@Override
	public String getAppURL() {
		return "http://www.acme.example/products/app";
	}

	@Override
	public String getAbbrevName() {
		return "s101";
	}

	/**
	 * A new array is made on each call, so a caller that changes it affects no one else.
	 */
	@Override
	public String[] getProjectExtn() {
		return new String[] { "hsp" };
	}

	@Override
	public String getAboutBoxCopyright() {
		// Uses the HTML entity &copy;, so this text is meant for an HTML renderer.
		return "Copyright &copy; 1999-2011 Acme Widgets Inc and is Protected by U.S. Patents 7,409,679. All Rights Reserved";
	}

	@Override
	public String getLegalBoxCopyright() {
		return "This product is Copyright &copy; 1999-2011 Acme Widgets Inc.  All Rights Reserved";
	}

	@Override
	public String getLogoPath() {
		return "headway/s101-logo-2013.png";
	}

	/**
	 * The format argument is ignored here and in get16x16LogoPath.
	 */
	@Override
	public String getSmallLogoPath(String format) {
		return "headway/s101_32.png";
	}

	@Override
	public String get16x16LogoPath(String format) {
		return "headway/s101_16.gif";
	}

	/**
	 * Only the second path depends on the argument: os "linux" gives "headway/doc_linux_80.png".
	 */
	@Override
	public String[] getWelcomePageIconPath(String os) {

		return new String[] { "headway/s101-logo-2013.png",
				"headway/doc_" + os + "_80.png", "headway/doc_java_eclipse_80.png",
				"headway/doc_java_maven_80.png" };
	}

	@Override
	public String getOpenProjectIconPath() {
		return "headway/project-filesystem.gif";
	}

	@Override
	public String getRepositoryIconPath() {
		return "headway/project-repo.gif";
	}

	/**
	 * A file URI built on the same name that getDefaultRepository returns.
	 */
	@Override
	public String getDefaultPluginRepository() {		
		return "file:///structure101-repository";
	}

	@Override
	public String getPluginHelpURL() {
		return "http://acme.example/help/java/ideplugin/ideplugin_configuration.html";
	}

	/**
	 * Null means there is no such link; callers must handle it, as they must for getFlavorHelpURL.
	 */
	@Override
	public String getDevGuideURL() {
		return null; 
	}

	@Override
	public String getFlavorHelpURL() {
		return null; 
	}

	@Override
	public String getTutorialURL() {
		return "http://acme.example/resources";
	}

	@Override
	public String getDemosURL() {
		return "http://acme.example/resources";
	}

	@Override
	public String getWebAppProductURL() {
		return "http://www.acme.example/products/app/webapp";
	}

	@Override
	public String getOpenSourceProjectsURL() {
		return "http://www.acme.example/";
	}

	@Override
	public String getEmailForInfo() {
		return "info@acme.example";
	}

	@Override
	public String getEmailForSupport() {
		return "support@acme.example";
	}

	@Override
	public String getPrimaryColorAsHexString() {
		return "#E65A1D";
	}

	/**
	 * Seven CSS rules in a new array on each call; two of the values have a tab character after
	 * the colon.
	 */
	@Override
	public String[] getHtmlStyles() {
		return new String[] { "body { color: #000066 }",
				"body { font-family: Verdana, Tahoma, Helvetica, Sans-Serif }",
				"body { font-size:\t10 px; margin-bottom: 0; margin-top: 0}",
				"h1 { color: #000000; font-size: 18 px; FONT-WEIGHT: bold}",
				"h2 { color: #000000; font-size: 14 px; margin-bottom: 0; FONT-WEIGHT: bold }",
				"a { text-decoration:underline; color: #0088CC; }",
				"p { color: #000000; font-size:\t10 px; margin-bottom: 0; margin-top: 5}" };
	}

	/**
	 * Plain text when useCodeTags is false, otherwise the same sentence with HTML links.
	 */
	@Override
	public String getBuyText(boolean useCodeTags) {

		if (!useCodeTags)
			return "Please visit http://www.acme.example/pricing or contact sales@acme.example";
		else
			return "Please visit <a href=http://www.acme.example/pricing>http://www.acme.example/pricing</a> or contact <a href=mailto:sales@acme.example>sales@acme.example</a>"; 
	}

	/**
	 * requiresHTML is ignored, and the text is always an HTML paragraph. args[0] is shown in bold
	 * as the id and args[1] fills the click target. With fewer arguments, MessageFormat leaves the
	 * unfilled placeholder, such as {1}, in the text.
	 */
	@Override
	public String getMachineIDText(boolean requiresHTML, Object[] args) {
		return new MessageFormat(
				"<p>Please note that our licensing requires your machine id when ordering. The id on this machine is <b>{0}</b> (click {1} to copy to clipboard)")
				.format(args);

	}

	@Override
	public String getReleaseNotesURL() {
		return getCheckForUpdatesURL();
	}

	@Override
	public String getCheckForUpdatesURL() {

		String result = null;
		// A set environment variable takes precedence over the built-in address, and its value is
		// returned without any check.
		String localURL = System.getenv("S101_CHECK_FOR_UPDATES_LOCAL_URL");
		if (localURL != null) {

			result = localURL;

		} else {

			result = "http://www.acme.example/releases/app";
		}
		return result;
	}

	@Override
	public String getLastBuildCheckedOption() {
		return "latest-build-accessed";
	}

	/**
	 * Four entries: two web addresses and two mailto links whose subject and body use %20 for
	 * spaces. The app name is appended unencoded, so it must not contain characters that a mailto
	 * URI needs escaped.
	 */
	@Override
	public String[] getTrialGuideResources() {
		return new String[] {
				"http://acme.example/resources",
				"mailto:support@acme.example?subject=Please%20help%20with%20my%20evaluation%20of%20"
						+ getAppName(),
				"http://acme.example/pricing/",
				"mailto:support@acme.example?subject="
						+ getAppName()
						+ "%20evaluation%20license%20extenstion&body=Hi%20guys,%20I'd%20like%20to%20request%20an%20extension%20to%20my%20"
						+ getAppName() + "%20evaluation%20because" };
	}

	@Override
	public Boolean isFileBasedLicense() {
		return true;
	}

	/**
	 * Plain text with line breaks. Arguments are inserted verbatim, so a null one appears as the
	 * word null. MachineId.detect() runs on every call.
	 */
	@Override
	public String getLicenseErrorMessage(String licenseDir, String exception,
			String failedProducts) {

		String rez = "There appears to be a problem with your license:\n\n" + failedProducts + "\n\n"
				+ "Note: The license directory is " + licenseDir + "\n\n" + exception + "\n"
				+ "Please note that our licensing requires your machine id when ordering.\n"
				+ "The id on this machine is " + MachineId.detect().toString();

		return rez;
	}

	@Override
	public boolean externalSourceViewerAvailable() {
		return true;
	}

	@Override
	public boolean isCodemapEnabled() {
		return false;
	}

	@Override
	public boolean isStudio() {
		return false;
	}

	/**
	 * Accepts any argument map without checking it.
	 */
	@Override
	public void checkHeadlessArguments(HashMap arguments) {
	}
}
