package com.mirivel.wowo.libaray.bigimg.biv.utils;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Wraps a callback so that its methods run on the main thread: a call made on another thread is
 * posted to the main looper, a call made on the main thread runs at once. Only methods returning
 * void are moved; others run on the calling thread.
 */
public final class ThreadedCallbacks {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private ThreadedCallbacks() {
    }

    @SuppressWarnings("unchecked")
    public static <T> T create(Class<T> type, final T delegate) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type},
                (proxy, method, args) -> {
                    if (method.getDeclaringClass() == Object.class || method.getReturnType() != void.class
                            || Looper.myLooper() == Looper.getMainLooper()) {
                        return invoke(method, delegate, args);
                    }
                    MAIN.post(() -> {
                        try {
                            invoke(method, delegate, args);
                        } catch (Throwable e) {
                            throw new RuntimeException(e);
                        }
                    });
                    return null;
                });
    }

    private static Object invoke(Method method, Object target, Object[] args) throws Throwable {
        try {
            return method.invoke(target, args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }
}
