/*
 * Opens the VOMainActivity video screen for a consultation, passing user, consultation and server
 * URLs as intent extras. checkVideo is the gated path: it converts the consultation time from Unix
 * seconds and lets the user in only from just under 10 minutes before the start until just under
 * an hour after; otherwise it shows a reusable notice dialog. The two-argument startVideo skips
 * the time check and takes the user from the cache held by ServerDao.
 */
package com.ixnezo.project.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.selvevo.VideoOffice.VOMainActivity;
import com.ixnezo.project.bean.User;
import com.ixnezo.project.dao.ServerDao;
import com.ixnezo.util.LogOut;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 进入VO视频工具类
 *
 */
public class VideoUtil {
    /**
     * The dialog is built for a Context and reused while later calls pass the same one.
     */
    private static PubDialogUtil dialog;

    /**
     * Expects a Context that can start activities directly, since the intent carries no new-task
     * flag. Both server URLs can be overridden through system properties, and a null or empty
     * urlHospitalVideo falls back to the media property or its default.
     */
    public static void startVideo(Context context, String userId, String userName, String consultId,String urlHospitalVideo) {
        LogOut.d("VideoLog", "VideoUtil.startVideo()" + "\n userId:" + userId + "\n userName:" + userName + "\n consultId:" + consultId+"\n urlHospitalVideo : "+urlHospitalVideo);
        Intent voIntent = new Intent(context, VOMainActivity.class);
        voIntent.putExtra("longin_user_id", userId);
        voIntent.putExtra("longin_user_name", userName);
        voIntent.putExtra("longin_consult_id", consultId);
        voIntent.putExtra("longin_vcis_url", System.getProperty("meirong.vcis.url", "http://203.0.113.10/runinfo.asp"));
        voIntent.putExtra("longin_media_url", TextUtils.isEmpty(urlHospitalVideo) ?   System.getProperty("meirong.media.url", "http://203.0.113.20/share/myvideo.mp4"):urlHospitalVideo);
        voIntent.putExtra("audio_input_type", 7);//音频输入
        voIntent.putExtra("audio_output_type", 0);//音频输出
        context.startActivity(voIntent);
    }

    /**
     * Does nothing when no user is cached. The surname serves as the display name, and unlike the
     * five-argument overload no media URL or audio types are sent.
     */
    public static void startVideo(Context context, String consultId) {
        ServerDao mServerDao = new ServerDao(context);
        User loginedUser = mServerDao.getCacheUser();

        if (loginedUser != null) {
            String userID = loginedUser.user_id;
            String userName = loginedUser.surname;

            Intent voIntent = new Intent(context, VOMainActivity.class);
            voIntent.putExtra("longin_user_id", userID);
            voIntent.putExtra("longin_user_name", userName);
            voIntent.putExtra("longin_consult_id", consultId);
            voIntent.putExtra("longin_vcis_url", System.getProperty("meirong.vcis.url", "http://203.0.113.10/runinfo.asp"));

            context.startActivity(voIntent);
        }

    }
    /**
     * 进入vo前的检测
     *
     * @param urlHospitalVideo 视频链接, timePhp 会诊时间(php时间)
     */
    public static void checkVideo(Context context, String userId, String userName, String consultId, String timePhp,String urlHospitalVideo) throws ParseException {
        if (checkTimeForEnterVideo(timePhp)) {
            startVideo(context, userId, userName, consultId,urlHospitalVideo);
        } else {
            showDialog(context);
        }
    }

    /**
     * 检测会诊时间
     *
     * @return true 可以进入vo视频   false 禁止进入
     */
    @SuppressLint("SimpleDateFormat")
    private static boolean checkTimeForEnterVideo(String timePhp) throws ParseException {
        final long minuteTime = 10 * 60 * 1000;//10minute
        final long hourTime = 1 * 60 * 60 * 1000;//1hour
        SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");

        // Formatting to minute precision and parsing back drops seconds and milliseconds, so both
        // instants compare on whole minutes.
        Date nowDate = simpleDate.parse(simpleDate.format(new Date()));
        // timePhp is Unix seconds, so appending three zeros makes milliseconds, e.g. "1500"
        // becomes 1500000. A null or non-numeric value throws NumberFormatException here.
        Date beginDate = simpleDate.parse(simpleDate.format(new Date(Long.parseLong(timePhp + "000"))));
        // With a 14:00 start, 13:51 passes (9 minutes early) but 13:50 fails because the gap must
        // be under 10 minutes; after the start, 14:59 passes and 15:00 fails.
        if (nowDate.getTime() < beginDate.getTime()) {
            //当前时间比会诊时间早 len=会诊时间-当前时间
            if (beginDate.getTime() - nowDate.getTime() < minuteTime)
                return true;
        } else if (nowDate.getTime() - beginDate.getTime() < hourTime) {
            //当前时间不早于会诊时间 len=当前时间-会诊时间
            return true;
        }
        return false;

    }

    private static void showDialog(Context context) {
        if (dialog == null || dialog.context != context)
            dialog = new PubDialogUtil(context);
        // The listener reads the static field when clicked, so it dismisses whichever dialog is
        // current at that moment.
        dialog.showDialogOnlyText("咪诊开始前10分钟才可进入噢", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        }, true, "我知道了");
    }

}
