/*
 * Static helpers with no shared state; the string, asset and drawable lookups go through
 * Global.getMainActivity and so need the main activity set, while the rest use only their
 * arguments, the file system or the clock.
 */
package com.selvevo.VideoOffice.Common;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Base64;
import android.util.TypedValue;

import com.selvevo.VideoOffice.Global;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Static helpers shared by the whole client: lenient number parsing, the base64/escape layer of
 * the wire, resource and asset lookup, and the little-endian byte order of the media headers.
 */
public class Utility {

    // Parsing: null or garbage gives 0 -------------------------------------------------------
    public static int parseInt(String str) {
        // trim() on null throws inside the try, so null, blanks, "1.5", "abc" and out-of-range
        // values all give 0.
        try { return Integer.parseInt(str.trim()); } catch(Exception e) { return 0; }
    }

    public static long parseLong(String str) {
        try { return Long.parseLong(str.trim()); } catch(Exception e) { return 0; }
    }

    // An unsigned 32-bit decimal ("4294967295") kept in the bits of an int.
    public static int parseUnsignedInt(String str) {
        // Example: "4294967295" parses as a long, the mask keeps the low 32 bits and the cast
        // gives -1; any higher bits are lost.
        return (int)(parseLong(str) & 0xFFFFFFFFL);
    }

    public static boolean charToBoolean(char c) {
        // Only 'T' or 't' count as true; '1' or 'Y' give false.
        return c == 'T' || c == 't';
    }

