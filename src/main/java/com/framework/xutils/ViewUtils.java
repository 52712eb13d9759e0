/*
 * Reflection-based view injection. Starting from the object's class, it climbs through
 * superclasses and stops at the first class whose name starts with android., java. or javax. For
 * each class it fills every @ViewInject field with the view found by its id, and makes every
 * @OnClick method the click listener of each listed view. Views are looked up through Finder,
 * either in the activity or under the given root view, so injection must run after that hierarchy
 * exists. A view that is not found is skipped, and the field keeps its previous value.
 */
package com.framework.xutils;

import android.app.Activity;
import android.view.View;

import com.framework.xutils.view.annotation.ViewInject;
import com.framework.xutils.view.annotation.event.OnClick;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 注解注入：把 @ViewInject 字段填为对应的 View，把 @OnClick 方法设为对应 View 的点击监听。
 * 处理对象的类及其父类（到 android./java. 包的类为止）中声明的字段和方法。
 */
public class ViewUtils {

    private ViewUtils() {
    }

    /**
     * 注入 Activity（在 setContentView 之后调用）
     */
    public static void inject(Activity activity) {
        injectObject(activity, new Finder(activity, null));
    }

    /**
     * 注入任意对象（Fragment、ViewHolder 等），在 view 中查找
     */
    public static void inject(Object handler, View view) {
        injectObject(handler, new Finder(null, view));
    }

    private static void injectObject(Object handler, Finder finder) {
        // The subclass is handled first, then each superclass in turn; framework classes and their
        // ancestors are never scanned.
        for (Class<?> type = handler.getClass(); type != null && !isFrameworkClass(type); type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                ViewInject viewInject = field.getAnnotation(ViewInject.class);
                if (viewInject == null) {
                    continue;
                }
                // A non-zero parentId looks the view up inside that parent, so the same id used
                // under different parents can be told apart.
                View view = finder.find(viewInject.value(), viewInject.parentId());
                if (view != null) {
                    try {
                        // setAccessible lets private fields be filled. An IllegalAccessException
                        // is rethrown as an unchecked IllegalStateException that names the field.
                        field.setAccessible(true);
                        field.set(handler, view);
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException("注入失败: " + field, e);
                    }
                }
            }
            for (Method method : type.getDeclaredMethods()) {
                OnClick onClick = method.getAnnotation(OnClick.class);
                if (onClick == null) {
                    continue;
                }
                // One listener instance is shared by every id in the annotation, and click targets
                // are always looked up without a parent id.
                method.setAccessible(true);
                View.OnClickListener listener = new MethodClickListener(handler, method);
                for (int id : onClick.value()) {
                    View view = finder.find(id, 0);
                    if (view != null) {
                        view.setOnClickListener(listener);
                    }
                }
            }
        }
    }

    private static boolean isFrameworkClass(Class<?> type) {
        String name = type.getName();
        return name.startsWith("android.") || name.startsWith("java.") || name.startsWith("javax.");
    }

    /** 在 Activity 或根 View 中按 id 查找 View */
    private static class Finder {
        private final Activity activity;
        private final View root;

        Finder(Activity activity, View root) {
            this.activity = activity;
            this.root = root;
        }

        /**
         * The two inject overloads set exactly one of activity and root, and root is used only
         * when activity is null. Nesting is one level deep: the parent itself is found with
         * parentId 0, and a missing parent gives null.
         */
        View find(int id, int parentId) {
            if (parentId != 0) {
                View parent = find(parentId, 0);
                return parent == null ? null : parent.findViewById(id);
            }
            return activity != null ? activity.findViewById(id) : root.findViewById(id);
        }
    }

    /** 点击时调用被标注的方法；方法有一个参数时传入被点击的 View */
    private static class MethodClickListener implements View.OnClickListener {
        private final Object handler;
        private final Method method;

        MethodClickListener(Object handler, Method method) {
            this.handler = handler;
            this.method = method;
        }

        @Override
        public void onClick(View v) {
            try {
                // A method with no parameters is called with none; any other method is passed the
                // clicked view as its only argument.
                if (method.getParameterTypes().length == 0) {
                    method.invoke(handler);
                } else {
                    method.invoke(handler, v);
                }
            } catch (InvocationTargetException e) {
                // The reflection wrapper is unwrapped, so a runtime exception or error thrown by
                // the clicked method propagates unchanged; a checked exception is wrapped in a
                // RuntimeException.
                Throwable cause = e.getCause();
                if (cause instanceof RuntimeException) {
                    throw (RuntimeException) cause;
                }
                if (cause instanceof Error) {
                    throw (Error) cause;
                }
                throw new RuntimeException(cause);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
