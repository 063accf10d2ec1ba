package com.selvevo.VideoOffice;

import android.app.Activity;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;

/**
 * Thin wrapper over VideoOfficeMain. Every call is guarded, so with no VideoOfficeMain, void calls
 * do nothing and getters return a fixed fallback.
 */
public class VideoOfficeControl {
	static {
		// Runs once, when the class is first loaded. If the native library can't be loaded, that
		// first use fails with UnsatisfiedLinkError before any constructor runs.
		System.loadLibrary("videooffice");
	}
	
	/**
	 * Static, so all VideoOfficeControl instances share one VideoOfficeMain. Constructing a second
	 * control replaces it for the first one as well.
	 */
	private static VideoOfficeMain m_VOMain = null;
	
	// 사용자 정보 관련
	public static int g_nMyUserIndex = 0; // 사용자 인덱스
	
	// 파일 정보 관련
	public static double g_fMaxShareFileSize = 20000000; // 최대 업로드 파일 크기

	public static boolean g_bIsCaptain = false;

	// 하기와 같이 Activity 에 Override 되는 함수를 연결해 주셔야 합니다.
	// onPause(), onResume(), onDestroy()
	public VideoOfficeControl(Activity activity) {
		// Global is initialised before VideoOfficeMain is created. Each new control overwrites
		// Global.g_pControl, so the newest instance is the one Global refers to.
		Global.Init(activity);
		
		Global.g_pControl = this;
		
		// Given the application context, so VideoOfficeMain does not receive the activity itself.
		m_VOMain = new VideoOfficeMain(activity.getApplicationContext());
	}
	
	public void setListener(VideoOfficeListener listener) {
		if(m_VOMain != null) {
			m_VOMain.setListener(listener);
		}
	}
	
	public void setLobbyListener(VideoOfficeLobbyListener listener) {
		if(m_VOMain != null) {
			m_VOMain.setLobbyListener(listener);
		}
	}
	
	// 서버 연결
	// strServerIP : VISServer IP
	// strServerPort : VISServer Port
	// strProductVersion : 제품 버전
	// strUserID : 사용자 ID
	// strUserName : 사용자 이름
	// strUserPos : 사용자 직위
	// bUseVideoSharing : VOD 전송 기능 사용 여부
	// bUseWhiteboardSharing : 화이트보드 공유 기능 사용 여부
	// bUseFileSharing : 파일전송 기능 사용 여부
	// 연결 모듈이 없으면 9 (기타 오류) 를 반환합니다.
	public int connectServer(String strServerIP, String strServerPort, String strProductVersion, String strUserID, String strUserName, String strUserPos, boolean bUseVideoSharing, boolean bUseWhiteboardSharing, boolean bUseFileSharing) {
		return m_VOMain != null ? m_VOMain.connectServer(strServerIP, strServerPort, strProductVersion, strUserID, strUserName, strUserPos, bUseVideoSharing, bUseWhiteboardSharing, bUseFileSharing) : 9;
	}

	// 서버 연결 (참가할 미팅룸 ID 지정)
	// strServerIP : VISServer IP
	// strServerPort : VISServer Port
	// strProductVersion : 제품 버전
	// strUserID : 사용자 ID
	// strUserName : 사용자 이름
	// strUserPos : 사용자 직위
	// strRoomID : 참가하고자 하는 미팅룸 ID
	// bUseVideoSharing : VOD 전송 기능 사용 여부
	// bUseWhiteboardSharing : 화이트보드 공유 기능 사용 여부
	// bUseFileSharing : 파일전송 기능 사용 여부
	// 연결 모듈이 없으면 9 (기타 오류) 를 반환합니다.
	public int connectServer(String strServerIP, String strServerPort, String strProductVersion, String strUserID, String strUserName, String strUserPos, String strRoomID, boolean bUseVideoSharing, boolean bUseWhiteboardSharing, boolean bUseFileSharing) {
		return m_VOMain != null ? m_VOMain.connectServer(strServerIP, strServerPort, strProductVersion, strUserID, strUserName, strUserPos, strRoomID, bUseVideoSharing, bUseWhiteboardSharing, bUseFileSharing) : 9;
	}

	// 서버 연결 (ConsultID / VCIS URL 사용)
	// strUserID : 사용자 ID
	// strUserName : 사용자 이름
	// strConsultID : ConsultID
	// strVCISURL : VCIS URL
	// 연결 모듈이 없으면 9 (기타 오류) 를 반환합니다.
	public int connectServer(String strUserID, String strUserName, String strConsultID, String strVCISURL) {
		return m_VOMain != null ? m_VOMain.connectServer(strUserID, strUserName, strConsultID, strVCISURL) : 9;
	}
	
