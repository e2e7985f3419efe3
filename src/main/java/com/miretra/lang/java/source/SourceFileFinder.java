package com.miretra.lang.java.source;

import com.miretra.build.model.ArtifactRef;
import com.miretra.classpath.AbstractClassPathEntry;
import com.miretra.classpath.ClassPath;
import com.miretra.classpath.Location;
import com.miretra.dependency.bytecode.BytecodeClass;
import com.miretra.util.source.SourceFile;
import com.miretra.util.source.SourceLocator;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;

/**
 * Finds the source file of a class: the class file on the class path names it (its SourceFile
 * attribute), and it is looked for under the locator's folders and under source folders next to
 * the class path entries.
 */
public class SourceFileFinder {

	private final ArtifactRef classRef;
	private final ClassPath classPath;

	public SourceFileFinder(ArtifactRef classRef, ClassPath classPath) {
		this.classRef = classRef;
		this.classPath = classPath;
	}

	/**
	 * The source file of the class, or null if none is found.
	 *
	 * @param preferredDir a folder searched first, or null
	 */
	public SourceFile findSource(SourceLocator locator, String[] sourceDirNames, File preferredDir) throws IOException {
		String relative = getRelativeSourcePath();
		// preferredDir is tried before the locator's folders and the class path.
		if (preferredDir != null && new File(preferredDir, relative).isFile()) {
			return new SourceFile(new File(preferredDir, relative));
		}
		if (locator != null) {
			for (Iterator it = locator.getPaths().iterator(); it.hasNext();) {
				File f = new File(it.next().toString(), relative);
				if (f.isFile()) return new SourceFile(f);
			}
		}
		for (int i = 0; classPath != null && i < classPath.size(); i++) {
			File entry = classPath.entryAt(i).getFile();
			// look beside the entry and up to three folders above it, e.g. proj/target/classes
			for (File dir = entry, up = null; dir != null && (up = dir.getParentFile()) != null && depth(entry, up) <= 3; dir = up) {
				for (int n = 0; n < sourceDirNames.length; n++) {
					File f = new File(new File(up, sourceDirNames[n]), relative);
					if (f.isFile()) return new SourceFile(f);
					// A Maven-style layout, e.g. proj/src/main/java/com/a/B.java.
					f = new File(new File(up, sourceDirNames[n] + "/main/java"), relative);
					if (f.isFile()) return new SourceFile(f);
				}
			}
		}
		return null;
	}

	private static int depth(File from, File ancestor) {
		int d = 0;
		// Counts the steps from from up to ancestor. If ancestor is not above from, it counts up
		// to the root.
		for (File f = from; f != null && !f.equals(ancestor); f = f.getParentFile()) d++;
		return d;
	}

	/** The path of the source file below a source folder, e.g. "com/a/B.java". */
	String getRelativeSourcePath() {
		String name = classRef.toString();
		int slash = name.lastIndexOf('/');
		// Keeps the trailing slash, so "com/a/B" gives "com/a/". It is empty for the default
		// package.
		String pkg = slash < 0 ? "" : name.substring(0, slash + 1);
		String source = null;
		try {
			byte[] bytes = readClass(classRef);
			if (bytes != null) source = BytecodeClass.read(new java.io.ByteArrayInputStream(bytes)).getSourceFile();
		} catch (IOException e) {
			source = null;
		}
		// Without a SourceFile attribute, the name is the outer class's short name plus ".java",
		// so nested classes share their outer class's file.
		return pkg + (source != null ? source : classRef.getOuterClass().getShortName() + ".java");
	}

	/** The bytes of a class file found on the class path, or null. */
	byte[] readClass(ArtifactRef ref) throws IOException {
		if (classPath == null) return null;
		String resource = ref.toString() + ".class";
		// prepareEntries comes before the lookup; reset runs in finally, even when nothing is
		// found or reading throws.
		classPath.prepareEntries();
		try {
			// The first entry holding the resource wins, in class path order.
			for (int i = 0; i < classPath.size(); i++) {
				Location l = classPath.entryAt(i);
				AbstractClassPathEntry e = l.getEntry(resource);
				if (e != null) {
					InputStream in = e.openStream();
					try {
						ByteArrayOutputStream out = new ByteArrayOutputStream();
						byte[] buf = new byte[8192];
						// Copies the whole class file in 8 KB chunks.
						for (int n; (n = in.read(buf)) > 0;) out.write(buf, 0, n);
						return out.toByteArray();
					} finally {
						in.close();
					}
				}
			}
			return null;
		} finally {
			classPath.reset();
		}
	}
}
