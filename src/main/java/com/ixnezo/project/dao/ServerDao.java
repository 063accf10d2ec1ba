/*
 * Wraps the app's HTTP API and its on-device cache behind one object. Each request method builds a
 * RequestParams, sends it through the shared NetHttpClient with an anonymous MyResponse, and
 * overrides getContent to turn the response content into beans with Gson. Many list requests also
 * store the raw JSON through saveCacheStr, often only for page 1. A matching cache getter rebuilds
 * the same bean type from the same store name and key, so the two key formulas must stay
 * identical. The logged-in state is the cached User JSON: getAccountid reads its user_id, which
 * many requests send as user_id, and login, registration and profile fetches rewrite that cached
 * user.
 */
package com.ixnezo.project.dao;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.ixnezo.net.NetHttpClient;
import com.ixnezo.net.RequestCallBack;
import com.ixnezo.project.bean.BannerParent;
import com.ixnezo.project.bean.Case;
import com.ixnezo.project.bean.City;
import com.ixnezo.project.bean.Comment;
import com.ixnezo.project.bean.ConsultTime;
import com.ixnezo.project.bean.Consultation;
import com.ixnezo.project.bean.Coupon;
import com.ixnezo.project.bean.FilterFist;
import com.ixnezo.project.bean.Goods;
import com.ixnezo.project.bean.Hospital;
import com.ixnezo.project.bean.HospitalState;
import com.ixnezo.project.bean.News;
import com.ixnezo.project.bean.Order;
import com.ixnezo.project.bean.Project;
import com.ixnezo.project.bean.Result_FreeNum;
import com.ixnezo.project.bean.Result_MakeOrder;
import com.ixnezo.project.bean.Result_Order;
import com.ixnezo.project.bean.Result_User_Header;
import com.ixnezo.project.bean.SearchPrompt;
import com.ixnezo.project.bean.ServiceBean;
import com.ixnezo.project.bean.SysMsg;
import com.ixnezo.project.bean.TeamDetail;
import com.ixnezo.project.bean.User;
import com.ixnezo.project.bean.WheelBean;
import com.ixnezo.util.LogOut;
import com.ixnezo.util.PinyinUtil;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Holds no in-memory state beyond its three helpers. Every value it remembers, from the cached
 * user to response JSON, is written to and read from LocalDao by a store name plus a key, so each
 * getter finds only what was saved under exactly the same pair.
 */
public class ServerDao {

	/**
	 * Passed to the HTTP client, to LocalDao, to every MyResponse and to the push alias calls.
	 */
	private Context context;
	/**
	 * Backing store for every cached value in this class; entries are addressed by a store name
	 * and a key, and getString takes the value to return as its third argument.
	 */
	private LocalDao localDao;
	/**
	 * Sends every request; the paths below carry no host, since the client was given its base host
	 * at construction.
	 */
	private NetHttpClient client;

	/**
	 * Prefix of the per-account first-login marker key; an underscore and the current account id
	 * are appended to it.
	 */
	private static final String LOGIN_FIRST = "login_first";
	
	/**
	 * Key under the CACHE_USER store that holds the phone of the most recent password login.
	 */
	private static final String LOGIN_LAST_PHONE = "login_last_phone";

	/**
	 * Store name shared by the host, account id, role, last login phone and first-login marker
	 * entries.
	 */
	public static final String CACHE_USER = "user_info";

	/**
	 * Key under CACHE_USER that clearAccountId removes on logout.
	 */
	public static final String CACHE_USER_ROLE = "role";

	/**
	 * Store name for area lists; each city gets its own key, "areas_" followed by the city string.
	 */
	public static final String CACHE_AREAS = "areas";

	/**
	 * Store name and key for the serialized city wheel list.
	 */
	public static final String CACHE_CITYS = "citys";
	
	/**
	 * Store name and key for the serialized three-level address list.
	 */
	public static final String CACHE_ADDRESS = "address";

	/**
	 * Key under CACHE_USER written by both saveAccountId overloads and removed by clearAccountId.
	 */
	public static final String CACHE_ACCOUNTID_ID = "accountid";

	/** 本地保存搜索历史 */
	public static final String SEARCH_HISTORY = "search_history";
	/** 推送消息是否已读 */
	public static final String PUSH_MESSAGE_READ = "push_message_read";
	/**需要提示免费次数*/
	public static final String TIP_FREE_COUNT = "tip_free_count";
	
	
	/**
	 * The client's base host is the named system property when it is set, otherwise the built-in
	 * default. saveHost and getHost keep a separate stored copy that this constructor does not
	 * read.
	 */
	public ServerDao(Context context) {
		this.context = context;
		client = new NetHttpClient(context, System.getProperty("meirong.api.host", "http://www.api-host.example/"));
		localDao = new LocalDao(context);
	}

	// ////////////////////////////////// 本地存储 ///////////////////////////////

	public String getAccountid() {
		// The id comes from the cached User JSON, not from the CACHE_ACCOUNTID_ID entry. It is
		// therefore empty whenever the cached user is absent, fails to parse or has a null
		// user_id, and never null.
		User user = getCacheUser();
		return user != null && user.user_id != null ? user.user_id : "";
	}

	/**
	 * 设置推送消息是否已读
	 * @param hasRead
	 */
	public void setNewsState(Boolean hasRead){
		// true is stored as "0" and false as "1". getNewsState maps "0" back to true, so saving a
		// value and reading it again returns the value given.
		localDao.saveString(PUSH_MESSAGE_READ, PUSH_MESSAGE_READ, (hasRead==true) ? "0" : "1");
	}
	
	/**
	 * 获取消息是否已读
	 * @return
	 */
	public Boolean getNewsState(){
		// The default "0" means a device with nothing stored reports true, the same as after
		// setNewsState(true).
		String state = localDao.getString(PUSH_MESSAGE_READ, PUSH_MESSAGE_READ, "0");
		return "0".equals(state);
	}
	/**
	 * 弹窗：设置今日不再提示免费次数
	 * @param hasTip
	 */
	public void setHasTipFreeCount(Boolean hasTip){
		// Same encoding as setNewsState: true is stored as "0", false as "1", under its own store
		// name and key.
		localDao.saveString(TIP_FREE_COUNT, TIP_FREE_COUNT, (hasTip==true) ? "0" : "1");
	}
	
	/**
	 * 获取提示免费次数
	 * @return 
	 * 		0:还弹窗; 1：今日不再弹窗了
	 */
	public Boolean getHasTipFreeCount(){
		// With nothing stored the default "0" yields true, so the prompt counts as still wanted
		// until false has been saved.
		String state = localDao.getString(TIP_FREE_COUNT, TIP_FREE_COUNT, "0");
		return "0".equals(state);
	}
	
	/**
	 * 是否登录
	 * @return
	 */
	public boolean isLogin(){
		// Logged in means the cached user carries a non-empty user_id. A missing or unparsable
		// cached user also counts as logged out, because getAccountid then returns "".
		return !TextUtils.isEmpty(getAccountid());
	}

	/**
	 * 保存host地址
	 * 
	 * @param host
	 */
	public void saveHost(String host) {
		// The host passes through getPasswordEncode, which returns its argument unchanged, and is
		// stored under the CACHE_USER store with key "host".
		this.localDao.saveString(CACHE_USER, "host", getPasswordEncode(host));
	}

	/**
	 * 获取host
	 * 
	 * @return
	 */
	public String getHost() {
		// When no host was saved, the built-in default is returned, passed through the same
		// identity encoding.
		return this.localDao.getString(CACHE_USER, "host",
				getPasswordEncode("http://www.api-host.example/"));
	}

	/**
	 * 保存全国地址
	 * 
	 * @param citys
	 */
	public void saveAddressData(List<City> citys) {
		// The whole list is serialized to one JSON string and stored under a single entry,
		// replacing any earlier list.
		this.localDao.saveString(CACHE_ADDRESS, CACHE_ADDRESS, new Gson()
				.toJson(citys));
	}

	/**
	 * 获取全国地址（3级city）
	 * 
	 * @return
	 */
	public ArrayList<City> getAddressData() {
		// null is the default, so with nothing saved Gson receives null and returns null; callers
		// must check for it.
		String citys = this.localDao.getString(CACHE_ADDRESS, CACHE_ADDRESS, null);
		// Gson builds an ArrayList for a List type token, which is what lets the result be
		// returned as ArrayList.
		return new Gson().fromJson(citys, new TypeToken<List<City>>() {
		}.getType());
	}

	/**
	 * 保存城市
	 * 
	 * @param citys
	 */
	public void saveCitys(List<WheelBean> citys) {
		// Serialized as one JSON array under a fixed key, overwriting the previous city list.
		this.localDao.saveString(CACHE_CITYS, CACHE_CITYS, new Gson()
				.toJson(citys));
	}

	/**
	 * 获取城市
	 * 
	 * @return
	 */
	public ArrayList<WheelBean> getCitys() {
		// Returns null when nothing was saved, for the same reason as getAddressData.
		String citys = this.localDao.getString(CACHE_CITYS, CACHE_CITYS, null);
		return new Gson().fromJson(citys, new TypeToken<List<WheelBean>>() {
		}.getType());
	}

	/**
	 * 保存区域
	 * 
	 * @param areas
	 * @param city
	 *            城市
	 */
	public void saveAreas(List<WheelBean> areas, String city) {
		// Example: city "A" stores under key "areas_A" in the CACHE_AREAS store; getAreas must be
		// given the same city string to find it.
		this.localDao.saveString(CACHE_AREAS, "areas_" + city, new Gson()
				.toJson(areas));
	}

	/**
	 * 获取区域
	 * 
	 * @param city
	 *            城市
	 * @return
	 */
	public ArrayList<WheelBean> getAreas(String city) {
		// Rebuilds the key the same way as saveAreas; with no entry for that city the default null
		// makes the method return null.
		String citys = this.localDao.getString(CACHE_AREAS, "areas_" + city,
				null);
		return new Gson().fromJson(citys, new TypeToken<List<WheelBean>>() {
		}.getType());
	}

	public void saveLoginFirst() {
		// Key example: account id "42" gives "login_first_42". With no cached user the id is empty
		// and the key becomes "login_first_".
		localDao.saveString(CACHE_USER, LOGIN_FIRST + "_" + getAccountid(), "1");
	}

	public boolean getIsLoginFirst() {
		// The marker is per account, so the answer changes as soon as the cached user changes.
		String value = localDao.getString(CACHE_USER, LOGIN_FIRST + "_" + getAccountid(), null);
		// Returns true only when no marker is stored for this account. In that case nothing is
		// written, so later calls keep returning true until saveLoginFirst is called.
		boolean isFirst = TextUtils.isEmpty(value);
		// When the marker already exists it is written again with the same value "1", which leaves
		// the stored state as it was.
		if (!isFirst) {
			saveLoginFirst();
		}
		return isFirst;
	}
	
	/**
	 * 记录登录过的手机号
	 * @param phone
	 */
	public void saveLoginPhone(String phone) {
		// Overwrites the single stored phone; login calls this after a successful response.
		localDao.saveString(CACHE_USER, LOGIN_LAST_PHONE, phone);
	}
	
	/**
	 * 获得最近登录过的手机号
	 */
	public String getLoginPhone() {
		// null when no phone has been saved yet.
		return localDao.getString(CACHE_USER, LOGIN_LAST_PHONE, null);
	}
	
