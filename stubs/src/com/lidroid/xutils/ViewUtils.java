// Stand-in for xUtils 2 ViewUtils (outside library, not served): binds @ViewInject fields and @OnClick methods by reflection.
package com.lidroid.xutils;

import android.app.Activity;
import android.view.View;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;

public class ViewUtils {

	public static void inject(Activity activity) {
		inject(activity, activity.getWindow().getDecorView());
	}

	/** 在 root 中查找视图；布局中没有的 id 直接跳过 */
	public static void inject(final Object handler, View root) {
		Set<String> bound = new HashSet<String>();
		for (Class<?> c = handler.getClass(); c != null && !c.getName().startsWith("android."); c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				ViewInject vi = field.getAnnotation(ViewInject.class);
				if (vi == null) {
					continue;
				}
				View view = root.findViewById(vi.value());
				if (view == null) {
					continue;
				}
				try {
					field.setAccessible(true);
					field.set(handler, view);
				} catch (IllegalAccessException e) {
					throw new RuntimeException(e);
				}
			}
			// Only @OnClick methods are bound here; xUtils 2 ViewUtils also wires its other event
			// annotations and its resource injection.
			for (final Method method : c.getDeclaredMethods()) {
				OnClick oc = method.getAnnotation(OnClick.class);
				// 子类已重写的方法不再重复绑定
				if (oc == null || !bound.add(method.getName())) {
					continue;
				}
				method.setAccessible(true);
				for (int id : oc.value()) {
					View view = root.findViewById(id);
					if (view == null) {
						continue;
					}
					view.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							try {
								method.invoke(handler, v);
							} catch (InvocationTargetException e) {
								Throwable t = e.getCause();
								if (t instanceof RuntimeException) {
									throw (RuntimeException) t;
								}
								if (t instanceof Error) {
									throw (Error) t;
								}
								throw new RuntimeException(t);
							} catch (IllegalAccessException e) {
								throw new RuntimeException(e);
							}
						}
					});
				}
			}
		}
	}
}
