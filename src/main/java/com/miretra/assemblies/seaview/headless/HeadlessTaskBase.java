package com.miretra.assemblies.seaview.headless;

import com.miretra.assemblies.seaview.SeaviewDefaults;
import com.miretra.seaview.Depot;
import com.miretra.seaview.Repository;
import com.miretra.seaview.RepositoryProxy;
import com.miretra.seaview.Snapshot;

import java.io.File;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/** A headless operation that reads its settings from named options. */
public abstract class HeadlessTaskBase extends HeadlessOperation {

    protected HeadlessTaskBase(String name) {
        super(name);
    }

    /**
     * Without a name the task is called "task", which is then also its element name.
     */
    protected HeadlessTaskBase() {
        super("task");
    }

    /** Name of the settings element the task writes. */
    protected String getElementName() {
        return getName();
    }

    /** The option's text, or null when it is not given; the context is not consulted. */
    protected String getOption(String name, Object context) {
        // A FileArgument gives its value field; any other object gives its toString().
        Object v = getOptions().get(name);
        return v == null ? null : v instanceof FileArgument ? ((FileArgument) v).value : v.toString();
    }

    /** The text of an argument in a map of arguments (strings or FileArguments). */
    protected String getArgument(Map arguments, String key, boolean required) {
        Object v = arguments.get(key);
        // A missing entry is an error only when required; otherwise null is returned.
        if (v == null && required)
            throw new S101HeadlessRuntimeException("Argument '" + key + "' is required.");
        return v == null ? null : v instanceof FileArgument ? ((FileArgument) v).value : v.toString();
    }

    protected String resolveOption(String name, Object context, boolean required) {
        String v = getOption(name, context);
        if (v == null && required)
            throw new S101HeadlessRuntimeException("Option '" + name + "' is required.");
        return v;
    }

    protected boolean hasOption(String name) {
        return getOptions().containsKey(name);
    }

    protected boolean getFlag(String name, boolean defaultValue) {
        String v = getOption(name, null);
        // Trimmed, then only "true" in any letter case gives true. Any other text, such as "yes"
        // or "1", gives false, not the default.
        return v == null ? defaultValue : Boolean.valueOf(v.trim()).booleanValue();
    }

    protected boolean getBooleanOption(String name, boolean defaultValue) {
        return getFlag(name, defaultValue);
    }

    /** Opens the repository named by the "repository" option (a directory or a URL). */
    protected Repository getRepository(Object context) throws Exception {
        String r = resolveOption("repository", context, true);
        // Only http, https and file: prefixes are read as URLs. Anything else is a file path,
        // resolved against the working directory when relative.
        URL url = r.startsWith("http://") || r.startsWith("https://") || r.startsWith("file:") ? new URL(r) : new File(r).toURI().toURL();
        return new RepositoryProxy(url).open(SeaviewDefaults.loadLanguagePack());
    }

    /**
     * The baseline snapshot given by the "repository", "project" and optional "baseline" entries of
     * the substitutions (the latest snapshot when no label is given), or null.
     */
    protected Snapshot getParentSnapshot(HashMap substitutions, OperationContext context) throws Exception {
        // The options are copied so that the substitutions apply to this lookup only. The finally
        // restores them even when opening the repository throws.
        Map saved = new HashMap(getOptions());
        try {
            getOptions().putAll(substitutions);
            // Without both a repository and a project no repository is opened.
            if (getOption("repository", context) == null || getOption("project", context) == null)
                return null;
            Depot depot = getRepository(context).findDepot(getOption("project", context));
            if (depot == null)
                return null;
            String label = getOption("baseline", context);
            return label == null ? depot.getLatestSnapshot() : depot.findSnapshotByLabel(label);
        } finally {
            getOptions().clear();
            getOptions().putAll(saved);
        }
    }
}
