/*
 * Runs a headless architecture check for one project. It reads the options, loads the project's
 * layering diagrams, builds the applied model graph, its collaboration slice and an optional
 * baseline graph, and then tests each collaboration edge against the diagrams. The settings
 * context is the shared state: loadLayeringSystem and createArchitectureModel store the
 * "layering-system-calculator", "layering-collab-graph" and "layering-baseline-graph" attributes,
 * and collectViolations and the unassociated check read them back, so those two must run first.
 * Violations go to the console and, when requested, to a text report, a JSON file and PNG/XML
 * diagram reports.
 */
package com.miretra.assemblies.seaview.headless;

import com.miretra.brands.Branding;
import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.layering.runtime.LSRDependency;
import com.miretra.foundation.model.DependencyPath;
import com.miretra.foundation.model.DependencyRelations;
import com.miretra.foundation.model.HiNode;
import com.miretra.foundation.model.ModelGraph;
import com.miretra.foundation.model.NodeSet;
import com.miretra.foundation.xb.XBase;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.ModuleNode;
import com.miretra.seaview.ProjectModel;
import com.miretra.seaview.Snapshot;
import com.miretra.seaview.pages.SeaviewIconFactory;
import com.miretra.util.ResourceUtil;
import com.miretra.widgets.icons.IconLoader;
import com.miretra.widgets.layering.IconProvider;
import com.miretra.widgets.layering.view.LayeringDiagram;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.imageio.ImageIO;

import org.jdom.Element;

public class ArchitecturePublisher extends ProjectPublisher {

  public ArchitecturePublisher(String mode) {
    super(mode);
    // The context writes its console output to System.out. It is created once per publisher and
    // cleared again by releaseResources.
    context = new com.miretra.seaview.pages.XmlSettingsElement(new Element(getElementName()), System.out);
    // The default command matters later because violations raise an exception only when the
    // command is "build".
    setDefaultCommand("build");
  }

  @Override
  protected void releaseResources() {
    context = null;
    repository = null;
  }

  @Override
  protected String getPublisherName() {
    return "Architecture";
  }

  @Override
  protected String getFeatureName() {
    // The feature name follows the current command instead of a fixed "build" feature.
    return com.miretra.brands.Branding.getBrand().getBrandedFeature(command);
  }

