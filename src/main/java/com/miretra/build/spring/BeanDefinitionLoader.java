/*
 * Reads Spring bean definitions from a file, a stream or a resource inside a jar, each through a
 * BeanFileFactory, and keeps their names and wrapped definitions. The static checks test whether a
 * source parses as a bean file by trying to build a factory.
 */
package com.miretra.build.spring;

import com.miretra.logging.HeadwayLogger;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.FileSystemResource;
import org.springframework.core.io.InputStreamResource;

/**
 * Loads the bean definition for givne xml file and 
 * retruns the bean definitions
 *
 */
public class BeanDefinitionLoader implements BeanSource {
	
	private BeanFileFactory beanFactory;
	/**
	 * Names from the most recent load; null until one has run.
	 */
	String []beanNames;
	/**
	 * Definitions wrapped as BeanDefinitionWrapper, keyed by bean name; later loads add to it and
	 * replace entries with the same name.
	 */
	Map beanDefinitions = new HashMap();
	
	
	public BeanDefinitionLoader() {
		super();
	}

	/**
	 * Each name from the factory is looked up and stored, so the map holds one entry per
	 * definition name.
	 */
	public void load(File file) throws Exception{
		beanFactory = new BeanFileFactory(new FileSystemResource(file)); 
		beanNames = beanFactory.getBeanDefinitionNames();
		
		for(int i= 0; i < beanNames.length; i++) {
			BeanDefinition beanDefinition = beanFactory.getBeanDefinition(beanNames[i]);
			beanDefinitions.put(beanNames[i], new BeanDefinitionWrapper(beanDefinition));
			
		}
	}
	
	public BeanDefinitionLoader(InputStream inputStream) throws Exception{
		beanFactory = new BeanFileFactory(new InputStreamResource(inputStream)); 
		beanNames = beanFactory.getBeanDefinitionNames();
		
		for(int i= 0; i < beanNames.length; i++) {
			BeanDefinition beanDefinition = beanFactory.getBeanDefinition(beanNames[i]);
			beanDefinitions.put(beanNames[i], new BeanDefinitionWrapper(beanDefinition));
			
		}
	}
	
	/**
	 * A class loader over the single jar lets ClassPathResource find filePath inside it; with
	 * URLClassLoader's default parent, resources visible to the system loader are found too.
	 */
	public void loadFromClasspath(String filePath, File jar) throws Exception {
		URL [] urls = new URL[1];
		urls[0] = jar.toURI().toURL();
		URLClassLoader classLoader = new URLClassLoader(urls);
		ClassPathResource classPathResource = new ClassPathResource(filePath, classLoader); 
		beanFactory = new BeanFileFactory(classPathResource);
		
		
		beanNames = beanFactory.getBeanDefinitionNames();
		
		for(int i= 0; i < beanNames.length; i++) {
			BeanDefinition beanDefinition = beanFactory.getBeanDefinition(beanNames[i]);
			beanDefinitions.put(beanNames[i], new BeanDefinitionWrapper(beanDefinition));
			
		}
	}
	
	/**
	 * @return if a file is bean file it returns true else false
	 */
	public static boolean isBeanFile(File file) {
		boolean isBeanFile = false;
		
		try {
			BeanFileFactory beanFactory = new BeanFileFactory(new FileSystemResource(file));
			isBeanFile=true;
		}
		catch(Exception e) {
			String fileName = "";
			if(file != null)
				fileName = file.getName();
			
			HeadwayLogger.info("Not a bean definition file "+fileName);
			return false;
		}
		
		
		return isBeanFile;
	}
	
	public static boolean isClasspathBeanFile(String className, ClassLoader classLoader) {
		boolean isBeanFile = false;
		
		try {
			BeanFileFactory beanFactory = new BeanFileFactory(new ClassPathResource(className, classLoader));
			isBeanFile=true;
		}
		catch(Exception e) {
			String fileName = "";
			if(className != null)
				fileName = className;
			
			HeadwayLogger.info("Not a bean definition file "+fileName+" Class Loader = "+classLoader);
			return false;
		}
		
		
		return isBeanFile;
	}

	public String[] getBeanNames() {
		return beanNames;
	}

	/**
	 * Returns the map itself, so changes made by callers reach this loader.
	 */
	public Map getBeanDefinitions() {
		return beanDefinitions;
	}
	
	

}
