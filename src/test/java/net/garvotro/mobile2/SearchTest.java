/*
 * Robolectric tests of the two search screens: SearchContentActivity lists matching content files
 * and SearchFAQActivity lists matching questions in an expandable list. A search starts from the
 * enter key or the done button, and the keyword is trimmed first. The count label shows the
 * server's total, an empty result opens a no-results panel quoting the keyword, and further pages
 * are appended as the list scrolls. The FAQ case reuses FaqTest's helpers to page and expand.
 */
package net.garvotro.mobile2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import net.garvotro.mobile2.activity.SearchContentActivity;
import net.garvotro.mobile2.activity.SearchFAQActivity;
import net.garvotro.mobile2.mvo.OpenFileMvo;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SearchTest extends AppTestBase {

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void pressEnter(AutoCompleteTextView keyword) {
        // Only a key-down is sent; both screens start the search on it.
        keyword.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    @Test
    public void contentSearchListsMatchesOrTellsThereAreNone() throws Exception {
        startStandIn();
        storeNation(1, "KR", "Korea");
        SearchContentActivity search = Robolectric.setupActivity(SearchContentActivity.class);
        AutoCompleteTextView keyword = (AutoCompleteTextView) search.findViewById(R.id.search_edittext_keyword);
        ListView results = (ListView) search.findViewById(R.id.search_listview);
        View clear = search.findViewById(R.id.search_button_clear_keyword);
        // The clear button stays hidden while the keyword is empty and appears as soon as text is
        // set.
        assertEquals(View.INVISIBLE, clear.getVisibility());

        keyword.setText("  guide ");
        assertEquals(View.VISIBLE, clear.getVisibility());
        pressEnter(keyword);
        // Enter trims the keyword in the field, so "  guide " becomes "guide".
        assertEquals("guide", keyword.getText().toString());
        waitFor("the results", () -> results.getAdapter() != null && results.getChildCount() == 1);
        assertEquals("Store guide", ((TextView) results.getChildAt(0).findViewById(R.id.opencontent_item_text_title)).getText().toString());
        assertEquals("Search results (1)", text(search, R.id.search_count_tv));
        // Once results are shown, the search guide is gone.
        assertEquals(View.GONE, search.findViewById(R.id.search_guide).getVisibility());

        keyword.setText("zzz");
        search.findViewById(R.id.search_button_done).performClick();
        // A keyword with no matches leaves an empty adapter and opens the no-results panel, whose
        // top line quotes the keyword.
        waitFor("no results", () -> results.getAdapter().getCount() == 0);
        assertEquals(View.VISIBLE, search.findViewById(R.id.search_nosearch_list).getVisibility());
        assertEquals("No results for zzz.", text(search, R.id.nosearch_text_top));
        assertEquals(search.getString(R.string.nosearch_mid), text(search, R.id.nosearch_text_bottom));
        assertEquals("Search results (0)", text(search, R.id.search_count_tv));

        // A keyword holding a dollar sign must appear in the message exactly as typed.
        keyword.setText("10$");
        pressEnter(keyword);
        waitFor("the keyword with a dollar sign", () -> "No results for 10$.".equals(text(search, R.id.nosearch_text_top)));

        // Clearing empties the field and hides the button again; back then finishes the screen.
        clear.performClick();
        assertEquals("", keyword.getText().toString());
        assertEquals(View.INVISIBLE, clear.getVisibility());
        search.findViewById(R.id.search_button_back).performClick();
        assertTrue(search.isFinishing());
    }

    @Test
    public void contentSearchAppendsTheNextPageAtRowThirty() throws Exception {
        // With the extra files asked for here, the search finds 1002 matches: 1000 on the first
        // page and two on the next.
        startStandIn(dataWithExtraFiles(1002));
        storeNation(1, "KR", "Korea");
        SearchContentActivity search = Robolectric.setupActivity(SearchContentActivity.class);
        AutoCompleteTextView keyword = (AutoCompleteTextView) search.findViewById(R.id.search_edittext_keyword);
        ListView results = (ListView) search.findViewById(R.id.search_listview);
        keyword.setText("extra");
        pressEnter(keyword);
        waitFor("the first page", () -> results.getAdapter() != null && results.getAdapter().getCount() == 1000);
        ListAdapter firstPage = results.getAdapter();

        // onScroll is called directly. First visible 20 plus 10 visible rows puts the last shown
        // row at 30, which is enough to request the next page even though 1000 rows are loaded.
        search.onScroll(results, 20, 10, 1000);
        waitFor("the next page", () -> results.getAdapter().getCount() == 1002);
        // The second page is appended to the same adapter rather than placed in a new one, and the
        // count label follows the new size.
        assertSame(firstPage, results.getAdapter());
        assertEquals("Extra 1002", ((OpenFileMvo) results.getAdapter().getItem(1001)).getOpenFileTitle());
        assertEquals("Search results (1002)", text(search, R.id.search_count_tv));
    }

    @Test
    public void faqSearchPagesThroughMatchesAndStartsOverWithANewKeyword() throws Exception {
        startStandIn();
        storeNation(1, "KR", "Korea");
        SearchFAQActivity search = Robolectric.setupActivity(SearchFAQActivity.class);
        AutoCompleteTextView keyword = (AutoCompleteTextView) search.findViewById(R.id.search_edittext_keyword);
        ExpandableListView results = (ExpandableListView) search.findViewById(R.id.search_help_faq_list);

        keyword.setText("help");
        pressEnter(keyword);
        waitFor("the first page", () -> results.getExpandableListAdapter() != null
                && results.getExpandableListAdapter().getGroupCount() == 30 && results.getChildCount() > 0);
        // The label shows the total of 35 matches while only the first 30 are loaded.
        assertEquals("Search results (35)", text(search, R.id.search_count_tv));
        FaqTest.scrollToEndAndStop(results);
        waitFor("the second page", () -> results.getExpandableListAdapter().getGroupCount() == 35);

        // Going back to the top puts group 1 on screen, which expand needs.
        results.setSelection(0);
        waitFor("the top", () -> results.getFirstVisiblePosition() == 0 && results.getChildCount() > 0);
        View answer = FaqTest.expand(results, 1);
        assertTrue(((TextView) answer.findViewById(R.id.menu_help_faq_sub_answer)).getText().toString().startsWith("Answer 2:"));

        keyword.setText("video");
        search.findViewById(R.id.search_button_done).performClick();
        // A new keyword from the done button replaces the loaded pages rather than adding to them.
        waitFor("the new results", () -> results.getExpandableListAdapter().getGroupCount() == 2);
        assertEquals("Search results (2)", text(search, R.id.search_count_tv));

        keyword.setText("zzz");
        pressEnter(keyword);
        waitFor("no results", () -> results.getExpandableListAdapter().getGroupCount() == 0);
        assertEquals(View.VISIBLE, search.findViewById(R.id.search_nosearch_list).getVisibility());
        assertEquals("No results for zzz.", text(search, R.id.nosearch_text_top));
    }
}
