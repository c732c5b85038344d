/*
 * A depth-first, pre-order search: it returns the view itself if it has the type, otherwise the
 * first match among the children in index order, or null.
 */
package com.cymefen.pool;

import android.view.View;
import android.view.ViewGroup;

//what the tests and the start need of the host: finding a view
class TestHost {
	static <T extends View> T find(Class<T> type, View view) {
		if (type.isInstance(view)) return type.cast(view);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(type, ((ViewGroup) view).getChildAt(i));
				if (found != null) return found;
			}
		}
		return null;
	}
}
