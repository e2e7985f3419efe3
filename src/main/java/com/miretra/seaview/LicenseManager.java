package com.miretra.seaview;

import com.miretra.brands.Branding;
import com.miretra.logging.HeadwayLogger;
import com.miretra.util.StreamUtil;
import com.miretra.util.license.DefaultLicenseFactory;
import com.miretra.util.license.License;
import com.miretra.util.license.LicenseInfo;
import com.miretra.util.license.LicenseKeys;
import com.miretra.util.license.LicenseProvider;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * A class for reading and managing several license files (normally all those
 * for a particular product) contained in a single directory.
 */
public class LicenseManager implements LicenseProvider {

	/**
	 * Prefix of the message returned when no license file was loaded.
	 */
	public static final String NO_LICENSE_PREFIX = "No license file(s) in directory ";

	protected final File directory;
	protected final List extraFiles = new ArrayList();
	protected final String productCode;
	protected final String fileExtension;
	/**
	 * Load order: directory files sorted by path, then extra files in the order they were added.
	 */
	protected final List licenses = new ArrayList();

	// transient area

	private LicenseFile activeLicense;

	/**
	 * Read inside LicenseFile.load, so it must be set before reload for field values to be logged.
	 */
	private boolean debug;

	/**
	 * Creates a new, empty license manager to find and manage all license files
	 * assigned to the specified product (brand) contained in the directory and
	 * with the file extension specified
	 * 
	 * @param productCode
	 *            the identity or brand code for the product
	 * @param fileExtension
	 *            the file extension for the license files, eg, <tt>.lic</tt>
	 */
	public LicenseManager(File directory, String productCode, String fileExtension) {

		// Checked only here; a directory removed later just yields no files on reload.
		if (directory == null || !directory.exists() || !directory.isDirectory())
			throw new IllegalArgumentException("Invalid license directory "
					+ directory);

		this.directory = directory;
		this.productCode = productCode;
		this.fileExtension = fileExtension;
	}

	/**
	 * Reload all licenses in the directory and elects the best license for the
	 * given product
	 */
	public void reload() {

		// (re)build file paths and create empty LicenseFile objects for each
		licenses.clear();
		// listFiles returns null if the directory cannot be listed. Sorting fixes the order, which
		// findLicense uses to break ties.
		File[] files = directory.listFiles();
		if (files != null) {
			Arrays.sort(files);
			for (int f = 0; f < files.length; f++) {

				// ignore files not of the correct extension
				File file = files[f];
				// The name is lower-cased before matching, so an extension given with upper-case
				// letters never matches.
				if (!file.getName().toLowerCase().endsWith(fileExtension))
					continue;

				// create the shell
				LicenseFile lf = createLicenseFile(file);
				lf.load();

				// add
				licenses.add(lf);
			}
		}

		// (re)apply the extra license files
		for (int f = 0; f < extraFiles.size(); f++) {
			// Missing extra files are skipped without a message; an extra file inside the
			// directory is loaded a second time.
			File file = new File((String) extraFiles.get(f));
			if (!file.exists())
				continue;
			if (!file.getName().toLowerCase().endsWith(fileExtension))
				continue;
			LicenseFile lf = createLicenseFile(file);
			lf.load();
			licenses.add(lf);
		}

		// try to find the license for this product
		activeLicense = findLicense(productCode, false, false);
	}

	/**
	 * Adds a license file to the list of license files and reloads.
	 */
	public void addLicenseFile(String lp) {

		// move to the end if already present
		if (extraFiles.contains(lp))
			extraFiles.remove(lp);

		extraFiles.add(lp);

		// reload
		reload();
	}

	/**
	 * Subclasses can override to add processing after load
	 */
	public void onLoad() {
	}

	/**
	 * Subclasses can override to add additional error checks. Default returns
	 * <tt>null</tt>.
	 * 
	 * @param info
	 * @return an error message, or <tt>null</tt> if it is ok
	 */
	protected String checkLicense(LicenseInfo info) {
		return null;
	}

