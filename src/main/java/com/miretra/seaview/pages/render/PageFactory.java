package com.miretra.seaview.pages.render;

/** TODO */
public class PageFactory {
}
