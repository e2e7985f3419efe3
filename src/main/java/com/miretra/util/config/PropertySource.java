package com.miretra.util.config;

/** Read-only access to named string properties. */
public interface PropertySource {

    /** The value of the property, or null when it is not set. */
    String getProperty(String name);

    /** The network addresses listed in the "addresses" property; empty when there are none. */
    String[] addresses();
}
