/*
 * Sends JSON requests to the app's server and turns each reply's result code and data into calls
 * on an ApiListener. There are two paths. The five-argument postRequest uses the asynchronous
 * client that setCookie builds in the constructor. The four-argument postRequest runs
 * APIConnectionTask, a background HttpURLConnection task whose status string onPostExecute turns
 * into listener calls or messages to mHandler. The handler retries a request after a 401, or shows
 * an update dialog when the server reports a newer or expired version. Cancelling the
 * optional-update dialog resends the original request, and confirming it leads to goUpdate. A null
 * constructor context leaves both mContext and mHttpClient null.
 */
package net.garvotro.mobile2.net;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.util.Base64;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.HttpEntity;
import cz.msebera.android.httpclient.HttpStatus;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.garvotro.mobile2.BuildConfig;
import net.garvotro.mobile2.R;
import net.garvotro.mobile2.activity.MainActivity;
import net.garvotro.mobile2.common.Config;
import net.garvotro.mobile2.common.Pref;
import net.garvotro.mobile2.http.RequestParams;
import net.garvotro.mobile2.mvo.AppVersionMvo;
import net.garvotro.mobile2.util.Log;
import net.garvotro.mobile2.util.StrUtil;

public class ApiUtil {

	private final static String TAG = ApiUtil.class.getSimpleName();

    public static String mGcmToken = null;

	/**
	 * Message codes for mHandler. The unauthorized code reuses the HTTP 401 value, and the two
	 * update codes only need to differ from it and from each other.
	 */
	private static final int HANDLER_WHAT_UNAUTHORIZED = 401;
	private static final int HANDLER_WHAT_UPDATE_EXPIRED = 1001;
	private static final int HANDLER_WHAT_UPDATE_VALID = 1002;
	
	/**
	 * Static, so the "ask once per version" memory is shared by every ApiUtil instance for the
	 * life of the process. It holds the full verStatus string last prompted for.
	 */
	private static String mIgnoreUpdateVersionName = null;

	private static String mAUTHSESSIONID = null;

    protected Context mContext;

    protected CICHttpClient mHttpClient;

	/**
	 * On success the argument is the parsed mvoClass object, null, or the server's result message,
	 * depending on path and class. On failure the arguments are a display text and the server
	 * result code, "" or null.
	 */
	public static interface ApiListener {
		public void onSuccess(Object object);
		public void onFailure(String msg, String code);
	}

