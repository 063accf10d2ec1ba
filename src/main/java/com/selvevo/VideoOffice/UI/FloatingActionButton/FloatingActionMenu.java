/*
 * Keeps an open or closed flag and sets the children's visibility from it. The constructor builds
 * the icon view from android:src, and once the XML children are inflated the icon is put first and
 * the other children are hidden, so the menu starts closed. Tapping the icon calls toggle(). Each
 * open or close sets every child except the icon to VISIBLE or GONE and restarts the toggle
 * animation if one is set.
 */
package com.selvevo.VideoOffice.UI.FloatingActionButton;

import android.animation.AnimatorSet;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * Vertical menu of FloatingActionButtons under a menu icon (android:src of the menu). Tapping
 * the icon shows or hides the buttons; every change of state plays the icon toggle animation.
 */
public class FloatingActionMenu extends LinearLayout {
	private final ImageView m_MenuIcon;
	private AnimatorSet m_IconToggleSet = null;
	private boolean m_bOpened = false;

	public FloatingActionMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		m_MenuIcon = new ImageView(context);
		// Reads android:src from the menu's own XML attributes; the TypedArray is recycled right
		// after.
		TypedArray a = context.obtainStyledAttributes(attrs, new int[] { android.R.attr.src });
		m_MenuIcon.setImageDrawable(a.getDrawable(0));
		a.recycle();
		m_MenuIcon.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				toggle();
			}
		});
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		addView(m_MenuIcon, 0);
		// If a toggle animation is already set at this point, it also plays here.
		showButtons(false);
	}

	public ImageView getMenuIconView() {
		return m_MenuIcon;
	}

	public boolean isOpened() {
		return m_bOpened;
	}

	public void setIconToggleAnimatorSet(AnimatorSet set) {
		m_IconToggleSet = set;
	}

	public void toggle() {
		if(m_bOpened) close(true);
		else open();
	}

	public void open() {
		// These guards make a repeated open() or close() do nothing, so the animation plays only
		// on a real change of state.
		if(m_bOpened) return;
		m_bOpened = true;
		showButtons(true);
	}

	public void close(boolean bAnimate) {
		if(!m_bOpened) return;
		m_bOpened = false;
		showButtons(false);
	}

	private void showButtons(boolean bShow) {
		for(int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if(child != m_MenuIcon) child.setVisibility(bShow ? VISIBLE : GONE);
		}
		if(m_IconToggleSet != null) m_IconToggleSet.start();
	}
}
