/*
 * Loads images into ImageView widgets with Glide, either from a server file UUID or from a local
 * File. The UUID overloads go through makeUrlRequest. It joins the configured domain, a fixed
 * service path and the UUID, and it sends the stored AuthManager session as a Cookie header. The
 * overloads differ in placeholder, error image, thumbnail multiplier and blur, but each one
 * catches exceptions and logs them instead of throwing. The File overloads load by path with no
 * headers.
 */
package net.garvotro.mobile2.net;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;

import java.io.File;

import jp.wasabeef.glide.transformations.BlurTransformation;

import net.garvotro.mobile2.common.Config;
import net.garvotro.mobile2.util.Log;
import net.garvotro.mobile2.util.StrUtil;

public class ImageUtil {
    private static final String TAG = "ImageUtil";
    private static final String FILE_FROM_UUID_SERVICE_URL = "/cmm/eco/fil/File/publicFile.mob?tenantId=A0001&fileUuid=";

    /**
     * Side effect: the view's scale type is set to CENTER_CROP before any loading, so every UUID
     * overload crops to fill the view. For a domain D and a UUID U, the request targets D, then
     * the service path, then U.
     */
    private static DrawableTypeRequest makeUrlRequest(Context ctx, String fileUuid, ImageView imageView) {
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        String imagePath = Config.getDomain(ctx) + FILE_FROM_UUID_SERVICE_URL + fileUuid;
        Log.d(TAG, "imagePath = " + imagePath);

        AuthManager authManager = AuthManager.getInstance(ctx);

        String sessId = authManager.getSession();
        // When no session is stored, this fixed text is sent instead. The Cookie header is
        // therefore always present on UUID requests.
        if (StrUtil.isNullOrEmpty(sessId)) {
             sessId = "emptySession";
        }

        // LazyHeaders attaches the Cookie header to each fetch. Glide keys its cache on the
        // GlideUrl's URL, so the same UUID under a different session can be served from cache.
        GlideUrl glideUrl = new GlideUrl(imagePath, new LazyHeaders.Builder()
                .addHeader("Cookie", sessId)
                .build());

        // Returns the request unstarted. Each caller adds options and then calls into() to start
        // it.
        return Glide.with(ctx).load(glideUrl);
    }



    /**
     * Takes a complete URL instead of a UUID. A null or empty path leaves the view untouched. The
     * stored session is sent unchanged as the Cookie header.
     */
    public static void loadPath(Context ctx, String path, int holder, ImageView imageView) {
        if (!StrUtil.isNullOrEmpty(path)) {

            AuthManager authManager = AuthManager.getInstance(ctx);

            String sessId = authManager.getSession();

            GlideUrl glideUrl = new GlideUrl(path, new LazyHeaders.Builder()
                    .addHeader("Cookie", sessId)
                    .build());

            Glide.with(ctx)
                    .load(glideUrl).asBitmap()
                    .placeholder(holder)
                    .into(imageView);
        }
    }

    /**
     * The view's bitmap is cleared first, so a reused view does not show its old image while
     * loading. There is no UUID check: a null UUID is joined into the URL as the text null.
     */
    public static void load(Context ctx, String fileUuid, ImageView imageView) {
        try {
            imageView.setImageBitmap(null);
            makeUrlRequest(ctx, fileUuid, imageView)
                    .asBitmap()
                    .into(imageView);
        } catch (Exception e) {
            Log.e(TAG, e);
        }
    }

    /**
     * An empty or null UUID shows defaultImage directly without any request. Otherwise
     * defaultImage is both the placeholder and the error image, so a failed fetch also ends on it.
     */
    public static void load(Context ctx, String fileUuid, ImageView imageView, int defaultImage) {
        try {
            imageView.setImageBitmap(null);
            if (!StrUtil.isNullOrEmpty(fileUuid)) {
                makeUrlRequest(ctx, fileUuid, imageView)
                        .asBitmap()
                        .placeholder(defaultImage)
                        .error(defaultImage)
                        .into(imageView);
            } else {
                imageView.setImageResource(defaultImage);
            }
        } catch (Exception e) {
            Log.e(TAG, e);
        }
    }

