package com.miretra.foundation.structure;

/**
 * Names an extension node: an element added to the model by a language extension.
 */
public interface ExtensionSource {

  /** The name within its container. */
  String getShortName();

  /** The full name. */
  String getDefaultName();
}
