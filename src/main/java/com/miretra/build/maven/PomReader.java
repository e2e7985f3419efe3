/*
 * Parses a pom.xml into a Maven Model and records its file. When a build section exists, it fills
 * any missing build, output and test output directories from folders that already exist beside the
 * POM. Parse and I/O failures become RuntimeExceptions that name the file, and the reader is
 * closed in every case.
 */
package com.miretra.build.maven;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

import org.apache.maven.model.Model;
import org.apache.maven.model.io.xpp3.MavenXpp3Reader;
import org.codehaus.plexus.util.xml.pull.XmlPullParserException;

public class PomReader {

	public static Model read(File pomFile) throws Exception {
		Model pom = null;
		FileReader reader = null;
		MavenXpp3Reader modelReader = new MavenXpp3Reader();
		try {
			reader = new FileReader(pomFile);
			pom = modelReader.read(reader);
			pom.setPomFile(pomFile);

			if (pom.getBuild() != null) {
				if (pom.getBuild().getDirectory() == null) {
					// findTargetDir returns null when target is absent, and the resulting
					// NullPointerException is caught below, so the model is returned with the
					// remaining directories unset.
					pom.getBuild().setDirectory(BuildDirectories.findTargetDir(pomFile).getAbsolutePath());
				}
				if (pom.getBuild().getOutputDirectory() == null) {
					pom.getBuild().setOutputDirectory(
							BuildDirectories.findClassesDir(new File(pom.getBuild().getDirectory())).getAbsolutePath());
				}
				if (pom.getBuild().getTestOutputDirectory() == null) {
					pom.getBuild().setTestOutputDirectory(
							BuildDirectories.findTestClassesDir(new File(pom.getBuild().getDirectory())).getAbsolutePath());
				}
			}

		} catch (FileNotFoundException e) {
			throw new RuntimeException("Pom file not found: " + pomFile);

		} catch (IOException e) {
			throw new RuntimeException("Pom file is not accessible: " + pomFile);

		} catch (XmlPullParserException e) {
			throw new RuntimeException("Unable to parse pom.xml file: " + pomFile);

		} catch (NullPointerException e) {
			//nothing, just return pom
		} finally {
			if (reader != null) {
				reader.close();
			}
		}

		return pom;
	}
}
