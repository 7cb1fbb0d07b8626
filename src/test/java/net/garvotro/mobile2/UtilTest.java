/*
 * Tests of shared helpers. ImageUtil puts an image into an ImageView, blurred when fetched by its
 * id or plain from a file, and a CrossDrawable paints only inside its bounds. Log writes to the
 * app's private files folder, and EncryptUtil and ApiUtil produce the expected hash and RSA forms.
 * LicenseActivity keeps content records, whose update time changeDateTest moves back so the next
 * update check reports true.
 */
package net.garvotro.mobile2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.rey.material.drawable.CrossDrawable;

import java.io.File;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Base64;

import net.garvotro.mobile2.activity.LicenseActivity;
import net.garvotro.mobile2.common.EncryptUtil;
import net.garvotro.mobile2.mvo.OpenFileMvo;
import net.garvotro.mobile2.net.ApiUtil;
import net.garvotro.mobile2.net.ImageUtil;
import net.garvotro.mobile2.util.Log;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

public class UtilTest extends AppTestBase {

    /**
     * Reference value for the app's hashes: the Base64 text of the SHA-512 digest of the UTF-8
     * bytes.
     */
    private static String sha512(String text) throws Exception {
        return Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-512").digest(text.getBytes("UTF-8")));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void loadBlurPutsABlurredImageIntoTheView() throws Exception {
        startStandIn();
        LicenseActivity activity = Robolectric.setupActivity(LicenseActivity.class);
        ImageView view = new ImageView(activity);
        // The layout size gives the loader a target size for the image.
        view.setLayoutParams(new ViewGroup.LayoutParams(320, 142));
        ImageUtil.loadBlur(activity, "5e6f7a8b-0201-4c3d-8e01-9f0a1b2c3d01", view);
        waitFor("the image", () -> view.getDrawable() != null);
        Drawable drawable = view.getDrawable();
        Bitmap bitmap = ((GlideBitmapDrawable) drawable).getBitmap();
        // the served image is a solid blue circle on white: blurred, its centre is no longer pure blue
        int centre = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        // Red above 46 (0x1E + 16) with blue still above red shows white blended into the centre
        // while it stays bluish; the hex colour is the failure message.
        assertTrue(Integer.toHexString(centre), Color.red(centre) > 0x1E + 16);
        assertTrue(Integer.toHexString(centre), Color.blue(centre) > Color.red(centre));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void loadFromAFilePutsThatImageIntoTheView() throws Exception {
        File file = new File(System.getProperty("stub.data"), "files/thumb_guide.png");
        LicenseActivity activity = Robolectric.setupActivity(LicenseActivity.class);
        ImageView view = new ImageView(activity);
        view.setLayoutParams(new ViewGroup.LayoutParams(160, 90));
        ImageUtil.load(activity, file, view);
        waitFor("the image", () -> view.getDrawable() != null);
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        // The image shown matches the file decoded directly, pixel for pixel.
        assertTrue(bitmap.sameAs(BitmapFactory.decodeFile(file.getPath())));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void crossDrawableFillsOnlyItsBounds() {
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        CrossDrawable cross = new CrossDrawable(app(), 20, 2, false);
        // With bounds 10 to 30 on a 40-pixel bitmap, a point just inside is painted white and a
        // corner point outside stays transparent.
        cross.setBounds(10, 10, 30, 30);
        cross.draw(new Canvas(bitmap));
        assertEquals(Color.WHITE, bitmap.getPixel(11, 11));
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(2, 2));
    }

    @Test
    public void logLinesGoToTheAppsOwnFolder() throws Exception {
        // The log context is reset in finally, so it does not carry into other tests even if
        // logging throws.
        Log.setLogContext(app());
        try {
            Log.i("UtilTest", "kept private");
        } finally {
            Log.setLogContext(null);
        }
        // Exactly one file appears under files/LogFile, with the tag closed by a bracket before
        // the message and lines ended by CR LF; nothing goes to CourseHome on external storage.
        File[] logs = new File(app().getFilesDir(), "LogFile").listFiles();
        assertEquals(1, logs.length);
        assertTrue(new String(Files.readAllBytes(logs[0].toPath()), "UTF-8").contains(" UtilTest] kept private\r\n"));
        assertFalse(new File(Environment.getExternalStorageDirectory(), "CourseHome").exists());
    }

    @Test
    public void hashesAndRsaHaveTheFormsTheirCommentsGive() throws Exception {
        assertEquals(sha512("secret"), EncryptUtil.passwordSha512("secret"));
        // toSha512 gives Base64 of "user:hash". The 64-byte digest takes 88 Base64 characters (22
        // groups of 4), so with "kim:" the decoded text is 92 long.
        String basic = new String(Base64.getDecoder().decode(ApiUtil.toSha512("kim", "secret")), "UTF-8");
        assertEquals("kim:" + sha512("secret"), basic);
        assertEquals(92, basic.length());

        // The RSA output is 256 bytes, which Base64 turns into 344 characters (86 groups of 4);
        // encrypting the same text twice gives different results.
        String rsa = EncryptUtil.toRSA("secret");
        assertEquals(344, rsa.length());
        assertEquals(256, Base64.getDecoder().decode(rsa).length);
        assertFalse(rsa.equals(EncryptUtil.toRSA("secret")));
    }

    @Test
    public void changeDateTestMakesTheNextUpdateCheckReportTrue() {
        LicenseActivity activity = Robolectric.setupActivity(LicenseActivity.class);
        OpenFileMvo file = new OpenFileMvo();
        file.setOpenFileNid(102);
        file.setOrigFileNm("store_guide.pdf");
        file.setFileByteSize(586L);
        file.setUpdDtm("2017-01-20 11:00:00");
        activity.insertContentData(file);
        // Right after insertion the record is not reported as updated, and it is the only one
        // stored.
        assertFalse(activity.isContentUpdated(file));
        assertEquals(1, activity.getContentList().size());

        // changeDateTest moves record 102's update time one month back. The next check then
        // reports an update, and afterwards the content list is empty.
        activity.changeDateTest(102);
        assertEquals("2016-12-20 11:00:00", activity.getContentList().get(0).getUpdDtm());
        assertTrue(activity.isContentUpdated(file));
        assertEquals(0, activity.getContentList().size());
    }
}
