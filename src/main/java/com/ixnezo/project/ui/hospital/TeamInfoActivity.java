/*
 * Shows the detail of one team member, chosen by the "id" extra. getNetData loads it through
 * dao.getTeamInfo and fills the name, hospital, skills, position, praise count, photo and video
 * button, and the WebView loads a description page built from the id. mTeam holds the last loaded
 * detail and is shared by the click handlers: the photo opens a viewer, the hospital name opens
 * HospitalInfoActivity, and the praise view toggles praise. Praise needs a non-empty account id,
 * or the login screen opens instead. A successful toggle sends a local "praise_team" broadcast and
 * flips the state and count in place.
 */
package com.ixnezo.project.ui.hospital;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnezo.net.NetResponse;
import com.ixnezo.net.RequestCallBack;
import com.ixnezo.project.base.BaseActivity;
import com.ixnezo.project.bean.TeamDetail;
import com.ixnezo.project.config.CacheManager;
import com.ixnezo.project.ui.LoginActivity;
import com.ixnezo.project.ui.PhotoViewActivity;
import com.ixnezo.project.ui.VideoPlayerActivity;
import com.ixnezo.project.util.UIUtil;
import com.ixnezo.util.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.brinodex.meirong.R;

public class TeamInfoActivity extends BaseActivity {

    private WebView webTeamDesc;
    private ImageView imgTeam,videoView;
    private TextView tvTeamName;
    private TextView tvHospitalName;
    private TextView tvTeamSkilled;
    private TextView tvPraise;
    /**
     * videoUri is assigned only when the loaded detail has a non-empty video, in the same step
     * that makes the video view visible.
     */
    private String id, videoUri;
    private TextView tvSpecial;
    private TextView tvPosition;

    
    /**
     * Null until the first successful load; the photo, praise and hospital handlers check it
     * before use.
     */
    private TeamDetail mTeam;
    public static void startActivity(Context context, String id) {
        Intent intent = new Intent(context, TeamInfoActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    @Override
    @SuppressLint("InflateParams")
    protected View setContentLayoutView() {
        return getLayoutInflater().inflate(R.layout.team_activity_info, null);
    }

    @Override
    protected void initViews() {
    	tvPosition = (TextView) findViewById(R.id.tv_position);
    	imgTeam = (ImageView) findViewById(R.id.im_Zhuanjia);
        tvTeamName = (TextView) findViewById(R.id.tv_Zhuanjia_Name);
        tvHospitalName = (TextView) findViewById(R.id.tv_hospital_name);
        tvTeamSkilled = (TextView) findViewById(R.id.tv_skilled);
        tvSpecial = (TextView) findViewById(R.id.tvSpecial);
        tvPraise = (TextView) findViewById(R.id.tv_Zan_ZhuanJia_Info);
        webTeamDesc = (WebView) findViewById(R.id.tv_Zhuanjia_Jieshao);
        videoView = (ImageView) findViewById(R.id.video_ZhuanJia);
        
        // Sets the default encoding before the description page is loaded in getNetData.
        webTeamDesc.getSettings().setDefaultTextEncodingName("UTF-8") ;
    }
    
    @Override
    protected void initData() {
        id = getIntent().getStringExtra("id");

        imgTeam.setOnClickListener(new View.OnClickListener() {
			
        	@Override
			public void onClick(View v) {
				// A tap before the detail loads does nothing.
				if(mTeam!=null){
					PhotoViewActivity.startActivity(context, mTeam.img);		
				}
			}
		});

        videoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	VideoPlayerActivity.startActivity(context, videoUri);
            }
        });

