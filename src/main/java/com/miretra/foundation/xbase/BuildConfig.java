package com.miretra.foundation.xbase;

/** A request to build an XBase; it names the language whose builder handles it. */
public interface BuildConfig {

    String getLanguage();
}
