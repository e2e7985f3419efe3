package com.miretra.build.maven;

import com.miretra.classpath.ClassPath;
import com.miretra.util.deps.DependencyInfo;

import java.io.File;
import java.util.List;

/**
 * This class reads the project root pom.xml and parses all the module boms
 * in that project to gather the classpath and sources from them
 * 
 *
 */
public interface PomProjectLoader {

     ClassPath getClasspath();

     /**
      * Clears all previously registered modules before reading, so results reflect only this root.
      */
     void parse(File rootDirectory) throws Exception;

    /**
     * Layout of the root module read by the last call to parse.
     */
    ProjectLayout getProjectLayout() throws Exception;

    DependencyInfo getSourceSet();

    List getModules();

    void setProjectLayout(ProjectLayout projectLayout);

    /**
     * The argument is a profile name to activate.
     */
    void setProfile(String actCreator);
}
