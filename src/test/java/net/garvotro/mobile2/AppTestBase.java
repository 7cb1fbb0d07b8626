/*
 * Base for the Robolectric tests. Before each test it fakes mounted external storage with free
 * space, grants the storage permissions and clears static app state; after each test it stops the
 * last PortalStandIn that was started. Subclasses start the server on the default data directory
 * or on a modified copy made by dataWith or dataWithExtraFiles, then call waitFor to pump the main
 * looper while replies arrive from other threads. The other helpers find dialogs, lists, texts and
 * started intents in what the app shows.
 */
package net.garvotro.mobile2;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.rey.material.app.SimpleDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import net.garvotro.mobile2.activity.BaseActivity;
import net.garvotro.mobile2.common.Pref;
import net.garvotro.mobile2.net.ApiUtil;
import net.garvotro.mobile2.net.AuthManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import portalstub.PortalStandIn;

/**
 * The device's part of every run (storage mounted with free space, storage permission granted),
 * the server stand-in, and waiting for work that ends on other threads.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * Set by each startStandIn call; a test that restarts the server stops the old one itself, so
     * only the latest one is held here.
     */
    protected PortalStandIn standIn;

    @Before
    public void setUpDevice() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registers 1 << 20 (1048576) blocks as total, free and available, so free-space checks
        // pass; ContentTest sets free and available to 0 to make them fail.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 20, 1 << 20);
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // the app's static state outlives a test in this JVM
        setStatic(AuthManager.class, "singleton", null);
        setStatic(ApiUtil.class, "mIgnoreUpdateVersionName", null);
        setStatic(BaseActivity.class, "mFileList", null);
    }

    @After
    public void stopStandIn() {
        if (standIn != null) {
            standIn.stop();
        }
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    protected PortalStandIn startStandIn() throws Exception {
        // The default data directory comes from the stub.data system property, and the key store
        // comes from target/stub.jks, which is resolved against the working directory.
        return startStandIn(new File(System.getProperty("stub.data")));
    }

    protected PortalStandIn startStandIn(File dataDir) throws Exception {
        standIn = new PortalStandIn(dataDir);
        standIn.start(new File("target/stub.jks"));
        return standIn;
    }

    /** A copy of the stand-in's data with one file's text replaced. */
    protected static File dataWith(String file, String from, String to) throws Exception {
        Path source = new File(System.getProperty("stub.data")).toPath();
        Path copy = Files.createTempDirectory("stub-data");
        // Only these five data files are copied; the files directory is linked, not copied, so the
        // stored file contents stay shared with the source.
        for (String name : new String[]{"app.json", "nations.json", "openfiles.json", "faqs.json", "files.json"}) {
            String text = new String(Files.readAllBytes(source.resolve(name)), "UTF-8");
            // String.replace changes every occurrence of from, not just the first.
            Files.write(copy.resolve(name), (name.equals(file) ? text.replace(from, to) : text).getBytes("UTF-8"));
        }
        Files.createSymbolicLink(copy.resolve("files"), source.resolve("files").toAbsolutePath());
        return copy.toFile();
    }

    /** A copy of the stand-in's data with n more files of nation 1, "Extra 1" (nid 1001) on, after its own. */
    protected static File dataWithExtraFiles(int n) throws Exception {
        StringBuilder rows = new StringBuilder("[");
        for (int i = 1; i <= n; i++) {
            // Row i gets nid 1000 + i and display order 10 + i; with n = 1002 the rows run from
            // nid 1001 to 2002, and all of them point at the same stored file.
            rows.append("{\"openFileNid\": ").append(1000 + i).append(", \"natNid\": 1, \"dispOrd\": ").append(10 + i)
                    .append(", \"openFileTitle\": \"Extra ").append(i).append("\", \"regDtm\": \"2016-01-01 00:00:00\", \"updDtm\": \"2016-01-01 00:00:00\"")
                    .append(", \"fileUuid\": \"9b2e4c1a-0003-4f6e-8a01-5d1e2c3b4a03\", \"origFileNm\": \"opening_checklist.txt\"},");
        }
        // Each [ in openfiles.json is followed by the new rows, each ending in a comma, so the
        // file's own rows come after them in the text.
        return dataWith("openfiles.json", "[", rows.toString());
    }

    protected static void storeNation(int nid, String cd, String nm) {
        Pref.setPref(app(), "pref_nat_nid", nid);
        Pref.setPref(app(), "pref_nat_cd", cd);
        Pref.setPref(app(), "pref_nat_nm", nm);
    }

    /** Runs the main looper (its clock keeping pace) until the condition holds, for at most 15 s. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            // idleFor runs the main-looper tasks that are due and moves its clock on by 20 ms, so
            // delayed posts fire; the sleep below gives worker threads real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as a test failure.
                throw new AssertionError(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    protected static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    protected static boolean showing(Dialog dialog) {
        return dialog != null && dialog.isShowing();
    }

    /** The nation dialog (the material library's SimpleDialog), once it shows. */
    protected static SimpleDialog nationDialog() {
        waitFor("the nation dialog", () -> latestDialog() instanceof SimpleDialog && showing(latestDialog()));
        return (SimpleDialog) latestDialog();
    }

    /** The list in a view tree: the nation dialog's rows. */
    protected static ListView listIn(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        // The instanceof test in the condition ends the loop at once for plain views, so the cast
        // is made only on groups; the search is depth-first and returns the first ListView it
        // meets, or null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView list = listIn(((ViewGroup) view).getChildAt(i));
            if (list != null) {
                return list;
            }
        }
        return null;
    }

    /** The texts of a view tree, in order. */
    protected static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // A view that is not visible is skipped with its whole subtree, so texts of hidden rows
        // never appear.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out; a node's own text comes before its children's.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    protected static Intent nextStarted(Activity activity) {
        // getNextStartedActivity removes the intent it returns, so a second call sees the next
        // one, or null.
        return shadowOf(activity).getNextStartedActivity();
    }

    protected static void setStatic(Class<?> owner, String name, Object value) throws Exception {
        // getDeclaredField finds only fields declared on owner itself, and a static field is set
        // with a null target.
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
