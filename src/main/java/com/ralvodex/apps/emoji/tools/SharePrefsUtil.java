/*
 * Typed get/set pairs over a fixed set of preference keys, each delegating to the inherited
 * setValue and get*Value helpers, so every value here goes to whichever store those helpers use.
 * Each pair shares one private key constant, so a getter only sees what its matching setter wrote.
 * Booleans and some strings pass explicit defaults for unset keys, while the other getters rely on
 * the inherited defaults. The setShareValue and getShareValue overloads reach the same store with
 * keys the caller chooses.
 */
package com.ralvodex.apps.emoji.tools;

import android.content.Context;

public final class SharePrefsUtil extends SharedPreferencesUtil {

	/**
	 * The key strings are what gets persisted, so renaming a constant is harmless, but changing
	 * its string value leaves data stored under the old string unread.
	 */
	private static final String ADDRESS = "address";
	private static final String QUDAO = "qudao";
	private static final String SECRET = "secret";
	private static final String USERID = "userid";
	private static final String GENDER = "gender";

	private static final String IS_VIP = "is_vip";
	private static final String EXPRESSION_URL = "expression_url";
	private static final String CREATE_AT = "create_at";
	private static final String ONLINE_STATUS = "online_status";
	private static final String PUSH = "push";
	/**
	 * The value is stored under this literal spelling, which differs from the constant name, so
	 * any code reading the splash image by key must use this exact string.
	 */
	private static final String SPLASH_IMAGE = "spash_image";
	private static final String VER = "ver";
	private static final String UID = "uid";
	private static final String FIRST_START = "first_start";
	private static final String AVATAR = "avatar";
	/**
	 * The nickname is stored under the plain key "name", so a setShareValue call with that same
	 * name overwrites it.
	 */
	private static final String NICK_NAME = "name";
	private static final String SIGN = "sign";
	private static final String BIRTHDAY = "birthday";
	private static final String SCORE = "score";
	private static final String LEVEL = "level";
	private static final String HOME_BG = "homebg";
	private static final String IS_ADMIN = "is_admin";
	private static final String IS_STAR = "is_star";

	private static final String CLIENT_ID = "client_id";
	private static final String APPKEY = "appkey";
	private static final String TOKEN = "token";
    /**
     * These three guide keys are public and carry a version suffix inside the string; changing the
     * suffix makes existing installs read the flag as unset, so the getters return false again.
     */
    public static final String POP_DIARY_SLIDE_GUIDE = "pop_diary_slide_guide_v1.0";
    public static final String POP_MENU_GUIDE = "pop_menu_guide_v1.0";
    public static final String POP_VOICE_GUIDE = "pop_voice_guide_v1.0";
	
	public static void setPopDiarySlideGuide(Context context, boolean popDiarySlideGuide){setValue(context, POP_DIARY_SLIDE_GUIDE, popDiarySlideGuide);}
    public static boolean getPopDiarySlideGuide(Context context){return getBooleanValue(context,POP_DIARY_SLIDE_GUIDE,false);}
	
	public static void setPopMenuGuide(Context context, boolean popMenuGuide){setValue(context, POP_MENU_GUIDE, popMenuGuide);}
    public static boolean getPopMenuGuide(Context context){return getBooleanValue(context,POP_MENU_GUIDE,false);}

	public static void setPopVoiceGuide(Context context, boolean popVoiceGuide){setValue(context,POP_VOICE_GUIDE,popVoiceGuide);}
	public static boolean getPopVoiceGuide(Context context){return getBooleanValue(context,POP_VOICE_GUIDE,false);}
	
	public static void setClientId(Context context, String clientId){setValue(context,CLIENT_ID,clientId);}
	/**
	 * No default is passed, so an unset key yields whatever the inherited two-argument
	 * getStringValue returns, unlike getUid, getAvatar, getHomeBg and getNickName, which pass an
	 * empty string.
	 */
	public static String getClientId(Context context){return getStringValue(context,CLIENT_ID);}
	public static void setAppkey(Context context, String appkey){setValue(context,APPKEY,appkey);}
	public static String getAppkey(Context context){return getStringValue(context,APPKEY);}
	public static void setSecret(Context context, String secret){setValue(context,SECRET,secret);}
	public static String getSecret(Context context){return getStringValue(context,SECRET);}
	public static void setToken(Context context, String token){setValue(context,TOKEN,token);}
	public static String getToken(Context context){return getStringValue(context,TOKEN);}
	public static void setUserId(Context context, String userId){setValue(context,USERID,userId);}
	public static String getUserId(Context context){return getStringValue(context,USERID);}
	public static void setGender(Context context, String gender){setValue(context,GENDER,gender);}
	public static String getGender(Context context){return getStringValue(context,GENDER);}
	