  @Override
  protected void publish(HeadlessArguments args) throws Exception {
    super.publish(args);

    // settings
    repository = getRepository(args);
    projectName = resolveOption("project", args, true);
    baselineLabel = getOption("baseline", args);
    // onlyNew has two effects: it drops violations that already exist in the baseline, and it
    // ignores unassociated items that the baseline already knows.
    onlyNew = getFlag("onlyNew", false);
    useBaselineTransforms = getFlag("useBaselineTransforms", false);
    useBaselineExcludes = getFlag("useBaselineExcludes", false);
    verbose = getFlag("verbose", false);
    reportPath = getOption(VIOLATIONS_REPORT, args);
    diagramsDir = getOption(DIAGRAMS_DIR, args);
    sourcePathname = getOption("source-pathname", args);
    // An absent source-pathname becomes empty, so the later isEmpty and endsWith checks need no
    // null test.
    if (sourcePathname == null) {
      sourcePathname = "";
    }
    // This defaults to true. Unless the flag is turned off, violations under the build command, or
    // any unassociated items, end publish with an exception.
    failOnViolations = getFlag("fail-on-violations", true);
    if (hasOption("identifier-on-violation")) {
      // Without this option identifierOnViolation stays "", and the println calls that emit it
      // print an empty line.
      identifierOnViolation = getOption("identifier-on-violation", args);
    }

    ModuleNode mn = getProjectSpec(args);
    // The project spec is a precondition: publishing stops before anything touches the context.
    if (mn == null) {
      throw new IllegalStateException("project-spec needs to be defined when publishing.");
    }

    // set this information in the context
    context.setServices(args.getApplication().getServices());
    context.setProjectSpec(mn);
    context.setRepository(repository);

    prepareProject(args, repository, projectName, mn);

    PrintWriter pw = null;

    if (reportPath != null) {
      try {
        // getAbsoluteFile keeps getParentFile non-null for a bare name such as "report.txt", so
        // mkdirs can run on the working directory.
        File rep = new File(reportPath).getAbsoluteFile();
        rep.getParentFile().mkdirs();
        FileOutputStream o = new FileOutputStream(rep);
        pw = new PrintWriter(o);
        pw.println("#########################################################");
        pw.println("# " + Branding.getBrand().getAppName() + " Violations Report");
        pw.println("# Depot: " + projectName);
        pw.println("# Date: " + DateFormat.getDateInstance().format(new Date()));
        pw.println("#########################################################");
      } catch (Exception e) {
        // When the report can't be opened, pw stays null and writeViolation writes only to the
        // console (in verbose mode), so publishing continues without a report file.
        HeadwayLogger.warning("Violations report could not be created. Error reported: " + e.getMessage());
        pw = null;
      }
    }

    // create the layering system ...
    loadLayeringSystem(repository);

    // create the architecture model ...
    ModelGraph g = createArchitectureModel(repository);

    // retrieve the dependency relations ...
    DependencyRelations dr = g.metadata.getDependencyRelations();

    // collect the violations ...
    List jsonGen = new ArrayList();
    // The list is empty when no layering system exists or it has no grids, so such projects print
    // "No violations found."
    List violations = collectViolations();
    if (violations.size() > 0) {

      int weighted = 0;

      for (int i = 0; i < violations.size(); i++) {
        // The sum uses raw edge weights. For example, two violations with weights 3 and 4 give
        // "There were 2 violation(s) found (7 being the sum of weighted violations)."
        weighted += ((ViolationDependency) violations.get(i)).edge.getWeight();
      }

      StringBuffer msg = new StringBuffer("There were " + violations.size());
      if (onlyNew)
        msg.append(" *new* ");
      msg.append(" violation(s) found ");
      msg.append("(" + weighted + " being the sum of weighted violations).");

      context.out.println("================== " + Branding.getBrand().getAppName() + " violations ===========================");
      context.out.println(msg);

      // In detailed mode each offending edge is expanded into the edges of a dependency path from
      // its source node to its target node.
      boolean detailed = getFlag("detailed", false);
      // output the violations ...
      for (int i = 0; i < violations.size(); i++) {
        Edge de = ((ViolationDependency) violations.get(i)).edge;

        if (detailed) {
          // find all possible paths to produce violation for offending dependency
          HiNode src = g.findNode(de.getEnd((byte) 0));
          HiNode tgt = g.findNode(de.getEnd((byte) 1));

          if (src != null && tgt != null) {
            com.miretra.widgets.paths.PathFinder pathFinder = new com.miretra.widgets.paths.PathFinder(src, tgt);

            if (pathFinder != null) {
              DependencyPath path = pathFinder.findPath();

              if (path != null) {
                List paths = path.getEdges();

                if (paths.size() > 0) {
                  for (int n = 0; n < paths.size(); n++) {
                    Edge cur = (Edge) paths.get(n);

                    // Every path edge is reset to weight 1 before it is written, so the report and
                    // the JSON show weight 1 for each path edge, whatever weight the edge carried
                    // in the graph.
                    cur.setWeight(1);

                    writeViolation(pw, g, cur);

                    com.miretra.foundation.layering.runtime.EdgeDependency _d = new com.miretra.foundation.layering.runtime.EdgeDependency(cur);

                    // The comment holds the relation name from the model's dependency relations,
                    // and the labels use full display names of both ends.
                    _d.setComment(dr.getRelationName(dr.getRelationType(cur)));
                    _d.setSourceLabel(g.findNode(cur.getEnd((byte) 0)).getDisplayName(true));
                    _d.setTargetLabel(g.findNode(cur.getEnd((byte) 1)).getDisplayName(true));

                    jsonGen.add(_d);
                  }
                  // the path edges replace the offending dependency in the output
                  continue;
                }
              }
            }
          }
        } else {
          // just keep the violations in the JSON
          com.miretra.foundation.layering.runtime.EdgeDependency _d = new com.miretra.foundation.layering.runtime.EdgeDependency(de);

          // set the relationship to actual type, not one based on the edge type
          _d.setComment(dr.getRelationName(dr.getRelationType(de)));

          jsonGen.add(_d);
        }

        // This is reached for every violation outside detailed mode, and for detailed ones whose
        // path search gave no edges. Those detailed ones are written to the console and report but
        // get no JSON entry.
        writeViolation(pw, g, de);
      }

      if (pw != null) {
        pw.flush();
        pw.close();
        context.out.println(" Violations report written to " + reportPath);
        // Clearing pw here stops the closing block after the JSON output from closing the writer a
        // second time.
        pw = null;
      }

      if (!sourcePathname.isEmpty()) {
        // The path is normalised to end in a slash, for example "src/java" becomes "src/java/",
        // before it goes to the violation data generator.
        if (!sourcePathname.endsWith("/"))
          sourcePathname = sourcePathname + "/";
      }

      // write JSON data to file if requested
      if (getOption("json-output-file", args) != null) {
        args.getApplication().getServices().generateViolationData(g, jsonGen, getOption("json-output-file", args), "JSON",
                getPublisherName(), sourcePathname, getOption("link-URL", args), getOption("cme", args),
                getOption("idir", args));
      }

      context.out.println(identifierOnViolation);
      // Throwing here also skips the later JSON write and the unassociated-items check.
      if (failOnViolations && command.equals("build")) {
        throw new S101HeadlessRuntimeException(msg.toString());
      }
    } else if (onlyNew) {
      context.out.println("[INFO] No *new* violations found.");
    } else {
      context.out.println("[INFO] No violations found.");
    }

    // write JSON data to file if requested
    if (getOption("json-output-file", args) != null) {
      // This runs whether or not violations were found, so a run without violations still writes a
      // JSON file from an empty jsonGen list.
      args.getApplication().getServices().generateViolationData(g, jsonGen, getOption("json-output-file", args), "JSON",
              getPublisherName(), sourcePathname, getOption("link-URL", args), getOption("cme", args),
              getOption("idir", args));
    }

    // close the writer if open ...
    if (pw != null) {
      pw.flush();
      pw.close();
    }

    // check for unassociated collaboration graph nodes
    if (getFlag("check-unassociated", false)) {
      com.miretra.foundation.layering.LayeringSystem li_calc = (com.miretra.foundation.layering.LayeringSystem) context.getAttribute("layering-system-calculator");
      // This check runs only when a layering system with at least one grid was loaded.
      if (li_calc != null && li_calc.getGridCount() > 0) {
        Graph cg = (Graph) context.getAttribute("layering-collab-graph");
        Graph bg = (Graph) context.getAttribute("layering-baseline-graph");
        // This runtime is separate from the one built in collectViolations and gets no
        // ViolationWeighting.
        com.miretra.foundation.layering.runtime.LayeringRuntime sysRuntime = new com.miretra.foundation.layering.runtime.LayeringRuntime(li_calc, false);

        int count = 0;
        List unassociatedNodes = new ArrayList();
        com.miretra.foundation.layering.runtime.AssociationFilter uac = new com.miretra.foundation.layering.runtime.AssociationFilter.UnassociatedFilter();
        // only the first diagram is checked
        if (sysRuntime.getDiagramCount() > 0) {
          NodeSet unassociatedCollabNodes = uac.collect(cg, sysRuntime.getDiagram(0), null);
          if (unassociatedCollabNodes.size() > 0) {
            context.out.println("[INFO] Unassociated items found");
            for (HiNode node : (Iterable<HiNode>) unassociatedCollabNodes) {
              // Excluded nodes are skipped before counting, so count numbers only the listed
              // nodes. For three nodes where the second is excluded, the output shows "1." and
              // "2.".
              if (node.isExcluded())
                continue;
              count++;
              // The baseline is consulted only with onlyNew. A node whose key the baseline already
              // holds is printed as not new and is not collected.
              if (bg != null && onlyNew && bg.lookupNode(node.getKey()) != null) {
                context.out.println("[INFO] " + count + ". " + node.getDisplayName(true) + " is NOT new. Ignoring.");
              } else {
                if (!unassociatedNodes.contains(node)) {
                  unassociatedNodes.add(node);
                }
                context.out.println("[INFO] " + count + ". " + node.getDisplayName(true));
              }
            }
          }
        }

        if (unassociatedNodes.size() > 0) {
          String msg = unassociatedNodes.size() + " unassociated items found";
          context.out.println(msg);
          context.out.println(identifierOnViolation);
          // Unlike the violation check, this fails for any command, not just "build".
          if (failOnViolations) {
            throw new S101HeadlessRuntimeException(msg);
          }
        } else {
          context.out.println("[INFO] No unassociated items to worry about.");
        }

      }
    }

  }

