/*
 * Holds the server-path constants and the helpers that build request domains. Each API constant is
 * a path beginning with a slash, with no host. getDomain supplies the host part, and the OAuth
 * helpers join their own fixed suffixes onto getOAuthDomain. Which domain is used depends on
 * serverState, which getDomain checks.
 */
package net.garvotro.mobile2.common;

import android.content.Context;

import net.garvotro.mobile2.BuildConfig;
import net.garvotro.mobile2.net.AuthManager;
import net.garvotro.mobile2.util.Log;

public class Config {

    /**
     * The IS_ codes are compared against serverState. Only IS_RELEASE is checked in the code shown
     * here, in getDomain.
     */
    public static final int IS_RELEASE = 100;
    public static final int IS_STAGE = 101;
    public static final int IS_DEV = 102;
    public static final int IS_TEST = 103;
    public static final int ZERO = 0;

    /**
     * This is a compile-time constant, so the release branch in getDomain is always taken unless
     * this value is changed and the app rebuilt.
     */
    public static final int serverState = IS_RELEASE;

    private static final String TAG = Config.class.getSimpleName();

    /**
     * This path is the same as API_SELECT_MOBILE_MAIN_MENU, so both names reach the same endpoint.
     */
    public static final String API_SELECT_CLIPLIST = "/cmm/eco/frm/PortalFrame/selectMobileMainMenu.mob";

    public static final String API_VIDEO_SELECT_PLAYER = "/cms/eco/ply/playerMob/selectPlayer.mob";

    public static final String API_VIDEO_UPDATE_PROGRESS = "/cms/eco/prg/prgsMngMob/updatePrgs.mob";

    public static final String API_FILE_UPLOAD = "/cmm/eco/fil/File/saveFile.do";

    public static final String API_CLIP_UPDATE_CLIP = "/cms/eco/clp/clipMob/updateClip.mob";

    public static final String API_SELECT_HELP_LIST_FAQ = "/ptl/spt/spt/SupportMob/selectListFaq.mob";

    public static final String API_SELECT_HELP_FAQ = "/ptl/spt/spt/SupportMob/selectFaq.mob";

    public static final String API_SELECT_HELP_QNA = "/ptl/spt/spt/SupportMob/selectListQna.mob";

    public static final String API_SELECT_MYBOARD_POINT = "/ptl/mbd/pnt/Point/selectListUserPoint.mob";

    public static final String API_SELECT_MYBOARD_POINT_GUIDE = "/ptl/mbd/pnt/Point/selectListPointGuide.mob";

    public static final String API_SELECT_MYBOARD_RANK = "/ptl/mbd/rnk/Rank/selectListRank.mob";

    /**
     * This path is the same as API_SELECT_HELP_QNA.
     */
    public static final String API_QNA_SELECT_LIST = "/ptl/spt/spt/SupportMob/selectListQna.mob";

    public static final String API_QNA_SELECT_DETAIL = "/ptl/spt/spt/SupportMob/selectQna.mob";

    public static final String API_QNA_GET_CTGR = "/ptl/spt/spt/SupportMob/selectListCtgr.mob";

    public static final String API_QNA_WRITE = "/ptl/spt/spt/SupportMob/insertQna.mob";

    public static final String API_QNA_UPDATE = "/ptl/spt/spt/SupportMob/updateQna.mob";

    public static final String API_QNA_SELECT_UPDATE = "/ptl/spt/spt/SupportMob/updateQnaView.mob";

    public static final String API_SELECT_MYPROFILE = "/cmm/eco/usr/ProfileMob/selectMyInfo.mob";

    public static final String API_SELECT_MYPROFILE_UPDATE = "/cmm/eco/usr/ProfileMob/updateMyInfo.mob";

    public static final String API_COMMUNITY_INSERT_POST = "/ptl/cmt/pst/PostsMob/insertPsts.mob";

    public static final String API_COMMUNITY_UPDATE_POST = "/ptl/cmt/pst/PostsMob/updatePsts.mob";

    public static final String API_SELECT_NOTIFICATION_LIST = "/cmm/tnm/arm/AlramMngMob/selectListMyAlram.mob";

    public static final String API_UPDATE_NOTIFICATION_READ = "/cmm/tnm/arm/AlramMngMob/updateAlramRead.mob";

    public static final String API_SELECT_MOBILE_MAIN_MENU = "/cmm/eco/frm/PortalFrame/selectMobileMainMenu.mob";

    public static final String API_EPUB_SELECT_MEMO = "/cms/eco/epb/memoMob/selectListMemo.mob";

    public static final String API_EPUB_DELETE_MEMO = "/cms/eco/epb/memoMob/deleteMemo.mob";

    public static final String API_EPUB_UPDATE_MEMO = "/cms/eco/epb/memoMob/updateMemo.mob";

    public static final String LOGOUT_URL = "/cmm/eco/usr/LoginMob/selectMobileLogout.mob";

    public static final String API_SELECT_LOGIN_LANG_LIST = "/cmm/eco/usr/LoginMob/selectListLoginLang.mob";

    public static final String API_SET010_SELECT_APP_VERSION = "/cmm/eco/usr/SetUpMob/selectAppVersion.mob";

    /**
     * Returns an empty string for a null context without touching AuthManager. Otherwise it reads
     * the stored domain from AuthManager and logs it. The result of that lookup is kept only when
     * serverState is not IS_RELEASE.
     */
    public static final String getDomain(Context context) {
        String domain = "";
        if(context == null) return domain;
        domain = AuthManager.getInstance(context).getDomainURL();
        Log.d(TAG, "Get domain Info  :::::::::: " + domain);
        // When this holds, the fixed release host replaces whatever AuthManager returned. The
        // stored value then only shows up in the log line above.
        if (Config.serverState == Config.IS_RELEASE) {
            domain = "https://www.learning-portal.example/frt";
        }
        return domain;
    }

    public static final String getOAuthDomain(Context context) {
        return null;
    }

    /**
     * The client id comes from BuildConfig, so it is fixed when the app is built rather than read
     * at runtime.
     */
    public static final String getClientId(){
        return BuildConfig.ClientId;
    }

    public static final String getOAuthServive(Context context) {
        return getOAuthDomain(context) + "/oauth/authorize";
    }

    public static final String getOAuthCaptcha(Context context) {
        return getOAuthDomain(context) + "/oauth/captcha";
    }



}
