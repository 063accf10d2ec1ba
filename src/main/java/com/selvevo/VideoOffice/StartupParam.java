/*
 * Turns launch information into meeting startup settings. The input is either a URI whose host and
 * path segments carry key=Base64 pairs, or a server address from a login form, with built-in
 * values for everything else. Both constructors call Parse. Parse fills the public string fields
 * and replaces missing ones with defaults. It then pushes derived values into this class's static
 * flags and into globals elsewhere: audio rates and buffer sizes, product tier, frame rate, video
 * quality and maximum share file size. splitParamsToKeyValue decodes the URI into a map that Parse
 * copies into fields and then drops. Because most outputs are static, each Parse call changes
 * settings seen by every instance.
 */
package com.selvevo.VideoOffice;

import android.net.Uri;
import android.os.Build;

import com.selvevo.VideoOffice.Common.StorageInfo;
import com.selvevo.VideoOffice.Common.Utility;
import com.selvevo.VideoOffice.Common.VOALogger;

import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.List;

public class StartupParam {

    /**
     * Parse never assigns this, so it keeps its initial value of 1 unless a caller changes it.
     */
    public int    			CameraIndex = 1;

    /**
     * The static flags below are shared by all instances. Parse overwrites a flag only when its
     * matching string field is non-null, so an omitted parameter leaves the flag at its initial
     * value or at whatever an earlier Parse set.
     */
    public static boolean m_bDemoMode           = false; // true, false
    public static boolean m_bDebugMode          = false; // true, false
    public static boolean m_bObserverMode       = false;
    public static boolean m_bUseSIPCall         = false; // true, false
    public static boolean m_bUseIPPBXCall       = false; // true, false
    public static boolean m_bUseMediaSharing    = false; // true, false
    public static boolean m_bUseVideoSharing    = true;
    public static boolean m_bUseSmallVideo      = true;
    public static boolean m_bUseWhiteboardSharing = true;
    /**
     * Parse does not assign this flag or m_bSupportRemoteAccess, m_bUseRemoteAccess,
     * m_bUseLobbyMode or m_bUseDesktopSharing.
     */
    public static boolean m_bSuppoerWebSharing  = false;
    public static boolean m_bUseWebSharing      = true;
    public static boolean m_bUseDesktopSharing  = true;
    public static boolean m_bUseRecording       = true;
    public static boolean m_bUseFileSharing     = true; // true, false
    public static boolean m_bSupportRemoteAccess = false; // true, false
    public static boolean m_bUseRemoteAccess  = true; // true, false
    public static boolean m_bUseDesktopShare  = true; // true, false
    public static boolean m_bUseMyDesktopSharing  = false; // true, false
    /**
     * Parse sets this to true on API level 21 and above and never sets it back to false.
     */
    public static boolean m_bUseScreenRecord  = false; // true, false
    public static boolean m_bUseLobbyMode  = false; // true, false
    public static boolean m_bUseMessage  = true; // true, false

    /////////////////////// 1:1 채널 로그인 모드  ///////////////////////////////////
    public static boolean m_bUseChannelLoginMode  = false; // true, false

    /////////////////////// 오디오  ///////////////////////////////////
    public static boolean m_bUseAudioVBR = true;
    /**
     * Replaced by the parsed SpeexMaxVBR value whenever that parameter is present. The login
     * branch supplies "28000", which equals this initial value.
     */
    public static int m_nSpeexMaxVBR = 28000;

    /////////////////////// 비디오  ///////////////////////////////////
    public static boolean m_bSupportVideoDrag  = false; // true, false
    /**
     * In the URI branch these are clamped to 793..4096 and 606..4096. Product tiers 0 and 1 reset
     * them to 793 x 606 afterwards.
     */
    public static double  WHITEBOARD_WIDTH     = 793;
    public static double  WHITEBOARD_HEIGHT    = 606;

    /**
     * Clamped to 750..4096 from DocServerPageWidth. Unlike the whiteboard size, the product tier
     * does not reset it.
     */
    public static double  DOCSERVERPAGE_WIDTH  = 750;
    //////////////////////////////////////////////////////////////////////////
    public String roomNumber = "-1";
    /**
     * Built at the end of Parse from voServerIP and voServerPort. It stays null when Parse returns
     * early with -2, -4 or -5.
     */
    public InetSocketAddress mwAddress = null;
    /**
     * Built from voServerIP and appSharePort. It stays null when AppSharePort is absent, which is
     * always the case in the login branch.
     */
    public InetSocketAddress dsAddress = null;

