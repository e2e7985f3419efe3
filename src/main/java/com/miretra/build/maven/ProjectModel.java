/*
 * Maps Maven packaging names to the file extension of the built artifact, together with a bundled
 * flag that is false only for POM. DEFAULT has no name and is what a missing packaging resolves
 * to; its extension is jar.
 */
package com.miretra.build.maven;

/**
 * Maven packaging types and their artifact extensions
 * 
 */
public enum ProjectModel {
	JAR("jar", "jar", true),
	WAR("war", "war", true),
	EAR("ear", "ear", true),
	BUNDLE("bundle", "jar", true),
	OSGI_BUNDLE("osgi-bundle", "jar", true),
	POM("pom", "pom", false),
	EJB("ejb", "jar", true),
	EJB3("ejb3", "jar", true),
	SAR("sar", "sar", true),
	HPI("hpi", "hpi", true),
	RAR("rar", "rar", true),
	MAVEN_PLUGIN("maven-plugin", "jar", true),
	ECLIPSE_FEATURE("eclipse-feature", "jar", true),
	ECLIPSE_PLUGIN("eclipse-plugin", "jar", true),
	ATLASIAN_PLUGIN("atlassian-plugin", "jar", true),
	DEFAULT(null, "jar", true) ;
	private final String name;
	private final String extension;
	private final boolean bundled ;

	public static ProjectModel[] copyValues() {
		return values().clone();
	}
	
	private ProjectModel(String name, String extension, boolean bundled) {
		this.name = name;
		this.extension = extension;
		this.bundled = bundled;
	}
	
	public String getName() {
		return name;
	}
	
	public String getExtension() {
		return extension;
	}
	
	public boolean isBundled() {
		return bundled;
	}
	
	/**
	 * DEFAULT's null name makes getName().equals throw, and the catch turns that into a match only
	 * for a null argument. So null counts as known, while any other unlisted name returns false.
	 */
	public static boolean isKnownName(String name) {
		for (ProjectModel project : ProjectModel.copyValues()) {
			try {
				if (project.getName().equals(name)) {
					return true ;
				}
			} catch (Exception e) {
				// actually we want the default module if our name is null. 
				if (name == null) {
					return true; 
				}
			}
		}
		
		return false ;
	}
	
	/**
	 * Follows the same lookup as isKnownName: "bundle" gives BUNDLE with extension jar, null gives
	 * DEFAULT, and an unlisted name gives null.
	 */
	public static ProjectModel fromName(String name) {
		for (ProjectModel project : ProjectModel.copyValues()) {
			try {
				if (project.getName().equals(name)) {
					return project ;
				}
			} catch (Exception e) {
				// actually we want the default module if our name is null. 
				if (name == null) {
					return DEFAULT; 
				}
			}
		}
		
		return null ;
	}
	
	@Override
	public String toString() {
		return "[Name]: " + name + " - [Extension]: " + extension ;
	}
}
