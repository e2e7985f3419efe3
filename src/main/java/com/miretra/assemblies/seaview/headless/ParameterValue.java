package com.miretra.assemblies.seaview.headless;

/** A named parameter of a build configuration with its text value. */
public class ParameterValue {

    public final String name;
    /**
     * The value can change after construction. toString gives the value alone, so it is null when
     * the value is.
     */
    public String value;

    public ParameterValue(String name, String value) {
        this.name = name;
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
