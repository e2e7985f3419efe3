/*
 * Builds the whole model inside the constructor. It first settles the classpath: from parsed POM
 * files, from a workspace scan, or from the descriptor as given. It adds nodes for modules and
 * classpath entries, loads an optional namemap, locates all class files and drops the excluded
 * ones. It then parses each class file into class, method and field nodes, linked through
 * nodeFactory with numeric binding types. nodeFactory.buildGraph() runs once after all parsing,
 * and the graph is wrapped in an XbSet. The classpath entries are prepared before class files are
 * located and reset in a finally block. The shared namemap is cleared at the end of a successful
 * build. Cancelling the job context ends the exclude and parse loops early.
 */
package com.miretra.build.graph;

import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.xbase.EmptyBaseException;
import com.miretra.foundation.xbase.XbSet;
import com.miretra.build.model.ArtifactRef;
import com.miretra.build.model.MavenArtifact;
import com.miretra.build.model.MavenModule;
import com.miretra.dependency.model.classfile.ClassInfo;
import com.miretra.lang.java.classfile.ClassRef;
import com.miretra.dependency.model.classfile.FieldInfo;
import com.miretra.dependency.model.classfile.MethodInfo;
import com.miretra.dependency.model.classfile.MethodRef;
import com.miretra.lang.java.classfile.Reference;
import com.miretra.dependency.model.classfile.ReferenceSet;
import com.miretra.dependency.model.classfile.StackMapInfo;
import com.miretra.lang.java.classfile.parser.ClassFileParser;
import com.miretra.classpath.AbstractClassPathEntry;
import com.miretra.classpath.ClassPath;
import com.miretra.classpath.ClassSpace;
import com.miretra.lang.java.classpath.ParseConflict;
import com.miretra.build.maven.Artifact;
import com.miretra.build.maven.PomProjectLoaderImpl;
import com.miretra.build.maven.ProjectLayout;
import com.miretra.build.maven.ProjectModel;
import com.miretra.project.eclipse.EclipseWorkspace;
import com.miretra.logging.HeadwayLogger;
import com.miretra.util.deps.DependencyInfo;
import com.miretra.util.job.Job;
import com.miretra.util.job.JobContext;
import com.miretra.util.job.Message;
import com.miretra.util.path.Path;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Builds the model graph from the classes described by a ModuleDescriptor.
 *
 */
public class ModelLoader implements GraphBuildContext {
  
    /** the descriptor for this base build request */
    final ModuleDescriptor config;

    /** the result of the base build */
    final XbSet model;
    
    /**
     * A TransitiveGraphBuilder for non-incremental builds, a plain NodeGraphBuilder otherwise;
     * every node and link in this class goes through it.
     */
    final NodeGraphBuilder nodeFactory;
    /**
     * Created empty here and passed to the XbSet at the end of the constructor.
     */
    final Graph graph;

    /** these lookup tables maps all classes found in the user classpath */    
    final Map classFiles;
    
    /**
     * Set only when the descriptor asks to collect nested classes; otherwise it stays null.
     */
    Map innerClassFiles;
    /**
     * parseAttempts counts class files read successfully, and mismatchCount counts files whose
     * declared name differs from the name they were found under; parseClassFile uses both to
     * decide whether to abort.
     */
    private int parseAttempts = 0, mismatchCount= 0;
    
    /**
     * Starts as the descriptor's classpath; POM parsing can replace it when it is null, or append
     * entries to it.
     */
    ClassPath classpath;
    /**
     * Holds the POM parser's source set or the workspace's source paths, and stays null for a
     * static classpath.
     */
    DependencyInfo dependencyInfo;

