/*
 * Carries four site URLs, for the user center, password recovery, terms and logging, and persists
 * them through DHSPUtils under fixed string keys. saveInitInfo writes the non-empty fields, and
 * the static getters read the stored values back, so the preference store is the state shared
 * between them.
 */
package com.dh.server.entities;

import android.content.Context;

import com.dh.framework.utils.DHSPUtils;
import com.dh.framework.utils.DHTextUtils;

public class DHAppCfg {

    public String userCenterSite;
    public String ForgePwdSite;
    public String serviceAgreeSite;
    public String logSite;

    /**
     * Starting each field at "" means a field never assigned is skipped by saveInitInfo instead of
     * being written.
     */
    public DHAppCfg() {
        userCenterSite = "";
        ForgePwdSite = "";
        serviceAgreeSite = "";
        logSite = "";
    }

    /**
     * Empty fields are skipped, so saving a partly filled instance leaves any previously stored
     * URL for those keys in place, and the getters keep returning it.
     */
    public void saveInitInfo(Context context) {
        if (!DHTextUtils.isEmpty(this.logSite)) {
            setLogUrl(context, this.logSite);
        }
        if (!DHTextUtils.isEmpty(this.userCenterSite)) {
            setCenterUrl(context, this.userCenterSite);
        }
        if (!DHTextUtils.isEmpty(this.ForgePwdSite)) {
            setForgotPwdUrl(context, this.ForgePwdSite);
        }
        if (!DHTextUtils.isEmpty(this.serviceAgreeSite)) {
            setTermsUrl(context, this.serviceAgreeSite);
        }
    }

    public static void setCenterUrl(Context context, String url) {
        DHSPUtils.getInstance(context).setString("usercentersite", url);
    }
    /**
     * Returns "" when nothing has been stored under the key, so callers must handle an empty URL;
     * the other getters behave the same way.
     */
    public static String getCenterUrl(Context context) {
        return DHSPUtils.getInstance(context).getString("usercentersite", "");
    }

    public static void setForgotPwdUrl(Context context, String url) {
        DHSPUtils.getInstance(context).setString("forgepwdsite", url);
    }
    public static String getForgotPwdUrl(Context context) {
        return DHSPUtils.getInstance(context).getString("forgepwdsite", "");
    }

    public static void setTermsUrl(Context context, String url) {
        DHSPUtils.getInstance(context).setString("serviceAgreeSite", url);
    }
    public static String getTermsUrl(Context context) {
        return DHSPUtils.getInstance(context).getString("serviceAgreeSite", "");
    }

    public static void setLogUrl(Context context, String url) {
        DHSPUtils.getInstance(context).setString("logSite", url);
    }
    public static String getLogUrl(Context context) {
        return DHSPUtils.getInstance(context).getString("logSite", "");
    }

}