  public String getDependencyLabel(ModelGraph g, Edge de) {
    // "uses" is the fallback when the source node can't be found or any exception is thrown. The
    // relation name otherwise comes from the source node's own model graph metadata.
    String retVal = "uses";
    try {
      HiNode srcNode = g.findNode(de.getEnd((byte) 0));

      if (srcNode instanceof HiNode) {
        DependencyRelations dr = srcNode.getModelGraph().metadata.getDependencyRelations();
        retVal = dr.getRelationName(dr.getRelationType(de));
      }
    } catch (Exception ex) {
    }
    return retVal;
  }

  // writes violation out to file if writer is not null.
  private void writeViolation(PrintWriter pw, ModelGraph g, Edge de) {
    // The console line reads source,label,target,weight, plus " (lineno=N)" when a line number is
    // known. The report line quotes both names and appends ",N", for example
    // "a.B",uses,"c.D",3,42.
    if (verbose) {
      context.out.print(g.findNode(de.getEnd((byte) 0)).getDisplayName(true)
              + "," + getDependencyLabel(g, de) + ","
              + g.findNode(de.getEnd((byte) 1)).getDisplayName(true) + "," + de.getWeight());
      if (de.getLineNumber() > -1) {
        context.out.print(" (lineno=" + de.getLineNumber() + ")");
      }
      context.out.println();
    }
    if (pw != null) {
      pw.print("\"" + g.findNode(de.getEnd((byte) 0)).getDisplayName(true)
              + "\"," + getDependencyLabel(g, de) + ","
              + "\"" + g.findNode(de.getEnd((byte) 1)).getDisplayName(true) + "\","
              + de.getWeight());
      if (de.getLineNumber() > -1) {
        pw.print("," + de.getLineNumber());
      }
      pw.println();
    }
  }

