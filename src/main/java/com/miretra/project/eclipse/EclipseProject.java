/*
 * Reads an Eclipse project directory's .classpath file into ProjectSource entries, each pairing an
 * output directory with a source directory. The constructor walks the classpathentry elements: a
 * src entry with its own output attribute becomes an entry at once, and the project-wide output
 * entry is added last, paired with the first src path that has neither an output nor a
 * combineaccessrules attribute. addEntry keeps one entry per output path, so the first pairing for
 * a directory wins.
 */
package com.miretra.project.eclipse;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

class EclipseProject {

  private String name;
  private File projectDir;
  private File classpathFile = null;
  List entries=new ArrayList();
  
  public EclipseProject(File projectDir) throws JDOMException, IOException, MissingClasspathException {
    this.projectDir=projectDir;
    this.name=this.projectDir.getName();
    classpathFile = new File(projectDir, ".classpath");
    // The check comes before any parsing; EclipseWorkspace catches this exception separately and
    // logs nothing.
    if(!classpathFile.exists()){
      throw new MissingClasspathException();
    }
    SAXBuilder parser = new SAXBuilder();
    // These two features stop the parser from loading external entities.
    parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
    parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    Document classpathDoc=parser.build(classpathFile);
    List children=classpathDoc.getRootElement().getChildren("classpathentry");
    String outputPath=null;
    String sourcePath=null;
    for(Object obj:children){
      Element child=(Element)obj;
      if(child.getAttributeValue("kind").equals("output")){
        if(child.getAttributeValue("path") != null) {
          File output=new File(projectDir,child.getAttributeValue("path"));
          outputPath=output.getAbsolutePath();
        }
      }
      else if(child.getAttributeValue("kind").equals("src")){
        if(child.getAttributeValue("path") != null) {
          File source = new File(projectDir, child.getAttributeValue("path"));
          if (child.getAttributeValue("output") != null) {
            File output = new File(projectDir, child.getAttributeValue("output"));
            addEntry(output.getAbsolutePath(), source.getAbsolutePath());
          } else {
            if (sourcePath == null && child.getAttributeValue("combineaccessrules") == null) {
              sourcePath = source.getAbsolutePath();
            }
          }
        }
      }
    }
    if(outputPath != null){
      addEntry(outputPath, sourcePath);
    }
  }
  
  /**
   * The first argument is matched and stored as ProjectSource.path and the second as its
   * outputPath field; the constructor passes the output directory first and the source directory
   * second.
   */
  private void addEntry(String path, String outputPath) {
    for(int i=0;i<entries.size();i++){
      if(( ( ProjectSource ) entries.get(i)).path.equals(path)){
        return;
      }
    }
    ProjectSource entry=new ProjectSource(name, path, outputPath);
    entries.add(entry);
  }
  
  public List getEntries(){
    return entries;
  }
}
