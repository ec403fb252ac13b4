/*
 * Looks up classes, constructors and methods by name through reflection and caches the Class and
 * Method objects it finds in one static map. The map is keyed by class name or by a signature
 * string built from the class, method and parameter type names. Values are held through weak
 * references, so a cleared entry fails its instanceof check and is simply looked up and stored
 * again. Every reflection failure is swallowed, so callers get null both on failure and from a
 * void method and cannot tell the two apart.
 */
package com.nd.overseas.util;

import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class ReflectUtils {
    /**
     * Class entries and Method entries share this map; the instanceof checks keep a lookup from
     * using the wrong kind of object.
     */
    private static Map<String, WeakReference<Object>> weakReferences = new HashMap<>();

    public static Object constructReflectObject(String className, Class[] parameterTypes, Object... args) {
        WeakReference<Object> weakReference = weakReferences.get(className);
        Object result = null;
        try {
            Object object = null;
            if (weakReference == null || !((object = weakReference.get()) instanceof Class)) {
                object = Class.forName(className);
                weakReferences.put(className, new WeakReference<Object>(object));
            }
            Class<?> cls = (Class<?>) object;
            // getConstructor finds only public constructors; the constructor itself is not cached,
            // only the Class.
            Constructor<?> constructor = cls.getConstructor(parameterTypes);
            result = constructor.newInstance(args);
        } catch (Exception ignore) {
        }
        return result;
    }

    public static Object callReflectMethod(Object instance, String methodName, Class[] inParamTypes, Object... args) {
        Object result = null;
        if (instance != null) {
            // The lookup uses the instance's runtime class, and getDeclaredMethod below sees only
            // methods declared on that exact class, not inherited ones.
            String className = instance.getClass().getName();
            String methodSignature = getMethodSignature(className, methodName, inParamTypes);
            WeakReference<Object> weakReferenceMtd = weakReferences.get(methodSignature);
            try {
                Object object = null;
                if (weakReferenceMtd != null && (object = weakReferenceMtd.get()) instanceof Method) {
                    Method method = (Method) object;
                    // If the cached method throws, the catch below swallows the exception and null
                    // is returned.
                    return method.invoke(instance, args);
                }

                WeakReference<Object> weakReference = weakReferences.get(className);
                if (weakReference == null || !((object = weakReference.get()) instanceof Class)) {
                    object = Class.forName(className);
                    weakReferences.put(className, new WeakReference<Object>(object));
                }
                Class<?> cls = (Class<?>) object;
                Method method = cls.getDeclaredMethod(methodName, inParamTypes);
                weakReferences.put(methodSignature, new WeakReference<Object>(method));
                result = method.invoke(instance, args);
            } catch (Exception ignore) {
            }
        }
        return result;
    }

    public static Object callStaticReflectMethod(String className, String methodName, Class[] inParamTypes, Object... args) {
        Object result = null;
        String methodSignature = getMethodSignature(className, methodName, inParamTypes);
        WeakReference<Object> weakReferenceMtd = weakReferences.get(methodSignature);
        try {
            Object object = null;
            if (weakReferenceMtd != null && (object = weakReferenceMtd.get()) instanceof Method) {
                Method method = (Method) object;
                // A null receiver is what Method.invoke uses for static methods.
                result = method.invoke(null, args);
                return result;
            }

            WeakReference<Object> weakReference = weakReferences.get(className);
            if (weakReference == null || !((object = weakReference.get()) instanceof Class)) {
                object = Class.forName(className);
                weakReferences.put(className, new WeakReference<Object>(object));
            }
            Class<?> cls = (Class<?>) object;
            Method method = cls.getDeclaredMethod(methodName, inParamTypes);
            weakReferences.put(methodSignature, new WeakReference<Object>(method));
            result = method.invoke(null, args);

        } catch (Exception ignore) {
        }
        return result;
    }

    private static String getMethodSignature(String className, String methodName, Class[] parameterTypes) {
        // For example, ("a.B", "m", {int.class, String.class}) gives
        // "a.B.m(int,java.lang.String)"; null entries are skipped, and a null or empty array gives
        // "a.B.m()".
        StringBuilder signatureBuilder = new StringBuilder();
        signatureBuilder.append(className).append(".").append(methodName).append("(");
        boolean append = false;
        if (parameterTypes != null) {
            for (Class cls : parameterTypes) {
                if (cls != null) {
                    signatureBuilder.append(cls.getName()).append(",");
                    append = true;
                }
            }
        }
        if (append) {
            // This drops the trailing comma left by the loop, and only when at least one type was
            // written.
            signatureBuilder.setLength(signatureBuilder.length() - 1);
        }
        signatureBuilder.append(")");
        return signatureBuilder.toString();
    }

}