  /**
   * Returns ViolationDependency objects for the edges of the collaboration graph that break the
   * layering rules. With a baseline graph each one is marked new or old, and with onlyNew the old
   * ones are dropped.
   */
  private List collectViolations() throws Exception {
    if (context == null) {
      throw new IllegalStateException("Context not set!");
    }

    List result = new ArrayList();

    com.miretra.foundation.layering.LayeringSystem layering = (com.miretra.foundation.layering.LayeringSystem) context.getAttribute("layering-system-calculator");
    // there must be at least one grid/layer defined within the system
    if (layering != null && layering.getGridCount() > 0) {
      // compact graph based on primitive items
      Graph cg = (Graph) context.getAttribute("layering-collab-graph");
      // retrieve the baseline graph
      Graph bg = (Graph) context.getAttribute("layering-baseline-graph");
      // create the light weight runtime model to represent violations for the system
      com.miretra.foundation.layering.runtime.LayeringRuntime runtime = new com.miretra.foundation.layering.runtime.LayeringRuntime(layering, false);
      // ViolationWeighting casts every dependency to ViolationDependency, so only such objects may
      // be checked against this runtime.
      runtime.setWeighting(new ViolationWeighting());
      // report if verbose mode
      if (verbose) {
        context.out.println("Checking for violations");
      }
      // Enumerate all the edges in the underlying primitive graph ...
      com.miretra.foundation.graph.EdgeEnumeration ee = cg.edges();
      while (ee.hasMoreEdges()) {
        // get the edge
        Edge de = ee.nextEdge();
        ViolationDependency di = new ViolationDependency(de);

        // if it violates then report accordingly
        if (runtime.checkDependency(di, null)) {
          // are we restricting violations to those that are new ?
          if (bg != null) {
            // A violation counts as new when the baseline lacks the source node, lacks the target
            // node, or has both without an edge between them. For example, an edge A→B where the
            // baseline holds A and B but no A→B edge is new.
            boolean isNew = false;
            Node s = bg.getNode(de.sourceKey);
            if (s == null) {
              isNew = true;
            } else {
              Node t = bg.getNode(de.targetKey);
              if (t == null || s.getEdgeTo(t) == null) {
                isNew = true;
              }
            }

            if (onlyNew) {
              // add only if violation is new
              if (isNew) {
                result.add(di);
              }
            } else {
              // add the violation
              result.add(di);
            }

            // the dependency participates in a new violation
            di.isNewViolation = isNew;
          } else {
            // no baseline graph considered in calculation
            // every violation added
            result.add(di);
          }
        }
      }

      // cache results here ...
      runtime.cacheResults();

      if (diagramsDir != null) {
        File rep = new File(diagramsDir);
        // The isDirectory check skips the reports when the path exists as a file or the directory
        // couldn't be created.
        rep.mkdirs();
        if (rep.exists() && rep.isDirectory()) {
          writeReports(runtime, rep);
        }
      }
    }
    return result;
  }

