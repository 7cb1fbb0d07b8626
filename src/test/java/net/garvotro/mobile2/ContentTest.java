/*
 * Drives MainActivity's open-file list against a local PortalStandIn server through the whole
 * download cycle: rows and their details, the filter dialog, paging, downloading with its confirm,
 * progress and cancel dialogs, and the records kept afterwards. Each test stores a nation first,
 * because the list follows the stored nation, then opens the activity and waits for the rows to be
 * laid out. Downloads are checked on both sides: the file in the app's folder on external storage,
 * the record in getContentList, the row's button image, and the server's download count. Popups
 * are told apart by the view ids they contain.
 */
package net.garvotro.mobile2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import net.garvotro.mobile2.activity.MainActivity;
import net.garvotro.mobile2.mvo.DownContentVo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

public class ContentTest extends AppTestBase {

    /**
     * Kept so that tests can pause and resume the activity, which they use to make the list load
     * again.
     */
    private ActivityController<MainActivity> controller;
    private ListView list;

    private MainActivity openMain(int rows) {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        list = (ListView) controller.get().findViewById(R.id.opencontent_list);
        // Both counts must match: the adapter count shows the data arrived, and the child count
        // shows the rows were laid out, so row() can reach them.
        waitFor(rows + " rows", () -> list.getAdapter() != null && list.getAdapter().getCount() == rows && list.getChildCount() == rows);
        return controller.get();
    }

