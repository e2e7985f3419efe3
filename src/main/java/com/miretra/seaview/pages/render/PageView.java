package com.miretra.seaview.pages.render;

/** TODO */
public interface PageView {
}
