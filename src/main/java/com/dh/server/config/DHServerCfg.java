/*
 * Holds fixed network configuration: integer server codes, absolute endpoint URLs grouped by
 * server with paired _TEST_ and unprefixed variants, and NODE_ path fragments that start with a
 * slash. Interface fields are implicitly public static final, so every value is a compile-time
 * constant inlined into the code that reads it. Nothing here chooses between servers or
 * environments; that choice rests with the code using these constants.
 */
package com.dh.server.config;

public interface DHServerCfg {

    /**
     * The four server codes are distinct ints, so a switch or == test on one of them picks exactly
     * one branch.
     */
    int SERVER_DH = 1111;
    int SERVER_COCO = 9999;
    int SERVER_KFF = 8888;
    int SERVER_COCO_COMPACT = 10000;

    /**
     * The URL ends with "data=", so whatever is appended becomes the value of the data query
     * parameter and must be URL-encoded, or characters such as & would split it into further
     * parameters.
     */
    String VOICE_LOG_URL = "https://ssl-sdklog.gamesdk.example/sdk_voice?data=";

    String DOMESTIC_PAYURL = "http://hsdk.order.gamesdk-cdn.example/app_pay/Action_OrderId.aspx";
    String DOMESTIC_LOGINURL = "http://hsdk.login.gamesdk.example/DHSDK/Action_UserLogin.aspx";

    /**
     * These test hosts name explicit ports, 8080 for pay and 8090 for login, unlike the unprefixed
     * entries below, which use the default ports.
     */
    String COCO_TEST_PAYURL = "http://sdk.pay.partner-a.example:8080/app_pay/Action_OrderId.aspx";
    String COCO_TEST_LOGINURL = "http://sdk.login.partner-a.example:8090/DHSDK/Action_UserLogin.aspx";

    String COCO_LOGINURL = "https://sdk-login-partner-a.gamesdk.example/DHSDK/Action_UserLogin.aspx";
    /**
     * Unlike COCO_LOGINURL, the V2 entries are bare hosts with no path or trailing slash, so a
     * NODE_ path has to be appended to form a full endpoint.
     */
    String COCO_TEST_LOGINURL_V2 = "https://sandbox-sdk-login-partner-a.gamesdk.example";
    String COCO_LOGINURL_V2 = "https://sdk-login-partner-a-overseas.gamesdk.example";
    String COCO_PAYURL = "https://sdk-pay-partner-a.gamesdk.example/app_pay/Action_OrderId.aspx";
    String COCO_GET_ORDER_URL = "https://sdk-pay-partner-a.gamesdk.example/app_pay/payaction.aspx";
    String COCO_NEW_PAYURL = "https://sdk-pay-partner-a.gamesdk.example/app_pay/New_Action_OrderId.aspx";
    String COCO_INIT = "https://sdk-pay-partner-a.gamesdk.example/loginreload.aspx";

    /**
     * For this server the test and unprefixed constants hold identical strings, so either choice
     * reaches the same hosts.
     */
    String KFF_TEST_PAYURL = "http://pay.sdk.partner-b.example/app_pay/Action_OrderId.aspx";
    String KFF_TEST_LOGINURL = "http://login.sdk.partner-b.example/DHSDK/Action_UserLogin.aspx";
    String KFF_PAYURL = "http://pay.sdk.partner-b.example/app_pay/Action_OrderId.aspx";
    String KFF_LOGINURL = "http://login.sdk.partner-b.example/DHSDK/Action_UserLogin.aspx";
    String KFF_INIT = "http://login.sdk.partner-b.example/loginreload.aspx";

    String DOMESTIC_UN_TEST_PAYURL = "http://testpay.gamesdk-cdn.example/app_pay/Action_OrderId.aspx";
    String DOMESTIC_UN_TEST_LOGINURL = "http://sandbox.hsdk.login.gamesdk.example/DHSDK/Action_UserLogin.aspx";
    String DOMESTIC_UN_TEST_PAGEURL = "https://sdk2.login.gamesdk.example/sdk2/index.html";

    String DOMESTIC_UN_PAYURL = "http://testpay.gamesdk-cdn.example/app_pay/Action_OrderId.aspx";
    String DOMESTIC_UN_LOGINURL = "https://sdk2.login.gamesdk.example/DHSDK/Action_UserLogin.aspx";
    String DOMESTIC_UN_PAGEURL = "https://sdk2.login.gamesdk.example/sdk2/index.html";

    String DOMESTIC_TEST_LOGINURL = "http://sandbox.hsdk.login.gamesdk.example/DHSDK/Action_UserLogin.aspx";
    String DOMESTIC_TEST_PAYURL = "http://testpay.gamesdk-cdn.example/app_pay/Action_OrderId.aspx";
    String DOMESTIC_TEST_PAGEURL = "https://sdk2.login.gamesdk.example/sdk2/index.html";
    /**
     * ACCOUNT_TYPE_TEST_URL, ACCOUNT_TYPE_URL and the login hosts below are also bare hosts, which
     * pair with NODE_ACCOUNT_TYPE and the other NODE_ paths.
     */
    String ACCOUNT_TYPE_TEST_URL = "http://sandbox.hsdk.login.gamesdk.example";
    String ACCOUNT_TYPE_URL = "https://sdk2.login.gamesdk.example";