    private View row(int position) {
        // Child index equals list position only while the first row is the first visible one.
        return list.getChildAt(position);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static int resId(Drawable drawable) {
        // The drawable's resource id, compared with R.drawable values to tell the row icons apart.
        return shadowOf(drawable).getCreatedFromResId();
    }

    private int buttonImage(int position) {
        return resId(((ImageButton) row(position).findViewById(R.id.opencontent_item_down_and_play)).getDrawable());
    }

    private File downloadDir() {
        // Downloaded files are named by nid, an underscore and the file's name, for example
        // 102_store_guide.pdf for nid 102.
        return new File(Environment.getExternalStorageDirectory(), "net.garvotro.mobile2");
    }

    private Dialog waitForPopup() {
        // Only the app's popup layout has popup_body, which separates it from the progress and
        // filter dialogs.
        waitFor("a popup", () -> showing(latestDialog()) && latestDialog().findViewById(R.id.popup_body) != null);
        return latestDialog();
    }

    /** Taps the row's button and downloads. */
    private Dialog download(int position, int openFileNid) {
        row(position).findViewById(R.id.opencontent_item_down_and_play).performClick();
        return confirmDownload(openFileNid);
    }

    /** Confirms the mobile-data popup and waits for the download to be recorded. */
    private Dialog confirmDownload(int openFileNid) {
        // The server's count before confirming; the wait below ends when it has risen by exactly
        // one, that is, when the download was recorded.
        int before = standIn.openFile(openFileNid).dwnCnt;
        waitForPopup().findViewById(R.id.popup_btn_confirm).performClick();
        // The progress dialog is the one holding download_percent; it is returned so that callers
        // can read its final figures.
        waitFor("the progress dialog", () -> showing(latestDialog()) && latestDialog().findViewById(R.id.download_percent) != null);
        Dialog progress = latestDialog();
        waitFor("the download history", () -> standIn.openFile(openFileNid).dwnCnt == before + 1);
        return progress;
    }

    @Test
    public void listShowsTheNationsFilesWithTheirDetails() throws Exception {
        startStandIn();
        storeNation(1, "KR", "Korea");
        // Nation 1 has three files; row 0 is a video with 12 downloads and a size of 4.0KB.
        openMain(3);
        View video = row(0);
        assertEquals("Welcome to the store team", text(video, R.id.opencontent_item_text_title));
        assertEquals("12", text(video, R.id.opencontent_item_data_count));
        assertEquals("4.0KB", text(video, R.id.opencontent_item_data_mb));
        assertEquals(R.drawable.list_icon_play, resId(((TextView) video.findViewById(R.id.opencontent_item_data_mb)).getCompoundDrawablesRelative()[0]));
        assertEquals("2017-03-02", text(video, R.id.opencontent_item_data_date));
        assertEquals(View.VISIBLE, video.findViewById(R.id.opencontent_item_new_layout).getVisibility());
        assertEquals(R.drawable.list_btn_download, buttonImage(0));
        assertEquals(View.GONE, row(1).findViewById(R.id.opencontent_item_new_layout).getVisibility());
        assertEquals(R.drawable.list_icon_document, resId(((TextView) row(1).findViewById(R.id.opencontent_item_data_mb)).getCompoundDrawablesRelative()[0]));
        ImageView thumbnail = (ImageView) video.findViewById(R.id.opencontent_item_img);
        // The thumbnail loads asynchronously, so only its arrival is waited for.
        waitFor("the thumbnail", () -> thumbnail.getDrawable() != null);
    }

    @Test
    public void nationWithoutFilesShowsTheEmptyViewAndAFailureTheServersMessage() throws Exception {
        startStandIn();
        storeNation(3, "VN", "Vietnam");
        // Nation 3 has no files, so there are zero rows and the empty layout shows.
        openMain(0);
        assertEquals(View.VISIBLE, controller.get().findViewById(R.id.opencontent_empty_layout).getVisibility());

        storeNation(99, "XX", "Nowhere");
        // Pause and resume load the list again with nation 99, and the server's error text shows
        // in a popup.
        controller.pause().resume();
        assertEquals("Unknown nation: 99", ((TextView) waitForPopup().findViewById(R.id.popup_body)).getText().toString());
    }

    @Test
    public void filterSortsAndShowsOnlyDownloadedFiles() throws Exception {
        startStandIn();
        storeNation(1, "KR", "Korea");
        downloadDir().mkdirs();
        // An empty file named like a download of 102 is enough for the downloaded-only filter to
        // count it.
        new FileOutputStream(new File(downloadDir(), "102_store_guide.pdf")).close();
        MainActivity main = openMain(3);
        TextView title = (TextView) main.findViewById(R.id.opencontent_text_filter_title);
        assertEquals("All - Display order", title.getText().toString());

        main.findViewById(R.id.opencontent_image_filter_icon).performClick();
        Dialog filter = latestDialog();
        RadioButton all = (RadioButton) filter.findViewById(R.id.filter_radio_type_all);
        assertTrue(all.isChecked());
        assertEquals(Typeface.DEFAULT_BOLD, all.getTypeface());
        assertTrue(((RadioButton) filter.findViewById(R.id.filter_radio_sort_display)).isChecked());
        filter.findViewById(R.id.filter_radio_sort_download).performClick();
        filter.findViewById(R.id.filter_btn_confirm).performClick();
        assertEquals("All - Most downloaded", title.getText().toString());
        // Most downloaded puts 102 (40 downloads) before 101 (12 downloads), then 103.
        waitFor("the sorted list", () -> "Store guide".equals(text(row(0), R.id.opencontent_item_text_title)));
        assertEquals("Welcome to the store team", text(row(1), R.id.opencontent_item_text_title));
        assertEquals("Opening checklist", text(row(2), R.id.opencontent_item_text_title));

        main.findViewById(R.id.opencontent_image_filter_icon).performClick();
        filter = latestDialog();
        filter.findViewById(R.id.filter_radio_type_download).performClick();
        filter.findViewById(R.id.filter_radio_sort_date).performClick();
        // Cancel closes the dialog without applying the choices, so the title stays the same, and
        // reopening shows the last confirmed sort still checked.
        filter.findViewById(R.id.filter_btn_cancel).performClick();
        assertFalse(filter.isShowing());
        assertEquals("All - Most downloaded", title.getText().toString());

        main.findViewById(R.id.opencontent_image_filter_icon).performClick();
        filter = latestDialog();
        assertTrue(((RadioButton) filter.findViewById(R.id.filter_radio_sort_download)).isChecked());
        filter.findViewById(R.id.filter_radio_type_download).performClick();
        filter.findViewById(R.id.filter_btn_confirm).performClick();
        assertEquals("Downloaded only - Most downloaded", title.getText().toString());
        // Only 102 has a file in the folder, so one row remains, with the document button.
        waitFor("the downloaded files", () -> list.getAdapter().getCount() == 1 && list.getChildCount() == 1);
        assertEquals("Store guide", text(row(0), R.id.opencontent_item_text_title));
        assertEquals(R.drawable.list_btn_document, buttonImage(0));
    }

    @Test
    public void downloadSavesRecordsAndReportsTheFileThenOpensIt() throws Exception {
        startStandIn();
        storeNation(1, "KR", "Korea");
        MainActivity main = openMain(3);
        Dialog progress = download(0, 101);
        // After the download, the video row's button turns to play.
        waitFor("the play button", () -> buttonImage(0) == R.drawable.list_btn_play);
        assertEquals("100%", ((TextView) progress.findViewById(R.id.download_percent)).getText().toString());
        assertEquals("4.0KB", ((TextView) progress.findViewById(R.id.download_received)).getText().toString());
        assertEquals(" / 4.0KB", ((TextView) progress.findViewById(R.id.download_total)).getText().toString());
        File file = new File(downloadDir(), "101_welcome_video.mp4");
        // The saved file has exactly the server's byte size, and one record is kept with the
        // server's updDtm.
        assertEquals((long) standIn.openFile(101).fileByteSize, file.length());
        assertEquals(1, main.getContentList().size());
        assertEquals("2017-03-02 09:00:00", main.getContentList().get(0).getUpdDtm());

        row(0).findViewById(R.id.opencontent_item_down_and_play).performClick();
        // A second tap opens the saved file with ACTION_VIEW and a video MIME type instead of
        // downloading again.
        Intent view = nextStarted(main);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.fromFile(file), view.getData());
        assertEquals("video/*", view.getType());
    }

