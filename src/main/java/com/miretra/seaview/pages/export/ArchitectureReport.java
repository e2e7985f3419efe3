/*
 * Produces a static architecture report: an "architecture" document holding a "violations" element
 * with a "diagram" element per layering grid, plus a PNG image of each grid. Both report methods
 * build a fresh LayeringRuntime and check each edge of the collaboration slice against each grid
 * through EdgeDependency. A true checkDependency result counts as a violation. The two methods
 * differ in loop order and in which diagrams they list. Output goes to components of the given
 * Snapshot, or, when it is null, to temp files from createTempOutput that are appended to the
 * parts and files lists. The icon factory that draws the diagrams is cached statically across
 * calls.
 */
package com.miretra.seaview.pages.export;

import com.miretra.brands.Branding;
import com.miretra.foundation.layering.Grid;
import com.miretra.foundation.layering.LayeringModel;
import com.miretra.foundation.layering.runtime.LayerRuntime;
import com.miretra.foundation.layering.runtime.LayeringRuntime;
import com.miretra.foundation.layering.runtime.LSRDependency;
import com.miretra.foundation.layering.runtime.RuntimeEntry;
import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.EdgeCursor;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.model.HiNode;
import com.miretra.foundation.model.Relation;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.Depot;
import com.miretra.seaview.LanguagePack;
import com.miretra.seaview.Snapshot;
import com.miretra.seaview.pages.SeaviewIconFactory;
import com.miretra.seaview.pages.XmlSettingsElement;
import com.miretra.util.StreamUtil;
import com.miretra.util.ResourceUtil;
import com.miretra.util.graph.NodePayload;
import com.miretra.widgets.layering.LayerDisplayOptions;
import com.miretra.widgets.layering.view.LayeringDiagram;
import com.miretra.widgets.icons.IconLoader;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.jdom.Document;
import org.jdom.Element;

import com.miretra.util.xml.XmlUtils;

public class ArchitectureReport {

  /**
   * Built once by getDiagramRenderer and shared by every later call.
   */
  private static SeaviewIconFactory cachedComponent = null;
  
