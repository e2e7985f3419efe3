package com.miretra.assemblies.seaview;

/** TODO */
public class DecoratedIcon {
}
