/*
 * Shows the user's profile card (avatar, nickname, sex icon and phone) and a set of entry points,
 * and sends each click to another screen, or to the login screen when no account id is stored. The
 * card is painted from two sources. initData paints it from the cached user in dao when the view
 * is built and after certain screens return OK. getNetData repaints it from a fresh user-info
 * request on every onResume. A local broadcast receiver lives from onCreate to onDestroy; it marks
 * news as unread and swaps the message icon, and tapping that icon marks news as read again.
 */
package com.ixnezo.project.ui.home;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnezo.net.NetResponse;
import com.ixnezo.net.RequestCallBack;
import com.ixnezo.project.base.BaseFragment;
import com.ixnezo.project.bean.User;
import com.ixnezo.project.config.CacheManager;
import com.ixnezo.project.ui.IndexActivity;
import com.ixnezo.project.ui.LoginActivity;
import com.ixnezo.project.ui.MessageListActivity;
import com.ixnezo.project.ui.SettingsActivity;
import com.ixnezo.project.ui.mine.MyCollectListActivity;
import com.ixnezo.project.ui.mine.MyCouponListActivity;
import com.ixnezo.project.ui.mine.MyInfoActivity;
import com.ixnezo.project.ui.mine.MyOrderListActivity;
import com.ixnezo.util.IntentUtils;
import com.ixnezo.util.LogOut;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.brinodex.meirong.R;
import com.torvero.android.yst.YoukeApi;
import com.torvero.android.yst.ui.utils.GoodsUtils;

public class MineFragment extends BaseFragment implements View.OnClickListener {

    private ImageView imgUserHeader;
    private TextView tvUserName;
    private TextView tvPhone;
    private ImageView tvUserSex;

    /**
     * Account state copied from the last successful user-info response; it stays 0 until one
     * arrives and is only passed on to SettingsActivity.
     */
    private int stateStr;
    private ImageView imgNews;

    public static MineFragment getInstance() {
        MineFragment instance = new MineFragment();
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mine, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Every view field is assigned here, so initData and the click handlers depend on
        // onViewCreated having run first.
        imgUserHeader = (ImageView) view.findViewById(R.id.img_user_header);
        tvUserSex = (ImageView) view.findViewById(R.id.tv_user_sex);
        imgNews = (ImageView) view.findViewById(R.id.btn_Mine_XiaoXi);
        tvUserName = (TextView) view.findViewById(R.id.tv_user_nickname);
        tvPhone = (TextView) view.findViewById(R.id.tv_Mine_KeFuPhone);
        // All clickable entries share this fragment as their listener, and onClick tells them
        // apart by view id.
        tvPhone.setOnClickListener(this);
        imgNews.setOnClickListener(this);
        view.findViewById(R.id.relative_Mine)
                .setOnClickListener(this);
        view.findViewById(R.id.tv_Mine_Setting)
                .setOnClickListener(this);
        view.findViewById(R.id.tv_Mine_YouHuiJun)
                .setOnClickListener(this);
        view.findViewById(R.id.tv_Mine_Go).setOnClickListener(this);
        view.findViewById(R.id.lay_phone).setOnClickListener(this);
        view.findViewById(R.id.tv_Mine_KeFu).setOnClickListener(this);
        view.findViewById(R.id.tv_Mine_DingDan).setOnClickListener(this);
        view.findViewById(R.id.tv_Mine_ShouCang).setOnClickListener(this);


        initData();
    }

    private void initData() {
        // The stored news flag becomes true when the message button is tapped and false after a
        // sys_news broadcast, so true shows the plain icon and false shows the alternate one.
        if (dao.getNewsState())
            imgNews.setImageResource(R.drawable.message);

        else
            imgNews.setImageResource(R.drawable.message_s);

        User user = dao.getCacheUser();

        // When logged out, the name slot turns into a theme-coloured login prompt. The avatar
        // loader is given a null URI, so it falls back to the empty-URI handling of those display
        // options.
        if (!dao.isLogin()) {
            tvUserSex.setVisibility(View.GONE);

            tvUserName.setTextColor(getResources().getColor(R.color.main_theme));
            tvUserName.setText("去登录");
            ImageLoader.getInstance().displayImage(null, imgUserHeader, CacheManager.getUserHeaderDisplay());
        } else {
            ImageLoader.getInstance().displayImage(user.photo, imgUserHeader, CacheManager.getUserHeaderDisplay());
            // An empty nickname still shows the login prompt in theme colour even for a logged-in
            // user; otherwise the nickname is shown in black.
            tvUserName.setText(TextUtils.isEmpty(user.nickname) ? "去登录" : user.nickname);
            tvUserName.setTextColor(TextUtils.isEmpty(user.nickname) ? getResources().getColor(R.color.main_theme) : getResources()
                    .getColor(com.ixnezo.R.color.Black));
            tvPhone.setText(user.telphone);
            if (TextUtils.isEmpty(user.sex)) {
                tvUserSex.setVisibility(View.GONE);
            } else {
                tvUserSex.setVisibility(View.VISIBLE);
                // Here any non-empty sex other than "2" gets the male icon, while getNetData hides
                // the icon for every value other than "1" and "2".
                tvUserSex.setBackgroundResource("2".equals(user.sex) ? R.drawable.me_img_woman : R.drawable.me_img_man);
            }
        }
    }

