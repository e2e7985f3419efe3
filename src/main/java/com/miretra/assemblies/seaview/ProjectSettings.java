/*
 * Holds a project's analysis settings (a string property map, source paths, excludes,
 * transformations, a restructuring system and a layering runtime) and converts them to and from a
 * JDOM settings element. The XML constructor reads a settings element child by child, refuses
 * xml-version above 3, and resolves the relative-to directory against the project file.
 * buildSettingsElement writes the same pieces back; buildLocalProjectElement and
 * buildSnapshotElement rename the result and add layering grids or a label and date. Several
 * getters store their default in the property map when the key is missing, so reading an option
 * can change what is later written and compared. Subclasses supply writeProjectContent and the
 * same-class comparison used by sameSettingsAs and equals.
 */
package com.miretra.assemblies.seaview;

import com.miretra.brands.Branding;
import com.miretra.foundation.layering.LayeringModel;
import com.miretra.foundation.layering.PatternProvider;
import com.miretra.foundation.layering.runtime.Layout;
import com.miretra.foundation.layering.runtime.MutableRuntime;
import com.miretra.foundation.restructuring.codemap.RestructuringSystem;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.LanguagePack;
import com.miretra.assemblies.seaview.MemoryStatsDialog;
import com.miretra.seaview.ProjectBuilder;
import com.miretra.seaview.ProjectConfiguration;
import com.miretra.seaview.SnapshotItem;
import com.miretra.seaview.pages.common.PageFormats;
import com.miretra.util.path.PathResolver;
import com.miretra.util.props.DefaultProperties;
import com.miretra.util.source.SourcePathList;
import com.miretra.util.transform.Transformation;
import com.miretra.util.transform.TransformationsFactory;
import com.miretra.util.xml.XmlUtils;
import com.miretra.widgets.transform.TransformationsHolder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;

public abstract class ProjectSettings extends FilterSettings implements ProjectConfiguration, TransformationsHolder, ProjectBuilder, com.miretra.foundation.model.BuildOptions, com.miretra.widgets.wizard.SourcePathHolder {

    /**
     * Key of the option read by isPublishArchitectureArtifacts, which stores true for it when
     * unset.
     */
    public static String publishArtifactsKey = "publish-architecture-artifacts";

    /** Headless option: whether metrics are published with a snapshot. */
    public static final String PRODUCE_METRICS = "produce-metrics";

    /**
     * Snapshot this project is associated with, read from and written to the "associate" attribute
     * by its key; null when there is none.
     */
    private SnapshotItem associate;

    /** The language pack the settings belong to (the owner). */
    protected final LanguagePack languagePack = owner;

    private LayeringModel layering;

    private RestructuringSystem restructuring;
    /**
     * Raw restructuring element kept when codemaps are disabled, so buildRestructuringElement can
     * write it back unchanged.
     */
    private Element restructuringElement = null;

    protected SourcePathList sourcePaths = new SourcePathList();
    protected final File projectDir;

    /**
     * Format version of the loaded XML: 3 when the attribute is missing, and anything above 3 is
     * refused on load.
     */
    private int xmlVersion = 3;

    /**
     * Made through the overridable createSettings during field initialisation, which runs before
     * any constructor body.
     */
    protected final DefaultProperties settings = createSettings();

    /**
     * Settings for a new project: no project directory, and an empty layering runtime using the
     * language pack's separator character.
     */
    public ProjectSettings(LanguagePack lpack) {

        super(lpack);

        projectDir = null;

        layering = new MutableRuntime(getSeparatorChar());
        restructuring = new RestructuringSystem
    		                         (lpack.flattenToEntityActionName(),
    		                          lpack.flattenToLeafFolderActionName());

    }

