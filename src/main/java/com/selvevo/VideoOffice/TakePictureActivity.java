package com.selvevo.VideoOffice;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Base of the session activity: takes a picture with the camera app or picks one from the
 * gallery, resizes it to the document page width in the temp directory and inserts it into the
 * whiteboard as a new slide through the control.
 */
public class TakePictureActivity extends Activity {
	private static final int REQUEST_CAMERA = 1001;
	private static final int REQUEST_GALLERY = 1002;

	public void showCamera() {
		startPicker(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
	}

	public void showGallery() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		startPicker(intent, REQUEST_GALLERY);
	}

	private void startPicker(Intent intent, int nRequestCode) {
		// Audio and camera keep running while the other activity is in front.
		Global.g_bOpenOtherActivity = true;
		startActivityForResult(intent, nRequestCode);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode != RESULT_OK || data == null || Global.g_pVOMain == null || Global.g_pControl == null) return;
		if(requestCode != REQUEST_CAMERA && requestCode != REQUEST_GALLERY) return;

		File file = Global.g_pVOMain.getSelectedImageFile();
		OutputStream out = null;
		InputStream in = null;
		try {
			out = new FileOutputStream(file, false);
			if(requestCode == REQUEST_CAMERA) {
				// Without EXTRA_OUTPUT the camera app returns the picture in the "data" extra.
				((Bitmap)data.getExtras().get("data")).compress(Bitmap.CompressFormat.JPEG, 100, out);
			} else {
				in = getContentResolver().openInputStream(data.getData());
				byte[] buffer = new byte[8192];
				for(int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
				in.close();
			}
			out.close();
		} catch(Exception e) {
			e.printStackTrace();
			return;
		} finally {
			try { if(in != null) in.close(); } catch(Exception e) {}
			try { if(out != null) out.close(); } catch(Exception e) {}
		}

		if(Global.g_pVOMain.doImageResizeProcess(file, file.getName()))
			Global.g_pControl.InsertSlide(file);
	}
}
