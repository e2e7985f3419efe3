package com.miretra.seaview.pages;

/** TODO */
public interface PageIconSource {
}
