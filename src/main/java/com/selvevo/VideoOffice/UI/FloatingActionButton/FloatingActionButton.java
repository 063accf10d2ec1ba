package com.selvevo.VideoOffice.UI.FloatingActionButton;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * Round image button of a FloatingActionMenu: a filled circle in the normal colour, the pressed
 * colour while pressed. The label is its content description. The ripple colour is only kept:
 * RippleDrawable needs API 21 and the app runs from 19.
 */
public class FloatingActionButton extends ImageButton {
	private int m_nColorNormal = 0xFFDA4336;
	private int m_nColorPressed = 0xFFE75043;
	private int m_nColorRipple = 0x99FFFFFF;

	public FloatingActionButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		updateBackground();
	}

	public void setColorNormal(int color) {
		m_nColorNormal = color;
		updateBackground();
	}

	public void setColorPressed(int color) {
		m_nColorPressed = color;
		updateBackground();
	}

	public void setColorRipple(int color) {
		m_nColorRipple = color;
		updateBackground();
	}

	public void setLabelText(String text) {
		setContentDescription(text);
	}

	private void updateBackground() {
		StateListDrawable states = new StateListDrawable();
		states.addState(new int[] { android.R.attr.state_pressed }, circle(m_nColorPressed));
		states.addState(new int[0], circle(m_nColorNormal));
		setBackground(states);
	}

	private static GradientDrawable circle(int color) {
		GradientDrawable d = new GradientDrawable();
		d.setShape(GradientDrawable.OVAL);
		d.setColor(color);
		return d;
	}
}