    @Test
    public void failedDownloadIsNeitherRecordedNorReported() throws Exception {
        startStandIn();
        storeNation(1, "KR", "Korea");
        MainActivity main = openMain(3);
        // Replacing 102's fileUuid makes its download fail on the server side.
        standIn.openFile(102).fileUuid = "gone";
        row(1).findViewById(R.id.opencontent_item_down_and_play).performClick();
        waitForPopup().findViewById(R.id.popup_btn_confirm).performClick();
        assertEquals(main.getString(R.string.network_error_message), ((TextView) waitForPopup().findViewById(R.id.popup_body)).getText().toString());
        assertEquals(0, main.getContentList().size());
        // No record is kept and no download is counted: 102 stays at 40.
        assertEquals(40, standIn.openFile(102).dwnCnt);
        assertEquals(R.drawable.list_btn_download, buttonImage(1));
    }

    @Test
    public void laterPagesLoadOnceAndShowUnderTheDownloadFilter() throws Exception {
        // The 1002 extra rows plus nation 1's own three make 1005 rows; the first page holds 1000
        // of them.
        startStandIn(dataWithExtraFiles(1002));
        storeNation(1, "KR", "Korea");
        downloadDir().mkdirs();
        new FileOutputStream(new File(downloadDir(), "102_store_guide.pdf")).close();
        new FileOutputStream(new File(downloadDir(), "2002_opening_checklist.txt")).close();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        list = (ListView) main.findViewById(R.id.opencontent_list);
        waitFor("the first page", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1000);

        // a scroll to the end calls back more than once before the next page arrives
        AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(list, "mOnScrollListener");
        // First visible 995 plus 5 visible reaches the total of 1000, the end of the list; two
        // such calls must still fetch the next page only once.
        scroll.onScroll(list, 995, 5, 1000);
        scroll.onScroll(list, 995, 5, 1000);
        waitFor("the last page", () -> list.getAdapter().getCount() >= 1005);
        // Half a second lets any duplicate page arrive before the count is checked to be exactly
        // 1005, not 1010.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1005, list.getAdapter().getCount());

        main.findViewById(R.id.opencontent_image_filter_icon).performClick();
        Dialog filter = latestDialog();
        filter.findViewById(R.id.filter_radio_type_download).performClick();
        filter.findViewById(R.id.filter_btn_confirm).performClick();
        // Extra 1002 (nid 2002) lies past row 1000, so the filter has to cover both loaded pages.
        waitFor("a downloaded file of each page", () -> list.getAdapter().getCount() == 2 && list.getChildCount() == 2);
        assertEquals("Store guide", text(row(0), R.id.opencontent_item_text_title));
        assertEquals("Extra 1002", text(row(1), R.id.opencontent_item_text_title));
    }

    @Test
    public void cancellingTheProgressDialogLeavesNoFileAndNoRecord() throws Exception {
        startStandIn();
        storeNation(1, "KR", "Korea");
        MainActivity main = openMain(3);
        row(1).findViewById(R.id.opencontent_item_down_and_play).performClick();
        waitForPopup().findViewById(R.id.popup_btn_confirm).performClick();
        waitFor("the progress dialog", () -> showing(latestDialog()) && latestDialog().findViewById(R.id.download_btn_cancel) != null);
        latestDialog().findViewById(R.id.download_btn_cancel).performClick();
        File file = new File(downloadDir(), "102_store_guide.pdf");
        // The wait ends once the folder exists and the partial file is absent; the sleep then
        // gives any late write time to recreate it before the final checks.
        waitFor("the part to be deleted", () -> downloadDir().exists() && !file.exists());
        Thread.sleep(300);
        waitFor("the list", () -> list.getChildCount() == 3);
        assertFalse(file.exists());
        assertEquals(0, main.getContentList().size());
        // The server count stays at 40, so the cancelled download was not recorded.
        assertEquals(40, standIn.openFile(102).dwnCnt);
        assertEquals(R.drawable.list_btn_download, buttonImage(1));
    }

