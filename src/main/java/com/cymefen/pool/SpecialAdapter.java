/*
 * Adds nothing to SimpleAdapter: the base class binds each item's keys in from to the view ids in
 * to, matched by position.
 */
package com.cymefen.pool;

import android.content.Context;
import android.widget.SimpleAdapter;

import java.util.HashMap;
import java.util.List;

//the adapter that fills the achievements list
public class SpecialAdapter extends SimpleAdapter {
	public SpecialAdapter(Context context, List<HashMap<String, String>> items, int resource, String[] from, int[] to) {
		super(context, items, resource, from, to);
	}
}