    /**
     * Options, excludes and source paths are copied, and transformations are rebuilt one by one
     * through the language pack's factory. The restructuring system, raw restructuring element,
     * layering runtime and associate are shared with other, and the project directory is left
     * null.
     */
    public ProjectSettings(ProjectSettings other) {

        super(other.owner);

        projectDir = null;
        associate = other.associate;
        settings.copyFrom(other.settings);
        excludes.addAll(other.excludes);
        excludesFromXs.addAll(other.excludesFromXs);

        // transformations are copied, not shared
        TransformationsFactory transformationsFactory = owner.getTransformationsFactory();
        Iterator iterator = other.transformations.iterator();
        while (iterator.hasNext())
            transformations.add(new Transformation(transformationsFactory, (Transformation) iterator.next()));

        restructuring = other.restructuring;
        restructuringElement = other.restructuringElement;
        layering = other.layering;
        sourcePaths.copyFrom(other.getSourcePaths());
    }

    public ProjectSettings(
            LanguagePack lpack,
            Element pe,
            File projectFile) {

        super(lpack);

        String xmlVersionText = pe.getAttributeValue("xml-version");
        // A non-numeric attribute throws NumberFormatException here.
        if (xmlVersionText != null)
            xmlVersion = new Integer(xmlVersionText).intValue();
        // XML written in a newer format (xml-version 4 and up) is refused before any child is
        // read.
        if (getXmlVersion() > 3)
            throw new RuntimeException("Cannot open this project as your build is too old and the XML format is incompatible. Please upgrade your application.");

        String associateKey = pe.getAttributeValue("associate");
        if (associateKey != null)
            associate = SnapshotItem.fromKey(associateKey);

        // The project directory is known only when projectFile names an existing file; otherwise
        // it stays null.
        this.projectDir =  projectFile!=null && projectFile.isFile() ? projectFile.getParentFile() : null;

        layering = new MutableRuntime(getSeparatorChar());
        restructuring = new RestructuringSystem
	                             (lpack.flattenToEntityActionName(),
	                              lpack.flattenToLeafFolderActionName());

        List list = pe.getChildren();

        // Children with other names are skipped. "property" and "option" are both read as
        // name/value pairs into the same map, so a later entry with the same name overwrites an
        // earlier one.
        for (Element e : (List<Element>)list)
               if ("sourcepaths".equals(e.getName())) {
                   sourcePaths.readFrom(e);
               } else if ("property".equals(e.getName())) {
                   readProperty(e);
               } else if ("option".equals(e.getName())) {
                   readProperty(e);
               } else if ("excludes".equals(e.getName())) {
                   loadExcludes(e);
               } else if ("excludes-from-xs".equals(e.getName())) {
                   loadExcludesFromXs(e);
               } else if ("transformations".equals(e.getName())) {
                   loadTransformations(e);
               } else if ("restructuring".equals(e.getName())) {
                   // With codemaps enabled the element is parsed into a new restructuring system;
                   // otherwise it is only kept, so it survives a save.
                   if (Branding.getBrand().isCodemapEnabled())
                    restructuring = new RestructuringSystem
                      				                     (e, 
                      				                      lpack.flattenToEntityActionName(),
                      				                      lpack.flattenToLeafFolderActionName());
                   else
                       restructuringElement = e;
               } else if ("grid-set".equals(e.getName())) {
                   // May replace the layering runtime when this element gives a different
                   // separator (see readLayeringOption).
                   readLayeringOption(e);
               }

        // Pushes the loaded show-as-module flag into the language pack, false when unset.
        lpack.setShowAsModule(settings.getBoolean("show-as-module", false));

        // A JDOM element can have only one parent, so the kept element is detached from the loaded
        // document before it can be added to a new settings element.
        if (restructuringElement!=null && restructuringElement.getParentElement()!=null)
            restructuringElement.detach();
        
        // Resolves relative-to against the project file, so after loading it holds an absolute
        // path.
        this.applyRelativeTo(projectFile);
    }

    public boolean isResolvingNameClashes() {
        // Reading this option stores its default true when unset, so the key then appears in
        // written XML and in settings comparisons; getActionSetMod and
        // isPublishArchitectureArtifacts do the same.
        if (settings.get("resolve-name-clashes")==null)
            settings.setBoolean("resolve-name-clashes", true);
        return settings.getBoolean("resolve-name-clashes", true);
    }


