/*
 * Builds the palette as table rows of swatches: init() turns the size choice into pixel sizes from
 * the display density and fixes the column count, and drawPalette() clears the table and fills new
 * rows from the colour array. Each swatch gets the same listener and is ringed when its colour
 * equals the selected one. Call init() first, or every swatch is laid out at 0 px with no margin.
 */
package com.selvevo.VideoOffice.UI.ColorPicker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TableLayout;
import android.widget.TableRow;

/**
 * Table of colour swatches, a fixed number of columns a row. init() sets the swatch size
 * (ColorPickerDialog.SIZE_LARGE or SIZE_SMALL), the column count and the listener; drawPalette()
 * rebuilds the rows.
 */
public class ColorPickerPalette extends TableLayout {
	private ColorPickerSwatch.OnColorSelectedListener m_Listener = null;
	private int m_nSwatchSize = 0;
	private int m_nMargin = 0;
	private int m_nColumns = 1;

	public ColorPickerPalette(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ColorPickerPalette(Context context) {
		super(context);
	}

	public void init(int nSize, int nColumns, ColorPickerSwatch.OnColorSelectedListener listener) {
		float density = getResources().getDisplayMetrics().density;
		// Dips to pixels: at density 2.0 a large swatch is 96 px with an 8 px margin, a small one
		// 64 px with 4 px, and any size value other than SIZE_LARGE is small.
		m_nSwatchSize = (int)((nSize == ColorPickerDialog.SIZE_LARGE ? 48 : 32) * density);
		m_nMargin = (int)((nSize == ColorPickerDialog.SIZE_LARGE ? 4 : 2) * density);
		// Clamped to at least 1 so the modulo in drawPalette never divides by zero.
		m_nColumns = Math.max(1, nColumns);
		m_Listener = listener;
	}

	public void drawPalette(int[] colors, int nSelectedColor) {
		// A null array keeps the swatches already drawn.
		if(colors == null) return;
		removeAllViews();
		TableRow row = null;
		for(int i = 0; i < colors.length; i++) {
			// A new row opens at each multiple of the column count: with 4 columns, indices 0, 4
			// and 8 open rows.
			if(i % m_nColumns == 0) {
				row = new TableRow(getContext());
				addView(row);
			}
			TableRow.LayoutParams params = new TableRow.LayoutParams(m_nSwatchSize, m_nSwatchSize);
			params.setMargins(m_nMargin, m_nMargin, m_nMargin, m_nMargin);
			row.addView(new ColorPickerSwatch(getContext(), colors[i], colors[i] == nSelectedColor, m_Listener), params);
		}
	}
}