	public static void setIsVip(Context context, boolean isVip){setValue(context,IS_VIP,isVip);}
	public static boolean isVip(Context context){return getBooleanValue(context,IS_VIP,false);}
	public static void setExpressionUrl(Context context, String expressionUrl){setValue(context,EXPRESSION_URL,expressionUrl);}
	public static String getExpressionUrl(Context context){return getStringValue(context,EXPRESSION_URL);}
	public static void setCreateAt(Context context, long createAt){setValue(context,CREATE_AT,createAt);}
	/**
	 * Uses the inherited long getter without a default and returns whatever setCreateAt stored,
	 * with no unit conversion here.
	 */
	public static long getCreateAt(Context context){return getLongValue(context,CREATE_AT);}
	public static void setAddress(Context context, String address){setValue(context,ADDRESS,address);}
	public static String getAddress(Context context){return getStringValue(context,ADDRESS);}
	public static void setOnlineStatus(Context context, boolean onlineStatus){setValue(context,ONLINE_STATUS,onlineStatus);}
	public static boolean getOnlineStatus(Context context){return getBooleanValue(context,ONLINE_STATUS,false);}
	
	public static void setPush(Context context, boolean push){setValue(context,PUSH,push);}
	/**
	 * Defaults to true, so push counts as enabled until setPush(context, false) is stored.
	 */
	public static boolean getPush(Context context){return getBooleanValue(context,PUSH,true);}
	public static void setSplashImage(Context context, String splashImage){setValue(context,SPLASH_IMAGE,splashImage);}
	public static String getSplashImage(Context context){return getStringValue(context,SPLASH_IMAGE);}
	public static void setFirstStart(Context context, boolean firstStart){setValue(context,FIRST_START,firstStart);}
	/**
	 * Defaults to true, so a fresh install reads as a first start until setFirstStart(context,
	 * false) is written.
	 */
	public static boolean getFirstStart(Context context){return getBooleanValue(context,FIRST_START,true);}
	public static void setUid(Context context, String uid){setValue(context,UID,uid);}
	/**
	 * An empty-string default means callers get an empty string, not the inherited default, when
	 * no uid was ever set.
	 */
	public static String getUid(Context context){return getStringValue(context,UID,"");}
	public static void setAvatar(Context context, String avatar){setValue(context,AVATAR,avatar);}
	public static String getAvatar(Context context){return getStringValue(context,AVATAR,"");}
	public static void setHomeBg(Context context, String homebg){setValue(context,HOME_BG,homebg);}
	public static String getHomeBg(Context context){return getStringValue(context,HOME_BG,"");}	
	public static void setNickName(Context context, String nickName){setValue(context,NICK_NAME,nickName);}
	public static String getNickName(Context context){return getStringValue(context,NICK_NAME,"");}	
	public static void setScores(Context context, int score){setValue(context,SCORE,score);}
	/**
	 * getScores passes 0 explicitly, while getLevel below relies on the inherited int default.
	 */
	public static int getScores(Context context){return getIntValue(context,SCORE,0);}	
	public static void setSign(Context context, String sign){setValue(context,SIGN,sign);}
	public static String getSign(Context context){return getStringValue(context,SIGN);}	
	public static void setBirthday(Context context, String birthday){setValue(context,BIRTHDAY,birthday);}
	public static String getBirthday(Context context){return getStringValue(context,BIRTHDAY);}	
	public static void setLevel(Context context, int level){setValue(context,LEVEL,level);}
	public static int getLevel(Context context){return getIntValue(context,LEVEL);}	
	/**
	 * booleanValue() unboxes the argument, so a null throws NullPointerException before anything
	 * is written; isAdmin autoboxes the stored primitive and defaults to false.
	 */
	public static void setIsAdmin(Context context, Boolean is_admin){setValue(context,IS_ADMIN,is_admin.booleanValue());}
	public static Boolean isAdmin(Context context){return getBooleanValue(context,IS_ADMIN,false);}	
	public static void setIsStar(Context context, boolean is_star){setValue(context,IS_STAR,is_star);}
	public static boolean isStar(Context context){return getBooleanValue(context,IS_STAR,false);}	

	/**
	 * Writes under any name the caller supplies, in the same store as the typed accessors, so
	 * passing one of the key strings above, such as "token", replaces that value.
	 */
	public static void setShareValue(Context context, String name, String value){
		setValue(context, name, value);
	}
	public static String getShareValue(Context context, String name){
		return getStringValue(context,name);
	}
	public static void setShareValue(Context context, String name, boolean value){
		setValue(context, name, value);
	}
	/**
	 * Reads values written by the boolean overload and returns def when the name was never stored.
	 */
	public static boolean getShareValue(Context context, String name, boolean def){
		return getBooleanValue(context,name, def);
	}
}