    public int getFormatVersion() {
        return getXmlVersion();
    }

    public final RestructuringSystem getRestructuringSystem() {
        return getRestructuring();
    }

    public boolean isWriteArchitecture() {
        return isPublishArchitectureArtifacts();
    }

    /** The option settings, compared when deciding whether two settings are the same. */
    public DefaultProperties getParameters() {
        return settings;
    }

    /**
     * Files archived with every published snapshot, as pairs of source path and archived name, or
     * null for none.
     */
    public String[] getRequiredFiles() {
        // Delegates to getOptionNames, which returns null unless a subclass overrides it.
        return getOptionNames();
    }

    /** The settings element, as stored in a snapshot. */
    public Element toElement(boolean includeHidden) {
        return buildSettingsElement(null, includeHidden);
    }

    public Element toXml(File projectFilePath, boolean includeHidden) {
        return buildSettingsElement(projectFilePath, includeHidden);
    }

    /** The settings element of a labelled, dated snapshot (as used in publish scripts). */
    public Element toXml(String label, Date date, File projectFilePath, boolean includeHidden) {
        return buildSnapshotElement(label, date, projectFilePath, includeHidden);
    }

    /** An independent copy, made through the settings' XML form. */
    public ProjectSettings copy() throws Exception {
        // Round-trips through the XML form with hidden content included; any load failure is
        // thrown to the caller.
        return getLanguagePack().getProjectFactory().loadFromXml(buildSettingsElement(null, true)).getSettings();
    }

    /** Takes over the options, excludes, transformations and source paths of other. */
    public void copyFrom(ProjectSettings other) {
        // Excludes and transformations get new lists holding the same element objects.
        // Restructuring, layering and associate are left unchanged.
        settings.copyFrom(other.settings);
        setExcludes(new ArrayList(other.getExcludes()));
        setTransformations(new ArrayList(other.getTransformations()));
        sourcePaths.copyFrom(other.getSourcePaths());
    }

    /** Adds the excludes of another project that this one does not have yet. */
    public void importExcludes(List rules) {
        // Keeps the existing order and appends only rules not already present by equals; for
        // example, existing [a, b] and rules [b, c] give [a, b, c].
        List merged = new ArrayList(getExcludes());
        for (Iterator i = rules.iterator(); i.hasNext();) {
            Object r = i.next();
            if (!merged.contains(r))
                merged.add(r);
        }
        setExcludes(merged);
    }

    /** Adds the transformations of another project that this one does not have yet. */
    public void importTransformations(List rules) {
        // Same merge as importExcludes, applied to transformations.
        List merged = new ArrayList(getTransformations());
        for (Iterator i = rules.iterator(); i.hasNext();) {
            Object r = i.next();
            if (!merged.contains(r))
                merged.add(r);
        }
        setTransformations(merged);
    }

    /** Settings file of the baseline to compare with, or null. */
    public String getBaselineSettings() {
        return settings.getString("baseline-settings");
    }

    /** Label of the baseline snapshot to compare with, or null. */
    public String getBaselineSnapshot() {
        return settings.getString("baseline-snapshot");
    }

    /** The codemaps of the restructuring system; the current one is the active one. */
    public ProjectBuilder.Codemaps getCodemaps() {
        // A live view: each call goes through getRestructuring, so it follows whichever
        // restructuring system is current at the time of the call.
        return new ProjectBuilder.Codemaps() {
            public com.miretra.foundation.restructuring.codemap.Codemap get(int index) {
                return getRestructuring().get(index);
            }

            public void setCurrent(com.miretra.foundation.restructuring.codemap.Codemap codemap) {
                getRestructuring().activate(codemap);
            }
        };
    }

    public boolean isResolveClashes() {
        return isResolvingNameClashes();
    }

