/*
 * Shows the first detail page of a project. onCreateView and onViewCreated inflate and wire the
 * views, but the page stays mostly empty until a caller passes in data through initProject and
 * initCommentList. initProject stores the Project that every click handler reads later, so a tap
 * that comes before it shows an error toast or does nothing. The handlers toggle a praise through
 * the ServerDao or open the comment list, hospital page, photo viewer, dialer or text chat. The
 * video button runs getHospitalLine, which checks login and a bound phone before it asks the
 * server for the hospital's state.
 */
package com.ixnezo.project.ui.hospital;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixnezo.bean.IBanner;
import com.ixnezo.net.NetResponse;
import com.ixnezo.net.RequestCallBack;
import com.ixnezo.project.adapter.CommentListAdapter;
import com.ixnezo.project.bean.Comment;
import com.ixnezo.project.bean.HospitalState;
import com.ixnezo.project.bean.Project;
import com.ixnezo.project.bean.PubBanner;
import com.ixnezo.project.bean.User;
import com.ixnezo.project.config.CacheManager;
import com.ixnezo.project.dao.ServerDao;
import com.ixnezo.project.ui.BindPhoneActivity;
import com.ixnezo.project.ui.CommentListActivity;
import com.ixnezo.project.ui.LoginActivity;
import com.ixnezo.project.ui.PhotoViewActivity;
import com.ixnezo.project.ui.order.MakeOrderInfoActivity;
import com.ixnezo.project.util.PubDialogUtil;
import com.ixnezo.project.util.UIUtil;
import com.ixnezo.ui.BannerView;
import com.ixnezo.ui.BannerView.OnBannerItemClick;
import com.ixnezo.util.IntentUtils;
import com.ixnezo.util.StringUtil;
import com.ixnezo.util.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.stone.verticalslide.CustScrollView;
import com.stone.verticalslide.ScrollListener;
import com.brinodex.meirong.R;
import com.torvero.android.yst.YoukeApi;
import com.torvero.android.yst.ui.utils.GoodsUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @function:项目info
 */
public class ProjectInfoFirstFragment extends Fragment{
	private ListView mLvEvaluate;
	private BannerView mBannerView;
	@SuppressWarnings("unused")
	private TextView mTvNameProject, mTvPriceNow, mTvActualPrice, mTvSurplus,mTvNameHospital,mTvNameDocter;
	@SuppressWarnings("unused")
	private CustScrollView mScrollView;
	@SuppressWarnings("unused")
	private ScrollListener mListener;
	private ImageView imgBtnConsalution,imgBtnVideo,imgBtnCall,imgBtnWords,imgHospital;
	private CommentListAdapter adapter;
	private View rootView,layInquiry;
	private List<PubBanner> banners;
	private TextView tvPraise;
	private Project mProject;
	/**
	 * type is passed as it stands to CommentListActivity. mID copies mProject.id in initProject
	 * and is sent with the praise request.
	 */
	private String type = "2", mID;
	/**
	 * Created in onViewCreated, so the click handlers and getHospitalLine may use it only after
	 * the view exists.
	 */
	private ServerDao dao;
	/**
	 * Each dialog is created on first need and then reused. dialogUtil belongs to getHospitalLine
	 * and dialog belongs to showDialog.
	 */
	private PubDialogUtil dialog = null,dialogUtil=null;

	/**
	 * Keeps the listener so that onViewCreated can attach it to the scroll view. An instance made
	 * with the no-argument constructor, including one the framework re-creates, has no listener.
	 */
	public ProjectInfoFirstFragment(ScrollListener listener) {
		mListener = listener;
	}

