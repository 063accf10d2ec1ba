/*
 * Replaces the drawn meter with six ready-made images, one for each level from 0 to 5. The images
 * are loaded once from assets into a static list shared by all instances. Each frame draws the
 * image matching m_nVolume, scaled to the view size.
 */
package com.selvevo.VideoOffice.UI;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;

import com.selvevo.VideoOffice.Common.Utility;
import com.selvevo.VideoOffice.Global;

import java.util.ArrayList;

public class VolumeMeterImage extends VolumeMeter
{
	/**
	 * Index k holds the image for level k.
	 */
	private static ArrayList<BitmapDrawable> m_listBitmap = null;
	
	public VolumeMeterImage(Context context) 
	{
		super(context);
		init(context);
	}

	public VolumeMeterImage(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		init(context);
	}
	
	public VolumeMeterImage(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * Because the base constructor calls init polymorphically, this runs twice per instance and
	 * the base init never runs; the null check keeps the list loaded once.
	 */
	@Override
	public void init(Context context)
	{
		setBackgroundColor(Color.TRANSPARENT);

		if (m_listBitmap == null)
		{
			m_listBitmap = new ArrayList<BitmapDrawable>();

			// Without a main activity the list is left empty, and it is not loaded later because
			// the list is no longer null.
			if (Global.getMainActivity() != null)
			{
	    		m_listBitmap.add(new BitmapDrawable(Global.getMainActivity().getResources(), Utility.getBitmapFromAsset("ic_volume_0.png")));
	    		m_listBitmap.add(new BitmapDrawable(Global.getMainActivity().getResources(), Utility.getBitmapFromAsset("ic_volume_1.png")));
	    		m_listBitmap.add(new BitmapDrawable(Global.getMainActivity().getResources(), Utility.getBitmapFromAsset("ic_volume_2.png")));
	    		m_listBitmap.add(new BitmapDrawable(Global.getMainActivity().getResources(), Utility.getBitmapFromAsset("ic_volume_3.png")));
	    		m_listBitmap.add(new BitmapDrawable(Global.getMainActivity().getResources(), Utility.getBitmapFromAsset("ic_volume_4.png")));
	    		m_listBitmap.add(new BitmapDrawable(Global.getMainActivity().getResources(), Utility.getBitmapFromAsset("ic_volume_5.png")));
			}
		}

		// Matches the six images, levels 0 to 5.
		m_nMaxVolume = 5;
	}

	@Override
	public void Close()
	{
		// Nothing
	}

	@Override
	public void onDraw(Canvas canvas) 
	{
		int nIndex = 0;
		// A level outside the list falls back to image 0; for example, level 7 draws ic_volume_0.
		if ((m_nVolume >= 0) && (m_nVolume < m_listBitmap.size()))
		{
			nIndex = m_nVolume;
		}

		BitmapDrawable drawable = m_listBitmap.get(nIndex);
		if (drawable != null)
		{
			drawable.setBounds(0, 0, m_nViewWidth, m_nViewHeight);
			drawable.draw(canvas);
		}
	} 
}
