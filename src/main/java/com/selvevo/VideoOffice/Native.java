/*
 * Declares the JNI entry points for camera and encoding sizes, video and audio encoding and
 * decoding, echo cancellation, colour-space conversion, rotation and still-image filters, and adds
 * Java wrappers for bitmap editing. The wrappers share one native bitmap, which no call identifies
 * by handle. Rows are copied in with initBitmap and setBitmapRow, a native operation such as a
 * flip or a filter changes it in place, and rows are copied back with getBitmapRow. Calls that use
 * this bitmap must not interleave, and each must run in that order.
 */
package com.selvevo.VideoOffice;

import android.graphics.Bitmap;

public class Native {

	// Camera
    public static native void setCaptureSize(short width, short height);

	// Video
    public static native void setEncodingSize(short width, short height);
    public static native short setFramerate(short fps);
    public static native short setQuality(short quality);
    
    public static native int initVideoEncoder(boolean mosaic, short maxWidth, short maxHeight, short minWidth, short minHeight, short rotatedMaxWidth, short rotatedMaxHeight, int maxBitsPerSecond, int maxBitsPerSecond1);
    public static native int encodeVideoData(byte[] input, int flags, byte[] output);
    public static native int encodeVideoData2(byte[] input, int flags, byte[] output, int check);
    public static native void closeVideoEncoder();
    public static native void makeKeyFrame();
    public static native int  rotate90();
    public static native void rotate180();
    
    public static native int initVideoDecoder(short id, int width);
    public static native int decodeVideoData(short id, byte[] input, int inputLength, short width, short height, short inputWidth, short inputHeight, byte[] output, int outputLength, boolean updateResolution);
    public static native void closeVideoDecoder(short id);

    public static native void resizeBitmap(int width, int height);
    public static native void loadResizedJpegBitmap(byte[] imageData, int imageset, int diskName);
    
    public static native int ConvertToRGB32Crop(
    		byte[] image1, short width1, short height1, 
    		int point_x, int point_y, 
    		byte[] image2, short width2, short height2, 
    		byte[] result);
    
    public static native int ConvertToRGB32Crop2(
    		byte[] image1, short width1, short height1, 
    		int point_x, int point_y, 
    		short crop_w, short crop_h, 
    		short ratio_w, short ratio_h, 
    		byte[] image2, short stride, short slice, 
    		byte[] result);
    
    // Bitmap Manipulation
    public static native int initBitmap(int width, int height);
    /**
     * Receives one row of packed ARGB ints, as returned by Bitmap.getPixels, for row y of the
     * bitmap sized by initBitmap; getBitmapRow fills the same layout back out.
     */
    public static native void setBitmapRow(int y, int[] inArray);
    public static native void getBitmapRow(int y, int[] outArray);
    public static native void deleteBitmap();
    
    /**
     * These report the native bitmap's current size, which getBitmapFromNative uses to size its
     * output, so an operation that changes the dimensions is picked up on read-back.
     */
    public static native int getBitmapWidth();
    public static native int getBitmapHeight();
    
    // adjust stills
    public static native void flipHorizontally();
    
    // Audio
    public static native int initAudioEncoder(short bitsPerSecond, boolean aecEnabled, int volume);
    public static native int encodeAudioData(byte[] input, short length, byte[] output, short[] payload);
    public static native void closeAudioEncoder();
    public static native int setAudioCodec(short codecSelected);
    public static native void setEncodeVolume(int encodeVolume);
    public static native void setAECEnabled(int aecEnabled);
    public static native int getEncodeVolume();
    public static native int getAECEnabled();
    public static native int getInputSamples();
    public static native int getMaxOuputBuffeSize();
    
    public static native void initAudioDecoder(short id, short codecSelected);
    public static native int decodeAudioData(short id, short codecSelected, byte[] input, short length, byte[] output);
    public static native void closeAudioDecoder(short id);
    
