/*
 * Wraps account, profile, points and app-list endpoints as static calls. Each call builds a string
 * parameter map, sends it through NetEngine.doRequestWithCommonParams, and copies chosen fields of
 * the reply into the returned MapBean. Most parsers read the reply with popJson() and extract
 * fields only when getCode() equals "1000". The four piccode calls read data whatever the code.
 * Every parse step sits in a catch-all try block, so a missing data object or a null reply only
 * logs a stack trace and the MapBean is returned with no parsed keys added.
 */
package com.pelvolin.net;

import android.content.Context;
import android.text.TextUtils;

import com.pelvolin.lib.AppEngine;
import com.pelvolin.ui.personalcenter.bean.JPPersonalCenterBean;
import com.pelvolin.ui.personalcenter.bean.UserInfoBean;
import com.pelvolin.bean.JPRecommendApp;
import com.pelvolin.bean.JPScoreInfo;
import com.pelvolin.bean.MapBean;
import com.pelvolin.lib.PelvolinJni;
import com.pelvolin.net.core.NetEngine;
import com.pelvolin.sell.bean.CartBean;
import com.pelvolin.util.AES256Cipher;
import com.pelvolin.util.JPLog;
import com.pelvolin.util.JPUrl;
import com.pelvolin.util.UserPrefs;
import com.pelvolin.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserNet {
	/**
	 * Set once from AppEngine.getApplication() when the class initializes, and read only by
	 * getUserConfigInfo to reach UserPrefs.
	 */
	public static final Context mContext = AppEngine.getApplication();

	/**
	 * Sends the picture code under the key piccode, then copies imgurl and verifyid from data
	 * without checking the code. If data is missing, getJSONObject throws, the exception is caught
	 * and neither key is set, so callers must expect both keys to be absent.
	 */
	public static MapBean getValidateCode(String url, String mobile, String verifyid, String validatecode) {
		JPLog.i("net", "getValidateCode " + mobile);

		Map<String, String> params = new HashMap<String, String>();
		params.put("mobile", mobile);
		params.put("verifyid", verifyid);
		params.put("piccode", validatecode);

		MapBean result = NetEngine.doRequestWithCommonParams(url, params);
		try {
			JSONObject json = result.popJson().getJSONObject("data");
			result.putString("imgurl", json.optString("imgurl"));
			result.putString("verifyid", json.optString("verifyid"));
			JPLog.i("net", "getValidateCode result" + result.getCode());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Same flow as getValidateCode, keyed by email instead of mobile; optString yields "" for any
	 * key that data lacks.
	 */
	public static MapBean fingPassWordByEmail(String url, String email, String piccode, String verifyid) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("email", email);
		params.put("piccode", piccode);
		params.put("verifyid", verifyid);

		MapBean result = NetEngine.doRequestWithCommonParams(url, params);
		try {
			JSONObject json = result.popJson();
			JSONObject data = json.getJSONObject("data");
			result.putString("imgurl", data.optString("imgurl"));
			result.putString("verifyid", data.optString("verifyid"));
			JPLog.i("net", "fingPassWordByEmail result" + json.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Adds clienttype under the key referer on top of the getValidateCode parameters; the reply is
	 * parsed the same way and the whole reply JSON is logged.
	 */
	public static MapBean getRegisterData(String url, String mobile, String verifyid, String validatecode, String clienttype) {
		JPLog.i("net", "getRegisterData " + mobile);

		Map<String, String> params = new HashMap<String, String>();
		params.put("mobile", mobile);
		params.put("verifyid", verifyid);
		params.put("piccode", validatecode);
		params.put("referer", clienttype);

		MapBean result = NetEngine.doRequestWithCommonParams(url, params);
		try {
			JSONObject json = result.popJson();
			JSONObject data = json.getJSONObject("data");
			result.putString("imgurl", data.optString("imgurl"));
			result.putString("verifyid", data.optString("verifyid"));
			JPLog.i("net", "fingPassWordByEmail result" + json.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Same request and parsing as getValidateCode, without the log lines.
	 */
	public static MapBean getBindRegisterData(String url, String mobile, String verifyid, String validatecode) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("mobile", mobile);
		params.put("verifyid", verifyid);
		params.put("piccode", validatecode);

		MapBean result = NetEngine.doRequestWithCommonParams(url, params);
		try {
			JSONObject json = result.popJson().getJSONObject("data");
			result.putString("imgurl", json.optString("imgurl"));
			result.putString("verifyid", json.optString("verifyid"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public static MapBean checkRegistCode(int type, String mobile, String validateCode) {
		Map<String, String> params = new HashMap<String, String>();
		String url = "";
		if (type == 3){
			params.put("email", mobile);
		}else{
			params.put("mobile", mobile);
		}
		params.put("code", validateCode);

		if (type == 1) {// 1 找回密码
			url = JPUrl.Forget_PassWord_Code_Check;
		} else if (type == 0) {// 0 注册
			url = JPUrl.Register_Code_Check;
		} else if (type == 2 || type == 8 || type == 9 || type == 10) {// 2绑定手机
			url = JPUrl.Register_Mobile_Bind;
		}else if (type == 3){// 3绑定邮箱
			url = "register/email/bind";
		}

		MapBean result = NetEngine.doRequestWithCommonParams(url, params);
		try {
			JSONObject json = result.popJson();
			// sign is extracted only on "1000"; for other codes the result is returned with no
			// added keys.
			if("1000".equals(result.getCode())){
				String sign = json.getJSONObject("data").optString("sign");
				result.putString("sign", sign);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * @param mobile
	 *            手机号
	 * @param validateCode
	 *            手机验证码
	 * @param newPwd
	 *            新密码
	 * @param confirmPwd
	 *            确认密码
	 */
	public static MapBean modifyUserPwd(String mobile, String validateCode, String newPwd, String confirmPwd) {
		String aesNewPwd = "";
		String aesConfirmPwd = "";
		try {
			// Both passwords use the same key, the MD5 of PelvolinJni.getJpKeySign(). If encryption
			// throws, the empty strings set above are sent as password and repwd.
			aesNewPwd = AES256Cipher.AES_Encode(newPwd, Utils.getInstance().toMd5(PelvolinJni.getJpKeySign()));
			aesConfirmPwd = AES256Cipher.AES_Encode(confirmPwd, Utils.getInstance().toMd5(PelvolinJni.getJpKeySign()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The mobile number and the code go unencoded next to the two encoded passwords, and the
		// reply is returned without parsing.
		Map<String, String> params = new HashMap<String, String>();
		params.put("mobile", mobile);
		params.put("code", validateCode);
		params.put("password", aesNewPwd);
		params.put("repwd", aesConfirmPwd);

		return NetEngine.doRequestWithCommonParams(JPUrl.Forget_PassWord_Mobile_Update, params);
	}

	public static MapBean getRegistInfoByMobile(String mobile, String clienttype) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("mobile", mobile);
		// TextUtils.isEmpty is true for both null and "", so type is left out rather than sent
		// empty.
		if (!TextUtils.isEmpty(clienttype)) {
			params.put("type", clienttype);
		}

		MapBean result = NetEngine.doRequestWithCommonParams(JPUrl.Register_Reg_Info, params);
		try {
			JSONObject json = result.popJson();
			// The three flags are copied as the server's strings, "" for any that is missing.
			if("1000".equals(result.getCode())){
				JSONObject info = json.getJSONObject("data");
				String is_reg = info.optString("is_reg");
				String is_passwd_set = info.optString("is_passwd_set");
				String is_bind_sametype = info.optString("is_bind_sametype");
				result.putString("is_reg", is_reg);
				result.putString("is_passwd_set", is_passwd_set);
				result.putString("is_bind_sametype", is_bind_sametype);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * This overload selects the URL from referer: "5" goes to the register check, "6" goes to the
	 * forgotten-password check, and any other value leaves url as "". referer itself is not sent,
	 * and the reply is returned unparsed.
	 */
	public static MapBean checkRegistCode(String mobile, String validateCode, String referer) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("mobile", mobile);
		params.put("code", validateCode);

		String url = "";
		if ("5".equals(referer)) {// 注册
			url = JPUrl.Register_Code_Check;
		} else if ("6".equals(referer)) {// 忘记密码
			url = JPUrl.Forget_PassWord_Code_Check;
		}
		return NetEngine.doRequestWithCommonParams(url, params);
	}

	/**
	 * Unlike the overload above, referer is sent as a parameter and the caller supplies the URL.
	 */
	public static MapBean checkUpdateMobileCode(String url, String mobile, String validateCode, String referer) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("mobile", mobile);
		params.put("code", validateCode);
		params.put("referer", referer);
		return NetEngine.doRequestWithCommonParams(url, params);
	}

	public static MapBean updateBindMobile(String url, String newMobile, String oldMobile, String validateCode) {
		Map<String, String> params = new HashMap<String, String>();
		// The new number goes under other_mobile and the current one under old_mobile; on "1000"
		// the reply's sign, mobile and username are copied out.
		params.put("other_mobile", newMobile);
		params.put("old_mobile", oldMobile);
		params.put("code", validateCode);

		MapBean result = NetEngine.doRequestWithCommonParams(url, params);
		try {
			JSONObject json = result.popJson();
			if("1000".equals(result.getCode())){
				JSONObject info = json.getJSONObject("data");
				String sign = info.optString("sign");
				String mobile = info.optString("mobile");
				String userName = info.optString("username");
				result.putString("sign", sign);
				result.putString("mobile", mobile);
				result.putString("username", userName);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public static MapBean getMobileBindData(String url) {
		// The map stays empty, so the request carries only what doRequestWithCommonParams adds.
		Map<String, String> params = new HashMap<String, String>();
		MapBean result = NetEngine.doRequestWithCommonParams(url, params);
		try {
			JSONObject json = result.popJson();
			if("1000".equals(result.getCode())){
				JSONObject info = json.getJSONObject("data");
				String mobile_auth = info.optString("mobile_auth");
				String mobile_text = info.optString("mobile_text");
				String mobile = info.optString("mobile");
				result.putString("mobile_auth", mobile_auth);
				result.putString("mobile_text", mobile_text);
				result.putString("mobile", mobile);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public static MapBean getUserInfoData() {
		Map<String, String> params = new HashMap<String, String>();
		MapBean result = NetEngine.doRequestWithCommonParams(JPUrl.Member_User_Connect, params);
		try {
			JSONObject json = result.popJson();
            // Ten fields are copied as flat strings, and the whole data object is also wrapped in
            // a UserInfoBean under "data", so callers can read either form.
            if("1000".equals(result.getCode())){
				JSONObject info = json.getJSONObject("data");
				String mobile_text = info.optString("mobile_text");
				String mobile_auth = info.optString("mobile_auth");
				String gender = info.optString("gender");
				String birth = info.optString("birth");
				String quick_pass_set = info.optString("quick_pass_set");
				String info_complete = info.optString("info_complete");
				String username_set = info.optString("username_set");
				String username = info.optString("username");
				String remobile_set = info.optString("remobile_set");
				String switch_protect = info.optString("switch_protect");

				result.putString("mobile_text", mobile_text);
				result.putString("mobile_auth", mobile_auth);
				result.putString("gender", gender);
				result.putString("birth", birth);
				result.putString("quick_pass_set", quick_pass_set);
				result.putString("info_complete", info_complete);
				result.putString("username_set", username_set);
				result.putString("username", username);
				result.putString("remobile_set", remobile_set);
				result.putString("switch_protect", switch_protect);
				result.put("data", new UserInfoBean(info));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public static MapBean getPersonalData() {
		// Passes null instead of a parameter map.
		MapBean result = NetEngine.doRequestWithCommonParams("member/personal/center", null);
		try {
			JSONObject json = result.popJson();
			if ("1000".equals(result.getCode()) && json != null ) {
				// optJSONObject returns null when data is missing or not an object; the next
				// dereference then throws, the catch swallows it, and neither notice nor data is
				// stored.
				JSONObject dataObject = json.optJSONObject("data");
				//顶部公告数据抽取
				JSONObject notice_obj = dataObject.optJSONObject("notice");
				// The notice is stored as a map of four strings (txt, url, event, id), each ""
				// when absent.
				if(notice_obj != null){
					Map<String,String> map = new HashMap<String, String>();
					map.put("txt", notice_obj.optString("txt"));
					map.put("url", notice_obj.optString("url"));
					map.put("event", notice_obj.optString("event"));
					map.put("id", notice_obj.optString("id"));
					result.put("notice", map);
				}

				result.put("data", parseListPersonalCenter(dataObject));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Never returns null: a null dataObject or a missing personalCenter array gives an empty list.
	 * Each element is expected to be an array itself. An element that isn't one makes optJSONArray
	 * return null, and that null goes to the JPPersonalCenterBean constructor. Example: [[a],[b]]
	 * gives two beans.
	 */
	public static List<JPPersonalCenterBean> parseListPersonalCenter(
			JSONObject dataObject) {
		List<JPPersonalCenterBean> personalCenteList = new ArrayList<JPPersonalCenterBean>();
		if (dataObject != null) {
			JSONArray array = dataObject.optJSONArray("personalCenter");
			if (array != null) {
				for (int i = 0; i < array.length(); i++) {
					JSONArray personalCenterarray = array.optJSONArray(i);
					personalCenteList
							.add(new JPPersonalCenterBean(personalCenterarray));
				}
			}
		}
		return personalCenteList;
	}

	public static MapBean getScoreList(int page) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("page", String.valueOf(page));
		// Page size is fixed at 10; page is passed through as given.
		params.put("pagenum", String.valueOf(10));

		MapBean result = NetEngine.doRequestWithCommonParams(JPUrl.Member_Score_List, params);
		try {
			JSONObject json = result.popJson();
			if("1000".equals(result.getCode())){
				JSONObject datas =  json.optJSONObject("data");
				if (datas!=null) {
					JSONObject point = datas.optJSONObject("point");
					// 将 point 中的各项逐个放入结果
					if (!Utils.isEmpty(point)) {
						Iterator<String> keyIter = point.keys();//可以迭代,不可以直接loop
						while (keyIter.hasNext()) {
							String key = keyIter.next();
							String value = point.getString(key);
							result.put(key, value);
						}
					}
					// 数据
					JSONObject scorelist = datas.optJSONObject("scorelist");
					if(scorelist != null){
						JSONArray scoreArr = scorelist.optJSONArray("score");
						if(scoreArr != null){
							JSONObject jsonObject;
							List<JPScoreInfo> list = new ArrayList<JPScoreInfo>();
							for(int i = 0; i < scoreArr.length(); i++){
								// optJSONObject returns null for an entry that is not an object;
								// the optString after it would then throw, and the catch drops
								// both list and overtimescore for this page.
								jsonObject = scoreArr.optJSONObject(i);
								String source = jsonObject.optString("source");
								String score = jsonObject.optString("score");
								// optLong gives 0 when datetime is missing or not numeric, and the
								// value is boxed into a Long for JPScoreInfo.
								Long description = jsonObject.optLong("datetime");
								String act = jsonObject.optString("act");

								JPScoreInfo app = new JPScoreInfo(source, score, description, act);
								list.add(app);
							}

							result.put("list", list);
						}
						// overtimescore is stored even when the score array is absent, in which
						// case list is never put.
						result.put("overtimescore", scorelist.optString("overtimescore"));
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 获取用户配置信息（购物车等）
	 */
	public static MapBean getUserConfigInfo() {
		Map<String, String> params = new HashMap<String, String>();
		String xiaoMiStr = UserPrefs.getInstance(mContext).getXiaoMiKabaoData();
		JPLog.i("xiaomikabao", "net 取出小米卡包传递过来的信息并解析");

		// The stored string is parsed and forwarded only when non-empty; otherwise the request
		// goes out with no extra parameters.
		if(!TextUtils.isEmpty(xiaoMiStr)) {
			Map<String, Object> jsonMap = parseXiaoMiData(xiaoMiStr);
			// When parsing fails, parseXiaoMiData returns an empty map, so all seven gets yield
			// null and null values are put into params. The casts to String hold because the
			// helper stores only String or null values.
			params.put("XiaomiId", (String) jsonMap.get("XiaomiId"));
			params.put("IMEI", (String) jsonMap.get("IMEI"));
			params.put("PlanId", (String) jsonMap.get("PlanId"));
			params.put("PassId", (String) jsonMap.get("PassId"));
			params.put("ExternalPassId", (String) jsonMap.get("ExternalPassId"));
			params.put("Passcode", (String) jsonMap.get("Passcode"));
			params.put("Extension", (String) jsonMap.get("Extension"));
		}

		MapBean result = NetEngine.doRequestWithCommonParams("member/personal/config", params);
		try {
			JSONObject json = result.popJson();
			if ("1000".equals(result.getCode())) {
				JSONObject data = json.optJSONObject("data");
				if (data != null) {
					// CartBean receives data.optJSONObject("cart"), which is null when the reply
					// has no cart object.
					CartBean cartBean = new CartBean(data.optJSONObject("cart"));

					result.putString("miCoupon", data.optString("miCoupon"));
					result.put("cartBean", cartBean);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * JSON数据解析
	 */
	private static Map<String, Object> parseXiaoMiData(String jsonData) {
		// The map holds all seven entries or none, because only the JSONObject constructor can
		// throw and the opt getters after it do not.
		Map<String, Object> responseMap = new HashMap<String, Object>();
		try {
			JSONObject result = new JSONObject(jsonData);

			String XiaomiId = result.optString("XiaomiId");
			String IMEI = result.optString("IMEI");
			String PlanId = result.optString("PlanId");
			String PassId = result.optString("PassId");
			String ExternalPassId = result.optString("ExternalPassId");
			String Passcode = result.optString("Passcode");
			// Extension is read as an object and re-serialized to a JSON string. It is null when
			// absent or not an object, while the other six fields fall back to "".
			JSONObject Extension = result.optJSONObject("Extension");

			responseMap.put("XiaomiId", XiaomiId);
			responseMap.put("IMEI", IMEI);
			responseMap.put("PlanId", PlanId);
			responseMap.put("PassId", PassId);
			responseMap.put("ExternalPassId", ExternalPassId);
			responseMap.put("Passcode", Passcode);
			responseMap.put("Extension", Extension == null ? null : Extension.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return responseMap;
	}


	/**
	 * 修改密码
	 *
	 * @param newPwd
	 *            新密码
	 * @param confirmPwd
	 *            确认密码
	 */
	public static MapBean modifyUserPwd(String newPwd, String confirmPwd) {
		String aesNewPwd = "";
		String aesConfirmPwd = "";
		try {
			aesNewPwd = AES256Cipher.AES_Encode(newPwd, Utils.getInstance().toMd5(PelvolinJni.getJpKeySign()));
			aesConfirmPwd = AES256Cipher.AES_Encode(confirmPwd, Utils.getInstance().toMd5(PelvolinJni.getJpKeySign()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		Map<String, String> params = new HashMap<String, String>();
		// Encoded the same way as in the mobile variant, but sent under another_pass and
		// check_pass with no mobile or code; on "1000" the reply's sign is copied out.
		params.put("another_pass", aesNewPwd);
		params.put("check_pass", aesConfirmPwd);

		MapBean result = NetEngine.doRequestWithCommonParams(JPUrl.Member_User_Passset, params);
		try {
			JSONObject json = result.popJson();
			if("1000".equals(result.getCode())){
				String sign = json.getJSONObject("data").optString("sign");
				result.putString("sign", sign);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public static MapBean modifyUserName(String newName) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("username", newName);

		MapBean result = NetEngine.doRequestWithCommonParams(JPUrl.Member_User_Nameset, params);
		try {
			JSONObject json = result.popJson();
			if("1000".equals(result.getCode())){
				JSONObject info = json.getJSONObject("data");
				// The username is taken from the reply rather than from newName.
				String newUserName = info.optString("username");
				String sign = info.optString("sign");
				result.putString("sign", sign);
				result.putString("username", newUserName);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public static MapBean modifySexOrBirth(String sex, String birth) {
		Map<String, String> params = new HashMap<String, String>();
		// Both fields are sent even when null; the reply is returned unparsed.
		params.put("sex", sex);
		params.put("birth", birth);
		return NetEngine.doRequestWithCommonParams(JPUrl.Member_SexOrBirth_Update, params);
	}

	public static MapBean modifyPhoto(String picture) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("pic", picture);

		MapBean result = NetEngine.doRequestWithCommonParams(JPUrl.Register_Avatar_Update, params);
		try {
			JSONObject json = result.popJson();
			if("1000".equals(result.getCode())){
				// Only the avatar field of data is read; picture is sent under pic unchanged.
				String avatar = json.getJSONObject("data").optString("avatar");
				result.putString("avatar", avatar);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public static MapBean openLoginCheckSwitch(String type) {
		Map<String, String> params = new HashMap<String, String>();
		// type is sent as given and the reply is returned unparsed.
		params.put("type", type);
		return NetEngine.doRequestWithCommonParams(JPUrl.Member_Open_Login_Check, params);
	}

	public static MapBean getAppRecList(int page) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("page", String.valueOf(page));
		// Same fixed page size of 10 as getScoreList.
		params.put("pagenum", String.valueOf(10));

		MapBean result = NetEngine.doRequestWithCommonParams("setting/getApprecList", params);
		try {
			JSONObject json = result.popJson();
			if("1000".equals(result.getCode())){
				JSONArray data = json.optJSONArray("data"); // 数据
				JSONObject jsonObject;
				List<JPRecommendApp> list = new ArrayList<JPRecommendApp>();
				// applist is stored whenever the code is "1000", as an empty list when data is
				// missing or empty.
				if(data != null && data.length() > 0){
					for(int i = 0; i < data.length(); i++){
						jsonObject = data.optJSONObject(i);
						String android_link = jsonObject.optString("download_url");
						String appid = jsonObject.optString("appid");
						String description = jsonObject.optString("description");
						String displayname = jsonObject.optString("name");
						String pic = jsonObject.optString("picurl");
						String pkgsize = jsonObject.optString("size");
						String pkgver = jsonObject.optString("version");
						String pkgname = jsonObject.optString("package_name");
						int point = jsonObject.optInt("score");
						String scoreText = jsonObject.optString("scoreview");

						// null fills the fifth constructor argument; point comes from optInt,
						// which is 0 when score is absent or cannot be converted.
						JPRecommendApp app = new JPRecommendApp(android_link, appid, description, displayname, null, pkgname, pic, pkgsize, pkgver, point, scoreText);
						list.add(app);
					}
				}

				result.put("applist", list);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
