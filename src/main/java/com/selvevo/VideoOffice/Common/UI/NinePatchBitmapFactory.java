package com.selvevo.VideoOffice.Common.UI;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;

/**
 * Builds a NinePatchDrawable from a raw (uncompiled) .9.png: the 1-px border holds the black
 * guides, top and left for the stretchable ranges, bottom and right for the content padding.
 */
public class NinePatchBitmapFactory {
	private static final int NO_COLOR = 0x00000001;

	public static NinePatchDrawable createNinePatchDrawable(Resources res, Bitmap bitmap) {
		int w = bitmap.getWidth(), h = bitmap.getHeight();
		ArrayList<Integer> xDivs = guides(bitmap, true, 0, w);
		ArrayList<Integer> yDivs = guides(bitmap, false, 0, h);
		ArrayList<Integer> xPad = guides(bitmap, true, h - 1, w);
		ArrayList<Integer> yPad = guides(bitmap, false, w - 1, h);
		Rect padding = new Rect(
				xPad.size() > 0 ? xPad.get(0) : 0, yPad.size() > 0 ? yPad.get(0) : 0,
				xPad.size() > 0 ? w - 2 - xPad.get(xPad.size() - 1) : 0, yPad.size() > 0 ? h - 2 - yPad.get(yPad.size() - 1) : 0);

		// Serialized Res_png_9patch: header, padding, divs and one NO_COLOR per region.
		int nColors = (xDivs.size() + 1) * (yDivs.size() + 1);
		ByteBuffer chunk = ByteBuffer.allocate(32 + 4 * (xDivs.size() + yDivs.size() + nColors)).order(ByteOrder.nativeOrder());
		chunk.put((byte)1).put((byte)xDivs.size()).put((byte)yDivs.size()).put((byte)nColors);
		chunk.putInt(0).putInt(0);
		chunk.putInt(padding.left).putInt(padding.right).putInt(padding.top).putInt(padding.bottom);
		chunk.putInt(0);
		for(int x : xDivs) chunk.putInt(x);
		for(int y : yDivs) chunk.putInt(y);
		for(int i = 0; i < nColors; i++) chunk.putInt(NO_COLOR);

		Bitmap content = Bitmap.createBitmap(bitmap, 1, 1, w - 2, h - 2);
		return new NinePatchDrawable(res, content, chunk.array(), padding, null);
	}

	// Start/end pairs of the black runs along one border line, in content coordinates.
	private static ArrayList<Integer> guides(Bitmap bitmap, boolean bHorizontal, int nLine, int nLength) {
		ArrayList<Integer> divs = new ArrayList<Integer>();
		boolean bIn = false;
		for(int i = 1; i < nLength - 1; i++) {
			int color = bHorizontal ? bitmap.getPixel(i, nLine) : bitmap.getPixel(nLine, i);
			boolean bBlack = (color & 0xFF000000) != 0 && (color & 0x00FFFFFF) == 0;
			if(bBlack != bIn) {
				divs.add(i - 1);
				bIn = bBlack;
			}
		}
		if(bIn) divs.add(nLength - 2);
		return divs;
	}
}
