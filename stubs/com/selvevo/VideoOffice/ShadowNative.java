// Stand-in for the native codec library "videooffice" behind Native (loaded by
// System.loadLibrary in VideoOfficeControl's static block). It is a Robolectric shadow, registered
// for every Robolectric run (the tests and the start) by the shadows= line of
// src/test/resources/robolectric.properties.
//
// Shadowing makes Robolectric instrument Native and VideoOfficeControl. In an instrumented class
// Robolectric turns System.loadLibrary into a no-op, so the static block runs (its other statics
// keep their values) and no project line changes; natives not implemented here return 0.
//
// Audio: a 20 ms frame of 16-bit PCM becomes its high bytes, every n-th sample so that the frame
// takes 1..254 bytes; decoding stretches them back to 20 ms at Global.g_nDecSAMPLERATE.
// Video: an RGBA frame of the encoder size becomes RGB565 at a quarter of its width and height;
// the first frame and the one after makeKeyFrame are key frames (negative length). Decoding
// scales it up to the size the header gives.
// Camera: a frame is turned and converted the way CameraCapture asks (see the calls below).
package com.selvevo.VideoOffice;

import android.graphics.ImageFormat;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = Native.class, isInAndroidSdk = false)
public class ShadowNative {
	private static final int SCALE = 4;
	private static int s_nEncWidth = 0;
	private static int s_nEncHeight = 0;
	private static boolean s_bKeyFrame = true;

	/** Only instruments VideoOfficeControl, which makes its System.loadLibrary call a no-op. */
	@Implements(value = VideoOfficeControl.class, isInAndroidSdk = false)
	public static class ShadowVideoOfficeControl {
	}

	@Implementation
	protected static int encodeAudioData(byte[] input, short length, byte[] output, short[] payload) {
		int nSamples = length / 2;
		int nStep = (nSamples + 253) / 254;
		int nOut = 0, nPeak = 0;
		for(int i = 0; i < nSamples; i++) {
			int s = (short)((input[2 * i] & 0xFF) | (input[2 * i + 1] << 8));
			nPeak = Math.max(nPeak, Math.abs(s));
			if(i % nStep == 0) output[nOut++] = (byte)(s >> 8);
		}
		payload[0] = (short)(nPeak * 100 / 32768);
		return nOut;
	}

	@Implementation
	protected static int decodeAudioData(short id, short codec, byte[] input, short length, byte[] output) {
		int nSamples = Math.min(Global.g_nDecSAMPLERATE / 50, output.length / 2);
		if(length <= 0) return 0;
		for(int i = 0; i < nSamples; i++) {
			int s = input[i * length / nSamples] << 8;
			output[2 * i] = (byte)s;
			output[2 * i + 1] = (byte)(s >> 8);
		}
		return nSamples * 2;
	}

	@Implementation
	protected static int initVideoEncoder(boolean mosaic, short maxWidth, short maxHeight, short minWidth, short minHeight, short rotatedMaxWidth, short rotatedMaxHeight, int maxBitsPerSecond, int maxBitsPerSecond1) {
		s_nEncWidth = maxWidth;
		s_nEncHeight = maxHeight;
		s_bKeyFrame = true;
		return 0;
	}

	@Implementation
	protected static void makeKeyFrame() {
		s_bKeyFrame = true;
	}

	@Implementation
	protected static int encodeVideoData(byte[] input, int flags, byte[] output) {
		int w = s_nEncWidth / SCALE, h = s_nEncHeight / SCALE;
		if(w <= 0 || h <= 0) return -1;
		if(input == null || input.length < s_nEncWidth * s_nEncHeight * 4) return -2;
		int o = 0;
		for(int y = 0; y < h; y++) {
			for(int x = 0; x < w; x++) {
				int p = ((y * SCALE) * s_nEncWidth + x * SCALE) * 4;
				int rgb = ((input[p] & 0xF8) << 8) | ((input[p + 1] & 0xFC) << 3) | ((input[p + 2] & 0xFF) >> 3);
				output[o++] = (byte)rgb;
				output[o++] = (byte)(rgb >> 8);
			}
		}
		if(s_bKeyFrame) {
			s_bKeyFrame = false;
			return -o;
		}
		return o;
	}

	@Implementation
	protected static int encodeVideoData2(byte[] input, int flags, byte[] output, int check) {
		return encodeVideoData(input, flags, output);
	}

