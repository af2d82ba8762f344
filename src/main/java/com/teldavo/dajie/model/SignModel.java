/*
 * Handles sign-in, registration and SMS verification against the server. Each public method builds
 * one AmayaRequest for a fixed endpoint, adds form fields with addParam, and submits it. Results
 * surface only as AmayaEvent objects, some sent through EventBus.getDefault() directly and others
 * through the inherited post. The login paths and signUp parse a User in parseData and, when they
 * keep it, store it in the shared XApplication.user field and through AmayaSPUtil.saveUser.
 */
package com.teldavo.dajie.model;

import com.alibaba.fastjson.JSON;
import com.teldavo.dajie.activity.XApplication;
import com.teldavo.dajie.bean.User;
import com.teldavo.dajie.util.AmayaEvent;
import com.teldavo.dajie.util.AmayaLog;
import com.teldavo.dajie.util.AmayaSPUtil;

import de.greenrobot.event.EventBus;

import org.json.JSONException;

public class SignModel extends AmayaModel {
    /**
     * Built on the first call to the synchronized instance(), so concurrent first callers still
     * share one object.
     */
    private static SignModel signModel;
    private final static String TAG = SignModel.class.getSimpleName();

    private SignModel() {
    }

    public static synchronized SignModel instance() {
        if (signModel == null)
            signModel = new SignModel();
        return signModel;
    }

    /**
     * LoginEvent and LoginEventError carry 1 as their first argument here, 2 in loginWeiXinCode
     * and 0 in loginIn, which lets one subscriber tell the three flows apart.
     */
    public void loginQQ(String qqId) {
        AmayaRequest<User> request = new AmayaRequest<User>("login/qq", new IAmayaListener<User>() {

            @Override
            public void onResponse(User user) {
                EventBus.getDefault().post(new AmayaEvent.LoginEvent(1, user));
            }

            @Override
            public void onErrorResponse(int errorCode, String errorMsg) {
                if (errorMsg == null) {
                    // A null message is replaced with a fixed fallback, so the error event always
                    // carries text.
                    errorMsg = "请求失败,请重试";
                }
                EventBus.getDefault().post(new AmayaEvent.LoginEventError(1, errorCode, errorMsg));
            }


            @Override
            public User parseData(String data) {
                // A null parse result leaves XApplication.user and the saved copy untouched.
                User user = JSON.parseObject(data, User.class);
                if (user != null) {
                    XApplication.user = user;
                    AmayaSPUtil.saveUser(user);
                }
                return user;
            }
        });
        request.addParam("qq", qqId);
        submit(request);
    }

    /**
     * When isBind is true, the parsed user is only reported, and the global and saved user stay as
     * they were.
     */
    public void loginWeiXinCode(final boolean isBind, String code) {
        AmayaRequest<User> request = new AmayaRequest<User>(false, true, true, "login/wechart",
                new IAmayaListener<User>() {

                    @Override
                    public void onResponse(User user) {
                        if (user == null) {
                            // A null user is reported as a LoginEventError with code 924 instead
                            // of a LoginEvent.
                            EventBus.getDefault().post(new AmayaEvent.LoginEventError(2, 924, "error occured"));
                        } else {
                            post(new AmayaEvent.LoginEvent(2, user));
                        }
                    }

                    @Override
                    public void onErrorResponse(int errorCode, String errorMsg) {
                        AmayaLog.e("amaya", "loginWeiXinCode()_onErrorResponse()...errorMsg=" + errorMsg + "--code=" + errorCode);
                        post(new AmayaEvent.LoginEventError(2, errorCode, errorMsg));
                    }

                    @Override
                    public User parseData(String data) throws JSONException {
                        User user = JSON.parseObject(data, User.class);
                        // No null check guards this branch, so with isBind false the result is
                        // stored even when parsing yields null.
                        if (!isBind) {
                            XApplication.user = user;
                            AmayaSPUtil.saveUser(user);
                        }
                        return user;
                    }
                });
        request.addParam("code", code);
        submit(request);
    }

    /**
     * 验证码校验
     *
     * @param phoneNumber
     * @param sMSCode
     * @param type        验证码类型
     */
    public void checkCode(String phoneNumber, String sMSCode, int type) {
        // onResponse ignores the body: any successful response counts as a valid code and posts
        // CheckCodeEvent(true, 0, null).
        AmayaRequest<String> request = new AmayaRequest<String>(false, true, true, "checkCode",
                new IAmayaListener<String>() {

                    @Override
                    public void onResponse(String data) {
                        post(new AmayaEvent.CheckCodeEvent(true, 0, null));
                    }

                    @Override
                    public void onErrorResponse(int errorCode, String errorMsg) {
                        AmayaLog.e(TAG, "checkCode()...onErrorResponse...code=" + errorCode + "--errorMsg=" + errorMsg);
                        // Failures are posted only when checkErrorCode accepts the code, so for
                        // other codes no CheckCodeEvent arrives.
                        if (checkErrorCode(errorCode))
                            post(new AmayaEvent.CheckCodeEvent(false, errorCode, errorMsg));
                    }

                    @Override
                    public String parseData(String data) throws JSONException {
                        AmayaLog.e(TAG, "checkCode()...parseData...data=" + data);
                        return data;
                    }
                });
        request.addParam("phone", phoneNumber);
        request.addParam("code", sMSCode);
        request.addParam("type", type);
        // The phone number and type are logged here; the SMS code is not.
        AmayaLog.e(TAG, "checkCode()...type=" + type + "--phoneNumber=" + phoneNumber);
        submit(request);
    }