    /** The raw option settings, from which the app options are built. */
    public DefaultProperties getOptions() {
        return settings;
    }
    
    public int getActionSetMod() {
        // Stores 1 when unset, as isResolvingNameClashes does with its default.
        if (settings.get("action-set-mod")==null)
            settings.setInt("action-set-mod", 1);
        return settings.getInt("action-set-mod",1);
     } 


    public boolean isPublishArchitectureArtifacts() {
        if (settings.get(publishArtifactsKey)==null)
            settings.setBoolean(publishArtifactsKey, true);
        return settings.getBoolean(publishArtifactsKey, true);
    }
    
    public int getXmlVersion() {
        return xmlVersion;
    }

    public char getSeparatorChar() {

        PatternProvider pp =  getLanguagePack().getPatternProvider();

        // Uses the pattern provider's hierarchy separator, or '.' when the language pack has no
        // provider.
        return pp!=null ? pp.getHStringSeparator() : '.';
    }

    protected DefaultProperties createSettings() {
        return new DefaultProperties();
    }

    /** Same settings, whatever the source paths (see sameSettingsAs). */
    public final boolean isEquivalentTo(ProjectSettings other) {
        // The cast to Object selects the public sameSettingsAs, which also checks the class and
        // the option map, rather than the subclass-only overload.
        return sameSettingsAs((Object) other);
    }

    public final boolean getBoolean(String propertyName) {
        return getBooleanSetting(propertyName);
    }

    public final void setBoolean(String propertyName, boolean yes) {
        setBooleanSetting(propertyName, yes);
    }

    public final boolean getBooleanSetting(String propertyName) {
        // Unset keys read as false.
        return settings.getBoolean(propertyName, false);
    }

    public final void setStringSetting(String key, String value) {
        settings.setString(key, value);
    }
    
    public final String getStringSetting(String key) {
        return settings.getString(key);
    }
    
    public final void setBooleanSetting(String propertyName, boolean yes) {
        settings.setBoolean(propertyName, yes);
   }

    public boolean isShowAsModule() {
        return getBooleanSetting("show-as-module");
    }

    public void setShowAsModule(boolean yes) {
        setBooleanSetting("show-as-module", yes);
    }
    
    public void setRelativeTo(String dir) {
    	settings.setString("relative-to", dir);
    }
    
    public String getRelativeTo() {
    	return settings.getString("relative-to");
    }

    public final SourcePathList getSourcePaths() {
        return sourcePaths;
    }

    /** Whether the project names no source paths yet (a project just created). */
    public boolean isEmpty() {
        // True when no source path list is set or the list holds no paths.
        return sourcePaths == null || sourcePaths.getPaths().isEmpty();
    }

    /** The scale tangle analysis works at: the "scale" setting, 1 when unset. */
    public int getScale() {
        String scale = getStringSetting("scale");
        // An unset value gives 1; a non-numeric value throws NumberFormatException.
        return scale == null ? 1 : Integer.parseInt(scale);
    }

    public final void setSourcePaths(SourcePathList sp) {
        sourcePaths = sp;
    }

    protected void readProperty(Element pe) {
    
        // An element missing either its name or its value is ignored.
        String name = pe.getAttributeValue("name");
        if (name!=null) {
            String value = pe.getAttributeValue("value");
            if (value!=null)
                settings.setString(name, value);
        }
    }

    protected final void readLayeringOption(Element gse) {
        String sepc = gse.getAttributeValue("sep");
        // Only a one-character sep attribute counts. When it differs from the current runtime's
        // separator, a fresh empty runtime replaces it before the grids load, so grids loaded
        // earlier are dropped.
        if (sepc!=null && sepc.length()==1) {
            char sep = sepc.charAt(0);
            if (sep!=layering.getSeparator())
                layering = new MutableRuntime(sep);
        }
        layering.loadGrids(gse);    
    }

