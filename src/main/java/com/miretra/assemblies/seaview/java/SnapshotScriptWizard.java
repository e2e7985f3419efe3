package com.miretra.assemblies.seaview.java;

/** TODO */
public class SnapshotScriptWizard {
}
