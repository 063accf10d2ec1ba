/*
 * Prepares camera images for upload as document pages. The constructor picks a per-second
 * timestamp JPEG name and passes an existing temp directory to StorageInfo.ClearApplicationData.
 * doImageResizeProcess decodes the file subsampled, scales it to at most the page width and writes
 * it as a JPEG at quality 100. Any failed step makes it return false.
 */
package com.selvevo.VideoOffice;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.selvevo.VideoOffice.Common.StorageInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class VideoOfficeActivity {
	private String mTempDirectory = null;		// 임시 폴더
	private String mFileName = null;			// 촬영 파일명
	protected boolean mCropRequested = false;

	@SuppressLint("SimpleDateFormat") 
	public VideoOfficeActivity() {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		String timeStamp = dateFormat.format(new Date());

		// Second-resolution names: two instances created within the same second share one file
		// name.
		mFileName = String.format("%s.jpg", timeStamp);

		mTempDirectory = StorageInfo.GetTempDirectory(true);
		File filePath = new File(mTempDirectory);
		if(filePath.exists()) {
			StorageInfo.ClearApplicationData(mTempDirectory);
		}
	}
	
	public String getTempDirectory() {
		return mTempDirectory;
	}
	
	public File getSelectedImageFile() {
		return getTempImageFile();
	}
	
	private File getTempImageFile() {
		File file = null;
		File dir = new File(getTempDirectory());
		if (!dir.exists()) {
			dir.mkdirs();
		}
		file = new File(dir, mFileName);	
		return file;
	}
	
	public boolean doImageResizeProcess(File tempImageFile, String fileName) {
		Bitmap resizedBitmap = loadImageWithSampleSize(tempImageFile);
		if(resizedBitmap != null) {
			resizedBitmap = ResizeImageWithinBoundary(resizedBitmap);
			if(resizedBitmap != null) {
				// The output goes to the named file in the temp directory, not to the timestamp
				// file.
				File outFile = new File(StorageInfo.GetTempDirectory(true), fileName);
				
				return saveBitmapToFile(resizedBitmap, outFile);
			}			
		}
		
		return false;
	}
	
	private boolean saveBitmapToFile(Bitmap resizedBitmap, File outputTempFile) {
		boolean result = false;

		// A null target falls back to the timestamp file; append is false, so an existing file is
		// overwritten.
		File imageFile = (outputTempFile == null) ? getTempImageFile():outputTempFile;

		try(FileOutputStream fOut = new FileOutputStream(imageFile, false)) {
			resizedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);

			result = true;
		} catch(FileNotFoundException e1) {
			e1.printStackTrace();
		} catch(IOException e1) {
			e1.printStackTrace();
		}

		return result;
	}
	
	// Decodes the image subsampled when its longer side exceeds the page width
	private Bitmap loadImageWithSampleSize(File tempImageFile) {
		Bitmap resizedBitmap = null;
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(tempImageFile.getAbsolutePath(), options);

			int width_tmp = options.outWidth, height_tmp = options.outHeight;
			int maxSize = Math.max(width_tmp, height_tmp);
			
			int sampleSize = 1;
			if(maxSize > StartupParam.DOCSERVERPAGE_WIDTH) {
				// The ratio is truncated, so a side 2.9 times the page width gives sample size 2.
				// The decoded width can still exceed the page, and ResizeImageWithinBoundary
				// scales it down afterwards.
				sampleSize = (int)(maxSize/StartupParam.DOCSERVERPAGE_WIDTH);
			}

			options.inJustDecodeBounds = false;
			options.inSampleSize = sampleSize;
			options.inPurgeable = true;
			options.inDither = false;
			
			resizedBitmap = BitmapFactory.decodeFile(tempImageFile.getAbsolutePath(), options);
		} catch(Exception ex) {
			ex.printStackTrace();
		}
		
		return resizedBitmap;
	}
	
	/**
	 * Only width is checked, so a tall, narrow image passes unscaled whatever its height.
	 */
	public Bitmap ResizeImageWithinBoundary(Bitmap resizedBitmap) {
		int width = resizedBitmap.getWidth();
		if(width > (int)StartupParam.DOCSERVERPAGE_WIDTH) {
			resizedBitmap = ResizeBitmapWithWidth(resizedBitmap, (int)StartupParam.DOCSERVERPAGE_WIDTH);	
		}
		
		return resizedBitmap;
	}
	
	public Bitmap ResizeBitmapWithHeight(Bitmap bitmap, int height) {
		if(bitmap==null) {
			return null;
		}
		
		Bitmap resizedBitmap = null;
		int width  = bitmap.getWidth();
		int origHeight = bitmap.getHeight();
		
		try {
			// Example: 800x600 with height 300 gives factor 0.5 and a 400x300 result.
			float factor = 1.0f*(float)height/(float)origHeight;
			int newWidth = (int)(width*factor);
			int newHeight = (int)(origHeight*factor);
			
			resizedBitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);			
		} catch(Exception ex) {
			ex.printStackTrace();
			resizedBitmap = null;
		}

		return resizedBitmap;
	}
	
	public Bitmap ResizeBitmapWithWidth(Bitmap bitmap, int width) {
		if(bitmap==null) {
			return null;
		}
		
		Bitmap resizedBitmap = null;
		int origWidth  = bitmap.getWidth();
		int origHeight = bitmap.getHeight();
		
		try {
			// Example: 1000x333 to width 800 gives factor 0.8, so 800x266 after truncation. A
			// 3000x2 strip gives height 0. createScaledBitmap rejects that with an exception, and
			// this method returns null.
			float factor = 1.0f*(float)width/(float)origWidth;
			int newWidth = (int)(origWidth*factor);
			int newHeight = (int)(origHeight*factor);
			resizedBitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);			
		} catch(Exception ex) {
			ex.printStackTrace();
			resizedBitmap = null;
		}

		return resizedBitmap;
	}
}
