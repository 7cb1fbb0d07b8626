/*
 * Drives ApiUtil against a local PortalStandIn server and checks what reaches an ApiListener: list
 * data, server error codes, the session cookie, the update dialogs and the media-path check. Each
 * request hands its result to an Answer, and the test thread calls waitFor until that Answer's
 * callback count moves, since replies arrive on other threads or through the main looper. Tests
 * that restart the server mid-test depend on AppTestBase clearing the static state of ApiUtil and
 * AuthManager before each test.
 */
package net.garvotro.mobile2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import net.garvotro.mobile2.activity.LicenseActivity;
import net.garvotro.mobile2.http.RequestParams;
import net.garvotro.mobile2.mvo.OpenFileListMvo;
import net.garvotro.mobile2.mvo.OpenFileNatMvo;
import net.garvotro.mobile2.net.ApiUtil;
import net.garvotro.mobile2.net.AuthManager;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ApiTest extends AppTestBase {

    /**
     * Keeps the last result of either callback and counts both, so a wait on calls == 1 ends on
     * success or failure alike, and a count above 1 would show a listener called twice.
     */
    static class Answer implements ApiUtil.ApiListener {
        Object data;
        String message;
        String code;
        int calls;

        @Override
        public void onSuccess(Object object) {
            data = object;
            calls++;
        }

        @Override
        public void onFailure(String msg, String code) {
            message = msg;
            this.code = code;
            calls++;
        }
    }

    /**
     * Body for the open-file list: tenant, nation, an empty search, a sort option, and 30 rows
     * starting at row 0. In these tests nation 1 yields three files, and nation 99 yields the
     * server error E002.
     */
    private static RequestParams contentParams(int natNid) {
        RequestParams params = new RequestParams();
        params.put("tenantId", "A0001");
        params.put("natNid", natNid);
        params.put("searchCont", "");
        params.put("sortOption", "S01");
        params.put("pageSize", 30);
        params.put("rowNum", 0);
        return params;
    }

    private static Answer listContents(Context context) {
        Answer answer = new Answer();
        // This overload takes only a path, unlike the one in the async test, which also passes a
        // base address.
        new ApiUtil(context).postRequest("/ptl/oct/ofd/OpenFileMob/selectListOpenFile.mob", contentParams(1), OpenFileListMvo.class, answer);
        return answer;
    }

    private static String session() {
        return AuthManager.getInstance(app()).getSession();
    }

    @Test
    public void laterRequestsCarryTheSessionCookieAndA401IsRetriedWithTheIdToken() throws Exception {
        startStandIn();
        Answer first = listContents(app());
        waitFor("the first answer", () -> first.calls == 1);
        String session = session();
        assertTrue(session, session.startsWith("JSESSIONID="));

        Answer second = listContents(app());
        waitFor("the second answer", () -> second.calls == 1);
        assertEquals(3, ((OpenFileListMvo) second.data).getOpenFileList().size());
        // An unchanged session shows that the second call reused the stored cookie instead of
        // getting a new one.
        assertEquals("no new session was needed", session, session());

        standIn.stop();
        // A freshly started server replaces the one that issued the cookie; the call is still
        // expected to succeed and the stored session to change.
        startStandIn();
        Answer retried = listContents(app());
        waitFor("the retried answer", () -> retried.calls == 1);
        assertEquals(3, ((OpenFileListMvo) retried.data).getTotalCnt().intValue());
        assertNotEquals(session, session());
    }

    private AlertDialog updateDialog() {
        waitFor("the update dialog", () -> showing(latestDialog()) && latestDialog() instanceof AlertDialog);
        return (AlertDialog) latestDialog();
    }

    private static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void expiredVersionForcesTheUpdateDialogThatOpensTheLink() throws Exception {
        // With equal versions, the request is not served: a dialog that cannot be cancelled shows,
        // and the listener is never called.
        startStandIn().setVersions("0.0.16", "0.0.16");
        Activity activity = Robolectric.setupActivity(LicenseActivity.class);
        Answer answer = listContents(activity);
        AlertDialog dialog = updateDialog();
        assertEquals(activity.getString(R.string.version_info_text_noti_newversion), message(dialog));
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The link may start on a later looper pass, so it is waited for rather than read at once.
        waitFor("the store link", () -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent update = nextStarted(activity);
        assertEquals(Intent.ACTION_VIEW, update.getAction());
        assertEquals("https://www.learning-portal.example/frt/app/download", update.getDataString());
        assertEquals(0, answer.calls);

        standIn.stop();
        // With the download link blanked out of app.json, the same button is expected to open a
        // market URI instead.
        startStandIn(dataWith("app.json", "https://www.learning-portal.example/frt/app/download", "")).setVersions("0.0.16", "0.0.16");
        listContents(activity);
        updateDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the market link", () -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals("market://details?id=com.scic3.ciw.wrkm.sppop", nextStarted(activity).getDataString());
    }

    @Test
    public void newerVersionIsOfferedOnceAndCancelResendsTheRequest() throws Exception {
        // A lower second version makes the update optional: the dialog asks first, and the request
        // is held until the user answers.
        startStandIn().setVersions("0.0.16", "0.0.10");
        Activity activity = Robolectric.setupActivity(LicenseActivity.class);
        Answer answer = listContents(activity);
        AlertDialog dialog = updateDialog();
        assertEquals(activity.getString(R.string.ask_update), message(dialog));
        assertEquals(0, answer.calls);
        // Cancelling declines the update and resends the held request, which then answers with the
        // three files.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor("the resent answer", () -> answer.calls == 1);
        assertEquals(3, ((OpenFileListMvo) answer.data).getOpenFileList().size());

        // The declined version is remembered for the rest of the run, so the next request answers
        // with no new dialog and no started activity.
        Answer again = listContents(activity);
        waitFor("the next answer", () -> again.calls == 1);
        assertEquals(dialog, latestDialog());
        assertNull(nextStarted(activity));
    }

    @Test
    public void asyncClientPathSendsJsonAndReportsDataOrTheServersError() throws Exception {
        startStandIn();
        RequestParams params = contentParams(1);
        // makeJsonObject keeps natNid as an Integer, not a string, so it goes out as a JSON
        // number.
        assertEquals(Integer.valueOf(1), params.makeJsonObject().get("natNid"));
        Answer answer = new Answer();
        new ApiUtil(app()).postRequest("https://www.learning-portal.example/frt", "/ptl/oct/ofd/OpenFileMob/selectListOpenFile.mob",
                params, OpenFileListMvo.class, answer);
        waitFor("the answer", () -> answer.calls == 1);
        assertEquals("Welcome to the store team", ((OpenFileListMvo) answer.data).getOpenFileList().get(0).getOpenFileTitle());

        Answer failed = new Answer();
        new ApiUtil(app()).postRequest("https://www.learning-portal.example/frt", "/ptl/oct/ofd/OpenFileMob/selectListOpenFile.mob",
                contentParams(99), OpenFileListMvo.class, failed);
        // For nation 99, the server's message and code reach onFailure unchanged.
        waitFor("the failure", () -> failed.calls == 1);
        assertEquals("Unknown nation: 99", failed.message);
        assertEquals("E002", failed.code);

        Answer nations = new Answer();
        RequestParams tenant = new RequestParams();
        tenant.put("tenantId", "A0001");
        // An array class as the result type binds the JSON array to OpenFileNatMvo[]; index 2 is
        // the third nation.
        new ApiUtil(app()).postRequest("https://www.learning-portal.example/frt", "/ptl/oct/ofd/OpenFileMob/selectListNat.mob",
                tenant, OpenFileNatMvo[].class, nations);
        waitFor("the nations", () -> nations.calls == 1);
        assertEquals("Vietnam", ((OpenFileNatMvo[]) nations.data)[2].getNatNm());
    }

    @Test
    public void mediaPathCheckTellsReachableFromUnreachable() throws Exception {
        startStandIn();
        Answer reachable = new Answer();
        // A file the server knows makes the check answer with the data "loaded!".
        new ApiUtil(app()).checkMediaPath("https://www.learning-portal.example/frt/cmm/eco/fil/File/publicFile.mob?tenantId=A0001&fileUuid="
                + standIn.openFile(101).fileUuid, reachable);
        waitFor("the reachable answer", () -> reachable.calls == 1);
        assertEquals("loaded!", reachable.data);

        Answer unreachable = new Answer();
        // Port 1 on the loopback address is expected to refuse or time out, so the check reports
        // the TIMEOVER message.
        new ApiUtil(app()).checkMediaPath("https://127.0.0.1:1/media.mp4", unreachable);
        waitFor("the unreachable answer", () -> unreachable.calls == 1);
        assertEquals("TIMEOVER", unreachable.message);
    }
}