  private void loadLayeringSystem(com.miretra.seaview.Repository r) throws Exception {
    // The depot is looked up by the exact project name, which is why the error asks the user to
    // check case.
    com.miretra.seaview.Depot d = r.findDepot(projectName);
    if (d != null) {
      // load the architecture diagrams held by the depot
      Element diagrams = d.getDiagramsAsElement();

      // did we load anything ...
      if (diagrams != null) {
        // create the layering system geometry elements ...
        com.miretra.foundation.layering.LayeringSystem layering = new com.miretra.foundation.layering.LayeringSystem(diagrams, true);
        context.setAttribute("layering-system-calculator", layering);
      }

    } else {
      throw new S101HeadlessRuntimeException("Project not found in repository. Please check for typos and case sensitivity.");
    }
  }

  /**
   * Derives the architecture model from the source project.
   */
  private ModelGraph createArchitectureModel(com.miretra.seaview.Repository r) throws Exception {
    // bg stays null when the depot or any snapshot is missing. The baseline attribute is then
    // never set, and every violation is counted without a new/old split.
    Graph bg = null;

    com.miretra.seaview.Depot d = r.findDepot(projectName);
    if (d != null) {

      // baseline specified or default to latest baseline snapshot
      if (verbose) {
        context.out.println("Defaulting to latest baseline snapshot");
      }

      com.miretra.seaview.Snapshot baseline = d.getLatestSnapshot();
      // Labels that differ only in case from "latest", such as "LATEST", keep the latest snapshot.
      // An unknown label falls back to the latest one.
      if (baselineLabel != null && !baselineLabel.toLowerCase().equals("latest")) {
        context.out.print("Trying to override latest baseline with " + baselineLabel);
        baseline = d.findSnapshotByLabel(baselineLabel);
        if (baseline != null) {
          context.out.println("... found " + baselineLabel);
        } else {
          context.out.println("... reverting to latest, didn't find " + baselineLabel);
          baseline = d.getLatestSnapshot();
        }
      }

      if (baseline != null) {
        baseline.setLiteView(true);
        // create graph from baseline data
        Snapshot.XBaseFactory x = baseline.new XBaseFactory();
        XBase _l = (XBase) x.create();
        // The baseline graph is built through the snapshot's own XBase factory and stored for
        // collectViolations and the unassociated check.
        bg = _l.graph;
        context.setAttribute("layering-baseline-graph", bg);
      }

      // Copy the transformations from the baseline snapshot into the applied xbase if asked to
      if (baseline != null && useBaselineTransforms) {
        if (verbose) {
          context.out.println("Importing transformations from baseline snapshot");
        }
        // Transformations and excludes go into the provider's settings before the applied XBase
        // and model graph are built from that provider further down.
        context.getProvider(true).getSettings().importTransformations(baseline.getSettings().getTransformations());
      }

      // Copy the exclusions from the baseline snapshot into the applied xbase if asked to
      if (baseline != null && useBaselineExcludes) {
        if (verbose) {
          context.out.println("Importing excludes from baseline snapshot");
        }
        context.getProvider(true).getSettings().importExcludes(baseline.getSettings().getExcludes());
      }
    }

    // create the applied x-base ...
    if (verbose) {
      context.out.println("Creating applied XBase");
    }

    // publish calls loadLayeringSystem first, and it throws when the depot is missing, so on that
    // path a depot was found.
    com.miretra.seaview.ProjectModel m = context.getProvider(true);
    ProjectModel.XBaseFactory b = m.new XBaseFactory();
    XBase ixb = (XBase) b.create();

    com.miretra.seaview.LanguagePack lp = context.getLangPack(true);

    // create the primitive/collaboration graph ...
    if (verbose) {
      context.out.println("Creating collaboration graph");
    }
    // The full model graph is returned for node lookup and relation names, while the collaboration
    // slice cut from it is what collectViolations checks edge by edge.
    ModelGraph g = com.miretra.foundation.restructuring.builder.ModelGraphBuilder.build(ixb, lp.getPreferredViewBuilder(), m.getSettings());
    Graph cg = g.slice(lp.getCollaborationSlicer(), true);
    context.setAttribute("layering-collab-graph", cg);

    return g;

  }