	// 서버 연결 해제
	public int disconnectServer() {
		return m_VOMain != null ? m_VOMain.disconnectServer() : 9;
	}

	// 회의실 입장
	// strRoomTitle : 방 제목
	// strRoomID : 방 ID
	// nRoomNum : 참여 가능 최대 유저 수
	// strCompanyIndex : 회사코드
	// nMaxPerson : 최대 1:N 비디오재생 개수
	// strPassword : 방 패스워드
	// viewCamera : 카메라 View
	public void enterRoom(String strRoomTitle, String strRoomID, int nRoomNum, String strCompanyIndex, int nMaxPerson, String strPassword, View viewCamera) {
		// Unlike most calls, entering a room returns no code. Without VideoOfficeMain the request
		// is dropped silently.
		if(m_VOMain != null) {
			m_VOMain.enterRoom(strRoomTitle, strRoomID, nRoomNum, strCompanyIndex, nMaxPerson, strPassword, viewCamera);
		}
	}

	public boolean isRoomJoined() {
		return m_VOMain != null ? m_VOMain.isRoomJoined() : false;
	}
	
	// 회의실 퇴장
	public int exitRoom() {
		return m_VOMain != null ? m_VOMain.exitRoom() : 9;
	}
	
	public int getRoomList() {
		return m_VOMain != null ? m_VOMain.getRoomList() : 9;
	}
	
	public int getUserList() {
		return m_VOMain != null ? m_VOMain.getUserList() : 9;
	}
	
	// 초대 요청
	public int inviteUser(int nUserIndex, String strUserName) {
		return m_VOMain != null ? m_VOMain.inviteUser(nUserIndex, strUserName) : 9;
	}
	
	// 초대에 대한 응답 요청
	public int answerOnInvite(int nInviterUserIndex, String strInviterUserName, int nAnswer) {
		return m_VOMain != null ? m_VOMain.answerOnInvite(nInviterUserIndex, strInviterUserName, nAnswer) : 9;
	}
	
	// 초대한 대상자 중 한명 초대 취소
	public int cancelInvite(int nInvitedUserIndex, String strInvitedUserName) {
		return m_VOMain != null ? m_VOMain.cancelInvite(nInvitedUserIndex, strInvitedUserName) : 9;
	}
	
	// 비디오 레이아웃 설정
	public void setVideoLayout(int nIndex, RelativeLayout videoContainer, RelativeLayout videoLayout, View volumeMeter, TextView nameTextView) {
		// nIndex is the tile slot. VideoConfFragment passes 0 to 3 for its four tiles.
		if(m_VOMain != null) {
			m_VOMain.setVideoLayout(nIndex, videoContainer, videoLayout, volumeMeter, nameTextView);
		}
	}
	
	public void setWhiteboardLayout(FrameLayout drawLayout, RelativeLayout videoLayout1, RelativeLayout videoLayout2) {
		if(m_VOMain != null) {
			m_VOMain.setWhiteboardLayout(drawLayout, videoLayout1, videoLayout2);
		}
	}
	
	public void setMediaLayout(RelativeLayout mediaLayout, RelativeLayout videoLayout1, RelativeLayout videoLayout2) {
		if(m_VOMain != null) {
			m_VOMain.setMediaLayout(mediaLayout, videoLayout1, videoLayout2);
		}
	}
	
	public void setCameraSurfaceView(SurfaceView surfaceView) {
		if(m_VOMain != null) {
			m_VOMain.setCameraSurfaceView(surfaceView);
		}
	}
	
	// 현재 후면(Camera.CameraInfo.CAMERA_FACING_BACK, 0), 전면(Camera.CameraInfo.CAMERA_FACING_FRONT, 1) 카메라 값 반환
	public int getCameraFacing() {
		// Falls back to 1, the front camera, when no VideoOfficeMain exists.
		return m_VOMain != null ? m_VOMain.getCameraFacing() : 1;
	}
	
	// 후면(Camera.CameraInfo.CAMERA_FACING_BACK : 0) 혹은 전면(Camera.CameraInfo.CAMERA_FACING_FRONT : 1)
	public void setCameraFacing(int nCameraFacing) {
		if(m_VOMain != null) {
			m_VOMain.setCameraFacing(nCameraFacing);
		}
	}
	
	// 마이크 뮤트 여부
	public boolean isAudioInputMute() {
		return m_VOMain != null ? m_VOMain.isAudioInputMute() : false;
	}
	
	// 마이크 뮤트
	public void setAudioInputMute(boolean bMute) {
		if(m_VOMain != null) {
			m_VOMain.setAudioInputMute(bMute);
		}
	}
	
