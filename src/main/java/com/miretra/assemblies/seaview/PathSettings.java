/*
 * Project settings holding an ordered list of path strings, capped by getMaxPaths, which is 1
 * here. Fresh settings get their defaults from the SimpleProjectFactory. Loaded settings read each
 * "path" child, trimmed, and must end up with at least one. Paths are written back as "path"
 * children. Only the path lists decide sameSettingsAs, and getXBWriter hands these settings to the
 * factory's createModel.
 */
package com.miretra.assemblies.seaview;

import com.miretra.seaview.ProjectModel;
import com.miretra.util.Strings;
import com.miretra.util.xml.XmlHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom.Element;

public class PathSettings extends ProjectSettings {
   private final SimpleProjectFactory owner2;
   private final List paths = new ArrayList();

   /**
    * Starts with no paths; the factory fills the inherited settings.
    */
   public PathSettings(SimpleProjectFactory factory) {
      super(factory.languagePack);
      this.owner2 = factory;
      factory.initSettings(this.settings);
   }

   public PathSettings(SimpleProjectFactory factory, Element element, File file) {
      super(factory.languagePack, element, file);
      this.owner2 = factory;
      // A null element leaves no paths and skips the at-least-one check. More "path" children than
      // getMaxPaths makes addPath throw; with the default of 1, a second path fails.
      if(element != null) {
         Iterator iterator = element.getChildren("path").iterator();

         while(iterator.hasNext()) {
            this.addPath(((Element)iterator.next()).getText().trim());
         }

         if(this.paths.size() == 0) {
            throw new IllegalStateException("Project settings must contain at least one path");
         }
      }

   }

   public int getMaxPaths() {
      return 1;
   }

   public final void addPath(String path) {
      // Capacity is checked before null, so a full list reports the limit even for a null path.
      if(this.paths.size() >= this.getMaxPaths()) {
         throw new IllegalStateException("Project settings already has maximum number of paths");
      } else if(path == null) {
         throw new IllegalArgumentException("Path cannot be null");
      } else {
         this.paths.add(path);
      }
   }

   public final void clearPaths() {
      this.paths.clear();
   }

   public final int getPathCount() {
      return this.paths.size();
   }

   public final String getPath(int index) {
      return (String)this.paths.get(index);
   }

   public final void setSinglePath(String path) {
      this.clearPaths();
      this.addPath(path);
   }

   public final String getFirstPath() {
      return this.paths.size() == 0?null:this.getPath(0);
   }

   public final ProjectModel getXBWriter() {
      return this.owner2.createModel(this);
   }

   /**
    * Copies all of the other's paths without checking this instance's getMaxPaths.
    */
   public final void copyFrom(PathSettings other) {
      this.paths.clear();
      this.paths.addAll(other.paths);
      this.settings.copyFrom(other.settings);
   }

   protected void writeProjectContent(Element element, File file) {
      Iterator iterator = this.paths.iterator();

      while(iterator.hasNext()) {
         Object path = iterator.next();
         XmlHelper.addChild(element, "path").setText(path.toString());
      }

   }

   /**
    * Casts without checking, so a different ProjectSettings type throws ClassCastException.
    */
   protected final boolean sameSettingsAs(ProjectSettings other) {
      return Strings.sameContents(this.paths, ((PathSettings)other).paths);
   }
}
