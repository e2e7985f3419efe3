/*
 * Makes a seeker depend on a project baseline. findNotables is final: it returns a single shared
 * message row when no baseline is set, and otherwise hands the work to computeNotables, which
 * subclasses implement.
 */
package com.miretra.seaview.browser.common.notables;

import com.miretra.foundation.model.ModelGraph;
import com.miretra.widgets.table.MessageRow;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Seeker that can only execute if the project has a snapshot to compare against.
 */
public abstract class SnapshotRequiredSeeker extends AbstractSeeker {

	private static final List noSnapshotList;

	static {
		List l = new ArrayList(1);
		l.add(new MessageRow("(Select project/what's new and specify a snapshot to compare against)"));
		noSnapshotList = Collections.unmodifiableList(l);
	}

	@Override
	protected final List findNotables(ModelGraph snapshot) {
		return project.getBaseline() == null ? noSnapshotList : computeNotables(snapshot);
	}

	protected abstract List computeNotables(ModelGraph snapshot);
}
