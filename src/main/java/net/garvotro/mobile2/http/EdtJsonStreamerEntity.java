/*
 * Subclass of the loopj library's JsonStreamerEntity that adds only a constructor, passing its
 * progress handler, gzip flag and elapsed-field name straight to the parent.
 */
package net.garvotro.mobile2.http;

import com.loopj.android.http.JsonStreamerEntity;
import com.loopj.android.http.ResponseHandlerInterface;

/**
 * RequestParams 의 JSON body (loopj JsonStreamerEntity)
 */
public class EdtJsonStreamerEntity extends JsonStreamerEntity {

    public EdtJsonStreamerEntity(ResponseHandlerInterface progressHandler, boolean useGZipCompression, String elapsedField) {
        super(progressHandler, useGZipCompression, elapsedField);
    }
}
