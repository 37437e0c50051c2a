// Stand-in for xUtils3: fills @ViewInject fields and binds @Event methods by reflection.
package org.xutils;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class ViewInjector {
    static final ViewInjector INSTANCE = new ViewInjector();

    /** Sets the @ContentView layout when there is one, then injects fields and events. */
    public void inject(Activity activity) {
        ContentView cv = contentView(activity.getClass());
        if (cv != null) activity.setContentView(cv.value());
        inject(activity, activity.getWindow().getDecorView());
    }

    /** Inflates the @ContentView layout (not attached), injects it and returns it. */
    public View inject(Object fragment, LayoutInflater inflater, ViewGroup container) {
        ContentView cv = contentView(fragment.getClass());
        if (cv == null) return null;
        View root = inflater.inflate(cv.value(), container, false);
        inject(fragment, root);
        return root;
    }

    public void inject(Object target, View root) {
        inject(target, target.getClass(), root);
    }

    // Superclasses first, so that a subclass's binding of the same view wins.
    private static void inject(Object target, Class<?> c, View root) {
        if (isFramework(c)) return;
        inject(target, c.getSuperclass(), root);
        for (Field f : c.getDeclaredFields()) {
            ViewInject vi = f.getAnnotation(ViewInject.class);
            if (vi == null) continue;
            try {
                f.setAccessible(true);
                f.set(target, root.findViewById(vi.value()));
            } catch (Exception e) {
                throw new IllegalStateException("cannot inject " + c.getName() + "." + f.getName(), e);
            }
        }
        for (Method m : c.getDeclaredMethods()) {
            Event ev = m.getAnnotation(Event.class);
            if (ev == null) continue;
            m.setAccessible(true);
            for (int id : ev.value()) {
                View v = root.findViewById(id);
                if (v != null) bind(v, ev.type(), target, m);
            }
        }
    }

    private static void bind(View view, Class<?> type, final Object target, final Method handler) {
        ClassLoader loader = type.getClassLoader() != null ? type.getClassLoader() : target.getClass().getClassLoader();
        Object listener = Proxy.newProxyInstance(loader, new Class<?>[]{type}, (proxy, m, args) -> {
            if (m.getDeclaringClass() == Object.class) {
                switch (m.getName()) {
                    case "equals": return proxy == args[0];
                    case "hashCode": return System.identityHashCode(proxy);
                    default: return type.getSimpleName() + "->" + handler.getName();
                }
            }
            Object r;
            try {
                r = handler.getParameterTypes().length == 0 ? handler.invoke(target) : handler.invoke(target, args);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            return r == null && m.getReturnType() == boolean.class ? Boolean.FALSE : r;
        });
        try {
            view.getClass().getMethod("set" + type.getSimpleName(), type).invoke(view, listener);
        } catch (Exception e) {
            throw new IllegalStateException("cannot bind " + type.getName() + " to " + view, e);
        }
    }

    private static ContentView contentView(Class<?> c) {
        for (; !isFramework(c); c = c.getSuperclass()) {
            ContentView cv = c.getAnnotation(ContentView.class);
            if (cv != null) return cv;
        }
        return null;
    }

    private static boolean isFramework(Class<?> c) {
        return c == null || c.getName().startsWith("android.") || c.getName().startsWith("java.");
    }
}
