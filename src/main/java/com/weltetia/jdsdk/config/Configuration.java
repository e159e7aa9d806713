/*
 * Loads config.properties from the classpath root once, when the class is first used. getProperty
 * gives null for an absent key, and getBooleanProperty is true only for "true" in any letter case.
 */
package com.weltetia.jdsdk.config;

import java.io.InputStream;
import java.util.Properties;

/**
 * The settings in config.properties on the classpath.
 */
public class Configuration {

	private static final Properties properties = new Properties();

	static {
		// If the resource is absent, load gets null and throws. The error is printed and every
		// property then reads as null.
		try (InputStream in = Configuration.class.getResourceAsStream("/config.properties")) {
			properties.load(in);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static String getProperty(String key) {
		return properties.getProperty(key);
	}

	public static boolean getBooleanProperty(String key) {
		return Boolean.parseBoolean(getProperty(key));
	}
}
