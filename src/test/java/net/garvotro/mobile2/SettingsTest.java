/*
 * Robolectric tests of the main screen's tabs and buttons, the nation choice in SettingsActivity,
 * and LicenseActivity. The nation dialog opens on the stored nation, and confirming a new one
 * updates the label and the stored values while cancelling changes nothing. A rejected nation list
 * leaves the label as it was and shows the server's message. Started screens are checked through
 * the intents the activity recorded, not by running them.
 */
package net.garvotro.mobile2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.webkit.WebView;
import android.widget.TextView;

import com.rey.material.app.Dialog;
import com.rey.material.app.SimpleDialog;

import net.garvotro.mobile2.activity.LicenseActivity;
import net.garvotro.mobile2.activity.MainActivity;
import net.garvotro.mobile2.activity.SearchContentActivity;
import net.garvotro.mobile2.activity.SearchFAQActivity;
import net.garvotro.mobile2.activity.SettingsActivity;
import net.garvotro.mobile2.common.Pref;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SettingsTest extends AppTestBase {

    @Test
    public void mainScreenHasTwoTabsAndItsButtonsOpenSearchAndSettings() {
        storeNation(1, "KR", "Korea");
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        TabLayout tabs = (TabLayout) main.findViewById(R.id.help_tablayout_menu);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Open content", tabs.getTabAt(0).getText().toString());
        assertEquals("FAQ", tabs.getTabAt(1).getText().toString());

        // The search button opens the content search while the first tab is selected and the FAQ
        // search once the second is.
        main.findViewById(R.id.search_mode_button).performClick();
        assertEquals(SearchContentActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        tabs.getTabAt(1).select();
        main.findViewById(R.id.search_mode_button).performClick();
        assertEquals(SearchFAQActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        main.findViewById(R.id.settings_mode_button).performClick();
        assertEquals(SettingsActivity.class.getName(), nextStarted(main).getComponent().getClassName());
    }

    /**
     * Opens the nation dialog from its settings row and returns it through nationDialog.
     */
    private SimpleDialog openNationDialog(SettingsActivity settings) {
        settings.findViewById(R.id.setting_btn_nation).performClick();
        return nationDialog();
    }

    @Test
    public void nationDialogOpensOnTheStoredNationAndConfirmStoresTheChoice() throws Exception {
        startStandIn();
        storeNation(1, "KR", "Korea");
        SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
        TextView nation = (TextView) settings.findViewById(R.id.setting_textview_nation);
        assertEquals("Korea", nation.getText().toString());

        SimpleDialog dialog = openNationDialog(settings);
        // Index 0 is Korea, the stored nation, which comes first in the served list.
        assertEquals(0, dialog.getSelectedIndex());
        // Row 2 is Vietnam, stored as nation 3 with code VN once confirmed.
        listIn(dialog.getWindow().getDecorView()).getChildAt(2).performClick();
        dialog.findViewById(Dialog.ACTION_POSITIVE).performClick();
        // Idling runs the work the confirm posted; after that the dialog is closed and the label
        // updated.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!dialog.isShowing());
        assertEquals("Vietnam", nation.getText().toString());
        assertEquals(3, Pref.getInt(app(), "pref_nat_nid"));
        assertEquals("VN", Pref.getString(app(), "pref_nat_cd"));

        // cancel keeps the stored nation, and a later confirm without a change keeps it too
        dialog = openNationDialog(settings);
        // The dialog reopens on the newly stored Vietnam, and picking another row then cancelling
        // leaves the label as it was.
        assertEquals(2, dialog.getSelectedIndex());
        listIn(dialog.getWindow().getDecorView()).getChildAt(1).performClick();
        dialog.findViewById(Dialog.ACTION_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Vietnam", nation.getText().toString());
        dialog = openNationDialog(settings);
        // Cancel did not move the stored choice, and confirming it unchanged keeps both the label
        // and the stored code.
        assertEquals(2, dialog.getSelectedIndex());
        dialog.findViewById(Dialog.ACTION_POSITIVE).performClick();
        assertEquals("Vietnam", nation.getText().toString());
        assertEquals("VN", Pref.getString(app(), "pref_nat_cd"));
    }

    @Test
    public void failedNationListShowsTheServersMessage() throws Exception {
        // With app.json served as given here, the nation list request is refused with an
        // unknown-tenant message. The popup shows it word for word while the label keeps Korea.
        startStandIn(dataWith("app.json", "\"A0001\"", "\"B0002\""));
        storeNation(1, "KR", "Korea");
        SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
        settings.findViewById(R.id.setting_btn_nation).performClick();
        waitFor("the popup", () -> showing(latestDialog()) && latestDialog().findViewById(R.id.popup_body) != null);
        assertEquals("Unknown tenant: A0001", ((TextView) latestDialog().findViewById(R.id.popup_body)).getText().toString());
        assertEquals("Korea", ((TextView) settings.findViewById(R.id.setting_textview_nation)).getText().toString());
    }

    @Test
    public void licenseRowOpensTheBundledPageAndBackButtonsClose() throws Exception {
        // No nation is stored for this test; the license screens need none.
        SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
        settings.findViewById(R.id.setting_btn_license).performClick();
        assertEquals(LicenseActivity.class.getName(), nextStarted(settings).getComponent().getClassName());

        LicenseActivity license = Robolectric.setupActivity(LicenseActivity.class);
        WebView web = (WebView) license.findViewById(R.id.webViewLicense);
        // The page is a file bundled in the app's assets and loaded through the android_asset URL;
        // reading the asset directly checks its heading.
        assertEquals("file:///android_asset/NexshopTraining_android_pop_20170308.html", shadowOf(web).getLastLoadedUrl());
        String page = new String(app().getAssets().open("NexshopTraining_android_pop_20170308.html").readAllBytes(), "UTF-8");
        assertTrue(page.contains("<h1>Open source licenses</h1>"));
        assertEquals("Open source licenses", ((TextView) license.findViewById(R.id.topbar_tv_title)).getText().toString());
        // Each screen's top-bar back button finishes it.
        license.findViewById(R.id.topbar_iv_btn_back).performClick();
        assertTrue(license.isFinishing());
        settings.findViewById(R.id.topbar_iv_btn_back).performClick();
        assertTrue(settings.isFinishing());
    }
}
