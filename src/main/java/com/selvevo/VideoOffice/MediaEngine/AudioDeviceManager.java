/*
 * Routes call audio between the loudspeaker, a wired headset and a Bluetooth SCO headset, and
 * manages output volume either on the system stream scale or through the app's audio mixer. The
 * constructor records the current audio mode, turns the speakerphone on, syncs volume state and
 * starts SCO if a headset is already connected. It then registers an observer and broadcast
 * receivers that update the shared mic and Bluetooth flags and call setStreamMode to re-route.
 * Volume calls read and write the globals shared with the mixer and volume dialog. Close undoes
 * the routing and unregisters everything the constructor registered.
 */
package com.selvevo.VideoOffice.MediaEngine;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.view.KeyEvent;

import com.selvevo.VideoOffice.Common.VOALogger;
import com.selvevo.VideoOffice.Global;
import com.selvevo.VideoOffice.StartupParam;

import java.util.Set;

public class AudioDeviceManager {
	private SettingsContentObserver m_SettingsContentObserver = null;
	private BroadcastReceiver m_BTHeadsetReceiver = null;
	private BroadcastReceiver m_HeadsetReceiver = null;
	private BluetoothAdapter m_BluetoothAdapter = null;
	private boolean m_bHeadsetReceiver = false;
	private boolean m_bBTHeadsetReceiver = false;
	private boolean m_bBluetooth = false;
	/**
	 * Last "state" extra from a headset plug broadcast; 0 means unplugged, and any other value,
	 * including -1 when the extra is missing, makes setStreamMode turn the speakerphone off.
	 */
	private int m_nMicState = 0;
	/**
	 * Audio mode at construction, restored by Close only when output ends up on STREAM_MUSIC.
	 */
	private int m_nLastAudioMode = 0;
	private AudioManager m_AudioManager = null;
    /**
     * Upper bound for SetVolumeUp and the dialog. In system-volume mode it is replaced by the
     * stream's max; in mixer mode it keeps this default while the start volume is 100.
     */
    private int m_nOutputMaxVolume = 200;