	// 스피커 뮤트 여부
	public boolean isAudioOutputMute() {
		return m_VOMain != null ? m_VOMain.isAudioOutputMute() : false;
	}
	
	// 스피커 뮤트
	public void setAudioOutputMute(boolean bMute) {
		if(m_VOMain != null) {
			m_VOMain.setAudioOutputMute(bMute);
		}
	}
	
	// 볼륨 조절 대상을 결정하는 값
	// AudioManager.USE_DEFAULT_STREAM_TYPE : 없을 경우
	// AudioManager.STREAM_RING : 벨소리 / 알림
	// AudioManager.STREAM_ALARM : 알람
	// AudioManager.STREAM_MUSIC : 음악
	// AudioManager.STREAM_NOTIFICATION : 알림
	// AudioManager.STREAM_SYSTEM : 시스템 사운드
	// AudioManager.STREAM_VOICE_CALL : 보이스 콜
	public int setVolumeControlStream(int nOutputStreamType) {
		// Callers keep the returned value and pass it back later to restore the stream, as
		// VideoConfFragment does around media playback. Without VideoOfficeMain nothing changes
		// and Global.g_nOutputStreamType is returned.
		return m_VOMain != null ? m_VOMain.setVolumeControlStream(nOutputStreamType) : Global.g_nOutputStreamType;
	}

	public int getVolumeControlStream() {
		// The fallback here is 0, which differs from the fallback of setVolumeControlStream.
		return m_VOMain != null ? m_VOMain.getVolumeControlStream() : 0;
	}

	// 음성 녹음 Source 설정
	// MediaRecorder.AudioSource.MIC
	// MediaRecorder.AudioSource.VOICE_RECOGNITION,
	// MediaRecorder.AudioSource.VOICE_COMMUNICATION,
	// MediaRecorder.AudioSource.CAMCORDER
	// MediaRecorder.AudioSource.REMOTE_SUBMIX,
	// MediaRecorder.AudioSource.UNPROCESSED,
	// MediaRecorder.AudioSource.VOICE_CALL,
	// MediaRecorder.AudioSource.VOICE_DOWNLINK,
	// MediaRecorder.AudioSource.VOICE_UPLINK,
	public void setAudioInputStream(int nInputStreamType) {
		if(m_VOMain != null) {
			m_VOMain.setAudioInputStream(nInputStreamType);
		}
	}

	public int getAudioInputStream() {
		return m_VOMain != null ? m_VOMain.getAudioInputStream() : 7;
	}

	public void setVolumeDialog(Object dialog) {
		if(m_VOMain != null) {
			m_VOMain.setVolumeDialog(dialog);
		}
	}

	// 볼륨 크게
	public void setVolumeUp() {
		if(m_VOMain != null) {
			m_VOMain.setVolumeUp();
		}
	}
	
	// 볼륨 작게
	public void setVolumeDown() {
		if(m_VOMain != null) {
			m_VOMain.setVolumeDown();
		}
	}
	
	// 채팅 메시지 송신
	public void sendChat(String chatMessage, int nTextColor) {
		if(m_VOMain != null) {
			m_VOMain.sendChat(chatMessage, nTextColor);
		}
	}
	
	// 송신 Network 사용률
	public int getUploadSpeed() {
		return 0;
	}
	
	// 수신 Network 사용률
	public int getDownloadSpeed() {
		return 0;
	}
	
	/**
	 * Static and independent of m_VOMain, so it works before any control is constructed. Only the
	 * native library has to load.
	 */
	public static String getTempDirectory(boolean bDirCreate) {
		return VideoOfficeMain.GetTempDirectory(bDirCreate);
	}
	
	public static void clearDirectory(String strDirectory) {
		VideoOfficeMain.ClearDirectory(strDirectory);
	}
	
	// 파일 전송 이벤트 연결
	public void setFileListener(VideoOfficeFileListener listener) {
		if(m_VOMain != null) {
			m_VOMain.setFileListener(listener);
		}
	}

	// 파일 공유
	public int fileUpload(String strLocalFilePath) {
		return m_VOMain != null ? m_VOMain.fileUpload(strLocalFilePath) : 9;
	}
	
	// 파일 다운로드
	public int fileDownload(String strFileName, String strSaveFilePath) {
		return m_VOMain != null ? m_VOMain.fileDownload(strFileName, strSaveFilePath) : 9;
	}

	//-----------------------------------------------------------------------------------
	// 화이트보드 관련 
	//-----------------------------------------------------------------------------------
	// 화이트보드 Draw 모드 정보 반환
	public int getWBMode() {
		return m_VOMain != null ? m_VOMain.getWBMode() : 0;
	}
	
