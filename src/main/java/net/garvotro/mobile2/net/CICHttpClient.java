package net.garvotro.mobile2.net;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;

/**
 * 비동기 통신에 대해 최대 재시도 2회 및 타임아웃 20초로 지정
 * 
 * <pre>
 * AsyncHttpClient
 *    setTimeout(밀리초) - 전송에 대한 타임아웃(최대 대기 시간)
 *    setMaxRetriesAndTimeout(회수, 밀리초) - 응답이 없을 시 최대 재시도 회수 및 재시도 간 딜레이 시간
 * </pre>
 */
public class CICHttpClient extends AsyncHttpClient{
    protected static final int RETRY_MAX = 2;
    public static final int HTTP_TIMEOUT = 20000;
    private boolean canceled = false;

    public CICHttpClient() {
        super();
        setTimeout(HTTP_TIMEOUT);
        // Two retries after the first attempt, 1000 ms apart: up to three tries per request.
        setMaxRetriesAndTimeout(RETRY_MAX, 1000);
    }

    @Override
    public void cancelRequests(Context context, boolean mayInterruptIfRunning) {
      super.cancelRequests(context, mayInterruptIfRunning);
        // Set after the cancel call and never reset, so isCancel stays true for this client's
        // life.
        canceled=true;
    }

    public boolean isCancel(){
        return canceled;
    }

}