    /**
     * Walks the module tree depth-first. Each child layout gets a POM node keyed by group and
     * artifact id, linked from its parent with flag 4. A module links to an entry node for its
     * source directory if it has one, or else to the classpath entry matching its output name. A
     * module with a source directory name also links to the matching classpath entry. A null list
     * ends the recursion.
     */
    private void linkPomNodes(Node parentNode, List children) throws Exception { 
        if (children == null) return;
        Node moduleNode;
        for (int i = 0; i < children.size(); i++) { 
            ProjectLayout node = (ProjectLayout) children.get(i);
            moduleNode = nodeFactory.findOrAddNode(new UnresolvedPomNode(node.getGroupId(),
                    node.getArtifactId()), true);
            if (parentNode != null)
                XbSet.setEdgeFlags(parentNode, moduleNode, 4);
            if (node.getSourceDir() != null) { 
                XbSet.setEdgeFlags(moduleNode,
                        nodeFactory.findOrAddNode(new ClasspathEntryNode(Path.of(node.getSourceDir()),
                                node.getArtifactId()), true),
                        4);
            }else if(node.getOutputName() != null) { 
                XbSet.setEdgeFlags(moduleNode,
                                  nodeFactory.findOrAddNode(
                                       new ClasspathEntryNode(findTargetByName(node.getOutputName()),
                                                                  node.getArtifactId()), true),
                                  4);
            }
            if(node.getSourceDirName() != null) { 
                XbSet.setEdgeFlags(moduleNode,
                                  nodeFactory.findOrAddNode(
                                       new ClasspathEntryNode(findTargetByName(node.getSourceDirName()),
                                                                   node.getArtifactId()),
                                                       true), 4);
            }
            // Recursion depth follows the nesting of modules in the layout.
            linkPomNodes(moduleNode, node.getModules());
        }
        
    }

    /** Returns the location of the classpath entry whose path equals the given name, or null. */ 
    private Path findTargetByName(String nodeTarget) {
        // Linear scan that returns the first entry whose location path equals the name exactly, or
        // null when none does.
        for(int i = 0; i < classpath.size(); i++) { 
           if (classpath.entryAt(i).getLocation().getPath().equals(nodeTarget)) 
               return classpath.entryAt(i).getLocation();
        }
        return null;
    }
    
    /**
     * Links each module node to the nodes of its dependencies, recursing into
     * the sub-modules.
     */
    private void linkDependencies(Node parent, List children) throws Exception {
        // A second pass over the module tree. Each module links with flag 2048 to a node built
        // from the group and artifact id of each dependency's parent, not of the dependency
        // itself.
        if (children == null) return;
        
        Node moduleNode;
        for (int i = 0; i < children.size(); i++) {
           ProjectLayout node = (ProjectLayout) children.get(i);
           moduleNode = nodeFactory.findOrAddNode(new UnresolvedPomNode(node.getGroupId(),
                                                                         node.getArtifactId()), true);

            List deps = node.getDependencies();
            for(int j = 0; j < deps.size(); j++) { 
               XbSet.setEdgeFlags(moduleNode,
                                 nodeFactory.findOrAddNode(new UnresolvedPomNode(((Artifact) deps.get(j)).getParent().getGroupId(),
                                                                                 ((Artifact) deps.get(j)).getParent().getArtifactId()), 
                                        true), 2048);
            }
            // Same depth-first order as linkPomNodes, so every module in the tree is visited.
            linkDependencies(moduleNode, node.getModules());
        }
    }
    
