package com.miretra.analysis.core.settings;

import com.miretra.foundation.config.ModelConfig;

/**
 * The settings of a project in one language, from which its model is configured.
 */
public interface LanguageSettings {

	/** The configuration the project's model is built from. */
	ModelConfig createModelConfig();
}