    public static native void initEchoCanceler(int sampleRate, int samples, int delay);
    public static native void echoStateReset();
    public static native int resampleAudio(byte in[], int sampleInCount, int sampleInRate, byte out[], int samplesOutCount, int sampleOutRate);

    // JNI Debugging
    public static native long GetTickCount();
    public static native void NSleep(int ms);
    public static native void USleep(int us);
    public static native void SSleep(int s);
    public static native void CrashTest();
    
    // Color Conversion Functions
    public static native int RGB32toYUV420(byte[] in, short width, short height, short stride, short out_buff_size, byte[] out);
    public static native int RGB32toNV12(byte[] in, short width, short height, short stride, short out_buff_size, byte[] out);
    
    public static native int YUV420toRGB32(byte[] in, short width, short height, short v, short stride, byte[] out);
    public static native int YUV420toRGB(byte[] in, short width, short height, short v, short stride, byte[] out);
    
    public static native int YV12toRGB32(byte[] in, short width, short height, short v, short stride, byte[] out);
    public static native int YV12toRGB(byte[] in, short width, short height, short v, short stride, byte[] out);
    
    public static native int NV12toRGB(byte[] in, short width, short height, short v, short stride, byte[] out);
    public static native int NV12toRGB32(byte[] in, short width, short height, short v, short stride, byte[] out);
    
    public static native int NV21toRGB32(byte[] in, short width, short height, short v, short stride, byte[] out);
    public static native int NV21toRGB(byte[] in, short width, short height, short v, short stride, byte[] out);
    
    public static native int YUV420toNV21(byte[] in, short width, short height, short v, short stride, byte[] out);
    public static native int YUV420toNV12(byte[] in, short width, short height, short v, short stride, byte[] out);
    public static native int YUV420toYUV420(byte[] in, short width, short height, short v, short stride, byte[] out);
    public static native int NV12TtoYUV420(byte[] in, short width, short height, byte[] out);
    
    public static native int RotateNV21Degree90(byte[] in, short width, short height, byte[] out);
    public static native int RotateNV21Degree180(byte[] in, short width, short height, byte[] out);
    public static native int RotateNV21Degree270(byte[] in, short width, short height, byte[] out, byte[] rotate);
    
    public static native int NV21toRGB32Neon(byte[] in, short width, short height, short v, short stride, byte[] out);
    public static native int YUV420toRGBNeon(byte[] in, short width, short height, short v, short stride, byte[] out);
    public static native int NV21toNV12(byte[] in, short width, short height, short v, short stride, byte[] out);
    public static native int NV21toNV21(byte[] in, short width, short height, short v, short stride, byte[] out);
    public static native int NV21toYUV420(byte[] in, short width, short height, short v, short stride, byte[] out);

    public static native void setMute(boolean state);
    
 
    public static native void echoCapture(short[] audioBuffer, short[] externalPlayout);
    public static native void echoPlayback(short[] audioBuffer);
    public static native void echoCancellation(short[] audioBuffer, short[] externalBuffer, short[] outputBuffer);
    public static native void closeEchoCanceler();

	/**
	 * These filters take no arguments and work on the shared native bitmap in place; filterBitmap
	 * maps codes 1 to 11 onto them.
	 */
	public static native void applyInstafix();
	public static native void applyAnsel();
	public static native void applyTestino();
	public static native void applyXPro();
	public static native void applyRetro();
	public static native void applyBW();
	public static native void applySepia();
	public static native void applyCyano();
	public static native void applyGeorgia();
	public static native void applySahara();
	public static native void applyHDR();

	
    /**
     * Sizes the native bitmap to bm and copies it one row at a time, so only one row's worth of
     * int memory is used on the Java side.
     */
    private static void sendBitmapToNative(Bitmap bm) {
    	// Pull data over from the Java Bitmap array
        int width = bm.getWidth();
        int height = bm.getHeight();
        Native.initBitmap(width, height);

        int[] scanLine = new int[width];
        for (int y = 0; y < height; y++) {
            // Reads just row y (height 1) with stride equal to width, so scanLine holds exactly
            // width pixels.
            bm.getPixels(scanLine, 0, width, 0, y, width, 1);
            Native.setBitmapRow(y, scanLine);
        }
    }

