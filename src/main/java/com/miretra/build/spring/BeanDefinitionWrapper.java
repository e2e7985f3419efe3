/*
 * Presents a Spring bean definition through the model interface by reading and writing straight
 * through to the wrapped definition; it keeps no copy of its own. Service references come from the
 * depends-on names and the factory bean name. Bean references are gathered from property values
 * and from both generic and indexed constructor arguments, with nested iterables followed. Each
 * list getter builds a new list on every call.
 */
package com.miretra.build.spring;

import com.miretra.build.model.ArtifactRef;
import com.miretra.build.model.spring.BeanDefinition;
import com.miretra.build.model.spring.BeanReference;
import com.miretra.build.model.spring.ServiceReference;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.PropertyValue;
import org.springframework.beans.factory.config.ConstructorArgumentValues.ValueHolder;
import org.springframework.beans.factory.config.RuntimeBeanNameReference;
import org.springframework.beans.factory.config.RuntimeBeanReference;

/**
 * Presents a Spring bean definition as a model {@link BeanDefinition}.
 */
public class BeanDefinitionWrapper implements BeanDefinition {

	private final org.springframework.beans.factory.config.BeanDefinition def;

	public BeanDefinitionWrapper(org.springframework.beans.factory.config.BeanDefinition def) {
		this.def = def;
	}

	public ArtifactRef getBeanClass() {
		String name = def.getBeanClassName();
		// A missing class name gives null instead of being parsed.
		return name == null ? null : ArtifactRef.parse(name);
	}

	public String getClassName() {
		return def.getBeanClassName();
	}

	public void setClassName(String className) {
		// Writes to the wrapped definition, so later calls to getBeanClass and getClassName see
		// the new name.
		def.setBeanClassName(className);
	}

	public String getParentName() {
		return def.getParentName();
	}

	public List<ServiceReference> getServices() {
		List<ServiceReference> list = new ArrayList<ServiceReference>();
		String[] dependsOn = def.getDependsOn();
		// A null depends-on array adds nothing.
		for (int i = 0; dependsOn != null && i < dependsOn.length; i++) {
			list.add(new ServiceReference(dependsOn[i]));
		}
		// The factory bean comes after the depends-on names: with depends-on {"a","b"} and factory
		// "f", the list is a, b, f.
		if (def.getFactoryBeanName() != null) {
			list.add(new ServiceReference(def.getFactoryBeanName()));
		}
		return list;
	}

	public List<BeanReference> getBeanReferences() {
		List<BeanReference> list = new ArrayList<BeanReference>();
		// References are gathered from property values first, then generic and finally indexed
		// constructor arguments; the same bean can appear more than once.
		for (PropertyValue pv : def.getPropertyValues().getPropertyValues()) {
			addReference(list, pv.getValue());
		}
		for (ValueHolder vh : def.getConstructorArgumentValues().getGenericArgumentValues()) {
			addReference(list, vh.getValue());
		}
		for (ValueHolder vh : def.getConstructorArgumentValues().getIndexedArgumentValues().values()) {
			addReference(list, vh.getValue());
		}
		return list;
	}

	/**
	 * Only runtime bean references and bean-name references add entries. Any other value, such as
	 * a plain string, adds nothing.
	 */
	private static void addReference(List<BeanReference> list, Object value) {
		if (value instanceof RuntimeBeanReference) {
			list.add(new BeanReference(((RuntimeBeanReference) value).getBeanName()));
		} else if (value instanceof RuntimeBeanNameReference) {
			list.add(new BeanReference(((RuntimeBeanNameReference) value).getBeanName()));
		} else if (value instanceof Iterable) {
			// Iterables such as managed lists and sets are walked recursively, so references
			// nested inside them count. Maps are not Iterable, so their values are not searched.
			for (Object o : (Iterable<?>) value) addReference(list, o);
		}
	}
}