	public AudioDeviceManager(AudioManager audioManager) {
		m_AudioManager = audioManager;
		VOALogger.error("AudioDeviceManager", "AudioDeviceManager", "setSpeakerphoneOn(true)");
		if(m_AudioManager!=null) {
			// Captured before any routing change so Close can put the mode back.
			m_nLastAudioMode = m_AudioManager.getMode();
			m_AudioManager.setSpeakerphoneOn(true);
            if(Global.g_bUseSystemVolume) {
                m_nOutputMaxVolume = m_AudioManager.getStreamMaxVolume(Global.g_nOutputStreamType);
                Global.g_nOutputVolume = m_AudioManager.getStreamVolume(Global.g_nOutputStreamType);
            }
            else {
                int nMax = m_AudioManager.getStreamMaxVolume(Global.g_nOutputStreamType);
                // In mixer mode the system stream is pinned at its maximum so loudness is
                // controlled only by the mixer's own volume.
                m_AudioManager.setStreamVolume(Global.g_nOutputStreamType, nMax, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
                Global.g_nOutputVolume = 100;
            }
		}

        if(Global.g_bUseSystemVolume) {
            try {
                m_SettingsContentObserver = new SettingsContentObserver(Global.getMainActivity(), new Handler());
                // Observes all system settings with descendants, because a stream volume change is
                // reported as a settings change; the observer then re-reads the stream volume.
                Global.getMainActivity().getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true, m_SettingsContentObserver);
            } catch (Exception e) { }
        }

		try {
			m_BluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
			if(m_BluetoothAdapter!=null) {
				Set<BluetoothDevice> pairedDevices = m_BluetoothAdapter.getBondedDevices();
				// The connection-state query runs only when at least one bonded device exists;
				// otherwise m_bBluetooth keeps its false default.
				if(pairedDevices.size() > 0) {
					if(m_BluetoothAdapter.getProfileConnectionState(BluetoothHeadset.HEADSET) == BluetoothHeadset.STATE_CONNECTED) {
						VOALogger.error("AudioDeviceManager", "AudioDeviceManager", "Bluetooth device already connected !!!");
						m_bBluetooth = true;
						// SCO is started only if it isn't already on, so an existing SCO link is
						// left alone.
						if(m_AudioManager!=null && !m_AudioManager.isBluetoothScoOn()) {
							VOALogger.error("AudioDeviceManager", "AudioDeviceManager", "setBluetoothScoOn(true)");
							m_AudioManager.setBluetoothScoOn(true);
							m_AudioManager.startBluetoothSco();
						}
					}
					else {
						m_bBluetooth = false;
					}
				}
			}
		}
		catch(Exception e) {
		}
		
		try {
			m_HeadsetReceiver = new HeadsetReceiverandler();
			if(m_HeadsetReceiver!=null) {
				Global.getMainActivity().registerReceiver(m_HeadsetReceiver, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
				m_bHeadsetReceiver = true;
			}
			if(m_BluetoothAdapter!=null) {
				// API 14 and later listen for SCO audio state. Older levels fall back to ACL
				// connect and disconnect events.
				if(Build.VERSION.SDK_INT >= 14) {
					m_BTHeadsetReceiver = new BTHeadsetReceiverHandler14();
					if(m_BTHeadsetReceiver!=null) {
						IntentFilter intentFilter = new IntentFilter(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED);
						Global.getMainActivity().registerReceiver(m_BTHeadsetReceiver, intentFilter);
						m_bBTHeadsetReceiver = true;
					}
				}
				else {
					m_BTHeadsetReceiver = new BTHeadsetReceiverHandler();
					if(m_BTHeadsetReceiver!=null) {
						IntentFilter intentFilter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
						// Bond and adapter state actions are registered but
						// BTHeadsetReceiverHandler acts only on the two ACL actions.
						intentFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
						intentFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
						intentFilter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
						Global.getMainActivity().registerReceiver(m_BTHeadsetReceiver, intentFilter);
						m_bBTHeadsetReceiver = true;
					}
				}
			}
		} catch(Exception ex) { ex.printStackTrace(); }
	}
		
	@SuppressLint("NewApi")
	public static void SetOutputStreamType(boolean bUseAudioMixer) {
		Global.g_nInputStreamType = MediaRecorder.AudioSource.VOICE_COMMUNICATION;
		if(Build.MODEL.contains("LG-F260")) Global.g_nInputStreamType = MediaRecorder.AudioSource.VOICE_CALL;
		
		Global.g_nOutputStreamType = AudioManager.STREAM_VOICE_CALL;
		if(Build.MODEL.contains("SHV-E300") || Build.MODEL.contains("SHV-E330")) Global.g_nOutputStreamType = AudioManager.STREAM_MUSIC;
	}

	/**
	 * Switches the global output stream and re-syncs volume state for it the same way the
	 * constructor does. It returns the previous stream type so a caller can switch back later.
	 */
	public int setVolumeControlStream(int nOutputStreamType) {
		int nPreOutputStreamType = Global.g_nOutputStreamType;
		Global.g_nOutputStreamType = nOutputStreamType;
        if(Global.g_bUseSystemVolume) {
            // Requires a non-null m_AudioManager, unlike most other methods here, which check for
            // null first.
            m_nOutputMaxVolume = m_AudioManager.getStreamMaxVolume(Global.g_nOutputStreamType);
            Global.g_nOutputVolume = m_AudioManager.getStreamVolume(Global.g_nOutputStreamType);
        }
        else {
            int nMax = m_AudioManager.getStreamMaxVolume(Global.g_nOutputStreamType);
			m_AudioManager.setStreamVolume(Global.g_nOutputStreamType, nMax, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
            Global.g_nOutputVolume = 100;
        }
		return nPreOutputStreamType;
	}	
	
	public void Close() {
		if(StartupParam.m_bDebugMode) VOALogger.info("AudioDeviceManager", "Close", "Close() called");
		
		try {
			// SCO is turned off whenever it is on at close, even if the constructor did not start
			// it.
			if(m_AudioManager!=null && m_AudioManager.isBluetoothScoOn()) {
				VOALogger.error("AudioDeviceManager", "AudioDeviceManager", "setBluetoothScoOn(false)");
				m_AudioManager.setBluetoothScoOn(false);
				m_AudioManager.stopBluetoothSco();
			}		
			if(m_bHeadsetReceiver && m_HeadsetReceiver!=null) {
				// The flag is cleared before unregistering, so a failed unregister is not retried
				// on a second Close. The field is nulled only on success.
				m_bHeadsetReceiver = false;
				try { 
					Global.getMainActivity().unregisterReceiver(m_HeadsetReceiver);
					m_HeadsetReceiver = null;
				} catch(Exception ex) { ex.printStackTrace(); }
			}
			if(m_bBTHeadsetReceiver && m_BTHeadsetReceiver!=null) {
				m_bBTHeadsetReceiver = false;
				try {
					Global.getMainActivity().unregisterReceiver(m_BTHeadsetReceiver);
					m_BTHeadsetReceiver = null;
				} catch(Exception ex) { ex.printStackTrace(); }
			}			
			
			if(m_SettingsContentObserver!=null) {
				Global.getMainActivity().getContentResolver().unregisterContentObserver(m_SettingsContentObserver);
				m_SettingsContentObserver = null;
			}
			// The saved mode is restored only for STREAM_MUSIC output; with other stream types the
			// mode is left as is.
			if(m_AudioManager!=null && Global.g_nOutputStreamType==AudioManager.STREAM_MUSIC) {
				m_AudioManager.setMode(m_nLastAudioMode);
			}
			if(m_AudioManager!=null && m_AudioManager.isSpeakerphoneOn()) {
				m_AudioManager.setSpeakerphoneOn(false);
			}
		} catch(Exception e) { }

	}	
	
	/**
	 * Chooses the speakerphone from the shared state. A plugged wired headset or an active
	 * Bluetooth link sends audio to the earpiece path, and otherwise the loudspeaker is used. It
	 * then points the activity's volume keys at the current output stream.
	 */
	public void setStreamMode() {
		try {
			if(m_nMicState!=0 || m_bBluetooth) {
				VOALogger.error("AudioDeviceManager", "setStreamMode", "setSpeakerphoneOn(false)");
				if(m_AudioManager!=null) m_AudioManager.setSpeakerphoneOn(false);
			}
			else {
				VOALogger.error("AudioDeviceManager", "setStreamMode", "setSpeakerphoneOn(true)");
				if(m_AudioManager!=null) m_AudioManager.setSpeakerphoneOn(true);
			}			
		
			// Only changed when different, so calls from the receivers stay cheap when the stream
			// already matches.
			if(Global.getMainActivity().getVolumeControlStream()!=Global.g_nOutputStreamType) {
				Global.getMainActivity().setVolumeControlStream(Global.g_nOutputStreamType);
			}				
		} catch(Exception ex) { ex.printStackTrace(); }
	}

	/**
	 * Steps by 1 on the system stream scale or 10 on the mixer scale, floored at 0; for example,
	 * mixer volume 5 becomes max(-5,0)=0.
	 */
	public void SetVolumeDown() {
        int nVolume = GetVolume();

        if(Global.g_bUseSystemVolume)
            SetVolume(Math.max(nVolume-1,0), true);
        else
            SetVolume(Math.max(nVolume-10,0), true);
    }

    /**
     * Clamped to m_nOutputMaxVolume; for example, in mixer mode 195 becomes min(205,200)=200.
     */
    public void SetVolumeUp() {
        int nVolume = GetVolume();

        if(Global.g_bUseSystemVolume)
            SetVolume(Math.min(nVolume+1,m_nOutputMaxVolume), true);
        else
            SetVolume(Math.min(nVolume+10,m_nOutputMaxVolume), true);
    }

    public int GetMaxVolume() {
        return m_nOutputMaxVolume;
    }

	/**
	 * Returns 0 when the active source, the AudioManager or the mixer, is null.
	 */
	public int GetVolume() {
        int nVolume = 0;
        if(Global.g_bUseSystemVolume) {
            if(m_AudioManager!=null)
                nVolume = m_AudioManager.getStreamVolume(Global.g_nOutputStreamType);
        }
        else {
            if(Global.g_pAudioMixer!=null) {
                nVolume = Global.g_pAudioMixer.GetVolume();
            }
        }
        return nVolume;
    }

    /**
     * In system mode the value is in stream steps and Android shows its own volume UI. In mixer
     * mode the value goes to the mixer and is mirrored into g_nOutputVolume only when a mixer
     * exists.
     */
    public void SetVolume(int nVolume, boolean bUIDisplay) {
        if(Global.g_bUseSystemVolume) {
            if(m_AudioManager!=null) m_AudioManager.setStreamVolume(Global.g_nOutputStreamType, nVolume, AudioManager.FLAG_SHOW_UI);
        }
        else {
            if(Global.g_pAudioMixer!=null) {
                Global.g_pAudioMixer.SetVolume(nVolume);
                Global.g_nOutputVolume = nVolume;
            }
        }

        // Opens the dialog with the current max on first use; when it is already open, only the
        // value is updated.
        if(Global.g_pVolumeDialog!=null && bUIDisplay) {
            if(Global.g_pVolumeDialog.IsOpen()==false) {
                Global.g_pVolumeDialog.OpenDialog(nVolume, m_nOutputMaxVolume);
            }
            else {
                Global.g_pVolumeDialog.SetVolume(nVolume);
            }
        }

        VOALogger.info("AudioDeviceManager", "setVolume", String.format("volume : %d", nVolume));
    }

    /**
     * Only the two volume keys are handled; every other key code is ignored.
     */
    public void onKeyVolume(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            SetVolumeDown();
        }
        else if(keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            SetVolumeUp();
        }
    }

	/**
	 * Runs on the Handler supplied at construction and keeps g_nOutputVolume in step with the
	 * system stream after any settings change.
	 */
	class SettingsContentObserver extends ContentObserver {
        public SettingsContentObserver(Context context, Handler handler) {
        	super(handler);
		}

		@Override
        public boolean deliverSelfNotifications() {
            return super.deliverSelfNotifications();
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            if(m_AudioManager!=null) {
            	Global.g_nOutputVolume = m_AudioManager.getStreamVolume(Global.g_nOutputStreamType);
            }
        }
    }	

	class BTHeadsetReceiverHandler14 extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) 	{
			String action = intent.getAction();
			// The sticky state delivered on registration is the last one before this manager routed
			// the audio, so only later changes are acted on.
			if (AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED.equals(action) && !isInitialStickyBroadcast()) {
				// A missing extra gives -1, which matches neither state, so the broadcast is
				// ignored.
				int state = intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, -1);
				if(state == AudioManager.SCO_AUDIO_STATE_CONNECTED) {
					VOALogger.error("AudioDeviceManager", "AudioDeviceManager", "Bluetooth device connected !!!");
					// The flag is set even when SCO is already on, but routing is redone only when
					// this receiver actually switches SCO.
					m_bBluetooth = true;
					if(m_AudioManager!=null) {
						if(!m_AudioManager.isBluetoothScoOn()) {
							VOALogger.error("AudioDeviceManager", "AudioDeviceManager", "setBluetoothScoOn(true)");
							m_AudioManager.setBluetoothScoOn(true);
							m_AudioManager.startBluetoothSco();		
							setStreamMode();
						}
					}
				}
				else if(state == AudioManager.SCO_AUDIO_STATE_DISCONNECTED) {
					VOALogger.error("AudioDeviceManager", "AudioDeviceManager", "Bluetooth device disconnected !!!");
					// Cleared before the SCO check, so a later setStreamMode from a headset plug
					// event will turn the speakerphone back on.
					m_bBluetooth = false;
					if(m_AudioManager!=null) {
						if(m_AudioManager.isBluetoothScoOn()) {
							VOALogger.error("AudioDeviceManager", "AudioDeviceManager", "setBluetoothScoOn(false)");
							m_AudioManager.setBluetoothScoOn(false);
							m_AudioManager.stopBluetoothSco();
							setStreamMode();
						}
					}
				}
			}
		}
	}
    	
    class BTHeadsetReceiverHandler extends BroadcastReceiver {
    	@Override
    	public void onReceive(Context context, Intent intent) {
    		VOALogger.error("BTHeadsetReceiverHandler", "onReceive", String.format("BTHeadsetReceiverHandler action : %s", intent.getAction()));
            // getAction is dereferenced without a null check, and any other registered action
            // falls through with no effect.
            if(intent.getAction().equals(BluetoothDevice.ACTION_ACL_CONNECTED)) {
            	VOALogger.info("AudioDeviceManager", "AudioDeviceManager", "Bluetooth device connected !!!");
            	m_bBluetooth = true;
            	if(m_AudioManager!=null) { 
            		if(!m_AudioManager.isBluetoothScoOn()) {
            			VOALogger.error("AudioDeviceManager", "AudioDeviceManager", "setBluetoothScoOn(true)");
            			m_AudioManager.setBluetoothScoOn(true);
            			m_AudioManager.startBluetoothSco();
            			// setStreamMode sees m_bBluetooth already true and turns the speakerphone
            			// off.
            			setStreamMode();
            		}
            	}
            }
            else if(intent.getAction().equals(BluetoothDevice.ACTION_ACL_DISCONNECTED)) {
            	VOALogger.error("AudioDeviceManager", "AudioDeviceManager", "Bluetooth device disconnected !!!");
            	m_bBluetooth = false;
            	if(m_AudioManager!=null) { 
            		if(m_AudioManager.isBluetoothScoOn()) {
            			VOALogger.error("AudioDeviceManager", "AudioDeviceManager", "setBluetoothScoOn(false)");
            			m_AudioManager.setBluetoothScoOn(false);
            			m_AudioManager.stopBluetoothSco();
            			setStreamMode();
            		}
            	}
            }
    	}
    }

    class HeadsetReceiverandler extends BroadcastReceiver {
    	@Override
    	public void onReceive(Context context, Intent intent) {
    		VOALogger.error("HeadsetReceiverandler", "onReceive", String.format("HeadsetReceiverandler action : %s", intent.getAction()));
            if(intent.getAction().equalsIgnoreCase(Intent.ACTION_HEADSET_PLUG)) {
                // Stored before logging and re-routing so setStreamMode reads the new plug state.
                m_nMicState = intent.getIntExtra("state", -1);
                String strName = intent.getStringExtra("name");
                int nMic = intent.getIntExtra("microphone", -1);
                VOALogger.info("HeadsetHandler", "onReceive", String.format("Mic %s (Name:%s, nMic:%d)", (m_nMicState==0)?"off":"on", strName, nMic));
            	setStreamMode();
            }
    	}
    }
}
