/*
 * Draws a TextView badge, hidden at first, over a corner of a target view. The constructor
 * attaches it at once. A FrameLayout target gets the badge as its last child. Any other target is
 * swapped out of its parent for a new FrameLayout, placed at the same index with the same layout
 * params, which holds the target and then the badge. Each setter stores its value and calls
 * refresh, which rebuilds the FrameLayout params from the size, corner and margin.
 */
package com.welvaren.plugin.assistant.sdk.assistant.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A small count or warning mark on a corner of another view. The target is wrapped in a
 * FrameLayout (in its place in the parent) that also holds the badge.
 */
public class BadgeView extends TextView {
	public static final int POSITION_TOP_LEFT = 1;
	public static final int POSITION_TOP_RIGHT = 2;
	public static final int POSITION_BOTTOM_LEFT = 3;
	public static final int POSITION_BOTTOM_RIGHT = 4;

	private final View target;
	private int position = POSITION_TOP_RIGHT;
	private int margin = 0;
	private int badgeWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
	private int badgeHeight = ViewGroup.LayoutParams.WRAP_CONTENT;

	public BadgeView(Context context, View target) {
		super(context);
		this.target = target;
		setVisibility(View.GONE);
		attach();
	}

	private void attach() {
		// A null target, or a non-FrameLayout target with no parent, leaves the badge unattached,
		// though refresh still sets its params.
		ViewGroup parent = target == null ? null : (ViewGroup) target.getParent();
		if (target instanceof FrameLayout) {
			((FrameLayout) target).addView(this);
		} else if (parent != null) {
			int index = parent.indexOfChild(target);
			ViewGroup.LayoutParams lp = target.getLayoutParams();
			// The target must leave its parent before the wrapper can take it as a child, and the
			// wrapper reuses its index and params so the surrounding layout does not shift.
			parent.removeView(target);
			FrameLayout wrap = new FrameLayout(getContext());
			parent.addView(wrap, index, lp);
			wrap.addView(target);
			wrap.addView(this);
		}
		refresh();
	}

	public void setBadgePosition(int position) {
		this.position = position;
		refresh();
	}

	public void setBadgeMargin(int margin) {
		this.margin = margin;
		refresh();
	}

	public void setBadgeSize(int width, int height) {
		badgeWidth = width;
		badgeHeight = height;
		refresh();
	}

	/** Applies size, corner and margin. */
	public void refresh() {
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(badgeWidth, badgeHeight);
		switch (position) {
			case POSITION_TOP_LEFT:
				lp.gravity = Gravity.LEFT | Gravity.TOP;
				break;
			case POSITION_BOTTOM_LEFT:
				lp.gravity = Gravity.LEFT | Gravity.BOTTOM;
				break;
			case POSITION_BOTTOM_RIGHT:
				lp.gravity = Gravity.RIGHT | Gravity.BOTTOM;
				break;
			// Any position value other than the three above falls to top right.
			default:
				lp.gravity = Gravity.RIGHT | Gravity.TOP;
		}
		// One margin value is applied on all four sides, pushing the badge inward from whichever
		// corner it sits in.
		lp.setMargins(margin, margin, margin, margin);
		setLayoutParams(lp);
	}

	public void showWithAnimation(Animation anim) {
		setVisibility(View.VISIBLE);
		if (anim != null) {
			startAnimation(anim);
		}
	}

	public void hideWithAnimation(Animation anim) {
		if (anim != null) {
			startAnimation(anim);
		}
		setVisibility(View.GONE);
	}
}