    /**
     * thumbnail(sizeMultiplier) first loads a copy scaled to that fraction of the target size. For
     * example, 0.1f shows a tenth-size image until the full one arrives. An empty UUID does
     * nothing here, and the view is not cleared.
     */
    public static void load(Context ctx, String fileUuid, float sizeMultiplier, ImageView imageView) {
        try {
            if (!StrUtil.isNullOrEmpty(fileUuid)) {
                makeUrlRequest(ctx, fileUuid, imageView)
                        .asBitmap()
                        .thumbnail(sizeMultiplier)
                        .into(imageView);
            }
        } catch (Exception e) {
            Log.e(TAG, e);
        }
    }

    /**
     * Only a placeholder is set, with no error image. On failure Glide falls back to the
     * placeholder.
     */
    public static void load(Context ctx, String fileUuid, int placeholder, ImageView imageView) {
        try {
            if (!StrUtil.isNullOrEmpty(fileUuid)) {
                makeUrlRequest(ctx, fileUuid, imageView)
                        .asBitmap()
                        .placeholder(placeholder)
                        .into(imageView);
            }
        } catch (Exception e) {
            Log.e(TAG, e);
        }
    }

    public static void load(Context ctx, String fileUuid, float sizeMultiplier, int placeholder, ImageView imageView) {
        try {
            if (!StrUtil.isNullOrEmpty(fileUuid)) {
                makeUrlRequest(ctx, fileUuid, imageView)
                        .asBitmap()
                        .placeholder(placeholder)
                        .thumbnail(sizeMultiplier)
                        .into(imageView);
            }
        } catch (Exception e) {
            Log.e(TAG, e);
        }
    }
    /**
     * This stays on the drawable request instead of calling asBitmap, and it applies
     * BlurTransformation before display.
     */
    public static void loadBlur(Context ctx, String fileUuid, ImageView imageView){
        try {
            if (!StrUtil.isNullOrEmpty(fileUuid)) {
            makeUrlRequest(ctx, fileUuid, imageView)
                    .bitmapTransform(new BlurTransformation(ctx))
                    .into(imageView);
        }
        } catch (Exception e) {
            Log.e(TAG, e);
        }
    }

    /**
     * Loads by the file's path string. No Cookie header is added and the view's scale type is not
     * changed.
     */
    private static DrawableTypeRequest makeFileRequest(Context ctx, File file) {
        return Glide.with(ctx).load(file.getPath());
    }

    /**
     * A null file does nothing and leaves the view as it was.
     */
    public static void load(Context ctx, File file, ImageView imageView) {
        if (file != null) {
            try {
                makeFileRequest(ctx, file)
                        .asBitmap()
                        .into(imageView);
            } catch (Exception e) {
                Log.e(TAG, e);
            }
        }
    }

    /**
     * A null file shows defaultImage directly. Otherwise defaultImage covers both the placeholder
     * and a failed read of the file.
     */
    public static void load(Context ctx, File file, ImageView imageView, int defaultImage) {
        try {
            if (file != null) {
                makeFileRequest(ctx, file)
                        .asBitmap()
                        .placeholder(defaultImage)
                        .error(defaultImage)
                        .into(imageView);
            } else {
                imageView.setImageResource(defaultImage);
            }
        } catch (Exception e) {
            Log.e(TAG, e);
        }
    }

    public static void load(Context ctx, File file, float sizeMultiplier, ImageView imageView) {
        if (file != null) {
            try {
                makeFileRequest(ctx, file)
                        .asBitmap()
                        .thumbnail(sizeMultiplier)
                        .into(imageView);
            } catch (Exception e) {
                Log.e(TAG, e);
            }
        }
    }

    public static void load(Context ctx, File file, int placeholder, ImageView imageView) {
        if (file != null) {
            try {
                makeFileRequest(ctx, file)
                        .asBitmap()
                        .placeholder(placeholder)
                        .into(imageView);
            } catch (Exception e) {
                Log.e(TAG, e);
            }
        }
    }

    public static void load(Context ctx, File file, float sizeMultiplier, int placeholder, ImageView imageView) {
        if (file != null) {
            try {
                makeFileRequest(ctx, file)
                        .asBitmap()
                        .placeholder(placeholder)
                        .thumbnail(sizeMultiplier)
                        .into(imageView);
            } catch (Exception e) {
                Log.e(TAG, e);
            }
        }
    }

    /**
     * The local-file version of the blur loader. A null file leaves the view unchanged.
     */
    public static void loadBlur(Context ctx, File file, ImageView imageView) {
        if (file != null) {
            try {
                makeFileRequest(ctx, file)
                        .bitmapTransform(new BlurTransformation(ctx))
                        .into(imageView);
            } catch (Exception e) {
                Log.e(TAG, e);
            }
        }
    }
}
