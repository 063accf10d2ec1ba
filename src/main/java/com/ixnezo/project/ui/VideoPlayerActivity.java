/*
 * Plays one video full screen in forced landscape, taking its address from the "uri" intent extra,
 * with a custom bottom control bar in place of a media controller. A spinning buffer icon shows
 * until the view is prepared; then playback starts and a Timer sends message 1 to mHandler every
 * second to refresh the time label and the seek bar, whose progress is scaled to 0..1000. Touches
 * on the video change music-stream volume on vertical drags and scrub on horizontal drags, and a
 * tap toggles the bar. The bar hides itself after TIME_HIDE_CONTROLLER through hideRunnable.
 * currentTime carries the pending seek position in milliseconds between the seek bar listener, the
 * touch listener and the prepared callback.
 */
package com.ixnezo.project.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.ixnezo.project.base.BaseActivity;
import com.ixnezo.project.view.FullScreenVideoView;
import com.ixnezo.util.DimenUtils;
import com.ixnezo.util.LogOut;
import com.brinodex.meirong.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TimeZone;

public class VideoPlayerActivity extends BaseActivity {

	private View mBottomView;
	private FullScreenVideoView video_Play;
	private ImageView mPlay, imgQuanPing;
	private SeekBar mSeekBar;
	private TextView mCurrentTime, mTotalTime;

	/**
	 * Position in milliseconds chosen by dragging the seek bar or swiping; it is applied with
	 * seekTo on release, reset to 0 on completion, and used as the resume point in onPrepared when
	 * nonzero.
	 */
	private int currentTime;

	private View lay_Play, lay_Buffer;
	private ImageView img_Buffer;

	private ToastController volumnController;
	private AudioManager mAudioManager;
	/**
	 * Milliseconds the bottom bar stays visible before hideRunnable toggles it away.
	 */
	private final static int TIME_HIDE_CONTROLLER = 5000;

	private String uri;

	private int width_Screen;
	private int height_Screen;

	/**
	 * Set by a horizontal swipe so that ACTION_UP knows it must commit a seek.
	 */
	private boolean isTouchMovie;// 是否是拖动屏幕

	/**
	 * Finger-down point, compared at ACTION_UP with the slop to tell a tap from a drag.
	 */
	private int startX;

	private int startY;

	/**
	 * Cleared when the finger moved beyond the slop; restored to true after every ACTION_UP.
	 */
	private boolean isClick = true;

	private Timer mTimer;

	/**
	 * True while the seek bar thumb is held; swipe gestures on the video are ignored meanwhile.
	 */
	private boolean isSeekBar;

	/**
	 * The address travels as the "uri" string extra that initData reads back.
	 */
	public static void startActivity(Context context, String uri) {
		LogOut.e(" uri : " + uri);
		Intent intent = new Intent(context, VideoPlayerActivity.class);
		intent.putExtra("uri", uri);
		context.startActivity(intent);
	}

	@Override
	protected void initViews() {
		video_Play = (FullScreenVideoView) findViewById(R.id.video_play);
		lay_Play = findViewById(R.id.lay_Play);
		lay_Buffer = findViewById(R.id.lay_buffer);
		img_Buffer = (ImageView) findViewById(R.id.img_buffer);

		mCurrentTime = (TextView) findViewById(R.id.play_time);
		mTotalTime = (TextView) findViewById(R.id.total_time);

		mPlay = (ImageView) findViewById(R.id.play_btn);
		mSeekBar = (SeekBar) findViewById(R.id.seekbar);
		mBottomView = findViewById(R.id.bottom_layout);
		imgQuanPing = (ImageView) findViewById(R.id.img_QuanPing);

		mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		volumnController = new ToastController(context);
		// Switches to landscape full screen and sets lay_Play to MATCH_PARENT height.
		setScreenLand();
	}