	/**
	 * 保存搜索历史记录
	 * @param text
	 */
	public void saveSearchHistoty(String text){
		// Builds the new history as comma-separated text, newest first, at most 10 entries, then
		// replaces the stored entry with it.
		String saveText= "";
		// Read before building, so the previous entries are available while the new string is
		// assembled.
		List<SearchPrompt> cacheSearchHistory = this.getCacheSearchHistory();
			// 只保留最近的10个历史记录
			if (!TextUtils.isEmpty(text)) {
				// The new term always comes first; every entry, including the last, is followed by
				// a comma.
				saveText += text+",";
				// n counts entries already placed, starting at 1 for the new term, so the loop
				// stops once 10 are written; i walks the old list, which is already newest first.
				int i=0, n=1;
				for (; i < cacheSearchHistory.size() && n < 10; i++) {
					SearchPrompt prompt = cacheSearchHistory.get(i);
					// 如果当前搜索字在历史记录已存在了，就不再保存
					if (!prompt.chinese.equals(text)) {
						saveText+= prompt.chinese+",";
						n++;
					}
					LogOut.d("本地保存搜索历史", " saveText :"+saveText);
				}
				// The trailing comma does not create an empty entry on reading, because
				// String.split drops trailing empty strings.
				localDao.saveString(SEARCH_HISTORY, SEARCH_HISTORY, saveText);
			}
	}
			
	/**
	 * Returns a fresh list, never null; when nothing is stored the list is empty.
	 */
	public  List<SearchPrompt> getCacheSearchHistory(){
		List<SearchPrompt> list = new ArrayList<SearchPrompt>();
		String his = localDao.getString(SEARCH_HISTORY, SEARCH_HISTORY, null);
		if(his != null){
			// Each comma-separated piece becomes a SearchPrompt, kept in stored order (newest
			// first), with spell set to PinyinUtil's conversion of the same text.
			String[] arr = his.split(",");
			if(arr != null && arr.length>0){
				for (String data : arr) {
					SearchPrompt prompt = new SearchPrompt();
					prompt.chinese = data;
					prompt.spell = PinyinUtil.hanziToPinyin(data);
					list.add(prompt);
				}
				return list;
			}
		}
		return list;
	}
	/**
	 * 清空搜索历史记录
	 */
	public void clearSearchHistory(){
		// Writes null over the history entry instead of removing the key.
		localDao.saveString(SEARCH_HISTORY, SEARCH_HISTORY, null);
	}
	/**
	 * Stores the id under CACHE_USER, then sets the push alias without reporting the phone to the
	 * server afterwards.
	 */
	public void saveAccountId(String accountid) {

		this.localDao.saveString(CACHE_USER, CACHE_ACCOUNTID_ID, accountid);
		
		setJpushAlias(false);
	}
	/**
	 * 保存Account Id
	 * @param accountid
	 * @param setPhoneRegistIdToPush  是否需要给用户设置 PHONE & Regist Id 到推送Server
	 */
	
	public void saveAccountId(String accountid,boolean setPhoneRegistIdToPush) {
		// Same as the one-argument form, except that true makes a successful alias call be
		// followed by pushRegistMessage.
		this.localDao.saveString(CACHE_USER, CACHE_ACCOUNTID_ID, accountid);
		
		setJpushAlias(setPhoneRegistIdToPush);
	}
	
	/**
	 * 极光设置别名
	 */
	public void setJpushAlias(final boolean push){
		// The alias is the cached user's phone; with no cached user, or an empty phone, the method
		// returns without calling the push library.
		LogOut.d(" 给极光用户设置别名 - :","");
		final User cacheUser = getCacheUser();
		if(cacheUser==null){
			LogOut.d(" 给极光用户设置别名 - :","用户异常");
			return ;
		}
		final String phone = cacheUser.phone;
		
		LogOut.d(" setJpushAlias : ", phone);
		if (!TextUtils.isEmpty(phone)) {
			// The callback runs later. A result code other than 0 starts this whole method again,
			// re-reading the cached user, so the current phone is used on the next attempt. Code 0
			// with push set sends the phone to the server through pushRegistMessage with a null
			// callback.
			JPushInterface.setAlias(context, phone, new TagAliasCallback() {

				@Override
				public void gotResult(int arg0, String arg1, Set<String> arg2) {
					LogOut.d("JPush", "[initJPush] 设置别名: arg0:" + arg0
							+ ",arg1:" + arg1 + ",arg2:" + arg2);
					if (arg0 != 0) {
						setJpushAlias(push);
					}else {
						if (push) {
							pushRegistMessage(phone, null);
						}
					}

				}
			});
		}
		
	}
	public void clearJpushAlias(){
		// Replaces the alias with the literal "none". On a non-zero result it calls
		// setJpushAlias(false), which acts only if a cached user with a phone exists at that
		// moment.
		JPushInterface.setAlias(context, "none", new TagAliasCallback() {

			@Override
			public void gotResult(int arg0, String arg1, Set<String> arg2) {
				LogOut.d("JPush", "[initJPush] 设置别名: arg0:" + arg0
						+ ",arg1:" + arg1 + ",arg2:" + arg2);
				if (arg0 != 0) {
					setJpushAlias(false);
				}
				
			}
		});
	}
	public void clearAccountId() {
		// Account id, role and cached user are removed before the alias is cleared, so the failure
		// path of clearJpushAlias finds whatever user remains, and getAccountid reads the cached
		// user directly.
		this.localDao.remove(CACHE_USER, CACHE_ACCOUNTID_ID);
		this.localDao.remove(CACHE_USER, CACHE_USER_ROLE);
		this.localDao.remove("loginUser", "loginUser");
		clearJpushAlias();
	}

	/**
	 * 获取缓存的个人信息
	 * 
	 * @return
	 */

