package com.miretra.seaview.pages.export;

/** TODO */
public class ScriptJob {
}