	@Override
	protected void initData() {
		uri = getIntent().getStringExtra("uri");

		width_Screen = DimenUtils.getScreenSize(context)[0];
		height_Screen = DimenUtils.getScreenSize(context)[1];

		// Measures the seek bar with unspecified specs so that getMeasuredWidth, which the swipe
		// handler uses, holds a value.
		int w = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		mSeekBar.measure(w, h);

		// One-second turn about the icon's centre; onAnimationEnd restarts it, so it spins until
		// onPrepared clears it.
		final RotateAnimation ani = new RotateAnimation(0.0f, 359.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		ani.setDuration(1000);
		ani.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				img_Buffer.startAnimation(ani);
			}
		});
		img_Buffer.startAnimation(ani);
		// Stores lay_Play's layout height in height0, which the volume toast uses as an offset.
		initVideoLayout();
		initVideo(uri);
		// Toggles playback and swaps the icon so it shows the action the next tap will take.
		mPlay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (video_Play.isPlaying()) {
					video_Play.pause();
					mPlay.setImageResource(android.R.drawable.ic_media_play);
				} else {
					video_Play.start();
					mPlay.setImageResource(android.R.drawable.ic_media_pause);
				}
			}

		});
		imgQuanPing.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setScreenStateChange();
			}
		});
	}

	@SuppressLint("ClickableViewAccessibility")
	private void initVideo(String playPath) {
		Uri u = Uri.parse(playPath);
		video_Play.setVideoURI(u);
		// With no media controller, only this activity's bar and gestures control playback.
		video_Play.setMediaController(null);
		video_Play.requestFocus();
		mSeekBar.setOnSeekBarChangeListener(mSeekBarChangeListener);
		video_Play.setOnPreparedListener(new OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				img_Buffer.clearAnimation();
				lay_Buffer.setVisibility(View.GONE);
				mPlay.setImageResource(android.R.drawable.ic_media_pause);
				video_Play.start();

				// A nonzero currentTime resumes there. Progress is position*1000/duration with a
				// long product to avoid int overflow, e.g. 90000 of 180000 ms gives 500.
				if (currentTime != 0) {
					video_Play.seekTo(currentTime);
					mSeekBar.setProgress((int) (((long) currentTime * 1000)
							/ video_Play.getDuration()));
					mCurrentTime.setText(formatTime(currentTime));
				}
				// Restarts the auto-hide countdown, dropping any earlier pending one.
				mHandler.removeCallbacks(hideRunnable);
				mHandler.postDelayed(hideRunnable, TIME_HIDE_CONTROLLER);

				mTotalTime.setText(formatTime(video_Play.getDuration()));
				// Cancels an earlier timer so that a second prepare does not leave two timers
				// ticking.
				if (mTimer != null) {
					mTimer.cancel();
				}
				mTimer = new Timer();

				// The task runs on the timer thread, so it only sends message 1; the views are
				// updated in mHandler.
				mTimer.schedule(new TimerTask() {
					@Override
					public void run() {
						mHandler.sendEmptyMessage(1);
					}
				}, 0, 1000);
			}
		});
		// Resets the icon, the label, the bar and currentTime, so a later prepare does not seek.
		video_Play.setOnCompletionListener(new OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				mPlay.setImageResource(android.R.drawable.ic_media_play);
				currentTime = 0;
				mCurrentTime.setText("00:00");
				mSeekBar.setProgress(0);
			}
		});
		video_Play.setOnTouchListener(mTouchListener);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the ticking timer and drops queued messages and hideRunnable so nothing touches
		// the views after destruction.
		if (mTimer != null) {
			mTimer.cancel();
		}
		mHandler.removeMessages(0);
		mHandler.removeCallbacksAndMessages(null);
	}

	private OnSeekBarChangeListener mSeekBarChangeListener = new OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			mHandler.postDelayed(hideRunnable, TIME_HIDE_CONTROLLER);
			LogOut.d(TAG, " 拖动后的时间  >> " + currentTime + "   /*/* " + formatTime(currentTime));
			video_Play.seekTo(currentTime);
			mCurrentTime.setText(formatTime(currentTime));
			isSeekBar = false;
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			// Keeps the bar visible during the drag and blocks the touch gestures.
			mHandler.removeCallbacks(hideRunnable);
			isSeekBar = true;
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// Only user drags count; timer updates pass fromUser false. Progress 250 of a 200000
			// ms video gives 50000 ms.
			if (fromUser) {
				currentTime = (int) (((long) video_Play.getDuration() * progress) / 1000);
				mCurrentTime.setText(formatTime(currentTime));
				LogOut.d(TAG, " 正在拖动 >> " + currentTime + "   /*/* " + formatTime(currentTime));
			}
		}
	};

	public void initVideoLayout() {
		LayoutParams lp = lay_Play.getLayoutParams();
		height0 = lp.height;
	}

	/**
	 * Layout height of lay_Play recorded by initVideoLayout.
	 */
	private int height0;

	/**
	 * Landscape is entered from portrait; from landscape the activity simply closes.
	 */
	private void setScreenStateChange() {
		if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			setScreenLand();
		} else {
			setScreenPort();
		}
	}

	private void setScreenLand() {
		setScreenFull();
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		LayoutParams lp = lay_Play.getLayoutParams();
		lp.height = LayoutParams.MATCH_PARENT;
		lay_Play.setLayoutParams(lp);
	}

	/**
	 * Leaving landscape ends the activity rather than rotating it.
	 */
	private void setScreenPort() {
		finish();
	}

	private void setScreenFull() {
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
		getWindow().setAttributes(params);
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
	}

	/**
	 * Lazily builds one Toast around an inflated layout and reuses it, refreshing its icon and
	 * percentage text on each show.
	 */
	private class ToastController {
		private Context context;
		private Toast toast;
		private TextView tv;

		public ToastController(Context context) {
			this.context = context;
		}

		@SuppressLint("InflateParams")
		public void show(int imgId, int progress) {
			if (toast == null) {
				toast = new Toast(context);
				View layout = LayoutInflater.from(context).inflate(
						R.layout.toast_video_voice, null);
				tv = (TextView) layout.findViewById(R.id.tv_voice);

				toast.setView(layout);
			}
			Drawable drawable = VideoPlayerActivity.this.getResources()
					.getDrawable(imgId);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			tv.setCompoundDrawables(null, drawable, null, null);
			// Places the toast near the top, half of height0 plus 40 pixels down.
			toast.setGravity(Gravity.TOP, 0, height0 / 2 + 40);
			toast.setDuration(Toast.LENGTH_SHORT);
			tv.setText(progress + "");
			toast.show();
		}
	}

	// 音量显示增益
	private int scale_Vol = 20;

	/* 音量减小 */
	private void volumeDown(float delatY) {
		int streamMaxVolume = mAudioManager
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);// 获取最大音量
		int streamVolume = mAudioManager
				.getStreamVolume(AudioManager.STREAM_MUSIC);// 获取音量
		// Each scale_Vol pixels of drag is one volume step: a 45 px drag gives 2 steps, and the
		// result never drops below 0.
		int down = (int) (delatY / scale_Vol);
		int volume = streamVolume - down;
		int max_volume = Math.max(volume, 0);
		// 设置音量
		mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, max_volume, 0);
		// Volume as a percentage of the maximum, e.g. 6 of 15 gives 40; at 0 the muted icon is
		// shown.
		int transformatVolume = max_volume * 100 / streamMaxVolume;
		if (transformatVolume > 0) {
			volumnController
					.show(R.drawable.ic_volume_small, transformatVolume);
		} else {
			volumnController.show(R.drawable.ic_volume_off_small,
					transformatVolume);
		}
	}

	/* 音量增大 */
	private void volumeUp(float delatY) {
		int streamMaxVolume = mAudioManager
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);// 获取最大音量
		int streamVolume = mAudioManager
				.getStreamVolume(AudioManager.STREAM_MUSIC);// 获取音量
		// Same step size as volumeDown; the result is capped at the stream maximum.
		int up = (int) (delatY / scale_Vol);
		int volume = streamVolume + up;
		int max_volume = Math.min(volume, streamMaxVolume);

		// 设置音量
		mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, max_volume, 0);
		int transformatVolume = max_volume * 100 / streamMaxVolume;
		volumnController.show(R.drawable.ic_volume_small, transformatVolume);
	}

	@SuppressLint("SimpleDateFormat")
	private String formatTime(long time) {
		SimpleDateFormat formatter = new SimpleDateFormat("mm:ss");
		formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
		return formatter.format(new Date(time));
	}

	/**
	 * Runs showOrHide, so it is posted only just after the bar is shown, which makes it hide the
	 * bar.
	 */
	private Runnable hideRunnable = new Runnable() {
		@Override
		public void run() {
			showOrHide();
		}
	};

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// Mirrors the playback position in the label and on the 0..1000 bar.
				if (video_Play.getCurrentPosition() >= 0) {
					mCurrentTime.setText(formatTime(video_Play
							.getCurrentPosition()));
					int progress = (int) (((long) video_Play.getCurrentPosition() * 1000)
							/ video_Play.getDuration());
					mSeekBar.setProgress(progress);
					// Within the last 100 ms the display is reset to 00:00.
					if (video_Play.getCurrentPosition() > video_Play
							.getDuration() - 100) {
						mCurrentTime.setText("00:00");
						mSeekBar.setProgress(0);
					}
					mSeekBar.setSecondaryProgress(video_Play
							.getBufferPercentage());
				} else {
					mCurrentTime.setText("00:00");
					mSeekBar.setProgress(0);
				}
				break;

			case 2:
				// Toggles the control bar.
				showOrHide();
				break;
			}
		}
	};

	private void showOrHide() {
		// A visible bar slides out and becomes GONE when the animation ends; any pending auto-hide
		// is cancelled.
		if (mBottomView.getVisibility() == View.VISIBLE) {
			mBottomView.clearAnimation();
			Animation anim = AnimationUtils.loadAnimation(
					VideoPlayerActivity.this, R.anim.video_leave_from_bottom);
			anim.setAnimationListener(new AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					mBottomView.setVisibility(View.GONE);
				}
			});
			mBottomView.startAnimation(anim);
			mHandler.removeCallbacks(hideRunnable);
		} else {
			// Made visible before animating in, then the hide countdown is posted again.
			mBottomView.setVisibility(View.VISIBLE);
			mBottomView.clearAnimation();
			Animation anim = AnimationUtils.loadAnimation(
					VideoPlayerActivity.this, R.anim.video_entry_from_bottom);
			mBottomView.startAnimation(anim);
			mHandler.removeCallbacks(hideRunnable);
			mHandler.postDelayed(hideRunnable, TIME_HIDE_CONTROLLER);
		}
	}

	/**
	 * 上一次触摸的位置
	 */
	private float mLastMotionX, mLastMotionY;

	@SuppressLint("ClickableViewAccessibility")
	private OnTouchListener mTouchListener = new OnTouchListener() {


		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// An 18 dp slop that both the gesture choice and the tap test use.
			int mTouchSlop = DimenUtils.dip2px(context, 18);
			boolean isAdjustAudio = false;
			final float x = event.getX();
			float y = event.getY();
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mLastMotionX = x;
				mLastMotionY = y;
				startX = (int) x;
				startY = (int) y;
				break;
			case MotionEvent.ACTION_MOVE:
				final float deltaX = x - mLastMotionX;
				final float deltaY = y - mLastMotionY;
				float absDeltaX = Math.abs(deltaX);
				float absDeltaY = Math.abs(deltaY);

				// Both axes over the slop: the larger wins. Only vertical means volume, only
				// horizontal means seek. Below the slop the event is consumed without moving the
				// last point, so small moves add up until one crosses it.
				if (absDeltaX > mTouchSlop && absDeltaY > mTouchSlop) {
					if (absDeltaX < absDeltaY) {
						isAdjustAudio = true;
					}
				} else if (absDeltaX < mTouchSlop && absDeltaY > mTouchSlop) {
					isAdjustAudio = true;
				} else if (absDeltaX > mTouchSlop && absDeltaY < mTouchSlop) {
					isAdjustAudio = false;
				} else {
					return true;
				}

				if (!isSeekBar) {
					if (isAdjustAudio) {
						// A downward drag (positive deltaY) lowers the volume, an upward drag
						// raises it.
						if (deltaY > 0) {
							volumeDown(absDeltaY);
						} else if (deltaY < 0) {
							volumeUp(absDeltaY);
						}

					} else {
						int width_Seekbar = mSeekBar.getMeasuredWidth();
						int width_v = width_Screen;
						// In landscape the stored screen height is taken as the horizontal extent.
						if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
							width_v = height_Screen;
						}

						isTouchMovie = true;
						// Swipe distance is scaled to seek bar units and divided by 5: a 100 px
						// move with an 800 px bar on a 1920 px width gives 8 of 1000.
						int move = (int) (((deltaX * width_Seekbar) / width_v) / 5.0);

						int pro = mSeekBar.getProgress() + move;
						if (pro <= 0) {
							pro = 0;
						} else if (pro > 1000) {
							pro = 1000;
						}

						mSeekBar.setProgress(pro);
						// Only the bar and the label move here; the actual seek waits for
						// ACTION_UP.
						currentTime = (int) (((long) video_Play.getDuration() * pro) / 1000);
						mCurrentTime.setText(formatTime(currentTime));

					}
				} 

				mLastMotionX = x;
				mLastMotionY = y;
				break;
			case MotionEvent.ACTION_UP:
				// Commits the scrubbed position by seeking to the bar's progress.
				if (isTouchMovie) {
					isTouchMovie = false;
					int pro = mSeekBar.getProgress();
					currentTime = (int) (((long) video_Play.getDuration() * pro) / 1000);
					String time = mCurrentTime.getText().toString();
					LogOut.d(TAG, "从显示的时间换算出的进度时间   >> " + time);
					video_Play.seekTo(currentTime);
					mCurrentTime.setText(formatTime(currentTime));
				}

				// 判断点击
				if (Math.abs(x - startX) > mTouchSlop
						|| Math.abs(y - startY) > mTouchSlop) {
					// Moving beyond the slop from the down point means the gesture was a drag, not
					// a tap.
					isClick = false;
				}

				mLastMotionX = 0;
				mLastMotionY = 0;
				startX = 0;

				// Only a tap toggles the control bar.
				if (isClick) {
					showOrHide();
				}
				isClick = true;
				break;
			}
			return true;
		}
	};

	@Override
	protected void setActionBarDetail() {
		// The player shows no action bar.
		this.actionBarView.setVisibility(View.GONE);
	}

	@SuppressLint("InflateParams")
	@Override
	protected View setContentLayoutView() {
		return getLayoutInflater().inflate(R.layout.video_activity_detail, null);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// In both orientations the back key ends the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				finish();
			} else {
				setScreenPort();
			}
		}
		return false;
	}
}