    /**
     * Builds a Java bitmap from the native one, reusing input when it can take the pixels in
     * place.
     */
    private static Bitmap getBitmapFromNative(Bitmap input) {
    	// Push data back into a local Bitmap
    	int width = Native.getBitmapWidth();
    	int height = Native.getBitmapHeight();
    	
    	Bitmap bm = input;
    	// input is reused only if it is non-null, the same size as the native bitmap and mutable.
    	// For example, a 640x480 immutable decoded image fails the mutability test and is
    	// replaced.
    	if (bm == null ||
    		width != bm.getWidth() || height != bm.getHeight() || !bm.isMutable()) {
    		Bitmap.Config config = Bitmap.Config.ARGB_8888;
    		if (bm != null) {
    			// The replacement keeps input's pixel config; only a null input falls back to
    			// ARGB_8888.
    			config = bm.getConfig();
    			// When a new bitmap is made, input is recycled here, so callers must use only the
    			// returned bitmap afterwards.
    			bm.recycle();
    		}
    		bm = Bitmap.createBitmap(width, height, config);
    	}
        int[] scanLine = new int[width];
        for (int y = 0; y < height; y++) {
            Native.getBitmapRow(y, scanLine);
            // Rows are written with the same one-row stride as in sendBitmapToNative, so pixel
            // order survives the round trip.
            bm.setPixels(scanLine, 0, width, 0, y, width, 1);
        }
        
        return bm;
    }

    // Java Wrapper Functions
    public static Bitmap makeBitmapMutable(Bitmap bm) {
        sendBitmapToNative(bm);
        return getBitmapFromNative(bm);
    }

    public static Bitmap flipHorizontally(Bitmap bm) {
        Native.initBitmap(bm.getWidth(), bm.getHeight());
        // sendBitmapToNative calls initBitmap itself with the same size before copying the rows.
        sendBitmapToNative(bm);
        Native.flipHorizontally();
        Bitmap result = getBitmapFromNative(bm);
        // The native bitmap is freed only after the result has been read back; freeing it earlier
        // would leave getBitmapFromNative nothing to read.
        Native.deleteBitmap();

        return result;
    }
    
    /**
     * Runs one of the native filters over input and returns the filtered bitmap, which may be
     * input itself or a new one, as in getBitmapFromNative.
     */
    public static Bitmap filterBitmap(Bitmap input, int filter) {
    	// A null input sends nothing, so the filter runs on whatever the native bitmap already
    	// holds, and the result is a new bitmap sized from it.
    	if (input != null) {
    		sendBitmapToNative(input);
    	}
    	
    	// Codes run from 1 to 11; for example, 7 runs applySepia. Any other value applies no
    	// filter, so the call only round-trips the image.
    	switch (filter) {
    		case 1:
    			Native.applyInstafix();
    			break;
    		case 2:
    			Native.applyAnsel();
    			break;
    		case 3:
    			Native.applyTestino();
    			break;
    		case 4:
    			Native.applyXPro();
    			break;
    		case 5:
    			Native.applyRetro();
    			break;
    		case 6:
    			Native.applyBW();
    			break;
    		case 7:
    			Native.applySepia();
    			break;
    		case 8:
    			Native.applyCyano();
    			break;
    		case 9:
    			Native.applyGeorgia();
    			break;
    		case 10:
    			Native.applySahara();
    			break;
    		case 11:
    			Native.applyHDR();
    			break;
    	}
    	
    	Bitmap result = getBitmapFromNative(input);
    	// Frees the shared native bitmap, so a later filterBitmap call with a null input has
    	// nothing left to work on.
    	Native.deleteBitmap();
    	
    	return result;
    }
}
