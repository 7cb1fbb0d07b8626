/*
 * Shows a paged FAQ list in an expandable list and fetches an entry's detail when its group is
 * expanded. onResume resets the paging state and calls getData, which posts the list request with
 * rowNum as the offset. setFaqListData then builds or extends the adapter and stores the server's
 * rowNum and totalCnt. The scroll listener flags another load when the last row comes into view
 * while rowNum is still below the total, and calls getData once scrolling stops. Expanding a group
 * posts a detail request and passes the result to the adapter.
 */
package net.garvotro.mobile2.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import net.garvotro.mobile2.BuildConfig;
import net.garvotro.mobile2.R;
import net.garvotro.mobile2.common.Pref;
import net.garvotro.mobile2.http.RequestParams;
import net.garvotro.mobile2.mvo.OpenFileFaqListMvo;
import net.garvotro.mobile2.mvo.OpenFileFaqMvo;
import net.garvotro.mobile2.net.ApiUtil;
import net.garvotro.mobile2.util.Log;

public class FAQFragment extends BaseFragment {

    private static final String TAG = FAQFragment.class.getSimpleName();

    /**
     * Sent as pageSize on every list request.
     */
    private static final int PAGE_SIZE = 30;

    private FAQExpandableAdapter mListAdapter;

    private ExpandableListView mExpandableList;

    private LinearLayout mLlEmptyMessage;

    /**
     * Count of rows loaded so far, as reported by the server; sent as the offset of the next page.
     * It is reset to 0 in onResume, which makes setFaqListData build a new adapter.
     */
    public int rowNum = 0;

    private boolean isCurrentViewState = false;

    /**
     * Stays -1 until the first response arrives, so getData's rowNum != mTotalCount check lets the
     * first request through even though rowNum is 0. After that it holds totalCnt from the server.
     */
    private int mTotalCount = -1;

