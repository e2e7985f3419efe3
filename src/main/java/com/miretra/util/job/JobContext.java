package com.miretra.util.job;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A named unit of background work: runs its work when a job runner executes it, can be cancelled,
 * and tells its listeners about the messages and counted jobs it goes through. Subclasses put
 * their work in one of execute, perform, compute, doWork or runJob.
 */
public abstract class JobContext {
    private final String name;
    private boolean cancellable;
    /** True for jobs that load or write whole models and so may run short of memory. */
    protected final boolean memoryIntensive;
    /** Text to show when the job has finished; empty or null shows the job's name instead. */
    protected String completionMessage = null;
    /**
     * volatile, so a cancel made on another thread is seen at the worker's next check.
     */
    private volatile boolean cancelled = false;
    /**
     * Copy-on-write lets listeners be added or removed during a notification loop; the loop sees
     * the list as it was when it began.
     */
    private final List<JobListener> listeners = new CopyOnWriteArrayList<JobListener>();

    public JobContext(String name, boolean cancellable, boolean memoryIntensive) {
        this.name = name;
        this.cancellable = cancellable;
        this.memoryIntensive = memoryIntensive;
    }

    public String getName() {
        return this.name;
    }

    public String getTitle() {
        return this.name;
    }

    public String getCompletionMessage() {
        return this.completionMessage;
    }

    public String toString() {
        return this.name;
    }

    // ---- the work; a job runner calls execute ----

    protected Object execute() throws Exception {
        // The chain ends at doJob, which throws; overriding any one link makes every call above it
        // reach that link.
        return perform();
    }

    protected Object perform() throws Exception {
        return compute();
    }

    protected Object compute() throws Exception {
        return doWork();
    }

    protected Object doWork() throws Exception {
        return runJob();
    }

    protected Object runJob() throws Exception {
        return doJob();
    }

    protected Object doJob() throws Exception {
        // Reached only when no link of the chain is overridden.
        throw new IllegalStateException("Job '" + this.name + "' has no work to run");
    }

    // ---- cancelling ----

    public boolean isCancellable() {
        return this.cancellable;
    }

    /** Marks the point after which the job can no longer be cancelled. */
    protected void markStarted() {
        // This changes only what isCancellable reports; cancel does not consult it.
        this.cancellable = false;
    }

    public void cancel() {
        this.cancelled = true;
    }

    public boolean isCancelled() {
        return this.cancelled;
    }

    public void checkCancelled() throws JobCancelledException {
        // Work must call this at points where it can stop; cancel itself only sets the flag.
        if (this.cancelled) {
            throw new JobCancelledException(this.name + " was cancelled");
        }
    }

    // ---- listeners ----

    public void addListener(JobListener listener) {
        // A listener already present is not added again, so it hears each event once.
        if (!this.listeners.contains(listener)) {
            this.listeners.add(listener);
        }
    }

    public void removeListener(JobListener listener) {
        this.listeners.remove(listener);
    }

    // ---- messages ----

    public void beginMessage(Message message) {
        for (JobListener l : this.listeners) {
            // Each listener gets both callbacks, in this order, before the next listener gets any.
            l.beginMessage(message);
            l.messageAdded(message);
        }
    }

    public void endMessage(Message message) {
        for (JobListener l : this.listeners) {
            l.endMessage(message);
            l.messageRemoved(message);
        }
    }

    /**
     * Like the other aliases below, this does exactly what beginMessage does.
     */
    public void begin(Message message) {
        beginMessage(message);
    }

    public void beginStep(Message message) {
        beginMessage(message);
    }

    public void startMessage(Message message) {
        beginMessage(message);
    }

    public void showMessage(Message message) {
        beginMessage(message);
    }

    public void pushMessage(Message message) {
        beginMessage(message);
    }

    public void addMessage(Message message) {
        beginMessage(message);
    }

    public void setMessage(Message message) {
        beginMessage(message);
    }

    public void start(Message message) {
        beginMessage(message);
    }

    /**
     * Like the other aliases below, this does exactly what endMessage does.
     */
    public void end(Message message) {
        endMessage(message);
    }

    public void endStep(Message message) {
        endMessage(message);
    }

    public void finishMessage(Message message) {
        endMessage(message);
    }

    public void hideMessage(Message message) {
        endMessage(message);
    }

    public void popMessage(Message message) {
        endMessage(message);
    }

    public void removeMessage(Message message) {
        endMessage(message);
    }

    public void finish(Message message) {
        endMessage(message);
    }

    /** Ends a message begun with setMessage once the work it announced is done. */
    public void runWithMessage(Message message) {
        endMessage(message);
    }

    // ---- counted jobs ----

    public void beginJob(Job job) {
        for (JobListener l : this.listeners) {
            l.onJobStart(job);
            l.jobAdded(job);
        }
    }

    /** Counts one tick of the job; listeners hear of it when notify is true. */
    public void advanceJob(Job job, boolean notify) {
        // The tick is counted even when listeners are not told, so getTicks stays current between
        // notifications.
        job.tick();
        if (notify) {
            for (JobListener l : this.listeners) {
                l.onJobTick(job);
                l.jobUpdated(job);
            }
        }
    }

    public void endJob(Job job) {
        for (JobListener l : this.listeners) {
            l.onJobEnd(job);
            l.jobRemoved(job);
        }
    }

    /**
     * An overload of start(Message): the argument's type decides whether a job or a message
     * begins.
     */
    public void start(Job job) {
        beginJob(job);
    }

    public void startJob(Job job) {
        beginJob(job);
    }

    public void beginTask(Job job) {
        beginJob(job);
    }

    public void step(Job job, boolean notify) {
        advanceJob(job, notify);
    }

    public void stepJob(Job job, boolean notify) {
        advanceJob(job, notify);
    }

    public void advance(Job job, boolean notify) {
        advanceJob(job, notify);
    }

    /**
     * An overload of finish(Message): a Job argument ends the job instead.
     */
    public void finish(Job job) {
        endJob(job);
    }

    public void finishJob(Job job) {
        endJob(job);
    }

    public void endTask(Job job) {
        endJob(job);
    }
}