        tvPraise.setOnClickListener(new View.OnClickListener() {
			
			@Override 
			public void onClick(View v) {
				// With no account id, the login screen opens with request code 2 and no praise
				// request is sent.
				if(TextUtils.isEmpty(dao.getAccountid())){
					LoginActivity.startActivityForResult(context, 2);
				}else if(mTeam!=null){
					// The third argument follows the current state: null when not yet praised (0),
					// and "1" otherwise.
					dao.praise("2", id, mTeam.praise_state == 0 ? null : "1", new RequestCallBack<String>() {
						
						@Override
						public void start() {
							
						}
						
						@Override
						public void finish(NetResponse<String> result) {
							if(result.netMsg.success){
								if(mTeam!=null){
									LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("praise_team"));
									// The state flips and the count follows. A state of 1 with 10
									// praises becomes 0 and 9, and a state of 0 with 10 becomes 1
									// and 11.
									if(mTeam.praise_state==1){
										mTeam.praise_state=0;
                                        mTeam.praise = mTeam.praise - 1;
									}else{
										mTeam.praise_state=1;
                                        mTeam.praise = mTeam.praise + 1;
									}
									
									UIUtil.updatePraiseState(context, mTeam.praise_state==1?true:false,tvPraise,mTeam.praise);
									// The toast is chosen from the state after the flip.
									ToastUtil.show(context,mTeam.praise_state == 0 ? "取消点赞成功" : "点赞成功");
								}
							}else{
								// On failure nothing is flipped, so the toast is chosen from the
								// unchanged state.
								ToastUtil.show(context,mTeam.praise_state == 1 ? "取消点赞失败" : "点赞失败");
							}
						}
					});
				}
			}
		});
        
        tvHospitalName.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A tap before the detail loads shows an error toast instead of opening the
				// hospital.
				if(mTeam==null){
					ToastUtil.show(context, "专家数据错误，请重试");
				}else{
					HospitalInfoActivity.startActivity(context, mTeam.hospital_id);
				}
			}
		});
        
        // Runs after all listeners are attached; they stay inert until mTeam is set.
        getNetData();
    }

    private void getNetData() {
        dao.getTeamInfo(id, new RequestCallBack<TeamDetail>() {

            @Override
            public void start() {
            }

            @Override
            public void finish(NetResponse<TeamDetail> result) {
                // A failed or empty response leaves every view as it was.
                if (result.netMsg.success && result.content != null) {
                    mTeam = result.content;
                    tvTeamName.setText(result.content.name);
                    tvHospitalName.setText(result.content.hospital);
                    String skilled = result.content.skilled;
                    if (!TextUtils.isEmpty(skilled)) {
                        // Commas become spaces, so "a,b" shows as "a b"; null or empty text is
                        // left as it is.
                        skilled = skilled.replace(",", " ");
                    }

                    tvTeamSkilled.setText(skilled);
                    
                    // The special badge shows only when specially equals "2"; calling equals on
                    // the literal handles a null value.
                    if ("2".equals(result.content.specially)) {
                        tvSpecial.setVisibility(View.VISIBLE);
                    } else {
                        tvSpecial.setVisibility(View.GONE);
                    }

                    // A praise_state other than 0 or 1 leaves the praise view untouched.
                    if(result.content.praise_state ==0){
						UIUtil.updatePraiseState(context, false,tvPraise,result.content.praise);
					}else if(result.content.praise_state ==1){
						UIUtil.updatePraiseState(context, true,tvPraise,result.content.praise);
					}
                    
                    // An empty position falls back to a fixed default label.
                    if(TextUtils.isEmpty(result.content.position)){                    	
                    	tvPosition.setText("面诊师");
                    }else{
                    	tvPosition.setText(result.content.position);
                    }
                    
                    
                    // The default image from CacheManager is passed to the loader as the fallback
                    // display.
                    ImageLoader.getInstance().displayImage(result.content.img, imgTeam, CacheManager.getHospitalDefaultBg());

                    // The description comes from a page requested by id, not from the loaded
                    // detail's fields.
                    webTeamDesc.loadUrl("http://www.clinic-app.example/api.php/Team/showTeamInfoH5?id=" + id );
                   
		              if (TextUtils.isEmpty(result.content.video)) {
		                  videoView.setVisibility(View.GONE);
		              } else {
		                  videoUri = result.content.video;
		                  videoView.setVisibility(View.VISIBLE);
		              }
                }
            }
        });
    }

    @Override
    protected void setActionBarDetail() {
        // Only the action bar background is set here.
        actionBarView.setBackgroundResource(R.color.main_theme);
    }
}
