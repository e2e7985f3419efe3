/*
 * Holds an ordered list of Location entries built from path strings, files or ready-made
 * locations, and answers lookups over them in that order. Strings are split at the platform path
 * separator, and each piece is resolved against the working directory first and then the base
 * directory. addEntry wraps each piece as a directory, archive or placeholder location, and
 * setBaseDir renames existing entries relative to the base. Equality and hashing both come from
 * toString, which joins the entries' texts with the separator, and findResource returns the stamp
 * of the first entry that holds a name.
 */
package com.miretra.classpath;

import com.miretra.util.path.Path;
import com.miretra.util.path.PathUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.zip.ZipFile;

public class ClassPath {

	/**
	 * Location objects in search order; earlier entries win in findResource.
	 */
	private final List entries;

	private File baseDir;

	public boolean lenient;

	/** Whether archives inside archives (war, ear) are scanned too. */
	public boolean parseArchiveInArchive;

	public static final ClassPath empty() {
		return new ClassPath();
	}

	public static ClassPath fromList(List v, File baseDir) {
		return fromList(v, baseDir, true);
	}

	public static ClassPath fromList(List v, File baseDir, boolean strict) {
		return new ClassPath(v, baseDir, strict);
	}

	/**
	 * The rebuilt string is compared with the input, and a difference only prints a warning to
	 * standard output; the built path is returned either way.
	 */
	public static ClassPath parse(String s, File baseDir) {

		// create a new classpath object
		ClassPath cp = new ClassPath(s, baseDir);

		// check for potential mangling
		if (s != null && !s.equals(cp.toString())) {
			System.out.println("[WARNING] Potential classpath mangle:");
			System.out.println("          FROM: " + s);
			System.out.println("          TO:   " + cp.toString());
		}

		return cp;

	}

	/**Splits the classpath
	 * @param pathString String representing classpath
	 * @return Array of String split at occurences of {@link File#pathSeparator}
	 *         returns empty array if input is null
	 */
	private static String[] splitPath(String pathString) {
		if(pathString != null) {
		// StringTokenizer drops empty tokens, so with ':' as separator "a.jar::lib" yields two
		// entries, not three.
		StringTokenizer st = new StringTokenizer(pathString,
				File.pathSeparator);
		String[] paths = new String[st.countTokens()];
		for (int a = 0; a < paths.length; a++) {
			paths[a] = st.nextToken();
		}

		return paths;
		}
		// empty String array if classpath not defined
		return new String[]{};
	}

	/**
	 * Throws ClassCastException if any element is not a String.
	 */
	private static String[] toArray(List v) {

		String[] ss = new String[v.size()];
		for (int a = 0; a < ss.length; a++) {
			ss[a] = (String) v.get(a);
		}

		return ss;

	}

	// ---------------------------------------------------------------
	// -- constructors & initialization
	// ---------------------------------------------------------------

	private ClassPath() {
		this.entries = new ArrayList();
		this.baseDir = null;
	}

	private ClassPath(String path, File cu) {
		this(splitPath(path), cu, true);
	}

	/**
	 * Copies entry names rather than Location objects, so the copy resolves every name again and
	 * gets its own entries; names made relative by setBaseDir are found again through the
	 * base-directory fallback, and lenient is carried over.
	 */
	public ClassPath(ClassPath clonable) {
		this(clonable.getPaths(), clonable.baseDir, true);

		this.lenient = clonable.lenient;
	}

	private ClassPath(List l, File cu, boolean strict) {
		this(toArray(l), cu, strict);
	}

	/**
	 * With testForFileExistence false no File is made, so every entry becomes a placeholder
	 * carrying only its name.
	 */
	public ClassPath(String[] arr, File cu, boolean testForFileExistence) {

		this.entries = new ArrayList();

		// add new entries
		for (int a = 0; a < arr.length; a++) {

			String s = arr[a];

			// A failure for one entry, such as a null string, skips that entry and leaves the rest
			// in place.
			try {

				// new file handle
				File file = null;

				// we're checking for file existence
				if (testForFileExistence) {

					// do new file
					file = new File(s);

					// go under basedir (if any)
					if (!file.exists() && cu != null) {
						// For example, "lib/a.jar" not found from the working directory, with base
						// /proj, becomes /proj/lib/a.jar.
						file = new File(cu, s);
					}

				}

				// add
				addEntry(entries.size(), file, s);

			} catch (Exception exc) {
			}
		}

		// set basedir (if any)
		setBaseDir(cu);

	}

	/**
	 * Only entries whose file exists are renamed, and only when the base directory exists; the new
	 * name is the path relative to the base, which getPaths later returns.
	 */
	public synchronized void setBaseDir(File cu) {

		// set cu
		this.baseDir = cu;

		// set names for entries
		if (baseDir != null && baseDir.exists()) {

			for (int a = 0; a < entries.size(); a++) {

				if (entryAt(a).getFile() != null && entryAt(a).getFile().exists()) {

					String name = PathUtil.getRelativePath(baseDir,
							entryAt(a).getFile());

					entryAt(a).name = name;
				}

			}

		}

	}

