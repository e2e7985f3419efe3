package com.miretra.widgets.menu;

/**
 * The application's menu model, shared by the windows of one browser.
 */
public class MenuModel {
}
