/*
 * Shows the user's profile (avatar, nickname, phone, gender, age range, address) and lets each
 * field be edited through its own picker screen. initData fetches the profile with dao.getUserInfo
 * and fills the views. It also keeps age, city and area in fields so the pickers can start from
 * them. Each picker is opened with a request code (1 nickname, 2 address, 3 gender, 4 photo, 5
 * age, 6 phone binding), and onActivityResult routes the reply by that code. It updates the view,
 * then sends only the changed value to dao.setUserInfo, or the image to dao.saveIcon.
 */
package com.ixnezo.project.ui.mine;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnezo.net.NetResponse;
import com.ixnezo.net.RequestCallBack;
import com.ixnezo.photoview.RoundedImageView;
import com.ixnezo.project.base.BaseActivity;
import com.ixnezo.project.bean.Result_User_Header;
import com.ixnezo.project.bean.User;
import com.ixnezo.project.config.CacheManager;
import com.ixnezo.project.ui.BindPhoneActivity;
import com.ixnezo.project.ui.RegistNameActivity;
import com.ixnezo.project.ui.SetAddressPopActivity;
import com.ixnezo.project.ui.SetAgePopActivity;
import com.ixnezo.project.ui.SetGenderPopActivity;
import com.ixnezo.project.ui.TakePhotoActivity;
import com.ixnezo.util.LogOut;
import com.ixnezo.util.StringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.brinodex.meirong.R;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("InflateParams")
public class MyInfoActivity extends BaseActivity {

	/** The mTvNikeName. */
	private TextView mTvNikeName;
	private TextView mTvPhone;

	private ImageView mImgUserHeader;

	private String city; // 选择的城市
	private String area; // 选择的区域
	/**
	 * Holds the local path of the picked image until an upload succeeds, then the address parsed
	 * from the server reply.
	 */
	private String icon; // 头像路径
	private String sex;  // 性别
	private String age;	// 年龄段
	private TextView tvAddress; // 家庭住址
	private TextView tvGender;// 性别
	private TextView tvAge;// 年龄段

	/**
	 * The calling fragment gets RESULT_OK back only when a profile update in btnSubmit succeeds,
	 * because that is what closes this screen.
	 */
	public static void startActivityForResult(Fragment fragment, int requestCode) {
		Intent intent = new Intent(fragment.getActivity(), MyInfoActivity.class);
		fragment.startActivityForResult(intent, requestCode);
	}

	@Override
	protected View setContentLayoutView() {
		return getLayoutInflater().inflate(R.layout.mine_activity_info, null);
	}

