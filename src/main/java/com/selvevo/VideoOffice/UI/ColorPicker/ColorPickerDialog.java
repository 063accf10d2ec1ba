/*
 * Shows a popup palette of preset colors anchored to a parent view and reports the chosen color to
 * a listener. The preset colors are loaded from a string-array resource when the object is built.
 * OpenDialog inflates the layout, fills the palette, measures the popup and places it either below
 * the parent or centered vertically. A swatch tap comes back through onColorSelected, which
 * forwards the color and closes the popup. Cancelling by touching outside or pressing Back reports
 * the color that was already selected. Only one popup exists at a time: m_PopupDialog is non-null
 * exactly while it is showing.
 */
package com.selvevo.VideoOffice.UI.ColorPicker;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.selvevo.VideoOffice.Common.Utility;
import com.selvevo.VideoOffice.Global;
import com.brinodex.meirong.R;

public class ColorPickerDialog implements ColorPickerSwatch.OnColorSelectedListener
{
	/**
	 * Horizontal anchors for OpenDialog's nPosition: align the popup's left edge, center or right
	 * edge with the parent view.
	 */
	public static final int				POSITION_LEFT = 1;
	public static final int				POSITION_CENTER = 2;
	public static final int				POSITION_RIGHT = 3;

	/**
	 * Swatch sizes, passed to the palette's init through m_nSize.
	 */
	public static final int 			SIZE_LARGE	= 1;
	public static final int 			SIZE_SMALL 	= 2;
	
    protected Dialog					m_PopupDialog = null;					// 팝업 다이얼로그
    protected View						m_PopupWindowView = null;				// 팝업 다이얼로그의 화면

	private ColorPickerSwatch.OnColorSelectedListener 	m_Listener = null;
	private ColorPickerPalette 			m_Palette = null;
	
	private int[] 						m_Colors = null;
	private int							m_nSelectedColor = 0;
	private int							m_nColumns = 10;
	private int							m_nSize = SIZE_LARGE;
	private View						m_ParentView = null;					// 다이얼로그를 표현할 장소를 결정하기 위한 부모 뷰
	private boolean						m_bIsOpen = false;

	public ColorPickerDialog(View parentView, ColorPickerSwatch.OnColorSelectedListener listener)
	{
		m_ParentView = parentView;
		m_Listener = listener;
		// Reads resources through Global's main activity, so that activity must exist before this
		// object is built.
		m_Colors = colorChoice();
	}