	/**
	 * A Handler built with no Looper runs its messages on the looper of the thread that constructs
	 * this ApiUtil. A list obj always holds four items in this order: url, params, mvo class,
	 * listener.
	 */
	private final Handler mHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			
			switch (msg.what) {
			case HANDLER_WHAT_UNAUTHORIZED:
				if (msg.obj instanceof List<?>) {
					List<?> params = ((List<?>) msg.obj);
					final String urlStr = (String) params.get(0);
					final RequestParams ps = (RequestParams) params.get(1);
					final Class mvoClass = (Class) params.get(2);
					final ApiListener listener = (ApiListener) params.get(3);

					// Passing true makes doConnection send the Edt-Id-Token header. The 401 branch
					// there checks that header to choose between asking for this retry and logging
					// the user out.
					new APIConnectionTask(urlStr, ps, mvoClass, listener).execute(true);
				}
				break;
			case HANDLER_WHAT_UPDATE_EXPIRED:
				// Forced update: the request that triggered it is not carried along, so its
				// listener is never called.
				showUpdateDialog(true, null);
				break;
			case HANDLER_WHAT_UPDATE_VALID:
				// Optional update: msg.obj carries the original request so that cancelling the
				// dialog can resend it.
				showUpdateDialog(false, msg.obj);
				break;
			}
		};
	};

	/**
	 * Gson parses into generic maps, lists, Strings and Doubles. Empty input yields null, which
	 * every caller checks. Malformed text throws JsonSyntaxException.
	 */
	@SuppressWarnings("unchecked")
	public static Map<String, Object> toMap(String jsonString) throws JsonSyntaxException {

		Gson gson = new Gson();
		Map<String, Object> map = gson.fromJson(jsonString, new TypeToken<Map<String, Object>>(){}.getType());

		return map;
	}

	/**
	 * Used with toJson to turn the untyped "data" part of a parsed map into an instance of the
	 * caller's class.
	 */
	@SuppressWarnings("rawtypes")
	public static Object toObject(String s, Class c) {
		Gson gson = new Gson();
		Object obj = gson.fromJson(s, c);

		return obj;
	}

    public static String toJson(Object object) {

        Gson gson = new Gson();

        return gson.toJson(object);
    }

    /**
     * Hashes only the password with SHA-512, Base64-encodes the 64-byte digest without line breaks
     * (88 characters), joins it as "id:hash", and Base64-encodes that again. For id "a" the inner
     * text is "a:" plus the 88 hash characters. It returns "" if the algorithm is unavailable.
     */
    public static String toSha512(String id, String pw) {

        String hashedStr = "";

        try {
            MessageDigest sh = MessageDigest.getInstance("SHA-512");
            sh.update(pw.getBytes(Charset.forName("UTF-8")));
            String hashed = new String(Base64.encode(sh.digest(), Base64.NO_WRAP), Charset.forName("UTF-8"));

            hashedStr = new String(Base64.encode((id + ":" + hashed).getBytes(Charset.forName("UTF-8")),
                    Base64.NO_WRAP), Charset.forName("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            Log.e(TAG, e);
        }

        return hashedStr;
    }

	public static String getAuthSessionId() {

		return mAUTHSESSIONID;
	}

	/**
	 * With a null context no client is built. The asynchronous postRequest then does nothing, and
	 * APIConnectionTask reports an error.
	 */
	public ApiUtil(Context context) {

		if (context != null) {
			mContext = context;
			setCookie();
		}
	}

	public Context getContext() {
		
		return mContext;
	}
	
	public CICHttpClient getHttpClient() {

		return mHttpClient;
	}

	/**
	 * Builds a fresh client with fixed headers. The session value is read once here, whereas
	 * APIConnectionTask reads it anew for every request.
	 */
	private void setCookie() {

		mHttpClient = new CICHttpClient();
		mHttpClient.addHeader("Content-Type", "application/json");
		mHttpClient.addHeader("Accept", "application/json");
		mHttpClient.addHeader("Edt-Device-Type", "Phone");
		mHttpClient.addHeader("Edt-Os-Type", "Android");
		mHttpClient.addHeader("Edt-App-Id", BuildConfig.APPLICATION_ID);
        mHttpClient.addHeader("Edt-App-Ver", BuildConfig.VERSION_NAME);

		AuthManager authManager = AuthManager.getInstance(mContext);
		String sessId = authManager.getSession();

		// langCd is the process default locale; toString() gives forms like "ko_KR".
		String langCd = Locale.getDefault().toString();

		if (!StrUtil.isNullOrEmpty(sessId)) {

			mHttpClient.addHeader("Cookie", sessId);
		}

		if (!StrUtil.isNullOrEmpty(langCd)) {

			mHttpClient.addHeader("Edt-Lang-Cd", langCd);

		} else {

			// Fallback used only when the default locale's string form is empty.
			mHttpClient.addHeader("Edt-Lang-Cd", "ko_KR");
		}

		// A proxy is set only when both JVM properties are present. A non-numeric port makes
		// parseInt throw out of the constructor.
		if (!StrUtil.isNullOrEmpty(System.getProperty("http.proxyHost"))
				&& !StrUtil.isNullOrEmpty(System.getProperty("http.proxyPort"))) {

			mHttpClient.setProxy(System.getProperty("http.proxyHost"),
					Integer.parseInt(System.getProperty("http.proxyPort")));
		}
	}

    private boolean mIsRun = false;

    public boolean isRun() {

        return mIsRun;
    }

    public void setRun(boolean isRun) {

        mIsRun = isRun;
    }

    /**
     * urlStr is a path that doConnection appends to Config.getDomain. The listener is called on
     * the main thread from onPostExecute.
     */
    public void postRequest(String urlStr, RequestParams requestParams, Class mvoClass, ApiListener listener) {

        doUrlConnection(urlStr, requestParams, mvoClass, listener);
    }

	/**
	 * The URL is domain + serviceApi. Without a context or listener the request is silently
	 * skipped. Unlike the task path, this path has no session retry or version check.
	 */
	public void postRequest(String domain, String serviceApi, final RequestParams requestParams, final Class mvoClass,
                            final ApiListener listener) {

		final String url = domain + serviceApi;
		if (mContext != null && listener != null) {

			Log.d(TAG, "ApiUtil.postRequest() : URL :" + url);

			if (requestParams != null) {

				requestParams.setUseJsonStreamer(true);
				Log.d(TAG, "ApiUtil.postRequest() : params :" + requestParams.toString());
			}

			CICHttpClient http = getHttpClient();
			http.post(url, requestParams, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

					String responseMessage = "";
					Log.d(TAG, "onSuccess");
					// A cancelled client still gets a response. It is reported as a failure with
					// the literal text and an empty code.
					if (mHttpClient.isCancel()) {

						Log.i(TAG, "mHttpClient.isCancel()");
						listener.onFailure("mHttpClient.isCancel()", "");

					} else if (responseBody == null) {

						listener.onFailure(getContext().getString(R.string.network_error_message_1), "");

					} else {

						String msg = new String(responseBody);
						Log.d(TAG, "response : " + msg);

						// An HTML body, rather than JSON, is taken as a lost session. The listener
						// hears a failure first, and then the stored session is expired.
						if (msg.contains("<html>")) { 

							listener.onFailure(getContext().getString(R.string.network_error_message_1), "");

							AuthManager.getInstance(mContext).expirationSession();

						} else {

							try {

								// toMap may return null or throw. Either case ends in the generic
								// failure message, and the throw is caught below.
								Map<String, Object> map = toMap(msg);

								if (map == null) {

									listener.onFailure(getContext().getString(R.string.network_error_message_1), "");
									return;
								}
								// The code must be a JSON string. A numeric code becomes a Double,
								// the cast throws, and the catch reports a generic failure.
								String resultCode = (String) map.get(NetResponseKey.RESPONSE_RESULT_CODE);
								if (NetResponseKey.RESPONSE_SUCCESS.equals(resultCode)) {
									
									// For example, "JSESSIONID=abc; Path=/" splits into
									// "JSESSIONID=abc" and " Path=/". Only the first segment
									// starts with the prefix, so mJSESSIONID becomes "abc". This
									// path keeps the value in the instance only, not in
									// AuthManager.
									if (headers != null) {
										for (Header h : headers) {
											if ("Set-Cookie".equals(h.getName())) {

												Log.d(TAG, "response header - " + h.getName());
												String vSetCookie = h.getValue();
												String[] values = vSetCookie.split(";");
												for (String v : values) {
													if (v.startsWith("JSESSIONID=")) {
														String[] parts = v.split("=");
														mJSESSIONID = parts[1];
													}
												}
											}
										}
									}

									if (mvoClass != null) {

										// A missing data key serializes to "null", which toObject
										// parses back to null, so the listener then gets null as
										// well.
										String jsonString = toJson(map.get(NetResponseKey.RESPONSE_RESULT_DATA));
										Log.d(TAG, "json " + jsonString);

										if (StrUtil.isNullOrEmpty(jsonString)) {

											listener.onSuccess(null);

										} else {

											Object rtMvo = toObject(jsonString, mvoClass);
											listener.onSuccess(rtMvo);
										}

									} else {

										listener.onSuccess(null);
									}
								} else {
									// Without a message, the code itself becomes the text. For
									// example, code "E01" gives onFailure("E01", "E01"), and a
									// null code gives the text "null".
									responseMessage = (String) map.get(NetResponseKey.RESPONSE_RESULT_MESSAGE);
									if (responseMessage == null) {

										listener.onFailure("" + resultCode, resultCode);

									} else {

										Log.d(TAG, "responseMessage : " + responseMessage);
										listener.onFailure(responseMessage, resultCode);
									}
								}

							} catch (Exception e) {

								Log.e(TAG, e);
								try {

									listener.onFailure(getContext().getString(R.string.network_error_message_1), "");

								} catch (Exception e1) {

									Log.e(TAG, e1);
								}
							}
						}
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

					Log.d(TAG, "onFailure - code:" + statusCode + ", " + (responseBody != null ? new String(responseBody) : ""));
					if (headers != null) {
						for (Header h : headers) {
							Log.d(TAG, "fail header - " + h.getName() + " / " + h.getValue());
						}
					}
					// The listener is told before the session is expired on a 401, and it always
					// gets an empty code.
					try {

						String errorMsg = getContext().getString(R.string.network_error_message);
						listener.onFailure(errorMsg, "");

						if (HttpStatus.SC_UNAUTHORIZED == statusCode) {

							AuthManager.getInstance(mContext).expirationSession();
						}

					} catch (Exception e1) {

						Log.e(TAG, e1);
					}
				}
			});
		}
	}

	public boolean cancel() {
		
		return false;
	}

	/**
	 * Both paths write this. The asynchronous path stores just the JSESSIONID value, and
	 * APIConnectionTask stores the whole Set-Cookie header.
	 */
	private String mJSESSIONID = null;

	public String getSessionId() {
		
		return mJSESSIONID;
	}

	private void doUrlConnection(String urlStr, RequestParams requestParams, Class mvoClass, ApiListener listener) {

		// Executing with no argument leaves afterSessionExpired false.
		new APIConnectionTask(urlStr, requestParams, mvoClass, listener).execute();
	}

	/**
	 * The dialog needs a context that can show windows. Clicking confirm dismisses without
	 * cancelling, so only cancel or back resends the optional request. On that resend
	 * mIgnoreUpdateVersionName already equals the server's status, so the same status no longer
	 * stops the request.
	 */
	private void showUpdateDialog(boolean isUpdateExpired, final Object success) {

		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("Update");
		builder.setCancelable(!isUpdateExpired);
		if (isUpdateExpired) {
			builder.setMessage(R.string.version_info_text_noti_newversion);

		} else {
			builder.setMessage(R.string.ask_update);
			builder.setNegativeButton(R.string.common_cancel, new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					dialog.cancel();
				}
			});
			builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {

					if (success instanceof List<?>) {
						List<?> params = ((List<?>) success);
						final String urlStr = (String) params.get(0);
						final RequestParams ps = (RequestParams) params.get(1);
						final Class mvoClass = (Class) params.get(2);
						final ApiListener listener = (ApiListener) params.get(3);

						new APIConnectionTask(urlStr, ps, mvoClass, listener).execute();
					}
				}
			});
		}
		builder.setPositiveButton(R.string.common_confirm, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				goUpdate();

			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	private void goUpdate() {

		// Runs through APIConnectionTask, so the domain is prefixed and the reply is parsed into
		// AppVersionMvo.
		postRequest(Config.API_SET010_SELECT_APP_VERSION, null, AppVersionMvo.class, new ApiListener() {

			@Override
			public void onSuccess(Object objectMvo) {

				if (objectMvo == null) {

					Toast.makeText(mContext, R.string.network_error_message_1, Toast.LENGTH_SHORT).show();

				} else {

					AppVersionMvo mvo = (AppVersionMvo) objectMvo;

					Log.d(TAG, "AppVersion - " + mvo.getLastAppVer());

					String url = mvo.getLinkUrl();

					Log.d(TAG, "LinkUrl - " + url);

					// An empty server link falls back to the Play Store details page for this
					// app's id.
					if (StrUtil.isNullOrEmpty(mvo.getLinkUrl())) {

						url = "market://details?id=" + BuildConfig.APPLICATION_ID;
						Log.d(TAG, "making LinkUrl - " + url);
					}

					Intent updateIntent = new Intent(Intent.ACTION_VIEW);
					Uri uri = Uri.parse(url);
					updateIntent.setData(uri);
					mContext.startActivity(updateIntent);
				}
			}

			@Override
			public void onFailure(String errorMsg, String errorCode) {

				Log.w(TAG, "errorMsg : " + errorMsg);

				Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	/**
	 * Probes whether a media URL answers at all with a plain GET. The listener gets only fixed
	 * strings; the response body is ignored.
	 */
	public void checkMediaPath(String mediaPathUrl, final ApiListener listener) {

        // The 2000 ms timeout is for this check only; both answers put the client's own timeout
        // back for later requests. Every failure, not only a timeout, is reported as "TIMEOVER".
        mHttpClient.setTimeout(2000);
		mHttpClient.get(mediaPathUrl, null, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				
				mHttpClient.setTimeout(CICHttpClient.HTTP_TIMEOUT);
				listener.onSuccess("loaded!");
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				
				mHttpClient.setTimeout(CICHttpClient.HTTP_TIMEOUT);
				listener.onFailure("TIMEOVER", "over 3000ms delayed");
			}
		});
	}
	
	/**
	 * The Boolean parameter is afterSessionExpired. doInBackground returns one TASK_RESULT_*
	 * string, and the error and result fields it sets are read by onPostExecute on the main
	 * thread. Like any AsyncTask, an instance runs only once, so retries build new tasks.
	 */
	private class APIConnectionTask extends AsyncTask<Boolean, String, String> {

		private static final String TASK_RESULT_ERROR = "ERROR";
		private static final String TASK_RESULT_CANCELED = "CANCELED";
		private static final String TASK_RESULT_SUCCESS = "SUCCESS";
		private static final String TASK_RESULT_REFRESH_SESSION = "REFRESH_SESSION";
		private static final String TASK_RESULT_CANCELED_FOR_FORCE_UPDATE = "CANCELED_FOR_FORCE_UPDATE";
		private static final String TASK_RESULT_CANCELED_FOR_CONFIRM_UPDATE = "CANCELED_FOR_CONFIRM_UPDATE";

		/**
		 * Set on the logout branch, but a CANCELED status leads to no listener call.
		 */
		private static final String ERROR_CODE_CANCELED = "-100";

		private final String mURLStr;
		private final RequestParams mRequestParams;
		private final Class mMvoClass;
		private final ApiListener mListener;

        private Object mReturnMvoObject;

		private String mErrorMsg;
        private String mErrorCode;

		public APIConnectionTask(String urlStr, RequestParams requestParams, Class mvoClass, ApiListener listener) {

			mURLStr = urlStr;
			mRequestParams = requestParams;
			mMvoClass = mvoClass;
			mListener = listener;
		}

		@Override
		protected String doInBackground(Boolean... params) {

			boolean afterSessionExpired = false;

			if (params != null && params.length > 0) {

				afterSessionExpired = params[0];
			}

			return doConnection(mURLStr, mRequestParams, afterSessionExpired);
		}

		private String doConnection(String urlStr, RequestParams params, boolean afterSessionExpired) {

			String resultStatus = null;

			if (mContext == null) {
				
				resultStatus = TASK_RESULT_ERROR;
				
			} else {
				
                Log.d(TAG, "mContext = " + mContext);

				try {
					
					// A bad domain or path throws here and ends in the outer catch with code "0".
					URL url = new URL(Config.getDomain(mContext) + urlStr);
					Log.d(TAG, "doConnection - url : " + url);
					
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					// Only the connect timeout is set, so reading the reply uses the connection's
					// default read timeout.
					conn.setConnectTimeout(30000);
					AuthManager authManager = AuthManager.getInstance(mContext);
					String sessId = authManager.getSession();

					String langCd = Locale.getDefault().toString();

					conn.setRequestMethod("POST");
					// The body is written below; the JVM's connection refuses it unless doOutput is set.
					conn.setDoOutput(true);
					conn.setRequestProperty("Cache-Control", "no-cache");

					conn.setRequestProperty("Accept", "application/json");
					conn.setRequestProperty("Edt-Device-Type", "Phone");
					conn.setRequestProperty("Edt-Os-Type", "Android");
					conn.setRequestProperty("Edt-App-Id", BuildConfig.APPLICATION_ID);
					conn.setRequestProperty("Edt-App-Ver", BuildConfig.VERSION_NAME);
					
					if (!StrUtil.isNullOrEmpty(sessId)) {
						
						conn.setRequestProperty("Cookie", sessId);
						Log.d(TAG, "Cookie set");
					}
					
					// Unlike setCookie, there is no hard-coded fallback: with no locale and no
					// saved preference, the header is omitted.
					if (!StrUtil.isNullOrEmpty(langCd)) {
						
						conn.setRequestProperty("Edt-Lang-Cd", langCd);
						
					} else if (!StrUtil.isNullOrEmpty(Pref.getString(mContext, "prefkey_language"))) {
						
						conn.setRequestProperty("Edt-Lang-Cd", Pref.getString(mContext, "prefkey_language"));
					}
					// The ID token goes out on a retry or when there is no session. A placeholder
					// text is sent when no token is stored, so the header is present in every such
					// request.
					if (afterSessionExpired || StrUtil.isNullOrEmpty(sessId)) {
						
						Log.d(TAG, "atferSessionExpired! add header Edt-Id-Token");
						if (StrUtil.isNullOrEmpty(authManager.getAuthIdToken())) {

							conn.setRequestProperty("Edt-Id-Token", "Edt-Id-Token_is_missing");

						} else {

							conn.setRequestProperty("Edt-Id-Token", authManager.getAuthIdToken());
						}
					}

					RequestParams rpObject = params;
					
					// An empty RequestParams still yields an entity, so a body and its
					// Content-Type are always written.
					if (params == null) {
						Log.d(TAG, "set Blank RequestParams");
						rpObject = new RequestParams();
                    }
					
					if (rpObject != null) {

						Log.d(TAG, "doConnection - UseJsonStreamer : " + rpObject.getUseJsonStreamer());
						Log.d(TAG, "doConnection - params : " + rpObject);

						try {
							HttpEntity entity = rpObject.getEntity();

							Header header = entity.getContentType();

							if ("application/json".equals(header.getValue())) {

								Log.d(TAG, "json string : " + rpObject.makeJsonObject().toString());
							}

							// The body's own Content-Type header is copied onto the connection
							// before the output stream opens it. A failure in this block returns
							// an error with mErrorCode left null.
							conn.setRequestProperty(header.getName(), header.getValue());

							Log.d(TAG, "conn RequestProperty - " + conn.getRequestProperties().keySet());
							
							OutputStream os = conn.getOutputStream();
							entity.writeTo(os);
							os.flush();
							os.close();

						} catch (Exception e) {
							
							Log.e(TAG, e);
							mErrorMsg = mContext.getString(R.string.network_error_message_1);
							return TASK_RESULT_ERROR;
                        }
                    }
					
					// This sends the request and reads the status. Connection errors and timeouts
					// land in the outer catch.
					int statusCode = conn.getResponseCode();
					Log.d(TAG, "conn Response Header - [" + statusCode + "] " + conn.getHeaderFields().keySet().toString() + " // " + conn.getResponseMessage());

					if (statusCode == HttpStatus.SC_OK) {

						Log.d(TAG, "onSuccess");
						InputStreamReader inputReader = new InputStreamReader(conn.getInputStream(), "UTF-8");
						BufferedReader reader = new BufferedReader(inputReader);
						StringBuilder builder = new StringBuilder();
						// Lines are joined without their breaks, which is harmless for JSON.
						for (String line = reader.readLine(); line != null; line = reader.readLine()) {
							builder.append(line);
						}
						String resultString = builder.toString();
						inputReader.close();
						reader.close();

						if (resultString == null) {

							mErrorMsg = mContext.getString(R.string.network_error_message_1);
							mErrorCode = "";
							return TASK_RESULT_ERROR;

						} else {
							
							Log.d(TAG, "response : " + resultString);

							try {
								
								Map<String, Object> resultMap = toMap(resultString);
								if (resultMap == null) {
									
									mErrorMsg = mContext.getString(R.string.network_error_message_1);
									mErrorCode = "";
									return TASK_RESULT_ERROR;
                                }
								String resultCode = (String) resultMap.get(NetResponseKey.RESPONSE_RESULT_CODE);
								String resultMsg = (String) resultMap.get(NetResponseKey.RESPONSE_RESULT_MESSAGE);
								if (NetResponseKey.RESPONSE_SUCCESS.equals(resultCode)) {
									
									// The whole header, for example "JSESSIONID=abc; Path=/", is
									// saved and later sent back as the Cookie header. When several
									// Set-Cookie fields arrive, HttpURLConnection returns only the
									// last.
									String vSetCookie = conn.getHeaderField("Set-Cookie");

									if (vSetCookie != null) {

										try {
											mJSESSIONID = vSetCookie;
											Log.d(TAG, "set JSESSIONID");
											authManager.setSession(mJSESSIONID);
											
										} catch (Exception e) {
											Log.e(TAG, e);
										}
									}

									// Checked after the session is saved but before the data is
									// parsed, so an update status holds back this reply's data. An
									// expired status drops the request. A VALID-prefixed status
									// seen for the first time pauses it until the dialog is
									// cancelled.
									String verStatus = (String) resultMap.get(NetResponseKey.RESPONSE_VER_SATTUS);

									if (!StrUtil.isNullOrEmpty(verStatus)) {

										if (NetResponseKey.VER_STATUS_EXPIRED.equals(verStatus)) {

											return TASK_RESULT_CANCELED_FOR_FORCE_UPDATE;
										} else if (verStatus.startsWith(NetResponseKey.VER_STATUS_VALID)) {

											// ask about an optional update only once per version
											if (!verStatus.equals(mIgnoreUpdateVersionName)) {

												mIgnoreUpdateVersionName = verStatus;
												return TASK_RESULT_CANCELED_FOR_CONFIRM_UPDATE;
												
											}
										}
									}

									// Without a target class the listener gets the server's
									// message text, possibly null.
									if (mMvoClass != null) {
										String jsonString = toJson(resultMap.get(NetResponseKey.RESPONSE_RESULT_DATA));
										mReturnMvoObject = toObject(jsonString, mMvoClass);

                                        // Data missing from a successful reply is reported with an
                                        // empty message and the success code.
                                        if (mReturnMvoObject == null) {
                                            mErrorMsg = "";
                                            mErrorCode = resultCode;
                                            return TASK_RESULT_ERROR;
                                        }
									} else {
										mReturnMvoObject = resultMsg;
									}
									resultStatus = TASK_RESULT_SUCCESS;
									
								} else {
									Log.d(TAG, "responseMessage : " + resultMsg);
									// The server's message is preferred; the generic text is used
									// only when it is absent or empty. The result code passes
									// through unchanged.
									if (StrUtil.isNullOrEmpty(resultMsg)) {
										mErrorMsg = mContext.getString(R.string.network_error_message_1);
										
									} else {
										mErrorMsg = resultMsg;
									}
									mErrorCode = resultCode;
									resultStatus = TASK_RESULT_ERROR;
                                }

                            } catch (Exception e) {

								Log.e(TAG, e);
								try {
									mErrorMsg = mContext.getString(R.string.network_error_message_1);
									mErrorCode = "";

								} catch (Exception e1) {

									Log.e(TAG, e1);
								}
								resultStatus = TASK_RESULT_ERROR;
							}
						}
						
						
					} else if (statusCode == HttpStatus.SC_UNAUTHORIZED)  {

						// The token header shows whether this was already the retry. If it is
						// absent, onPostExecute schedules a retry; otherwise the user is logged
						// out.
						String idToken = conn.getRequestProperty("Edt-Id-Token");

						Log.d(TAG, "Session expired!!!");

						if (idToken == null) {

							resultStatus = TASK_RESULT_REFRESH_SESSION;

						} else {

							// Logout branch: finish the current Activity if there is one, expire
							// the session, and open MainActivity. No listener call follows.
							if (mContext instanceof Activity) {

								try {

									((Activity) mContext).finish();
									
								} catch (Exception e) {
									
									Log.e(TAG, e);
								}
							}
							Log.d(TAG, "Fail to refresh");
							authManager.expirationSession();

							mContext.startActivity(new Intent(mContext, MainActivity.class));
							resultStatus = TASK_RESULT_CANCELED;
							mErrorMsg = "";
							mErrorCode = ERROR_CODE_CANCELED;
						}
					} else {
						
						// Any other status uses the generic message with the status as the code,
						// for example 500 gives "500".
						mErrorMsg = mContext.getString(R.string.network_error_message);
						mErrorCode = String.valueOf(statusCode);
						
						Log.e(TAG, "getResponseCode = " + statusCode);
						Log.e(TAG, "getResponseMessage = " + mErrorMsg);
						
						resultStatus = TASK_RESULT_ERROR;
                    }

                } catch (Exception e) {
					
					// I/O failures, timeouts and URL errors all end here with code "0".
					Log.e(TAG, e);
					mErrorMsg = mContext.getString(R.string.network_error_message);
					mErrorCode = "0";
					resultStatus = TASK_RESULT_ERROR;
				}
			}
			
			return resultStatus;
		}
		
		@Override
		protected void onPostExecute(String resultStatus) {
			
			super.onPostExecute(resultStatus);
			
			// CANCELED intentionally calls nothing, because the logout branch has already moved to
			// MainActivity.
			if (TASK_RESULT_SUCCESS.equals(resultStatus)) {

				mListener.onSuccess(mReturnMvoObject);
				
			} else if (TASK_RESULT_ERROR.equals(resultStatus)) {
				
				mListener.onFailure(mErrorMsg, mErrorCode);
				
			} else if (TASK_RESULT_CANCELED.equals(resultStatus)) {

				
			} else if (TASK_RESULT_REFRESH_SESSION.equals(resultStatus)) {
				
				List<Object> params = new ArrayList<>();
				params.add(0, mURLStr);
				params.add(1, mRequestParams);
				params.add(2, mMvoClass);
				params.add(3, mListener);

				// The retry is delayed by 500 ms and passes through mHandler, which starts a new
				// task with afterSessionExpired true.
				Message msg = mHandler.obtainMessage(HANDLER_WHAT_UNAUTHORIZED, params);
				mHandler.sendMessageDelayed(msg, 500);
				
			} else if (TASK_RESULT_CANCELED_FOR_FORCE_UPDATE.equals(resultStatus)) {
				
				// No request data is attached, so after a forced update the original listener
				// never hears back.
				mHandler.sendEmptyMessage(HANDLER_WHAT_UPDATE_EXPIRED);
				
			} else if (TASK_RESULT_CANCELED_FOR_CONFIRM_UPDATE.equals(resultStatus)) {
				
				// The request is packed in the same four-slot order that the handler and the
				// dialog's cancel listener unpack.
				List<Object> params = new ArrayList<>();
				params.add(0, mURLStr);
				params.add(1, mRequestParams);
				params.add(2, mMvoClass);
				params.add(3, mListener);

				Message msg = mHandler.obtainMessage(HANDLER_WHAT_UPDATE_VALID, params);
				mHandler.sendMessage(msg);
			}
		}
	}
}
