package com.nd.overseas.util;

import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class ReflectUtils {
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
            Constructor<?> constructor = cls.getConstructor(parameterTypes);
            result = constructor.newInstance(args);
        } catch (Exception ignore) {
        }
        return result;
    }

    public static Object callReflectMethod(Object instance, String methodName, Class[] inParamTypes, Object... args) {
        Object result = null;
        if (instance != null) {
            String className = instance.getClass().getName();
            String methodSignature = getMethodSignature(className, methodName, inParamTypes);
            WeakReference<Object> weakReferenceMtd = weakReferences.get(methodSignature);
            try {
                Object object = null;
                if (weakReferenceMtd != null && (object = weakReferenceMtd.get()) instanceof Method) {
                    Method method = (Method) object;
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
            signatureBuilder.setLength(signatureBuilder.length() - 1);
        }
        signatureBuilder.append(")");
        return signatureBuilder.toString();
    }

    private static Map<String, WeakReference<Object>> refCache = new HashMap();

    public static Object createInstance(String clsName, Class<?>[] paramClzs, Object... args) {
        Object cls = null;
        Object in = refCache.get(clsName);
        if (in != null) {
            cls = ((WeakReference)in).get();
        }

        try {
            if (cls == null || !(cls instanceof Class<?>)) {
                cls = Class.forName(clsName);
                refCache.put(clsName, new WeakReference(cls));
            }

            Constructor<?> ctor = ((Class)cls).getConstructor(paramClzs);
            return ctor.newInstance(args);
        } catch (Exception e) {
            return null;
        }
    }

    public static Object invokeMethod(Object in, String name, Class<?>[] paramClzs, Object... args) {
        if (in == null) {
            return null;
        } else {
            String key = in.getClass().getName();
            String methodKey = buildMethodKey(key, name, paramClzs);
            Object method = null;
            Object cls = refCache.get(methodKey);
            if (cls != null) {
                method = ((WeakReference)cls).get();
            }

            try {
                if (method == null || !(method instanceof Method)) {
                    cls = refCache.get(key);
                    if (cls != null) {
                        method = ((WeakReference)cls).get();
                    }

                    if (method == null || !(method instanceof Class<?>)) {
                        method = Class.forName(key);
                        refCache.put(key, new WeakReference(method));
                    }

                    method = ((Class)method).getDeclaredMethod(name, paramClzs);
                    refCache.put(methodKey, new WeakReference(method));
                }

                return ((Method)method).invoke(in, args);
            } catch (Exception e) {
                return null;
            }
        }
    }

    public static Object invokeStaticMethod(String clsName, String methodName, Class<?>[] paramClzs, Object... args) {
        String methodKey = buildMethodKey(clsName, methodName, paramClzs);
        Object method = null;
        Object cls = refCache.get(methodKey);
        if (cls != null) {
            method = ((WeakReference)cls).get();
        }

        try {
            if (method == null || !(method instanceof Method)) {
                cls = refCache.get(clsName);
                if (cls != null) {
                    method = ((WeakReference)cls).get();
                }

                if (method == null || !(method instanceof Class<?>)) {
                    method = Class.forName(clsName);
                    refCache.put(clsName, new WeakReference(method));
                }

                method = ((Class)method).getDeclaredMethod(methodName, paramClzs);
                refCache.put(methodKey, new WeakReference(method));
            }

            return ((Method)method).invoke(null, args);
        } catch (Exception e) {
            return null;
        }
    }

    private static String buildMethodKey(String in, String name, Class<?>[] paramClzs) {
        StringBuilder sb = new StringBuilder();
        sb.append(in);
        sb.append(".");
        sb.append(name);
        sb.append("(");
        boolean hasParamClz = false;
        if (paramClzs != null) {
            for(int i = 0; i < paramClzs.length; ++i) {
                Class clz = paramClzs[i];
                if (clz != null) {
                    sb.append(clz.getName());
                    sb.append(",");
                    hasParamClz = true;
                }
            }
        }

        if (hasParamClz) {
            sb.setLength(sb.length() - 1);
        }

        sb.append(")");
        return sb.toString();
    }
}