    /**
     * 获取网络的个人信息
     */
    private void getNetData() {
        // Runs on each onResume. A failed request or null content leaves whatever initData
        // painted. On success the avatar uses the CacheManager.getUserMyInfoPhoto options rather
        // than the header options used by initData.
        dao.getUserInfo(new RequestCallBack<User>() {

            @Override
            public void start() {
            }

            @Override
            public void finish(NetResponse<User> result) {
                if (result.netMsg.success && result.content != null) {
                    if ("1".equals(result.content.sex)) {
                        tvUserSex.setVisibility(View.VISIBLE);
                        tvUserSex.setBackgroundResource(R.drawable.me_img_man);
                    } else {
                        if ("2".equals(result.content.sex)) {
                            tvUserSex.setVisibility(View.VISIBLE);
                            tvUserSex
                                    .setBackgroundResource(R.drawable.me_img_woman);
                        } else {
                            tvUserSex.setVisibility(View.GONE);
                        }
                    }
                    // Kept so that the settings click can pass on the latest state.
                    stateStr = result.content.state;
                    tvUserName.setText(TextUtils.isEmpty(result.content.nickname) ? "去登录" : result.content.nickname);
                    tvUserName.setTextColor(TextUtils.isEmpty(result.content.nickname) ? getResources().getColor(
                            R.color.main_theme) : getResources().getColor(com.ixnezo.R.color.Black));
                    tvPhone.setText(result.content.telphone);
                    ImageLoader.getInstance()
                            .displayImage(result.content.photo, imgUserHeader,
                                    CacheManager.getUserMyInfoPhoto());
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Because the request runs here, coming back from any launched screen also repaints the
        // card from the server, whatever onActivityResult does.
        getNetData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_Mine_XiaoXi:
                // Marking news as read before launching resets the icon at once, so it does not
                // wait for the message list.
                dao.setNewsState(true);

                imgNews.setImageResource(R.drawable.message);
                User cacheUser = dao.getCacheUser();
                // Both the message path and the customer-service path start the YoukeApi session
                // with the cached user's appkey, nickname and phone, passing null for each when no
                // user is cached.
                YoukeApi.getInstance(getActivity()).onAppStart(cacheUser == null ? null : cacheUser.appkey
                        , cacheUser == null ? null : cacheUser.nickname
                        , cacheUser != null ? cacheUser.phone : null);
                MessageListActivity.startActivity(this, 4);
                break;

            case R.id.relative_Mine:
                // Access is gated on a non-empty account id, not on dao.isLogin(). Request code 2
                // makes a successful return from either screen re-run initData.
                if (TextUtils.isEmpty(dao.getAccountid())) {
                    LoginActivity.startActivityForResult(this, 2);
                } else {
                    MyInfoActivity.startActivityForResult(this, 2);
                }
                break;
            case R.id.tv_Mine_DingDan:// 我的预约
                if (TextUtils.isEmpty(dao.getAccountid())) {
                    LoginActivity.startActivityForResult(this, 2);
                } else {
                    MyOrderListActivity.startActivity(this);
                }
                break;
            case R.id.tv_Mine_YouHuiJun:// 优惠券
                // The code passed is 3 for coupons and 1 for collects; onActivityResult reloads
                // only for 2 and 3.
                if (TextUtils.isEmpty(dao.getAccountid()))
                    LoginActivity.startActivityForResult(this, 2);
                else
                    MyCouponListActivity.startActivity(this, 3);
                break;
            case R.id.tv_Mine_ShouCang:
                if (TextUtils.isEmpty(dao.getAccountid()))
                    LoginActivity.startActivityForResult(this, 2);
                else
                    MyCollectListActivity.startActivity(this, 1);
                break;
            case R.id.tv_Mine_Setting:
                // Settings receives stateStr, which is still 0 if no user-info response has
                // arrived yet.
                SettingsActivity.startActivity(this, stateStr, 3);
                break;
            case R.id.tv_Mine_Go:
                IndexActivity.enterMiZhen();
                break;
            case R.id.lay_phone:
                // Both phone entries dial whatever text the phone view holds at that moment, which
                // is the user's telphone once a profile has been painted.
                IntentUtils.call(tvPhone.getText().toString(), getActivity());
                break;
            case R.id.tv_Mine_KeFuPhone:
                IntentUtils.call(tvPhone.getText().toString(), getActivity());
                break;

            case R.id.tv_Mine_KeFu:
                User cacheUser2 = dao.getCacheUser();
                // Logs the appkey, then opens the chat screen with no goods argument.
                LogOut.d(TAG, " appkey-" + (cacheUser2 == null ? null : cacheUser2.appkey));
                YoukeApi.getInstance(getActivity()).onAppStart(cacheUser2 == null ? null : cacheUser2.appkey
                        , cacheUser2 == null ? null : cacheUser2.nickname
                        , cacheUser2 == null ? null : cacheUser2.phone);
                GoodsUtils.showChatActivity(getActivity(), null);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK returns with code 2 (login or profile) or code 3 (coupons or settings)
        // repaint from the cache. Other codes and cancelled returns change nothing.
        if (resultCode == Activity.RESULT_OK)
            switch (requestCode) {
                case 2:
                    initData();
                    break;

                case 3:
                    initData();
                    break;
            }
    }

    @Override
    public void onAttach(android.app.Activity activity) {
        super.onAttach(activity);

    }

    /**
     * Created and registered in onCreate and unregistered in onDestroy; LocalBroadcastManager can
     * only drop it when given this same instance.
     */
    BroadcastReceiver mItemViewListClickReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering in onCreate ties the receiver to the fragment's whole lifetime rather than
        // to a single view.
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(getActivity());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("sys_news");
        mItemViewListClickReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A sys_news broadcast marks news as unread and shows the alternate icon until the
                // user taps the message button.
                dao.setNewsState(false);
                imgNews.setImageResource(R.drawable.message_s);
            }
        };

        broadcastManager.registerReceiver(mItemViewListClickReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(
                mItemViewListClickReceiver);
    }


}