    /**
     * 发送短信验证码, 结果以 CanRegisteEvent 通知
     *
     * @param phoneNumber
     * @param type
     * @param isPagePhone
     */
    public void sendSMS(String phoneNumber, int type, final boolean isPagePhone) {
        // isPagePhone is never sent to the server; it is only copied into each CanRegisteEvent, on
        // success and on failure.
        AmayaRequest<String> request = new AmayaRequest<String>(false, true, true, "sendSms",
                new IAmayaListener<String>() {

                    @Override
                    public void onResponse(String data) {
                        post(new AmayaEvent.CanRegisteEvent(isPagePhone, true, 0, null));
                    }

                    @Override
                    public void onErrorResponse(int errorCode, String errorMsg) {
                        AmayaLog.e(TAG, "sendSMS()...onErrorResponse...code=" + errorCode + "--errorMsg=" + errorMsg);
                        // Unlike checkCode, every failure is posted here, with no checkErrorCode
                        // filter.
                        post(new AmayaEvent.CanRegisteEvent(isPagePhone, false, errorCode, errorMsg));
                    }

                    @Override
                    public String parseData(String data) throws JSONException {
                        AmayaLog.e(TAG, "sendSMS()...parseData...data=" + data);
                        return data;
                    }
                });
        request.addParam("phone", phoneNumber);
        request.addParam("type", type);
        submit(request);
    }

    /**
     * 登录
     */
    public void loginIn(String phoneNumber, String pwd) {
        // An input of exactly 11 characters is treated as a phone number, anything else as a
        // teldavo id. phoneNumber must not be null.
        boolean isPhone = phoneNumber.length() == 11;
        // The endpoint and the parameter name below must agree: "login" takes "phone",
        // "login/user" takes "teldavoId".
        AmayaRequest<User> request = new AmayaRequest<User>(isPhone ? "login" : "login/user",
                new IAmayaListener<User>() {
                    @Override
                    public void onResponse(User user) {
                        // Posted through the inherited post, whereas loginQQ calls
                        // EventBus.getDefault() directly.
                        post(new AmayaEvent.LoginEvent(0, user));
                    }

                    @Override
                    public void onErrorResponse(int errorCode, String errorMsg) {
                        if (errorMsg == null) {
                            errorMsg = "请求失败,请重试";
                        }
                        AmayaLog.e("SignModel", "onErrorResponse()...code=" + errorCode + "--errorMsg=" + errorMsg);
                        post(new AmayaEvent.LoginEventError(0, errorCode, errorMsg));
                    }

                    @Override
                    public User parseData(String data) {
                        AmayaLog.e("SignModel", "parseData()..." + data);
                        User user = JSON.parseObject(data, User.class);
                        if (user != null) {
                            XApplication.user = user;
                            AmayaSPUtil.saveUser(user);
                        }
                        return user;
                    }
                });
        if (isPhone) {
            request.addParam("phone", phoneNumber);
        } else {
            request.addParam("teldavoId", phoneNumber);
        }
        // The password goes in as a plain form field next to whichever id field was chosen above.
        request.addParam("password", pwd);
        submit(request);
    }

    /**
     * @param isSignup    true:注册 false:忘记密码
     * @param phoneNumber
     * @param pwd
     * @param SMSCode     短信验证码
     * @param type
     */
    public void signUp(boolean isSignup, String phoneNumber, String pwd, String SMSCode, int type) {
        // isSignup picks the endpoint, "registe" for a new account and "password" for a reset,
        // while both send the same four fields. The third constructor flag is false here, unlike
        // every other request in this class.
        AmayaRequest<String> request = new AmayaRequest<String>(false, true, false, isSignup ? "registe" : "password",
                new IAmayaListener<String>() {
                    @Override
                    public void onResponse(String user) {
                        EventBus.getDefault().post(new AmayaEvent.RegisterEvent());
                    }

                    @Override
                    public void onErrorResponse(int errorCode, String errorMsg) {
                        if (errorMsg == null) {
                            errorMsg = "请求失败,请重试";
                        }
                        EventBus.getDefault().post(new AmayaEvent.RegisterEventError(errorCode, errorMsg));
                    }

                    @Override
                    public String parseData(String data) {
                        // The body is parsed as a User only to update the global and saved user.
                        // The raw string is returned unchanged, and onResponse posts a
                        // RegisterEvent without using it.
                        User user = JSON.parseObject(data, User.class);
                        if (user != null) {
                            XApplication.user = user;
                            AmayaSPUtil.saveUser(user);
                        }
                        return data;
                    }
                });
        request.addParam("phone", phoneNumber);
        request.addParam("password", pwd);
        request.addParam("code", SMSCode);
        request.addParam("type", type);
        submit(request);
    }
}
