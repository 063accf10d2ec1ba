/*
 * Creates and returns folders under external storage for cached images, downloads and QR codes,
 * and empties the image folder. The remaining methods each return a new Universal Image Loader
 * DisplayImageOptions for one kind of picture, differing mainly in the placeholder drawable and in
 * which caches are on. initImageLoader sets up the shared ImageLoader and has to run before that
 * loader displays any image with these options.
 */
package com.ixnezo.project.config;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import com.ixnezo.util.LogOut;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.utils.L;
import com.brinodex.meirong.R;

import java.io.File;

/**
 * All members are static and no state is kept between calls; every folder path is built fresh from
 * DIR_CACHE, which is read once at class load.
 */
public class CacheManager {

	/**
	 * 存储空间目录
	 */
	public static final String DIR_CACHE = Environment.getExternalStorageDirectory() + "/";
	/**
	 * 目录
	 */
	public static final String DIR_NAME = "runfei";

	/**
	 * 图片网络缓存
	 * @param context
	 * @return
	 */
	public static String getImgDir(Context context) {
		// With DIR_NAME runfei the path is DIR_CACHE followed by runfei/.img/; the trailing slash
		// lets callers append a file name directly, and the leading dot marks the folder hidden by
		// Unix convention.
		String dir = DIR_CACHE + DIR_NAME + "/.img/";
		File pathFile = new File(dir);
		// mkdirs also creates missing parents; its result isn't checked, so the path is returned
		// whether or not the folder now exists.
		if (!pathFile.exists()) {
			pathFile.mkdirs();
		}
		return dir;
	}
	
	/**
	 * 获取应用下载路径
	 * @param context
	 * @return
	 */
	public static String getDownLoadDir(Context context) {
		// Same steps as getImgDir, ending in runfei/download/ under the storage root.
		String dir = DIR_CACHE + DIR_NAME + "/download/";
		File pathFile = new File(dir);
		if (!pathFile.exists()) {
			pathFile.mkdirs();
		}
		return dir;
	}

	/**
	 * 清空图片网络缓存
	 * @param context
	 */
	public static void chearImgCache(Context context) {
		try {
			// Calling getImgDir first creates the folder if absent, so the listing below works on
			// an existing directory.
			String imgPath = getImgDir(context);
			File path = new File(imgPath);
			if (path != null && path.isDirectory()) {
				// If listFiles returns null, for example when the folder can't be read, reading
				// files.length throws and the catch below handles it.
				File[] files = path.listFiles();
				for (int i = 0; i < files.length; i++) {
					// Only direct children are removed; delete returns false for a non-empty
					// subfolder and that result is ignored, so such folders stay.
					files[i].delete();
				}
			}
		} catch (Exception e) {
			// The error is only logged, so callers get no signal of whether clearing succeeded.
			LogOut.e("chearImgCache", e.toString());
		}
	}
	
	/**
	 * 获取App二维码存储路径
	 * @param context
	 * @return
	 */
	public static String getQrcodeDir(Context context){
		// Unlike the other folders, the name comes from the app_name string resource rather than
		// DIR_NAME, so this is the only path method that reads context, and the folder sits
		// directly under the storage root.
		String dir=DIR_CACHE+context.getResources().getString(R.string.app_name)+"/";
		File f=new File(dir);
		if(!f.exists()){
			f.mkdirs();
		}
		return dir;
	}
	