	public ProjectInfoFirstFragment() {
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		// The layout is inflated with a null parent, so no layout params from the container are
		// applied to the root view.
		rootView = inflater.inflate(R.layout.project_info_fragment_first, null);
		mScrollView=(CustScrollView)rootView.findViewById(R.id.scrollview);
		mTvActualPrice = (TextView) rootView
				.findViewById(R.id.tv_Goumai_Money_real);
		mLvEvaluate = (ListView) rootView.findViewById(R.id.list_PingJia);
		mBannerView = (BannerView) rootView
				.findViewById(R.id.bannerView_Xiangmu);
		mTvNameProject = (TextView) rootView.findViewById(R.id.tv_Xiangmu_Name);
		mTvPriceNow = (TextView) rootView.findViewById(R.id.tv_Goumai);
		tvPraise = (TextView) rootView.findViewById(R.id.tv_Zan_Xiangmu);
		mTvSurplus = (TextView) rootView
				.findViewById(R.id.tv_Shengyu_Liangtian_Xiangmu);
		mTvNameHospital=(TextView)rootView.findViewById(R.id.tvHospitalName);
		mTvNameDocter=(TextView)rootView.findViewById(R.id.tvExpertName);
		imgHospital=(ImageView)rootView.findViewById(R.id.imgHospital);

		imgBtnConsalution=(ImageView)rootView.findViewById(R.id.imgBtnConsalution);
		imgBtnVideo=(ImageView)rootView.findViewById(R.id.imgBtnVideo);

		imgBtnCall=(ImageView)rootView.findViewById(R.id.btn_phone_chart);
		imgBtnWords=(ImageView)rootView.findViewById(R.id.btn_text_chart);
		layInquiry=rootView.findViewById(R.id.linear_inquiry);

		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		dao = new ServerDao(getActivity());

		// ORs the strike-through flag into the existing paint flags, so the other flags stay set.
		// The original price is drawn struck through and gray.
		mTvActualPrice.getPaint().setFlags(mTvActualPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		mTvActualPrice.setTextColor(Color.GRAY);
		adapter = new CommentListAdapter(getActivity());
		mLvEvaluate.setAdapter(adapter);
		mLvEvaluate.setDivider(null);
		mBannerView.setIndicatorColor(Color.BLACK, Color.GRAY, false, false);
		mBannerView.setDisplayImageOptions(CacheManager.getBannerDisplay());
		// The scroll listener is attached only when the fragment was built with the listener
		// constructor.
		if(mListener !=null){
			mScrollView.setScrollListener(mListener);
		}
		View emptyView=view.findViewById(R.id.layoutEmpty);
		// The list shows this layout whenever the adapter has no rows, for example after
		// initCommentList receives null.
		mLvEvaluate.setEmptyView(emptyView);
		tvPraise.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A user who is not logged in is sent to login with request code 2. Otherwise the
				// tap does anything only once a project has been loaded.
				if(TextUtils.isEmpty(dao.getAccountid())){
					LoginActivity.startActivityForResult(getActivity(), 2);
				}else if(mProject!=null){
					// The third argument is null when the project is not praised (praise_state 0)
					// and "1" otherwise, so the same request both adds and removes a praise.
					dao.praise("1", mID, mProject.praise_state==0?null:"1",new RequestCallBack<String>() {

						@Override
						public void start() {

						}

						@Override
						public void finish(NetResponse<String> result) {
							if(result.netMsg.success){
								if(mProject!=null){
									LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("praise_item"));
									// Flips the local state and count without asking the server
									// again. For example, state 1 with praise 10 becomes state 0
									// with 9, and the view is then redrawn.
									if(mProject.praise_state==1){
										mProject.praise_state=0;
										mProject.praise--;
									}else{
										mProject.praise_state=1;
										mProject.praise++;
									}
									UIUtil.updatePraiseState(getActivity(), mProject.praise_state==1?true:false, tvPraise, mProject.praise);
									ToastUtil.show(getActivity(), mProject.praise_state==0?"取消点赞成功":"点赞成功");
								}
							}
							else{
								// The failure message is chosen from the state, which has not
								// changed.
								ToastUtil.show(getActivity(), mProject.praise_state==1?"取消点赞失败":"点赞失败");
							}
						}
					});
				}
			}
		});
		rootView.findViewById(R.id.tv_sum_Pinglun).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						if(mProject!=null)
							CommentListActivity.startActivity(getActivity(),
									type, mProject.id,
									1);

					}
				});
		imgBtnConsalution.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Toggles the inquiry panel. The call and text buttons hide it again when tapped.
				if(layInquiry.getVisibility()==View.VISIBLE){
					layInquiry.setVisibility(View.GONE);
				}else{
					layInquiry.setVisibility(View.VISIBLE);
				}
			}
		});

		mBannerView.setOnItemClickListener(new OnBannerItemClick() {

			@Override
			public void onItemClick(IBanner item, int position) {
				// banners is built in init, and position opens the viewer at the tapped image.
				PhotoViewActivity.startActivity(getActivity(), position, banners);
			}
		});

		/**
		 * 跳转到机构信息
		 */
		mTvNameHospital.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(mProject==null){
					ToastUtil.show(getActivity(), "项目数据错误，请重试");
				}else{
					HospitalInfoActivity.startActivity(getActivity(), mProject.hospital_id);
				}
			}
		});

		/**
		 * 跳转到机构信息
		 */
		rootView.findViewById(R.id.lay1).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(mProject==null){
					ToastUtil.show(getActivity(), "项目数据错误，请重试");
				}else{
					HospitalInfoActivity.startActivity(getActivity(), mProject.hospital_id);
				}
			}
		});

		/**
		 * 跳转到视频咨询
		 */
		imgBtnVideo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				getHospitalLine();
			}
		});

		/**
		 * 打电话
		 */
		imgBtnCall.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				layInquiry.setVisibility(View.GONE);
				if (mProject == null) {
					ToastUtil.show(getActivity(), "项目数据错误，请重试");
				} else {
					IntentUtils.call(mProject.phone, getActivity());
				}
			}
		});

		/**
		 * 文字咨询
		 */
		imgBtnWords.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				layInquiry.setVisibility(View.GONE);
				if (mProject == null) {
					ToastUtil.show(getActivity(), "项目数据错误，请重试");
				} else {
					// An empty appKey means the hospital offers no text chat, so the SDK is never
					// started.
					if (TextUtils.isEmpty(mProject.appKey)) {
						ToastUtil.show(getActivity(), "该医院暂未提供文字咨询服务");
					} else {
						User user = dao.getCacheUser();
						// Starts the chat session with the hospital's appKey and the cached user's
						// nickname and phone. Both are null when no user is cached.
						YoukeApi.getInstance(getActivity()).onAppStart(
								mProject.appKey,
								user == null ? null : user.nickname,
								user == null ? null : user.phone);
						GoodsUtils.showChatActivity(getActivity(), null);
					}
				}
			}
		});
	}

	/**
	 * 请求视频资源
	 */
	private void getHospitalLine() {
		if (mProject == null) {
			ToastUtil.show(getActivity(), "项目数据错误，请重试");
		} else {
			// The checks run in this order: project loaded, logged in (otherwise login with
			// request code 0), valid bound phone, then the server request.
			boolean isLogin = new ServerDao(getActivity()).isLogin();
			if (!isLogin) {
				LoginActivity.startActivityForResult(getActivity(), 0);
			} else {
				// When the cached phone is not valid, the user gets a dialog that leads to phone
				// binding with request code 0.
				if (!StringUtil.isValidPhone(dao.getCacheUser().phone)) {
					if(dialogUtil == null){
						dialogUtil = new PubDialogUtil(getActivity());
					}
					dialogUtil.showDialogOnlyText("您尚未绑定手机号码\n现在去绑定吗",
							new OnClickListener() {

								@Override
								public void onClick(View v) {
									dialogUtil.alertDialog.dismiss();
									// 跳转到绑定手机页面去
									BindPhoneActivity.startActivityForResult(
											getActivity(), false, 0);
								}
							}, false, null);
				} else {
					dao.getHospitalState(mProject.hospital_id,
							new RequestCallBack<HospitalState>() {

								@Override
								public void start() {

								}

								@Override
								public void finish(
										NetResponse<HospitalState> result) {
									// The order page opens only on success with non-null content.
									// Any other result shows nothing.
									if (result.netMsg.success
											&& result.content != null) {
										// 跳转到视频
										MakeOrderInfoActivity.startActivity(
												getActivity(),
												dao,
												mProject.hospital_id,
												mProject.hospital_img,
												mProject.priceInterview,
												mProject.video);
									}
								}
							});
				}
			}
		}
	}

	/**
	 * Public form of the bind-phone prompt. It uses request code 1 and its own dialog instance,
	 * separate from dialogUtil.
	 */
	public void showDialog() {
		if(dialog == null){
			dialog = new PubDialogUtil(getActivity());
		}
		dialog.showDialogOnlyText("您尚未绑定手机号码\n现在去绑定吗", new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// 跳转到绑定手机页面去
				BindPhoneActivity.startActivityForResult(getActivity(), false,
						1);
			}
		}, false, null);

	}

	/**
	 * Shows at most the first two comments. A list of five fills rows 0 and 1, and a null or empty
	 * list clears the adapter.
	 */
	public void initCommentList(List<Comment> list) {
		List<Comment> temp = new ArrayList<Comment>();
		if (list == null || list.size() == 0) {
			adapter.setData(null);
			return;
		}
		for (int i = 0; i < (list.size() > 2 ? 2 : list.size()); i++) {
			temp.add(list.get(i));
		}
		adapter.setData(temp);
	}

	/**
	 * A null project is ignored and the previous one is kept. This must run after onCreateView,
	 * because init writes straight into the views.
	 */
	public void initProject(Project project) {
		if(project !=null){
			mProject=project;
			mID=mProject.id;
			init();
		}

	}
	private void init(){
		mTvNameProject.setText(mProject.name);
		mTvPriceNow.setText("¥" + mProject.price);
		mTvActualPrice.setText("¥" + mProject.actual_price);
		// A praise_state other than 0 or 1 leaves the praise view as it was.
		if(mProject.praise_state==0){
			UIUtil.updatePraiseState(getActivity(), false, tvPraise, mProject.praise);
		}else if(mProject.praise_state==1){
			UIUtil.updatePraiseState(getActivity(), true, tvPraise, mProject.praise);
		}
		// date is parsed as an integer. "3" shows "剩余3天" with the 3 highlighted, while "0" or a
		// negative value hides the view. A null or non-numeric value throws, and the catch hides
		// the view.
		try {
			if(Integer.parseInt(mProject.date)>0){
				mTvSurplus.setText("剩余"+mProject.date + "天");
				mTvSurplus.setVisibility(View.VISIBLE);
			}else{
				mTvSurplus.setVisibility(View.GONE);
			}
			StringUtil.highlight(mTvSurplus, mProject.date, getResources().getColor(R.color.main_theme));
		} catch (Exception e) {
			mTvSurplus.setVisibility(View.GONE);
		}
		mTvNameHospital.setText(mProject.hospital);
		mTvNameDocter.setText(mProject.doctor_name);
		ImageLoader.getInstance().displayImage(mProject.hospital_img, imgHospital, CacheManager.getHospitalDefaultBg());
		// Without images the banner is not updated and banners keeps its earlier value, which is
		// null before the first load. The photo viewer receives that value.
		if (mProject.images == null || mProject.images.length == 0) {
			return;
		}
		// Each image URL string is wrapped in its own PubBanner, in array order.
		banners = new ArrayList<PubBanner>();
		for (String img : mProject.images) {
			PubBanner child = new PubBanner();
			child.img = img;
			banners.add(child);
		}
		mBannerView.setData(banners);
	}
}
