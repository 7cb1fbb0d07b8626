/*
 * Searches open files by keyword and shows the results in a list that loads more rows as the user
 * scrolls. A search, started by Enter or the done button, trims the keyword, resets the paging
 * fields and calls getData. The shared apiListener receives each reply and either replaces the
 * list when rowNum is 0 or appends to it, then stores the server's rowNum for the next request.
 * onScroll sends further requests while fewer rows are loaded than the server's total, using
 * pageSize as the scroll position that triggers the next load. A failed request ends in a popup
 * with the server's message.
 */
package net.garvotro.mobile2.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.garvotro.mobile2.BuildConfig;
import net.garvotro.mobile2.R;
import net.garvotro.mobile2.common.Pref;
import net.garvotro.mobile2.http.RequestParams;
import net.garvotro.mobile2.mvo.OpenFileListMvo;
import net.garvotro.mobile2.mvo.OpenFileMvo;
import net.garvotro.mobile2.net.ApiUtil;
import net.garvotro.mobile2.util.Log;

public class SearchContentActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, AbsListView.OnScrollListener {
    private static final String TAG = SearchContentActivity.class.getSimpleName();
    private LinearLayout searchBtnBack, searchBtnDone, searchBtnClearKeyword, opencontent_empty_layout, searchCountLayout;
    private static final int FILTER_TYPE_ALL = 101;
    private static final int FILTER_TYPE_DOWNLOAD = 102;
    /**
     * Sent as sortOption by every getData call.
     */
    private static final String FILTER_SORT_DISPLAY = "S01";
    private static final String FILTER_SORT_DATE = "S02";
    private static final String FILTER_SORT_DOWNLOAD = "S03";
    /**
     * Rows asked for in each request, and the step onScroll adds to pageSize after each load it
     * starts.
     */
    private static final int PAGE_SIZE = 1000;
    private OpenContentListAdapter mAdapter;
    private ListView opencontent_list;
    private int filterType = FILTER_TYPE_ALL;
    private AutoCompleteTextView searchEdittextKeyword;

