/*
 * Finds build output folders under a starting directory and exposes them as a ClassPath; the other
 * loader methods return null or do nothing. parse clears earlier results before walking the tree
 * depth-first.
 */
package com.miretra.project.scan;

import com.miretra.build.maven.PomProjectLoader;
import com.miretra.build.maven.ProjectLayout;
import com.miretra.classpath.ClassPath;
import com.miretra.util.paths.PathSet;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BuildDirScanner implements PomProjectLoader {
	
	private List outputDirs = new ArrayList();

	public ClassPath getClasspath() {
		return ClassPath.fromList(outputDirs, null);
	}

	public void parse(File file) throws Exception {
		outputDirs.clear();		
		scanDirectory(file, 0);
	}

	/**
	 * Collects "bin", "classes" and "build" directories, descending at most
	 * three levels below the starting directory.
	 */
	private void scanDirectory(File directory, int depth) {
		File files[] = directory.listFiles();
		if(files != null) {
			for(int i = 0; i < files.length; i++) {
				if(files[i].isDirectory()) {					
					// Names are compared in lower case, so "Bin" or "CLASSES" also match.
					String name = files[i].getName().toLowerCase();
					if (("bin".equals(name))
							|| ("classes".equals(name))
							|| ("build".equals(name))) {
						String str = files[i].getAbsolutePath();
						// A matched folder is recorded but not entered, so output folders nested
						// inside it are never added.
						outputDirs.add(str);						
					} else {
						// Depth starts at 0, so start/a/b/c/bin is found but start/a/b/c/d/bin is
						// not: d is listed at depth 3 but never entered.
						if (depth < 3) {
							scanDirectory(files[i], depth + 1);		
						}
					}
				}
			}
		}
	}
	
	@Override
	public ProjectLayout getProjectLayout() throws Exception {
		return null;
	}

	@Override
	public PathSet getSourceSet() {
		return null;
	}

	@Override
	public List getModules() {
		return null;
	}

	@Override
	public void setProfile(String profile) {
	}

	@Override
	public void setProjectLayout(ProjectLayout projectLayout) {
	}
}
