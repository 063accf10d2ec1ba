package com.selvevo.VideoOffice.UI.ColorPicker;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

/**
 * One colour of the palette: a filled circle, ringed when it is the selected colour. A tap
 * reports its colour.
 */
public class ColorPickerSwatch extends View implements View.OnClickListener {

	public interface OnColorSelectedListener {
		void onColorSelected(int color);
	}

	private final int m_nColor;
	private final OnColorSelectedListener m_Listener;

	public ColorPickerSwatch(Context context, int color, boolean bChecked, OnColorSelectedListener listener) {
		super(context);
		m_nColor = color;
		m_Listener = listener;
		GradientDrawable circle = new GradientDrawable();
		circle.setShape(GradientDrawable.OVAL);
		circle.setColor(color);
		if(bChecked) circle.setStroke(Math.max(2, (int)(3 * context.getResources().getDisplayMetrics().density)), 0xFF000000);
		setBackground(circle);
		setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if(m_Listener != null) m_Listener.onColorSelected(m_nColor);
	}
}