    /**
     * Result code read through isValidParams. Parse resets it to -1 first, so a value of 1 from an
     * earlier call is never carried over.
     */
    private int    m_nParamsValue = -1;
    private String m_strParamsError = "";

    /**
     * Lives only while the URI branch of Parse runs. After a successful copy into the fields it is
     * cleared and set to null, so callers should read the fields instead.
     */
    public HashMap<String, String> m_mapWebParams = null;
    /**
     * Set by splitParamsToKeyValue from the scheme of the URI as received, before any "launch"
     * rewriting.
     */
    public String m_strScheme   = null;

    /**
     * These fields hold the raw parameter text. After Parse most are non-null because defaults
     * fill the gaps. appSharePort, the channel fields, updateURL, languageURL, useWebSharing and a
     * few others can still be null.
     */
    public String userName            = null;
    public String position            = null;
    public String webID               = null;
    public String endTime             = null;
    public String alertEndMinutes     = null;
    public String userLevel           = null;
    public String userType            = null;
    public String roomID              = null;
    public String roomTitle           = null;
    public String maxPerson           = null;
    public String autoRight           = null;
    public String productVersion      = null;
    public String videoCodecType      = null;
    public String audioCodecSubType   = null;
    public String voServerIP          = null;
    public String voServerPort        = null;
    public String appSharePort        = null;
    public String companyIndex        = null;
    public String audioCount          = null;
    public String defaultVideoModeEx  = null;
    public String videoModeEx = null; // comma separated video mode list
    public String rightState = null;
    public String apkVersion = null;

    public String sIPDeviceListURL = null;
    public String reqNumberVerificationURL = null;
    public String useVideoSharing = null;
    public String useSmallVideo = null;
    public String useWhiteboardSharing = null;
    public String useWebSharing = null;
    public String useMediaSharing = null;
    public String useRecording   = null;
    public String useDesktopShare   = null;
    public String useFileSharing = null;
    public String useMessage = null;
    public String useIPPBXCall = null;
    public String useSIPCall = null;
    public String maxShareFileSize  = null;
    public String transferHostAuthorityMethod  = null;
    public String defaultVideoQtyLevel  = null;
    public String defaultVideoFPS  = null;

    public String defaultSpeexUseVBR  = null;
    public String speexMaxVBR  = null;

    public String languageURL  = null;

    public String defaultSlideWidth = null;
    public String defaultSlideHeight = null;
    public String docServerPageWidth = null;

    public String nationList = null;
    public String runMethod = null;
    public String requirePW = null;

    public String channelName = null;
    public String channelIcon = null;
    public String channelWeb = null;

    public String updateURL = null;
    public String userGroup = null;

    /**
     * Parse sets all 21 entries to false, then sets only indices 0 through 11 from the names
     * listed in videoModeEx.
     */
    public boolean[] bVideoModeEx = new boolean[21];  // MHD, M1, M1S, M1P1, M2, M4, M5 ~ M16

    /*
     * 인증서버에서 얻어진 정보를 Constructor로 넘기면, 이를 Parsing 함
     */
    public StartupParam(String strUserID, String strUserName, String strUserPos, String strServerInfo) {

        // The boolean result of Parse is dropped here, so callers must check isValidParams to
        // learn whether parsing succeeded.
        Parse(strUserID, strUserName, strUserPos, strServerInfo);
    }

    public StartupParam(String strServerIP, String strServerPort, String strUserID, String strUserName, String strUserPos) { // 윈도우의 설정/Login 창에서 얻은 login 정보

        // These values survive Parse because the login branch never assigns voServerIP or
        // voServerPort.
        voServerIP = strServerIP;
        voServerPort = strServerPort;

        // A null server info string sends Parse down the login branch with its fixed values.
        Parse(strUserID, strUserName, strUserPos, null);
    }

    // 파라미터 오류 불량 여부 리턴
    // return value  1: OK, -1: 초기값(not processed yet), -2: split error,
    // -4: ServerIP error, -5: ServerPort error, -6: server socket address exception, -7: DS socket address exception
    public int isValidParams() {
        // After Parse returns true the code is 1, -6 or -7. A -7 overwrites a -6, and a successful
        // second address keeps an earlier -6. The codes -2, -4 and -5 come from early returns.
        return m_nParamsValue;
    }

    public String getParamsError() {
        return m_strParamsError;
    }

