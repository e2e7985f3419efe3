/*
 * Adds Tag and Untag entries to popup menus. Either entry takes the view's current item selection
 * and starts a task that runs a job. The job sets the tagged flag on each entity node, saves the
 * session and marks every model graph's root dirty. After the job runs, the task queues a model
 * change event on the Swing event thread.
 */
package com.miretra.seaview.browser.common.notables;

import com.miretra.foundation.model.EntityNode;
import com.miretra.foundation.model.HiNode;
import com.miretra.foundation.model.ModelGraph;
import com.miretra.foundation.model.items.ItemSelection;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.browser.ApplicationContext;
import com.miretra.seaview.browser.ModelChange;
import com.miretra.seaview.browser.SourceSelection;
import com.miretra.util.job.JobContext;
import com.miretra.util.job.Message;
import com.miretra.util.slot.Task;
import com.miretra.widgets.interaction.InteractionEvent;
import com.miretra.widgets.interaction.MenuProvider;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

public class TagMenuProvider implements MenuProvider {

	private final ApplicationContext project;

	private final SourceSelection view;

	public TagMenuProvider(ApplicationContext project, SourceSelection view) {
		this.project = project;
		this.view = view;
	}

	public void addMenuItems(JPopupMenu menu, Component component) {
		menu.add(new TagAction("Tag", "tag.gif", true));
		menu.add(new TagAction("Untag", "untag.gif", false));
	}

	public void addMenuItems(JPopupMenu menu, InteractionEvent event) {
		addMenuItems(menu, event.getComponent());
	}

	private class TagAction extends AbstractAction {

		private final boolean tagging;

		public TagAction(String text, String icon, boolean tagging) {

			super(text, project.getResources().getImages().find(icon).getIcon());
			this.tagging = tagging;
		}

		public void actionPerformed(ActionEvent e) {

			// The selection must be an ItemSelection. A null selection or null item list does
			// nothing.
			ItemSelection selection = (ItemSelection) view.getSelection();
			if (selection != null && selection.items != null) {
				new TagTask(selection.items, tagging).start();
			}
		}
	}

	private class TagTask extends Task {
		private final List items;

		private final boolean tag;

		public TagTask(List items, boolean tag) {
			this.items = items;
			this.tag = tag;
		}

		@Override
		protected void perform() throws Exception {
			JobContext ctx = new JobContext("Tagging", false, false) {
				@Override
				protected Object execute() throws Exception {

					Message m = new Message(this, "Tagging");
					pushMessage(m);

					try {

						// Nodes that are not EntityNode instances are skipped without notice.
						for (HiNode n : (List<HiNode>) items) {
							if (n instanceof EntityNode)
								((EntityNode) n).getAttributes().setTagged(tag);
						}
						
						// The session is saved once, after every flag has been set.
						project.getSession().save(this);
						
						ModelGraph[] gs = project.getModels().getModelGraphs();
						// Roots of all model graphs are marked dirty, not only the graph the
						// selection came from.
						for (int i = 0; i < gs.length; i++) {
							gs[i].root.markDirty(2, true);
						}
					}

					catch (Exception e) {
						HeadwayLogger.logStackTrace(e);
						// The exception is logged and then rethrown, so the job runner still sees
						// the failure.
						throw e;
					}

					popMessage(m);
					return items;
				}
			};
			
			// Exceptions from the job runner are discarded, so the model change event below is
			// still queued after a failed job.
			try {
				project.getApplication().getJobRunner().run(ctx);
			} catch (Exception e) {
			}

			// invokeLater makes the event listeners run on the Swing event thread.
			SwingUtilities.invokeLater(new Task() {
				@Override
				protected void perform() {
					project.fireEvent(ModelChange.create(true, false));
				}
			});
		}
	}

}
