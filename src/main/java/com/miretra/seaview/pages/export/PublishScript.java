/*
 * Parses a publish-script XML file in the constructor into a project name and a list of entries,
 * each keeping a snapshot element's label, its date parsed with PageFormats.dateFormat and the
 * element itself, then sorts the entries by date. A language differing from the language pack's
 * symbolic name, a missing project name or any snapshot without a parseable date fails with
 * InvalidFormatException. ScriptRunner later publishes the entries in that order.
 */
package com.miretra.seaview.pages.export;

import com.miretra.seaview.LanguagePack;
import com.miretra.seaview.pages.common.PageFormats;
import com.miretra.util.InvalidFormatException;

import java.io.File;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.jdom.Element;
import org.jdom.input.SAXBuilder;

/**
 * A publish script: one project and the snapshots (labelled, dated project settings) to publish
 * for it, oldest first, as written by the snapshot script wizard.
 */
public class PublishScript {

    /** One snapshot to publish: its label, date and project settings element. */
    public static class Entry {
        public final String label;
        public final Date date;
        public final Element settings;

        Entry(String label, Date date, Element settings) {
            this.label = label;
            this.date = date;
            this.settings = settings;
        }
    }

    private final LanguagePack languagePack;
    private final File file;
    private String projectName;
    private List entries = new ArrayList();

    public PublishScript(LanguagePack languagePack, File file) throws InvalidFormatException {
        this.languagePack = languagePack;
        this.file = file;
        Element root;
        try {
            SAXBuilder builder = new SAXBuilder();
            builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            root = builder.build(file).getRootElement();
        } catch (Exception e) {
            throw new InvalidFormatException(file + ": " + e.getMessage());
        }
        String language = root.getChildTextTrim("language");
        // A missing language element is accepted; only a differing one is rejected.
        if (language != null && !language.equals(languagePack.getSymbolicName()))
            throw new InvalidFormatException("The script is for " + language + ", not " + languagePack.getSymbolicName());
        Element project = root.getChild("project");
        if (project == null || project.getChildTextTrim("name") == null)
            throw new InvalidFormatException("The script names no project");
        projectName = project.getChildTextTrim("name");
        for (Iterator i = project.getChildren("snapshot").iterator(); i.hasNext();) {
            Element s = (Element) i.next();
            try {
                entries.add(new Entry(s.getAttributeValue("label"), PageFormats.dateFormat.parse(s.getAttributeValue("date")), s));
            } catch (ParseException | NullPointerException e) {
                throw new InvalidFormatException("Snapshot '" + s.getAttributeValue("label") + "' has no valid date");
            }
        }
        // Sorting makes the entries oldest first whatever their order in the file; equal dates
        // keep file order because Collections.sort is stable.
        Collections.sort(entries, new Comparator() {
            public int compare(Object a, Object b) {
                return ((Entry) a).date.compareTo(((Entry) b).date);
            }
        });
    }

    public LanguagePack getLanguagePack() {
        return languagePack;
    }

    public File getFile() {
        return file;
    }

    public String getProjectName() {
        return projectName;
    }

    /** The snapshots, oldest first. */
    public List getEntries() {
        return entries;
    }

    public String getDescription() {
        // For example, one entry gives "1 snapshot of project 'x'" and two give "2 snapshots of
        // project 'x'".
        return entries.size() + " snapshot" + (entries.size() == 1 ? "" : "s") + " of project '" + projectName + "'";
    }

    /** Releases the parsed snapshots. */
    public void dispose() {
        // Replacing the list rather than clearing it leaves a list already returned by getEntries
        // unchanged, while the description then counts zero.
        entries = new ArrayList();
    }
}