	public User getCacheUser() {
		// Starts as null so that both a missing entry and a parse failure return null.
		User cacheUser = null;
		try {
			// Missing JSON yields null from Gson; malformed JSON is caught below, so callers only
			// need a null check.
			String str = this.getCacheStr("loginUser", "loginUser");
			cacheUser = new Gson().fromJson(str, User.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cacheUser;
	}

	public void saveUser(User user) {
		try {
			// The full user JSON, including every field of User, is written to the debug log
			// before it is stored.
			Log.d("UserCache", "ServerDao.saveUser() :　\n" + new Gson().toJson(user));
			// Stored under store "loginUser" and key "loginUser", the pair read by getCacheUser
			// and removed by clearAccountId.
			this.saveCacheStr("loginUser", "loginUser", new Gson().toJson(user));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 保存个人信息
	 * 
	 * @param str
	 */
	public void saveUser(String str) {
		// Parsed outside the try, so malformed JSON throws to the caller; regist, login,
		// loginOther and getUserInfo call this inside their own try blocks.
		User user = new Gson().fromJson(str, User.class);
		try {
			// With no cached user, reading part_record throws NullPointerException; the catch
			// absorbs it and the new user is saved without a carried-over value.
			User cacheUser = getCacheUser();
			// Only a non-empty cached part_record replaces the incoming one; otherwise the
			// server's value is kept.
			if(!TextUtils.isEmpty(cacheUser.part_record)){
				// 沿用缓存中的part_record
				user.part_record = cacheUser.part_record;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Saved even when the carry-over step failed.
		saveUser(user);
	}

	/**
	 * 
	 * <p>
	 * Title: regist
	 * </p>
	 * <p>
	 * 注册
	 * </p>
	 * 
	 * @param phone
	 * @param password
	 * @param verify
	 * @param callBack
	 */
	public void regist(final String phone, String password, String verify,
			RequestCallBack<User> callBack) {
		// Registration request: posts phone, password, channel and verification code, and on
		// success caches the returned user as the logged-in user.
		String path = "api.php/Register/register";
		RequestParams params = new RequestParams();
		params.put("phone", phone);
		// getPasswordEncode returns its input unchanged, so the password is sent as given; channel
		// is fixed to "3".
		params.put("password", getPasswordEncode(password));
		params.put("channel", "3");
		params.put("verify", verify);
		// getContent caches the response as the logged-in user, then returns a second parse of the
		// same JSON; any failure is logged and null returned.
		client.post(path, params, new MyResponse<User>(context, callBack, true,
				true, true) {

			@Override
			public User getContent(Object content) {
				try {
					String json = content.toString();
					// Runs before the return parse, so a cached user exists by the time the
					// callback receives the result.
					saveUser(json);
					return new Gson().fromJson(json, User.class);
				} catch (Exception e) {
					LogOut.e("regist", e.toString());
				}
				return null;
			}
		});
	}
	
	/**
	 * 推送时上报给Server账号的手机号
	 * @param phone
	 * @param callBack
	 */
	public void pushRegistMessage(String phone, RequestCallBack<String> callBack){
		// Sent as GET with the current account id and the given phone; setJpushAlias calls it with
		// a null callback.
		String path = "api.php/Register/pushMessage";
		RequestParams params = new RequestParams();
		params.put("user_id", getAccountid());
		params.put("phone", phone);
		client.get(path, params, new MyResponse<String>(context,
				callBack, false, false, true) {

			@Override
			public String getContent(Object content) {
				
				// Always null: the response body is not turned into a value for the callback.
				return null;
			}
		});
	}

	/**
	 * 
	 * <p>
	 * Title: login
	 * </p>
	 * <p>
	 * 登录
	 * </p>
	 * 
	 * @param phone
	 * @param password
	 * @param callBack
	 */
	public void login(final String phone, String password,
			RequestCallBack<User> callBack) {
		// Password login; the cached user and the last login phone are both updated from a
		// successful response.
		String path = "api.php/Login/login";
		RequestParams params = new RequestParams();
		params.put("phone", phone);
		// The password goes out as given, without getPasswordEncode; both forms carry the same
		// text because that method returns its input.
		params.put("password", password);
		params.put("channel", "3");
		client.post(path, params, new MyResponse<User>(context, callBack, true,
				true, true) {

			@Override
			public User getContent(Object content) {
				try {
					String json = content.toString();
					// saveUser runs first; if it throws, the phone is not recorded and null is
					// returned to the callback.
					saveUser(json);
					// Records the phone used for this login, read back later through
					// getLoginPhone.
					saveLoginPhone(phone);
					return new Gson().fromJson(json, User.class);
				} catch (Exception e) {
					LogOut.e("login", e.toString());
				}
				return null;
			}
		});
	}

	/**
	 * 
	 * <p>
	 * Title: loginOther
	 * </p>
	 * <p>
	 * 第三方登陆
	 * </p>
	 * 
	 * @param token
	 * @param callBack
	 */
	public void loginOther(String token, final String type, String image,
			String nickname, RequestCallBack<User> callBack) {
		// Third-party login sent as GET with token, type, avatar and nickname, channel fixed to
		// "3".
		String path = "api.php/Login/thirdPartyLogin";
		RequestParams params = new RequestParams();
		params.put("token", token);
		params.put("type", type);
		params.put("avatar", image);
		params.put("nickname", nickname);
		params.put("channel", "3");
		client.get(path, params, new MyResponse<User>(context, callBack, false,
				false, true) {

			@Override
			public User getContent(Object content) {
				try {
					String json = content.toString();
					// Caches the returned user exactly as the password login does, keeping any
					// cached part_record.
					saveUser(json);
					return new Gson().fromJson(json, User.class);
				} catch (Exception e) {
					LogOut.e("loginOther", e.toString());
				}
				return null;
			}
		});
	}

	/**
	 * 
	 * <p>
	 * Title: bindPhone
	 * </p>
	 * 
	 * @param phone
	 * @param code
	 * @param callBack
	 */
	public void bindPhone(String phone, String code, RequestCallBack<String> callBack) {
		// Binds a phone to the current account; the reply carries no parsed content.
		String path = "api.php/Login/savePhone";
		RequestParams params = new RequestParams();
		params.put("user_id", getAccountid());
		params.put("phone", phone);
		params.put("verify", code);
		client.get(path, params, new MyResponse<String>(context, callBack, true,
				true, true) {

			@Override
			public String getContent(Object content) {
				return null;
			}
		});
	}

	/**
	 * 
	 * <p>
	 * Title: forgetPassword
	 * </p>
	 * 
	 * @param tel
	 * @param code
	 * @param pass
	 * @param verify
	 * @param callBack
	 */
	public void forgetPassword(final String tel, String code, String pass,
			String verify, RequestCallBack<String> callBack) {
		// Resets the password for a phone; posts phone, new password and verification code.
		String path = "api.php/Login/getPassword";
		RequestParams params = new RequestParams();
		params.put("phone", tel);
		params.put("password", pass);
		params.put("verify", verify);
		client.post(path, params, new MyResponse<String>(context, callBack, true,
				true, true) {

			@Override
			public String getContent(Object content) {
				return null;
			}
		});
	}

	/**
	 * 
	 * <p>
	 * Title: getSmsCode
	 * </p>
	 * <p>
	 * 获得短信验证码
	 * </p>
	 * 
	 * @param phone
	 * @param type
	 * @param callBack
	 */
	public void getSmsCode(String phone, int type, RequestCallBack<String> callBack) {
		// Requests a verification code for the given phone.
		String path = "api.php/Verify/getVerify";
		RequestParams params = new RequestParams();
		// The int type is sent as its decimal text, e.g. 2 becomes "2".
		params.put("type", type+"");
		params.put("phone", phone);
		params.put("channel", "3");
		client.get(path, params, new MyResponse<String>(context, callBack, true,
				true, true) {

			@Override
			public String getContent(Object content) {
				return null;
			}
		});
	}

	/**
	 * 
	 * <p>
	 * Title: getBanner
	 * </p>
	 * <p>
	 * 获得Banner
	 * </p>
	 * 
	 * @param type
	 * @param callBack
	 */
	public void getBanner(final String type, RequestCallBack<BannerParent> callBack) {
		String path = "api.php/Banner/getBanner";
		RequestParams params = new RequestParams();
		params.put("type", type);
		// Logs the path immediately followed by the params' string form.
		Log.d("devlog", path+params);
		// Each banner type has its own cache entry, read back with getCacheBanner(type).
		client.post(path, params, new MyResponse<BannerParent>(context,
				callBack, false, false, false) {

			@Override
			public BannerParent getContent(Object content) {
				try {
					String json = content.toString();
					// The raw JSON is cached before parsing, so a reply that fails to parse is
					// still stored and getCacheBanner then returns null for it. Key example: type
					// "1" gives "getBanner_1".
					saveCacheStr("getBanner", "getBanner_" + type, json);
					return new Gson().fromJson(json, new TypeToken<BannerParent>() {
					}.getType());
				} catch (Exception e) {
					LogOut.e("getBanner", e.toString());
				}
				return null;
			}
		});
	}
	
	/**
	 * Returns null when nothing was cached for this type or when the stored JSON does not parse.
	 */
	public BannerParent getCacheBanner(final String type) {
		BannerParent parent = null;
		try {
			String json = getCacheStr("getBanner", "getBanner_" + type);
			parent = new Gson().fromJson(json, new TypeToken<BannerParent>() {
				}.getType());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return parent;
	}
	/**
	 * 
	 * <p>
	 * Title: setUserInfo
	 * </p>
	 * <p>
	 * 设置用户信息
	 * </p>
	 * 
	 * @param callBack
	 */
	public void setUserInfo(String nickname, String surname, String sex,
			String age, String province, String region,
			RequestCallBack<String> callBack) {
		// Posts profile fields for the current account; the reply is parsed as a JSON string
		// value.
		String path = "api.php/Set/setUserInfo";
		RequestParams params = new RequestParams();
		params.put("user_id", getAccountid());
		params.put("nickname", nickname);
		params.put("surname", surname);
		params.put("sex", sex);
		params.put("age", age);
		params.put("province", province);
		params.put("region", region);
		client.post(path, params, new MyResponse<String>(context, callBack,
				true, true, true) {

			@Override
			public String getContent(Object content) {
				try {
					String json = content.toString();
					return new Gson().fromJson(json, new TypeToken<String>() {
					}.getType());
				} catch (Exception e) {
					LogOut.d("setUserInfo", e.toString());
				}
				return null;
			}
		});
	}

	/**
	 * 
	 * <p>
	 * Title: findHospital
	 * </p>
	 * <p>
	 * 查找医院
	 * </p>
	 * 
	 * @param tag
	 * @param key
	 * @param page
	 * @param callBack
	 */
	public void findHospital(final String tag, final String key, final int page,
			RequestCallBack<List<Hospital>> callBack) {
		// Paged hospital lookup by tag and key.
		String path = "api.php/Hospital/findHospital";
		RequestParams params = new RequestParams();
		params.put("tag", tag);
		params.put("key", key);
		// Adds the page number as text under "page".
		setPage(page, params);
		client.post(path, params, new MyResponse<List<Hospital>>(context,
				callBack, false, false, false) {

			@Override
			public List<Hospital> getContent(Object content) {
				try {
					String json = content.toString();
					// Only page 1 is cached, so the entry holds the most recent first page for
					// this tag and key; later pages are returned but not stored. Example: tag "t",
					// key "k" gives "findHospital_t_k".
					if (page == 1) {
						saveCacheStr("findHospital", "findHospital_" + tag + "_"
								+ key, json);
					}
					return new Gson().fromJson(json,
							new TypeToken<List<Hospital>>() {
							}.getType());
				} catch (Exception e) {
					LogOut.e("findHospital", e.toString());
				}
				return null;
			}
		});
	}

	/**
	 * 从本地获得缓存医院
	 * 
	 * @param tag
	 * @param key
	 * @return
	 */
	public List<Hospital> getCacheHospitals(String tag,String key) {
		// Rebuilds the same key as findHospital; null when the entry is absent or does not parse.
		List<Hospital> hospitals = null;
		try {
			String json = getCacheStr("findHospital", "findHospital_" + tag + "_"
					+ key);
			hospitals = new Gson().fromJson(json,
					new TypeToken<List<Hospital>>() {
					}.getType());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return hospitals;
	}

	/**
	 * 
	 * <p>
	 * Title: firstParts
	 * </p>
	 * <p>
	 * 分类
	 * </p>
	 * 
	 * @param show
	 * @param callBack
	 */
	public void firstParts(final String show,
			RequestCallBack<List<FilterFist>> callBack) {
		// First-level category list; show is sent but not part of the cache key.
		String path = "api.php/Hospital/firstParts";
		RequestParams params = new RequestParams();
		params.put("show", show);
		client.post(path, params, new MyResponse<List<FilterFist>>(context,
				callBack, false, false, true) {

			@Override
			public List<FilterFist> getContent(Object content) {
				try {
					String json = content.toString();
					// Cached under one fixed key whatever show was, so a call with a different
					// show replaces the earlier entry.
					saveCacheStr("firstParts", "firstParts", json);
					return new Gson().fromJson(json,
							new TypeToken<List<FilterFist>>() {
							}.getType());
				} catch (Exception e) {
					LogOut.e("firstParts", e.toString());
				}
				return null;
			}
		});
	}
	/**
	 * 第一级项目分类缓存
	 * @return
	 */
	public List<FilterFist> getCachePartFilters() {
		// Reads the fixed firstParts entry; null when absent or unparsable.
		List<FilterFist> hospitals = null;
		try {
			String json = getCacheStr("firstParts", "firstParts");
			hospitals = new Gson().fromJson(json,
					new TypeToken<List<FilterFist>>() {
					}.getType());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return hospitals;
	}
	/**
	 * 
	 * <p>
	 * Title: hospitalInfo
	 * </p>
	 * <p>
	 * 医院详细信息
	 * </p>
	 * 
	 * @param id
	 * @param callBack
	 */
	public void hospitalInfo(String id, RequestCallBack<Hospital> callBack) {
		// Hospital detail; the result is not cached.
		String path = "api.php/Hospital/hospitalInfo";
		RequestParams params = new RequestParams();
		params.put("id", id);
		client.post(path, params, new MyResponse<Hospital>(context, callBack,
				false, false, true) {

			@Override
			public Hospital getContent(Object content) {
				try {
					String json = content.toString();
					return new Gson().fromJson(json, new TypeToken<Hospital>() {
					}.getType());
				} catch (Exception e) {
					LogOut.e("hospitalInfo", e.toString());
				}
				return null;
			}
		});
	}

	/**
	 * 
	 * <p>
	 * Title: hospitalNewInfo
	 * </p>
	 * <p>
	 * 最新医院信息
	 * </p>
	 * 
	 * @param id
	 * @param callBack
	 */
	public void hospitalNewInfo(String id, RequestCallBack<Hospital> callBack) {
		// Same shape as hospitalInfo against a different endpoint, also not cached.
		String path = "api.php/Hospital/hospitalNewInfo";
		RequestParams params = new RequestParams();
		params.put("id", id);
		client.post(path, params, new MyResponse<Hospital>(context, callBack,
				false, false, true) {

			@Override
			public Hospital getContent(Object content) {
				try {
					String json = content.toString();
					return new Gson().fromJson(json, new TypeToken<Hospital>() {
					}.getType());
				} catch (Exception e) {
					LogOut.e("hospitalInfo", e.toString());
				}
				return null;
			}
		});
	}

	/**
	 * 
	 * <p>
	 * Title: getGoodsList
	 * </p>
	 * <p>
	 * 获取医院套餐列表
	 * </p>
	 * 
	 * @param state
	 * @param page
	 * @param callBack
	 */
	public void getGoodsList(final String state, final int page,
			RequestCallBack<List<Goods>> callBack) {
		// Paged package list filtered by state for the current account.
		String path = "api.php/Goods/getGoodsList";
		RequestParams params = new RequestParams();
		params.put("state", state);
		params.put("user_id", getAccountid());
		setPage(page, params);
		client.post(path, params, new MyResponse<List<Goods>>(context,
				callBack, false, false, false) {

			@Override
			public List<Goods> getContent(Object content) {
				try {
					String json = content.toString();
					// Only page 1 is cached. The account id is read again when the response is
					// handled, so the key uses whoever is logged in then. Example: state "1",
					// account "42" gives "getGoodsList_1_42".
					if(page == 1){
						saveCacheStr("getGoodsList", "getGoodsList_" + state + "_"
								+ getAccountid(), json);
					}
					return new Gson().fromJson(json,
							new TypeToken<List<Goods>>() {
							}.getType());
				} catch (Exception e) {
					e.printStackTrace();
					LogOut.e("getGoodsList" + state, e.toString());
				}
				return null;
			}
		});
	}
	/**
	 * 获取到医院套餐缓存
	 * @return
	 */
	
	public List<Goods> getGoodsListCache(String state){
		// Builds the key from the current account id, so it matches only entries cached while the
		// same user was logged in.
		List<Goods> list = null;
		try {
		String json = getCacheStr("getGoodsList", "getGoodsList_" + state + "_"
				+ getAccountid());
		list = new Gson().fromJson(json,
						new TypeToken<List<Goods>>() {
						}.getType());
		}catch (Exception e){
			LogOut.e("getGoodsList" + state, e.toString());
		}
		return list;
	}
	
	/**
	 * 
	 * <p>
	 * Title: search
	 * </p>
	 * <p>
	 * 聚合查询
	 * </p>
	 * 
	 * @param type
	 *            医院,项目,套餐,分期
	 * @param page
	 * @param key
	 * @param callBack
	 */
	public void search(final String type, final int page, String key,
			RequestCallBack<List<Hospital>> callBack) {
		// Combined search across the types listed in the method's own comment; results are parsed
		// but not cached here.
		String path = "api.php/Search/search";
		RequestParams params = new RequestParams();
		params.put("type", type);
		params.put("key", key);
		params.put("user_id", getAccountid());
		setPage(page, params);
		client.post(path, params, new MyResponse<List<Hospital>>(context,
				callBack, false, false, true) {

			@Override
			public List<Hospital> getContent(Object content) {
				try {
					String json = content.toString();
					return new Gson().fromJson(json,
							new TypeToken<List<Hospital>>() {
							}.getType());
				} catch (Exception e) {
					LogOut.d("search", e.toString());
				}
				return null;
			}
		});
	}

	/**
	 * 从缓存里获得搜索结果
	 * 
	 * @param type
	 * @param key
	 * @return
	 */
	public List<Hospital> searchCache(final String type, String key) {
		// Any read or parse failure is swallowed and null returned. Key example: type "1", key
		// "x", account "42" gives "search_1_x_42".
		try {
			String json = getCacheStr("search", "search_" + type + "_" + key
					+ "_" + getAccountid());
			return new Gson().fromJson(json, new TypeToken<List<Hospital>>() {
			}.getType());
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * 
	 * <p>
	 * Title: caseList
	 * </p>
	 * <p>
	 * 案例查询
	 * </p>
	 * 
	 * @param tag
	 * @param key
	 * @param page
	 * @param callBack
	 */
	public void caseList(final String tag, final String key, final int page,
			RequestCallBack<List<Case>> callBack) {
		// Paged case list for tag and key, sent with the current account id.
		String path = "api.php/Case/CaseList";
		RequestParams params = new RequestParams();
		params.put("tag", tag);
		params.put("key", key);
		params.put("user_id", getAccountid());
		setPage(page, params);
		client.post(path, params, new MyResponse<List<Case>>(context, callBack,
				false, false, true) {

			@Override
			public List<Case> getContent(Object content) {
				try {
					String json = content.toString();
					// Only page 1 is cached. Example: tag "t", key "k", account "42" gives
					// "caseList_t_k_42".
					if (page == 1) {
						saveCacheStr("caseList", "caseList_" + tag + "_" + key
								+ "_" + getAccountid(), json);
					}
					return new Gson().fromJson(json,
							new TypeToken<List<Case>>() {
							}.getType());
				} catch (Exception e) {
					LogOut.e("caseList", e.toString());
				}
				return null;
			}
		});
	}
	
	/**
	 * <p>Title: caseListCache</p>
	 * <p>
	 * 案例缓存
	 * </p>
	 * @param tag
	 * @param key
	 * @return 
	 */
	public List<Case> caseListCache(final String tag, final String key) {
		// Same key formula as caseList; null when absent or unparsable.
		List<Case> cases = null;
		try {
			String json = getCacheStr("caseList", "caseList_" + tag + "_" + key
					+ "_" + getAccountid());
			cases = new Gson().fromJson(json, new TypeToken<List<Case>>() {
			}.getType());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cases;
	}
	/**
	 * 
	 * <p>
	 * Title: caseInfo
	 * </p>
	 * <p>
	 * 案例详情
	 * </p>
	 * 
	 * @param id
	 * @param callBack
	 */
	public void caseInfo(String id, RequestCallBack<Case> callBack) {
		// Case detail for the current account; not cached.
		String path = "api.php/Case/CaseInfo";
		RequestParams params = new RequestParams();
		params.put("id", id);
		params.put("user_id", getAccountid());
		client.post(path, params, new MyResponse<Case>(context, callBack,
				false, false, true) {

			@Override
			public Case getContent(Object content) {
				try {
					String json = content.toString();
				
					return new Gson().fromJson(json, new TypeToken<Case>() {
					}.getType());
				} catch (Exception e) {
					LogOut.e("caseInfo", e.toString());
				}
				return null;
			}
		});
	}
	/**
	 * 
	 * <p>Title: caseInfoCache</p>
	 * <p>
	 * 获取缓存案例详情
	 * </p>
	 * @return 
	 */
	public Case caseInfoCache() {
		Case myCase = null;
		try {
			// Reads store "caseInfo" with the account id alone as the key; null when absent or
			// unparsable.
			String json = getCacheStr("caseInfo", getAccountid());
			myCase = new Gson().fromJson(json, new TypeToken<Case>() {
			}.getType());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return myCase;
	}
	/**
	 * 
	 * <p>
	 * Title: hospitalInfoList
	 * </p>
	 * <p>
	 * 医院详细信息列表
	 * </p>
	 * 
	 * @param id
	 * @param type
	 *            1医院2项目3套餐4案例5分期
	 * @param page
	 * @param callBack
	 */
	public void hospitalInfoList(final String id, final String type,
			final int page, RequestCallBack<List<Hospital>> callBack) {
		// Paged detail list for one hospital, the type selecting which kind of list, sent with the
		// current account id.
		String path = "api.php/Hospital/hospitalInfoList";
		RequestParams params = new RequestParams();
		params.put("id", id);
		params.put("type", type);
		params.put("user_id", getAccountid());
		setPage(page, params);
		client.post(path, params, new MyResponse<List<Hospital>>(context,
				callBack, false, false, true) {

			@Override
			public List<Hospital> getContent(Object content) {
				try {
					String json = content.toString();
					// Only page 1 is cached. Example: type "2", id "9", account "42" gives
					// "hospitalInfoList_2_9_42".
					if (page == 1) {
						saveCacheStr("hospitalInfoList", "hospitalInfoList_"
								+ type + "_" + id + "_" + getAccountid(), json);
					}
					return new Gson().fromJson(json,
							new TypeToken<List<Hospital>>() {
							}.getType());
				} catch (Exception e) {
					LogOut.e("hospitalInfoList", e.toString());
				}
				return null;
			}
		});
	}

	/**
	 * 从缓存中获得医院列表
	 * 
	 * @param type
	 * @param id
	 * @return
	 */
	public List<Hospital> getHospitalInfoListCache(final String type,
			final String id) {
		// Note the argument order here is type then id, matching the key order used when caching.
		List<Hospital> hippo = null;
		try {
			String json = getCacheStr("hospitalInfoList", "hospitalInfoList_"
					+ type + "_" + id + "_" + getAccountid());
			hippo = new Gson().fromJson(json, new TypeToken<List<Hospital>>() {
			}.getType());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return hippo;
	}

	/**
	 * 
	 * <p>
	 * Title: getTeamInfo
	 * </p>
	 * <p>
	 * 获取团队专家信息
	 * </p>
	 * 
	 * @param id
	 * @param callBack
	 */
	public void getTeamInfo(String id, RequestCallBack<TeamDetail> callBack) {
		// Team detail for the current account; not cached.
		String path = "api.php/Team/getTeamInfo";
		RequestParams params = new RequestParams();
		params.put("id", id);
		params.put("user_id", getAccountid());
		client.post(path, params, new MyResponse<TeamDetail>(context, callBack,
				false, false, true) {

			@Override
			public TeamDetail getContent(Object content) {
				try {
					String json = content.toString();
					return new Gson().fromJson(json,
							new TypeToken<TeamDetail>() {
							}.getType());
				} catch (Exception e) {
					LogOut.d("getTeamInfo", e.toString());
				}
				return null;
			}
		});
	}

	/**
	 * 
	 * <p>
	 * Title: getGoodsInfo
	 * </p>
	 * <p>
	 * 得到套餐信息
	 * </p>
	 * 
	 * @param id
	 * @param callBack
	 */
	public void getGoodsInfo(String id, RequestCallBack<Goods> callBack) {
		// Package detail for the current account; not cached.
		String path = "api.php/Goods/getGoodsInfo";
		RequestParams params = new RequestParams();
		params.put("id", id);
		params.put("user_id", getAccountid());
		client.post(path, params, new MyResponse<Goods>(context, callBack,
				false, false, true) {

			@Override
			public Goods getContent(Object content) {
				try {
					String json = content.toString();
					return new Gson().fromJson(json, new TypeToken<Goods>() {
					}.getType());
				} catch (Exception e) {
					LogOut.d("getGoodsInfo", e.toString());
				}
				return null;
			}
		});
	}

	/**
	 * 
	 * <p>
	 * Title: getItemInfo
	 * </p>
	 * <p>
	 * 获取项目信息
	 * </p>
	 * 
	 * @param id
	 * @param callBack
	 */
	public void getItemInfo(String id, RequestCallBack<Project> callBack) {
		// Project detail for the current account; not cached.
		String path = "api.php/Item/getItemInfo";
		RequestParams params = new RequestParams();
		params.put("id", id);
		params.put("user_id", getAccountid());
		client.post(path, params, new MyResponse<Project>(context, callBack,
				false, false, true) {

			@Override
			public Project getContent(Object content) {
				try {
					String json = content.toString();
					return new Gson().fromJson(json, new TypeToken<Project>() {
					}.getType());
				} catch (Exception e) {
					LogOut.d("getItemInfo", e.toString());
				}
				return null;
			}
		});

	}

	/**
	 * 
	 * <p>
	 * Title: getCommentList
	 * </p>
	 * <p>
	 * 获取评论列表
	 * </p>
	 * 
	 * @param type
	 * @param id
	 * @param page
	 * @param callBack
	 */
	public void getCommentList(final String type, final String id,
			final int page, RequestCallBack<List<Comment>> callBack) {
		// Paged comments for one item; the account id is not sent and not part of the cache key.
		String path = "api.php/Comment/getCommentList";
		RequestParams params = new RequestParams();
		params.put("type", type);
		params.put("id", id);
		setPage(page, params);
		client.post(path, params, new MyResponse<List<Comment>>(context,
				callBack, false, false, true) {

			@Override
			public List<Comment> getContent(Object content) {
				try {
					String json = content.toString();
					// The name is followed by two underscores because "_" is appended to a prefix
					// already ending in one: type "2", id "7" give "getCommentList__2_7". The
					// cache getter builds it the same way.
					if (page == 1) {
						saveCacheStr("getCommentList", "getCommentList_" + "_"
								+ type + "_" + id, json);
					}
					return new Gson().fromJson(json,
							new TypeToken<List<Comment>>() {
							}.getType());
				} catch (Exception e) {
					LogOut.d("getCommentList", e.toString());
				}
				return null;
			}
		});
	}

	/**
	 * 从缓存里获取到评论列表
	 * 
	 * @param type
	 * @param id
	 * @return
	 */
	public List<Comment> getCommentListCache(final String type, final String id) {
		// Uses the same double-underscore key as getCommentList; null when absent or unparsable.
		List<Comment> comments = null;
		try {
			String json = getCacheStr("getCommentList", "getCommentList_" + "_"
					+ type + "_" + id);
			comments = new Gson().fromJson(json, new TypeToken<List<Comment>>() {
			}.getType());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return comments;
	}
		/**
		 * 
		 * <p>
		 * Title: writeComment
		 * </p>
		 * <p>
		 * 写评论
		 * </p>
		 * 
		 * @param type
		 *            1医院2项目3套餐4案例5分期
		 * @param article_id
		 *            文章ID（医院，项目，套餐，案例 id）
		 * @param score
		 * @param content
		 * @param callBack
		 */
		public void writeComment(final String type, String article_id,
				String score, String content, RequestCallBack<String> callBack) {
			// Posts a comment and score for an item on behalf of the current account; the reply
			// carries no parsed content.
			String path = "api.php/Comment/writeComment";
			RequestParams params = new RequestParams();
			params.put("type", type);
			params.put("article_id", article_id);
			params.put("user_id", getAccountid());
			params.put("score", score);
			params.put("content", content);
			client.post(path, params, new MyResponse<String>(context, callBack,
					true, true, true) {

				@Override
				public String getContent(Object content) {
					return null;
				}
			});
	}

	/**
	 * 根据二级分类列表
	 * 
	 * @param id
	 * @param page
	 * @param callBack
	 */
	public void getClassifyList(final String id, final int page,
			RequestCallBack<List<Goods>> callBack) {
		// Paged list for a second-level category, sent with the current account id.
		String path = "api.php/Item/getClassifyList";
		RequestParams params = new RequestParams();
		params.put("id", id);
		params.put("user_id", getAccountid());
		setPage(page, params);
		client.post(path, params, new MyResponse<List<Goods>>(context, callBack,
				false, false, true) {

			@Override
			public List<Goods> getContent(Object content) {
				try {
					String json = content.toString();
					// Only page 1 is cached. Example: id "3", account "42" gives
					// "getClassifyList_3_42".
					if (page == 1) {
						saveCacheStr("getClassifyList", "getClassifyList_" + id
								+ "_" + getAccountid(), json);
					}
					return new Gson().fromJson(json,
							new TypeToken<List<Goods>>() {
							}.getType());
				} catch (Exception e) {
					LogOut.e("getClassifyList", e.toString());
				}
				return null;
			}
		});
	}

	/**
	 * 获取二级分类列表缓存
	 * 
	 * @param id
	 * @return
	 */
	public List<Goods> getClassifyListCache(final String id) {
		// Same key formula as getClassifyList; null when absent or unparsable.
		List<Goods> det = null;
		try {
			String json = getCacheStr("getClassifyList", "getClassifyList_"
					+ id + "_" + getAccountid());
			det = new Gson().fromJson(json, new TypeToken<List<Goods>>() {
			}.getType());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return det;
	}

	/**
	 * 
	 * <p>
	 * Title: getSecondList
	 * </p>
	 * <p>
	 * 获取二级项目分类画面接口
	 * </p>
	 * 
	 * @param id
	 * @param callBack
	 */
	public void getSecondList(final String id,
			RequestCallBack<List<FilterFist>> callBack) {
		// Second-level categories under a parent id; every successful reply is cached, not only a
		// first page.
		String path = "api.php/Item/SecondList";
		RequestParams params = new RequestParams();
		params.put("id", id);
		client.post(path, params, new MyResponse<List<FilterFist>>(context,
				callBack, false, false, true) {

			@Override
			public List<FilterFist> getContent(Object content) {
				try {
					String json = content.toString();
					// Key example: id "3" gives "getSecondList_3".
					saveCacheStr("getSecondList", "getSecondList_" + id, json);
					return new Gson().fromJson(json,
							new TypeToken<List<FilterFist>>() {
							}.getType());
				} catch (Exception e) {
					LogOut.e("getSecondList", e.toString());
				}
				return null;
			}
		});
	}

	/**
	 * 二级分类
	 * 
	 * @param id
	 * @return
	 */
	public List<FilterFist> getSecondListCache(final String id) {
		// null when absent or unparsable.
		List<FilterFist> det = null;
		try {
			String json = getCacheStr("getSecondList", "getSecondList_" + id);
			det = new Gson().fromJson(json, new TypeToken<List<FilterFist>>() {
			}.getType());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return det;
	}

	/**
	 * 
	 * <p>
	 * Title: getHospitalSkilled
	 * </p>
	 * <p>
	 * 获取医院擅长项目
	 * </p>
	 * 
	 * @param callBack
	 */
	public void getHospitalSkilled(RequestCallBack<List<FilterFist>> callBack) {
		// Sends no parameters; the reply replaces the single getHospitalSkilled cache entry each
		// time.
		String path = "api.php/Hospital/getHospitalSkilled";
		RequestParams params = new RequestParams();
		client.post(path, params, new MyResponse<List<FilterFist>>(context,
				callBack, false, false, false) {

			@Override
			public List<FilterFist> getContent(Object content) {
				try {
					String json = content.toString();
					saveCacheStr("getHospitalSkilled", "getHospitalSkilled",
							json);
					return new Gson().fromJson(json,
							new TypeToken<List<FilterFist>>() {
							}.getType());
				} catch (Exception e) {
					LogOut.e("getHospitalSkilled", e.toString());
				}
				return null;
			}
		});
	}

	/**
	 * 获取缓存里的擅长项目
	 * 
	 * @return
	 */
	public List<FilterFist> getHospitalSkilledCache() {
		// Reads the single fixed entry; null when absent or unparsable.
		List<FilterFist> det = null;
		try {
			String json = getCacheStr("getHospitalSkilled",
					"getHospitalSkilled");
			det = new Gson().fromJson(json, new TypeToken<List<FilterFist>>() {
			}.getType());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return det;
	}

	/**
	 * 
	 * <p>
	 * Title: getSecondListInfo
	 * </p>
	 * <p>
	 * 根据分类获取信息（医院，项目，套餐，案例）
	 * </p>
	 * 
	 * @param id
	 * @param parent_id
	 * @param key
	 * @param page
	 * @param callBack
	 */
	public void getSecondListInfo(final String id, final String parent_id, final String key,
			final int page, RequestCallBack<List<Goods>> callBack) {
		// Paged list filtered by category id, parent id and key, sent with the current account id.
		String path = "api.php/Item/getSecondListInfo";
		RequestParams params = new RequestParams();
		params.put("id", id);
		params.put("key", key);
		params.put("parent_id", parent_id);
		params.put("user_id", getAccountid());
		setPage(page, params);
		client.post(path, params, new MyResponse<List<Goods>>(context, callBack,
				false, false, true) {

			@Override
			public List<Goods> getContent(Object content) {
				try {
					String json = content.toString();
					// Only page 1 is cached. id and parent_id are joined with no separator: id
					// "5", parent_id "12", key "k" give "getSecondListInfo_512_k".
					if (page == 1) {
						saveCacheStr("getSecondListInfo", "getSecondListInfo_" + id + parent_id
								+ "_" + key, json);
					}
					return new Gson().fromJson(json,
							new TypeToken<List<Goods>>() {
							}.getType());
				} catch (Exception e) {
					LogOut.e("getSecondListInfo", e.toString());
				}
				return null;
			}
		});
	}

	/**
	 * 
	 * <p>
	 * Title: getSecondListInfoCache
	 * </p>
	 * <p>
	 * 从缓存里获取
	 * </p>
	 * 
	 * @param id
	 * @param parent_id
	 * @param key
	 * @return 
	 */
	public List<Goods> getSecondListInfoCache(final String id, final String parent_id,final String key) {
		// Builds the key the same way, id and parent_id back to back; null when absent or
		// unparsable.
		List<Goods> hospitals = null;
		try {
			String json = getCacheStr("getSecondListInfo", "getSecondListInfo_"
					+ id + parent_id + "_" + key);
			hospitals = new Gson().fromJson(json,
					new TypeToken<List<Goods>>() {
					}.getType());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return hospitals;
	}
	/**
	 * 
	 * <p>
	 * Title: PersonalTailor
	 * </p>
	 * <p>
	 * 私人定制
	 * </p>
	 * 
	 * @param user_name
	 * @param phone
	 * @param verify
	 * @param parts
	 *            //项目部位
	 * @param note
	 *            //备注
	 * @param callBack
	 */
	public void PersonalTailor(String user_name, String phone, String verify,
			String parts, String note, RequestCallBack<String> callBack) {
		// Posts a custom request with name, phone, parts, note and verification code; no user_id
		// is sent. The reply is parsed as a JSON string.
		String path = "api.php/Item/personalTailor";
		RequestParams params = new RequestParams();
		params.put("user_name", user_name);
		params.put("phone", phone);
		params.put("parts", parts);
		params.put("note", note);
		params.put("verify", verify);
		client.post(path, params, new MyResponse<String>(context, callBack,
				true, true, true) {

			@Override
			public String getContent(Object content) {
				try {
					String json = content.toString();
					return new Gson().fromJson(json, new TypeToken<String>() {
					}.getType());
				} catch (Exception e) {
					LogOut.d("PersonalTailor", e.toString());
				}
				return null;
			}
		});
	}

	/**
	 * 
	 * <p>
	 * Title: modifyPassword
	 * </p>
	 * <p>
	 * 修改密码
	 * </p>
	 * 
	 * @param new_password
	 * @param phone
	 * @param verify
	 * @param type
	 *            1登陆手机 第一次绑定2
	 */
	public void modifyPassword(String new_password, String phone,
			String verify, String type, RequestCallBack<String> callBack) {
		// Posts the new password with phone, verification code and type for the current account;
		// the reply carries no parsed content.
		String path = "api.php/Set/modifyPassword";
		RequestParams params = new RequestParams();
		params.put("user_id", getAccountid());
		params.put("new_password", new_password);
		params.put("phone", phone);
		params.put("verify", verify);
		params.put("type", type);
		client.post(path, params, new MyResponse<String>(context, callBack, true,
				false, true) {

			@Override
			public String getContent(Object content) {
				return null;
			}
		});
	}

	/**
	 * 
	 * <p>
	 * Title: feedback
	 * </p>
	 * <p>
	 * 反馈
	 * </p>
	 * 
	 * @param phone
	 * @param content
	 * @param callBack
	 */
	public void feedback(String phone, String content,
			RequestCallBack<String> callBack) {
		// Sent as GET with the current account id, phone and content.
		String path = "api.php/Set/feedback";
		RequestParams params = new RequestParams();
		params.put("user_id", getAccountid());
		params.put("phone", phone);
		params.put("content", content);
		// user_name falls back to an empty string when there is no cached user or its nickname is
		// null.
		User cacheUser = getCacheUser();
		params.put("user_name", cacheUser != null && cacheUser.nickname != null ? cacheUser.nickname.toString() : "");
		client.get(path, params, new MyResponse<String>(context, callBack, true,
				true, true) {

			@Override
			public String getContent(Object content) {
				return null;
			}
		});
	}

	/**
	 * 
	 * <p>
	 * Title: saveIcon
	 * </p>
	 * <p>
	 * 上传图片
	 * </p>
	 * 
	 * @param icon
	 * @param callBack
	 */
	public void saveIcon(String icon, RequestCallBack<Result_User_Header> callBack) {
		// Uploads a picture from a local file path for the current account and returns the parsed
		// header result.
		String path = "api.php/Set/saveIcon";

		RequestParams params = new RequestParams();
		params.put("user_id", getAccountid());

		try {
			// RequestParams reports a missing or unreadable file with an exception that is only
			// printed, so the request is still posted without the icon part.
			params.put("icon", new File(icon));
		} catch (Exception e) {
			e.printStackTrace();
		}

		client.post(path, params, new MyResponse<Result_User_Header>(context, callBack,
				true, true, true) {
			
			@Override
			public Result_User_Header getContent(Object content) {
				try {
					String json = content.toString();
					// Parsed with the class directly rather than a TypeToken; null is returned if
					// parsing fails.
					return new Gson().fromJson(json, Result_User_Header.class);
				} catch (Exception e) {
					LogOut.e("saveIcon", e.toString());
				}
				return null;
			}
		});
	}

	/**
	 * 
	 * <p>
	 * Title: collection
	 * </p>
	 * <p>
	 * 收藏
	 * </p>
	 * 
	 * @param type
	 *            1医院2项目3套餐4案例5分期6家账户
	 * @param collection_id
	 *            任何对象id
	 * @param state
	 *            1收藏0取消收藏
	 * @param callBack
	 */
	public void collection(final String type, String collection_id,
			final String state, RequestCallBack<String> callBack) {
		// Sent as GET; state chooses between adding and removing, per the values in the method's
		// own comment.
		String path = "api.php/Collection/collection";
		RequestParams params = new RequestParams();
		params.put("user_id", getAccountid());
		params.put("type", type);
		params.put("state", state);
		params.put("collection_id", collection_id);
		client.get(path, params, new MyResponse<String>(context, callBack, true,
				true, true) {

			@Override
			public String getContent(Object content) {
				return null;
			}
		});
	}

	/**
	 * 
	 * <p>
	 * Title: getCollection
	 * </p>
	 * <p>
	 * 获取收藏
	 * </p>
	 * 
	 * @param type
	 *            获取分类收藏 1医院2项目3套餐4案例5分期
	 * @param page
	 * @param callBack
	 */
	public void getCollection(final String type, final int page,
			RequestCallBack<List<Hospital>> callBack) {
		// Paged favourites of one type for the current account, sent as GET.
		String path = "api.php/Collection/getCollection";
		RequestParams params = new RequestParams();
		params.put("user_id", getAccountid());
		params.put("type", type);
		setPage(page, params);
		client.get(path, params, new MyResponse<List<Hospital>>(context,
				callBack, false, false, true) {

			@Override
			public List<Hospital> getContent(Object content) {
				try {
					String json = content.toString();
					// Only page 1 is cached. Example: type "1", account "42" gives
					// "getCollection_1_42".
					if (page == 1) {
						saveCacheStr("getCollection", "getCollection_" + type
								+ "_" + getAccountid(), json);
					}
					return new Gson().fromJson(json,
							new TypeToken<List<Hospital>>() {
							}.getType());
				} catch (Exception e) {
					LogOut.e("getCollection", e.toString());
				}
				return null;
			}
		});
	}

	/**
	 * 获取缓存里面的收藏信息
	 * 
	 * @param type
	 * @return
	 */
	public List<Hospital> getCollectionCache(final String type) {
		List<Hospital> cllest = null;
		// Failures are swallowed without logging and null is returned.
		try {
			String json = getCacheStr("getCollection", "getCollection_" + type
					+ "_" + getAccountid());
			cllest = new Gson().fromJson(json,
					new TypeToken<List<Hospital>>() {
					}.getType());
		} catch (Exception e) {
		}
		return cllest;
	}

	/**
	 * 
	 * <p>
	 * Title: praise
	 * </p>
	 * <p>
	 * 点赞
	 * </p>
	 * 
	 * @param type
	 *            1项目3医院4案例
	 * @param id
	 * @param callBack
	 */
	public void praise(String type, String id, String state,
			RequestCallBack<String> callBack) {
		// Like request for an item with a state value, sent as GET; the reply is parsed as a JSON
		// string.
		String path = "api.php/Praise/praise";
		RequestParams params = new RequestParams();
		params.put("user_id", getAccountid());
		params.put("type", type);
		params.put("id", id);
		params.put("state", state);
		client.get(path, params, new MyResponse<String>(context, callBack,
				false, false, true) {

			@Override
			public String getContent(Object content) {
				try {
					String json = content.toString();
					return new Gson().fromJson(json, new TypeToken<String>() {
					}.getType());
				} catch (Exception e) {
					LogOut.e("praise", e.toString());
				}
				return null;
			}
		});
	}

	/**
	 * <p>
	 * Title: getEffectiveCoupon
	 * </p>
	 * <p>
	 * 获取有效优惠券
	 * </p>
	 * 
	 * @param price
	 * @param type
	 * @param callBack
	 */
	public void getEffectiveCoupon(String price, String type,
			RequestCallBack<List<Coupon>> callBack) {
		// Coupons usable for a price and type for the current account; not cached.
		String path = "api.php/Coupon/getEffectiveCoupon";
		RequestParams params = new RequestParams();
		params.put("user_id", getAccountid());
		params.put("price", price);
		params.put("type", type);
		client.get(path, params, new MyResponse<List<Coupon>>(context, callBack,
				false, false, true) {

			@Override
			public List<Coupon> getContent(Object content) {
				try {
					String json = content.toString();
					return new Gson().fromJson(json,
							new TypeToken<List<Coupon>>() {
							}.getType());
				} catch (Exception e) {
					LogOut.e("getEffectiveCoupon", e.toString());
				}
				return null;
			}
		});
	}

	/**
	 * <p>
	 * Title: getUserCoupon
	 * </p>
	 * <p>
	 * 个人中心优惠券列表
	 * </p>
	 * 
	 * @param state
	 * @param page
	 * @param callBack
	 */
	public void getUserCoupon(final String state, final int page,
			RequestCallBack<List<Coupon>> callBack) {
		// Paged coupon list for the current account filtered by state.
		String path = "api.php/Coupon/getUserCoupon";
		RequestParams params = new RequestParams();
		params.put("user_id", getAccountid());
		params.put("state", state);
		setPage(page, params);
		client.get(path, params, new MyResponse<List<Coupon>>(context, callBack,
				false, false, true) {

			@Override
			public List<Coupon> getContent(Object content) {
				try {
					String json = content.toString();
					// Only page 1 is cached. Example: state "0", account "42" gives
					// "getUserCoupon_0_42".
					if (page == 1) {
						saveCacheStr("getUserCoupon", "getUserCoupon_" + state
								+ "_" + getAccountid(), json);
					}
					return new Gson().fromJson(json,
							new TypeToken<List<Coupon>>() {
							}.getType());
				} catch (Exception e) {
					LogOut.e("getUserCoupon", e.toString());
				}
				return null;
			}
		});
	}

	/**
	 * 获得缓存里面的优惠券
	 * 
	 * @param state
	 * @return
	 */
	public List<Coupon> getUserCouponCache(final String state) {
		// Same key formula as getUserCoupon; null when absent or unparsable.
		List<Coupon> coupon = null;
		try {
			String json = getCacheStr("getUserCoupon", "getUserCoupon_" + state
					+ "_" + getAccountid());
			coupon = new Gson().fromJson(json, new TypeToken<List<Coupon>>() {
			}.getType());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return coupon;
	}

	/**
	 * 
	 * <p>
	 * Title: orderNumber
	 * </p>
	 * <p>
	 * 提交订单
	 * </p>
	 * 
	 * @param id
	 * @param num
	 *            //期数
	 * @param deposit_pay
	 *            （0全款1分期）
	 * @param type
	 *            项目1套餐
	 * @param coupon
	 * @param coupon_id
	 * @param reserve_gold
	 * @param callBack
	 */
	public void orderNumber(String id, String num, String deposit_pay,
			String type, String coupon, String coupon_id, String reserve_gold,
			String hospital_id, String name, String price, String order_num,
			RequestCallBack<Result_Order> callBack) {
		// Submits an order: every argument is forwarded under its own name, plus user_id for the
		// current account.
		String path = "api.php/Order/orderNumber";
		RequestParams params = new RequestParams();
		params.put("id", id);
		params.put("num", num);
		params.put("deposit_pay", deposit_pay);
		params.put("user_id", getAccountid());
		params.put("type", type);
		params.put("coupon", coupon);
		params.put("coupon_id", coupon_id);
		params.put("reserve_gold", reserve_gold);
		params.put("hospital_id", hospital_id);
		params.put("name", name);
		params.put("price", price);
		params.put("order_num", order_num);
		// The reply is parsed into Result_Order; a parse failure is logged at debug level and
		// yields null.
		client.post(path, params, new MyResponse<Result_Order>(context, callBack,
				true, false, true) {

			@Override
			public Result_Order getContent(Object content) {
				try {
					String json = content.toString();
					return new Gson().fromJson(json,
							new TypeToken<Result_Order>() {
							}.getType());
				} catch (Exception e) {
					LogOut.d("orderNumber", e.toString());
				}
				return null;
			}
		});
	}

	/**
	 * <p>
	 * Title: saveOrderInfo
	 * </p>
	 * <p>
	 * 保存启用优惠券
	 * </p>
	 * 
	 * @param order_id
	 * @param coupon_id
	 * @param callBack
	 */
	public void saveOrderInfo(String order_id, String coupon_id,
			RequestCallBack<String> callBack) {
		// Posts the order id and the coupon id to apply to it; the reply carries no parsed
		// content.
		String path = "api.php/Order/saveOrderInfo";
		RequestParams params = new RequestParams();
		params.put("order_id", order_id);
		params.put("coupon_id", coupon_id);
		client.post(path, params, new MyResponse<String>(context, callBack,
				true, true, true) {

			@Override
			public String getContent(Object content) {
				return null;
			}
		});
	}

	/**
	 * 
	 * <p>
	 * Title: Alipay
	 * </p>
	 * <p>
	 * 支付宝支付
	 * </p>
	 * 
	 * @param body
	 * @param callBack
	 */
	public void Alipay(String body, RequestCallBack<String> callBack) {
		// Posts the body for a payment request; the reply is parsed as a JSON string, or null when
		// parsing fails.
		String path = "api.php/Alipay/index";
		RequestParams params = new RequestParams();
		params.put("body", body);
		client.post(path, params, new MyResponse<String>(context, callBack,
				true, true, true) {

			@Override
			public String getContent(Object content) {
				try {
					String json = content.toString();
					return new Gson().fromJson(json, new TypeToken<String>() {
					}.getType());
				} catch (Exception e) {
					LogOut.d("Alipay", e.toString());
				}
				return null;
			}
		});
	}

	/**
	 * <p>
	 * Title: payFail
	 * </p>
	 * <p>
	 * 支付失败
	 * </p>
	 * 
	 * @param type
	 *            类型 1定金失败 2尾款失败
	 * @param callBack
	 */
	public void payFail(String type, RequestCallBack<String> callBack) {
		// Reports a payment failure of the given type for the current account to the message
		// endpoint.
		String path = "api.php/Message/customMessage";
		RequestParams params = new RequestParams();
		params.put("user_id", getAccountid());
		params.put("type", type);
		client.post(path, params, new MyResponse<String>(context, callBack,
				false, false, true) {

			@Override
			public String getContent(Object content) {
				return null;
			}
		});
	}

	/**
	 * 微信支付
	 * 
	 * @param inOutTradeNo
	 * @param price
	 * @param callBack
	 */
	public void wechatPay(String inOutTradeNo, String price,
			RequestCallBack<String> callBack) {
		// Posts the trade number and price; the reply is parsed as a JSON string, or null when
		// parsing fails.
		String path = "api.php/Wechatpay/index";
		RequestParams params = new RequestParams();
		params.put("out_trade_no ", inOutTradeNo);
		params.put("price ", price);
		client.post(path, params, new MyResponse<String>(context, callBack,
				true, true, true) {

			@Override
			public String getContent(Object content) {
				try {
					String json = content.toString();
					return new Gson().fromJson(json, new TypeToken<String>() {
					}.getType());
				} catch (Exception e) {
					LogOut.d("wechatPay", e.toString());
				}
				return null;
			}
		});
	}

	/**
	 * 获取个人信息
	 * 
	 * @param callBack
	 */
	public void getUserInfo(RequestCallBack<User> callBack) {
		// Fetches the current account's profile and rewrites the cached user through
		// saveUser(String), which keeps a non-empty cached part_record.
		String path = "api.php/Set/getUserInfo";
		RequestParams params = new RequestParams();
		params.put("user_id", getAccountid());
		client.post(path, params, new MyResponse<User>(context, callBack, false,
				false, false) {

			@Override
			public User getContent(Object content) {
				try {
					String json = content.toString();
					LogOut.d(" getUserInfo : ", json);
					// Runs before the return parse, so the cache is updated even if the callback
					// ignores the result.
					saveUser(json);
					return new Gson().fromJson(json, User.class);
				} catch (JsonSyntaxException e) {
					LogOut.d("getUserInfo ", e.toString());
					e.printStackTrace();
				}
				return null;
			}
		});
	}

	/**
	 * <p>
	 * Title: getFreeNum
	 * </p>
	 * <p>
	 * 获取免费帖次
	 * </p>
	 * 
	 * @param type
	 *            1项目2套餐3我的定制
	 * @param callBack
	 */
	public void getFreeNum(String type, RequestCallBack<Result_FreeNum> callBack) {
		// Fetches the free-count result for the current account and the given type.
		String path = "api.php/Item/getFreeNum";
		RequestParams params = new RequestParams();
		params.put("user_id", getAccountid());
		params.put("type", type);
		client.post(path, params, new MyResponse<Result_FreeNum>(context, callBack,
				false, false, true) {

			@Override
			public Result_FreeNum getContent(Object content) {
				try {
					String json = content.toString();
					return new Gson().fromJson(json, new TypeToken<Result_FreeNum>() {
					}.getType());
				} catch (JsonSyntaxException e) {
					LogOut.e("getFreeNum", e.toString());
					e.printStackTrace();
				}
				return null;
			}
		});
	}

	/**
	 * <p>
	 * Title: consultation
	 * </p>
	 * <p>
	 * 生成订单，返回订单信息
	 * </p>
	 * 
	 * @param hospital_id
	 * @param surname
	 * @param sex
	 * @param region
	 * @param type
	 * @param age
	 * @param time
	 * @param format
	 * @param price
	 * @param callBack
	 */
	public void consultation(String hospital_id, String surname, String sex,
			String region, String type, String age, String time, String format,
			String price, RequestCallBack<Result_MakeOrder> callBack) {
		// Creates a consultation order from the given details for the current account and returns
		// the parsed order result.
		String path = "api.php/Consultation/consultation";
		RequestParams params = new RequestParams();
		params.put("user_id", getAccountid());
		params.put("hospital_id", hospital_id);
		params.put("surname", surname);
		params.put("sex", sex);
		params.put("region", region);
		params.put("type", type);
		params.put("age", age);
		params.put("time", time);
		params.put("format", format);
		params.put("price", price);
		client.post(path, params, new MyResponse<Result_MakeOrder>(context, callBack,
				true, true, true) {

			@Override
			public Result_MakeOrder getContent(Object content) {
				try {
					String json = content.toString();
					return new Gson().fromJson(json,
							new TypeToken<Result_MakeOrder>() {
							}.getType());
				} catch (Exception e) {
					// Logged with android.util.Log rather than LogOut; null is returned.
					Log.d("consultation", e.toString());
				}
				return null;
			}
		});
	}

	/**
	 * <p>
	 * Title: getConsultation
	 * </p>
	 * <p>
	 * 会诊列表
	 * </p>
	 * 
	 * @param page
	 * @param callBack
	 */
	public void getConsultation(final int page,
			RequestCallBack<List<Consultation>> callBack) {
		// Paged consultation list for the current account, sent as GET.
		String path = "api.php/Consultation/getConsultation";
		RequestParams params = new RequestParams();
		params.put("user_id", getAccountid());
		setPage(page, params);
		client.get(path, params, new MyResponse<List<Consultation>>(context, callBack,
				false, false, true) {

			@Override
			public List<Consultation> getContent(Object content) {
				try {
					String json = content.toString();
					// Only page 1 is cached. Example: account "42" gives "getConsultation_42".
					if (page == 1) {
						saveCacheStr("getConsultation", "getConsultation_"
								+ getAccountid(), json);
					}
					return new Gson().fromJson(json,
							new TypeToken<List<Consultation>>() {
							}.getType());
				} catch (Exception e) {
					LogOut.e("getConsultation", e.toString());
				}
				return null;
			}
		});
	}

	/**
	 * 获取缓存里的线上会诊数据
	 * 
	 * @return
	 */
	public List<Consultation> getConsultationCache() {
		// Reads the current account's entry; null when absent or unparsable.
		List<Consultation> cons = null;
		try {
			String json = getCacheStr("getConsultation",
					"getConsultation_" + getAccountid());
			cons = new Gson().fromJson(json,
					new TypeToken<List<Consultation>>() {
					}.getType());
		} catch (Exception e) {
			LogOut.e("getConsultation", e.toString());
		}
		return cons;
	}

	/**
	 * <p>
	 * Title: getHospitalState
	 * </p>
	 * <p>
	 * 开通省，市，区，类型查询
	 * </p>
	 * 
	 * @param id
	 * @param callBack
	 */
	public void getHospitalState(String id, RequestCallBack<HospitalState> callBack) {
		// Availability lookup for the given id; not cached.
		String path = "api.php/Hospital/getHospitalState";
		RequestParams params = new RequestParams();
		params.put("id", id);
		client.post(path, params, new MyResponse<HospitalState>(context, callBack,
				false, false, true) {

			@Override
			public HospitalState getContent(Object content) {
				try {
					String json = content.toString();
					return new Gson().fromJson(json,
							new TypeToken<HospitalState>() {
							}.getType());
				} catch (Exception e) {
					LogOut.e("getHospitalState", e.toString());
				}
				return null;
			}
		});
	}

	/**
	 * <p>
	 * Title: getOrderInfo
	 * </p>
	 * <p>
	 * 获取订单列表
	 * </p>
	 * 
	 * @param page
	 * @param callBack
	 */
	public void getOrderInfo(final int page,
			RequestCallBack<List<Order>> callBack) {
		// Paged order list for the current account, sent as GET.
		String path = "api.php/Order/getOrderInfo";
		RequestParams params = new RequestParams();
		params.put("user_id", getAccountid());
		setPage(page, params);
		client.get(path, params, new MyResponse<List<Order>>(context, callBack,
				false, false, true) {

			@Override
			public List<Order> getContent(Object content) {
				try {
					String json = content.toString();
					// Only page 1 is cached. Example: account "42" gives "getOrderInfo_42".
					if (page == 1) {
						saveCacheStr("getOrderInfo", "getOrderInfo_"
								+ getAccountid(), json);
					}
					return new Gson().fromJson(json, new TypeToken<List<Order>>() {
					}.getType());
				} catch (Exception e) {
					LogOut.e("getOrderInfo", e.toString());
				}
				return null;
			}
		});
	}

	/**
	 * 从缓存里获取订单列表
	 * 
	 * @return
	 */
	public List<Order> getOrderInfoCache() {
		// Reads the current account's entry; null when absent or unparsable.
		List<Order> cons = null;
		try {
			String json = getCacheStr("getOrderInfo", "getOrderInfo_"
					+ getAccountid());
			cons = new Gson().fromJson(json, new TypeToken<List<Order>>() {
			}.getType());
		} catch (Exception e) {
			LogOut.e("getOrderInfo", e.toString());
		}
		return cons;
	}

	/**
	 * <p>
	 * Title: getConsultTime
	 * </p>
	 * <p>
	 * 会诊预约时间
	 * </p>
	 * 
	 * @param id
	 * @param time
	 * @param ctime
	 * @param callBack
	 */
	public void getConsultTime(String id, String time, String ctime,
			RequestCallBack<List<ConsultTime>> callBack) {
		// Available consultation times for an id and two time values, sent as GET; not cached.
		String path = "api.php/Consultation/getConsultTime";
		RequestParams params = new RequestParams();
		params.put("id", id);
		params.put("time", time);
		params.put("ctime", ctime);
		client.get(path, params, new MyResponse<List<ConsultTime>>(context, callBack,
				false, false, true) {

			@Override
			public List<ConsultTime> getContent(Object content) {
				try {
					String json = content.toString();
					return new Gson().fromJson(json,
							new TypeToken<List<ConsultTime>>() {
							}.getType());
				} catch (Exception e) {
					LogOut.e("getConsultTime", e.toString());
				}
				return null;
			}
		});
	}

	/**
	 * <p>
	 * Title: delUserOrder
	 * </p>
	 * <p>
	 * 删除订单
	 * </p>
	 * 
	 * @param order_num
	 * @param callBack
	 */
	public void delUserOrder(String order_num, RequestCallBack<String> callBack) {
		// Deletes an order by number for the current account; the reply carries no parsed content.
		String path = "api.php/Order/delUserOrder";
		RequestParams params = new RequestParams();
		params.put("order_num", order_num);
		params.put("user_id", getAccountid());
		client.get(path, params, new MyResponse<String>(context, callBack, true,
				true, true) {

			@Override
			public String getContent(Object content) {
				return null;
			}
		});
	}

	/**
	 * <p>
	 * Title: ModifyUserOrder
	 * </p>
	 * <p>
	 * 修改订单
	 * </p>
	 * 
	 * @param order_num
	 * @param callBack
	 */
	public void ModifyUserOrder(String order_num, RequestCallBack<String> callBack) {
		// Changes an order by number for the current account; the reply carries no parsed content.
		String path = "api.php/Order/ModifyUserOrder";
		RequestParams params = new RequestParams();
		params.put("order_num", order_num);
		params.put("user_id", getAccountid());
		client.get(path, params, new MyResponse<String>(context, callBack, true,
				true, true) {

			@Override
			public String getContent(Object content) {
				return null;
			}
		});
	}

	/**
	 * <p>
	 * Title: modifyUserMessage
	 * </p>
	 * <p>
	 * 消息已读
	 * </p>
	 * 
	 * @param id
	 * @param callBack
	 */
	public void modifyUserMessage(String id, RequestCallBack<String> callBack) {
		// Marks one message as read for the current account; the reply carries no parsed content.
		String path = "api.php/Message/modifyUserMessage";
		RequestParams params = new RequestParams();
		params.put("id", id);
		params.put("user_id", getAccountid());
		client.get(path, params, new MyResponse<String>(context, callBack, true, true,
				true) {

			@Override
			public String getContent(Object content) {
				return null;
			}
		});
	}

	/**
	 * <p>
	 * Title: setConsultationTime
	 * </p>
	 * <p>
	 * 预约
	 * </p>
	 * 
	 * @param order_num
	 * @param time
	 * @param callBack
	 */
	public void setConsultationTime(String order_num, String time,
			RequestCallBack<String> callBack) {
		// Books a time for an order for the current account, sent as GET.
		String path = "api.php/Consultation/setConsultationTime";
		RequestParams params = new RequestParams();
		params.put("order_num", order_num);
		params.put("time", time);
		params.put("user_id", getAccountid());
		client.get(path, params, new MyResponse<String>(context, callBack, false,
				true, true) {

			@Override
			public String getContent(Object content) {
				try {
					String json = content.toString();
					// Returns the raw text without parsing; the try only guards the toString call.
					return json;
				} catch (Exception e) {
					LogOut.e("setConsultationTime", e.toString());
				}
				return null;
			}
		});
	}

	/**
	 * <p>
	 * Title: getSecondRandList
	 * </p>
	 * <p>
	 * 项目二级分类
	 * </p>
	 * 
	 * @param callBack
	 */
	public void getSecondRandList(RequestCallBack<List<FilterFist>> callBack) {
		// Sends no parameters; not cached.
		String path = "api.php/Item/getSecondRandList";
		RequestParams params = new RequestParams();
		client.get(path, params, new MyResponse<List<FilterFist>>(context, callBack,
				false, false, true) {

			@Override
			public List<FilterFist> getContent(Object content) {
				try {
					String json = content.toString();
					return new Gson().fromJson(json,
							new TypeToken<List<FilterFist>>() {
							}.getType());
				} catch (Exception e) {
					LogOut.e("getSecondRandList", e.toString());
				}
				return null;
			}
		});
	}

	/**
	 * <p>
	 * Title: getPlatform
	 * </p>
	 * <p>
	 * 服务中心
	 * </p>
	 * 
	 * @param type
	 *            （0:医院；1:项目）
	 * @param callBack
	 */
	public void getPlatform(final String type,
			RequestCallBack<List<ServiceBean>> callBack) {
		// Service-centre list for a type, sent as GET; every successful reply is cached.
		String path = "api.php/Platform/getPlatform";
		RequestParams params = new RequestParams();
		params.put("type", type);
		client.get(path, params, new MyResponse<List<ServiceBean>>(context, callBack,
				false, false, true) {

			@Override
			public List<ServiceBean> getContent(Object content) {
				try {
					String json = content.toString();
					// Key example: type "0" gives "getPlatform_0".
					saveCacheStr("getPlatform", "getPlatform_" + type, json);
					return new Gson().fromJson(json,
							new TypeToken<List<ServiceBean>>() {
							}.getType());
				} catch (Exception e) {
					LogOut.e("getPlatform", e.toString());
				}
				return null;
			}
		});
	}

	/**
	 * Same key formula as getPlatform; null when absent or unparsable.
	 */
	public List<ServiceBean> getPlatformCacahe(final String type) {
		List<ServiceBean> se = null;
		try {
			String json = getCacheStr("getPlatform", "getPlatform_" + type);
			se = new Gson().fromJson(json,
					new TypeToken<List<ServiceBean>>() {
					}.getType());
		} catch (Exception e) {
			LogOut.e("getPlatformCacahe", e.toString());
		}
		return se;
	}
	
	/**
	 * <p>Title: getUserMessageInfo</p>
	 * <p>
	 * 消息列表
	 * </p>
	 * @param callBack
	 */
	public void getUserMessageInfo(RequestCallBack<List<SysMsg>> callBack) {
		// Message list for the current account; every successful reply is cached, not only a first
		// page.
		String path = "api.php/Message/getUserMessageInfo";
		RequestParams params = new RequestParams();
		params.put("user_id", getAccountid());
		client.get(path, params, new MyResponse<List<SysMsg>>(context, callBack,
				false, false, true) {

			@Override
			public List<SysMsg> getContent(Object content) {
				try {
					String json = content.toString();
					// Key example: account "42" gives "getUserMessageInfo_42".
					saveCacheStr("getUserMessageInfo", "getUserMessageInfo_" + getAccountid(), json);
					return new Gson().fromJson(json,
							new TypeToken<List<SysMsg>>() {
							}.getType());
				} catch (Exception e) {
					LogOut.e("getUserMessageInfo", e.toString());
				}
				return null;
			}
		});
	}

	/**
	 * <p>
	 * Title: getUserMessageInfoCache
	 * </p>
	 * <p>
	 * 从缓存里获取消息列表
	 * </p>
	 * 
	 * @return
	 */
	public List<SysMsg> getUserMessageInfoCache() {
		// Reads the current account's entry; null when absent or unparsable.
		List<SysMsg> cons = null;
		try {
			String json = getCacheStr("getUserMessageInfo", "getUserMessageInfo_"
					+ getAccountid());
			cons = new Gson().fromJson(json, new TypeToken<List<SysMsg>>() {
			}.getType());
		} catch (Exception e) {
			LogOut.e("getUserMessageInfoCache", e.toString());
		}
		return cons;
	}
	
	/**
	 * <p>Title: updateBrowsesNum</p>
	 * <p>
	 * 更新文章的浏览量
	 * </p>
	 * @param id
	 * @param callBack 
	 */
	public void updateBrowsesNum(String id, RequestCallBack<String> callBack){
		// Sends the article id as GET; the reply carries no parsed content.
		String path = "api.php/News/updateBrowsesNum";
		RequestParams params = new RequestParams();
		params.put("id", id);
		client.get(path, params, new MyResponse<String>(context,
				callBack, false, false, true) {

			@Override
			public String getContent(Object content) {
				return null;
			}
		});
	}
	
	/**
	 * <p>Title: getNewesDetail</p>
	 * <p>
	 * 根据id返回获取资讯
	 * </p>
	 * @param id
	 * @param callBack 
	 */
	public void getNewesDetail(String id, RequestCallBack<News> callBack){
		// Article detail for an id and the current account; not cached.
		String path = "api.php/News/newDetail";
		RequestParams params = new RequestParams();
		params.put("id", id);
		params.put("user_id", getAccountid());
		client.get(path, params, new MyResponse<News>(context,
				callBack, false, false, true) {

			@Override
			public News getContent(Object content) {
				try {
					String json = content.toString();
					return new Gson().fromJson(json,
							new TypeToken<News>() {
							}.getType());
				} catch (Exception e) {
					LogOut.e("getNewesDetail", e.toString());
				}
				return null;
			}
		});
	}
	
	/**
	 * <p>Title: getNewestArticle</p>
	 * <p>
	 * 获取最新资讯
	 * </p>
	 * @param callBack 
	 */
	public void getNewestArticle(RequestCallBack<List<News>> callBack){
		// Sends no parameters; the parsed list is not cached.
		String path = "api.php/News/getNewestArticle";
		RequestParams params = new RequestParams();
		client.get(path, params, new MyResponse<List<News>>(context,
				callBack, false, false, true) {

			@Override
			public List<News> getContent(Object content) {
				try {
					String json = content.toString();
					return new Gson().fromJson(json,
							new TypeToken<List<News>>() {
							}.getType());
				} catch (Exception e) {
					LogOut.e("getNewestArticle", e.toString());
				}
				return null;
			}
		});
	}
	
	/**
	 * <p>Title: getNewsList</p>
	 * <p>
	 * 资讯列表
	 * </p>
	 * @param page
	 * @param callBack 
	 */
	public void getNewsList(final int page, RequestCallBack<List<News>> callBack){
		// Paged article list sent with the current account id.
		String path = "api.php/News/newsInfo";
		RequestParams params = new RequestParams();
		params.put("user_id", getAccountid());
		setPage(page, params);
		client.get(path, params, new MyResponse<List<News>>(context,
				callBack, false, false, true) {

			@Override
			public List<News> getContent(Object content) {
				try {
					String json = content.toString();
					// Only page 1 is cached, under one fixed key that does not include the account
					// id even though user_id is sent.
					if (page == 1) {
						saveCacheStr("getNewsList", "getNewsList", json);
					}
					return new Gson().fromJson(json,
							new TypeToken<List<News>>() {
							}.getType());
				} catch (Exception e) {
					LogOut.e("getNewsList", e.toString());
				}
				return null;
			}
		});
	}
	
	/**
	 * <p>Title: getNewsListCache</p>
	 * <p>
	 *  从缓存里获取资讯列表
	 * </p>
	 * @return 
	 */
	public List<News> getNewsListCache(){
		// Reads the single fixed entry; null when absent or unparsable.
		List<News> cons = null;
		try {
			String json = getCacheStr("getNewsList", "getNewsList");
			cons = new Gson().fromJson(json, new TypeToken<List<News>>() {
			}.getType());
		} catch (Exception e) {
			LogOut.e("getNewsList", e.toString());
		}
		return cons;
	}
	
	/**
	 * <p>Title: getCollectNewsList</p>
	 * <p>
	 * 获得资讯收藏
	 * </p>
	 * 
	 * @param page
	 * @param callBack 
	 */
	public void getCollectNewsList(final int page, RequestCallBack<List<News>> callBack){
		// Uses the favourites endpoint with type fixed to "4" and parses the reply as News rather
		// than Hospital.
		String path = "api.php/Collection/getCollection";
		RequestParams params = new RequestParams();
		params.put("user_id", getAccountid());
		params.put("type", "4");
		setPage(page, params);
		client.get(path, params, new MyResponse<List<News>>(context,
				callBack, false, false, true) {

			@Override
			public List<News> getContent(Object content) {
				try {
					String json = content.toString();
					// Only page 1 is cached. Example: account "42" gives
					// "getCollectNewsList_4_42".
					if (page == 1) {
						saveCacheStr("getCollectNewsList", "getCollectNewsList_" + "4" 
								+ "_" + getAccountid(), json);
					}
					return new Gson().fromJson(json,
							new TypeToken<List<News>>() {
							}.getType());
				} catch (Exception e) {
					LogOut.e("getCollectNewsList", e.toString());
				}
				return null;
			}
		});
	}
	
	/**
	 * <p>Title: getCollectNewsListCache</p>
	 * <p>
	 * 获得资讯收藏的缓存
	 * </p>
	 * @return 
	 */
	public List<News> getCollectNewsListCache(){
		// Same key formula as getCollectNewsList; null when absent or unparsable.
		List<News> cons = null;
		try {
			String json = getCacheStr("getCollectNewsList", "getCollectNewsList_" + "4"
					+ "_" + getAccountid());
			cons = new Gson().fromJson(json, new TypeToken<List<News>>() {
			}.getType());
		} catch (Exception e) {
			LogOut.e("getCollectNewsList", e.toString());
		}
		return cons;
	}
	
	/**
	 * <p>Title: modifyUserConsultationState</p>
	 * <p>
	 * 状态修改
	 * type：0取消1失败2关闭
	 * </p>
	 * @param id
	 * @param type
	 * @param callBack 
	 */
	
	public void modifyUserConsultationState(String id, String type, RequestCallBack<String> callBack){
		// Posts an id and a state type; the reply is parsed as a JSON string, and a parse failure
		// is printed and yields null.
		String path = "api.php/Consultation/modifyUserConsultationState";
		RequestParams params = new RequestParams();
		params.put("id", id);
		params.put("type", type);
		client.post(path, params, new MyResponse<String>(context, callBack,
				true, true, true) {

			@Override
			public String getContent(Object content) {
				try {
					String json = content.toString();
					return new Gson().fromJson(
							json, new TypeToken<String>() {
							}.getType());
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}
		});
	}
	/**
	 * 
	 * <p>
	 * Title: setPage
	 * </p>
	 * <p>
	 * 设置页面数
	 * </p>
	 * 
	 * @param page
	 * @param params
	 */
	public void setPage(int page, RequestParams params) {
		// The page goes out as decimal text, e.g. 3 becomes "3"; callers count from 1, since their
		// cache checks compare against page 1.
		params.put("page", page + "");
	}

	/**
	 * 
	 * <p>
	 * Title: getPasswordEncode
	 * </p>
	 * <p>
	 * 密码编码，目前原样返回
	 * </p>
	 * 
	 * @param password
	 * @return
	 */
	public String getPasswordEncode(String password) {
		// Returns its argument unchanged; regist and saveHost and getHost pass values through it.
		return password;
	}

	/**
	 * 获取缓存字符
	 * 
	 * @param name
	 * @param key
	 * @return
	 */
	public String getCacheStr(String name, String key) {
		// null is the default handed to LocalDao, so a missing entry returns null and the Gson
		// calls of the callers then return null too.
		return this.localDao.getString(name, key, null);
	}

	/**
	 * 保存缓存字符
	 * 
	 * @param name
	 * @param key
	 * @param value
	 */
	public void saveCacheStr(String name, String key, String value) {
		// Every response cache above writes through here; the name picks the store and the key the
		// entry, and a new value replaces the old one.
		this.localDao.saveString(name, key, value);
	}

}
