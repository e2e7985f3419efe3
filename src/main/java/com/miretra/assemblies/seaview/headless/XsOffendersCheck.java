package com.miretra.assemblies.seaview.headless;

/** The XS offenders report run as a check: it fails the run when offenders exceed the limit. */
public class XsOffendersCheck extends XsOffendersReport {

    public XsOffendersCheck(String name) {
        super(name);
    }
}