	protected Set parseFeatures(LicenseInfo info) {

		Set result = new HashSet();

		// parse features as a, b, c, d
		String s = info.getProperty("features");
		// Tokens are kept exactly as written, spaces included, and findLicense matches them
		// exactly.
		if (s != null && s.length() > 0) {
			StringTokenizer st = new StringTokenizer(s, ",");
			while (st.hasMoreTokens())
				result.add(st.nextToken());
		}
		return result;
	}

	public final String getDirectoryPath() {
		return directory.getAbsolutePath();
	}

	public final LicenseInfo getLicense(int index) {
		return getLicenseFile(index).license;
	}

	public final LicenseInfo getActiveLicense() {
		return activeLicense != null ? activeLicense.license : null;
	}

	/**
	 * @return the absolute file path of the file that opened the active
	 *         license, or <tt>null</tt> if none
	 */
	public String getActiveFilePath() {
		return activeLicense != null ? activeLicense.file.getAbsolutePath() : null;
	}

	/** The same as getActiveFilePath. */
	public String getLicenseFile() {
		return getActiveFilePath();
	}

	/**
	 * @return the name of the file that opened the active license, or
	 *         <tt>null</tt> if none
	 */
	public String getActiveFileName() {
		return activeLicense != null ? activeLicense.file.getName() : null;
	}

	/**
	 * Returns the license key (serial number) of the active license for the
	 * product, or <tt>null</tt> if there is none
	 * 
	 * @return the license key of the active license for the product
	 */
	public final String getActiveLicenseKey() {

		LicenseInfo license = getActiveLicense();
		return license == null ? null : license.getLicenseKey();
	}

	// /////////////////////////////////////////////////////////////////////////////
	// public interface
	// /////////////////////////////////////////////////////////////////////////////

	/**
	 * Returns whether the product is licensed or not.
	 * 
	 * @param feature
	 *            the product's <b>brand code</b>
	 * @return <tt>true</tt> if the product is licensed
	 */
	public final boolean isLicensed(String feature) {

		LicenseFile lf = findLicense(feature, false, false);
		// findLicense already admits only status 4 or 3 without an error; this also rejects an
		// expired license.
		return lf != null && !lf.license.isExpired()
				&& lf.license.getOemMessage() == null;
	}

	/**
	 * @param feature
	 * @return a <tt>LicenseInfo</tt> object for the feature, or <tt>null</tt> if
	 *         there is none
	 */
	public final LicenseInfo lookupLicense(String feature) {
		LicenseFile lf = findLicense(feature, false, false);
		return (lf != null && !lf.license.isExpired() && lf.license
				.getOemMessage() == null ? lf.license : null);
	}

	public final String getLicenseFilePath(String productCode) {
		LicenseFile lf = this.findLicense(productCode, false, false);
		return lf != null ? lf.file.getAbsolutePath() : "";

	}

	public final String getLicensee(String productCode) {

		LicenseFile lf = this.findLicense(productCode, false, false);
		return lf != null ? lf.license.getLicensee() : null;
	}

	public final Calendar getExpiryDate(String productCode) {
		LicenseFile lf = this.findLicense(productCode, false, false);
		return lf != null ? lf.license.getExpiryDate() : null;
	}

	public final Calendar getCreationDate(String productCode) {
		LicenseFile lf = this.findLicense(productCode, false, false);
		return lf != null ? lf.license.getCreationDate() : null;
	}

	/**
	 * Check if we have any licensed feature of productCode.
	 * 
	 * @param productCode
	 *            called feature in findLicense().
	 * @return if there is a valid license for productCode -> true.
	 */
	public boolean hasFeature(String productCode) {

		// Every call rereads all license files. An expired license still counts, because
		// findLicense accepts status 3.
		reload();

		if (getLicensee(productCode) == null)
			return false;
		else
			return true;
	}

