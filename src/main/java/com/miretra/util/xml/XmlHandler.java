package com.miretra.util.xml;

/** Marks a class that keeps its state as XML, writing it with XmlWriter and reading it back. */
public interface XmlHandler {
}
