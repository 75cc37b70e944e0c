/*
 * Pages a fixed list of ready-made views. Each page object is the view itself, added to the
 * container when it is shown and removed when it is destroyed.
 */
package com.welvaren.plugin.assistant.sdk.assistant.ui;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/** Pages of prepared views for the gallery. */
public class ImagePagerAdapter extends PagerAdapter {
	/**
	 * The list is held, not copied, so a change to it needs notifyDataSetChanged on the adapter.
	 */
	private final List<View> views;

	public ImagePagerAdapter(List<View> views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View v = views.get(position);
		container.addView(v);
		return v;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