	private Location addEntry(int index, File f, String name) {

		Location entry = null;

		try {

			if (f != null && f.exists()) {
				if (f.isDirectory()) {
					entry = new DirectoryLocation(this, f, name);
				} else {
					// The ZipFile is opened only as a check: a file that is not a readable zip
					// throws here, lands in the outer catch and is kept as a placeholder, while a
					// readable one is closed right after its location is made.
					ZipFile zf = new ZipFile(f);
					entry = ArchiveLocationFactory.create(this, f, name);
					try {
						zf.close();
					} catch (Exception ex) {
						System.err.println("[ClassPath] Error closing zipfile " + f);
					}
				}
			}

		} catch (Exception exc) {
		}

		// A placeholder keeps the list position even when the file is missing or unreadable, but
		// the method then returns null rather than the placeholder.
		if (entry == null) {
			entries.add(index, new EmptyLocation(this, name));
		} else {
			entries.add(index, entry);
		}

		return entry;

	}

	public int size() {
		return entries.size();
	}

	public Location entryAt(int index) {
		return (Location) entries.get(index);
	}

	/** Same as {@link #size}. */
	public int getEntryCount() {
		return size();
	}

	/** Same as {@link #entryAt}. */
	public Location getEntry(int index) {
		return entryAt(index);
	}

	/** Same as {@link #entryAt}. */
	public Location get(int index) {
		return entryAt(index);
	}

	/** All entries in order. */
	public Location[] getEntries() {
		return (Location[]) entries.toArray(new Location[entries.size()]);
	}

	/**
	 * Matches by identity, not by equals.
	 */
	public int indexOf(Location l) {
		for (int a = 0; a < entries.size(); a++) {
			if (entries.get(a) == l) {
				return a;
			}
		}
		return -1;
	}

	/**
	 * Returns entry names, which may be relative to baseDir after setBaseDir, not absolute file
	 * paths.
	 */
	public String[] getPaths() {

		String[] ss = new String[entries.size()];
		for (int a = 0; a < entries.size(); a++) {
			ss[a] = ((Location) entries.get(a)).name;
		}

		return ss;

	}

	// ---------------------------------------------------------------
	// -- core functions
	// ---------------------------------------------------------------

	public String toString() {

		StringBuffer sb = new StringBuffer();
		for (int a = 0; a < size(); a++) {
			if (a > 0) {
				sb.append(File.pathSeparatorChar);
			}
			sb.append(entryAt(a));
		}

		return sb.toString();

	}

	public int hashCode() {
		return toString().hashCode();
	}

	/**
	 * Two paths are equal when their joined texts match, so entry order matters, and hashCode
	 * agrees with this test.
	 */
	public boolean equals(Object o) {
		if (o != null && o instanceof ClassPath) {
			return this.toString().equals(((ClassPath) o).toString());
		} else {
			return false;
		}
	}

	// ---------------------------------------------------------------
	// -- entry functions
	// ---------------------------------------------------------------

	public boolean contains(File f) {
		return findEntry(f) != null;
	}

	/**
	 * Entries without a file never match, and a null argument throws NullPointerException.
	 */
	public Location findEntry(File f) {

		for (int a = 0; a < entries.size(); a++) {
			if (f.equals(((Location) entries.get(a)).getFile())) {
				return (Location) entries.get(a);
			}
		}

		return null;

	}

	public void add(Object x) {
		add(entries.size(), x);
	}

	/**
	 * A File already present is ignored, and a new one is named by its absolute path; a Location
	 * is inserted without a duplicate check; any other type is ignored.
	 */
	public void add(int index, Object x) {

		if (x instanceof File) {

			File f = (File) x;
			if (!contains(f)) {
				addEntry(index, f, f.getAbsolutePath());
			}

		} else if (x instanceof Location) {

			entries.add(index, x);

		}

	}

	/**
	 * A File removes only the first entry with that file; a Location is removed by equals.
	 */
	public void remove(Object x) {

		if (x instanceof File) {
			Location l = findEntry((File) x);
			if (l != null) {
				entries.remove(l);
			}
		} else if (x instanceof Location) {
			entries.remove(x);
		}

	}

	public void prepareEntries() throws IOException {

		for (int a = 0; a < size(); a++) {
			if (entryAt(a) instanceof JarLocation) {
				((JarLocation) entryAt(a)).open();
			}
		}

	}

	public void reset() {

		for (int a = 0; a < size(); a++) {
			if (entryAt(a) instanceof JarLocation) {
				((JarLocation) entryAt(a)).close();
			}
			if (entryAt(a) instanceof ZipLocation) {
				((ZipLocation) entryAt(a)).close();
			}
		}

	}

	/**
	 * Entries are tried in list order, so the first one that has the name decides the returned
	 * stamp; null means no entry has it.
	 */
	public Path findResource(String name) throws IOException {

		for (int a = 0; a < size(); a++) {
			Location l = entryAt(a);
			if (l.getEntry(name) != null) {
				return l.getStamp();
			}
		}

		return null;

	}

}
