/*
 * Binds clicks by reflection. It walks the host's class and superclasses up to Object, and for
 * each declared method with @OnClick it sets one listener on every listed id found under root. The
 * listener calls the method with the clicked View, so annotated methods need a single parameter
 * that accepts a View.
 */
package com.android.base.ioc;

import android.os.SystemClock;
import android.view.View;

import java.lang.reflect.Method;

import click.OnClick;
import click.SingleClick;

/**
 * 为宿主中带 @OnClick 的方法绑定点击
 */
public class ViewInjector {

    public static void inject(View root, final Object host) {
        for (Class<?> clazz = host.getClass(); clazz != null && clazz != Object.class; clazz = clazz.getSuperclass()) {
            for (final Method method : clazz.getDeclaredMethods()) {
                OnClick onClick = method.getAnnotation(OnClick.class);
                if (onClick == null) {
                    continue;
                }
                method.setAccessible(true);
                final boolean single = method.isAnnotationPresent(SingleClick.class);
                View.OnClickListener listener = new View.OnClickListener() {
                    // Starting at -1000 lets the first click through, because now minus -1000 is
                    // at least 1000, which is past the 500 ms window.
                    private long lastClick = -1000;

                    @Override
                    public void onClick(View v) {
                        long now = SystemClock.uptimeMillis();
                        if (single && now - lastClick < 500) {
                            return;
                        }
                        lastClick = now;
                        try {
                            method.invoke(host, v);
                        } catch (Exception e) {
                            throw new RuntimeException(e);
                        }
                    }
                };
                for (int id : onClick.value()) {
                    View view = root.findViewById(id);
                    // Ids that are not found under root are skipped without error.
                    if (view != null) {
                        view.setOnClickListener(listener);
                    }
                }
            }
        }
    }
}