	/**
	 * Each options method builds a new DisplayImageOptions per call, so callers may keep the
	 * result and reuse it.
	 */
	public static DisplayImageOptions getDefaultDisplay() {
		// RGB_565 stores 2 bytes per pixel against 4 for ARGB_8888 and drops transparency: a 1000
		// by 500 image takes 1,000,000 bytes instead of 2,000,000. EXACTLY scales the decoded
		// image down so its width, height or both match the target view; the consulation drawable
		// shows while loading, on failure and for an empty URI.
		DisplayImageOptions object = new DisplayImageOptions.Builder()
		.cacheOnDisk(true).cacheInMemory(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.showImageOnFail(R.drawable.bg_default_consulation)
		.showImageForEmptyUri(R.drawable.bg_default_consulation)
		.showImageOnLoading(R.drawable.bg_default_consulation)
		.imageScaleType(ImageScaleType.EXACTLY)
		.build();
		return object;
	}
	
	public static DisplayImageOptions getDownloadDisplay() {
		// No placeholders are set and memory caching is off, so the decoded bitmap is not kept in
		// memory; only the disk cache holds the file.
		DisplayImageOptions object = new DisplayImageOptions.Builder()
		.cacheOnDisk(true).cacheInMemory(false).bitmapConfig(Bitmap.Config.RGB_565)
		.imageScaleType(ImageScaleType.EXACTLY)
		.build();
		return object;
	}
	
	public static DisplayImageOptions getBannerDisplay() {
		// Uses the bg_default_banner drawable for all three states: loading, failure and empty
		// URI.
		DisplayImageOptions object = new DisplayImageOptions.Builder()
		.cacheOnDisk(true).cacheInMemory(true)
		.showImageOnLoading(R.drawable.bg_default_banner)
		.showImageOnFail(R.drawable.bg_default_banner)
		.showImageForEmptyUri(R.drawable.bg_default_banner)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.imageScaleType(ImageScaleType.EXACTLY)
		.build();
		return object;
	}
	
	public static DisplayImageOptions getNewsBigDisplay() {
		// Same settings as getBannerDisplay.
		DisplayImageOptions object = new DisplayImageOptions.Builder()
		.cacheOnDisk(true).cacheInMemory(true)
		.showImageOnLoading(R.drawable.bg_default_banner)
		.showImageOnFail(R.drawable.bg_default_banner)
		.showImageForEmptyUri(R.drawable.bg_default_banner)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.imageScaleType(ImageScaleType.EXACTLY)
		.build();
		return object;
	}
	
	public static DisplayImageOptions getNewsSmallDisplay() {
		// Same settings as getDefaultDisplay and getConsulationBg, in the same order.
		DisplayImageOptions object = new DisplayImageOptions.Builder()
		.cacheOnDisk(true).cacheInMemory(true)
		.showImageOnLoading(R.drawable.bg_default_consulation)
		.showImageOnFail(R.drawable.bg_default_consulation)
		.showImageForEmptyUri(R.drawable.bg_default_consulation)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.imageScaleType(ImageScaleType.EXACTLY)
		.build();
		return object;
	}
	
	public static DisplayImageOptions getBannerHorDisplay() {
		// Same as getBannerDisplay apart from the bg_default_hor_image placeholder.
		DisplayImageOptions object = new DisplayImageOptions.Builder()
		.cacheOnDisk(true).cacheInMemory(true)
		.showImageOnLoading(R.drawable.bg_default_hor_image)
		.showImageOnFail(R.drawable.bg_default_hor_image)
		.showImageForEmptyUri(R.drawable.bg_default_hor_image)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.imageScaleType(ImageScaleType.EXACTLY)
		.build();
		return object;
	}
	
	public static DisplayImageOptions getServiceDisplay() {
		// getServiceDisplay and getHospitalInfoDefaultBg build identical options with the
		// bg_default_service placeholder.
		DisplayImageOptions object = new DisplayImageOptions.Builder()
		.cacheOnDisk(true).cacheInMemory(true)
		.showImageOnLoading(R.drawable.bg_default_service)
		.showImageOnFail(R.drawable.bg_default_service)
		.showImageForEmptyUri(R.drawable.bg_default_service)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.imageScaleType(ImageScaleType.EXACTLY)
		.build();
		return object;
	}
	
	public static DisplayImageOptions getHospitalInfoDefaultBg() {
		// Same settings as getServiceDisplay.
		DisplayImageOptions object = new DisplayImageOptions.Builder()
		.cacheOnDisk(true).cacheInMemory(true)
		.showImageOnLoading(R.drawable.bg_default_service)
		.showImageOnFail(R.drawable.bg_default_service)
		.showImageForEmptyUri(R.drawable.bg_default_service)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.imageScaleType(ImageScaleType.EXACTLY)
		.build();
		return object;
	}
	
	public static DisplayImageOptions getHospitalDefaultBg() {
		// The builder calls come in a different order, but the settings follow the same pattern:
		// both caches on, RGB_565, EXACTLY, and one placeholder for all three states.
		DisplayImageOptions object = new DisplayImageOptions.Builder()
		.cacheOnDisk(true).showImageOnLoading(R.drawable.bg_default_hospital)
		.showImageOnFail(R.drawable.bg_default_hospital)
		.showImageForEmptyUri(R.drawable.bg_default_hospital)
		.cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565)
		.imageScaleType(ImageScaleType.EXACTLY)
		.build();
		return object;
	}
	