    /**
     * Constructor.
     */
    public ModelLoader(ModuleDescriptor config, JobContext context) throws Exception {
        this.config = config;
        this.graph = new Graph();
        // A non-incremental build is transitive; this flag picks the builder and, further down,
        // turns ArtifactRef statistics off.
        boolean transitive = !config.isIncremental();
        nodeFactory = transitive ? (NodeGraphBuilder)new TransitiveGraphBuilder(this, false) : new NodeGraphBuilder(this);
        classpath=config.getClasspath();
        // POM parsing runs only when the build type equals the POM kind's key and either the POM
        // file list is non-empty or a root path is set.
        if (ClasspathKind.MAVEN.getKey().equals(config.getBuildType()) && 
                      ((config.getPomFiles() != null && config.getPomFiles().size()>0) || 
                              config.getRootPath() !=null)) {
            
            Message msg = new Message(context, "Parsing POM files");
            context.start(msg);
            PomProjectLoaderImpl parser = new  PomProjectLoaderImpl();
            try {
                // With only a root path, loopMax stays 1 and the root is parsed once. With a list
                // of, for example, three POM files, loopMax becomes 3 and files 0, 1 and 2 are
                // parsed before the loop breaks.
                int loopMax=1, loopIndex=0;
                while (true) {
                    if ( config.getPomFiles() == null || config.getPomFiles().size() == 0) {
                        parser.parse(new File(config.getRootPath()));
                    }
                    else {
                        loopMax=config.getPomFiles().size(); 
                        parser.parse((File) config.getPomFiles().get(loopIndex));
                    }
                    loopIndex++;                    
                    // On the first pass, a descriptor without a classpath adopts the parser's
                    // classpath; otherwise every entry the parser reports is appended to the
                    // existing one.
                    if(classpath == null) { 
                        classpath=parser.getClasspath();
                    }else{ 
                        for(int k = 0; k < parser.getClasspath().size(); k++) { 
                            classpath.add(parser.getClasspath().entryAt(k));    
                        }
                    }
                    // An empty result is reported through EmptyBaseException, which the catch
                    // below turns into an IllegalStateException carrying only its message.
                    if (classpath == null) throw new EmptyBaseException(
                            "Model is empty (did not find any targets). Has this project been built yet?");
                    
                    ProjectLayout root = parser.getProjectLayout();
                    // The root project gets its own node and is linked to its source folder or,
                    // unless it has POM packaging, to the classpath entry matching its output
                    // name.
                    Node myNode = nodeFactory.findOrAddNode(new UnresolvedPomNode(root.getGroupId(),root.getArtifactId()), true);
                
                    // link the root project to its source folder or its output
                    if (root.getSourceDir()!=null)
                        XbSet.setEdgeFlags(myNode, nodeFactory.findOrAddNode(
                           new ClasspathEntryNode(Path.of(root.getSourceDir()), root.getArtifactId()), true), 4);
                    else if (root.getType() != ProjectModel.POM)
                       XbSet.setEdgeFlags(myNode, nodeFactory.findOrAddNode(
                           new ClasspathEntryNode(findTargetByName(root.getOutputName()), root.getArtifactId()), true),
                                                     4);
                    // Structure links are created for the whole tree before dependency links;
                    // linkDependencies starts with a null parent.
                    linkPomNodes(myNode, root.getModules());
                    linkDependencies(null, root.getModules());
                    // Overwritten on each pass, so the source set from the last parsed file is the
                    // one kept.
                    dependencyInfo = parser.getSourceSet();
                    if (loopIndex >= loopMax)
                        break;
                }
            } catch (Exception e) {
                // Any failure while parsing POM files, empty-model errors included, leaves as an
                // IllegalStateException; the finally block still ends the progress message.
                throw new IllegalStateException(e.getMessage());
            }finally { 
                context.end(msg);
            }
        }
        else {
            // The workspace is loaded from the root path, and each project path listed in the
            // descriptor is removed from it. The classpath stays the descriptor's own; only the
            // source paths are taken from the workspace.
            if (ClasspathKind.ECLIPSE_WORKSPACE.getKey().equals(config.getBuildType()) &&
                            config.getRootPath()!=null) {
                Message msg = new Message(context, "Rescanning workspace");
                context.start(msg);
                EclipseWorkspace eipp = new EclipseWorkspace();
                eipp.load(new File(config.getRootPath()));
                if (config.getWorkspaceProjects()!=null) {
                    for (Iterator it = config.getWorkspaceProjects().iterator(); it.hasNext(); ) {
                        String path = (String)it.next();
                        eipp.removeProjectByPath(path);
                    }
                }
                classpath=config.getClasspath();
                dependencyInfo = eipp.getSourcePaths();
                context.end(msg);
            }            
            
            // Outside the POM case, every classpath entry gets an entry node with no artifact id.
            if (classpath != null)
            for(int i = 0; i < classpath.size(); i++) { 
                nodeFactory.findOrAddNode(new ClasspathEntryNode(classpath.entryAt(i).getLocation(), null), true);
            }
        }
   
        // Checked before the try block, so the finally block never resets a null classpath.
        if (classpath == null) {
            throw new EmptyBaseException("Model is empty (did not find any class files on this classpath).");
        }
            
        // The counters are reset for each build and collect data only for incremental builds.
        ArtifactRef.stats.reset();
        ArtifactRef.stats.setEnabled(!transitive);

        // load namemap if specified
        if (config.getNamemapPath() != null) {
            File nmfile = new File(config.getNamemapPath());
            // A missing path, or one that is a directory, only logs a warning and the build
            // continues without a namemap.
            if (nmfile.exists() && nmfile.isFile()) {
                ArtifactRef.namemap.load(nmfile, false);
            } else {
                HeadwayLogger.warning(" Namemap file " + config.getNamemapPath() + " set but does not exist.");
            }
        }

        // now grab classfiles from paths
        try {
            Message msg = new Message(context, "Locating class files");
            context.start(msg);

            // Locate the class files.
            ClassSpace paths = new ClassSpace(classpath);
            // Entries are prepared before loading; the finally block resets them even when loading
            // or parsing fails.
            classpath.prepareEntries();
            paths.loadAllCancellable(context);

            // Maps each ArtifactRef to the AbstractClassPathEntry it was found in; the exclude and
            // parse loops below work on this map.
            classFiles = paths.copyClasses();
            
            if(config.isCollectNested()) { 
                innerClassFiles=paths.getClasses();
            }
            context.end(msg);
            
            // With no class files, the error message is chosen by comparing the build type with
            // the kinds' display names. Otherwise the build throws unless the descriptor reports
            // an empty static classpath, in which case it goes on with an empty map.
            if (classFiles.size() == 0) {  
                if(ClasspathKind.MAVEN.getDisplayName().equals(config.getBuildType())) { 
                    throw new EmptyBaseException("Model is empty.\nNo bytecode found from the given pom.xml!");                    
                }else if(ClasspathKind.ECLIPSE_WORKSPACE.getDisplayName().equals(config.getBuildType())){
                    throw new EmptyBaseException("Model is empty.\nNo bytecode found, check your Eclipse project is compiled.");                                        
                } else if(!config.isEmptyClasspath()){
                    throw new EmptyBaseException("Model is empty.\nNo bytecode found on specified classpath!");
                }
            }               

            // first process excludes
            if (config.getExcludes() != null) {
                // drop the classes matched by the exclude patterns
                Job job = new Job(context, "Checking excludes", classFiles.size());
                context.start(job);
                
                // Iterating over a copy of the keys allows removal from classFiles inside the
                // loop; a cancelled context ends the loop and leaves the remaining classes in the
                // map.
                for (Iterator i = new ArrayList(classFiles.keySet()).iterator(); i.hasNext() && !context.isCancelled(); ) {
                    ArtifactRef className = (ArtifactRef) i.next();
                    if (nodeFactory.matchesFilter(className)) classFiles.remove(className);
                    context.advance(job, true);
                }
                
                context.endJob(job);
                // An empty static classpath is the one case where excluding every class does not
                // abort the build.
                if (classFiles.size() == 0 && !config.isEmptyClasspath())
                    throw new EmptyBaseException("The model is empty because all the classes found on the "+
                            "classpath have been excluded!");
            }
            
            Job job = new Job(context, "Parsing class files", classFiles.size());
            context.start(job);
            
            // When the context is cancelled, the remaining classes stay unparsed, but buildGraph()
            // still runs on what has been added.
            for (Iterator i=classFiles.entrySet().iterator(); i.hasNext() && !context.isCancelled();) {
                Map.Entry entry=(Map.Entry)i.next();
                ArtifactRef className=(ArtifactRef)entry.getKey();
                AbstractClassPathEntry ResourceEntry = (AbstractClassPathEntry) entry.getValue();
                parseClassFile(ResourceEntry, className);
                context.advance(job, true);
            }
            context.endJob(job);
            Message msg2 = new Message(context, "Postprocessing");
            context.start(msg2);
            // Runs once, after every class file has been turned into nodes and links.
            nodeFactory.buildGraph();
            context.end(msg2);            
            model = new XbSet(graph, config);
            ArtifactRef.namemap.clear();            
        }
        finally {
            // Runs on success and on every exception thrown after the classpath check.
            classpath.reset();
        }
    }

    
    /**
     * Reads one class file and registers its class node under the name the file declares. Members
     * and relations are added only when that name matches the name the file was found under. A
     * mismatch marks the node with state 3. A read or processing failure marks it with state 2 and
     * logs a warning instead of stopping the build.
     */
    private void parseClassFile(AbstractClassPathEntry entry, ArtifactRef className) throws ParseConflictException {
        ClassInfo info= null;
        try {
            // parseAttempts is incremented only after a successful read, so failed reads do not
            // count toward the abort rule below.
            info = ClassFileParser.getInstance().getReader().read(entry);
            parseAttempts++;

            // Keeps the name the file was found under, because className may be replaced with the
            // declared name.
            ArtifactRef lookupName = className;
            // Get or create the node
            if(!info.getName().equals(className)) { 
                // The class file declares another name than the one it was found under
                className = ArtifactRef.of(info.getName().toString());
            }
            Node classNode = nodeFactory.findOrAddNode(new ResolvedNode(className), true);
            ResolvedNode payload = (ResolvedNode) classNode.payload;
            // Whether or not the names match, the node records where the file came from and its
            // annotation flags.
            payload.setResolved(entry.getSource());
            payload.annFlags = info.getAnnotationFlags();

            // Only a file whose declared name matches its lookup name contributes modifiers,
            // relations and members.
            if (info.getName().equals(lookupName)) {
                payload.setModifiers(info.getModifiers());

                // Create class relations
                addClassRelations(classNode, info);

                // Create method nodes
                for (int i = 0; i < info.getMethodCount(); i++) {
                    // The class payload's flag 1 is passed on; addMethodNode and addFieldNode then
                    // set flag 1 on each member they add.
                    StackMapInfo changes = addMethodNode(className, info.getMethod(i), payload.hasFlag(1));
                    // Methods whose names contain '$' still get nodes but are left out of
                    // memberCount and the instruction count.
                    if(info.getMethod(i).getName().indexOf("$") == -1) {
                        // Only methods without '$' add their stack map's countOther() to
                        // instructionCount; a null stack map adds nothing.
                        if(changes != null) payload.instructionCount += changes.countOther();
                        payload.memberCount++;
                    }
                }

                // Create field nodes
                for (int i = 0; i < info.getFieldCount(); i++) {
                    addFieldNode(className, info.getField(i), payload.hasFlag(1));
                    if(info.getField(i).getName().indexOf("$") == -1) {
                        payload.memberCount++;
                    }
                }                
            } 
            else {
                // Flag the naming conflict
                payload.setState((byte) 3);
                mismatchCount++;
                // The abort fires only when the second mismatch occurs within the first three
                // successful reads. For example, mismatches at reads 1 and 3 throw, while
                // mismatches at reads 2 and 5 do not. Once mismatchCount has passed 2, the
                // condition can no longer be met.
                if (mismatchCount == 2 && parseAttempts <= 3) {
                    // A second mismatch among the first parsed classes aborts the build
                    ParseConflict conflict = new ParseConflict(entry, lookupName, info.getName());
                    throw new ParseConflictException(conflict);
                }
            }
        }
        catch (ParseConflictException ex) { 
            // Rethrown here so that the general catch below does not turn the conflict into a
            // warning.
            throw ex;
        }
        catch (Exception e) {
            // If the read itself failed, className is still the lookup name, and that node is
            // marked resolved with state 2.
            HeadwayLogger.warning("Encountered a problem parsing " + entry + " (" +e.getMessage()+")");
            ResolvedNode payload = (ResolvedNode) nodeFactory.findOrAddNode(new ResolvedNode(className), true).payload;
            payload.setResolved(entry.getSource());
            payload.setState((byte) 2);
        }
    }

