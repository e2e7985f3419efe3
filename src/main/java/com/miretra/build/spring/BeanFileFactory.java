package com.miretra.build.spring;

import org.springframework.beans.factory.support.DefaultListableBeanFactory;
import org.springframework.beans.factory.xml.XmlBeanDefinitionReader;
import org.springframework.core.io.Resource;

/**
 * A bean factory holding the definitions read from one Spring XML resource; the constructor
 * throws when the resource is no bean definition file.
 */
public class BeanFileFactory extends DefaultListableBeanFactory {

	public BeanFileFactory(Resource resource) {
		XmlBeanDefinitionReader reader = new XmlBeanDefinitionReader(this);
		// With validation off, the XML is neither checked against a DTD nor an XSD. A file that is
		// not a bean definition file still throws from loadBeanDefinitions, which is how callers
		// tell them apart.
		reader.setValidationMode(XmlBeanDefinitionReader.VALIDATION_NONE);
		reader.loadBeanDefinitions(resource);
	}
}
