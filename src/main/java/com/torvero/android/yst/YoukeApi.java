/*
 * Shared API object built on BaseApi that starts the chat service for an app, turns incoming
 * message events into system notifications and binds a user id. getInstance keeps one object in
 * the inherited static instance field and swaps in the latest context on later calls. onAppStart
 * installs the notification callback before the base start-up runs. Each callback then builds a
 * chat intent in showNotification, resolves sound and vibrate settings and posts through
 * NotificationManagerUtil. bindUid clears cached titles and notifications before posting the bind
 * data.
 */
package com.torvero.android.yst;

import android.content.Context;
import android.content.Intent;

import com.torvero.android.yst.ui.chat.ActivityChat;
import com.torvero.android.yst.ui.utils.NotificationManagerUtil;
import com.torvero.yst.api.BaseApi;
import com.torvero.yst.api.Const;
import com.torvero.yst.dao.Chat_BindDao;
import com.torvero.yst.dao.Yst_BaseDao;
import com.torvero.yst.listener.NotiListener;
import com.torvero.yst.listener.TipsListener;
import com.torvero.yst.utils.DateUtils;
import com.torvero.yst.utils.JustRunUtils;
import com.torvero.yst.utils.Lg;
import com.torvero.yst.utils.ResUtils;
import com.torvero.yst.utils.XmlUtils;
import com.torvero.yst.xmpp.XmppConnUtils;
import com.torvero.yst.xmpp.XmppLogin;

import java.text.ParseException;

public class YoukeApi extends BaseApi {

    // 事件通知
    public static int notiId = NotificationManagerUtil.notiId;
    /**
     * Offset by 999 from the shared notification id so tips notifications get an id of their own.
     */
    public static int tips_notiId = NotificationManagerUtil.notiId + 999;

    /**
     * Optional source of sound and vibrate choices; when null, showNotification uses the stored
     * settings alone.
     */
    private INotiSoundVibrate mNotiSoundVibrate;

    public static interface INotiSoundVibrate {
        boolean getSound();

        boolean getVibrate();
    }

    public String userName, phone;
    protected boolean mHasRegUserInfo;

    protected YoukeApi(Context context) {
        super(context);
    }

    /**
     * Double-checked creation: a new YoukeApi replaces instance when it is null or holds another
     * BaseApi subclass. The context is swapped only on calls that find a YoukeApi already present;
     * the creating call hands its context to the constructor.
     */
    public static YoukeApi getInstance(Context context) {
        if (instance == null || instance instanceof YoukeApi == false) {
            synchronized (YoukeApi.class) {
                if (instance == null || instance instanceof YoukeApi == false) {
                    instance = new YoukeApi(context);
                }
            }
        } else {
            // 已存在的实例换用新传入的上下文
            instance.mContext = context;
        }

        return (YoukeApi) instance;
    }

    public boolean isConnect() {
        return XmppConnUtils.getInstance(mContext).isConnect();
    }

    /**
     * The active flag and the notification callback are set before the base start-up runs;
     * userName and phone are stored only after it returns.
     */
    public void onAppStart(String appKey, String userName, String phone) {
        setHasOpenApp(true);
        initActNoti();
        initSysNoti();
        super.onAppStart(appKey, userName, phone);
        Lg.error("onAppStart:" + appKey + "," + userName + "," + phone);
        this.userName = userName;
        this.phone = phone;
    }

    private boolean mHasOpenApp = false;

    private void setHasOpenApp(boolean value) {
        mHasOpenApp = value;
    }

    public boolean isHasOpenApp() {
        return mHasOpenApp;
    }

    // 尖叫提示
    public void initSysNoti() {

        // Replaces the global callback: non-empty messages become notifications, empty ones are
        // only printed, and clear cancels notifications through NotificationManagerUtil.
        NotiListener.setNotiListener(new NotiListener.INotiCallback() {

            @Override
            public void noti(String sendUserId, String fromMD5User, String sendUserName, String msg,
                             NotiListener.Noti_type type) {
                if (msg != null && msg.length() > 0) {
                    showNotification(mContext, sendUserId, fromMD5User, sendUserName, msg, type);
                } else {
                    System.out.println("错误： 内容为空！");
                }
            }

            @Override
            public void clear() {
                clearNotification(mContext);
            }
        });
    }

