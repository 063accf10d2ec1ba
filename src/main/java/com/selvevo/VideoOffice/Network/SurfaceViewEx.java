/*
 * A SurfaceView that registers itself for its holder's callbacks, leaves them empty, and exposes
 * canvas locking and posting through that holder.
 */
package com.selvevo.VideoOffice.Network;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

class SurfaceViewEx extends SurfaceView implements SurfaceHolder.Callback
{
	public SurfaceHolder	m_pHolder = null;
	public Surface			m_ViewSurface = null;

	public SurfaceViewEx( Context context)
	{
		super( context );
		m_pHolder = getHolder();
		m_pHolder.addCallback( this );
	}

	@Override
	public void surfaceChanged( SurfaceHolder holder, int format, int width, int height)
	{
	}

	@Override
	public void surfaceCreated( SurfaceHolder holder )
	{
	}

	@Override
	public void surfaceDestroyed( SurfaceHolder holder )
	{
		
	}
	
	public Canvas lockCanvas( Rect dirty )
	{
		Canvas canvas = null;

		try
		{
			// Any exception from lockCanvas is swallowed, so callers can get null and must check
			// before drawing.
			canvas = m_pHolder.lockCanvas(dirty);
		} catch( Exception ex) { }

		return canvas;
	}

	public void unlockCanvasAndPost( Canvas canvas )
	{
		// Posts through the holder taken in the constructor; with a null holder this does nothing.
		if (m_pHolder != null )
			m_pHolder.unlockCanvasAndPost(canvas);
	}

	public void setUpdateSurface()
	{
		
	}
}
