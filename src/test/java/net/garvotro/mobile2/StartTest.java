/*
 * Robolectric tests of the start screen, SplashActivity. With no stored nation it asks for one in
 * a dialog, stores the choice with Pref and starts MainActivity. With a nation stored it moves on
 * after about a second without asking. Cancelling the dialog, refusing the storage permission and
 * an unreachable server each end with the screen finishing.
 */
package net.garvotro.mobile2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.ListView;

import com.rey.material.app.Dialog;
import com.rey.material.app.SimpleDialog;

import java.time.Duration;
import java.util.Arrays;

import net.garvotro.mobile2.activity.ContentFragment;
import net.garvotro.mobile2.activity.MainActivity;
import net.garvotro.mobile2.activity.SplashActivity;
import net.garvotro.mobile2.common.Pref;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class StartTest extends AppTestBase {

    @Test
    public void firstStartChoosesANationAndOpensItsContent() throws Exception {
        startStandIn();
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        SimpleDialog dialog = nationDialog();
        ListView list = listIn(dialog.getWindow().getDecorView());
        // The dialog lists the served nations in order. Row 1 is the United States, stored as
        // nation 2 with code US and its name.
        assertEquals(Arrays.asList("Korea", "United States", "Vietnam"), Arrays.asList(
                list.getAdapter().getItem(0), list.getAdapter().getItem(1), list.getAdapter().getItem(2)));

        list.getChildAt(1).performClick();
        dialog.findViewById(Dialog.ACTION_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, Pref.getInt(app(), "pref_nat_nid"));
        assertEquals("US", Pref.getString(app(), "pref_nat_cd"));
        assertEquals("United States", Pref.getString(app(), "pref_nat_nm"));

        // Confirming starts MainActivity and finishes the splash screen; MainActivity then loads
        // that nation's content, one file here.
        assertEquals(MainActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
        assertTrue(splash.isFinishing());
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        ListView contents = (ListView) main.findViewById(R.id.opencontent_list);
        waitFor("the content list", () -> contents.getAdapter() != null && contents.getAdapter().getCount() == 1);
        assertTrue(texts(main.getWindow().getDecorView()).contains("Price policy"));
    }

    @Test
    public void storedNationOpensMainAfterASecondWithoutAsking() {
        storeNation(1, "KR", "Korea");
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        // After 900 ms nothing has started, and 200 ms later MainActivity has, so the delay lies
        // between 900 and 1100 ms; no nation dialog appears on this path.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertNull(nextStarted(splash));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(MainActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
        assertNull(latestDialog());
    }

    @Test
    public void cancellingTheNationDialogOffersToCloseTheApp() throws Exception {
        startStandIn();
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        // Cancelling opens a popup with select_nation_message_1, and confirming it finishes the
        // screen. Nothing is stored, so the nation id reads 0.
        nationDialog().findViewById(Dialog.ACTION_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(texts(latestDialog().getWindow().getDecorView()).contains(app().getString(R.string.select_nation_message_1)));
        latestDialog().findViewById(R.id.popup_btn_confirm).performClick();
        assertTrue(splash.isFinishing());
        assertEquals(0, Pref.getInt(app(), "pref_nat_nid"));
    }

    @Test
    public void deniedStoragePermissionClosesTheScreen() {
        // Storage permission is denied before start; a second of idling lets the delayed step run
        // and ask for it with request code 141.
        shadowOf(app()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        storeNation(1, "KR", "Korea");
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        SplashActivity splash = controller.get();
        assertFalse(splash.isFinishing());
        assertEquals(141, shadowOf(splash).getLastRequestedPermission().requestCode);
        // The denial is delivered by hand, and the screen then finishes.
        splash.onRequestPermissionsResult(141, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(splash.isFinishing());
        // The one started intent is the permission request itself, which Android issues as an
        // activity start with this action; MainActivity never starts.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", nextStarted(splash).getAction());
        assertNull(nextStarted(splash));
    }

    @Test
    public void unreachableServerShowsTheNetworkPopupThatCloses() {
        // Without startStandIn no server answers, so the network popup appears, and its confirm
        // button finishes the screen.
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        waitFor("the network popup", () -> showing(latestDialog()) && latestDialog().findViewById(R.id.popup_body) != null);
        assertTrue(texts(latestDialog().getWindow().getDecorView()).contains(app().getString(R.string.network_error_message_2)));
        latestDialog().findViewById(R.id.popup_btn_confirm).performClick();
        assertTrue(splash.isFinishing());
    }
}
