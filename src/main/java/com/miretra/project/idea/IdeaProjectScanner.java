/*
 * Collects the out/production directory of each direct subdirectory of a root and exposes them as
 * a ClassPath; only parse and getClasspath do work, and the other loader methods return null or
 * nothing. Results build up across parse calls, since the list is never cleared.
 */
package com.miretra.project.idea;

import com.miretra.build.maven.PomProjectLoader;
import com.miretra.build.maven.ProjectLayout;
import com.miretra.classpath.ClassPath;
import com.miretra.util.paths.PathSet;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class IdeaProjectScanner implements PomProjectLoader {

	public final static String OUT_DIR = "out";
	public final static String PRODUCTION_DIR = "production";

	private List outputs = new ArrayList();

	@Override
	public ClassPath getClasspath() {
		return ClassPath.fromList(outputs, null);
	}

	public void parse(File rootDir) throws Exception {
		File projectDirs[] = rootDir.listFiles();
		for (File subProject : projectDirs) {
			// Only one level is checked: for root/app this looks for root/app/out/production.
			File outputDir = new File(subProject, OUT_DIR + File.separator + PRODUCTION_DIR);
			if (outputDir.exists()) {
				outputs.add(outputDir.getAbsolutePath());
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