	// 화이트보드 Draw 모드 설정
	public void setWBMode(int nMode) {
		if(m_VOMain != null) {
			m_VOMain.setWBMode(nMode);
		}
	}
	
	// 화이트보드 펜 색상 정보
	public int getWBPenColor() {
		return m_VOMain != null ? m_VOMain.getWBPenColor() : 0;
	}
	
	// 화이트보드 펜 색상 설정
	public void setWBPenColor(int nColor) {
		if(m_VOMain != null) {
			m_VOMain.setWBPenColor(nColor);
		}
	}
	
	// 화이트보드 펜 굵기 정보
	public int getWBPenSize() {
		// Pen size falls back to 1, not 0.
		return m_VOMain != null ? m_VOMain.getWBPenSize() : 1;
	}

	// 화이트보드 펜 굵기 설정
	public void setWBPenSize(int nSize) {
		if(m_VOMain != null) {
			m_VOMain.setWBPenSize(nSize);
		}
	}

	// 하이라이터 설정여부 반환
	public boolean isWBHIghLighterMode() {
		// The fallback is true, unlike the other boolean getters.
		return m_VOMain != null ? m_VOMain.isWBHIghLighterMode() : true;
	}

	// 하이라이터 설정여부 설정
	public void setWBHIghLighterMode(boolean bSet) {
		if(m_VOMain != null) {
			m_VOMain.setWBHIghLighterMode(bSet);
		}
	}
	
	// 이전 슬라이드로 이동
	public void setWBPrevSlide() {
		if(m_VOMain != null) {
			m_VOMain.setWBPrevSlide();
		}
	}
	
	// 다음 슬라이드로 이동
	public void setWBNextSlide() {
		if(m_VOMain != null) {
			m_VOMain.setWBNextSlide();
		}
	}
	
	// 그려진 내용 지우기
	public void setWBClear() {
		if(m_VOMain != null) {
			m_VOMain.setWBClear();
		}
	}
	
	// 카메라 캡쳐
	public void takePicture(int nPictureWidth, int nPictureHeight) {
		if(m_VOMain != null) {
			m_VOMain.takePicture(nPictureWidth, nPictureHeight);
		}
	}
	
	/**
	 * Returns false when no VideoOfficeMain exists, so callers cannot tell that case apart from a
	 * failed insert.
	 */
	public boolean InsertSlide(File targetFile) {
		return m_VOMain != null ? m_VOMain.InsertSlide(targetFile) : false;
	}
	
	// Activity onPause()
	public void onPauseMeeting() {
		if(m_VOMain != null) {
			m_VOMain.onPause();
		}
	}
		
	/**
	 * Mode-specific counterpart for the video screen, which VideoConfFragment calls from its
	 * onPause. The whiteboard and media variants below follow the same pattern for their own
	 * screens.
	 */
	public void onPauseVideoMode() {
		if(m_VOMain != null) {
			m_VOMain.onPauseVideoMode();
		}
	}
	
	public void onPauseWhiteboardMode() {
		if(m_VOMain != null) {
			m_VOMain.onPauseWhiteboardMode();
		}
	}
	
	public void onPauseMediaMode() {
		if(m_VOMain != null) {
			m_VOMain.onPauseMediaMode();
		}
	}
	
	// Activity onResume()
	public void onResumeMeeting() {
		if(m_VOMain != null) {
			m_VOMain.onResume();
		}
	}

	public void onResumeVideoMode() {
		if(m_VOMain != null) {
			m_VOMain.onResumeVideoMode();
		}
	}
	
	public void onResumeWhiteboardMode() {
		if(m_VOMain != null) {
			m_VOMain.onResumeWhiteboardMode();
		}
	}
	
	public void onResumeMediaMode() {
		if(m_VOMain != null) {
			m_VOMain.onResumeMediaMode();
		}
	}
 	
	// Activity onDestroy()
	public void onDestroyMeeting() {
		if(m_VOMain != null) {
			m_VOMain.onDestroy();
		}
	}

	/**
	 * VideoConfFragment calls this from onDestroy, after it has stopped its own media playback.
	 */
	public void onDestroyVideoMode() {
		if(m_VOMain != null) {
			m_VOMain.onDestroyVideoMode();
		}
	}
	
	public void onDestroyWhiteboardMode() {
		if(m_VOMain != null) {
			m_VOMain.onDestroyWhiteboardMode();
		}
	}
	
	public void onDestroyMediaMode() {
		if(m_VOMain != null) {
			m_VOMain.onDestroyMediaMode();
		}
	}
}
