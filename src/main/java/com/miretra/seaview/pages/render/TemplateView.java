package com.miretra.seaview.pages.render;

/** TODO */
public class TemplateView implements PageView {
}