  private IconProvider getPageBuilder() throws Exception {
    // The icon factory is built once, in headless mode with names shown, and reused for every
    // diagram image.
    if (iconFactory == null) {
      ResourceUtil res = ResourceUtil.getDefault().subPath("/images/");
      IconLoader ib = new IconLoader(res);
      iconFactory = new com.miretra.seaview.pages.SeaviewIconFactory(context.getLangPack(true), ib, false);
      iconFactory.setHeadless(true);
      iconFactory.setShowName(true);
    }
    return iconFactory;
  }

  /**
   * Writes diagram0.png, diagram1.png and so on, one per runtime diagram, into outp. Alongside
   * them go a diagrams.xml index and a violations.xml listing with total and weighted counts. When
   * either XML file can't be opened, only that listing is skipped.
   */
  private void writeReports(com.miretra.foundation.layering.runtime.LayeringRuntime runtime, File outp) throws Exception {

    FileOutputStream fosReport = null;
    com.miretra.util.xml.XmlWriter xr = null;
    if (diagramsDir != null) {
      try {
        File rep = new File(outp, "diagrams.xml");
        rep.getParentFile().mkdirs();
        fosReport = new FileOutputStream(rep);
        xr = new com.miretra.util.xml.XmlWriter(fosReport);
        xr.startElement("diagrams");
        xr.attribute("domain", com.miretra.brands.Branding.getBrand().getAppName());
        xr.attribute("generated-at", new Date());
      } catch (Exception e) {
        HeadwayLogger.warning("Diagrams XML report could not be created. Error reported: " + e.getMessage());
        xr = null;
      }
    }

    FileOutputStream fosViolations = null;
    com.miretra.util.xml.XmlWriter xrv = null;
    if (diagramsDir != null) {
      try {
        File rep = new File(diagramsDir, "violations.xml");
        rep.getParentFile().mkdirs();
        fosViolations = new FileOutputStream(rep);
        xrv = new com.miretra.util.xml.XmlWriter(fosViolations);
        xrv.startElement("architecture-violations");
        xrv.attribute("domain", com.miretra.brands.Branding.getBrand().getAppName());
        xrv.attribute("count", runtime.getViolationCount());
        xrv.attribute("count-weighted", runtime.getWeightedViolationCount());
      } catch (Exception e) {
        HeadwayLogger.warning("Violations XML report could not be created. Error reported: " + e.getMessage());
        xrv = null;
      }
    }

    // enumerate through the layers to generate diagram for each layer.
    for (int i = 0, l = runtime.getDiagramCount(); i < l; i++) {

      // set the output report file name
      File of = new File(outp, "diagram" + i + ".png");
      // A failure to open the image file propagates out of publish, while a failing ImageIO write
      // is only logged.
      FileOutputStream fos = new FileOutputStream(of);

      com.miretra.foundation.layering.runtime.RuntimeDiagram gi = runtime.getDiagram(i);
      // construct an LSR diagram across the system and draw with background
      LayeringDiagram ld = new LayeringDiagram(gi, null, null, getPageBuilder(), true, null);

      // The diagram is sized to its preferred size and laid out without a window so printAll can
      // paint it off-screen; the image takes these dimensions.
      ld.setSize(ld.getPreferredSize());
      ld.addNotify();
      ld.setVisible(true);
      ld.validate();


      java.awt.image.BufferedImage bi = new BufferedImage(ld.getWidth(), ld.getHeight(), BufferedImage.TYPE_INT_RGB);

      Graphics sg = bi.createGraphics();
      // draw onto the image
      ld.printAll(sg);

      // write to stream
      try {
        ImageIO.write(bi, "png", fos);
      } catch (IOException ex) {
        HeadwayLogger.warning(ex.getMessage());
      }
      fos.close();

      // release resource
      sg.dispose();

      // report?
      if (xr != null) {
        xr.startElement("diagram");
        xr.attribute("name", gi.getName());
        xr.attribute("num-violations", gi.getViolationCount());
        xr.attribute("num-weighted-violations", gi.getWeightedViolationCount());
        xr.attribute("image", of.getName());
        xr.endElement("diagram");
      }
      if (xrv != null) {
        // Each dependency listed for this diagram becomes a violation element tagged with the
        // diagram name, its weight and its new flag.
        List vil = gi.getViolations();
        for (int j = 0; j < vil.size(); j++) {
          com.miretra.foundation.layering.runtime.LSRDependency vi = (com.miretra.foundation.layering.runtime.LSRDependency) vil.get(j);
          xrv.startElement("violation");
          xrv.attribute("from", vi.getNavigatableSourceName());
          xrv.attribute("to", vi.getNavigatableTargetName());
          xrv.attribute("new", vi.isNew());
          xrv.attribute("weight", vi.getWeight());
          xrv.attribute("diagram", gi.getName());
          xrv.endElement("violation");
        }

      }

    }

    // The root elements are closed only after all diagrams, and only for the writers that were
    // opened successfully.
    if (xrv != null) {
      xrv.endElement("architecture-violations");
      fosViolations.close();
    }
    if (xr != null) {
      xr.endElement("diagrams");
      fosReport.close();
    }
  }