    /**
     * sendUserId must be non-null, since startsWith is called on it.
     */
    public void showNotification(final Context context, final String sendUserId, String fromMD5User,
                                 final String sendUserName, final String message, NotiListener.Noti_type type) {
        String title = context.getString(ResUtils.getStringId(context, "yst_app_name"));
        Intent vIntent = new Intent(context, ActivityChat.class);
        vIntent.putExtra("no", sendUserId);
        vIntent.putExtra("name", sendUserName);
        vIntent.putExtra("sendUserId", sendUserId);
        vIntent.putExtra("touid", fromMD5User);
        vIntent.putExtra("online", "1");

        vIntent.putExtra("clearNotiId", notiId);
        Lg.debug("  _____Send to notification intent:" + sendUserId + "," + sendUserName + "," + message);
        // Ids beginning with op, or server chat events, mark the chat as server-sent: sendUserId
        // op12 gives extra value 0, while u12 with a non-server type gives 1.
        if (sendUserId.startsWith("op") || type == NotiListener.Noti_type.CHAT_SERVER) {
            vIntent.putExtra("1", "0"); // from: "0": is from server; "1": is not from server.
        } else {
            vIntent.putExtra("1", "1"); // from: "1": is not from server.
        }

        // Required when the chat activity is started from a non-activity context.
        vIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        boolean sound, vibrate;
        // Both default to 1, so sound and vibrate stay on until a 0 is stored.
        String _sound = XmlUtils.getFromXml(mContext, "sound", "1");
        String _vibrate = XmlUtils.getFromXml(mContext, "vibrate", "1");
        sound = "1".equals(_sound);
        vibrate = "1".equals(_vibrate);

        if (getNotiSoundVibrate() != null) {
            boolean _sound2 = getNotiSoundVibrate().getSound();// 是否是用自己传过来的
            boolean _vibrate2 = getNotiSoundVibrate().getVibrate();
            // The callback's choices win and are written back whenever either differs; for example
            // stored sound 1 with callback false gives sound false, saves sound 0, and rewrites
            // vibrate with its current value.
            if (sound != _sound2 || vibrate != _vibrate2) {// 有自定义的声音
                sound = _sound2;
                vibrate = _vibrate2;
                if (sound) {// true
                    XmlUtils.saveToXml(mContext, "sound", "1");
                } else {// false
                    XmlUtils.saveToXml(mContext, "sound", "0");
                }
                if (vibrate) {
                    XmlUtils.saveToXml(mContext, "vibrate", "1");
                } else {
                    XmlUtils.saveToXml(mContext, "vibrate", "0");
                }

            }
        }

        postPushNotification(vIntent, message, title, sound, vibrate, 0);
    }

    public void postPushNotification(Intent vIntent, String message, String title, boolean sound, boolean vibrate,
                                     int notiId) {
        NotificationManagerUtil.getInstance(mContext).postPushNotification(vIntent, message, title, sound, vibrate,
                notiId);
    }

    /**
     * Same as the six-argument overload with notification id 0.
     */
    public void postPushNotification(Intent vIntent, String message, String title, boolean sound, boolean vibrate) {
        NotificationManagerUtil.getInstance(mContext).postPushNotification(vIntent, message, title, sound, vibrate, 0);
    }

    public void clearNotification(Context context) {
        NotificationManagerUtil.getInstance(mContext).cancelAll();
    }

    /**
     * 声音和震动自定义，等等
     *
     * @param notiSoundVibrate
     */
    public void setNotiSoundVibrate(INotiSoundVibrate notiSoundVibrate) {
        this.mNotiSoundVibrate = notiSoundVibrate;
    }

