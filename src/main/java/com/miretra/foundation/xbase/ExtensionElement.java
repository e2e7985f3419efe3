package com.miretra.foundation.xbase;

/**
 * A model element added by a language extension; the view shows it under an extension node
 * named by its key.
 */
public abstract class ExtensionElement extends AbstractElement {
}