  /**
   * Wraps one collaboration edge for the layering runtime. violated is set by the runtime's
   * violates callback, and isNewViolation is set by collectViolations after the check; without a
   * baseline it stays false.
   */
  private class ViolationDependency extends com.miretra.foundation.layering.runtime.EdgeDependency {

    boolean violated;
    boolean isNewViolation;

    ViolationDependency(Edge de) {
      super(de);
    }

    @Override
    public Element toElement() {
      return null;
    }

    @Override
    public boolean isNew() {
      return isNewViolation;
    }

    @Override
    public void violates(com.miretra.foundation.layering.runtime.RuntimeRule gi, com.miretra.foundation.layering.runtime.RuntimeDiagram layer) {
      // set as violated
      violated = true;
      // does not care about the actual rule or layer from which it violates
    }

    @Override
    public int getWeight() {
      return edge.getWeight();
    }

    @Override
    public String toString() {
      return edge.toString();
    }

  }

  /**
   * Gives every rule weight 0 and picks one of two fixed dependency weights, depending on whether
   * the dependency both violated and is new.
   */
  private class ViolationWeighting extends com.miretra.foundation.layering.runtime.WeightingStrategy {
    @Override
    public int getRuleWeight(Object binaryRuleKey) {
      return 0;
    }

    @Override
    public int getDependencyWeight(LSRDependency dependency) {
      ViolationDependency ivi = (ViolationDependency) dependency;
      // is a violation ?
      // we only consider this a violation if it is new
      if (ivi.violated && ivi.isNew()) {
        return 16777216;
      } else {
        return 67108864;
      }
    }
  }

  /**
   * Created lazily by getPageBuilder.
   */
  private SeaviewIconFactory iconFactory;
  /**
   * This is the shared settings element: it holds services, project spec, repository and the
   * layering and graph attributes passed between steps.
   */
  private com.miretra.seaview.pages.XmlSettingsElement context;
  private com.miretra.seaview.Repository repository;  // repository
  private boolean onlyNew; // fails on baseline delta
  private String projectName; // project depot name
  private String baselineLabel; // baseline snapshot to compare to
  private String reportPath; // violations report path
  private String diagramsDir; // dir to store diagrams
  private String sourcePathname; // source pathname to be stripped
  private boolean useBaselineTransforms; // use base line transforms generated via import
  private boolean useBaselineExcludes; // use baseline exclusions generated via import
  private boolean verbose; // verbose mode
  private boolean failOnViolations; //fail on violations

  private String identifierOnViolation = ""; //identifier on violation

}
