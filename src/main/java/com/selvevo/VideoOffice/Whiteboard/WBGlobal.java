/*
 * Holds the whiteboard's shared state in static fields (board and bitmap sizes, zoom, current
 * page, draw and overlay bitmaps) and two WBData lists, the drawn items and the undo items. Init,
 * InitDrawData, InitDrawBitmap and ClearDraw reset different parts of that state.
 * SaveCurrentDrawData and LoadCurrentDrawData move both lists to and from per-page files named
 * from the temp directory and g_CurrPageID, so g_CurrPageID must name the right page before either
 * is called. Both go through SaveDrawData and LoadDrawData, which store the marshalled Parcel
 * after a length prefix. Clearing and sorting g_DrawDataList lock on the list itself.
 */
package com.selvevo.VideoOffice.Whiteboard;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Parcel;

import com.selvevo.VideoOffice.Common.StorageInfo;
import com.selvevo.VideoOffice.Common.Utility;
import com.selvevo.VideoOffice.Global;
import com.selvevo.VideoOffice.StartupParam;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class WBGlobal {
	
	public static final String FORMAT_ENC_WHITEBOARD = "~whiteboard#";
	public static final String FORMAT_ENC_SLIDENAME = "~slide#";
	public static final String FORMAT_ENC_PAGENAME = "~page#";
	
	/**
	 * Defaults only; Init replaces both from StartupParam, and the JPEG and bitmap sizes are
	 * derived from them.
	 */
	public static double WHITEBOARD_WIDTH = 793;
	public static double WHITEBOARD_HEIGHT = 606;
	
	public static boolean g_bSaveAndLoadDrawData = true;
	public static boolean g_bSupportRotate = true;
	public static boolean g_bDebug = false;
	
	public static int g_nSelectMode = 0;
	
	public static double g_fMixSceenX = 1;
	public static double g_fMixSceenY = 1;
	
	public static int g_nJpegWidth = 793;
	public static int g_nJpegHeight = 606;
	/**
	 * Pixel count of the draw bitmap, e.g. 793 × 606 = 480558; it stays 0 until Init or
	 * InitDrawBitmap computes it.
	 */
	public static int g_nJpegImgSize = 0;
	public static int g_nLargeJpegSize = (1024 * 1024);
	
	public static int g_nMoveStartX = 0;
	public static int g_nMoveStartY = 0;
	public static int g_nMoveEndX = 0;
	public static int g_nMoveEndY = 0;
	
	public static int g_nWCHBG = 0;
	public static int g_nPageChangeCnt = 0;
	public static int g_nNewSlideCnt = 0;
	
	public static int g_nWhpPosX = 0;
	public static int g_nWhpPosY = 0;
	
	public static boolean g_bDocStart = true;
	public static boolean g_bTotalDocDownloading = false;
	public static boolean g_bAllDrawDataDownloading = false;
	public static boolean g_bDocDownloading = false;
	public static boolean g_bDrawOk = false;
	public static boolean g_bJpegOk = false;
	public static boolean g_bWhpOn = false;
	public static boolean g_bWBZoomCommand = false;
	
	public static int g_nZoomScale = 100;
	public static int g_nZoomScaleOrg = 100;
	public static float g_fMinZoomRatio = 0.2f;
	public static float g_fMediumZoomRatio = 2.0f;
	public static float g_fMaxZoomRatio = 4.0f;
	public static float g_fPrevZoomRatio = -1;
	
	public static String g_RoomNO = null;
	public static String g_DocID = null;
	public static int g_nDocID = 0;
	public static String g_PageID = null;
	public static int g_nPageID = 0;
	public static PacketMDPI g_CurrentPageInfo = null;
	
	public static String g_CurrPageID = null;
	
	public static String g_strWBDocName = "WHITEBOARD";
	public static int g_nCurrPageIndex = 0;
	public static int g_nCurrPageType = 1;
	
	public static WhiteboardView g_DrawView = null;
	
	public static Bitmap g_ImageBitmap = null;
	public static BitmapDrawable g_ImageBitmapDrawable = null;
	
	public static Bitmap g_DrawBitmap = null;
	public static Canvas g_DrawBitmapCanvas = null;
	public static BitmapDrawable g_DrawBitmapDrawable = null;
	
	public static boolean g_bScrollStart = false;
	
	public static int g_nLastShapeNum = 1;
	public static int g_nDrawStartIndex = 0;
	
	public static boolean g_bTransMaskPen = false;
	public static boolean g_bDrawStart = false;
	
	public static int g_nDrawSelect = 0;
	public static int g_nDrawColor = 0;
	public static int g_nDrawPenWidth = 3;
	public static int g_nDrawCnt = 0;
	
	public static int g_nDrawLastPosX = 0;
	public static int g_nDrawLastPosY = 0;
	
	public static int g_nDrawPrevX = 0;
	public static int g_nDrawPrevY = 0;
	
	/**
	 * Items drawn on the current page; SortDrawObject orders them by nShapeNum, and the undo list
	 * holds items in the same WBData form.
	 */
	public static ArrayList<WBData> g_DrawDataList = new ArrayList<WBData>();
	public static ArrayList<WBData> g_UnDoDataList = new ArrayList<WBData>();
	
	/**
	 * Resets the board when leaving a page, and the order matters: the draw data is saved before
	 * the list is cleared, because saving an empty list deletes the page file; the page info is
	 * updated before g_CurrentPageInfo is set to null. Exceptions are printed and swallowed, so
	 * steps after a failing one are skipped.
	 */
	public static void Init() {
		
		try {
			
			if(g_DrawDataList != null) {
				
				boolean bHaveDrawData = false;
				
				if(g_DrawDataList.size() > 0) {
					
					// SaveCurrentDrawData compares against g_CurrentPageInfo.nDrawDataCount, which
					// is why it must run while the page info is still set.
					if(WBGlobal.g_bSaveAndLoadDrawData == true) {
						SaveCurrentDrawData();
					}
					
					synchronized (g_DrawDataList) {
						g_DrawDataList.clear();
						bHaveDrawData = true;
					}
				}
				
				if(Global.g_pSocketWBThread != null) {
				
					if(WBGlobal.g_CurrentPageInfo != null) {
					
						// The page record held by the socket thread gets the has-data flag and the
						// current view scale, so both are known when the page is opened again.
						PacketMDPI MDPI = Global.g_pSocketWBThread.GetPageInfo(g_CurrentPageInfo.PageID);
						
						if(MDPI != null) {
							
							// bHaveDrawData is true only if the list held at least one item before
							// it was cleared.
							if(bHaveDrawData == true) {
								MDPI.isHaveDrawData = 1;
							}
							else {
								MDPI.isHaveDrawData = 0;
							}
							
							if(g_DrawView != null) {
								MDPI.fZoomRatio = g_DrawView.GetScale();
								g_fPrevZoomRatio = MDPI.fZoomRatio;
							}
						}
					}
				}
			}
			
			if(g_UnDoDataList != null) {
				g_UnDoDataList.clear();
			}
			
			WHITEBOARD_WIDTH = StartupParam.WHITEBOARD_WIDTH;
			WHITEBOARD_HEIGHT = StartupParam.WHITEBOARD_HEIGHT;
			
			g_nDrawStartIndex = 0;
			
			g_bDocStart = false;
			g_bDrawOk = false;
			g_bJpegOk = false;
			
			g_nWhpPosX = 0;
			g_nWhpPosY = 0;
			g_bWhpOn = false;
			
			g_nWCHBG = 0;
			
			// Casting truncates any fraction in the configured size.
			g_nJpegWidth = (int)WHITEBOARD_WIDTH;
			g_nJpegHeight = (int)WHITEBOARD_HEIGHT;
			g_nJpegImgSize = g_nJpegWidth * g_nJpegHeight;
			
			g_CurrentPageInfo = null;
			
			// Recycling frees the pixel memory, and the fields are nulled so nothing keeps drawing
			// into a recycled bitmap.
			if(g_ImageBitmap != null) {
				g_ImageBitmap.recycle();
				g_ImageBitmap = null;
			}
			g_ImageBitmapDrawable = null;
			
			if(g_DrawBitmap != null) {
				g_DrawBitmap.recycle();
				g_DrawBitmap = null;
			}
			g_DrawBitmapDrawable = null;
			g_DrawBitmapCanvas = null;
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Empties both lists and drops the draw bitmap without saving anything and without touching
	 * the image bitmap or page info; g_DrawBitmap stays null until InitDrawBitmap creates a new
	 * one.
	 */
	public static void InitDrawData() {
		
		try {
			
			if(g_DrawDataList != null) {
				synchronized (g_DrawDataList) {
					g_DrawDataList.clear();
				}
			}
			
			if(g_UnDoDataList != null) {
				g_UnDoDataList.clear();
			}
			
			g_nDrawStartIndex = 0;
			
			if(g_DrawBitmap != null) {
				g_DrawBitmap.recycle();
				g_DrawBitmap = null;
			}
			g_DrawBitmapDrawable = null;
			g_DrawBitmapCanvas = null;
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Replaces the draw bitmap with a new, fully transparent ARGB_8888 bitmap of g_nJpegWidth ×
	 * g_nJpegHeight and builds its drawable and canvas. If the main activity cannot be reached,
	 * the exception is caught and the three fields stay null.
	 */
	public static void InitDrawBitmap() {
		
		g_nDrawStartIndex = 0;
		
		try {
			
			if(WBGlobal.g_DrawBitmap != null) {
				WBGlobal.g_DrawBitmap.recycle();
				WBGlobal.g_DrawBitmap = null;
			}
			
			WBGlobal.g_DrawBitmapDrawable = null;
			WBGlobal.g_DrawBitmapCanvas = null;
			
			WBGlobal.g_DrawBitmap = Bitmap.createBitmap(WBGlobal.g_nJpegWidth, WBGlobal.g_nJpegHeight, Bitmap.Config.ARGB_8888);
			WBGlobal.g_DrawBitmapDrawable = new BitmapDrawable(Global.getMainActivity().getResources(), WBGlobal.g_DrawBitmap);
			WBGlobal.g_DrawBitmapCanvas = new Canvas(WBGlobal.g_DrawBitmap);
			
			WBGlobal.g_nJpegImgSize = WBGlobal.g_nJpegWidth * WBGlobal.g_nJpegHeight;
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Empties both lists and gives a blank draw bitmap; only when bDeleteDrawDataFile is true does
	 * it delete the page's ".dat" file (not the "_undo.dat" file) and zero the page's data flag
	 * and count.
	 */
	public static void ClearDraw(boolean bDeleteDrawDataFile) {
		
		if(g_DrawDataList != null) {
			synchronized (g_DrawDataList) {
				g_DrawDataList.clear();
			}
		}
		
		if(g_UnDoDataList != null) {
			g_UnDoDataList.clear();
		}
		
		InitDrawBitmap();

		if(g_bSaveAndLoadDrawData == true && bDeleteDrawDataFile == true) {
			String strFilePath = StorageInfo.GetTempDirectory(true) + g_CurrPageID + ".dat";
			StorageInfo.DeleteFile(strFilePath);
		}
		
		if(bDeleteDrawDataFile == true && g_CurrentPageInfo != null) {
			g_CurrentPageInfo.isHaveDrawData = 0;
			g_CurrentPageInfo.nDrawDataCount = 0;
		}
	}
	
	/**
	 * Collections.sort is stable, so items with the same nShapeNum keep their relative order.
	 */
	public static void SortDrawObject() {
		
		if(g_DrawDataList != null) {
			synchronized (g_DrawDataList) {
				Collections.sort(g_DrawDataList, g_Comperator);
			}
		}
	}
	
	public static Comparator<WBData> g_Comperator = new Comparator<WBData>() {
		
		@Override
		public int compare(WBData object1, WBData object2) {
			// Negative when the first item has the smaller shape number, giving ascending order.
			return (object1.nShapeNum - object2.nShapeNum);
		}
	};
	
	/**
	 * Writes the draw list only when there is no page info, the page file is missing, or the list
	 * size differs from the recorded nDrawDataCount. For example, with 12 recorded, 12 in the list
	 * and the file present, nothing is written and true is returned. An empty list deletes the
	 * file and records 0. The undo list is saved or deleted afterwards on its own, and its outcome
	 * does not change the return value.
	 */
	public static boolean SaveCurrentDrawData() {
		
		boolean bResult = false;
		String strFilePath = StorageInfo.GetTempDirectory(true) + g_CurrPageID + ".dat";
		
		boolean bSaveDrawData = false;
		
		if(g_CurrentPageInfo == null) {
			bSaveDrawData = true;
		}
		else if(Utility.isFileExist(strFilePath) == false) {
			bSaveDrawData = true;
		}
		
		if(g_CurrentPageInfo != null) {
			if(g_CurrentPageInfo.nDrawDataCount != g_DrawDataList.size()) {
				bSaveDrawData = true;
			}
		}
		
		if(bSaveDrawData == true) {
			
			if(g_DrawDataList.size() > 0) {
				
				// The recorded count is updated only after a successful write, so a failed write
				// is retried on the next call.
				if(SaveDrawData(strFilePath, g_DrawDataList) == true) {
					
					if(g_CurrentPageInfo != null) {
						g_CurrentPageInfo.nDrawDataCount = g_DrawDataList.size();
					}
					
					bResult = true;
				}
			}
			else {
				
				if(Utility.isFileExist(strFilePath) == true) {
					StorageInfo.DeleteFile(strFilePath);
				}
				
				if(g_CurrentPageInfo != null) {
					g_CurrentPageInfo.nDrawDataCount = 0;
				}
				
				bResult = true;
			}
		}
		else {
			bResult = true;
		}
		
		// Same page name with an "_undo" suffix; the undo list is handled on every call, whatever
		// happened to the draw list.
		strFilePath = StorageInfo.GetTempDirectory(true) + g_CurrPageID + "_undo.dat";
		
		if(g_UnDoDataList.size() > 0) {
			SaveDrawData(strFilePath, g_UnDoDataList);
		}
		else {
			if(Utility.isFileExist(strFilePath) == true) {
				StorageInfo.DeleteFile(strFilePath);
			}
		}
		
		return bResult;
	}
	
	/**
	 * The undo file is read only if the draw file loaded at least one item; a missing undo file
	 * leaves the result true. If the draw file is missing, g_DrawDataList is left as it was.
	 */
	public static boolean LoadCurrentDrawData() {
		
		String strFilePath = StorageInfo.GetTempDirectory(true) + g_CurrPageID + ".dat";
		
		boolean bResult = LoadDrawData(strFilePath, g_DrawDataList);
		
		if(bResult == true) {
			
			strFilePath = StorageInfo.GetTempDirectory(true) + g_CurrPageID + "_undo.dat";
			
			if(Utility.isFileExist(strFilePath) == true) {
				bResult = LoadDrawData(strFilePath, g_UnDoDataList);
			}
		}
		
		return bResult;
	}
	
	/**
	 * Returns false without touching the file for a null or empty list. Opening the stream
	 * truncates any existing file, so if marshalling yields no bytes the file is left empty and
	 * false is returned.
	 */
	private static boolean SaveDrawData(String strFilePath, ArrayList<WBData> arrData) {
		FileOutputStream fos = null;
		
		boolean bResult = false;
		
		if(arrData != null) {
			
			if(arrData.size() > 0) {
				
				try {
					
					fos = new FileOutputStream(strFilePath);
					
					if(fos != null) {
						
						Parcel dest = Parcel.obtain();
						// writeTypedList calls WBData.writeToParcel for each element after writing
						// the element count.
						dest.writeTypedList(arrData);
						byte[] buffer = dest.marshall();
						dest.recycle();
						
						if(buffer.length > 0) {
							
							// 4-byte length prefix followed by the marshalled list
							byte[] btEndianBuff = new byte[4];
							Utility.getLittleEndian(buffer.length, btEndianBuff);
							
							fos.write(btEndianBuff);
							fos.write(buffer);
							
							bResult = true;
						}
						
						fos.close();
					}
				}
				catch(Exception ex) {
					ex.printStackTrace();
					bResult = false;
				}
				finally {
					if(fos != null) {
						try { fos.close(); } catch(Exception e) { }
					}
				}
			}
		}
		
		return bResult;
	}
	
	/**
	 * Clears arrData as soon as the file exists, then reads the 4-byte length and exactly that
	 * many bytes. It returns true only if at least one item was rebuilt; a short file, a zero
	 * length or an exception gives false with the list possibly empty.
	 */
	private static boolean LoadDrawData(String strFilePath, ArrayList<WBData> arrData) {
		
		boolean bReturn = false;
		FileInputStream fis = null;
		boolean bResult = false;
		
		if(arrData != null) {
			
			if(Utility.isFileExist(strFilePath) == true) {
				
				arrData.clear();
				
				try {
					
					fis = new FileInputStream(strFilePath);
					
					if(fis != null) {
						
						byte[] btEndianBuff = new byte[4];
						
						if(fis.read(btEndianBuff) == btEndianBuff.length) {
							
							int nDataSize = Utility.getBigEndian(btEndianBuff);
							
							if(nDataSize > 0) {
								
								byte[] buffer = new byte[nDataSize];
								
								// A single read call must return the whole payload; a shorter read
								// counts as failure and nothing is parsed.
								if(fis.read(buffer) == nDataSize) {
									
									Parcel source = Parcel.obtain();
									source.unmarshall(buffer, 0, nDataSize);
									// unmarshall leaves the read position after the copied bytes,
									// so the Parcel is rewound before readTypedList.
									source.setDataPosition(0);
									source.readTypedList(arrData, WBData.CREATOR);
									source.recycle();
									
									if(arrData.size() > 0) {
										bResult = true;
									}
								}
							}
						}
						
						fis.close();
					}
				}
				catch(Exception ex) {
					ex.printStackTrace();
					return bReturn;
				}
				finally {
					if(fis != null) {
						try { fis.close(); } catch(Exception e) { }
					}
				}
			}
		}
		
		bReturn = bResult;
		return bReturn;
	}
}
