package com.miretra.foundation.config;

import com.miretra.foundation.xbase.XBaseBuilder;

/**
 * The configuration a project's model is built from.
 */
public interface ModelConfig extends XBaseBuilder {
}