    private TextView searchCountTv, nosearchTextTop, nosearchTextBottom;
    private TextView searchGuide;
    /**
     * Replaced by the server's list when the first reply of a search arrives; its size feeds the
     * displayed count and the check in onScroll.
     */
    private List<OpenFileMvo> mOpenContentList = new ArrayList<>();
    private boolean isSearch = false;
    /**
     * Total rows the server reports for the current keyword; 0 until the first reply of a search.
     */
    private int totalCnt = 0;
    /**
     * 0 marks the next reply as the start of a new search; after a reply it holds the server's
     * rowNum, which getData sends as the start of the next page.
     */
    private int rowNum = 0;
    /**
     * Only onScroll reads this, as the position that starts the next load. getData always sends
     * PAGE_SIZE.
     */
    private int pageSize = PAGE_SIZE;
    /**
     * Trimmed keyword of the latest search, reused by onScroll's requests and by the no-result
     * message.
     */
    private String searchKeyword;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_content);
        initComponent();

    }

    /**
     * refreshFileList comes from BaseActivity. Before the first search mAdapter is null, so only
     * an existing adapter is told to redraw its rows.
     */
    @Override
    protected void onResume() {
        super.onResume();
        refreshFileList(this);
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Finishes the activity directly; the back button in the layout also ends here through
     * onClick.
     */
    @Override
    public void onBackPressed() {
        finish();
    }


    /**
     * Runs once from onCreate after setContentView, which every findViewById call here depends on.
     */
    private void initComponent() {
        opencontent_empty_layout = (LinearLayout) findViewById(R.id.search_nosearch_list);
        searchBtnBack = (LinearLayout) findViewById(R.id.search_button_back);
        searchBtnClearKeyword = (LinearLayout) findViewById(R.id.search_button_clear_keyword);
        searchBtnDone = (LinearLayout) findViewById(R.id.search_button_done);
        searchEdittextKeyword = (AutoCompleteTextView) findViewById(R.id.search_edittext_keyword);
        searchCountLayout = (LinearLayout) findViewById(R.id.search_count_layout);

        searchCountTv = (TextView) findViewById(R.id.search_count_tv);
        // Starts the counter at zero until a reply replaces it with the number of loaded rows.
        searchCountTv.setText(getResources().getString(R.string.search_result) + " (0)");
        searchGuide = (TextView) findViewById(R.id.search_guide);

        opencontent_list = (ListView) findViewById(R.id.search_listview);

        nosearchTextTop = (TextView) findViewById(R.id.nosearch_text_top);
        nosearchTextBottom = (TextView) findViewById(R.id.nosearch_text_bottom);

        searchBtnBack.setOnClickListener(this);
        searchBtnClearKeyword.setOnClickListener(this);
        // Stays hidden until the TextWatcher below sees text in the field.
        searchBtnClearKeyword.setVisibility(View.INVISIBLE);
        opencontent_list.setOnItemClickListener(this);
        opencontent_list.setOnScrollListener(this);

        // The empty layout, which holds the no-result texts, shows whenever the list has no rows,
        // including before any adapter is set.
        opencontent_list.setEmptyView(opencontent_empty_layout);

        searchEdittextKeyword.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down of Enter starts a search, so one press sends one request;
                // returning true consumes the event.
                if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
                    doSearchStart();
                    return true;
                }
                return false;
            }
        });
        searchBtnDone.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                doSearchStart();
            }
        });
        searchEdittextKeyword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                LinearLayout searchBtnClearKeyword = (LinearLayout) findViewById(R.id.search_button_clear_keyword);
                // The button shows while the field holds any text and hides when it is empty.
                if(s.length() == 0){
                    searchBtnClearKeyword.setVisibility(View.INVISIBLE);
                }else{
                    searchBtnClearKeyword.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    public void onClick(View v) {
        if(v.getId() == R.id.search_button_back){
            onBackPressed();
        }else if(v.getId() == R.id.search_button_clear_keyword){
            // Clearing the field fires the TextWatcher, which hides this button again; the results
            // already shown stay in the list.
            searchEdittextKeyword.setText("");
        }
    }

    private void doSearchStart() {
        Log.e(TAG, "onClick particular_search_button_done");
        // Trimming and writing the keyword back shows the user exactly what was searched; an
        // all-blank entry becomes an empty keyword and is still sent.
        searchKeyword  = searchEdittextKeyword.getText().toString().trim();
        searchEdittextKeyword.setText(searchKeyword);

        // Blanked so the previous keyword's no-result message is not shown while the new request
        // is pending; onSuccess fills them again.
        nosearchTextTop.setText("");
        nosearchTextBottom.setText("");

        totalCnt = 0;
        // rowNum 0 makes the reply replace the list.
        rowNum = 0;
        // The first scroll trigger is 30, so onScroll loads more once the visible rows end at
        // position 30; each later load moves the trigger on by PAGE_SIZE.
        pageSize = 30;

        // 데이터 불러오기
        getData(0, searchKeyword);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState){
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Example: after a search pageSize is 30; when items 20 to 29 are visible, 20 + 10 equals
        // 30, and if fewer rows are loaded than totalCnt, pageSize becomes 1030 before the
        // request, so the same position cannot trigger it again.
        if (mOpenContentList != null && firstVisibleItem + visibleItemCount == pageSize) {
            if (mOpenContentList.size() < totalCnt) {
                pageSize += PAGE_SIZE;
                // Requests the rows after the ones loaded, with the same keyword. onSuccess then
                // appends them to the list.
                getData(rowNum,searchKeyword);
            }
        }
    }

    /**
     * One listener serves every request; it reads rowNum to choose between a new list and an
     * appended page, so rowNum must not change between getData and the reply.
     */
    ApiUtil.ApiListener apiListener = new ApiUtil.ApiListener() {
        @Override
        public void onSuccess(Object objectMvo) {
            Log.d(TAG, "onSuccess / objectMvo = " + objectMvo);
            // The progress dialog opened in getData is closed first, so it also closes when
            // parsing below throws. The search guide is hidden from the first reply on.
            hideProgressDialog();
            searchGuide.setVisibility(View.GONE);
            // Any exception, such as a reply that is not an OpenFileListMvo, is only logged, and
            // the steps after the failing line are skipped.
            try {
                OpenFileListMvo mvo = (OpenFileListMvo) objectMvo;
                // The server's total for the keyword; onScroll compares the loaded count against
                // it.
                totalCnt = mvo.getTotalCnt();
                if (rowNum == 0) {
                    mOpenContentList = mvo.getOpenFileList();
                    mAdapter = new OpenContentListAdapter(SearchContentActivity.this, mvo.getOpenFileList());
                    opencontent_list.setAdapter(mAdapter);

                    mAdapter.notifyDataSetChanged();
                } else {
                    // mAdapter holds mOpenContentList itself, so this grows both.
                    mAdapter.addData(mvo.getOpenFileList());
                }
                // The position after the rows received, sent with the next page's request.
                rowNum = mvo.getRowNum();

                // Inserts the keyword into the nosearch_top string and renders it as HTML; these
                // texts are seen only through the empty view when the list has no rows.
                String text = BaseActivity.getReplacedResourceString(SearchContentActivity.this, R.string.nosearch_top, searchKeyword);
                nosearchTextTop.setText(Html.fromHtml(text));
                nosearchTextBottom.setText(getString(R.string.nosearch_mid));

                searchCountLayout.setVisibility(View.VISIBLE);
                // Shows how many rows are loaded so far, not totalCnt, so the number grows as
                // pages are appended.
                searchCountTv.setText(getResources().getString(R.string.search_result) + " (" + Integer.toString(mOpenContentList.size()) + ")");
            } catch (Exception e) {
                Log.e(TAG, e);
            }
        }

        // The list, rowNum and totalCnt stay as they were, and the server's message is shown in a
        // popup.
        @Override
        public void onFailure(String errorMsg, String errorCode) {
            hideProgressDialog();
            Log.d(TAG, "onFailure / errorMsg = " + errorMsg);
            Log.d(TAG, "onFailure / errorCode = " + errorCode);
            showPopup(getString(R.string.noti), errorMsg, true);
        }
    };


    /**
     * Requests PAGE_SIZE rows for the keyword in sort order S01, for the country id stored under
     * pref_nat_nid. The rowNum field is sent, not the rownum argument: a new search resets it to 0
     * and each reply moves it past the rows received.
     */
    public void getData(Integer rownum, String searchKeyword){
        Log.d(TAG, "getData ::::::::");
        // Closed by hideProgressDialog in either callback of apiListener.
        showProgressDialog();
        ApiUtil apiUtil = new ApiUtil(this);
        RequestParams params = new RequestParams();
        params.put("tenantId", BuildConfig.TENANT_ID);
        params.put("searchCont", searchKeyword);
        params.put("sortOption", FILTER_SORT_DISPLAY); // 전체 제외한 default sort option
        params.put("pageSize", PAGE_SIZE);
        params.put("rowNum", rowNum);
        params.put("natNid", Pref.getInt(this, "pref_nat_nid"));
        // The reply is parsed as OpenFileListMvo and delivered to apiListener.
        apiUtil.postRequest("/ptl/oct/ofd/OpenFileMob/selectListOpenFile.mob", params, OpenFileListMvo.class, apiListener);
    }
}