    private void addClassRelations(Node classNode, ClassInfo info) {
        int bindingType;
        
        if (info.isInterface()) {
            bindingType = 1;
        } else {
            bindingType = 2;
            ArtifactRef extended = info.getSuperclass();
            if (extended != null)
                addReference(classNode, extended, 1);
        }

        // Create interface relations
        ArtifactRef[] implemented = info.getInterfaces();
        for (int i = 0; i < implemented.length; i++)
            addReference(classNode, implemented[i], bindingType);

        // Create references
        addExceptionRelations(classNode, info.getReferences());
    }

    /**
     * Null references and references the builder ignores add nothing. A ClassRef target becomes a
     * PomModuleNode with binding 128. A MethodRef target becomes a PomArtifactNode with 128 if
     * public, or 256 otherwise. Any other reference becomes a ResolvedNode with 128.
     */
    private void addTypeRelation(Node sourceNode, Reference ref) {
        if (ref == null || nodeFactory.isIgnored(ref.getRef())) return;
        
        DependencyNode targetPayload;
        int bindingType;

        if (ref instanceof ClassRef) {
            ClassRef clref = (ClassRef)ref;
            targetPayload = new PomModuleNode(clref.getRef(), clref.getName(), clref.getType());
            bindingType = 128;
        } 
        else if (ref instanceof MethodRef) {
            MethodRef methref = (MethodRef) ref;
            MavenArtifact container = methref.getArtifact();
            targetPayload = new PomArtifactNode(methref.getRef(), methref.getName(), container); 
            bindingType = methref.isPublic() ? 128 : 256;
        } 
        else {
            // Reference is unspecific and will be resolved later
            ArtifactRef artifactRef = ref.getRef();
            targetPayload = new ResolvedNode(artifactRef);
            bindingType = 128;
        }

        // Target nodes are looked up with false as the second argument, while the nodes for the
        // parsed class and its members use true.
        Node targetNode = nodeFactory.findOrAddNode(targetPayload, false);
        nodeFactory.linkNodes(sourceNode, targetNode, bindingType);
    }

