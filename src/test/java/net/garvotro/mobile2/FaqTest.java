/*
 * Robolectric tests of the FAQ question list in MainActivity. Questions load in pages as the list
 * comes to rest at its end, and expanding one loads its answer and images and raises its view
 * count. FAQExpandableAdapter's search mode bolds the keyword in an answer, and a rejected list
 * request shows the server's message in a popup. Each test stores a nation before the activity
 * starts, then polls with waitFor until asynchronous results reach the views. SearchTest also uses
 * the two static helpers on its own expandable list.
 */
package net.garvotro.mobile2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import net.garvotro.mobile2.activity.FAQExpandableAdapter;
import net.garvotro.mobile2.activity.MainActivity;
import net.garvotro.mobile2.mvo.OpenFileFaqMvo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

public class FaqTest extends AppTestBase {

    /** Scrolls to the last row and lets the list come to rest, as a fling to the end would. */
    static void scrollToEndAndStop(ExpandableListView list) {
        // getCount() counts flat rows, so with no group expanded the last row is the last
        // question.
        list.setSelection(list.getCount() - 1);
        waitFor("the list at its end", () -> list.getLastVisiblePosition() == list.getCount() - 1);
        // AbsListView has no public getter for its scroll listener, so the field is read by
        // reflection. setSelection alone reports no change of scroll state, so the idle state is
        // sent by hand once the last row is visible.
        AbsListView.OnScrollListener listener = ReflectionHelpers.getField(list, "mOnScrollListener");
        listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** Expands a question as a tap on it does, and waits for its answer. */
    static View expand(ExpandableListView list, int group) {
        // Turns the group index into an index among the laid-out children: its flat position minus
        // the first visible one. For example, group 1 with nothing expanded and the list at the
        // top is flat position 1 and child 1; a group off screen makes getChildAt give null.
        int position = list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group)) - list.getFirstVisiblePosition();
        // performItemClick takes the absolute flat position, so the first visible position is
        // added back; the group index is passed as the row id.
        list.performItemClick(list.getChildAt(position), position + list.getFirstVisiblePosition(), group);
        // The answer row appears right after its question and its text is filled in later, so both
        // the row and a non-empty answer are awaited.
        waitFor("the answer", () -> list.getChildCount() > position + 1
                && ((TextView) list.getChildAt(position + 1).findViewById(R.id.menu_help_faq_sub_answer)).getText().length() > 0);
        return list.getChildAt(position + 1);
    }

    /**
     * Waits until the FAQ adapter exists and holds exactly the given number of questions, which is
     * how the first page is recognised.
     */
    private ExpandableListView openFaqList(int rows) {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        ExpandableListView list = (ExpandableListView) main.findViewById(R.id.help_faq_list);
        waitFor(rows + " questions", () -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() == rows);
        return list;
    }

    @Test
    public void questionsArriveThirtyAtATimeWithTheirViewCounts() throws Exception {
        startStandIn();
        storeNation(1, "KR", "Korea");
        ExpandableListView list = openFaqList(30);
        waitFor("the rows", () -> list.getChildCount() > 0);
        assertEquals("How do I download a file?", ((TextView) list.getChildAt(0).findViewById(R.id.menu_help_faq_question)).getText().toString());
        // Child 1 is the second question's row, whose view count comes from the loaded data.
        assertEquals("7", ((TextView) list.getChildAt(1).findViewById(R.id.menu_help_faq_viewcount)).getText().toString());

        scrollToEndAndStop(list);
        // Coming to rest at the end of 30 rows fetches the next page; 35 in all means the second
        // page brought five.
        waitFor("the second page", () -> list.getExpandableListAdapter().getGroupCount() == 35);
        assertEquals("Who writes the answers?", ((OpenFileFaqMvo) list.getExpandableListAdapter().getGroup(34)).getQstnCont());

        // A further scroll to the end with all 35 loaded must add no questions and open no popup,
        // so the dialog count is taken first and only new dialogs count.
        int dialogs = ShadowDialog.getShownDialogs().size();
        scrollToEndAndStop(list);
        // The pause leaves time for any fetch that might still start, and idling the main looper
        // then runs what it posted, so the assertions see its result.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(35, list.getExpandableListAdapter().getGroupCount());
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void expandingAQuestionShowsItsAnswerImagesAndNewViewCount() throws Exception {
        startStandIn();
        storeNation(1, "KR", "Korea");
        ExpandableListView list = openFaqList(30);
        waitFor("the rows", () -> list.getChildCount() > 0);
        View answer = expand(list, 0);
        assertEquals("Answer 1: see the help pages of the open library for this topic. Tap the download button of a row and confirm.",
                ((TextView) answer.findViewById(R.id.menu_help_faq_sub_answer)).getText().toString());
        LinearLayout images = (LinearLayout) answer.findViewById(R.id.menu_help_faq_sub_image_list);
        // The answer holds two image rows; the second row's image is set only after it loads, so
        // it is awaited.
        assertEquals(2, images.getChildCount());
        ImageView image = (ImageView) images.getChildAt(1).findViewById(R.id.menu_help_faq_sub_image);
        waitFor("the answer image", () -> image.getDrawable() != null);

        View question = list.getChildAt(0);
        // Expanding reports a view: the question row now shows 1, and the served record of
        // question 1001 counts one view.
        assertEquals("1", ((TextView) question.findViewById(R.id.menu_help_faq_viewcount)).getText().toString());
        assertEquals(1, standIn.faq(1001).viewFgr);
        // The expand icon switches to the close drawable, checked through the resource it was
        // created from.
        assertEquals(R.drawable.list_text_btn_close,
                shadowOf(((ImageView) question.findViewById(R.id.menu_help_faq_expand)).getDrawable()).getCreatedFromResId());
        assertTrue(list.isGroupExpanded(0));
    }

    @Test
    public void searchModeBindsAnAnswerBeforeItLoadsAndWithAnEmptyKeyword() throws Exception {
        startStandIn();
        storeNation(1, "KR", "Korea");
        ExpandableListView list = openFaqList(30);
        waitFor("the rows", () -> list.getChildCount() > 0);
        FAQExpandableAdapter adapter = (FAQExpandableAdapter) list.getExpandableListAdapter();
        // Search mode is switched on before question 2's answer has loaded, so the highlight must
        // be applied when the answer arrives.
        adapter.toggleSearchOn("help");
        View answer = expand(list, 1);
        Spanned shown = (Spanned) ((TextView) answer.findViewById(R.id.menu_help_faq_sub_answer)).getText();
        assertEquals("Answer 2: see the help pages of the open library for this topic.", shown.toString());
        // The bold span starts where "help" begins, since "Answer 2: see the " is 18 characters
        // long.
        assertEquals(18, shown.getSpanStart(shown.getSpans(0, shown.length(), StyleSpan.class)[0]));

        // bound off the main thread, so that a search that never ends fails here instead of hanging
        adapter.toggleSearchOn("");
        Future<View> row = Executors.newSingleThreadExecutor().submit(() -> adapter.getChildView(1, 0, true, null, list));
        // With an empty keyword the same answer text is still bound.
        assertEquals(shown.toString(), ((TextView) row.get(10, TimeUnit.SECONDS).findViewById(R.id.menu_help_faq_sub_answer)).getText().toString());
    }

    @Test
    public void failedListShowsTheServersMessage() throws Exception {
        startStandIn();
        storeNation(99, "XX", "Nowhere");
        Robolectric.setupActivity(MainActivity.class);
        // The server rejects nation 99, and its message becomes the popup body word for word.
        waitFor("the popup", () -> showing(latestDialog()) && latestDialog().findViewById(R.id.popup_body) != null);
        assertEquals("Unknown nation: 99", ((TextView) latestDialog().findViewById(R.id.popup_body)).getText().toString());
    }
}