	/**
	 * Checks if feature is expiring soon
	 */
	public boolean isExpiringSoon(String productCode, int howSoon) {

		reload();
		Calendar creation = getCreationDate(productCode);
		Calendar expiry = getExpiryDate(productCode);

		if (expiry == null || creation == null)
			return false;

		// Measures the span from creation to expiry, not the days left from today.
		int daysToExpire = com.miretra.util.install.LicenseInstaller.daysBetween(creation, expiry);

		if (daysToExpire < howSoon)
			return true;
		else
			return false;
	}

	/**
	 * Checks if feature is already expired.
	 */
	public boolean isExpired(String feature) {
		reload();

		// Status 3 is expired; ignoreError is on, so a checkLicense error does not hide it.
		if (getLicenseStatus(feature) == 3)
			return true;
		else
			return false;
	}

	/**
	 * Checks whether the feature has a license that passed all machine checks.
	 */
	public boolean isHostBound(String feature) {
		reload();

		// Status 4 is given only after host id, serial number and mac address all pass.
		if (getLicenseStatus(feature) == 4)
			return true;
		else
			return false;
	}

	/**
	 * Returns the license message for the feature
	 * 
	 * @param feature
	 * @return a message describing the reason for lack of a license for this
	 *         feature
	 */
	public final String getLicenseMessage(String feature) {

		// no license files
		if (licenses.size() == 0)
			return NO_LICENSE_PREFIX + directory.getAbsolutePath() + ".";

		// Errors and machine checks are bypassed so that a license failing for this machine is
		// still found and its reason reported.
		LicenseFile lf = findLicense(feature, true, true);
		if (lf != null) {

			if (lf.status == 8
					&& lf.license != null
					&& lf.license.getOemMessage() != null)
				return lf.license.getOemMessage();
			else if (lf.status == 3)
				return "Sorry, license in \"" + lf.file.getName()
						+ "\" has " + "expired.";
			else if (lf.status == 2)
				return lf.reason != null ? lf.reason
						: "Sorry, license in \"" + lf.file.getName()
								+ "\" not valid " + "for this machine.";
			else if (lf.status == 1)
				return "Sorry, invalid license in \"" + lf.file.getName()
						+ "\".";
			else if (lf.error != null)
				return lf.error;
			else
				return "The feature '" + feature + "' is not licensed.";
		} else {
			String buildMessage = "";

			// An unmatched feature still tells the user if the build feature is licensed.
			if (isLicensed(Branding.getBrand().getBrandedFeature("build")))
				buildMessage = "Licensed for build.";

			return "Unlicensed feature: " + feature + ". " + buildMessage;
		}
	}

	/**
	 * Returns a license error message for the feature or <tt>null</tt>
	 * 
	 * @param feature
	 */
	public final String getLicenseError(String feature) {

		LicenseFile lf = findLicense(feature, true, true);
		if (lf != null) {

			if (lf.status == 8
					&& lf.license != null
					&& lf.license.getOemMessage() != null)
				return lf.license.getOemMessage();
			else if (lf.status == 3)
				return "Sorry, license has expired";
			else if (lf.status == 2)
				return lf.reason != null ? lf.reason
						: "Sorry, license not valid for this machine";
			else if (lf.status == 1)
				return "Sorry, invalid license file";
		}

		// Also reached for a found license with status 4, even when checkLicense reported an
		// error.
		return null;
	}

	/**
	 * Gets the license status for the product.
	 * 
	 * @param productCode
	 *            the brand code for the product to report
	 * @return the status code of the license, or 5 if there is no license for
	 *         the product
	 */
	public final int getLicenseStatus(String productCode) {

		// find the active license (or one that has only an error but could be
		// valid)
		LicenseFile lf = findLicense(productCode, true, false);
		// With the machine check kept, only 4 or 3 can come from a found license.
		return lf != null ? lf.status : 5;
	}

	// /////////////////////////////////////////////////////////////////////////////
	// internals
	// /////////////////////////////////////////////////////////////////////////////

	// The queries below are the names the licence dialogs use; each only reports what the checks
	// above find.

