/*
 * Shows a hospital's environment and qualification photos together with a web-page description.
 * The Hospital comes serialized in the "hospital" extra put there by startActivity. initData
 * converts each environment and qualification entry into a PublicImage. It shows the first image
 * of each list as a thumbnail, loads the description page for the hospital's id, and opens the
 * full-screen viewer with the matching list when a thumbnail is tapped. When the extra is absent,
 * nothing is loaded and no click listeners are set.
 */
package com.ixnezo.project.ui.hospital;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.ixnezo.project.base.BaseActivity;
import com.ixnezo.project.bean.Environment;
import com.ixnezo.project.bean.Hospital;
import com.ixnezo.project.bean.PublicImage;
import com.ixnezo.project.bean.Qualifications;
import com.ixnezo.project.config.CacheManager;
import com.ixnezo.project.ui.PhotoViewWithTextActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.brinodex.meirong.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 
* 描述：医院相册页
 */
@SuppressLint("InflateParams")
public class HospitalPhotoActivity extends BaseActivity {

	private ImageView ivPhoto,ivAptitude;
	private WebView webDesc;
	private Hospital mHospital;
	private List<Environment> envirList;
	private List<PublicImage> listPhoto;
	private List<PublicImage>listAptitude;
	private List<Qualifications> qualifications;
	/**
	 * Start index passed to the photo viewer for both thumbnails.
	 */
	private int positionPhoto =0;
	
	@Override
	protected View setContentLayoutView() {
		return getLayoutInflater().inflate(R.layout.hospital_activity_photo,
				null);
	}
	
	@Override
	protected void setActionBarDetail() {
	}
	/**
	 * 描述：跳转
	 */
	public static void startActivity(Activity activity,Hospital hospital){
		Intent intent = new Intent(activity,HospitalPhotoActivity.class);
		intent.putExtra("hospital", hospital);
		activity.startActivity(intent);
	}

	@Override
	protected void initViews() {
		ivAptitude = (ImageView) findViewById(R.id.aptitude_photo_iv);
		ivPhoto = (ImageView) findViewById(R.id.hospital_photo_iv);
		webDesc = (WebView) findViewById(R.id.hospital_desc_info_tv);
		// Sets the encoding used for pages that do not declare their own charset.
		webDesc.getSettings().setDefaultTextEncodingName("UTF-8");
	}

	@Override
	protected void initData() {
		mHospital = (Hospital) getIntent().getSerializableExtra("hospital");
		if (mHospital != null) {
			listPhoto = new ArrayList<>();
			listAptitude =new ArrayList<>();
			envirList = mHospital.environment;
			// The null check is in the loop condition, so a null environment list leaves listPhoto
			// empty.
			for (int i = 0; envirList != null && i < envirList.size(); i++) {
				//转换
				PublicImage img = new PublicImage();
				img.desc = envirList.get(i).desc;
				// The image URL goes into cover and the caption into desc, which is the shape
				// PhotoViewWithTextActivity receives.
				img.cover = envirList.get(i).img;
				listPhoto.add(img);
			}
			// A thumbnail is loaded only when there is at least one image. The default background
			// image is supplied to the loader for use while loading or on failure.
			if (envirList!=null&&envirList.size()>0) {
				ImageLoader.getInstance().displayImage(
						envirList.get(0).img,ivPhoto,
						CacheManager.getHospitalImageDefaultBg());
			}
			qualifications = mHospital.qualifications;
			for (int i = 0; qualifications != null && i < qualifications.size(); i++) {
				PublicImage image = new PublicImage();
				image.desc = qualifications.get(i).desc;
				image.cover = qualifications.get(i).img;
				listAptitude.add(image);
			}
			if (qualifications!=null&&qualifications.size()>0) {
				ImageLoader.getInstance().displayImage(
						qualifications.get(0).img,ivAptitude,
						CacheManager.getHospitalImageDefaultBg());
			}
			// The description page is chosen by appending the hospital id to the query string.
			webDesc.loadUrl("http://www.hospital-app.example/api.php/Hospital/showHospitalNewInfoH5?id=" + mHospital.id);
			ivPhoto.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Each thumbnail opens the viewer with its own list: environment photos here,
					// qualification images below.
					PhotoViewWithTextActivity.startActivity(context, positionPhoto, listPhoto);
				}
			});
			ivAptitude.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					PhotoViewWithTextActivity.startActivity(context, positionPhoto, listAptitude);
				}
			});
		}
	}
}
