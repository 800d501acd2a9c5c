/*
 * Loads classes by name through reflection and obtains objects from them, either from a public
 * no-argument getInstance method or from the no-argument constructor. The String overloads resolve
 * the class and pass it to the Class overloads, which return null when given null. Each listed
 * reflection failure is logged as a DHException and yields null instead of throwing, so callers
 * must check the result.
 */
package com.dh.framework.utils;

import com.dh.framework.exception.DHException;
import com.dh.logsdk.log.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class DHHookUtils {      
	public static Class<?> getClass(String className) {
		Class<?> clazz = null;
		try {
			clazz = Class.forName(className);
		} catch (ClassNotFoundException e) {
			new DHException(e).log();
		}
		Log.v("getClass name: " + className + ", hasFound: " + clazz);
		return clazz;
	}

	public static Object getClassInstance(String className) {
		Class<?> clazz = getClass(className);
		return getClassInstance(clazz);
	}
	
	public static Object getClassSingleton(String className) {
		Class<?> clazz = getClass(className);
		return getClassSingleton(clazz);
	}
	
	public static Object getClassSingleton(Class<?> clazz) {
		Object obj = null;
		if (clazz != null) {
			try {
				// getMethod only finds public methods, including inherited ones; a class without a
				// public getInstance yields null.
				Method singleton = clazz.getMethod("getInstance");
				obj = singleton.invoke(null);
			} catch (NoSuchMethodException e) {
				new DHException(e).log();
			} catch (SecurityException e) {
				new DHException(e).log();
			} catch (IllegalAccessException e) {
				new DHException(e).log();
			} catch (IllegalArgumentException e) {
				new DHException(e).log();
			} catch (InvocationTargetException e) {
				new DHException(e).log();
			}
		}
		Log.v("getClassSingleton: " + obj);
		return obj;
	}

	public static Object getClassInstance(Class<?> clazz) {
		Object obj = null;
		if (clazz != null) {
			try {
				// newInstance needs an accessible no-argument constructor; when that is missing,
				// the failure is logged and null is returned.
				obj = clazz.newInstance();
			} catch (InstantiationException e) {
				new DHException(e).log();
			} catch (IllegalAccessException e) {
				new DHException(e).log();
			}
		}
		Log.v("getClassInstance: " + obj);
		return obj;
	}
}