	@Implementation
	protected static int decodeVideoData(short id, byte[] input, int inputLength, short width, short height, short inputWidth, short inputHeight, byte[] output, int outputLength, boolean updateResolution) {
		int sw = width / SCALE, sh = height / SCALE;
		if(sw <= 0 || sh <= 0 || inputLength < sw * sh * 2 || outputLength < width * height * 2) return 0;
		for(int y = 0; y < height; y++) {
			for(int x = 0; x < width; x++) {
				int p = (Math.min(y / SCALE, sh - 1) * sw + Math.min(x / SCALE, sw - 1)) * 2;
				int o = (y * width + x) * 2;
				output[o] = input[p];
				output[o + 1] = input[p + 1];
			}
		}
		return width * height * 2;
	}

	/**
	 * CameraCapture's call: the frame (width x height; NV21, NV12 (21), I420 (19) or YV12) scaled to
	 * cropW x cropH, of which the outWidth x outHeight window at cropX, cropY becomes RGBA in out, the
	 * input encodeVideoData reads.
	 */
	@Implementation
	protected static int ConvertToRGB32Crop2(byte[] frame, short width, short height, int size, int format, short cropX, short cropY, short cropW, short cropH, byte[] tmp, short outWidth, short outHeight, byte[] out) {
		if(cropW <= 0 || cropH <= 0 || out.length < outWidth * outHeight * 4) return 0;
		int yStride = width, cStride = width, cStep = 2;
		int vOff = width * height, uOff = vOff + 1;
		if(format == 21) {
			uOff = vOff;
			vOff = uOff + 1;
		} else if(format == 19) {
			cStride = width / 2;
			cStep = 1;
			uOff = width * height;
			vOff = uOff + cStride * height / 2;
		} else if(format == ImageFormat.YV12) {
			yStride = (width + 15) & ~15;
			cStride = (yStride / 2 + 15) & ~15;
			cStep = 1;
			vOff = yStride * height;
			uOff = vOff + cStride * height / 2;
		}
		for(int y = 0; y < outHeight; y++) {
			int sy = Math.min((y + cropY) * height / cropH, height - 1);
			for(int x = 0; x < outWidth; x++) {
				int sx = Math.min((x + cropX) * width / cropW, width - 1);
				int c = (sy / 2) * cStride + (sx / 2) * cStep;
				int l = 298 * ((frame[sy * yStride + sx] & 0xFF) - 16) + 128;
				int u = (frame[uOff + c] & 0xFF) - 128, v = (frame[vOff + c] & 0xFF) - 128;
				int o = (y * outWidth + x) * 4;
				out[o] = clip((l + 409 * v) >> 8);
				out[o + 1] = clip((l - 100 * u - 208 * v) >> 8);
				out[o + 2] = clip((l + 516 * u) >> 8);
				out[o + 3] = (byte)0xFF;
			}
		}
		return outWidth * outHeight * 4;
	}

	private static byte clip(int c) {
		return (byte)Math.max(0, Math.min(255, c));
	}

	/** Turns an NV21 frame a quarter clockwise into out, which holds it height x width. */
	@Implementation
	protected static int RotateNV21Degree90(byte[] in, short width, short height, byte[] out) {
		return rotateNV21(in, width, height, out, 90);
	}

	@Implementation
	protected static int RotateNV21Degree180(byte[] in, short width, short height, byte[] out) {
		return rotateNV21(in, width, height, out, 180);
	}

	/** CameraCapture passes its spare buffer as out and takes the turned frame from rotate. */
	@Implementation
	protected static int RotateNV21Degree270(byte[] in, short width, short height, byte[] out, byte[] rotate) {
		return rotateNV21(in, width, height, rotate, 270);
	}

	/** Turns the luma plane, and the VU pairs (one for each 2x2 block) after it, clockwise by degrees. */
	private static int rotateNV21(byte[] in, int width, int height, byte[] out, int degrees) {
		int ySize = width * height, cw = width / 2, ch = height / 2;
		for(int y = 0; y < height; y++) {
			for(int x = 0; x < width; x++) {
				out[turn(x, y, width, height, degrees)] = in[y * width + x];
			}
		}
		for(int y = 0; y < ch; y++) {
			for(int x = 0; x < cw; x++) {
				int i = ySize + (y * cw + x) * 2, o = ySize + turn(x, y, cw, ch, degrees) * 2;
				out[o] = in[i];
				out[o + 1] = in[i + 1];
			}
		}
		return ySize * 3 / 2;
	}

	/** Where the point x, y of a w x h plane lands in the plane turned clockwise by degrees. */
	private static int turn(int x, int y, int w, int h, int degrees) {
		if(degrees == 90) return x * h + (h - 1 - y);
		if(degrees == 180) return (h - 1 - y) * w + (w - 1 - x);
		return (w - 1 - x) * h + y;
	}
}