    /**
     * Registers a field node keyed by class, field name and type, then links it to its type with
     * binding 512 and to its type reference through addTypeRelation.
     */
    private void addFieldNode(ArtifactRef classRef, FieldInfo info, boolean inInterface) {
        // Find / create field node
        PomModuleNode payload = new PomModuleNode(classRef, info.getName(), info.getType());
        Node node = nodeFactory.findOrAddNode(payload, true);

        // Apply modifiers and flags unless excluded
        if(!nodeFactory.isExcluded()) {
            // Writes go to the payload held by the node, which can differ from the payload built
            // above.
            payload = (PomModuleNode)node.payload;
            payload.setModifiers(info.getModifiers());
            payload.flags = info.getFlags();            
            if(inInterface) payload.flags |= 1;   
        }        

        // Link the field to its type and to its type reference
        addMemberNode(node, info.getType(), 512);
        addTypeRelation(node, info.getTypeRef());
    }

    /**
     * Registers a method node keyed by class, name and descriptor. It links the node to its
     * declaring module (16), its module references (32), its thrown types (64), the types in its
     * stack map, and its exception references (128). It returns the stack map, or null when the
     * method has none, so that parseClassFile can add its count to the class total.
     */
    private StackMapInfo addMethodNode(ArtifactRef cref, MethodInfo minfo, boolean inInterface) {
        PomArtifactNode payload = new PomArtifactNode(cref, minfo.getName(), minfo.getDescriptor());
        Node node = nodeFactory.findOrAddNode(payload, true);
        StackMapInfo changes = null;
        
        // Apply modifiers and flags unless excluded
        if(!nodeFactory.isExcluded()) {
            // As for fields, modifiers and flags are written to the node's own payload only when
            // the builder does not report it as excluded.
            payload = (PomArtifactNode)node.payload;
            payload.setModifiers(minfo.getModifiers());
            payload.flags = minfo.getFlags();
            if(inInterface) payload.flags |= 1;            
        }
        
        addMemberNode(node, minfo.getDeclaringModule(), 16);

        // Create member relations
        MavenModule[] refs = minfo.getModuleRefs();
        for (int i = 0; i < refs.length; i++) {
            addMemberNode(node, refs[i], 32);
        }

        // Create exception relations
        ArtifactRef[] trefs = minfo.getThrownRefs();
        for (int i = 0; i < trefs.length; i++) {
            addReference(node, trefs[i], 64);
        }
        
        changes = minfo.getStackMap();
        if (changes != null) {
            // Stack map counts are split into main scope, test scope and other.
            payload.mainCount = changes.countByScope(false);
            payload.testCount = changes.countByScope(true);
            payload.otherCount = changes.countOther();
            Reference[] typerefs = changes.getTypes().getEntries();
            for (int i = 0; i < typerefs.length; i++) {
                addTypeRelation(node, typerefs[i]);
            }
        }
        
        addExceptionRelations(node, minfo.getExceptionRefs());
        
        return changes;
    }

    private void addExceptionRelations(Node sourceNode, ReferenceSet refs) {
        // Every reference returned by getRefs(false) is linked with binding 128.
        ArtifactRef[] eRefs = refs.getRefs(false);
        for (int i = 0; i < eRefs.length; i++) {
            addReference(sourceNode, eRefs[i], 128);
        }
    }

    private void addMemberNode(Node container, MavenModule member, int flags) {
        // An excluded member adds no link at all.
        if (member.isExcluded()) return;
        addReference(container, member.getRef(), flags);
    }

    private void addReference(Node sourceNode, ArtifactRef target, int bindingType) {
        // The target is keyed as a ResolvedNode, so repeated references to the same class go
        // through the same findOrAddNode lookup.
        ResolvedNode payload = new ResolvedNode(target);
        Node targetNode = nodeFactory.findOrAddNode(payload, false);
        nodeFactory.linkNodes(sourceNode, targetNode, bindingType);
    }
   
}
