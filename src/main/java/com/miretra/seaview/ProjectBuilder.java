package com.miretra.seaview;

/** TODO */
public class ProjectBuilder {
}