    public INotiSoundVibrate getNotiSoundVibrate() {
        return mNotiSoundVibrate;
    }

    // 初始化活动提示
    public void initActNoti() {
        if (TipsListener.mActivityNotiCallbackList.size() > 0) {
        }
    }

    /**
     * Treats null, blank and the text null in any case as empty; for example " NULL " trims to
     * NULL and counts as empty.
     */
    protected boolean isEmpty(String msg) {
        return (msg == null || msg.trim().length() == 0 || "null".equalsIgnoreCase(msg.trim()));
    }

    /**
     * 已经注册了用户信息
     */
    public void setHasRegUserInfo() {
        mHasRegUserInfo = true;
    }

    /**
     * 撤销注册的用户信息
     */
    public void setUnRegUserInfo() {
        mHasRegUserInfo = false;
    }

    /**
     * 点对点--注册用户 pwd收件中过来的uid 第一次绑定用户时，需带上这些.
     *
     * @param uid       这个是收件箱中来的需要 uid
     * @param userName  用户昵称
     * @param userPhoto 用户头像
     * @param tell      联系电话
     * @param qq        QQ号
     * @param email     eheck mail infor.
     * @param listener  回调监听器,为null时也可以
     */
    public void bindUid(String uid, String userName, String userPhoto, String tell, String qq, String email,
                        String otherText, Yst_BaseDao.IDaoCallback listener) {

        // Returns without calling listener when mContext is null or uid or userName is null or
        // empty; only the DAO post can reach listener.
        Lg.debug("点对点--绑定..." + uid);
        if (mContext == null) {
            return;
        }
        if (uid == null || uid.length() == 0) {
            Lg.error("绑定失败：用户id不能为空！");
            System.out.println("绑定失败：用户id不能为空！");
            return;
        }
        if (userName == null || userName.length() == 0) {
            Lg.error("绑定失败：用户名称不能为空！");
            System.out.println("绑定失败：用户名称不能为空！");
            return;
        }

        // Cached titles and old notifications are cleared before the bind data is posted, and the
        // unbind message is sent last.
        clearGoodsCache();// 清除第一次记录的商品及订单
        clearNotification(mContext);// 绑【定】操作，这样以前账号的信息也就给清除了。

        // 这个是第一次发起绑定。对uid表新增数据。
        Chat_BindDao.getIntance(mContext).postData(uid, userName, userPhoto, tell, qq, email, otherText, listener);
        // 通知对号
        sendHideMsg("onoffline_server", "{\"type\":\"unbind\",\"data\":" + "{\"sendToUser\":\"" + ""
                + "\",\"kind\":\"android\"}}");
    }

    /**
     * 清除第一次记录的商品及订单
     */
    public void clearGoodsCache() {
        // Empty strings overwrite the stored goods and order titles.
        XmlUtils.saveToXml(mContext, "GOODS_TITLE", "");
        XmlUtils.saveToXml(mContext, "ORDER_TITLE", "");
        // Sets the refresh_msg_userlist run time to 1900-01-01, far in the past; a ParseException
        // leaves it unchanged without notice.
        try {
            JustRunUtils.setJustHasRun(mContext, "refresh_msg_userlist",
                    DateUtils.parseDateTime("1900-01-01"));
        } catch (ParseException e) {
        }
    }

    /**
     * Lazily fills the static Const.sta_userNo from the XMPP login id when it is empty, and
     * returns true only if a non-empty value results. A stored value of the text null counts as
     * empty and is reloaded.
     */
    public boolean hasRegSucess() {
        if (isEmpty(Const.sta_userNo)) {
            String userName = XmppLogin.getInstance(mContext).getLoginId();
            Const.sta_userNo = userName;
            if (isEmpty(Const.sta_userNo)) {
                Lg.error("登录帐号还没始化好，检查是否注册失败了! ");
            }
        }
        return !isEmpty(Const.sta_userNo);
    }

}
