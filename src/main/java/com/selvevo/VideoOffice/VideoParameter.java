/*
 * Process-wide static settings for capture size, whiteboard surface and display sizes, video
 * quality and connection type, shared by all code that reads them.
 */
package com.selvevo.VideoOffice;

public class VideoParameter
{
	public static int g_nCaptureWidth 		= 0;
	public static int g_nCaptureHeight 		= 0;

	public static int g_nWBSurfaceWidth 	= 0;
	public static int g_nWBSurfaceHeight 	= 0;
	public static int g_nWBDisplayWidth 	= 0;
	public static int g_nWBDisplayHeight 	= 0;

	public static int g_nVideoQuality 		= 28;
	public static int g_nConnectionType 	= 0;
}
