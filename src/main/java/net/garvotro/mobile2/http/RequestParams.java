/*
 * Extends the loopj request parameters so a request body is built as a streamed JSON entity by
 * default. Integer and long values are stored as objects. makeJsonObject renders the same entity
 * into an in-memory JSONObject. createJsonStreamerEntity adds string, object, file and stream
 * parameters in that order, wrapping streams so a missing content type gets a default.
 */
package net.garvotro.mobile2.http;

import com.loopj.android.http.BlackholeHttpResponseHandler;
import com.loopj.android.http.ResponseHandlerInterface;

import cz.msebera.android.httpclient.HttpEntity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import net.garvotro.mobile2.util.Log;

import org.json.JSONObject;

public class RequestParams extends com.loopj.android.http.RequestParams {

    private static final String TAG = RequestParams.class.getSimpleName();

    public RequestParams() {

        // send parameters as a JSON body without an elapsed-time field
        setElapsedFieldInJsonStreamer("");
        setUseJsonStreamer(true);

    }

    /**
     * Exposes the inherited protected flag that getEntity uses to choose between the JSON streamer
     * and the library's default entity.
     */
    public boolean getUseJsonStreamer() {
        return useJsonStreamer;
    }

    /**
     * Boxing the value makes the call go through the object overload, so it stays a number in the
     * JSON body instead of being turned into text.
     */
    @Override
    public void put(String key, long value) {
        super.put(key, Long.valueOf(value));
    }

    /**
     * Resets the JSON settings first, so the result is JSON even if the streamer was switched off
     * after construction. It then writes the whole entity to memory and parses it. Any failure is
     * logged and null is returned.
     */
    public JSONObject makeJsonObject() {
        // send parameters as a JSON body without an elapsed-time field
        setElapsedFieldInJsonStreamer("");
        setUseJsonStreamer(true);

        JSONObject jsonObject = null;
        try {
            HttpEntity httpEntity = getEntity();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            httpEntity.writeTo(out);
            jsonObject = new JSONObject(out.toString());
        } catch (Exception e) {
            Log.e(TAG, e);
        }

        return jsonObject;
    }

    /**
     * Returns an HttpEntity containing all request parameters
     */
    public HttpEntity getEntity() throws IOException {
        // The blackhole handler ignores progress callbacks, which suits building a body with no
        // upload to track.
        return getEntity(new BlackholeHttpResponseHandler());
    }

    @Override
    public HttpEntity getEntity(ResponseHandlerInterface progressHandler) throws IOException {
        // The choice is made each time this is called, so changing the flag before sending changes
        // the body format.
        return useJsonStreamer ? createJsonStreamerEntity(progressHandler) : super.getEntity(progressHandler);
    }

    /**
     * Same boxing as the long overload, for int values.
     */
    @Override
    public void put(String key, int value) {
        super.put(key, Integer.valueOf(value));
    }

    private HttpEntity createJsonStreamerEntity(ResponseHandlerInterface progressHandler) throws IOException {
        // The second argument is true when any file or stream parameter is present.
        EdtJsonStreamerEntity entity = new EdtJsonStreamerEntity(progressHandler, !fileParams.isEmpty() || !streamParams.isEmpty(), elapsedFieldInJsonStreamer);

        // Add string params
        for (Map.Entry<String, String> entry : urlParams.entrySet()) {
            entity.addPart(entry.getKey(), entry.getValue());
        }

        // Add non-string params
        for (Map.Entry<String, Object> entry : urlParamsWithObjects.entrySet()) {
            entity.addPart(entry.getKey(), entry.getValue());
        }

        // Add file params
        for (Map.Entry<String, FileWrapper> entry : fileParams.entrySet()) {
            entity.addPart(entry.getKey(), entry.getValue());
        }

        // Add stream params
        for (Map.Entry<String, com.loopj.android.http.RequestParams.StreamWrapper> entry : streamParams.entrySet()) {
            StreamWrapper stream = entry.getValue();
            // Stream entries whose input stream is null are skipped, so they never reach the body.
            if (stream.inputStream != null) {
                entity.addPart(entry.getKey(), EdtStreamWrapper.newInstance(stream.inputStream, stream.name, stream.contentType, stream.autoClose));
            }
        }
        return entity;
    }

    public static class EdtStreamWrapper extends com.loopj.android.http.RequestParams.StreamWrapper {

        public EdtStreamWrapper(InputStream inputStream, String name, String contentType, boolean autoClose) {
            super(inputStream, name, contentType, autoClose);
        }

        static EdtStreamWrapper newInstance(InputStream inputStream, String name, String contentType, boolean autoClose) {
            // A null content type becomes application/octet-stream. Any other value is passed
            // through unchanged.
            return new EdtStreamWrapper(inputStream, name, contentType == null ? "application/octet-stream" : contentType, autoClose);
        }
    }



}