	@SuppressLint("InflateParams")
	public void OpenDialog(final int nSelectedColor, boolean bCenterWindow, int nPosition)
	{
		// Opening again while a popup is up does nothing; CloseDialog clears this reference so a
		// later call can open again.
		if (m_PopupDialog != null)
			return;

	    // 팝업 화면 만들기
    	LayoutInflater factory = (LayoutInflater)m_ParentView.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	m_PopupWindowView = factory.inflate(R.layout.color_picker_dialog, null, false);

		// 색상 선택자 만들기
		setColors(m_Colors, nSelectedColor);

    	m_nSelectedColor = nSelectedColor;
    	
    	// 색상 선택자에 대한 이벤트 리스너 지정하기
    	m_Palette = (ColorPickerPalette)m_PopupWindowView.findViewById(R.id.color_picker);
		// Passing this as the listener routes swatch taps to onColorSelected below.
		m_Palette.init(m_nSize, m_nColumns, this);
		
		if (m_Colors != null)
			showPaletteView();
		
    	// 팝업 화면의 크기 구하기
    	int xMenuPos = 0;
    	try
    	{
			// UNSPECIFIED specs let the popup take its natural content size, which later sizes the
			// dialog window and sets the horizontal offset.
			m_PopupWindowView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			m_PopupWindowView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
										 View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			m_PopupWindowView.layout(0, 0, m_PopupWindowView.getMeasuredWidth(), m_PopupWindowView.getMeasuredHeight());

			// 메뉴의 X 좌표
	    	if (nPosition == POSITION_LEFT)
	    		xMenuPos = 0;
	    	else if (nPosition == POSITION_CENTER)
	    		xMenuPos = (m_PopupWindowView.getMeasuredWidth() / 2) - (m_ParentView.getWidth() / 2);
	    	else if (nPosition == POSITION_RIGHT)
				xMenuPos = m_PopupWindowView.getMeasuredWidth() - m_ParentView.getWidth();
    	}
    	catch (Exception ex)
    	{
			ex.printStackTrace();
    	}

		// 팝업 다이얼로그 만들기
		m_PopupDialog = new Dialog(m_ParentView.getContext());
	    m_PopupDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	    m_PopupDialog.setContentView(m_PopupWindowView);

        // 팝업 다이얼로그의 배경은 투명
		m_PopupDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

		// 팝업 다이얼로그 띄우기
		m_PopupDialog.show();
        
        m_bIsOpen = true;
        
        // 칼러 피커의 위치 결정하기
		int[] location = new int[2];
		m_ParentView.getLocationOnScreen(location);
		Rect viewRect = new Rect(location[0], location[1], location[0] + m_ParentView.getWidth(), location[1] + m_ParentView.getHeight());			// 상대 윈도우의 절대 좌표

		WindowManager.LayoutParams layoutParams = m_PopupDialog.getWindow().getAttributes();
		// The centered case sets only vertical gravity and leaves x and y unchanged, so xMenuPos
		// is ignored.
		if (bCenterWindow == true)
			layoutParams.gravity = android.view.Gravity.CENTER_VERTICAL;
		else
		{
			layoutParams.gravity = android.view.Gravity.LEFT|android.view.Gravity.TOP;
			layoutParams.x = viewRect.left - xMenuPos;
			// Places the popup top 7 dp below the parent's bottom edge, in screen coordinates from
			// getLocationOnScreen.
			layoutParams.y = viewRect.bottom + Utility.dipToPixels(7);
		}

		// Sizes the window to the measured content so the popup does not stretch to the dialog's
		// default width.
		layoutParams.width = m_PopupWindowView.getMeasuredWidth();
		layoutParams.height = m_PopupWindowView.getMeasuredHeight();

		m_PopupDialog.getWindow().setAttributes(layoutParams);
        
        // 다른 부분을 터치하면 취소되도록 만들기
        m_PopupDialog.setOnCancelListener(new DialogInterface.OnCancelListener() 
    	{
			// A dismissal without a swatch tap still notifies the listener, with the color
			// selected so far.
			public void onCancel(DialogInterface dialog) 
			{
				if (m_Listener != null)
				    m_Listener.onColorSelected(m_nSelectedColor);

			    // 다이얼로그 닫기
			    CloseDialog(true);
			}
    	});

		m_PopupDialog.setOnKeyListener(new DialogInterface.OnKeyListener() 
    	{
			public boolean onKey(DialogInterface dialog, int keyCode, android.view.KeyEvent event) 
			{
				if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK))
				{
					if (m_Listener != null)
					    m_Listener.onColorSelected(m_nSelectedColor);
	
				    // 다이얼로그 닫기
				    CloseDialog(true);
				}
				
				// Returning false leaves the key event unconsumed, so the dialog's own key
				// handling still runs.
				return false;
			}
    	});

		// Volume keys pressed while the popup is up adjust the audio stream type set in Global.
		m_PopupDialog.setVolumeControlStream(Global.g_nOutputStreamType);
	}

	/**
	 * The argument is unused; repeated calls are harmless because the null check makes this a
	 * no-op once closed.
	 */
	public void CloseDialog(boolean bToolbarHide)
	{
		if (m_PopupDialog != null)
		{
			m_PopupDialog.dismiss();
			m_PopupDialog = null;
			m_bIsOpen = false;
		}
	}

	public boolean IsOpen()
	{
		return m_bIsOpen;
	}

	public void setOnColorSelectedListener(ColorPickerSwatch.OnColorSelectedListener listener) 
	{
		m_Listener = listener;
	}

	@Override
	public void onColorSelected(int color) 
	{
		// The listener is told first, even when the same color is tapped again.
		if (m_Listener != null) 
			m_Listener.onColorSelected(color);
		
	    if (color != m_nSelectedColor) 
	    {
			m_nSelectedColor = color;
			// Redraw palette with the newly selected color
			m_Palette.drawPalette(m_Colors, m_nSelectedColor);
	    }

	    // 다이얼로그 닫기
	    CloseDialog(true);
	}

	public void showPaletteView() 
	{
		if (m_Palette != null) 
		{
			refreshPalette();
			m_Palette.setVisibility(View.VISIBLE);
		}
	}

	public void showProgressBarView() 
	{
		if (m_Palette != null) 
			m_Palette.setVisibility(View.GONE);
	}

	/**
	 * The arrays are compared by reference, so changing the contents of the current array in place
	 * does not trigger a redraw.
	 */
	public void setColors(int[] colors, int selectedColor) 
	{
		if (m_Colors != colors || m_nSelectedColor != selectedColor) 
		{
			m_Colors = colors;
			m_nSelectedColor = selectedColor;
			refreshPalette();
		}
	}

	public void setColors(int[] colors) 
	{
		if (m_Colors != colors) 
		{
			m_Colors = colors;
			refreshPalette();
		}
	}

	public void setSelectedColor(int color) 
	{
		if (m_nSelectedColor != color) 
		{
			m_nSelectedColor = color;
			refreshPalette();
		}
	}

	/**
	 * Draws nothing until OpenDialog has created the palette and colors are loaded.
	 */
	private void refreshPalette() 
	{
		if (m_Palette != null && m_Colors != null) 
			m_Palette.drawPalette(m_Colors, m_nSelectedColor);
	}

	public int[] getColors() 
	{
		return m_Colors;
	}

	public int getSelectedColor() 
	{
		return m_nSelectedColor;
	}

	/**
	 * Parses each resource string with Color.parseColor, which throws IllegalArgumentException on
	 * text it cannot parse; an empty array yields null.
	 */
	public static int[] colorChoice()
	{
		int [] mColorChoices = null;
		String[] color_array  = Global.getMainActivity().getResources().getStringArray(R.array.default_color_choice_values);

		if (color_array != null && color_array.length > 0)
		{
			mColorChoices = new int [color_array.length];

			for (int i = 0; i < color_array.length; i++)
			{
				mColorChoices[i] = Color.parseColor(color_array[i]);
			}
			
			return mColorChoices;
		}
		
		return mColorChoices;
	}
}
