package com.miretra.build.model.spring;

import com.miretra.build.model.ArtifactRef;

import java.util.List;

/**
 * A Spring bean as the dependency model sees it: its class, parent and the beans it uses.
 */
public interface BeanDefinition {

	/** The bean class, or null when the definition names none. */
	ArtifactRef getBeanClass();

	/** The dotted bean class name, or null. */
	String getClassName();

	/**
	 * In BeanDefinitionWrapper this changes the wrapped Spring definition, so getClassName and
	 * getBeanClass report the new name.
	 */
	void setClassName(String className);

	/** The parent bean name, or null. */
	String getParentName();

	/** The beans this one depends on to serve it. */
	List<ServiceReference> getServices();

	/** The beans referred to by its properties and constructor arguments. */
	List<BeanReference> getBeanReferences();
}
