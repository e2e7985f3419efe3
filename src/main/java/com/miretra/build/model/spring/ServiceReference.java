package com.miretra.build.model.spring;

/**
 * A bean definition's dependency on a bean that serves it (depends-on or factory bean).
 */
public class ServiceReference {

	/**
	 * The bean name as given by depends-on or the factory bean name.
	 */
	private final String name;

	public ServiceReference(String name) {
		this.name = name;
	}

	/** The name of the serving bean. */
	public String getName() {
		return name;
	}

	public String toString() {
		return name;
	}
}
