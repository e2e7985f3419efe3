package com.miretra.seaview.pages.engine;

/** TODO */
public class PageEngine {
}
