package com.miretra.build.model.spring;

/**
 * A bean definition's reference to another bean (a property or constructor "ref").
 */
public class BeanReference {

	/**
	 * This is the name exactly as referenced. It is not resolved against aliases or parents.
	 */
	private final String name;

	public BeanReference(String name) {
		this.name = name;
	}

	/** The referenced bean name (or class name). */
	public String getName() {
		return name;
	}

	public String toString() {
		return name;
	}
}