    /**
     * Sent as searchCont on every list request; this class never assigns it after initialization.
     */
    private String mSearchStringStorage = "";


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.faq_activity, container, false);
        initComponent(v);
        return v;
    }

    private void initComponent(View v) {

        mLlEmptyMessage = (LinearLayout) v.findViewById(R.id.help_faq_empty);
        mExpandableList = (ExpandableListView) v.findViewById(R.id.help_faq_list);
        // The list shows the empty-message layout whenever its adapter has no items.
        mExpandableList.setEmptyView(mLlEmptyMessage);

        mExpandableList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // The group is read from the adapter when it expands and held as final, so the
                // callback updates this same object once the response arrives.
                final OpenFileFaqMvo faqListItem = (OpenFileFaqMvo) mListAdapter.getGroup(groupPosition);
                showProgressDialog();
                RequestParams params = new RequestParams();
                params.put("tenantId", BuildConfig.TENANT_ID);
                params.put("faqNid", faqListItem.getFaqNid());

                ApiUtil apiUtil = new ApiUtil(getActivity());
                apiUtil.postRequest("/ptl/oct/faq/OpenFileFaqMob/selectOpenFileFaq.mob", params, OpenFileFaqMvo.class, new ApiUtil.ApiListener() {
                    @Override
                    public void onSuccess(Object objectMvo) {
                        Log.d(TAG, "onSuccess / objectMvo = " + objectMvo);

                        hideProgressDialog();

                        // A null response only closes the dialog and leaves the adapter unchanged.
                        if(objectMvo == null) {
                            Log.d(TAG, "setOnGroupExpandListener() : onSuccess() : objectMvo is NULL");
                        } else {
                            OpenFileFaqMvo detailMvo = ((OpenFileFaqMvo)objectMvo);
                            // Update viewFgr
                            faqListItem.setViewFgr(detailMvo.getViewFgr());
                            mListAdapter.updateSubList(detailMvo);
                        }
                    }

                    @Override
                    public void onFailure(String errorMsg, String errorCode) {

                        hideProgressDialog();

                        Log.d(TAG, "onFailure / errorMsg = " + errorMsg);
                        Log.d(TAG, "onFailure / errorCode = " + errorCode);
                        // The server's error message is shown in a popup after the dialog is
                        // closed.
                        getBaseActivity().showPopup(getString(R.string.noti), errorMsg, true);
                    }
                });
            }
        });

        mExpandableList.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Set in onScroll and consumed in onScrollStateChanged, so reaching the end during a
            // fling triggers one request when the list settles rather than one per onScroll
            // callback.
            private boolean isMoreLoad = false;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE && isMoreLoad) {
                    getData();
                    isMoreLoad = false;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Example: with 30 rows, a first visible item of 25 and 5 visible items give 30 ==
                // totalItemCount; if rowNum is 30 and mTotalCount is 75, a load is flagged.
                if (mExpandableList != null && (firstVisibleItem + visibleItemCount) == totalItemCount) {
                    if (rowNum < mTotalCount) {
                        isMoreLoad = true;
                    }
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // Every resume reloads from the first page; the old adapter is cleared before the new
        // first page replaces it.
        rowNum = 0;
        mTotalCount = -1;
        if( mListAdapter != null ) {
            mListAdapter.clear();
        }

        getData();
    }
    public void setCurrentViewState() {

        if( !isCurrentViewState ) {
            isCurrentViewState = true;
        }
    }


    public void getData() {

        // Skips the request once every row is loaded, for example when rowNum and mTotalCount are
        // both 75.
        if (rowNum != mTotalCount) {
            Log.d(TAG, "getData ::::::::");

            showProgressDialog();

            RequestParams params = new RequestParams();
            params.put("tenantId", BuildConfig.TENANT_ID);
            params.put("natNid", Pref.getInt(getActivity(), "pref_nat_nid"));
            params.put("searchCont", mSearchStringStorage);
            params.put("pageSize", PAGE_SIZE);
            params.put("rowNum", rowNum);

            Log.d(TAG, "getData - " + params);

            ApiUtil apiUtil = new ApiUtil(getActivity());
            apiUtil.postRequest("/ptl/oct/faq/OpenFileFaqMob/selectListOpenFileFaq.mob", params, OpenFileFaqListMvo.class, new ApiUtil.ApiListener() {
                @Override
                public void onSuccess(Object objectMvo) {
                    Log.d(TAG, "onSuccess / objectMvo = " + objectMvo);

                    OpenFileFaqListMvo resultMvo = (OpenFileFaqListMvo)objectMvo;

                    if(objectMvo == null) {
                        Log.d(TAG, "onSuccess : NULL value");

                    } else {
                        setFaqListData(resultMvo);
                    }
                    hideProgressDialog();
                }

                @Override
                public void onFailure(String errorMsg, String errorCode) {

                    hideProgressDialog();

                    Log.d(TAG, "onFailure / errorMsg = " + errorMsg);
                    Log.d(TAG, "onFailure / errorCode = " + errorCode);

                    getBaseActivity().showPopup(getString(R.string.noti), errorMsg, true);
                }
            });
        }
    }


    private void setFaqListData(OpenFileFaqListMvo resultMvo) {

        // The total is refreshed from each response, so a later page can change the limit checked
        // here and in onScroll.
        mTotalCount = resultMvo.getTotalCnt();
        // rowNum 0 means a first page, so a new adapter replaces any earlier one. Otherwise the
        // page is appended only if the server's rowNum is past the local one: local 30 with
        // response 60 appends, but a response of 30 adds nothing.
        if (rowNum == 0) {
            mListAdapter = new FAQExpandableAdapter(getActivity(), resultMvo.getFaqList());
            mExpandableList.setAdapter(mListAdapter);
        } else {
            if (rowNum < resultMvo.getRowNum()) {
                mListAdapter.addDataList(resultMvo.getFaqList());
            }
        }

        // Collapses groups from the previous rowNum up to the list's item count, so that range
        // starts closed after the update.
        for (int i = rowNum; i < mExpandableList.getCount(); i++) {
            mExpandableList.collapseGroup(i);
        }

        // The server's rowNum becomes the offset for the next request and the value compared
        // against the total.
        rowNum = resultMvo.getRowNum();
    }
}
