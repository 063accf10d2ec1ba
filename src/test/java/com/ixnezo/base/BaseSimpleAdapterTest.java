/*
 * Checks BaseSimpleAdapter's row recycling under Robolectric, using a platform layout that is a
 * single TextView. A fresh row gets its views bound once, and a recycled row comes back as the
 * same object with only its data bound again.
 */
package com.ixnezo.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseSimpleAdapterTest {

	static class TextAdapter extends BaseSimpleAdapter<String> {
		/**
		 * Counts bindViews calls across all holders, to tell a new row apart from a reused one.
		 */
		int bindViewsCalls;

		TextAdapter(Context context) {
			super(context);
		}

		@Override
		protected BaseHolder<String> getHolder() {
			return new BaseHolder<String>() {
				TextView tv;

				@Override
				public void bindViews(View parentView) {
					bindViewsCalls++;
					tv = (TextView) parentView.findViewById(android.R.id.text1);
				}

				@Override
				public void bindData(String item, int position) {
					tv.setText(position + ":" + item);
				}
			};
		}

		@Override
		protected int getLayoutResource() {
			// simple_list_item_1 is a single TextView with id text1, so the row itself is the
			// TextView that the asserts cast.
			return android.R.layout.simple_list_item_1;
		}
	}

	private final TextAdapter adapter = new TextAdapter(RuntimeEnvironment.getApplication());

	@Test
	public void newRowBindsViewsOnceAndEveryBindSetsData() {
		adapter.setData(Arrays.asList("x", "y"));
		ListView parent = new ListView(RuntimeEnvironment.getApplication());
		View row = adapter.getView(0, null, parent);
		assertEquals("0:x", ((TextView) row).getText().toString());
		// Passing the first row back as convertView must return that same object with the second
		// item's text, while the bindViews count stays at 1.
		assertSame(row, adapter.getView(1, row, parent));
		assertEquals("1:y", ((TextView) row).getText().toString());
		assertEquals(1, adapter.bindViewsCalls);
	}
}