  public static void writeViolationReport(XmlSettingsElement settings, Snapshot snap, List parts, List files, boolean aii) throws Exception {

    LanguagePack lp = settings.getLangPack(true);

    // get layering model
    LayeringModel system = settings.getLayeringSystem(false);
    // Without a layering model nothing is written: no images and no violations.xml.
    if (system == null) {
      return;
    }

    // get lsr
    LayeringRuntime runtime = new LayeringRuntime(system, false);

    // get the collaboration slice
    Graph graph = settings.getHv(true).getGraphNode(lp.getCollaborationSlicer(), true);

    Element root = new Element("architecture");
    Document doc = new Document(root);

    // add diagram information
    int numDiagrams = 0;

    Element violations = new Element("violations");
    root.addContent(violations);

    // add global statics
    int totalViolations = 0;
    int totalWeighted = 0;
    int pop = 0;
    int popWeighted = 0;

    // Maps each grid to its DiagramEntry so that counts gathered edge by edge end up per diagram.
    Map g2Diagram = new HashMap();

    EdgeCursor ec = graph.edgeIterator();
    while (ec.hasNext()) {
      Edge e = ec.next();
      EdgeDependency dep = new EdgeDependency(e);

      // Edges form the outer loop here, so a grid's entry is created while the first edge is
      // checked; with an empty graph no entry exists and no diagram is listed.
      for (int i = 0; i < runtime.getDiagramCount(); i++) {
        Grid grid = runtime.getGrid(i);
        DiagramEntry diag = (DiagramEntry)g2Diagram.get(grid);
        if (diag == null) {
          diag = new DiagramEntry(grid);
          g2Diagram.put(grid, diag);
        }

        if (runtime.checkDependency(dep, grid)) {
          Element e2 = new Element("violated-rule");
          // Endpoint 0 is shown as the source and endpoint 1 as the target of the violating edge.
          e2.setAttribute("source_disp", dep.edge.endpoint((byte) 0).describe());
          e2.setAttribute("target_disp", dep.edge.endpoint((byte) 1).describe());
          e2.setAttribute("num-violations-weighted", dep.getWeight() + "");
          // Only a property equal to Boolean.TRUE turns the log on; the string "true" does not.
          if (Boolean.TRUE.equals(settings.getProperty("log-violations")))
            HeadwayLogger.info("Violation of " + grid.getName() + ": " + e2.getAttributeValue("source_disp") + " -> " + e2.getAttributeValue("target_disp") + " (" + dep.getWeight() + ")");
          diag.diagram.addContent(e2);
          diag.violationCount++;
          diag.weightedViolations += dep.getWeight();
          totalViolations++;
          totalWeighted += dep.getWeight();
        }
        // Population counts each edge once per grid, so 10 edges and 3 grids give pop 30;
        // popWeighted sums the weights the same way.
        pop++;
        popWeighted += dep.getWeight();
      }
    }

    // now we have information for each diagram
    for (int i = 0; i < runtime.getDiagramCount(); i++) {
      // get the grid for this diagram
      Grid grid = runtime.getGrid(i);

      DiagramEntry diag = (DiagramEntry)g2Diagram.get(grid);
      // A grid without an entry, which happens only when the graph has no edges, gets neither an
      // element nor an image, and numDiagrams counts only listed grids.
      if (diag == null) {
        continue;
      }

      numDiagrams++;
      diag.diagram.setAttribute("num-violations", diag.violationCount + "");
      diag.diagram.setAttribute("num-weighted-violations", diag.weightedViolations + "");
      // The image-id matches the name used for the image written below, tying the XML entry to the
      // file by index i.
      diag.diagram.setAttribute("image-id", "Diagram" + i + ".png");
      violations.addContent(diag.diagram);

      // print the image to file
      OutputStream fos = null;
      // A snapshot component takes the image when there is a snapshot; otherwise an uncompressed
      // temp file is created and registered in parts and files.
      if (snap != null) {
        fos = snap.getComponent("Diagram" + i + ".png").getOutputStream(false);
      } else {
        fos = createTempOutput("Diagram" + i + ".png", parts, files, false);
      }

      // create the diagram
      LayeringDiagram diagram = new LayeringDiagram(grid, null, null, getDiagramRenderer(settings), true, null);
      // The diagram is sized to its preferred size, made displayable with addNotify and laid out
      // with validate, so that printAll can paint it without a window.
      Dimension d = diagram.getPreferredSize();
      diagram.setTrialMode(aii);
      diagram.setSize(d);

      // Create a dummy diagram so that we can generate an image
      diagram.addNotify();
      diagram.setVisible(true);
      diagram.validate();

      // A preferred width or height of 0 makes the BufferedImage constructor throw
      // IllegalArgumentException; TYPE_INT_RGB has no alpha channel.
      BufferedImage img = new BufferedImage(diagram.getWidth(), diagram.getHeight(), BufferedImage.TYPE_INT_RGB);
      Graphics g_ = img.createGraphics();

      // print the diagram
      diagram.printAll(g_);

      // A failed write is only logged and the loop goes on; the XML still lists the diagram with
      // its image-id.
      try {
        ImageIO.write(img, "png", fos);
      } catch (IOException ioe) {
        HeadwayLogger.warning(ioe.getMessage());
      }

      diagram.dispose();

      // dispose of graphics context
      g_.dispose();

      // When the stream comes from createTempOutput, closing also flushes its buffer into the
      // file.
      StreamUtil.closeQuietly(fos);
    }

    root.setAttribute("num-diagrams", numDiagrams + "");

    violations.setAttribute("total", totalViolations + "");
    violations.setAttribute("total-weighted", totalWeighted + "");
    violations.setAttribute("population", pop + "");
    violations.setAttribute("population-weighted", popWeighted + "");
    // Marks the counts as produced by this static check.
    violations.setAttribute("generated", "statically");

    OutputStream fos = null;
    if (snap != null) {
      fos = snap.getComponent("violations.xml").getOutputStream(false);
    } else {
      fos = createTempOutput("violations.xml", parts, files, false);
    }

    // The document is written only after all images are done.
    XmlUtils.outputter.output(doc, fos);

    StreamUtil.closeQuietly(fos);

  }