    String PAY_TYPE_TEST_URL = "http://sdk.pay.partner-a.example:8080/app_pay/GetPayType.aspx";
    String PAY_TYPE_URL = "http://sdk.pay.partner-a.example/app_pay/GetPayType.aspx";

    //passport
    String PASSPORT_TEST_URL = "https://sandbox-passport.gamesdk.example/LoginByToken.aspx";
    String PASSPORT_URL = "https://passport.gamesdk.example/LoginByToken.aspx";

    //anti-addict
    String ANTI_ADDICT_TEST_URL = "http://sandbox-passport.gamesdk.example/LoginByToken.aspx";
    String ANTI_ADDICT_URL = "https://passport.gamesdk.example/LoginByToken.aspx";

    //login info
    String DOMESTIC_LOGIN_TEST_URL = "http://sandbox.hsdk.login.gamesdk.example";
    String DOMESTIC_LOGIN_URL = "https://sdk2.login.gamesdk.example";

    String DOMESTIC_INIT = "https://sdk2.login.gamesdk.example/loginreload.aspx";

    //urls
    String DOMESTIC_REGISTRATION_URL = "https://sdk2.login.gamesdk.example/wbsrv/AjaxActivateAccount.ashx";
    /**
     * The config URLs name a JavaScript file rather than an .aspx or .ashx handler.
     */
    String DOMESTIC_CONFIG_TEST_URL = "http://sandbox.hsdk.login.gamesdk.example/public/SdkOAuth.js";
    String DOMESTIC_CONFIG_URL = "https://sdk2.login.gamesdk.example/public/SdkOAuth.js";

    String DOMESTIC_REGISTRATION_TEST_URL = "http://sandbox.hsdk.login.gamesdk.example/wbsrv/AjaxActivateAccount.ashx";
    String DOMESTIC_GUEST_LINK_TEST_URL = "http://sandbox.hsdk.login.gamesdk.example/sdk2/guestbind.html";
    String DOMESTIC_GUEST_LINK_URL = "https://sdk2.login.gamesdk.example/sdk2/guestbind.html";

    String DOMESTIC_GUEST_LINK_NO_LOGO_TEST_URL = "http://sandbox.hsdk.login.gamesdk.example/sdk2/guestbindnologo.html";
    String DOMESTIC_GUEST_LINK_NO_LOGO_URL = "https://sdk2.login.gamesdk.example/sdk2/guestbindnologo.html";

    /**
     * Each NODE_ value starts with a slash, so appending it to a host without a trailing slash
     * gives a full URL: DOMESTIC_LOGIN_URL + NODE_LOGIN yields the same string as
     * DOMESTIC_UN_LOGINURL.
     */
    String NODE_SIGNIN_CFG = "/public/dhapp.aspx";
    String NODE_SIGNIN_NORMAL = "/Wbsrv/AjaxLoginHandler_v2.ashx";
    String NODE_SIGNIN_RSA_KEY = "/Wbsrv/AjaxGetMsg.ashx";
    /**
     * NODE_SIGNIN_GUEST, NODE_SIGNIN_HISTORY, NODE_LINK_INFO and NODE_GAMEINVITE_INFO share one
     * path, so the path alone does not tell these requests apart.
     */
    String NODE_SIGNIN_GUEST = "/Wbsrv/AjaxQuickLoginSDK.ashx";
    String NODE_SIGNIN_HISTORY = "/Wbsrv/AjaxQuickLoginSDK.ashx";
    String NODE_FORGET_PWD = "/usercenter/forgetpwd.html";
    String NODE_USER_CENTER = "/usercenter/index.html";
    /**
     * This path differs from NODE_SIGNIN_GUEST only in the case of "wbsrv", so String.equals
     * treats the two as different values.
     */
    String NODE_DOMESTIC_GUEST_LOGIN = "/wbsrv/AjaxQuickLoginSDK.ashx";
    String NODE_LINK_INFO = "/Wbsrv/AjaxQuickLoginSDK.ashx";
    String NODE_LOGIN = "/DHSDK/Action_UserLogin.aspx";
    String NODE_ADDICT = "/Wbsrv/Check_Login_RealNameAuth.aspx";
    String NODE_UPLOAD_LOG="/Wbsrv/AjaxSdkLog.ashx";
    String NODE_SIGNUP ="/Wbsrv/AjaxAccount.ashx";
    String NODE_SECURITY_HINT="/Wbsrv/AjaxAccount.ashx";
    String NODE_ACCOUNT_TYPE = "/Wbsrv/Check_Login_RealNameAuth.aspx";
    String NODE_GAMEINVITE_INFO = "/Wbsrv/AjaxQuickLoginSDK.ashx";
    String NODE_GUEST_LINK_THIRDPARTY = "/DHSDK/Action_UserLogin.ASPX";
    String NODE_TERMS = "/usercenter/serviceAgree.html";

}