    /**
     * Fills the fields from the URI or the login values, applies defaults, and sets static flags
     * and globals in a fixed order. The server IP and port checks come after the flags and audio
     * globals are set, so a -4 or -5 failure still leaves those globals changed.
     */
    public boolean Parse(String strUserID, String strUserName, String strUserPos, String strServerInfo) {

        boolean bParamCheck = false;

        m_nParamsValue = -1;

        // A null or empty string selects the login branch.
        if (strServerInfo != null && !strServerInfo.isEmpty()) {
            bParamCheck = true;
        }

        if (bParamCheck) { // Browser URI에서 파라미터를 가져옴
            Uri uriData = Uri.parse(strServerInfo);

            // 파라미터 확인을 위한 파일 로그
            Utility.saveToFile(StorageInfo.GetTempDirectory(true)+"WebParams.txt", uriData.toString().getBytes(), uriData.toString().getBytes().length);
            // HashMap 객체 생성
            if (m_mapWebParams == null) {
                // The map is reused across calls and emptied before decoding.
                m_mapWebParams = new HashMap<String, String>();
            } else {
                m_mapWebParams.clear();
            }

            // Uri의 Params값을 HashMap으로 값을 변환하여 리턴 (로그인 URL이 launch일 경우 같이 처리)
            if (!splitParamsToKeyValue(uriData, m_mapWebParams, "WebParamsParse.txt")) {
                // Returns before any defaults are applied, so every string field keeps whatever
                // value it held before this call.
                m_strParamsError = " (Parameter split error)";
                m_nParamsValue = -2;
                return false;
            }

            // Keys are matched exactly as written, case included. A missing key yields null, which
            // the default block below replaces where a default exists.
            userName = m_mapWebParams.get("UserName");
            position = m_mapWebParams.get("Position");
            webID = m_mapWebParams.get("Webid");
            endTime = m_mapWebParams.get("EndTime");
            alertEndMinutes = m_mapWebParams.get("AlertEndMinutes");
            userLevel = m_mapWebParams.get("Userlevel");
            roomID = m_mapWebParams.get("Roomid");
            roomTitle = m_mapWebParams.get("Roomtitle");
            maxPerson = m_mapWebParams.get("MaxPerson");
            autoRight = m_mapWebParams.get("AutoRight");
            productVersion = m_mapWebParams.get("ProductVersion");
            videoCodecType = m_mapWebParams.get("VideoCodecType");
            audioCodecSubType = m_mapWebParams.get("AudioCodecSubType");
            // In this branch the server address comes only from the URI. If VOServerIP is missing,
            // the field stays null and Parse later returns with -4.
            voServerIP = m_mapWebParams.get("VOServerIP");
            voServerPort = m_mapWebParams.get("VOServerPort");
            companyIndex = m_mapWebParams.get("CompanyIndex");
            audioCount = m_mapWebParams.get("AudioCount");
            defaultVideoModeEx = m_mapWebParams.get("DefaultVideoModeEx");
            videoModeEx = m_mapWebParams.get("VideoModeEx");
            rightState = m_mapWebParams.get("Right_State");
            apkVersion = m_mapWebParams.get("APKVERSION");

            defaultSlideWidth = m_mapWebParams.get("DefaultSlideWidth");
            defaultSlideHeight = m_mapWebParams.get("DefaultSlideHeight");

            appSharePort = m_mapWebParams.get("AppSharePort");
            sIPDeviceListURL = m_mapWebParams.get("SIPDeviceListURL");
            reqNumberVerificationURL = m_mapWebParams.get("ReqNumberVerificationURL");

            // The SIP setting only takes effect when SIPDeviceListURL is also present, as checked
            // further down.
            useSIPCall = m_mapWebParams.get("UseSIPCall");
            useIPPBXCall = m_mapWebParams.get("UseIPPBXCall");

            transferHostAuthorityMethod = m_mapWebParams.get("TransferHostAuthorityMethod");

            defaultVideoQtyLevel = m_mapWebParams.get("DefaultVideoQtyLevel");

            defaultVideoFPS = m_mapWebParams.get("DefaultVideoFPS");

            // The key read here is MobileLanguageURL, not LanguageURL.
            languageURL = m_mapWebParams.get("MobileLanguageURL");

            runMethod = m_mapWebParams.get("RunMethod");
            requirePW = m_mapWebParams.get("RequirePW");

            docServerPageWidth = m_mapWebParams.get("DocServerPageWidth");

            useVideoSharing = m_mapWebParams.get("UseVideoSharing");
            useWhiteboardSharing = m_mapWebParams.get("UseWhiteboardSharing");
            useMediaSharing = m_mapWebParams.get("UseMediaSharing");
            useWebSharing = m_mapWebParams.get("UseWebSharing");
            useSmallVideo = m_mapWebParams.get("UseSmallVideo");
            useMessage    = m_mapWebParams.get("UseMessage");
            useRecording  = m_mapWebParams.get("UseRecording");

            // 채널 정보 파라미터
            channelName = m_mapWebParams.get("channel_name");
            channelIcon = m_mapWebParams.get("channel_icon");
            channelWeb = m_mapWebParams.get("channel_web");

            updateURL = m_mapWebParams.get("update_url");
            useFileSharing = m_mapWebParams.get("UseFileSharing");
            useDesktopShare = m_mapWebParams.get("UseDesktopShare");
            maxShareFileSize = m_mapWebParams.get("MaxShareFileSize");

            defaultSpeexUseVBR = m_mapWebParams.get("DefaultSpeexUseVBR");
            speexMaxVBR = m_mapWebParams.get("SpeexMaxVBR");

            userGroup = m_mapWebParams.get("UserGroup");

            // The parsed integer is widened to double before the floor is applied. For example,
            // "5000" gives max(5000, 793) = 5000, which the cap below lowers to 4096, and "600"
            // gives 793.
            if (defaultSlideWidth != null) // 최소 793.0 X 606.0
                WHITEBOARD_WIDTH = Math.max(Utility.parseInt(defaultSlideWidth), 793.0);
            if (defaultSlideHeight != null)
                WHITEBOARD_HEIGHT = Math.max(Utility.parseInt(defaultSlideHeight), 606.0);
            if (docServerPageWidth != null) // 최소 750.0
                DOCSERVERPAGE_WIDTH = Math.max(Utility.parseInt(docServerPageWidth), 750.0);

            // Upper bound applied after the floors, so every dimension ends up between its minimum
            // and 4096.
            if (WHITEBOARD_WIDTH > 4096) // 최대 4096으로 제한
                WHITEBOARD_WIDTH = 4096.0;
            if (WHITEBOARD_HEIGHT > 4096)
                WHITEBOARD_HEIGHT = 4096.0;
            if (DOCSERVERPAGE_WIDTH > 4096)
                DOCSERVERPAGE_WIDTH = 4096.0;

            // Values now live only in the fields, so the map is released.
            if ( m_mapWebParams != null ) {
                m_mapWebParams.clear();
                m_mapWebParams = null;
            }
        } else { // 윈도우 라이브러리의 설정/Login 창에서 얻은 login 정보
            // Login branch: fills fixed values for a session started from the settings form. The
            // server IP and port set by the constructor are left unchanged.
            position = "";			    		//  "posw"

            webID = strUserID;
            userName = strUserName;
            position = strUserPos;

            endTime = "";
            userLevel = "1";                    // 0: host, 1: guest(발표권), 98: readonly, 99: only member
            roomTitle = "VideoOffice \ubaa8\ubc14\uc77c \ud14c\uc2a4\ud2b8 (1234567890)";
            maxPerson = "50";
            autoRight = "1";
            videoCodecType = "1";
            audioCodecSubType = "3"; // 3: 16KHz, 4:32KHz, 8: 48KHz
            companyIndex = "4NB";
            audioCount = "255";
            videoModeEx = "MPIP3,M3,S2,S3";
            companyIndex = "4NB";
            productVersion = "6.7.8";
            rightState = "TFTFTFTFTFTFTFTFTFTFTFTTTTTTTFTF";
            defaultVideoModeEx = "MPIP3";
            useSIPCall = "false";
            useIPPBXCall = "false";
            useVideoSharing = "true";
            useSmallVideo = "true";
            useWhiteboardSharing = "true";
            useWebSharing = "false";
            useMediaSharing = "true";
            useFileSharing  = "true";
            defaultSpeexUseVBR = "true";
            speexMaxVBR = "28000";
            useMessage = "true";
            useRecording = "true";
            transferHostAuthorityMethod = "1";
            defaultVideoQtyLevel = "1";
            defaultVideoFPS = "15";
            userGroup = "1";
        }

        // Defaults block. Later code calls methods on position, productVersion, userLevel and
        // videoModeEx directly, and the defaults keep those calls from receiving null.
        if (userName == null) {
            userName = "";
        }
        if (position == null) {
            position = "";
        }

        if (webID == null) {
            webID = "";
        }

        if (endTime == null) { // 회의 끝나는 시간 null 일때..
            endTime = "";
        }
        if (alertEndMinutes == null) {
            alertEndMinutes = "";
        }
        // Any level other than 0, 1, 98 or 99 is replaced. For example, "5" becomes "1".
        if (userLevel == null ||
                (userLevel != null && !userLevel.equals("0") && !userLevel.equals("1") && !userLevel.equals("98") && !userLevel.equals("99"))) {
            userLevel = "1"; // Basic Attendee Right
        }

        // Parse never reads a user type from input, so this is "2" unless a caller set userType
        // beforehand.
        if (userType == null) {
            userType = "2";
        }

        if (roomTitle == null) {
            roomTitle = "";
        }

        if (maxPerson == null) {
            maxPerson = "50"; // 최대 접속자
        }

        if (autoRight == null) {
            autoRight = "1"; // 참석자 발표권
        }

        if (productVersion == null) {
            productVersion = "6.7.8";
        }

        if (videoCodecType == null) {
            videoCodecType = "1"; // default Video Codec Type
        }

        if (audioCodecSubType == null) {
            audioCodecSubType = "3"; // default Audio codec Sub Type
        }

        // In the URI branch a missing CompanyIndex becomes "0". The login branch sets its own
        // value.
        if (companyIndex == null) {
            companyIndex = "0";
        }

        if (audioCount == null) {
            audioCount ="";
        }

        if (defaultVideoModeEx == null) {
            defaultVideoModeEx = "MPIP3";
        }

        if (rightState == null) {
            rightState = "TFTFTFTFTFTFTFTFTFTFTFTTTTTTTFTF";
        }

        if (videoModeEx == null) {
            videoModeEx = "MPIP3,M3,S2,S3";
        }

        if (transferHostAuthorityMethod == null) {
            transferHostAuthorityMethod = "0";
        }

        if (defaultVideoQtyLevel == null) {
            defaultVideoQtyLevel = "1";
        }

        if (defaultVideoFPS == null) {
            defaultVideoFPS = "15";
        }

        if (runMethod == null) {
            runMethod = "";
        }

        if (requirePW == null) {
            // A missing RequirePW becomes "-1".
            requirePW = "-1";
        }

        if (userGroup == null) {
            userGroup = "1";
        }

        // Any non-null value other than a case-insensitive "true" clears the flag. Even "true" is
        // overridden when there is no device list URL: UseSIPCall=true with no SIPDeviceListURL
        // gives false.
        if (useSIPCall != null) {
            if (useSIPCall.equalsIgnoreCase("true")) {
                m_bUseSIPCall = true;
            } else {
                m_bUseSIPCall = false;
            }

            if (sIPDeviceListURL == null) {
                m_bUseSIPCall = false;
            }
        }

        // No input key fills nationList, so this list applies unless a caller set the field before
        // Parse.
        if (nationList == null) {
            nationList = "USA(1),Canada(1),England(44),Germany(49),Singapore(65),Thailand(66),Japan(81),*Korea(82),Hongkong(852),China(86),Turkey(90),";
        }

        // Same pattern for each feature string below. "TRUE" sets the flag, "yes" clears it, and
        // null leaves it unchanged.
        if (useIPPBXCall != null) {
            if (useIPPBXCall.equalsIgnoreCase("true")) {
                m_bUseIPPBXCall = true;
            } else {
                m_bUseIPPBXCall = false;
            }
        }

        if (useVideoSharing != null) {
            if (useVideoSharing.equalsIgnoreCase("true")) {
                m_bUseVideoSharing = true;
            } else {
                m_bUseVideoSharing = false;
            }
        }

        if (useSmallVideo != null) {
            if (useSmallVideo.equalsIgnoreCase("true")) {
                m_bUseSmallVideo = true;
            } else {
                m_bUseSmallVideo = false;
            }
        }

        if (useWhiteboardSharing != null) {
            if (useWhiteboardSharing.equalsIgnoreCase("true")) {
                m_bUseWhiteboardSharing = true;
            } else {
                m_bUseWhiteboardSharing = false;
            }
        }

        if (useWebSharing != null) {
            if (useWebSharing.equalsIgnoreCase("true")) {
                m_bUseWebSharing = true;
            } else {
                m_bUseWebSharing = false;
            }
        }

        if (useMediaSharing != null) {
            if (useMediaSharing.equalsIgnoreCase("true")) {
                m_bUseMediaSharing = true;
            } else {
                m_bUseMediaSharing = false;
            }
        }

        // Only the URI branch fills useDesktopShare, so after a login-branch parse this flag keeps
        // its earlier value.
        if (useDesktopShare != null) {
            if (useDesktopShare.equalsIgnoreCase("true")) {
                m_bUseDesktopShare = true;
            } else {
                m_bUseDesktopShare = false;
            }
        }

        if (useRecording != null) {
            if (useRecording.equalsIgnoreCase("true")) {
                m_bUseRecording = true;
            } else {
                m_bUseRecording = false;
            }
        }

        if (useFileSharing != null) {
            if (useFileSharing.equalsIgnoreCase("true")) {
                m_bUseFileSharing = true;
            } else {
                m_bUseFileSharing = false;
            }
        }

        if (maxShareFileSize != null) {
            // The parameter is scaled by 1000 x 1000. For example, "10" becomes 10,000,000 in the
            // global limit.
            VideoOfficeControl.g_fMaxShareFileSize = Utility.parseInt(maxShareFileSize) * 1000 * 1000;
        }

        if (useMessage != null) {
            if (useMessage.equalsIgnoreCase("true")) {
                m_bUseMessage = true;
            } else {
                m_bUseMessage = false;
            }
        }

        if (defaultSpeexUseVBR != null) {
            if (defaultSpeexUseVBR.equalsIgnoreCase("true")) {
                m_bUseAudioVBR = true;
            } else {
                m_bUseAudioVBR = false;
            }
        }

        if (speexMaxVBR != null) {
            // Replaces the VBR ceiling with the parsed number.
            m_nSpeexMaxVBR = Utility.parseInt(speexMaxVBR);
        }

        // audioCodecSubType is never null here because the default block gives it "3". Each buffer
        // size equals the sample rate times 0.04, which is 20 ms of 16-bit mono audio. For
        // example, 16000 x 0.04 = 640 bytes.
        if (audioCodecSubType != null) {
            Global.g_nAudioCodec = (short)Utility.parseInt(audioCodecSubType);

            switch (Global.g_nAudioCodec) {
                // Codes 2 and 5 share the 8 kHz settings.
                case 2:
                case 5:
                    Global.g_nEncSAMPLERATE = 8000;
                    Global.g_nEncInBUFSIZE = 320; // bytes
                    Global.g_nEncMaxBUFSIZE = 320;
                    Global.g_nDecSAMPLERATE = 8000;
                    Global.g_nMixerBUFSIZE = 320; // bytes
                    Global.g_nDecBUFSIZE = 320; // bytes
                    break;
                case 8:
                    Global.g_nEncSAMPLERATE = 48000;
                    Global.g_nEncInBUFSIZE = 1920; // bytes
                    Global.g_nEncMaxBUFSIZE = 1920;
                    Global.g_nDecSAMPLERATE = 48000;
                    Global.g_nMixerBUFSIZE = 1920; // bytes
                    Global.g_nDecBUFSIZE = 1920; // bytes
                    break;
                case 4:
                    Global.g_nEncSAMPLERATE = 32000;
                    Global.g_nEncInBUFSIZE = 1280; // bytes
                    Global.g_nEncMaxBUFSIZE = 1280;
                    Global.g_nDecSAMPLERATE = 32000;
                    Global.g_nMixerBUFSIZE = 1280; // bytes
                    Global.g_nDecBUFSIZE = 1280; // bytes
                    break;
                case 7:
                    Global.g_nEncSAMPLERATE = 24000;
                    Global.g_nEncInBUFSIZE = 960; // bytes
                    Global.g_nEncMaxBUFSIZE = 960;
                    Global.g_nDecSAMPLERATE = 24000;
                    Global.g_nMixerBUFSIZE = 960; // bytes
                    Global.g_nDecBUFSIZE = 960; // bytes
                    break;
                // Any other code, including the default "3", selects 16 kHz.
                default:
                    Global.g_nEncSAMPLERATE = 16000;
                    Global.g_nEncInBUFSIZE = 640; // bytes
                    Global.g_nEncMaxBUFSIZE = 640;
                    Global.g_nDecSAMPLERATE = 16000;
                    Global.g_nMixerBUFSIZE = 640; // bytes
                    Global.g_nDecBUFSIZE = 640; // bytes
                    break;
            }
        }

        if (roomID == null) {
            roomID = "";
        }

        // Only the URI branch can reach this return, because the login branch relies on the
        // constructor's IP and port.
        if (voServerIP == null) { // ip 정보가 없음
            m_strParamsError = " (VOServerIP not defined)";
            m_nParamsValue = -4;
            return false;
        }

        if (voServerPort == null) { // port 정보가 없음
            m_strParamsError = " (VOServerPort not defined)";
            m_nParamsValue = -5;
            return false;
        }

        if (bVideoModeEx != null) {
            // Whitespace is removed before splitting. For example, "M1, m4 ,HD" becomes the tokens
            // M1, m4 and HD. That sets indices 1 and 5, and HD matches no branch and is ignored.
            videoModeEx = videoModeEx.replaceAll("\\s","");

            String strVideoModeEx[] = videoModeEx.split(",");

            for (int i=0; i<bVideoModeEx.length; i++)
                bVideoModeEx[i] = false;

            for (int i=0; i<strVideoModeEx.length; i++) {
                if (strVideoModeEx[i].equalsIgnoreCase("MHD"))   		bVideoModeEx[0] = true;
                else if (strVideoModeEx[i].equalsIgnoreCase("M1"))  	bVideoModeEx[1] = true;
                else if (strVideoModeEx[i].equalsIgnoreCase("M1S")) 	bVideoModeEx[2] = true;
                else if (strVideoModeEx[i].equalsIgnoreCase("MHDP1"))	bVideoModeEx[3] = true;
                else if (strVideoModeEx[i].equalsIgnoreCase("M1P1")) 	bVideoModeEx[3] = true;		// 이전 모드명으로 호환
                else if (strVideoModeEx[i].equalsIgnoreCase("M2")) 		bVideoModeEx[4] = true;
                else if (strVideoModeEx[i].equalsIgnoreCase("M4")) 		bVideoModeEx[5] = true;
                else if (strVideoModeEx[i].equalsIgnoreCase("M5")) 		bVideoModeEx[6] = true;
                else if (strVideoModeEx[i].equalsIgnoreCase("M6")) 		bVideoModeEx[7] = true;
                else if (strVideoModeEx[i].equalsIgnoreCase("M8")) 		bVideoModeEx[8] = true;
                else if (strVideoModeEx[i].equalsIgnoreCase("M10")) 	bVideoModeEx[9] = true;
                else if (strVideoModeEx[i].equalsIgnoreCase("M13")) 	bVideoModeEx[10] = true;
                else if (strVideoModeEx[i].equalsIgnoreCase("M16")) 	bVideoModeEx[11] = true;
            }
        }

        // The value "posw" counts as no position. Any other non-empty position is appended in
        // parentheses, so userName "A" with position "B" becomes "A(B)".
        if (position.equals("posw")) {
            position = "";
        }
        if (position.length() > 0) {
            userName = userName + "("+ position+")";
        }

        // Dots are stripped before the tier lookup. For example, "6.7.8" becomes 678, which gives
        // tier 4, and "6.6.0" becomes 660, which gives tier 1.
        int nProductVersion = Utility.parseInt(productVersion.replace(".", ""));
        if (nProductVersion >= 680) {
            Global.g_nProductVersion = 5;
        } else if (nProductVersion >= 678) {
            Global.g_nProductVersion = 4;
        } else if (nProductVersion >= 676) {
            Global.g_nProductVersion = 3;
        } else if (nProductVersion >= 670) {
            Global.g_nProductVersion = 2;
        } else if (nProductVersion >= 660) {
            Global.g_nProductVersion = 1;
        } else {
            Global.g_nProductVersion = 0;
        }

        // Tiers 0 and 1 discard any slide size from the parameters and restore the minimum
        // whiteboard size.
        if (Global.g_nProductVersion <= 1) {
            WHITEBOARD_WIDTH = 793.0;
            WHITEBOARD_HEIGHT = 606.0;
        }
        Global.g_nFPS = Utility.parseInt(defaultVideoFPS);

        // Levels 0 to 3 map to 15, 28, 33 and 40. Any other level also gets 33, the same as level
        // 2.
        int nVideoQtyLevel = Utility.parseInt(defaultVideoQtyLevel);
        if (nVideoQtyLevel == 0) {// 낮은 품질
            VideoParameter.g_nVideoQuality = 15;
        } else if (nVideoQtyLevel == 1) { // 보통 품질
            VideoParameter.g_nVideoQuality = 28;
        } else if (nVideoQtyLevel == 2) { // 높음 품질
            VideoParameter.g_nVideoQuality = 33;
        } else if (nVideoQtyLevel == 3) { // 최고 품질
            VideoParameter.g_nVideoQuality = 40;
        } else {
            VideoParameter.g_nVideoQuality = 33;
        }

        // 롤리포프(5.0) 이상에서 화면 녹화 사용
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            m_bUseScreenRecord = true;

        // Parse sets observer mode but never clears it, so it stays on for later parses in the
        // same process.
        if (userLevel.equals("98") || userLevel.equals("99")) {
            m_bObserverMode = true;
        }

        if (m_bObserverMode)
            m_bUseMyDesktopSharing = false;

        // InetSocketAddress rejects ports outside 0 to 65535 with an exception. A host that cannot
        // be resolved produces an unresolved address rather than an exception.
        try {
            if (voServerIP != null && voServerPort != null) {
                mwAddress = new InetSocketAddress(voServerIP, Utility.parseInt(voServerPort));
                m_nParamsValue = 1;
            }
        } catch (Exception ex) {
            VOALogger.error("StartupParam", "StartupParam", "InetSocketAdress Exception");
            m_strParamsError = " (Socket address exception)";
            m_nParamsValue = -6;
        }

        // If the first address failed, -6 is kept unless this one also fails, in which case -7
        // replaces it.
        try {
            if (voServerIP != null && appSharePort != null) {
                dsAddress = new InetSocketAddress(voServerIP,Utility.parseInt(appSharePort));
                if (m_nParamsValue != -6)
                    m_nParamsValue = 1;
            }
        } catch (Exception ex) {
            VOALogger.error("StartupParam", "StartupParam", "InetSocketAdress Exception");
            m_strParamsError = " (DSSocket address exception)";
            m_nParamsValue = -7;
        }
        // Returns true even with code -6 or -7, so the boolean alone does not show address errors.
        return true;
    }

