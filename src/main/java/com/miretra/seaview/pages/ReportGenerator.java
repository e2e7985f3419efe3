package com.miretra.seaview.pages;

/** TODO */
public class ReportGenerator {
}
