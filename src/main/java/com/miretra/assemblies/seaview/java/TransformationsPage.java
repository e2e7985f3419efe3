/*
 * A wizard page for transformation rules, which rewrite the qualified names of classes, built on a
 * RulesModel that uses ArtifactNamer. Besides the title, id and description, it supplies the
 * Examples table. buildExamplesHtml writes a header row, then one row per scenario through
 * addScenario and addScenarioRow. Each row holds the scenario text, its match expressions and its
 * output expressions.
 */
package com.miretra.assemblies.seaview.java;

import com.miretra.build.graph.ArtifactNamer;
import com.miretra.brands.Branding;
import com.miretra.widgets.rules.RulesModel;
import com.miretra.widgets.rules.RulesPage;

/**
 * Lets the user 'transform' the classes in their model, i.e. merge or rename
 * classes in certain circumstances.
 */
public class TransformationsPage extends RulesPage {

	/**
	 * Scenario texts fill the first cell of each example row and may carry HTML tags, since they
	 * are appended straight into the HTML table.
	 */
	private static final String SCENARIO_TEST_CLASSES = "I have lots of Test classes that are distorting the true dependency model in my code-base, and I would like to move them all to a parallel package hierarchy.";

	private static final String SCENARIO_COMPONENTS = "We think in terms of <i>components</i>, where the implementation is always split into 2 packages as follows:"
		+ "<ul>"
		+ "<li>'com.foo.public.x' contains the public API, and "
		+ "<li>'com.foo.private.x' contains the implementation"
		+ "</ul>"
		+ "I would like to see the structure where these 2 parallel hierarchies are merged, so that I can view the component-level dependencies.";

	private static final String SCENARIO_MERGE_PACKAGES = "I want to merge the classes in the package com.foo.x, <b>but not subpackages</b>, with com.foo.y";

	private static final String SCENARIO_ROOT_PACKAGE = "All my classes are in com.foo. Everything would be so much shorter if you didn't display this all the time";

	/**
	 * Pairs with the output "{jar}.*", the same substring JavaProjectSettings looks for to tell
	 * whether the jar transformation is in use.
	 */
	private static final String SCENARIO_JAR_PREFIX = "My project contains 3 <b>jar files</b> (or classes directories). I would like the name of the jar to be prepended to the package names so that the jar association is immediately visible in all views and hierarchies";

	public TransformationsPage() {
		super(new RulesModel(ArtifactNamer.getInstance()), "transformations");
	}

	@Override
	public String getTitle() {
		return "Transformations";
	}

	@Override
	protected String getId() {
		return "transform";
	}

	@Override
	public String getDescription() {
		return "By default, <b>" + Branding.getBrand().getAppName()
			+ "</b> for Java models code-bases using the implicit structural data present in "
			+ "the code, notably the package hierarchy defined by the Java classes. Transformations allow you "
			+ "to modify (the view of) this implicit structure by manipulating the fully qualified names of (outer) "
			+ "classes. Choose the <b>Examples</b> button for some use cases and hints on syntax, or see the <b>Help</b> "
			+ "for more details. You can add or edit transformations at any time using &quot;model/transformations&quot; on the main menu. "
			+ "To see a list of <b>transformed items</b>, click the link on the status bar.";
	}

	//provide some helper examples
	@Override
	protected boolean hasExamples() {
		return true;
	}

	@Override
	protected String buildExamplesHtml() {
		StringBuffer ret = new StringBuffer("<html><table border=1>");

		ret.append("<tr><td><b>Scenario</b></td><td><b>Match expression(s)</td><td><b>Output expression(s)</td></tr>");

		addScenario(ret, SCENARIO_TEST_CLASSES, "*.Test*", "test.*.Test*");
		// Two matches and two outputs are listed side by side, and both outputs name
		// com.foo.components, so the public and private hierarchies end up in one package. The two
		// array lengths are not checked against each other.
		addScenarioRow(ret, SCENARIO_COMPONENTS, new String[] { "com.foo.public.*", "com.foo.private.*" }, new String[] {
			"com.foo.components.*", "com.foo.components.*" });
		addScenario(ret, SCENARIO_MERGE_PACKAGES, "com.foo.x.?", "com.foo.y.?");
		// The output keeps only what the wildcard matched, dropping the common com.foo prefix as
		// the scenario asks.
		addScenario(ret, SCENARIO_ROOT_PACKAGE, "com.foo.*", "*");
		addScenario(ret, SCENARIO_JAR_PREFIX, "*", "{jar}.*");

		ret.append("</table>");

		return ret.toString();
	}

	protected void addScenario(StringBuffer ret, String scenario, String match, String output) {
		// Wraps the single expressions in one-element arrays so that every row goes through
		// addScenarioRow.
		addScenarioRow(ret, scenario, new String[] { match }, new String[] { output });
	}

	protected void addScenarioRow(StringBuffer ret, String scenario, String[] matches, String[] outputs) {
		ret.append("<td width=500>").append(scenario).append("</td>");

		addCells(ret, matches);
		addCells(ret, outputs);

		ret.append("</tr>");
	}

	private void addCells(StringBuffer ret, String[] cells) {
		ret.append("<td>");
		// Expressions in one cell are separated by <br>: {"a", "b"} gives <td>a<br>b</td>, and an
		// empty array gives an empty cell.
		for (int i = 0; i < cells.length; i++) {
			if (i > 0) {
				ret.append("<br>");
			}
			ret.append(cells[i]);
		}
		ret.append("</td>");
	}
}
