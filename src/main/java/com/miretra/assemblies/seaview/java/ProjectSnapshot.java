/*
 * Describes one candidate project directory by a display name, a date and a list of jar files or
 * matched folders that form its class path. findProjectsMatching makes a snapshot for each
 * subdirectory of a root, fills its list with collectJars down to a depth limit, and keeps it only
 * if something was found. The date comes from the first entry of the first jar that could be read,
 * falling back to the directory's last-modified time. compareTo orders snapshots newest first,
 * then by name.
 */
package com.miretra.assemblies.seaview.java;

import com.miretra.classpath.ClassPath;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ProjectSnapshot implements Comparable {

	private final File file;

	private String name;

	private Date date;

	private final List jars;

	public ProjectSnapshot(File file) {
		this.jars = new ArrayList();
		this.file = file;
		this.name = file.getName();
		setDateFromMillis(file.lastModified());
	}

	public File getFile() {
		return file;
	}

	public String getName() {
		return name;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date d) {
		if (d == null)
			throw new IllegalArgumentException();
		this.date = d;
	}

	/**
	 * Called by the constructor with the directory's lastModified, and by findProjectsMatching
	 * with a jar entry time.
	 */
	public void setDateFromMillis(long t) {
		// approximate by zeroing the time.

		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(t);

		cal.set(Calendar.HOUR, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);

		this.date = new Date(cal.getTimeInMillis());
	}

	public void setName(String name) {
		if (name == null || name.trim().length() == 0)
			throw new IllegalArgumentException();
		this.name = name;
	}

	public String toString() {
		return name;
	}

	public List getJars() {
		return jars;
	}

	public ClassPath toPath() {

		String[] paths = new String[jars.size()];
		for (int i = 0; i < jars.size(); i++) {
			File file = (File) jars.get(i);
			paths[i] = file.getAbsolutePath();
		}

		// Each jar or matched folder becomes one absolute path, in the order collectJars added
		// them.
		return new ClassPath(paths, null, true);
	}

	public int compareTo(Object obj) {
		int ret = -1;

		// Anything that is not a ProjectSnapshot compares as -1; otherwise the dates are compared
		// in swapped order, so a later date compares as less and sorts first.
		if (obj != null && obj instanceof ProjectSnapshot) {
			ProjectSnapshot other = (ProjectSnapshot) obj;

			// sort by date
			ret = other.date.compareTo(this.date);

			if (ret == 0) {
				// same date so sort by name
				ret = this.name.compareTo(other.name);
			}
		}

		return ret;
	}

	public static List findProjects(File dir, int maxLevel) {
		return findProjectsMatching(dir, maxLevel, null);
	}

	public static List findProjectsMatching(File dir, int maxDepth, String dirPattern) {

		List projects = new ArrayList();

		File[] files = dir.listFiles();

		// Sorting the subdirectories by pathname fixes the order of the returned list.
		Arrays.sort(files);

		for (int i = 0; i < files.length; i++) {
			if (!files[i].isDirectory())
				continue;

			ProjectSnapshot projectRoot = new ProjectSnapshot(files[i]);

			// A fresh reader per subdirectory makes each project take its date from its own first
			// readable jar.
			JarTimeReader reader = new JarTimeReader();

			collectJars(projectRoot, files[i], maxDepth, dirPattern, reader);

			if (projectRoot.jars.size() > 0) {
				projects.add(projectRoot);

				// set the project date to the best-guess code date
				if (reader.time > 0) {
					// time stays -1 when no jar could be read, and any value of 0 or less keeps
					// the lastModified date set in the constructor.
					projectRoot.setDateFromMillis(reader.time);
				}
			}

		}

		return projects;
	}

	private static void collectJars(ProjectSnapshot projectRoot, File dir, int levelsLeft,
			String folderNamePattern, JarTimeReader reader) {
		File[] files = dir.listFiles();
		for (int i = 0; i < files.length; i++) {
			File file = files[i];
			String name = file.getName().toLowerCase();

			// Names are lowercased before an exact match with the pattern, so a pattern containing
			// capitals never matches and a null pattern matches no folder. A matched folder is
			// added as a class-path entry and is not searched further.
			if (file.isDirectory() && name.equals(folderNamePattern)) {
				projectRoot.jars.add(file);
			} else if (file.isFile() && name.endsWith(".jar")) {
				projectRoot.jars.add(file);
				reader.readTime(file);
			} else if (file.isDirectory() && levelsLeft > 0) {
				collectJars(projectRoot, file, levelsLeft - 1, folderNamePattern, reader);
			}
		}
	}

	/**
	 * A quick util class to read the time of the first entry in a Jar
	 */
	private static class JarTimeReader {
		private long time = -1;

		private void readTime(File jarFile) {
			// Only the first jar read successfully sets time; a failure leaves it at -1, so the
			// next jar is tried.
			if (time < 0) {
				ZipFile zf = null;
				try {
					zf = new java.util.zip.ZipFile(jarFile);

					ZipEntry entry = (ZipEntry) zf.entries().nextElement();
					time = entry.getTime();
				} catch (Exception e) {
				} finally {
					try {
						zf.close();
					} catch (Exception ex) {
					}
				}
			}
		}
	}
}