	public static DisplayImageOptions getHospitalImageDefaultBg() {
		// Same pattern with the bg_default_hospital_image placeholder.
		DisplayImageOptions object = new DisplayImageOptions.Builder()
		.cacheOnDisk(true).showImageOnLoading(R.drawable.bg_default_hospital_image)
		.showImageOnFail(R.drawable.bg_default_hospital_image)
		.showImageForEmptyUri(R.drawable.bg_default_hospital_image)
		.cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565)
		.imageScaleType(ImageScaleType.EXACTLY)
		.build();
		return object;
	}
	
	public static DisplayImageOptions getUserMyInfoPhoto(){
		// Same as getUserHeaderDisplay except considerExifParams is not set, so photos are shown
		// without applying their EXIF orientation.
		DisplayImageOptions options=new DisplayImageOptions.Builder().cacheOnDisk(true).showImageOnLoading(R.drawable.pub_img_empty_user)
				                              .showImageOnFail(R.drawable.pub_img_empty_user)
				                              .showImageForEmptyUri(R.drawable.pub_img_empty_user).cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY)
				.build();
		return options;
	}
	
	public static DisplayImageOptions getTeamDefaultBg() {
		// Same settings as getHospitalDefaultBg.
		DisplayImageOptions object = new DisplayImageOptions.Builder()
		.cacheOnDisk(true).showImageOnLoading(R.drawable.bg_default_hospital)
		.showImageForEmptyUri(R.drawable.bg_default_hospital).showImageOnFail(R.drawable.bg_default_hospital)
		.cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565)
		.imageScaleType(ImageScaleType.EXACTLY)
		.build();
		return object;
	}
	
	public static DisplayImageOptions getProjectDefaultBg() {
		// Uses bg_default_project; getProjectInfoDefaultBg and getProductDefaultBg share
		// bg_default_project_info instead.
		DisplayImageOptions object = new DisplayImageOptions.Builder()
		.cacheOnDisk(true)
		.showImageForEmptyUri(R.drawable.bg_default_project).showImageOnLoading(R.drawable.bg_default_project)
		.showImageOnFail(R.drawable.bg_default_project)
		.cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565)
		.imageScaleType(ImageScaleType.EXACTLY)
		.build();
		return object;
	}
	
	public static DisplayImageOptions getProjectInfoDefaultBg() {
		DisplayImageOptions object = new DisplayImageOptions.Builder()
		.cacheOnDisk(true).showImageForEmptyUri(R.drawable.bg_default_project_info)
		.showImageOnLoading(R.drawable.bg_default_project_info).showImageOnFail(R.drawable.bg_default_project_info)
		.cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565)
		.imageScaleType(ImageScaleType.EXACTLY)
		.build();
		return object;
	}
	
	public static DisplayImageOptions getProductDefaultBg() {
		// Same settings as getProjectInfoDefaultBg.
		DisplayImageOptions object = new DisplayImageOptions.Builder()
		.cacheOnDisk(true).showImageForEmptyUri(R.drawable.bg_default_project_info)
		.showImageOnLoading(R.drawable.bg_default_project_info).showImageOnFail(R.drawable.bg_default_project_info)
		.cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565)
		.imageScaleType(ImageScaleType.EXACTLY)
		.build();
		return object;
	}
	
	public static DisplayImageOptions getCaseDefaultBg() {
		// Same pattern with the bg_default_case placeholder.
		DisplayImageOptions object = new DisplayImageOptions.Builder()
		.cacheOnDisk(true).showImageOnLoading(R.drawable.bg_default_case)
		.showImageForEmptyUri(R.drawable.bg_default_case).showImageOnFail(R.drawable.bg_default_case)
		.cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565)
		.imageScaleType(ImageScaleType.EXACTLY)
		.build();
		return object;
	}
	
	public static DisplayImageOptions getConsulationBg() {
		// Same settings as getDefaultDisplay.
		DisplayImageOptions object = new DisplayImageOptions.Builder()
		.cacheOnDisk(true).showImageOnLoading(R.drawable.bg_default_consulation)
		.showImageForEmptyUri(R.drawable.bg_default_consulation).showImageOnFail(R.drawable.bg_default_consulation)
		.cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565)
		.imageScaleType(ImageScaleType.EXACTLY)
		.build();
		return object;
	}
	
	public static DisplayImageOptions getQrcodeDisplay() {
		// Both caches on, but no placeholder drawable is set for any state.
		DisplayImageOptions object = new DisplayImageOptions.Builder()
		.cacheOnDisk(true).cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565)
		.imageScaleType(ImageScaleType.EXACTLY)
		.build();
		return object;
	}
	
	public static DisplayImageOptions getLocalDisplayerOptions() {
		// Nothing is cached, so every display decodes the source again;
		// FadeInBitmapDisplayer(1000) fades each image in over 1000 milliseconds.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheOnDisk(false)
				.cacheInMemory(false)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY)
				.displayer(new FadeInBitmapDisplayer(1000)).build();
		return options;
	}
	
	public static DisplayImageOptions getLocalDisplayerOptions4Upload() {
		// Memory cache on and disk cache off; EXACTLY_STRETCHED scales the image down or up to
		// match the target size, unlike EXACTLY, which only scales down.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheOnDisk(false)
				.cacheInMemory(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.build();
		return options;
	}
	
	public static DisplayImageOptions getUserHeaderDisplay() {
		// considerExifParams(true) rotates or flips the decoded image by its EXIF orientation, so
		// camera photos appear upright; pub_img_empty_user covers loading, failure and empty URI.
		DisplayImageOptions options = new DisplayImageOptions.Builder().cacheOnDisk(true)
				.showImageOnFail(R.drawable.pub_img_empty_user)
				.showImageOnLoading(R.drawable.pub_img_empty_user)
				.showImageForEmptyUri(R.drawable.pub_img_empty_user)
				.cacheInMemory(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY)
				.considerExifParams(true)
				.build();
		return options;
	}
	
	public static DisplayImageOptions getFilterIconDisplay() {
		// Same settings as getUserHeaderDisplay with icon_app as the placeholder.
		DisplayImageOptions options = new DisplayImageOptions.Builder().cacheOnDisk(true)
				.showImageOnFail(R.drawable.icon_app)
				.showImageOnLoading(R.drawable.icon_app)
				.showImageForEmptyUri(R.drawable.icon_app)
				.cacheInMemory(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY)
				.considerExifParams(true)
				.build();
		return options;
	}
	
	public static void initImageLoader(Context context) {
		// createDefault builds the library's default configuration from the context.
		ImageLoaderConfiguration config = ImageLoaderConfiguration
				.createDefault(context);
		// Configures the shared ImageLoader singleton; while it stays initialized, later init
		// calls leave the first configuration in place.
		ImageLoader.getInstance().init(config);
		// Turns off the library's log output from here on.
		L.writeLogs(false);
	}
}