  /**
   * Writes the same report as writeViolationReport but with grids as the outer loop. Every grid
   * therefore gets a diagram element and an image even when the graph has no edges. The slice's
   * edges are walked once per grid, and there is no log-violations option.
   */
  public static void writeDiagramReport(XmlSettingsElement settings, Snapshot snap, List parts, List files, boolean aii) throws Exception {

    LanguagePack lp = settings.getLangPack(true);

    // get layering model
    LayeringModel system = settings.getLayeringSystem(false);
    if (system == null) {
      return;
    }

    // get lsr
    LayeringRuntime runtime = new LayeringRuntime(system, false);

    // get the collaboration slice
    Graph graph = settings.getHv(true).getGraphNode(lp.getCollaborationSlicer(), true);

    Element root = new Element("architecture");
    Document doc = new Document(root);

    // add diagram information
    int numDiagrams = 0;

    Element violations = new Element("violations");
    root.addContent(violations);

    // add global statics
    int totalViolations = 0;
    int totalWeighted = 0;
    int pop = 0;
    int popWeighted = 0;

    // now we have information for each diagram
    for (int i = 0; i < runtime.getDiagramCount(); i++) {
      // get the grid for this diagram
      Grid grid = runtime.getGrid(i);

      // calculate the information for this diagram
      Element diag = new Element("diagram");

      // A grid without a name is listed as "Unnamed"; a missing description leaves that attribute
      // out.
      if (grid.getName() != null) {
        diag.setAttribute("name", grid.getName());
      } else {
        diag.setAttribute("name", "Unnamed");
      }

      if (grid.getDescription() != null) {
        diag.setAttribute("description", grid.getDescription());
      }

      violations.addContent(diag);

      numDiagrams++;

      int violationCount = 0;
      int weightedViolations = 0;

      EdgeCursor ec = graph.edgeIterator();
      while (ec.hasNext()) {
        Edge e = ec.next();

        EdgeDependency dep = new EdgeDependency(e);
        if (runtime.checkDependency(dep, grid)) {
          Element e2 = new Element("violated-rule");
          e2.setAttribute("source_disp", dep.edge.endpoint((byte) 0).describe());
          e2.setAttribute("target_disp", dep.edge.endpoint((byte) 1).describe());
          e2.setAttribute("num-violations-weighted", dep.getWeight() + "");
          diag.addContent(e2);
          violationCount++;
          weightedViolations += dep.getWeight();
          totalViolations++;
          totalWeighted += dep.getWeight();
        }
        // As in writeViolationReport, population counts each edge once per grid.
        pop++;
        popWeighted += dep.getWeight();
      }

      diag.setAttribute("num-violations", violationCount + "");
      diag.setAttribute("num-weighted-violations", weightedViolations + "");
      diag.setAttribute("image-id", "Diagram" + i + ".png");

      // print the image to file
      OutputStream fos = null;
      if (snap != null) {
        fos = snap.getComponent("Diagram" + i + ".png").getOutputStream(false);
      } else {
        fos = createTempOutput("Diagram" + i + ".png", parts, files, false);
      }

      // create the diagram
      LayeringDiagram diagram = new LayeringDiagram(grid, null, null, getDiagramRenderer(settings), true, null);
      Dimension d = diagram.getPreferredSize();
      diagram.setTrialMode(aii);
      diagram.setSize(d);

      // Create a dummy diagram so that we can generate an image
      diagram.addNotify();
      diagram.setVisible(true);
      diagram.validate();

      BufferedImage img = new BufferedImage(diagram.getWidth(), diagram.getHeight(), BufferedImage.TYPE_INT_RGB);
      Graphics g_ = img.createGraphics();

      // print the diagram
      diagram.printAll(g_);

      try {
        ImageIO.write(img, "png", fos);
      } catch (IOException ioe) {
          HeadwayLogger.warning(ioe.getMessage());
      }

      diagram.dispose();

      // dispose of graphics context
      g_.dispose();

      StreamUtil.closeQuietly(fos);

    }

    root.setAttribute("num-diagrams", numDiagrams + "");

    violations.setAttribute("total", totalViolations + "");
    violations.setAttribute("total-weighted", totalWeighted + "");
    violations.setAttribute("population", pop + "");
    violations.setAttribute("population-weighted", popWeighted + "");
    violations.setAttribute("generated", "statically");

    OutputStream fos = null;
    if (snap != null) {
      fos = snap.getComponent("violations.xml").getOutputStream(false);
    } else {
      fos = createTempOutput("violations.xml", parts, files, false);
    }

    XmlUtils.outputter.output(doc, fos);

    StreamUtil.closeQuietly(fos);

  }

