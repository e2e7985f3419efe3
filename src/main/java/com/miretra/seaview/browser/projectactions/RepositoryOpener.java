/*
 * Opens a repository as a background job and hands the outcome to subclass callbacks on the event
 * thread. execute runs an OpenTask through the job manager and waits for it. Success goes to
 * onOpened, or to onAssociationNotFound when a link's depot name is missing. A stopped job goes to
 * onLocked, and any other exception goes to onOpenFailed.
 */
package com.miretra.seaview.browser.projectactions;

import com.miretra.seaview.Depot;
import com.miretra.seaview.Repository;
import com.miretra.seaview.RepositoryLink;
import com.miretra.seaview.RepositoryProxy;
import com.miretra.seaview.browser.ApplicationContext;
import com.miretra.util.job.JobContext;
import com.miretra.util.job.JobStoppedException;
import com.miretra.util.job.Message;
import com.miretra.util.slot.ThreadTask;
import com.miretra.widgets.SwingTasks;

/**
 * Opens a repository in a background job and reports the outcome through the
 * on--() methods, which are called on the event dispatch thread.
 */
public abstract class RepositoryOpener extends ThreadTask {

  private final ApplicationContext browser;
  private final RepositoryProxy repository;
  /**
   * Null when built from a bare proxy; then no depot lookup is made and onOpened receives a null
   * depot.
   */
  private final RepositoryLink association;

  public RepositoryOpener(ApplicationContext browser, RepositoryProxy repository) {
    this.browser = browser;
    this.repository = repository;
    this.association = null;
  }

  public RepositoryOpener(ApplicationContext browser, RepositoryLink association) {
    this.browser = browser;
    this.association = association;
    // The link must not be null, since its repository is read here.
    this.repository = association.repository;
  }

  protected abstract void onOpened(Repository r, Depot associatedDepot);

  protected abstract void onOpenFailed(RepositoryProxy repository, Exception e);

  protected abstract void onAssociationNotFound(Repository r, String depotName);

  /**
   * Does nothing by default, so a stopped job goes unreported unless a subclass overrides this.
   */
  protected void onLocked() {
  }

  /**
   * Used as both the job title and its progress message, so overriding it changes both.
   */
  protected String getTaskDescription() {
    return "Opening repository at " + this.repository.getLocation();
  }

  @Override
  protected final void execute() throws Exception {
    OpenTask task = new OpenTask();

    try {
      final Repository opened = (Repository)browser.getContext().getJobManager().run(task);
      SwingTasks.runOnEdt(new Runnable() {
        public void run() {
          Depot depot = null;

          if (association != null) {
            depot = opened.findDepot(association.depotName);
            if (depot != null)
              onOpened(opened, depot);
            else
              onAssociationNotFound(opened, association.depotName);
          }
          else
            onOpened(opened, depot);
        }
      });
    }
    catch (JobStoppedException e) {
      SwingTasks.runOnEdt(new Runnable() {
        public void run() {
          onLocked();
        }
      });
    }
    catch (final Exception e) {
      SwingTasks.runOnEdt(new Runnable() {
        public void run() {
          onOpenFailed(repository, e);
        }
      });
    }
  }

  private class OpenTask extends JobContext {
    OpenTask() {
      super(RepositoryOpener.this.getTaskDescription(), true, false);
    }

    @Override
    protected Object runJob() throws Exception {
      Message m = new com.miretra.util.job.Message(this, RepositoryOpener.this.getTaskDescription());
      this.setMessage(m);

      // markStarted and finish run only after open returns; a failing open skips them and its
      // exception leaves runJob.
      Repository r = RepositoryOpener.this.repository.open(browser.getContext().getSettings());
      markStarted();
      finish(m);

      return r;
    }
  }
}
