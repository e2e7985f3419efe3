/*
 * Walks a directory tree and collects the ProjectSource entries of every Eclipse project found
 * into one list, which callers then read, disable or remove. load clears the list before scanning,
 * so a second load replaces the first. getEnabledPaths builds a ClassPath from the path of each
 * enabled entry, and getSourcePaths gathers each non-null outputPath field, which EclipseProject
 * fills with source directories.
 */
package com.miretra.project.eclipse;

import com.miretra.classpath.ClassPath;
import com.miretra.logging.HeadwayLogger;
import com.miretra.util.paths.PathSet;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class EclipseWorkspace {

	List projects = new ArrayList();
	
	public EclipseWorkspace() {
	}
	  public ClassPath getEnabledPaths() {
	    List paths = new ArrayList();
	    for (int i = 0; i < projects.size(); i++) {
	      if((( ProjectSource )projects.get(i)).path!= null && (( ProjectSource )projects.get(i)).isEnabled()){
	        paths.add((( ProjectSource )projects.get(i)).path);
	      }
	    }
	    ClassPath cp = ClassPath.fromList(paths,null);
	    return cp;
	  }

	  public PathSet getSourcePaths() {
	    
	    PathSet sources = new PathSet();
	    for (int i = 0; i < projects.size(); i++) {
	      if((( ProjectSource )projects.get(i)).outputPath!=null){
	        sources.add((( ProjectSource )projects.get(i)).outputPath);
	      }
	    }
	    return sources;
	  }
	  
	
	  /**
	   * Loads up Projects with entries from each file .classpath that exists
	   * in all the subdirs of baseDir
	   */
	  public void load(File baseDir) {
	    projects.clear();
	    scanProjects(baseDir);
	  }

	  /**
	   * Scans all sub-dirs for .classpaths. 
	   */
	  private void scanProjects(File baseDir) {
	    // Directories named .metadata are skipped along with everything below them.
	    if (baseDir.isDirectory() && !baseDir.getName().equals(".metadata")) {
	      try {
	        // try to create entry out of this directory
	        EclipseProject entry = new EclipseProject(baseDir);
	        projects.addAll(entry.getEntries());
	        // only keep descending into a project that also has a pom.xml
	        File pom=new File(baseDir,"pom.xml");
	        // A project that loaded but has no pom.xml ends the descent here; a project with
	        // pom.xml, a directory without .classpath, or one that failed to parse falls through
	        // to scan its subdirectories.
	        if(!pom.exists()){
	        	return;
	        }
	        
	      } catch (MissingClasspathException me) {
	        //Do Nothing
	    	  
	      } catch (Exception e) {
	        HeadwayLogger.info("Invalid Eclipse Project " + baseDir.getAbsolutePath());
	      }
	      File[] files = baseDir.listFiles();
	      // listFiles gives null on an I/O error, and the scan of this branch simply stops.
	      if (files == null) {
	        return;
	      }
	      for (File file : files) {
	        if (file.isDirectory()) {
	          scanProjects(file);
	        }
	      }
	    }
	  }
	  
	  public List getProjects(){
	    return projects;
	  }
	  
	  public void removeProject(ProjectSource source){
	    projects.remove(source);
	  }
	  
	  public void disableProject(String location){
	    // Only the first entry whose path equals location is disabled; a null location changes
	    // nothing.
	    for (int i = 0; location != null && i < projects.size(); i++) {
	      if(location.equals((( ProjectSource )projects.get(i)).path)){
	        ((ProjectSource)projects.get(i)).setEnabled(false);
	        break;
	      }
	    }
	  }
	  
	  public void removeProjectByPath(String location){
	    for (int i = 0; location != null && i < projects.size(); i++) {
	      if(location.equals((( ProjectSource )projects.get(i)).path)){
	        // As in disableProject, only the first match is removed, and the loop ends at once.
	        projects.remove(i);
	        break;
	      }
	    }
	  }

}
