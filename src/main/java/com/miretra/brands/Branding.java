package com.miretra.brands;

/** Hands out the brand the program runs under. */
public final class Branding {

    /**
     * Fixed when the class loads; every call returns this same instance.
     */
    private static final Brand BRAND = new HeadwayBrand();

    private Branding() {
    }

    public static Brand getBrand() {
        return BRAND;
    }
}