	@Override
	protected void initViews() {

		mImgUserHeader = (RoundedImageView) findViewById(R.id.icon_user);

		mTvNikeName = (TextView) findViewById(R.id.et_mine_ZiLiao_Name);
		mTvPhone = (TextView) findViewById(R.id.et_mine_ZiLiao_tele);
		tvGender = (TextView) findViewById(R.id.tv_mine_ZiLiao_Gender); // 性别
		tvAge = (TextView) findViewById(R.id.tv_mine_ZiLiao_Age); // 年龄段
		tvAddress = (TextView) findViewById(R.id.tv_mine_ZiLiao_Address); // 家庭住址
		findViewById(R.id.tv_mine_ZiLiao_Photo).setOnClickListener(this);


		tvGender.setOnClickListener(this);
		tvAge.setOnClickListener(this);
		tvAddress.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		mTvPhone.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String phone = mTvPhone.getText().toString();
				// The binding screen opens only when the shown text is not a valid number, such as
				// the "去绑定" placeholder. Its reply comes back under request code 6, which reloads
				// the profile.
				if(!StringUtil.isValidPhone(phone)){
					BindPhoneActivity.startActivityForResult(context, false,6);
				}
			}
		});
		mTvNikeName.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				RegistNameActivity.startActivityForResult(context, false,1);
			}
		});
		
		mTvNikeName.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					/** 此处为得到焦点时的处理内容 */
					mTvNikeName.setCursorVisible(true);
				} else {
					/** 此处为失去焦点时的处理内容 */
					mTvNikeName.setCursorVisible(false);
				}
			}
		});

		mTvPhone.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					/** 此处为得到焦点时的处理内容 */
					mTvPhone.setCursorVisible(true);
				} else {
					/** 此处为失去焦点时的处理内容 */
					mTvPhone.setCursorVisible(false);
				}
			}
		});

		getUserInfo();

	}

	public void getUserInfo(){
		dao.getUserInfo(new RequestCallBack<User>() {

			@Override
			public void start() {
				
			}

			@Override
			public void finish(NetResponse<User> result) {
				// Sex codes map to labels: "2" female, "1" male, "3" not chosen. Any other code
				// leaves the label as the layout set it.
				if(result.netMsg.success&&result.content!=null){
					if(result.content.sex.equals("2")){
						tvGender.setText("女生");
					}else if(result.content.sex.equals("1")){
						tvGender.setText("男生");
					}else if(result.content.sex.equals("3")){
						tvGender.setText("请选择");
					}
					// An age of "0" means no range has been chosen yet, so only a real range is
					// kept in the age field for the picker.
					if(result.content.age.equals("0")){
						tvAge.setText("请选择年龄段");
					}else{
						age = result.content.age;
						tvAge.setText(result.content.age);
					}
					String address = "去设置";
					// The address is shown only when a province exists. Province and region are
					// joined with no separator, so province "A" and region "B" show as "AB". City
					// and area keep the raw parts for the address picker.
					if(!TextUtils.isEmpty(result.content.province)){
						city = result.content.province;
						area = result.content.region;
						address = result.content.province + result.content.region;
					}
					tvAddress.setText(address);
					if(TextUtils.isEmpty(result.content.phone)){
						mTvPhone.setText("去绑定");
					}else{
						mTvPhone.setText(result.content.phone);
					}
					if(TextUtils.isEmpty(result.content.nickname)){
						mTvNikeName.setText("设置昵称");
					}else{
						mTvNikeName.setText(result.content.nickname);
					}
					ImageLoader.getInstance().displayImage(result.content.photo, mImgUserHeader, CacheManager.getUserMyInfoPhoto());
				}
			}
		});
	}
	
	/*
	 * 点击事件
	 * @see com.ixnezo.project.base.BaseActivity#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// The photo, gender, age and address rows each pair a text id with a right-arrow id under
		// one action. initViews registers this listener only on the text views.
		switch (v.getId()) {
		case R.id.tv_mine_ZiLiao_Photo:
		case R.id.icon_right:
			TakePhotoActivity.startActivityForSiglePhoto(context, 4, true);
			break;
		case R.id.tv_mine_ZiLiao_Gender:
		case R.id.Gender_right:
			// 进去选择性别
			SetGenderPopActivity.startAcitivty(context, sex, 3);
			break;
		case R.id.tv_mine_ZiLiao_Age:
		case R.id.age_right:
			// 进去选择年龄段
			SetAgePopActivity.startActivityforResult(this, age, 5);
			break;
		case R.id.tv_mine_ZiLiao_Address:
		case R.id.Address_right:
			SetAddressPopActivity.startActivity(context, city, area, 2);
			break;

		default:
			break;
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.support.v4.app.FragmentActivity#onActivityResult(int,
	 * int, android.content.Intent)
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed picker results are ignored. Only RESULT_OK replies update anything.
		if (resultCode == RESULT_OK) {

			switch (requestCode) {
			case 1:
				String nikeName = data.getStringExtra("nikeName");
				mTvNikeName.setText(nikeName);
				break;
			case 2: 	// 点击去获取到数据;根据数据来判断进行什么操作
				if(data != null){
					city = data.getStringExtra("cityStr");
					area = data.getStringExtra("areaStr");
					// The two parts are joined with no separator for display. They are then sent
					// as province and region, with every other profile field null.
					String strAddress = city + area;
					if (!TextUtils.isEmpty(strAddress)) {
						tvAddress.setText(strAddress);
						btnSubmit(null, null, null, null, city, area);
					}
				}
				break;
			case 3: // 选择性别 Setting  SetPopActivity 返回
				if(data != null){
					sex = data.getStringExtra("gender");
					if (sex != null) {
						// The picker reply gets "生" appended, so "男" becomes "男生" and matches the
						// labels used in getUserInfo. The label is then mapped back to code "2" or
						// "1". Any other label is sent as an empty string.
						if(!sex.contains("生")){
							sex = sex + "生";
						}
						tvGender.setText(sex);
						String userGenderStr = "";
						if ("女生".equals(sex)) {
							userGenderStr = "2";
						}else if("男生".equals(sex)){
							userGenderStr = "1";
						}
						btnSubmit(null, null, userGenderStr, null, null, null);
					}
				}
				break;
			case 4:
				if(data != null){
					// The local path is kept in icon so the upload callback can show the file at
					// once.
					icon = TakePhotoActivity.getDataPath(data);
					if (!TextUtils.isEmpty(icon)) {
						updataUserHead(icon);
					}
				}
				break;
			case 5:		// 年龄
				if(data != null){
					age = data.getStringExtra("age"); //选择的年龄段
					tvAge.setText(age);
					btnSubmit(null, null, null,  age,null,null);
				}
				break;
			case 6:		// 去绑定 回来更新信息
				// Binding may have changed the phone, so the whole profile is fetched again
				// instead of reading a reply extra.
				getUserInfo();
				break;

			default:
				break;
			}
		}
	}

	/********************************************* 修改网络图像数据  begin ***************************************************** */
	private void updataUserHead(final String imgPath) {

		dao.saveIcon(imgPath, new RequestCallBack<Result_User_Header>() {

			@Override
			public void start() {
				
			}

			@Override
			public void finish(NetResponse<Result_User_Header> result) {
				LogOut.d(TAG, "resutl  >> " + result.content);
				if (result.netMsg.success) {	// 请求成功
					ImageLoader.getInstance().displayImage("file://" + icon,
							mImgUserHeader, CacheManager.getUserHeaderDisplay());
					try {
						icon = new JSONObject(result.content.icon)
								.optString("icon");
					} catch (JSONException e) {
						LogOut.d(TAG, "返回的头像地址错误： " + e.toString());
						e.printStackTrace();
					}
					showToast("头像上传成功");
				} else {
					showToast("头像上传失败");
				}
			}
		});
	}


	/********************************************* 修改网络图像数据  end    ***************************************************** */
	@Override
	protected void setActionBarDetail() {

	}

	/********************************************** 用cmd进行修改  begin **********************************************************/
	private void btnSubmit(String nikeName, String surname,
			String userGenderStr, String userAgeStr, String province,
			String region) {

		// Each caller fills in only the value it changed and passes null for the rest. A
		// successful reply sets RESULT_OK and closes the screen, so any single saved edit returns
		// to the caller. A failed reply does nothing visible.
		dao.setUserInfo(nikeName, surname, userGenderStr,
				userAgeStr, province, region, new RequestCallBack<String>() {
					@Override
					public void start() {

					}

					@Override
					public void finish(NetResponse<String> result) {
						if (result.netMsg.success) {
							setResult(RESULT_OK);
							context.finish();
						}

					}
				});
	}

	/********************************************** 用cmd进行修改  end **********************************************************/
}
