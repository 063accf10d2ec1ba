/*
 * Runs a video meeting session. onCreate reads the session parameters from the launching Intent,
 * builds the chat dialog and the shared VideoOfficeControl, and registers this activity as its
 * listener. It connects to the server once storage, camera and microphone permissions are in
 * place. The control then calls back through the VideoOfficeListener methods, which update the
 * static room flags, swap the fragment shown for each view mode, and pass on chat, toast, wait,
 * progress and notice requests. The show methods only pack their arguments into a Message for a
 * Handler, and the dialogs and toasts are built in those Handler callbacks. Leaving, whether
 * through the quit dialog or an exiting notice, reports a consultation state through ServerDao,
 * disconnects the control and finishes the activity.
 */
package com.selvevo.VideoOffice;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.Pair;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.ixnezo.net.NetResponse;
import com.ixnezo.net.RequestCallBack;
import com.ixnezo.project.dao.ServerDao;
import com.brinodex.meirong.R;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class VOMainActivity extends TakePictureActivity implements VideoOfficeListener {
	/**
	 * Static, so other classes can reach the current chat dialog, control and room state without a
	 * reference to this activity; each onCreate overwrites the dialog, the control and the media
	 * URL.
	 */
	public static ChatDialog g_pChatDialog = null;
	public static VideoOfficeControl g_pVOControl = null;
	public static String g_strMediaURL = null;
	/**
	 * Set only in onEnterRoom on a successful entry, where g_bMediaPlay is made equal to
	 * g_bCreateRoom.
	 */
	public static boolean g_bCreateRoom = false;
	public static boolean g_bMediaPlay = false;

	private ServerDao dao;

	/**
	 * At most one of these three is non-null at a time. onModeChange sets them and every callback
	 * null-checks before forwarding.
	 */
	private VideoConfFragment m_VideoConfMode = null;
	private WhiteboardFragment m_WhiteboardMode = null;
	private MediaPlayerFragment m_MediaPlayerMode = null;

	private ViewGroup m_MainLayout = null;
	private SurfaceView m_CameraSurfaceView = null;

	/**
	 * Keeps showQuitDialog from stacking dialogs; every path that closes the quit dialog resets it
	 * to false.
	 */
	private boolean m_bOpenQuitDialog = false;
	/**
	 * True while a user with m_nUserGroup 4 is in the meeting, as tracked by onJoinUser.
	 */
	private boolean m_bTranslatorEntered = false;

	private String m_strUserID = null;
	private String m_strUserName = null;
	private String m_strConsultID = null;
	private String m_strVCISURL = null;

	/**
	 * Theme for every dialog and toast built here; onCreate switches it to Material on Lollipop
	 * and later.
	 */
	private int m_nThemeResId = android.R.style.Theme_Holo_Light;
	/**
	 * These flags start true. checkPermission clears each one whose permission is missing, and
	 * onRequestPermissionsResult sets them from the grant results.
	 */
	private boolean m_bHavePermissionStorage = true;
	private boolean m_bHavePermissionCamera = true;
	private boolean m_bHavePermissionMic = true;
	/**
	 * Counts refused permission rounds; the third refusal shows an exiting notice instead of
	 * asking again.
	 */
	private byte m_nPermissionRetryCount = 0;

	/**
	 * Holds the single wait or progress dialog; showing a new one dismisses the previous one
	 * first.
	 */
	private ProgressDialog m_ProgressDialog = null;
	/**
	 * Runs the delayed auto-dismiss of m_ProgressDialog.
	 */
	private Handler m_ProgressHandler = new Handler();

	/**
	 * Message layout: obj is a Pair of title and message, arg1 is 1 to leave the meeting on close,
	 * arg2 is an auto-close delay in ms. A delay of 0 or less keeps the dialog up until OK is
	 * pressed.
	 */
	private Handler m_hShowNotice = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			Pair<String, String> pair = (Pair<String, String>) msg.obj;
			final boolean bExit = (msg.arg1 == 1) ? true : false;
			final int nDelayMillis = msg.arg2;

			// A Timer is created only when there is a delay, so timer is null exactly when
			// nDelayMillis <= 0.
			final Timer timer = (nDelayMillis > 0) ? new Timer() : null;
			// A one-element array lets the click listener and the timeout runnable share a mutable
			// flag, so whichever runs second does nothing.
			final boolean[] bClosed = new boolean[1];
			ContextThemeWrapper context = new ContextThemeWrapper(Global.getMainActivity(), m_nThemeResId);
			final AlertDialog dlg = new AlertDialog.Builder(context).setTitle(pair.first).setMessage(pair.second).setCancelable(false)
				.setPositiveButton(
					getString(R.string.MLMSG_OK),
					new DialogInterface.OnClickListener(){
						@Override
						public void onClick(DialogInterface dialog, int wichButton) {
							// OK always reports state "2" for the consult ID, whether or not bExit
							// is set; the callback only logs the result.
							dao.modifyUserConsultationState(m_strConsultID, "2", new RequestCallBack<String>() {

								@Override
								public void start() {
								}

								@Override
								public void finish(NetResponse<String> result) {
									Log.d("Kestrel", "VOMainActivity.enclosing_method() "+result);

								}
							});

							bClosed[0] = true;
							if(timer != null)
								timer.cancel();
							// Disconnects before finishing. With no control the notice just closes
							// and the activity stays.
							if(bExit == true && g_pVOControl != null) {
								g_pVOControl.disconnectServer();
								finish();
							}
						}
					}).show();

			if(nDelayMillis > 0) {
				// The TimerTask runs on the Timer's own thread, so it posts back to this Handler's
				// thread before touching the dialog. For example, with 5000 the dialog closes
				// itself five seconds after showing unless OK came first.
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						timer.cancel();
						m_hShowNotice.post(new Runnable() {
							@Override
							public void run() {
								if(bClosed[0])
									return;
								bClosed[0] = true;
								dlg.dismiss();
								if(bExit == true && g_pVOControl != null) {
									g_pVOControl.disconnectServer();
									finish();
								}
							}
						});
					}
				}, nDelayMillis);
			}

			return true;
		}
	});

	/**
	 * Message layout: what > 0 makes the dialog cancelable, obj is the message, arg1 is the
	 * auto-dismiss delay in ms, arg2 is the ProgressDialog style, and the data bundle may carry
	 * "title" and "number_format".
	 */
	private Handler m_hShowProgressDialog = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			final String strMessage = (String)msg.obj;
			final String strTitle = msg.getData().getString("title");
			final String strFormat = msg.getData().getString("number_format");
			final int delayMillis = msg.arg1;
			final int progressStyle = msg.arg2;

			try {
				// Only one progress dialog exists at a time; an older one is closed before the
				// replacement is built.
				if(m_ProgressDialog != null) {
					m_ProgressDialog.dismiss();
					m_ProgressDialog = null;
				}

				ContextThemeWrapper context = new ContextThemeWrapper(Global.getMainActivity(), m_nThemeResId);
				m_ProgressDialog = new ProgressDialog(context);
				m_ProgressDialog.setMessage(strMessage);
				m_ProgressDialog.setProgressStyle(progressStyle);
				// showProgressDialogCancelable sends what 1 and showWaitDialog sends what 0.
				m_ProgressDialog.setCancelable((msg.what > 0) ? true : false);
				if(strFormat != null && !strFormat.isEmpty()) {
					m_ProgressDialog.setProgressNumberFormat(strFormat);
				}
				if(strTitle != null && !strTitle.isEmpty()) {
					m_ProgressDialog.setTitle(strTitle);
				}
				// While the dialog has focus, volume key presses go to the meeting control instead
				// of the system. Other keys, and key releases, return false for default handling.
				m_ProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
						if(event.getAction() == KeyEvent.ACTION_DOWN) {
							if(keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
								if(g_pVOControl != null)
									g_pVOControl.setVolumeDown();
								return true;
							}
							else if(keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
								if(g_pVOControl != null)
									g_pVOControl.setVolumeUp();
								return true;
							}
						}
						return false;
					}
				});
				// Canceling clears the field through hideWaitDialog, so later progress updates
				// find no dialog.
				m_ProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						hideWaitDialog();
					}
				});
				// Makes the hardware volume keys act on the same audio stream the control uses.
				if(g_pVOControl != null)
					m_ProgressDialog.setVolumeControlStream(g_pVOControl.getVolumeControlStream());
				m_ProgressDialog.show();

				if(delayMillis > 0) {
					// For example, a delay of 3000 closes the dialog three seconds after it is
					// shown; with 0 it stays until hidden or canceled.
					m_ProgressHandler.postDelayed(new Runnable(){
						public void run() {
							try {
								if(m_ProgressDialog != null) {
									m_ProgressDialog.dismiss();
									m_ProgressDialog = null;
								}
							}
							catch(Exception e) { }
						}
					}, delayMillis);
				}
			}
			catch(Exception e) { }

			return true;
		}
	});

	/**
	 * Reads "value" and "max_value" from the data bundle. For example, 30 and 120 set the bar to
	 * 30 of 120, and setMax is called only when the maximum changes. It does nothing when no
	 * dialog exists.
	 */
	private Handler m_hShowProgressValue = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			int nValue = msg.getData().getInt("value");
			int nMaxValue = msg.getData().getInt("max_value");
			if(m_ProgressDialog != null) {
				if(m_ProgressDialog.getMax() != nMaxValue)
					m_ProgressDialog.setMax(nMaxValue);
				m_ProgressDialog.setProgress(nValue);
			}

			return true;
		}
	});

	/**
	 * arg2 of 0 gives a short toast and anything else a long one, which matches the Toast
	 * constants toastMsg stores there.
	 */
	private Handler m_hShowToastMsgHandler = new Handler(new Handler.Callback() {
		public boolean handleMessage(Message msg) {
			if(msg.obj != null) {
				String message = (String)msg.obj;
				int duration = (msg.arg2 == 0) ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG;

				ContextThemeWrapper context = new ContextThemeWrapper(Global.getMainActivity(), m_nThemeResId);
				Toast toast = Toast.makeText(context, message, duration);
				toast.show();
			}

			return true;
		}
	});

	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_videooffice);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// FLAG_SECURE keeps the window out of screenshots and off non-secure displays.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
		dao = new ServerDao(this);
		if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
			m_nThemeResId = android.R.style.Theme_Material_Light;

		Intent intent = getIntent();
		//利用者個人番号
		m_strUserID = intent.getStringExtra("longin_user_id");

		m_strUserName = intent.getStringExtra("longin_user_name");//ログインユーザ名
		m_strConsultID = intent.getStringExtra("longin_consult_id");//相談番号
		m_strVCISURL = intent.getStringExtra("longin_vcis_url");
		g_strMediaURL = intent.getStringExtra("longin_media_url");

		// Defaults used when the launcher passes no audio types: 7 for input and STREAM_VOICE_CALL
		// for output.
		int nAudioInputType = intent.getIntExtra("audio_input_type", 7);
		int nAudioOutputType = intent.getIntExtra("audio_output_type", AudioManager.STREAM_VOICE_CALL);

		// 設置メインビューの取得
		m_MainLayout = (ViewGroup)findViewById(R.id.layout_container);
		// チャットモードの準備
		g_pChatDialog = new ChatDialog(this, m_MainLayout);
		//初期化 此处初始化一系列的控制
		g_pVOControl = new VideoOfficeControl(this);
		Global.g_nCustomizeVendor = 1;
		// Registering this activity as listener routes every control callback to the methods
		// below.
		if(g_pVOControl != null) g_pVOControl.setListener(this);
		if(g_pVOControl != null) g_pVOControl.setAudioInputStream(nAudioInputType);
		if(g_pVOControl != null) g_pVOControl.setVolumeControlStream(nAudioOutputType);//设置声音控制流

		m_CameraSurfaceView = (SurfaceView)findViewById(R.id.camera_surfaceview);
		if(g_pVOControl != null) g_pVOControl.setCameraSurfaceView(m_CameraSurfaceView);

		// checkPermission returns true when a request is pending; connecting then waits for
		// onRequestPermissionsResult. Below Android M, or with everything granted, it connects
		// now.
		if(!checkPermission()) {
			connectServer();
		}
	}

	/**
	 * Passes the four values read from the Intent in onCreate.
	 */
	public void connectServer() {
		// 接続の実行
		if(g_pVOControl != null) {
			g_pVOControl.connectServer(m_strUserID, m_strUserName, m_strConsultID, m_strVCISURL);
		}
	}

	/**
	 * For each of the three permissions not granted, clears its flag, adds it to the request and
	 * toasts a rationale when the system asks for one. It returns true only when a request with
	 * code 100 was issued, and always false below API 23.
	 */
	@SuppressLint("NewApi") private boolean checkPermission() {
		boolean bResult = false;
		if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
			ArrayList<String> listPermission = new ArrayList<String>();
			// Storage
			if(checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
				if(shouldShowRequestPermissionRationale("android.permission.WRITE_EXTERNAL_STORAGE")) {
					toastMsg(getString(R.string.check_permission_external_memory), 3, false);
				}
				m_bHavePermissionStorage = false;
				listPermission.add("android.permission.WRITE_EXTERNAL_STORAGE");
			}

			// Camera
			if(checkSelfPermission("android.permission.CAMERA") != PackageManager.PERMISSION_GRANTED) {
				if(shouldShowRequestPermissionRationale("android.permission.CAMERA")) {
					toastMsg(getString(R.string.check_permission_camera), 3, false);
				}
				m_bHavePermissionCamera = false;
				listPermission.add("android.permission.CAMERA");
			}

			// Record Audio
			if(checkSelfPermission("android.permission.RECORD_AUDIO") != PackageManager.PERMISSION_GRANTED) {
				if(shouldShowRequestPermissionRationale("android.permission.RECORD_AUDIO")) {
					toastMsg(getString(R.string.check_permission_mic), 3, false);
				}
				m_bHavePermissionMic = false;
				listPermission.add("android.permission.RECORD_AUDIO");
			}

			if(listPermission.size() > 0) {
				// requestPermissions needs an array, so the list is copied in order.
				String[] strPermissionList = new String[listPermission.size()];
				for(int nIndex = 0; nIndex < listPermission.size(); nIndex++) {
					strPermissionList[nIndex] = listPermission.get(nIndex);
				}
				requestPermissions(strPermissionList, 100);
				bResult = true;
			}
		}
		return bResult;
	}

	/**
	 * Only request code 100 updates the flags. For example, after one refusal the count becomes 1
	 * and permission is asked again, then 2 and asked again; at 3 it exceeds 2 and an exiting
	 * notice closes after 5000 ms.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// An empty result array, as when a request is interrupted, changes no flag but still goes
		// through the connect-or-retry check.
		if(grantResults.length > 0) {
			switch(requestCode) {
				case 100:
					for(int nIndex = 0; nIndex < grantResults.length; nIndex++) {
						if(permissions[nIndex].equals("android.permission.WRITE_EXTERNAL_STORAGE")) {
							if(grantResults[nIndex] == PackageManager.PERMISSION_GRANTED)
								m_bHavePermissionStorage = true;
							else
								m_bHavePermissionStorage = false;
						}

						if(permissions[nIndex].equals("android.permission.CAMERA")) {
							if(grantResults[nIndex] == PackageManager.PERMISSION_GRANTED)
								m_bHavePermissionCamera = true;
							else
								m_bHavePermissionCamera = false;
						}

						if(permissions[nIndex].equals("android.permission.RECORD_AUDIO")) {
							if(grantResults[nIndex] == PackageManager.PERMISSION_GRANTED)
								m_bHavePermissionMic = true;
							else
								m_bHavePermissionMic = false;
						}
					}
					break;
			}
		}

		if(m_bHavePermissionStorage && m_bHavePermissionCamera && m_bHavePermissionMic) {
			connectServer();
		}
		else {
			m_nPermissionRetryCount += 1;
			if(m_nPermissionRetryCount > 2) {
				showNoticeDialog(getString(R.string.MLMSG_ERROR), getString(R.string.err_msg_failed_to_permission), true, 5000);
			}
			else {
				checkPermission();
			}
		}
	}

	@Override
	protected void onDestroy() {
		// The chat dialog is closed and its static reference cleared only when it is open; the
		// control is then told the meeting is over.
		super.onDestroy();
		//销毁ＡＰＩオブジェクト
		if(g_pChatDialog != null && g_pChatDialog.IsOpen()) {
			g_pChatDialog.CloseDialog();
			g_pChatDialog = null;
		}
		if(g_pVOControl != null) {
			g_pVOControl.onDestroyMeeting();
		}
	}

	/**
	 * Forwards pause and resume so the control can suspend and restore the meeting.
	 */
	public void onPause() {
		super.onPause();
		if(g_pVOControl != null)
			g_pVOControl.onPauseMeeting();
	}

	public void onResume() {
		super.onResume();
		if(g_pVOControl != null)
			g_pVOControl.onResumeMeeting();
	}

	/**
	 * Back never finishes directly; it asks through the quit dialog.
	 */
	public void onBackPressed() {
		showQuitDialog();
	}

	// ユーザー操作　-----------------------------------------------------------------------------
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Volume keys are consumed and sent to the control when one exists; every other key gets
		// default handling.
		boolean bResult = false;
		if((keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) && g_pVOControl != null) {
			if(keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)
				g_pVOControl.setVolumeDown();
			else
				g_pVOControl.setVolumeUp();
			bResult = true;
		}
		else {
			bResult = super.onKeyDown(keyCode, event);
		}
		return bResult;
	}

	/**
	 * Consuming the release too keeps the system from reacting to volume keys at all.
	 */
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * Yes reports state "1", disconnects and finishes. No, cancel and Back only close the dialog
	 * and reset the guard flag.
	 */
	public void showQuitDialog() {
		if(m_bOpenQuitDialog == false) {
			ContextThemeWrapper context = new ContextThemeWrapper(VOMainActivity.this, m_nThemeResId);
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(getString(R.string.skyview_exit));
			//通话结束通知
			builder.setMessage(getString(R.string.skyview_exit_msg));
			builder.setPositiveButton(getString(R.string.select_yes), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dao.modifyUserConsultationState(m_strConsultID, "1", new RequestCallBack<String>() {

						@Override
						public void start() {
						}

						@Override
						public void finish(NetResponse<String> result) {
							Log.d("Kestrel", "VOMainActivity.showQuitDialog().new OnClickListener() {...}.onClick(...).new RequestCallBack() {...}.finish() result:"+result);

						}
					});

					dialog.dismiss();
					m_bOpenQuitDialog = false;
					// Without a control the dialog closes but the activity stays open.
					if(g_pVOControl != null) {
						// 接続解除
						g_pVOControl.disconnectServer();
						finish();
					}
				}
			});
			//接続を終了しないのでこの dialog ...
			builder.setNegativeButton(getString(R.string.select_no), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					m_bOpenQuitDialog = false;
				}
			});

			final AlertDialog alert = builder.create();
			alert.setOnCancelListener(new DialogInterface.OnCancelListener(){
				public void onCancel(DialogInterface dialog) {
					alert.dismiss();
					m_bOpenQuitDialog = false;
				}
			});
			// Volume keys are consumed on both press and release whenever a control exists. Back
			// on press dismisses the dialog but returns false, so the dialog's own handling still
			// runs.
			alert.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
					boolean bResult = false;
					if(keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
						if(g_pVOControl != null) {
							bResult = true;
							if(keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)
								g_pVOControl.setVolumeDown();
							else
								g_pVOControl.setVolumeUp();
						}
					}
					else if(event.getAction() == KeyEvent.ACTION_DOWN) {
						if(keyCode == KeyEvent.KEYCODE_BACK) {
							alert.dismiss();
							m_bOpenQuitDialog = false;
						}
					}
					return bResult;
				}
			});
			if(g_pVOControl != null) {
				alert.setVolumeControlStream(g_pVOControl.getVolumeControlStream());
			}
			alert.show();
			// Set after show so a second call before any close does nothing.
			m_bOpenQuitDialog = true;
		}
	}



	public void onServerConnected(int nValue) {
	}

	/**
	 * nValue 0 means the entry succeeded. For example, bCreateRoom true makes both static flags
	 * true, and false makes both false.
	 */
	public void onEnterRoom(int nValue, boolean bCreateRoom) {
		if(nValue == 0) {
			g_bCreateRoom = bCreateRoom;
			if(g_bCreateRoom) g_bMediaPlay = true;
			else g_bMediaPlay = false;
		}
	}

	public void onExitRoom() {}

	/**
	 * nValue 0 is a user joining and 1 a user leaving. Group 4 toggles the translator flag, and
	 * the event reaches the video fragment only while video mode is shown.
	 */
	public void onJoinUser(UserInfo userInfo, int nValue) {
		if(nValue == 0) {
			if(userInfo.m_nUserGroup == 4) m_bTranslatorEntered = true;

			if(m_VideoConfMode != null) m_VideoConfMode.onUserEnterMeeting(userInfo);
		}
		else if(nValue == 1) {
			if(userInfo.m_nUserGroup == 4) m_bTranslatorEntered = false;
			if(m_VideoConfMode != null) m_VideoConfMode.onUserExitMeeting(userInfo);
		}
	}

	public boolean isTranslatorEntered() { return m_bTranslatorEntered; }

	/**
	 * Drawing permission reaches the whiteboard only while whiteboard mode is shown; otherwise the
	 * change is dropped.
	 */
	public void onAuthorityChanged(boolean bCanChageShareMode, boolean bCanChageVideoMode, boolean bCanWhiteboardDraw) {
		// 涂鸦开启按钮
		if(bCanWhiteboardDraw) {
			if(m_WhiteboardMode != null) m_WhiteboardMode.onDrawEnabled();
		}
		else {
			if(m_WhiteboardMode != null) m_WhiteboardMode.onDrawDisabled();
		}
	}

	/**
	 * All three references are cleared first, so only the new mode receives callbacks. 1 is video,
	 * 2 is whiteboard, 4 is media player. Any other value, such as 3, creates no fragment: the
	 * container keeps its current view while all references stay null.
	 */
	public void onModeChange(byte nViewMode, String strVideoMode, String strVideoModeM) {
		Fragment fragment = null;
		m_VideoConfMode = null;
		m_WhiteboardMode = null;
		m_MediaPlayerMode = null;

		if(nViewMode == 1) {
			m_VideoConfMode = new VideoConfFragment(VOMainActivity.this, g_pVOControl, strVideoMode);
			fragment = m_VideoConfMode;
		}
		else if(nViewMode == 2) {
			// 初始化白板
			m_WhiteboardMode = new WhiteboardFragment(VOMainActivity.this, g_pVOControl);
			fragment = m_WhiteboardMode;
		}
		else if(nViewMode == 4) {
			m_MediaPlayerMode = new MediaPlayerFragment(VOMainActivity.this, g_pVOControl);
			fragment = m_MediaPlayerMode;
		}

		if(fragment != null) {
			FragmentManager fragmentManager = getFragmentManager();
			fragmentManager.beginTransaction().replace(R.id.frame_container, fragment).commit();
		}
	}

	/**
	 * Every message is added to the chat dialog, and a long toast of kind 4 appears only while the
	 * dialog is closed.
	 */
	public void onReceiveChat(String strChatMsg, String strUserName, String strRight, short nUserGroup, int nTextColor, boolean bTextBold, boolean bTextItalic) {
		if(g_pChatDialog != null) {
			g_pChatDialog.SetRecvChat(strChatMsg, strUserName, strRight, nUserGroup, nTextColor, bTextBold, bTextItalic, 0);
			// 提示消息
			if(!g_pChatDialog.IsOpen())
				toastMsg(strChatMsg, 4, true);
		}
	}

	public void onSendChat(String strChatMsg, String strUserName, String strRight, int nTextColor) {
		if(g_pChatDialog != null) {
			g_pChatDialog.SetSendChat(strChatMsg, strUserName, strRight, nTextColor);
		}
	}

	public void onReceiveMessage(String strChatMsg, String strUserName, String strRight) {
	}

	public void onSetToast(String strMessage, int nKind, boolean bLongTime) {
		toastMsg(strMessage, nKind, bLongTime);
	}

	public void onSetWaitDialog(String strMessage, int nDelayMillis, boolean bShow) {
		if(bShow == true)
			showWaitDialog(strMessage, nDelayMillis);
		else
			hideWaitDialog();
	}

	/**
	 * Note the argument order: showNoticeDialog takes bExit before the delay.
	 */
	public void onSetNoticeDialog(String strTitle, String strMessage, int nDelayMillis, boolean bExit) {
		showNoticeDialog(strTitle, strMessage, bExit, nDelayMillis);
	}

	/**
	 * Packs the arguments in the m_hShowNotice layout, so the dialog is built on the Handler's
	 * thread.
	 */
	public void showNoticeDialog(String strTitle, String strMessage, boolean bExit, int nDelayMillis) {
		Message errorMsg = m_hShowNotice.obtainMessage();
		errorMsg.arg1 = (bExit == true) ? 1 : 0;
		errorMsg.arg2 = nDelayMillis;
		errorMsg.obj = new Pair(strTitle, strMessage);
		m_hShowNotice.sendMessage(errorMsg);
	}

	/**
	 * Builds a cancelable horizontal bar. The bundle is attached only when a title or format is
	 * given, and empty strings are left out, so the handler sees them as absent.
	 */
	public void showProgressDialogCancelable(String strMessage, String strTitle, String strFormat, int delayMillis) {
		Message msg = m_hShowProgressDialog.obtainMessage();
		msg.what = 1;
		msg.obj = strMessage;
		msg.arg1 = delayMillis;
		msg.arg2 = ProgressDialog.STYLE_HORIZONTAL;
		if(strTitle != null || strFormat != null) {
			Bundle bundle = new Bundle();
			if(strTitle != null && !strTitle.isEmpty())
				bundle.putString("title", strTitle);
			if(strFormat != null && !strFormat.isEmpty())
				bundle.putString("number_format", strFormat);
			msg.setData(bundle);
		}
		m_hShowProgressDialog.sendMessage(msg);
	}

	/**
	 * Sends nothing unless a progress dialog is currently showing.
	 */
	public void setProgressValue(int nValue, int nMaxValue) {
		if(m_ProgressDialog != null && m_ProgressDialog.isShowing()) {
			Message msg = m_hShowProgressDialog.obtainMessage();
			Bundle bundle = new Bundle();
			bundle.putInt("value", nValue);
			bundle.putInt("max_value", nMaxValue);
			msg.setData(bundle);
			m_hShowProgressValue.sendMessage(msg);
		}
	}

	/**
	 * A non-cancelable spinner; a delay of 0 keeps it until hideWaitDialog.
	 */
	public void showWaitDialog(String strMessage, int delayMillis) {
		Message msg = m_hShowProgressDialog.obtainMessage();
		msg.what = 0;
		msg.obj = strMessage;
		msg.arg1 = delayMillis;
		msg.arg2 = ProgressDialog.STYLE_SPINNER;
		m_hShowProgressDialog.sendMessage(msg);
	}

	public void hideWaitDialog() {
		if(m_ProgressDialog != null) {
			m_ProgressDialog.dismiss();
			m_ProgressDialog = null;
		}
	}

	// メッセージ処理　================================================================================================
	public void toastMsg(String strMessage, int nKind, boolean bLongTime) {
		// A still-pending toast is dropped, so calls less than 50 ms apart show only the last
		// message. Nothing is shown while Global.g_bNotificationOn is false.
		if(m_hShowToastMsgHandler.hasMessages(0))
			m_hShowToastMsgHandler.removeMessages(0);
		if(Global.g_bNotificationOn) {
			Message msg = m_hShowToastMsgHandler.obtainMessage();
			msg.what = 0;
			msg.obj = strMessage;
			msg.arg1 = nKind;
			if(bLongTime)
				msg.arg2 = Toast.LENGTH_LONG;
			else
				msg.arg2 = Toast.LENGTH_SHORT;
			m_hShowToastMsgHandler.sendMessageDelayed(msg, 50);
		}
	}
}