    public final Element buildSettingsElement(File projectFilePath, boolean includeHidden) {

        Element pe = new Element("settings");

        XmlUtils.setAttribute(pe, "language", owner.getSymbolicName());
 
        if (associate!=null)
            XmlUtils.setAttribute(pe, "associate",  associate.getKey());

        XmlUtils.setAttribute(pe, "version", SeaviewDefaults.buildVersion.toString());
        // Always writes xml-version 3, whatever version was read.
        XmlUtils.setLongAttribute(pe, "xml-version", 3L);

        // Makes relative-to portable for writing. When unset, it is set to the project file's
        // directory; when it equals that directory, it becomes const(THIS_FILE). For example,
        // project file /p/a.xml with relative-to unset first gets /p, then const(THIS_FILE).
        updateRelativeTo(projectFilePath);

        String[] skeys = settings.keys();
        for(int i =0; i<skeys.length; i++) {
            Element e = XmlUtils.addChild(pe, "property");
            XmlUtils.setAttribute(e, "name", skeys[i]);
            XmlUtils.setAttribute(e, "value", settings.get(skeys[i]));
        }

        // Subclass content goes in while relative-to still holds the portable value written into
        // the properties above.
        writeProjectContent(pe, projectFilePath);

        // Turns relative-to back into an absolute path, so the value held in memory stays absolute
        // after saving.
        applyRelativeTo(projectFilePath);
        
        // Each section is added only when it has children, so empty sections are left out.
        Element cel = buildExcludesElement();
        if (cel.getChildren().size()>0)
            pe.addContent(cel);


        cel = buildExcludesFromXsElement();
        if (cel.getChildren().size()>0)
            pe.addContent(cel);

        cel = buildTransformationsElement();
        if (cel.getChildren().size()>0)
            pe.addContent(cel);

        cel = buildRestructuringElement(includeHidden);
        if (cel.getChildren().size()>0)
            pe.addContent(cel);
        
        cel = buildSourcePathsElement();
        if (cel.getChildren().size()>0)
            pe.addContent(cel);
        
        return pe;
    }

    protected void updateRelativeTo(File projectFilePath) {
        if (getRelativeTo()==null && projectFilePath!=null) {
            setRelativeTo(projectFilePath.getParentFile().getAbsolutePath());              
        }
        if (getRelativeTo()!=null && projectFilePath!=null) {
            if (getRelativeTo().equals(projectFilePath.getParentFile().getAbsolutePath())) {
                setRelativeTo("const(THIS_FILE)");
            }               
        }
    }


    protected void applyRelativeTo(File projectFilePath) {
        if (getRelativeTo()!=null) {
            try { 
                // The stored value, such as const(THIS_FILE), is resolved against the project
                // file; on failure only a warning is logged and the old value stays.
                File relativeDir = PathResolver.resolve(getRelativeTo(), projectFilePath);
                setRelativeTo(relativeDir.getAbsolutePath());         
            } catch (Exception e) {
                HeadwayLogger.warning("Relative to settings projectfile ="+projectFilePath);              
            }
        }        
    }


    protected abstract void writeProjectContent(Element projectSettings, File projectFilePath);

    public final Element buildLocalProjectElement(File projectFilePath, boolean includeHidden) {

        Element pe = buildSettingsElement(projectFilePath, includeHidden);
        // Same content as a settings element under a new name, plus the layering grids when any
        // exist.
        pe.setName("local-project");

        if (layering.getGridCount()>0)
            pe.addContent
                (layering.toXml(0, SeaviewDefaults.buildVersion.toString()));
        return pe;
    }


    public Element buildSnapshotElement(String label, Date date, File projectFilePath, boolean includeHidden) {
        Element pe = buildSettingsElement(projectFilePath, includeHidden);
        pe.setName("snapshot");
        // buildSettingsElement already set version and xml-version; they are set again here along
        // with the label and the date formatted by PageFormats.
        XmlUtils.setAttribute(pe, "version", SeaviewDefaults.buildVersion.toString());
        XmlUtils.setLongAttribute(pe, "xml-version", 3L);
        XmlUtils.setAttribute(pe, "label", label);
        XmlUtils.setAttribute(pe, "date", PageFormats.dateFormat.format(date));
        return pe;
    }