    // Uri 형식의 데이터를 WMP Engine에서 사용하기 쉽게 Key-Value 형태로 만들어 줌
    // 부가적으로, 웹인입시 파라미터 Log 파일을 생성
    public boolean splitParamsToKeyValue(Uri uri, HashMap<String, String> mapParams, String strSaveFileName) {
        // A null URI fails before the map is touched.
        if (uri == null)
            return false;
        // Any exception in the body makes the method return false. That includes a URI without a
        // host, a host without '=' (substring(0, -1) throws), and a value that is not valid
        // Base64.
        try {
            String strValue, strValueBase64;
            String strTest = "";

            m_strScheme = uri.getScheme();
            String strHost = uri.getHost();
            if (strHost.equalsIgnoreCase("launch")) {
                strHost = uri.toString();
                strHost = strHost.replace("%2F", "/").replace("%3D", "=");
                strHost = strHost.replace("launch?", "");

                uri = Uri.parse(strHost);

                strHost = uri.getHost();
            } else {
                // In the direct form only the host text is unescaped, and path segments are used
                // as Uri returns them.
                strHost = strHost.replace("%2F", "/").replace("%3D", "=");
            }
            String strParamName = strHost;
            // The split is on the first '=', so Base64 padding characters stay in the value.
            int nIndex = strParamName.indexOf("=");

            String strKey = strParamName.substring(0, nIndex);
            strValueBase64 = strParamName.substring(nIndex+1);

            if (strValueBase64.length() > 0) {
                // The value is Base64-decoded with the DEFAULT flags and then passed through
                // Utility.unescape. An empty value is stored as null, which Parse then treats the
                // same as a missing key.
                byte encData[] = android.util.Base64.decode(strValueBase64, android.util.Base64.DEFAULT);
                strValue = Utility.unescape(encData);
            } else
                strValue = null;

            // Cleared only after the host pair has decoded, so a failure up to this point leaves
            // the caller's map as it was.
            mapParams.clear();

            // strTest collects the URI and every decoded pair for the optional log file.
            strTest += uri.toString()+"\r\n\r\n";
            if (strValue == null)
                strTest += strKey+" = "+"null"+"\r\n";
            else
                strTest += strKey+" = "+strValue+"\r\n";
            mapParams.put(strKey, strValue);

            // Each path segment is handled like the host pair. Segments without '=' are skipped,
            // and a repeated key keeps its last value.
            List<String> params = uri.getPathSegments();

            for (int i=0; i< params.size(); i++) {
                String s = params.get(i);

                nIndex = s.indexOf("=");
                if (nIndex >= 0) {
                    strKey = s.substring(0, nIndex);
                    strValueBase64 = s.substring(nIndex+1);

                    if (strValueBase64.length() > 0) {
                        byte encData[] = android.util.Base64.decode(strValueBase64, android.util.Base64.DEFAULT);
                        strValue = Utility.unescape(encData);
                    } else
                        strValue = null;
                } else
                    continue;

                if (strValue == null)
                    strTest += strKey+" = "+"null"+"\r\n";
                else
                    strTest += strKey+" = "+strValue+"\r\n";

                mapParams.put(strKey, strValue);
            }
            // The log is written only when a file name is given. Parse passes
            // "WebParamsParse.txt".
            if (strSaveFileName != null)
                Utility.saveToFile(StorageInfo.GetTempDirectory(true)+strSaveFileName, strTest.getBytes(), strTest.getBytes().length);

            return true;
        } catch (Exception ex) {
            // A failure after the clear can leave the map partly filled. Parse then reports -2.
            ex.printStackTrace();
            return false;
        }
    }
}