  /**
   * Falls back to "uses" when endpoint 0 carries no HiNode payload or any step throws; otherwise
   * the tree's relation metadata names the edge's relation code.
   */
  public static String getRelationLabel(Edge e) {
    String relationString = "uses";
    try {
      NodePayload payload = e.endpoint((byte) 0).payload;
      if (payload instanceof HiNode) {
        Relation relation = ((HiNode) payload).getTree().metadata.getRelation();
        relationString = relation.getRelationName(relation.getRelationCode(e));
      }
    } catch (Exception ex) {
    }
    return relationString;
  }

  /**
   * Built once when the class loads, e.g. a brand abbreviation "AB" gives "_AB_".
   */
  public static String brandMarker = "_" + Branding.getBrand().getAbbrevName() + "_";

  /**
   * Placed between the requested name and the random part of each temp file name.
   */
  public static String tempFileInfix = "_981276345_";

  /**
   * Minimal dependency for the static check: violates does nothing, isNew is always false and
   * toElement returns null, so results come only from checkDependency's return value.
   */
  private static class EdgeDependency implements LSRDependency {

    final Edge edge;

    EdgeDependency(Edge edge) {
      this.edge = edge;
    }

    public Edge getEdge() {
      return edge;
    }

    public Object getSource() {
      return edge.source;
    }

    public String getNavigatableSourceName() {
      return edge.source.toString();
    }

    public Object getTarget() {
      return edge.target;
    }

    public String getNavigatableTargetName() {
      return edge.target.toString();
    }

    public boolean isNew() {
      return false;
    }

    public Element toElement() {
      return null;
    }

    public void violates(RuntimeEntry rule, LayerRuntime runtime) {
    }

    public int getWeight() {
      return edge.getWeight();
    }

    @Override
    public String toString() {
      return edge.toString();
    }

  }

  /**
   * Per-grid accumulator for writeViolationReport: the diagram element being filled plus its plain
   * and weighted violation counts.
   */
  public static class DiagramEntry {

    Element diagram = new Element("diagram");

    int weightedViolations = 0;
    int violationCount = 0;

    public DiagramEntry(Grid grid) {
      if (grid.getName() != null) {
        diagram.setAttribute("name", grid.getName());
      } else {
        diagram.setAttribute("name", "Unnamed");
      }

      if (grid.getDescription() != null) {
        diagram.setAttribute("description", grid.getDescription());
      }
    }

  }

  private static LayerDisplayOptions getDiagramRenderer(XmlSettingsElement settings) throws Exception {

    // Built on the first call only, so the language pack of the first settings passed is used for
    // every later diagram; export mode and name display are set once here.
    if (cachedComponent == null) {

      ResourceUtil ir  = ResourceUtil.getDefault().forPath("/images/");
      IconLoader il = new IconLoader(ir);

      cachedComponent = new SeaviewIconFactory(settings.getLangPack(true), il, false);
      cachedComponent.setExportMode(true);
      cachedComponent.setShowName(true);
    }

    return cachedComponent;
  }

  /**
   * This overload returns a stream from Depot.getDeflaterOutputStream, whereas the report methods
   * call the four-argument form with false.
   */
  public static OutputStream createTempOutput(String name, List parts, List files) throws Exception {
    return createTempOutput(name, parts, files, true);
  }

  /**
   * The temp file's name starts with the requested name and tempFileInfix and ends in ".tmp"; the
   * upload part is named after that generated name, not the plain requested one.
   */
  public static OutputStream createTempOutput(String name, List parts, List files, boolean gz) throws Exception {
    // create a temporary file and register it as an upload part
    File x = File.createTempFile(name + tempFileInfix, ".tmp");
    // The file is deleted when the JVM exits normally; the files list lets the caller find it
    // before then.
    x.deleteOnExit();

    parts.add(new FilePart(x.getName(), x));
    files.add(x);

    if (gz) {
      return Depot.getDeflaterOutputStream(new BufferedOutputStream(new FileOutputStream(x)));
    } else {
      return new BufferedOutputStream(new FileOutputStream(x));
    }
  }

}
