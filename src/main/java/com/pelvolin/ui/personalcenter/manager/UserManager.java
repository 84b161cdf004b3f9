package com.pelvolin.ui.personalcenter.manager;

import com.pelvolin.bean.MapBean;
import com.pelvolin.lib.MyAsyncTask;
import com.pelvolin.lib.Callback;
import com.pelvolin.net.UserNet;
import com.pelvolin.net.core.NetEngine;
import com.pelvolin.ui.personalcenter.bean.CredentialInfoBean;
import com.pelvolin.util.JPUrl;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The requests of the account screens. Each runs in the background and hands its MapBean to the
 * callback.
 */
public class UserManager {
    private static UserManager instance;

    public static UserManager getInstance() {
        if (instance == null) {
            instance = new UserManager();
        }
        return instance;
    }

    /**
     * Runs one request off the main thread.
     */
    private interface Request {
        MapBean run();
    }

    private static MyAsyncTask<Void, Void, MapBean> execute(final Request request, Callback<MapBean> callBack) {
        return new MyAsyncTask<Void, Void, MapBean>(callBack) {
            @Override
            protected MapBean doInBackground(Void... params) {
                return request.run();
            }
        }.doExecute();
    }

    private static Map<String, String> params(String... pairs) {
        Map<String, String> map = new HashMap<String, String>();
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            map.put(pairs[i], pairs[i + 1]);
        }
        return map;
    }

    /**
     * The length a name takes against the limit: a character outside ASCII counts twice.
     */
    public int getNameInputByteLength(String name) {
        int len = 0;
        for (int i = 0; i < name.length(); i++) {
            len += name.charAt(i) < 0x80 ? 1 : 2;
        }
        return len;
    }

    public MyAsyncTask<Void, Void, MapBean> requestRegisterCodeData(final String url, final String mobile, final String verifyid,
                                                                   final String validatecode, final String referer, Callback<MapBean> callBack) {
        return execute(new Request() {
            public MapBean run() {
                return UserNet.getRegisterData(url, mobile, verifyid, validatecode, referer);
            }
        }, callBack);
    }

    public MyAsyncTask<Void, Void, MapBean> requestCheckRegisterCode(final String mobile, final String code, final String referer,
                                                                    Callback<MapBean> callBack) {
        return execute(new Request() {
            public MapBean run() {
                return UserNet.checkRegistCode(mobile, code, referer);
            }
        }, callBack);
    }

    public MyAsyncTask<Void, Void, MapBean> requestRegistInfoByMobile(final String mobile, final String clienttype, Callback<MapBean> callBack) {
        return execute(new Request() {
            public MapBean run() {
                return UserNet.getRegistInfoByMobile(mobile, clienttype);
            }
        }, callBack);
    }

    public MyAsyncTask<Void, Void, MapBean> requestAuthorData(final String url, Callback<MapBean> callBack) {
        return execute(new Request() {
            public MapBean run() {
                return UserNet.getMobileBindData(url);
            }
        }, callBack);
    }

    public MyAsyncTask<Void, Void, MapBean> requestForgetEmailData(final String url, final String email, final String piccode,
                                                                  final String verifyid, Callback<MapBean> callBack) {
        return execute(new Request() {
            public MapBean run() {
                return UserNet.fingPassWordByEmail(url, email, piccode, verifyid);
            }
        }, callBack);
    }

    public MyAsyncTask<Void, Void, MapBean> requestModifyUserPwdData(final String mobile, final String code, final String newPwd,
                                                                    final String confirmPwd, Callback<MapBean> callBack) {
        return execute(new Request() {
            public MapBean run() {
                return UserNet.modifyUserPwd(mobile, code, newPwd, confirmPwd);
            }
        }, callBack);
    }

    /**
     * Sets a new password for the account proved by uid and sign; type tells which check proved it.
     */
    public MyAsyncTask<Void, Void, MapBean> requestModifyUserPwdData_new(final String password, final int type, final String uid,
                                                                        final String sign, Callback<MapBean> callBack) {
        return execute(new Request() {
            public MapBean run() {
                return NetEngine.doRequestWithCommonParams(JPUrl.Forget_PassWord_Mobile_Update,
                        params("password", password, "repwd", password, "type", String.valueOf(type), "uid", uid, "sign", sign));
            }
        }, callBack);
    }

    /**
     * requestType 1 changes the password, 2 sets the first one; both go to the same request.
     */
    public MyAsyncTask<Void, Void, MapBean> requestModifyPwdData(final String newPwd, final String confirmPwd, int requestType,
                                                                Callback<MapBean> callBack) {
        return execute(new Request() {
            public MapBean run() {
                return UserNet.modifyUserPwd(newPwd, confirmPwd);
            }
        }, callBack);
    }

    public MyAsyncTask<Void, Void, MapBean> requestModifyUserNameData(final String name, Callback<MapBean> callBack) {
        return execute(new Request() {
            public MapBean run() {
                return UserNet.modifyUserName(name);
            }
        }, callBack);
    }

    public MyAsyncTask<Void, Void, MapBean> requestModifySexOrBirthData(final String sex, final String birth, Callback<MapBean> callBack) {
        return execute(new Request() {
            public MapBean run() {
                return UserNet.modifySexOrBirth(sex, birth);
            }
        }, callBack);
    }

    public MyAsyncTask<Void, Void, MapBean> requestModifyPhotoData(final String pic, Callback<MapBean> callBack) {
        return execute(new Request() {
            public MapBean run() {
                return UserNet.modifyPhoto(pic);
            }
        }, callBack);
    }

    public MyAsyncTask<Void, Void, MapBean> requestUserInfoData(Callback<MapBean> callBack) {
        return execute(new Request() {
            public MapBean run() {
                return UserNet.getUserInfoData();
            }
        }, callBack);
    }

    public MyAsyncTask<Void, Void, MapBean> requestPersonalData(Callback<MapBean> callBack) {
        return execute(new Request() {
            public MapBean run() {
                return UserNet.getPersonalData();
            }
        }, callBack);
    }

    public MyAsyncTask<Void, Void, MapBean> requestUserConfigData(Callback<MapBean> callBack) {
        return execute(new Request() {
            public MapBean run() {
                return UserNet.getUserConfigInfo();
            }
        }, callBack);
    }

    /**
     * One page (10 records) of the user's points list, with the points total.
     */
    public MyAsyncTask<Void, Void, MapBean> requestScoreList(Callback<MapBean> callBack, final int page) {
        return execute(new Request() {
            public MapBean run() {
                return UserNet.getScoreList(page);
            }
        }, callBack);
    }

    public MyAsyncTask<Void, Void, MapBean> requestAppListData(final int page, Callback<MapBean> callBack) {
        return execute(new Request() {
            public MapBean run() {
                return UserNet.getAppRecList(page);
            }
        }, callBack);
    }

    /**
     * Turns the login protection on or off.
     */
    public MyAsyncTask<Void, Void, MapBean> requestOpenLoginCheckData(final String type, Callback<MapBean> callBack) {
        return execute(new Request() {
            public MapBean run() {
                return UserNet.openLoginCheckSwitch(type);
            }
        }, callBack);
    }

    /**
     * Sets one switch of the account: type "1" the login protection, "2" the sign-in reminder.
     */
    public MyAsyncTask<Void, Void, MapBean> requestOpenLoginCheckData(final String status, final String type, Callback<MapBean> callBack) {
        return execute(new Request() {
            public MapBean run() {
                return NetEngine.doRequestWithCommonParams(JPUrl.Member_Open_Login_Check, params("status", status, "type", type));
            }
        }, callBack);
    }

    /**
     * The account switches kept on the server ("sign_push": the sign-in reminder).
     */
    public MyAsyncTask<Void, Void, MapBean> getMemberCommonconfig(Callback<MapBean> callBack) {
        return execute(new Request() {
            public MapBean run() {
                MapBean result = NetEngine.doRequestWithCommonParams("member/common/config", params());
                if ("1000".equals(result.getCode())) {
                    JSONObject data = result.popJson().optJSONObject("data");
                    if (data != null) {
                        result.putString("sign_push", data.optString("sign_push"));
                    }
                }
                return result;
            }
        }, callBack);
    }

    /**
     * The identity papers of the account: "list", "is_add" (1: one more may be added) and "info".
     */
    public MyAsyncTask<Void, Void, MapBean> getCredentialList(Callback<MapBean> callBack) {
        return execute(new Request() {
            public MapBean run() {
                MapBean result = NetEngine.doRequestWithCommonParams("member/credential/list", params());
                JSONObject json = result.popJson();
                JSONObject data = json == null ? null : json.optJSONObject("data");
                if (data != null) {
                    List<CredentialInfoBean> list = new ArrayList<CredentialInfoBean>();
                    JSONArray array = data.optJSONArray("list");
                    for (int i = 0; array != null && i < array.length(); i++) {
                        list.add(new CredentialInfoBean(array.optJSONObject(i)));
                    }
                    result.put("list", list);
                    result.put("is_add", data.optInt("is_add"));
                    result.putString("info", data.optString("info"));
                }
                return result;
            }
        }, callBack);
    }

    public MyAsyncTask<Void, Void, MapBean> addCredentialInfo(final String realname, final String cardid, Callback<MapBean> callBack) {
        return execute(new Request() {
            public MapBean run() {
                return NetEngine.doRequestWithCommonParams("member/credential/add", params("cardname", realname, "cardid", cardid));
            }
        }, callBack);
    }

    public MyAsyncTask<Void, Void, MapBean> delCredentialInfo(final String paperid, Callback<MapBean> callBack) {
        return execute(new Request() {
            public MapBean run() {
                return NetEngine.doRequestWithCommonParams("member/credential/del", params("paperid", paperid));
            }
        }, callBack);
    }

    /**
     * Checks an invite code before registering with it.
     */
    public static MyAsyncTask<Void, Void, MapBean> inviteCodeCheck(final String inviteCode, Callback<MapBean> callBack) {
        return execute(new Request() {
            public MapBean run() {
                return NetEngine.doRequestWithCommonParams("member/invite/check", params("invite_code", inviteCode));
            }
        }, callBack);
    }
}
