/*
 * Invokes methods and reads or writes fields by name through reflection, using setAccessible to
 * reach non-public members. A method call first picks parameter types by matching the runtime
 * classes of the arguments against a class's declared methods, then invokes that method. If the
 * class has no method that fits, the search moves to the superclass, up to Object. Field access
 * looks only at fields declared by the instance's own class, and its failures are logged and
 * swallowed.
 */
package com.tortetro.anysdklib.util;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;

public class DynamicExecutor {

	private static final String TAG = "DynamicExecutor";

	private DynamicExecutor() {

	}

	/**
	 * The search starts at the runtime class of instance, so a null instance throws
	 * NullPointerException.
	 */
	public static Object call(Object instance, String method, Object... args) throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {
		return call(instance.getClass(), instance, method, args);
	}

	/**
	 * 通过反射调用指定方法，当前类中找不到时沿父类继续查找
	 *
	 * @param clazz    类
	 * @param instance 调用的实例
	 * @param methodd  调用的方法
	 * @param args     调用方法的参数
	 * @return
	 * @throws NoSuchMethodException
	 * @throws InvocationTargetException
	 * @throws IllegalAccessException
	 */
	private static Object call(Class<?> clazz, Object instance, String methodd, Object... args) throws NoSuchMethodException, InvocationTargetException, IllegalAccessException {
		try {
			Class<?>[] parameterTypes = null;
			// A null or empty args array is normalised to an empty one, so only a no-parameter
			// method can match.
			if (args == null || args.length == 0) {
				args = new Object[0];
				parameterTypes = new Class[0];
			} else {
				parameterTypes = DynamicExecutor.getParameterTypes(clazz, methodd, args);
			}
			Method method = clazz.getDeclaredMethod(methodd, parameterTypes);
			method.setAccessible(true);
			// Exceptions thrown by the target method reach the caller wrapped in
			// InvocationTargetException; only NoSuchMethodException is caught here.
			return method.invoke(instance, args);
		} catch (NoSuchMethodException e) {
			// get from super
			if (clazz == Object.class) {
				// Reaching Object without a match ends the recursion; the message names the
				// instance's class, not the class last searched.
				throw new NoSuchMethodException("Didn't find any method named " + methodd + "() accept parameters " + Arrays.toString(args) + " in class " + instance.getClass().getName() + " and its super classes.");
			}
			return call(clazz.getSuperclass(), instance, methodd, args);
		}
	}

	private static void set(Object instance, String field, Object value) throws SecurityException, IllegalArgumentException, IllegalAccessException, NoSuchFieldException {
		// Unlike call, field lookup does not climb superclasses, so a field declared only in a
		// parent class fails with NoSuchFieldException.
		Field f = instance.getClass().getDeclaredField(field);
		f.setAccessible(true);
		f.set(instance, value);
	}

	public static void setField(Object instance, String field, Object value) {
		try {
			DynamicExecutor.set(instance, field, value);
		} catch (Exception e) {
			LogTool.e(TAG, e.getMessage(), e);
		}
	}

	public static Object getField(Object instance, String fieldName) {

		Object result = null;
		try {
			Field f = instance.getClass().getDeclaredField(fieldName);
			f.setAccessible(true);
			result = f.get(instance);
		} catch (Exception e) {
			LogTool.e(TAG, e.getMessage(), e);
			// A failed lookup and a field holding null both return null, so callers cannot tell
			// them apart.
			result = null;
		}

		return result;
	}

	/**
	 * 获取实参匹配的形参的类与数量
	 *
	 * @param clazz
	 * @param methodName
	 * @param args
	 * @return
	 * @throws NoSuchMethodException
	 */
	private static Class<?>[] getParameterTypes(Class<?> clazz, String methodName, Object[] args) throws NoSuchMethodException {
		Method[] methods = clazz.getDeclaredMethods();
		if (methods.length > 0) {
			// Overloads are tried in the order getDeclaredMethods returns them, which is
			// unspecified, and the first whose arity and argument types fit wins.
			for (Method method : methods) {
				if (method.getName().equals(methodName)) {
					Class<?>[] parameterTypes = method.getParameterTypes();
					if (args.length == parameterTypes.length) {
						boolean match = true;
						int idx = 0;
						for (Class<?> parameterType : parameterTypes) {
							// A null argument carries no class, so it is accepted for any
							// parameter type at its position.
							if (args[idx] != null) {
								if (!(isInstanceOfClassType(args[idx].getClass(), parameterType))) {
									match = false;
									break;
								}
							}
							idx++;
						}
						if (match) {
							return parameterTypes;
						}
					}
				}
			}
		}
		throw new NoSuchMethodException("Didn't find any method named " + methodName + "() accept parameters " + Arrays.toString(args) + " in class " + clazz.getName());
	}

	private static boolean isInstanceOfClassType(Class<?> argClass, Class<?> paramType) {
		// Example: an Integer argument fits an Object or Number parameter through
		// isAssignableFrom, and an int parameter through the primitive check.
		return paramType.isAssignableFrom(argClass) || isPrimitiveTypeEquals(argClass, paramType);
	}

	/**
	 * 解决基本类型之间没有继承关系而且机制无法自动转换的问题
	 *
	 * @param argClass
	 * @param paramType
	 * @return
	 */
	private static boolean isPrimitiveTypeEquals(Class<?> argClass, Class<?> paramType) {
		if (int.class == paramType && Integer.class == argClass) {
			return true;
		} else if (boolean.class == paramType && Boolean.class == argClass) {
			return true;
		} else if (long.class == paramType && Long.class == argClass) {
			return true;
		} else if (float.class == paramType && Float.class == argClass) {
			return true;
		} else if (double.class == paramType && Double.class == argClass) {
			return true;
		} else if (short.class == paramType && Short.class == argClass) {
			return true;
		} else if (char.class == paramType && Character.class == argClass) {
			return true;
		} else if (byte.class == paramType && Byte.class == argClass) {
			return true;
		}
		return false;
	}
}
