/*
 * Static helpers that read and write fields and call methods by class name through reflection,
 * returning a caller-given default instead of throwing. The typed getters go through
 * getStaticValue to getFieldValueWithArgs. The invoke helpers, apart from invokeChainedMethod, go
 * to invokeMethodFull. Both core methods check argument arrays before loading the class,
 * optionally through a given class loader. They build an instance only when isStatic is false, and
 * fall back to the default on any exception or null result.
 */
package com.welvaren.utils.common;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ReflectUtils {
	
	/**
	 * Only a field declared directly on the class is found, and its access check is switched off.
	 * Empty names do nothing, and failures are printed.
	 */
	public static void setStaticField(String clazzName, String defineName,
			Object value) {
		if (StringUtils2.isEmpty(clazzName) || StringUtils2.isEmpty(defineName)) {
			return;
		}
		try {
			Field f = Class.forName(clazzName).getDeclaredField(defineName);
			f.setAccessible(true);
			f.set(null, value);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static double getStaticDouble(String clazz, String name, double def) {
		try {
			// A boxed value of another type fails the cast and returns def. For example, a static
			// float field yields a Float, so the cast to Double throws.
			return (Double) getStaticValue(clazz, name, def);
		} catch (Exception e) {
			return def;
		}
	}

	public static int getStaticInt(String clazz, String name, int def) {
		try {
			return (Integer) getStaticValue(clazz, name, def);
		} catch (Exception e) {
			return def;
		}
	}

	public static boolean getStaticBoolean(String clazz, String name,
			boolean def) {
		try {
			return (Boolean) getStaticValue(clazz, name, def);
		} catch (Exception e) {
			return def;
		}
	}

	public static String getStaticString(String clazz, String name, String def) {
		try {
			return (String) getStaticValue(clazz, name, def);
		} catch (Exception e) {
			return def;
		}
	}

	public static Object getStaticValue(String clazz, String name, Object def) {
		return getFieldValueWithArgs(null, clazz, null, null, name,
				true, def);
	}

	public static Object getFieldValue(ClassLoader loader, String clazz,
			String name, Object def) {
		return getFieldValueWithArgs(loader, clazz, null, null, name,
				true, def);
	}

	public static Object getFieldValueWithArgs(ClassLoader loader,
			String clazz, Class<?>[] clsParams, Object[] params, String name,
			boolean isStatic, Object def) {
		boolean hasParam = false;
		if (clsParams != null && clsParams.length > 0) {
			hasParam = true;
		}
		// Mismatched counts return def before any class loading. For example, two parameter types
		// with one value does this.
		if ((hasParam && (params == null || params.length != clsParams.length))
				|| StringUtils2.isEmpty(clazz) || StringUtils2.isEmpty(name)) {
			return def;
		}
		try {
			Class<?> cls = null;
			if (loader != null) {
				cls = Class.forName(clazz, true, loader);
			} else {
				cls = Class.forName(clazz);
			}
			Object obj = null;

			// When isStatic is true but parameter types are given, the constructor is still looked
			// up. A missing constructor therefore returns def even though no object would be
			// built.
			if (hasParam) {
				Constructor<?> c = cls.getConstructor(clsParams);
				if (!isStatic) {
					obj = c.newInstance(params);
				}
			} else {
				if (!isStatic) {
					obj = cls.newInstance();
				}
			}

			// getDeclaredField ignores inherited fields.
			Field f = cls.getDeclaredField(name);
			if (!f.isAccessible()) {
				f.setAccessible(true);
			}
			// With isStatic true the receiver is null. Reading an instance field then throws, and
			// the call falls through to def.
			Object val = f.get(obj);
			// A field holding null cannot be told apart from a failure, since both return def.
			if (val != null) {
				return val;
			}
		} catch (Exception e) {
		}

		return def;

	}

	public static Object invokeStaticMethodNoArgs(String clazzName,
			String method, Object def) {
		return invokeMethodFull(null, clazzName, null, null, method, true, def,
				new Class<?>[] {}, new Object[] {});
	}

	public static Object invokeStaticMethod(String clazzName, String method,
			Object def, Class<?>[] clsParams, Object... params) {
		return invokeMethodFull(null, clazzName, null, null, method, true, def,
				clsParams, params);
	}

	/**
	 * Builds an object with the no-arg constructor and calls method1 on it. It then looks up
	 * method2 on the same class and calls it on method1's result. That result must be an instance
	 * of the class unless method2 is static. Any failure returns def.
	 */
	public static Object invokeChainedMethod(String clazzName,
			String method1, String method2, Object def) {

		try {
			Class<?> clazz = Class.forName(clazzName);
			Object obj = clazz.newInstance();
			obj = clazz.getMethod(method1).invoke(obj);
			obj = clazz.getMethod(method2).invoke(obj);
			return obj;
		} catch (Exception ex) {
			return def;
		}

	}

	public static Object invokeMethod(String clazzName, Class<?>[] instanceClsParams, Object[] instanceParams,
			String method, boolean isStatic, Object def,
			Class<?>[] methodClsParams, Object... params) {
		return invokeMethodFull(null, clazzName, instanceClsParams, instanceParams, method, isStatic, def, methodClsParams,
				params);
	}

	public static Object invokeMethodFull(ClassLoader loader,
			String clazzName, Class<?>[] instanceClsParams,
			Object[] instanceParams, String method, boolean isStatic,
			Object def, Class<?>[] methodClsParams, Object... params) {

		boolean hasInstanceParams = false;
		if (instanceClsParams != null && instanceClsParams.length > 0) {
			hasInstanceParams = true;
		}
		// This stays true unless constructor types are given with missing values or a different
		// number of values.
		boolean hasInstanceParamsVal = true;
		if (hasInstanceParams) {
			if (instanceParams == null
					|| instanceParams.length != instanceClsParams.length) {
				hasInstanceParamsVal = false;
			}
		}

		boolean hasMethodParams = false;
		if (methodClsParams != null && methodClsParams.length > 0) {
			hasMethodParams = true;
		}
		boolean hasMethodParamsVal = true;
		if (hasMethodParams) {
			if (params == null || params.length != methodClsParams.length) {
				hasMethodParamsVal = false;
			}
		}

		if (!hasInstanceParamsVal || !hasMethodParamsVal
				|| StringUtils2.isEmpty(clazzName) || StringUtils2.isEmpty(method)) {
			return def;
		}

		try {
			Class<?> clazz = null;
			if (loader != null) {
				clazz = Class.forName(clazzName, true, loader);
			} else {
				clazz = Class.forName(clazzName);
			}
			Object instance = null;

			if (hasInstanceParams) {
				Constructor<?> c = clazz.getConstructor(instanceClsParams);
				if (!isStatic) {
					instance = c.newInstance(instanceParams);
				}
			} else {
				if (!isStatic) {
					instance = clazz.newInstance();
				}
			}

			Method m = null;
			if (hasMethodParams) {
				// getDeclaredMethod finds private methods but not inherited ones. setAccessible
				// below lets private ones be called.
				m = clazz.getDeclaredMethod(method, methodClsParams);
			} else {
				m = clazz.getDeclaredMethod(method);
			}
			if (!m.isAccessible()) {
				m.setAccessible(true);
			}

			Object val = null;
			if (instance != null) {
				if (hasMethodParams) {
					val = m.invoke(instance, params);
				} else {
					val = m.invoke(instance);
				}
			} else {
				// The Class object is passed as the receiver, which Method.invoke ignores for
				// static methods. For an instance method the call throws and def is returned.
				if (hasMethodParams) {
					val = m.invoke(clazz, params);
				} else {
					val = m.invoke(clazz);
				}
			}

			// Void methods return null, so they always yield def.
			if (val != null) {
				return val;
			}

		} catch (Exception e) {

		}

		return def;

	}
}
