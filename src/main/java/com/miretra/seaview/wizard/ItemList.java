/*
 * Keeps a bounded, most-recent list of snapshot items, stored through string keys that
 * SnapshotItem produces and parses, under the qualifier 'recent-projects' unless another qualifier
 * is given. Entries are either local items holding a file or repository links holding a project
 * name. The query methods scan the list in order to find the first entry of each kind or to build
 * display text for a position.
 */
package com.miretra.seaview.wizard;

import com.miretra.seaview.LocalRepositoryItem;
import com.miretra.seaview.ProjectModel;
import com.miretra.seaview.RepositoryLink;
import com.miretra.seaview.SnapshotItem;
import com.miretra.util.recent.RecentList;

import java.io.File;

/**
 * List of project instances, subclasses represent either a link to a remote
 * server or a filesystem location.
 */
public class ItemList extends RecentList {

    public ItemList(int maxSize) {
        this(maxSize, "recent-projects");
    }

    public ItemList(int maxSize, String qualifier) {
        super(maxSize, qualifier);
    }

    public boolean addProxy(ProjectModel web) {
        SnapshotItem item = web.getProxy();
        // A model without a proxy is not added and reports false; otherwise the result is whatever
        // RecentList.add returns.
        return item == null ? false : super.add(item);
    }

    /**
     * @see RecentList#toKey(Object)
     */
    @Override
    protected String toKey(Object item) {
        // Every item passed here must be a SnapshotItem; anything else fails with a
        // ClassCastException.
        return ((SnapshotItem) item).getKey();
    }

    /**
     * @see RecentList#fromKey(String)
     */
    @Override
    protected Object fromKey(String key) {
        return SnapshotItem.fromKey(key);
    }

    public File getFirstFile() {

        // Scans from index 0 and returns the file of the first local item, or null when the list
        // holds none.
        for (int i = 0; i < size(); i++) {

            SnapshotItem item = (SnapshotItem) get(i);

            if (item instanceof LocalRepositoryItem) {
                return ((LocalRepositoryItem) item).file;
            }

        }

        return null;

    }

    public String getDisplayName(int index) {

        SnapshotItem item = (SnapshotItem) get(index);

        if (item instanceof LocalRepositoryItem) {
            // Only the last path component is shown, without the directory.
            return ((LocalRepositoryItem) item).file.getName();
        } else {
            return item.toString();
        }

    }

    /**
     * For a local item, drops the last two dot-separated fields of the file
     * name and joins the remaining fields.
     */
    public String getShortName(int index) {

        SnapshotItem item = (SnapshotItem) get(index);

        if (item instanceof LocalRepositoryItem) {

            String name = ((LocalRepositoryItem) item).file.getName();

            String split[] = name.split("\\.");

            // trim last two special fields

            String result = "";

            // Keeps every field except the last two and joins them with no separator. Example:
            // 'alpha.beta.gamma.jar' splits into 4 fields, so j runs from 0 to 1 and the result is
            // 'alphabeta'; 'alpha.jar' has only 2 fields and gives an empty string.
            for (int j = 0; j < split.length - 2; j++) {
                result += (split[j]);
            }

            return result;

        } else if (item instanceof RepositoryLink) {

            String str = ((RepositoryLink) item).projectName;

            // Links flagged normal get ' (normal)' appended after the project name.
            if (((RepositoryLink) item).normal)
                str += " (normal)";

            return str;

        }

        return item.toString();

    }

    public RepositoryLink getFirstEntry() {

        for (int i = 0; i < size(); i++) {

            SnapshotItem item = (SnapshotItem) get(i);

            if (item instanceof RepositoryLink) {
                return (RepositoryLink) item;
            }

        }

        return null;

    }

    /**
     * getMostRecentFile and getLastFile both delegate to getFirstFile, and getLastLink delegates
     * to getFirstEntry.
     */
    public File getMostRecentFile() {
        return getFirstFile();
    }

    /** The most recently used project file (the list is most recent first). */
    public File getLastFile() {
        return getFirstFile();
    }

    public RepositoryLink getLastLink() {
        return getFirstEntry();
    }

    /**
     * getSize and getCount both return the RecentList size.
     */
    public int getSize() {
        return size();
    }

    public int getCount() {
        return size();
    }

    public Object getItem(int index) {
        return get(index);
    }
}