    public final Element buildSourcePathsElement() {

        Element e = new Element("sourcepaths");
        sourcePaths.writeTo(e);
        return e;
    }


    public final RestructuringSystem getRestructuring() {
        return restructuring;
    }

    public final Element buildRestructuringElement(boolean includeHidden) {
        // Without codemaps, a kept raw element is returned as loaded, detached first so the caller
        // can add it. Otherwise the restructuring system writes a fresh element.
        if (! Branding.getBrand().isCodemapEnabled() &&  restructuringElement !=null) {
            if (restructuringElement.getParentElement()!=null)
                restructuringElement.detach();
            return restructuringElement;
        } else {
            return restructuring.toElement("restructuring", includeHidden);
        }
    }


    @Override
    public final boolean equals(Object obj) {

        // Equal means the same class, matching options, a matching subclass comparison and equal
        // source paths.
        if (sameSettingsAs(obj)) {
            ProjectSettings j = (ProjectSettings)obj;

            if (!sourcePaths.equals(j.getSourcePaths()))
                return false;
        }
        else
            return false;

        return true;
    }



    /**
     * Determine whether the 'settings' portion of this project
     * settings match those of the given project settings.
     */
    public final boolean sameSettingsAs(Object obj) {

        // Requires the exact same class, so a subclass instance never matches its superclass.
        if (obj == null ||  obj.getClass() != this.getClass())
            return false;

        ProjectSettings j = (ProjectSettings)obj;

        if (!settingsMatch(settings, j.settings))
            return false;

        // j is typed ProjectSettings, so this calls the abstract subclass comparison, not this
        // method again.
        if (!sameSettingsAs(j))
            return false;
        
        return true;
    }

    protected boolean settingsMatch(DefaultProperties s, DefaultProperties oth) {
        return s.sameAs(oth);
    }

    /** The subclass's own comparison with settings of the same class. */
    protected abstract boolean sameSettingsAs(ProjectSettings j);

    /**
     * May return null.
     */
    public File getProjectDir() {
        return projectDir;
    }

    /**
     * Return the configurable options that this class requires.
     */
    public String [] getOptionNames() {
        return null;
    }


    /**
     * Return the language pack for this project.
     */
    public final LanguagePack getLanguagePack() {
        return owner;
    }


    /**
     * Replace all model transformation of these settings.
     */
    @Override
    public final void setTransformations(List tm) {
        // Clears first, so passing null leaves the list empty.
        transformations.clear();
        if (tm!=null)
            transformations.addAll(tm);
    }


    /**
     * An unmodifiable List of the transformations.
     */
    @Override
    public final List getTransformations(){
        // Read-only view over the live list, so later changes to the settings show through it.
        return Collections.unmodifiableList(transformations);
    }

    /**
     * Return the associate of this project.
     */
    public final SnapshotItem getAssociate() {
        return associate;
    }


    public final void setAssociate(SnapshotItem ass) {
        associate = ass;
    }

    /**
     * Get the layering runtime for this project.
     */
    public final LayeringModel getLayeringRuntime() {
        return layering;
    }

    protected void swapLayeringSystem(char newsep) {
        HeadwayLogger.info("swapping layering systems");
        // Copies the current layout into a new runtime with the new separator and swaps it in.
        MutableRuntime nr = new MutableRuntime(newsep);
        Layout.copy(layering, nr);
        layering = nr;
    }


    public boolean isReadOnly() {
        return false;
    }

    @Override
    public String toString() {
        
        try {
            // Renders the local-project element with no project file and without hidden content;
            // if building or output fails, it falls back to the superclass's string.
            Element pe = buildLocalProjectElement(null, false);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            XmlUtils.outputter.output(new Document(pe), baos);
            return baos.toString();
        }
        catch (Exception e) {
            return super.toString();
        }
        
    }
 
}
