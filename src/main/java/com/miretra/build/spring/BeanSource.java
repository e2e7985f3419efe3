package com.miretra.build.spring;

import java.io.File;
import java.util.Map;

/**
 * A source of Spring bean definitions, by bean name.
 */
public interface BeanSource {

	/** Loads the bean definitions of an XML file. */
	void load(File file) throws Exception;

	/** Loads the bean definitions of the resource at filePath inside the given jar. */
	void loadFromClasspath(String filePath, File jar) throws Exception;

	/** The definitions loaded so far: bean name to {@link com.miretra.build.model.spring.BeanDefinition}. */
	Map getBeanDefinitions();
}