	public LicenseInfo getLicenseInfo() {
		return getActiveLicense();
	}

	public String getLicenseDirectory() {
		return getDirectoryPath();
	}

	public String getLicenseFolder() {
		return getDirectoryPath();
	}

	/** The licence status code of the feature (4 valid here, 3 expired, 5 none). */
	public int getFeatureState(String feature) {
		return getLicenseStatus(feature);
	}

	public Calendar getStartDate(String feature) {
		return getCreationDate(feature);
	}

	/** The expiry date of the feature's licence as text, or null when there is none. */
	public String getExpiry(String feature) {
		Calendar expiry = getExpiryDate(feature);
		return expiry == null ? null : java.text.DateFormat.getDateInstance().format(expiry.getTime());
	}

	/** Whether an evaluation of the feature may go on: a valid, unexpired licence is present. */
	public boolean isEvaluating(String feature) {
		return lookupLicense(feature) != null;
	}

	/** Why the feature is not licensed, for the user. */
	public String getProblem(String feature) {
		return getLicenseMessage(feature);
	}

	/** The licence state of this manager's product, for the user. */
	public String getStatusMessage() {
		return getDescription() != null ? getDescription() : getLicenseMessage(productCode);
	}

	public final int getLicenseCount() {
		return licenses.size();
	}

	protected final LicenseFile getLicenseFile(int index) {
		return (LicenseFile) licenses.get(index);
	}

	/**
	 * Returns null for a null feature. Unreadable files are skipped. A feature matches exactly,
	 * or, if it starts with "f:", against any license entry ending in '*' by prefix, e.g. "f:ab*"
	 * matches "f:abc". Among candidates a license without expiry wins at once, otherwise the
	 * latest expiry wins and ties keep the earlier file.
	 */
	protected LicenseFile findLicense(String feature, boolean ignoreError, boolean byPassMachineCheck) {

		LicenseFile active = null;

		// short-circuit for feature == null with no result
		if (feature == null)
			return active;

		for (int i = 0; i < getLicenseCount(); i++) {
			LicenseFile lf = getLicenseFile(i);
			if (lf.license == null) {
				HeadwayLogger.info("Rejected License File : "
						+ lf.file.getAbsolutePath());
				continue;
			}

			// check features
			boolean ok = lf.features.contains(feature);
			if (!ok && feature.startsWith("f:")) {
				Iterator fi = lf.features.iterator();
				while (fi.hasNext() && !ok) {
					String nextFeature = fi.next().toString();
					// a trailing '*' matches any feature with that prefix
					if (nextFeature.endsWith("*")
							&& feature.startsWith(nextFeature.substring(0,
									nextFeature.length() - 1)))
						ok = true;
				}
			}

			if (ok) {
				// 4: valid, 3: expired, 2: not valid for this machine
				if ((lf.error == null || ignoreError)
						&& (lf.status == 4
								|| lf.status == 3 || (byPassMachineCheck && lf.status == 2))) {

					// an unexpiring license wins in one go
					if (lf.license.getExpiryDate() == null) {
						// Stops the search, so a later file cannot replace a license that does not
						// expire.
						active = lf;
						break;
					}

					// no active yet
					if (active == null) {
						// Skips the date comparison, which would fail on the null expiry of a
						// not-yet-chosen license.
						active = lf;
						continue;
					}

					// choose whichever has the later expiry date
					if (lf.license.getExpiryDate().after(
							active.license.getExpiryDate()))
						active = lf;
				}
			} else
				HeadwayLogger.info("Rejected License File : "
						+ lf.file.getAbsolutePath());
		}

		return active;
	}

	/**
	 * @param debug
	 *            The debug to set.
	 */
	public void setDebug(boolean debug) {
		this.debug = debug;
	}

	/**
	 * @return Returns the debug.
	 */
	public boolean isDebug() {
		return debug;
	}

	protected LicenseFile createLicenseFile(File file) {
		return new LicenseFile(file);
	}

	/**
	 * Returns a description of the license.
	 */
	public String getDescription() {
		return null;
	}

