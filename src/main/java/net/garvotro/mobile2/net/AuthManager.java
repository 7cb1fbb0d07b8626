/*
 * A process-wide singleton that keeps account state as strings in private SharedPreferences. The
 * preferences file is named by mAccountType, and the keys are AuthKey constants. The stored state
 * is the session, ID token, language code, name, account ID, domain URL and agreement policy
 * number. Sign-on status depends only on the stored ID token being non-empty, and
 * expirationSession ends it by writing an empty token. Every getter reads the preferences again on
 * each call, so a value written by any caller is seen at once.
 */
package net.garvotro.mobile2.net;

import android.accounts.AccountManager;
import android.content.Context;

import net.garvotro.mobile2.util.Log;

@SuppressWarnings("unused")
public class AuthManager
{

	// 로그인 결과 동작
	public interface OnLoginListener
	{
		public void onLogin(int resultCode, String result);
	}

	public interface OnOauthListener
	{
		public void onSuccess(String resultCode, String errMsg);

		public void onFailure(String errMsg);

		public void onCaptcha(String resultCode, String errMsg);
	}

	private static final String TAG = AuthManager.class.getSimpleName();
	private final Context mContext;
	private final AccountManager mAccountManager;
	
	/**
	 * This is used as the preferences file name in both helpers. Reassigning it makes every later
	 * get and put use a different store.
	 */
	public static String mAccountType = "net.garvotro.mobile2"; // 계정 타입

	private String mLoginId; // ID
	private String mLoginPw; // PW
	private String mOAuthIdToken = null;

	private OnLoginListener mLoginListener = null;
	private ApiUtil mApiUtil;

	private static AuthManager singleton = null;

	private AuthManager(Context ctx) {
		this.mContext = ctx;
		mAccountManager = AccountManager.get(mContext);
	}

	/**
	 * Returns null for a null context. The first non-null context is kept for the life of the
	 * process, and contexts passed on later calls are ignored.
	 */
	public static synchronized AuthManager getInstance(Context ctx)
	{
		if (ctx == null) {
			return null;
		}

		if (singleton == null) {
			singleton = new AuthManager(ctx);
		}
		return singleton;
	}

	// 계정 정보는 SharedPreferences(mAccountType)에 AuthKey 키로 저장
	private String getAccountPref(String key) {
		// Returns null when the key has never been written.
		return mContext.getSharedPreferences(mAccountType, Context.MODE_PRIVATE).getString(key, null);
	}

	private void putAccountPref(String key, String value) {
		// apply() updates the in-memory preferences at once and writes to disk in the background.
		// So a get right after a put already returns the new value.
		mContext.getSharedPreferences(mAccountType, Context.MODE_PRIVATE).edit().putString(key, value).apply();
	}

	public void expirationSession()
	{
		// Writes an empty string instead of removing the key. isSignOn treats an empty string the
		// same as a missing token and returns false.
		setAuthIdToken("");
	}

	public boolean isSignOn(){
		String token = getAccountPref(AuthKey.ACCOUNT_AUTH_ID_TOKEN);
		// The token itself is masked in the log. Only whether it is null is recorded.
		Log.d(TAG,"id_token = " + (token == null ? "null" : "***"));
		if(token != null && !token.isEmpty()){
			return true;
		}
		return false;
	}
	/**
	 * 로그인 ID가져오기 (항상 null 리턴)
	 */
	public String getLoginId()
	{
		return null;
	}

	public String getSession(){
		return getAccountPref(AuthKey.ACCOUNT_SESSION);
	}

	public void setSession(String sess){
		putAccountPref(AuthKey.ACCOUNT_SESSION,sess);
	}
	public String getLangCd(){
		return getAccountPref(AuthKey.ACCOUNT_LANG_CD);
	}

	public void setLangCd(String langCd){
		putAccountPref(AuthKey.ACCOUNT_LANG_CD,langCd);
	}

	public String getAuthIdToken()
	{
		return getAccountPref(AuthKey.ACCOUNT_AUTH_ID_TOKEN);

	}

	public void setAuthIdToken(String token){
		putAccountPref(AuthKey.ACCOUNT_AUTH_ID_TOKEN,token);
	}

	public String getId(){
	  return getAccountPref(AuthKey.ACCOUNT_AUTH_ID);
	}

	public String getName(){
		return getAccountPref(AuthKey.ACCOUNT_AUTH_NAME);
	}
	public void setName(String username){
		putAccountPref(AuthKey.ACCOUNT_AUTH_NAME,username);
	}

	public String getDomainURL()
	{
		return getAccountPref(AuthKey.ACCS_URL);
	}

	public String getUserAgrPolyNid()
	{
		return getAccountPref(AuthKey.ACCOUNT_USER_AGR_POLY_NID);
	}

	/**
	 * API 통신 작업 중단
	 */
	public boolean cancel()
	{
		// Returns false when no ApiUtil is held. Otherwise it returns ApiUtil.cancel's own result.
		if (mApiUtil != null) {
			return mApiUtil.cancel();
		}
		return false;
	}

	public void setLoginListener(OnLoginListener listener)
	{
		this.mLoginListener = listener;
	}


}
