package com.miretra.assemblies.seaview.headless;

import com.miretra.assemblies.seaview.SeaviewDefaults;

import java.util.Map;

/** What a headless publisher runs with: the hosting application and the operation's options. */
public class HeadlessArguments {

    private final SeaviewDefaults application;
    private final Map options;

    public HeadlessArguments(SeaviewDefaults application, Map options) {
        this.application = application;
        this.options = options;
    }

    public SeaviewDefaults getApplication() {
        return application;
    }

    public Map getOptions() {
        return options;
    }
}
