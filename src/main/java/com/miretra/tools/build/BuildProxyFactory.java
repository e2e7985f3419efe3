package com.miretra.tools.build;

/**
 * Wizard support for a new build configuration: the repositories are opened through proxies with
 * the installed language pack.
 */
public class BuildProxyFactory extends BuildWizardSupport {
}
