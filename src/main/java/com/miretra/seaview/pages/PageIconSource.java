package com.miretra.seaview.pages;

/** A language pack that supplies the icons used in diagrams and pages. */
public interface PageIconSource extends IconDelegate {
}