	// /////////////////////////////////////////////////////////////////////////////
	// inner class
	// /////////////////////////////////////////////////////////////////////////////

	protected class LicenseFile {

		public final File file;

		public LicenseInfo license;
		public int status;
		public Set features;
		public String error;
		String reason;

		protected LicenseFile(File file) {
			this.file = file;
		}

		/**
		 * Only the first failing check is recorded, in this order: OEM message (8), expired (3),
		 * not yet valid (7), host id (2), serial number (2), mac address (4 or 2). checkLicense
		 * runs for every readable license whatever its status.
		 */
		protected void load() {
			logInfo("Reading license file " + file.getAbsolutePath());

			// read
			license = readLicense();
			if (license == null) {
				status = 1;
				// An empty set rather than null, so code that reads features needs no null check.
				features = Collections.EMPTY_SET;
				error = "Not valid for this application";
				logRejection("Bad license file");
			} else {
				// check status code and construct any error
				if (license.getOemMessage() != null) {
					status = 8;
					logRejection(license.getOemMessage());
				} else if (license.isExpired()) {
					status = 3;
					logRejection("Expired");
				} else if (license.isNotYetValid()) {
					status = 7;
					logRejection("Too soon (creation date after today)");
				} else if (!license.isHostIdValid()) {

					status = 2;
					reason = "Not valid for this machine (id)";

					logRejection("Not valid for this machine (id)");
				} else if (!license.isSerialNumberValid()) {

					status = 2;
					reason = "Not valid for this machine (serial number)";

					logRejection("Not valid for this machine (serial number)");
				} else
					status = checkMacAddress();

				// check other errors
				error = checkLicense(license);
				if (error != null)
					logRejection(error);

				// set features as ro
				features = Collections
						.unmodifiableSet(parseFeatures(license));

				if (debug) {
					logField("Language", license.getProperty("language"));
					logField("Features", features.toString());
					logField("Expires", license.getLicensee());
					logField("Host", license.getProperty("host"));
					logField("Mac", license.getProperty("mac"));
				}
			}
		}

		/**
		 * Any read or decode failure yields null, and the stream is closed either way.
		 */
		protected LicenseInfo readLicense() {

			FileInputStream fis = null;
			try {

				fis = new FileInputStream(file);

				DefaultLicenseFactory factory = new DefaultLicenseFactory(
						LicenseKeys.getDefault());
				LicenseInfo info = factory.read(fis);

				return info;

			} catch (Exception e) {
				return null;
			} finally {
				StreamUtil.closeQuietly(fis);
			}
		}

		/**
		 * Returns 4 only when checkMac passes; every failure, including a license that is not a
		 * License, gives 2 with a reason.
		 */
		protected int checkMacAddress() {

			try {

				if (((License) license).checkMac())
					return 4;

				reason = "Not valid for this machine (mac " + "address)";

				logRejection(reason);

				return 2;

			} catch (ClassCastException e) {

				reason = "Internal error (license not an instance of default "
						+ "license)";

				logRejection("Eeek. License not an instance of DefaultLicense! "
						+ "Didn't expect that...");

				return 2;

			} catch (Exception e) {

				reason = "Unable to validate mac address for this machine. "
						+ "Please upgrade if you are using Java less than 1.6";

				logRejection("Unable to validate mac address for this machine. "
						+ "Please upgrade if you are using Java less than 1.6");

				return 2;
			}

		}

		private void logField(String name, String value) {
			String msg = name + ": ";
			if (value != null)
				msg += value;
			logInfo(msg);
		}

		private void logInfo(String msg) {
			// Info lines appear only in debug mode; logRejection always logs.
			if (LicenseManager.this.debug)
				HeadwayLogger.info("[License info] " + msg);
		}

		private void logRejection(String msg) {
			HeadwayLogger.info("[License error] License file rejected: " + msg
					+ " (" + file.getAbsolutePath() + ")");
		}
	}

	// end of inner class
}
