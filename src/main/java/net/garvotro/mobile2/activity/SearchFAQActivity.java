/*
 * Searches FAQ entries by keyword and shows them in an expandable list, 30 per request, with more
 * loaded as the user scrolls. doSearchStart resets mTotalCount and rowNum and calls getData.
 * apiListener passes each reply to setFaqListData, which builds a new adapter when rowNum is 0 or
 * appends a page, then stores the server's rowNum as the next starting position. Scrolling to the
 * last item marks a pending load that runs when scrolling stops. Expanding a group sends a
 * separate request for that entry's detail and hands the result to the adapter.
 */
package net.garvotro.mobile2.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AutoCompleteTextView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.garvotro.mobile2.BuildConfig;
import net.garvotro.mobile2.R;
import net.garvotro.mobile2.common.Pref;
import net.garvotro.mobile2.http.RequestParams;
import net.garvotro.mobile2.mvo.OpenFileFaqListMvo;
import net.garvotro.mobile2.mvo.OpenFileFaqMvo;
import net.garvotro.mobile2.net.ApiUtil;
import net.garvotro.mobile2.util.Log;

/**
 * Activity -FAQ 검색
 */
public class SearchFAQActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = SearchFAQActivity.class.getSimpleName();
    /**
     * Rows asked for in each list request.
     */
    private static final int PAGE_SIZE = 30;

    private LinearLayout searchBtnBack, searchBtnDone, searchBtnClearKeyword, opencontent_empty_layout, searchCountLayout;
    private ExpandableListView mExpandableList;
    private FAQExpandableAdapter mListAdapter;
    private AutoCompleteTextView searchEdittextKeyword;
    private TextView searchCountTv, nosearchTextTop;
    private String searchKeyword;

    /**
     * -1 means no reply yet for the current search; rowNum starts at 0, so the scroll check rowNum
     * < mTotalCount cannot start a load until a reply sets the real total.
     */
    private int mTotalCount = -1;
    /**
     * 0 makes the next reply replace the list; otherwise it holds the server's rowNum from the
     * last reply and is sent as the start of the next page.
     */
    private int rowNum = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_faq);
        initComponent();
    }

    @Override
    public void onBackPressed() {
        finish();
    }


    /**
     * Runs once from onCreate after setContentView, which every findViewById call here depends on.
     */
    private void initComponent() {
        searchBtnBack = (LinearLayout) findViewById(R.id.search_button_back);
        searchEdittextKeyword = (AutoCompleteTextView) findViewById(R.id.search_edittext_keyword);
        searchBtnClearKeyword = (LinearLayout) findViewById(R.id.search_button_clear_keyword);
        searchBtnDone = (LinearLayout) findViewById(R.id.search_button_done);
        searchCountLayout = (LinearLayout) findViewById(R.id.search_count_layout);

        searchCountTv = (TextView) findViewById(R.id.search_count_tv);
        searchCountTv.setText(getResources().getString(R.string.search_result) + " (0)");

        opencontent_empty_layout = (LinearLayout) findViewById(R.id.search_nosearch_list);
        nosearchTextTop = (TextView) findViewById(R.id.nosearch_text_top);
        mExpandableList = (ExpandableListView) findViewById(R.id.search_help_faq_list);

        searchBtnBack.setOnClickListener(this);
        searchBtnClearKeyword.setOnClickListener(this);
        searchBtnClearKeyword.setVisibility(View.INVISIBLE);
        // Each expansion, including a repeat of the same group, sends a detail request for that
        // entry's faqNid.
        mExpandableList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int position) {
                // Declared final so the callback below can update this same list item once the
                // detail arrives.
                final OpenFileFaqMvo faqListItem = (OpenFileFaqMvo) mListAdapter.getGroup(position);
                showProgressDialog();
                RequestParams params = new RequestParams();
                params.put("tenantId", BuildConfig.TENANT_ID);
                params.put("faqNid", faqListItem.getFaqNid());
                ApiUtil apiUtil = new ApiUtil(getApplicationContext());
                apiUtil.postRequest("/ptl/oct/faq/OpenFileFaqMob/selectOpenFileFaq.mob", params, OpenFileFaqMvo.class, new ApiUtil.ApiListener() {
                    @Override
                    public void onSuccess(Object objectMvo) {
                        Log.d(TAG, "onSuccess / objectMvo = " + objectMvo);
                        hideProgressDialog();

                        // A null reply is only logged and nothing in the list is updated; the
                        // progress dialog is already closed above.
                        if (objectMvo == null) {
                            Log.d(TAG, "setOnGroupExpandListener() : onSuccess() : objectMvo is NULL");
                        } else {
                            OpenFileFaqMvo detailMvo = (OpenFileFaqMvo) objectMvo;
                            // Copies viewFgr from the detail onto the list item before the adapter
                            // receives the detail through updateSubList.
                            faqListItem.setViewFgr(detailMvo.getViewFgr());

                            mListAdapter.updateSubList(detailMvo);
                        }
                    }

                    @Override
                    public void onFailure(String errorMsg, String errorCode) {
                        hideProgressDialog();
                        Log.d(TAG, "onFailure / errorMsg = " + errorMsg);
                        Log.d(TAG, "onFailure / errorCode = " + errorCode);
                        showPopup(getString(R.string.noti), errorMsg, true);
                    }
                });
            }
        });

        // 스크롤시 데이터 더 가져오도록 ...
        mExpandableList.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Set by onScroll while the end of the list is on screen and cleared after use, so a
            // load runs once per stop of scrolling rather than on every scroll callback.
            private boolean isMoreLoad = false;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The request waits until scrolling stops.
                if (scrollState == SCROLL_STATE_IDLE) {
                    if (isMoreLoad) {
                        getData(searchKeyword);
                        isMoreLoad = false;
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The last item is visible when first plus visible equals total; totalItemCount
                // counts the list's flat rows, which include the children of expanded groups.
                if (mExpandableList != null && (firstVisibleItem + visibleItemCount == totalItemCount)) {
                    // Example: a reply with totalCnt 75 and rowNum 30 allows another load; once a
                    // reply sets rowNum to 75, loading stops.
                    if (rowNum < mTotalCount) {
                        isMoreLoad = true;
                    }
                }
            }
        });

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
        // all-blank entry is still sent as an empty keyword.
        searchKeyword  = searchEdittextKeyword.getText().toString().trim();
        searchEdittextKeyword.setText(searchKeyword);
        // -1 blocks scroll loading until this search's first reply, and rowNum 0 makes that reply
        // replace the adapter.
        this.mTotalCount = -1;
        this.rowNum = 0;
        getData(searchKeyword);
    }

    /**
     * Sends the rowNum field as the starting position, so the caller sets it beforehand; the reply
     * goes to apiListener.
     */
    public void getData(String searchKeyword) {
        Log.d(TAG, "getData ::::::::");
        // Closed by hideProgressDialog in either callback of apiListener.
        showProgressDialog();
        ApiUtil apiUtil = new ApiUtil(this);
        RequestParams params = new RequestParams();
        params.put("tenantId", BuildConfig.TENANT_ID);
        params.put("natNid", Pref.getInt(this, "pref_nat_nid"));
        params.put("searchCont", searchKeyword);
        params.put("pageSize", PAGE_SIZE);
        params.put("rowNum", rowNum);
        apiUtil.postRequest("/ptl/oct/faq/OpenFileFaqMob/selectListOpenFileFaq.mob", params, OpenFileFaqListMvo.class, apiListener);
    }

    /**
     * Handles every list reply, for new searches and further pages alike; setFaqListData tells
     * them apart by rowNum.
     */
    private final ApiUtil.ApiListener apiListener = new ApiUtil.ApiListener() {
        @Override
        public void onSuccess(Object objectMvo) {
            Log.d(TAG, "onSuccess / objectMvo = " + objectMvo);
            // A reply of the wrong type or an exception inside setFaqListData ends in the catch,
            // which logs it and shows a generic network error popup instead of the server text.
            try {
                OpenFileFaqListMvo openFileFaqListMvo = (OpenFileFaqListMvo) objectMvo;
                setFaqListData(openFileFaqListMvo);

                // Inserts the keyword into the nosearch_top string and renders it as HTML; the
                // text is seen only through the empty view when no groups are listed.
                String text = BaseActivity.getReplacedResourceString(SearchFAQActivity.this, R.string.nosearch_top, searchKeyword);
                nosearchTextTop.setText(Html.fromHtml(text));
                searchCountLayout.setVisibility(View.VISIBLE);
                // Shows the server's total for the keyword, not the number of loaded groups.
                searchCountTv.setText(getResources().getString(R.string.search_result) + " (" + Integer.toString(openFileFaqListMvo.getTotalCnt()) + ")");
            } catch (Exception e) {
                Log.e(TAG, e);
                showPopup(getString(R.string.noti), getString(R.string.network_error_message_1), true);
            }
            // Placed after the try so the dialog closes whether parsing succeeded or failed.
            hideProgressDialog();
        }

        @Override
        public void onFailure(String errorMsg, String errorCode) {
            // rowNum is unchanged, so the next load started by scrolling asks for the same page
            // again.
            hideProgressDialog();
            Log.d(TAG, "onFailure / errorMsg = " + errorMsg);
            Log.d(TAG, "onFailure / errorCode = " + errorCode);
            showPopup(getString(R.string.noti), errorMsg, true);
        }
    };

    /**
     * Stores the total, builds or extends the adapter, then advances rowNum; the order matters
     * because the branch and the collapse loop both read the rowNum of the previous reply.
     */
    private void setFaqListData(OpenFileFaqListMvo resultMvo) {
        this.mTotalCount = resultMvo.getTotalCnt();

        if (rowNum == 0) {
            mListAdapter = new FAQExpandableAdapter(SearchFAQActivity.this, resultMvo.getFaqList());
            mExpandableList.setAdapter(mListAdapter);
        } else {
            // Appends only when the server's rowNum moved past the current one, so a reply that
            // does not advance adds nothing.
            if (rowNum < resultMvo.getRowNum()) {
                mListAdapter.addDataList(resultMvo.getFaqList());
            }
        }

        // Starts collapsing at the previous rowNum, which is every group after a new search, up to
        // the list's current item count.
        for (int i = rowNum; i < mExpandableList.getCount(); i++) {
            mExpandableList.collapseGroup(i);
        }

        // The next getData starts from here.
        rowNum = resultMvo.getRowNum();

        // Set on every reply; the empty layout shows while the adapter has no groups.
        mExpandableList.setEmptyView(opencontent_empty_layout);

    }

}