    @Test
    public void downloadStopsWithoutPermissionOrFreeSpace() throws Exception {
        startStandIn();
        storeNation(1, "KR", "Korea");
        // With write permission denied, a tap shows the permission popup and nothing downloads.
        shadowOf(app()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = openMain(3);
        row(0).findViewById(R.id.opencontent_item_down_and_play).performClick();
        assertEquals(main.getString(R.string.no_authorization_message) + "\n" + main.getString(R.string.accept_authorization_message),
                ((TextView) waitForPopup().findViewById(R.id.popup_body)).getText().toString());
        latestDialog().findViewById(R.id.popup_btn_confirm).performClick();

        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Zero free and available blocks make the free-space check fail and show the no-storage
        // popup.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 0, 0);
        row(0).findViewById(R.id.opencontent_item_down_and_play).performClick();
        assertEquals(main.getString(R.string.no_storege), ((TextView) waitForPopup().findViewById(R.id.popup_body)).getText().toString());
        assertFalse(new File(downloadDir(), "101_welcome_video.mp4").exists());
        // Neither stop leaves a file or a record: 101's count is still 12.
        assertEquals(12, standIn.openFile(101).dwnCnt);
    }

    @Test
    public void incompleteFileAsksToDownloadAgain() throws Exception {
        startStandIn();
        storeNation(1, "KR", "Korea");
        downloadDir().mkdirs();
        File file = new File(downloadDir(), "102_store_guide.pdf");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Ten bytes is shorter than the server's size for 102, so the file counts as
            // incomplete.
            out.write(new byte[10]);
        }
        MainActivity main = openMain(3);
        row(1).findViewById(R.id.opencontent_item_down_and_play).performClick();
        Dialog ask = waitForPopup();
        assertEquals(main.getString(R.string.no_file_message) + "\n" + main.getString(R.string.retry_file_message),
                ((TextView) ask.findViewById(R.id.popup_body)).getText().toString());
        ask.findViewById(R.id.popup_btn_cancel).performClick();
        assertFalse(ask.isShowing());
        // Declining opens nothing, so nextStarted is null.
        assertNull(nextStarted(main));

        row(1).findViewById(R.id.opencontent_item_down_and_play).performClick();
        // Confirming the ask popup leads to the usual mobile-data popup, which confirmDownload
        // confirms in turn.
        waitForPopup().findViewById(R.id.popup_btn_confirm).performClick();
        confirmDownload(102);
        // The download rewrites the file until it reaches the server's size, after which a tap
        // opens it as a PDF.
        waitFor("the whole file", () -> file.length() == standIn.openFile(102).fileByteSize);
        row(1).findViewById(R.id.opencontent_item_down_and_play).performClick();
        Intent view = nextStarted(main);
        assertEquals("application/pdf", view.getType());
    }

    @Test
    public void newerServerFileOrRemovedFileDropsTheRecord() throws Exception {
        startStandIn();
        storeNation(1, "KR", "Korea");
        MainActivity main = openMain(3);
        download(1, 102);
        download(2, 103);
        waitFor("two records", () -> main.getContentList().size() == 2 && buttonImage(2) == R.drawable.list_btn_document);

        // An updDtm on the server later than the recorded one makes the next load drop 102's
        // record and show its download button again.
        standIn.openFile(102).updDtm = "2017-04-01 00:00:00";
        controller.pause().resume();
        waitFor("the download button again", () -> buttonImage(1) == R.drawable.list_btn_download);
        assertEquals(1, main.getContentList().size());
        assertEquals(Integer.valueOf(103), main.getContentList().get(0).getOpenFileNid());

        // Removing 103's file is the second way a record is dropped.
        assertTrue(new File(downloadDir(), "103_opening_checklist.txt").delete());
        controller.pause().resume();
        // the record goes on resume, and the row is drawn again only when the list's answer arrives
        waitFor("the record to go and the download button", () -> main.getContentList().size() == 0
                && buttonImage(2) == R.drawable.list_btn_download);
    }
}