    // Strings: base64 of UTF-8 text, and the %XX / %uXXXX escape layer of the web parameters ----
    public static String base64Encoding(String str) {
        // Null gives an empty string; NO_WRAP keeps line breaks out of the output.
        if(str == null) return "";
        return Base64.encodeToString(str.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static String base64Decoding(String str) {
        // Any decoding failure gives an empty string instead of an exception.
        try { return new String(Base64.decode(str, Base64.DEFAULT), StandardCharsets.UTF_8); } catch(Exception e) { return ""; }
    }

    public static String unescape(byte[] data) {
        // ISO-8859-1 maps each byte to one char below 256, so out.write(c) copies plain bytes
        // exactly and the whole result is decoded as UTF-8 at the end.
        String src = new String(data, StandardCharsets.ISO_8859_1);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for(int i = 0; i < src.length(); i++) {
            char c = src.charAt(i);
            try {
                if(c == '%' && i + 5 < src.length() && src.charAt(i + 1) == 'u') {
                    // Example: "%u0041" gives 'A', written as its UTF-8 bytes; i += 5 plus the
                    // loop's i++ lands just past the four hex digits.
                    byte[] b = String.valueOf((char)Integer.parseInt(src.substring(i + 2, i + 6), 16)).getBytes(StandardCharsets.UTF_8);
                    out.write(b, 0, b.length);
                    i += 5;
                    continue;
                }
                if(c == '%' && i + 2 < src.length()) {
                    // Example: "%41" writes byte 0x41. Bad hex throws, is caught, and the '%' is
                    // copied as is; a '%' too near the end is also copied literally.
                    out.write(Integer.parseInt(src.substring(i + 1, i + 3), 16));
                    i += 2;
                    continue;
                }
            } catch(NumberFormatException e) { }
            out.write(c);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    // Resources and assets of the main activity -----------------------------------------------
    public static String getString(String resName) {
        Context context = Global.getMainActivity();
        int id = context.getResources().getIdentifier(resName, "string", context.getPackageName());
        // An unknown name (id 0) returns the name itself.
        return id != 0 ? context.getString(id) : resName;
    }

    public static Bitmap getBitmapFromAsset(String strName) {
        return getBitmapFromAsset(strName, null);
    }

    public static Bitmap getBitmapFromAsset(String strName, BitmapFactory.Options options) {
        try(InputStream in = Global.getMainActivity().getAssets().open(strName)) {
            // A missing asset throws and gives null; the stream is closed either way.
            return BitmapFactory.decodeStream(in, null, options);
        } catch(Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Drawable getDrawableFromAsset(String strName) {
        Bitmap bitmap = getBitmapFromAsset(strName);
        return bitmap == null ? null : new BitmapDrawable(Global.getMainActivity().getResources(), bitmap);
    }

    // Screen ----------------------------------------------------------------------------------
    public static int dipToPixels(int dip) {
        return dipToPixels((float)dip);
    }

    public static int dipToPixels(float dip) {
        // Uses the system display metrics and truncates: at density 1.5, 3 dip is 4.5 and gives 4.
        return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, Resources.getSystem().getDisplayMetrics());
    }

    public static int getScreenDensity(Context context) {
        return context.getResources().getDisplayMetrics().densityDpi;
    }

    // Byte order: the wire is little-endian whatever the names say ---------------------------
    public static int getBigEndian(byte[] buf) {
        return getBigEndian(buf, 0);
    }

    public static int getBigEndian(byte[] buf, int off) {
        // buf[off] is the lowest byte: 01 00 00 00 gives 1; four bytes from off must exist.
        return (buf[off] & 0xFF) | ((buf[off + 1] & 0xFF) << 8) | ((buf[off + 2] & 0xFF) << 16) | ((buf[off + 3] & 0xFF) << 24);
    }

    public static long getBigEndianDWORD(byte[] buf) {
        return getBigEndianDWORD(buf, 0);
    }

    public static long getBigEndianDWORD(byte[] buf, int off) {
        // The mask reads the bytes unsigned: FF FF FF FF gives 4294967295 rather than -1.
        return getBigEndian(buf, off) & 0xFFFFFFFFL;
    }

    public static void getLittleEndian(int value, byte[] buf) {
        getLittleEndian(value, buf, 0);
    }

    public static void getLittleEndian(int value, byte[] buf, int off) {
        // Lowest byte first, the inverse of getBigEndian: 0x12345678 is written as 78 56 34 12.
        for(int i = 0; i < 4; i++) buf[off + i] = (byte)(value >>> (8 * i));
    }

    // Files and images ------------------------------------------------------------------------
    public static boolean saveToFile(String strPath, byte[] data, int nLength) {
        try {
            File file = new File(strPath);
            // Missing parent directories are created; if that fails, opening the file throws and
            // false is returned.
            if(file.getParentFile() != null) file.getParentFile().mkdirs();
            // false truncates an existing file instead of appending.
            try(FileOutputStream out = new FileOutputStream(file, false)) {
                out.write(data, 0, nLength);
            }
            return true;
        } catch(Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean isFileExist(String strPath) {
        return strPath != null && new File(strPath).exists();
    }

    public static boolean deleteFile(String strPath) {
        return strPath != null && new File(strPath).delete();
    }

    public static Bitmap imgRotate(Bitmap bitmap, int nDegrees) {
        // Null or any multiple of 360, including -360, returns the same bitmap; other angles make
        // a new one, with width and height swapped at 90.
        if(bitmap == null || nDegrees % 360 == 0) return bitmap;
        Matrix matrix = new Matrix();
        matrix.postRotate(nDegrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    // Misc ------------------------------------------------------------------------------------
    // A whiteboard page id not used before: seconds since the epoch above the 12-bit sequence.
    public static int newPageID(int nSeq) {
        // Seconds keep 19 bits, shifted into bits 12 to 30, so the id is never negative; the
        // seconds wrap about every 6 days and nSeq 4096 wraps to 0.
        return (int)(((System.currentTimeMillis() / 1000) & 0x7FFFF) << 12) | (nSeq & 0xFFF);
    }

    public static void Sleep(int nMillis) {
        // An interrupt ends the sleep early and is swallowed.
        try { Thread.sleep(nMillis); } catch(InterruptedException e) { }
    }

    public static void Sleep(Thread thread, int nMillis) {
        // The thread argument is ignored; the calling thread sleeps.
        Sleep(nMillis);
    }
}
