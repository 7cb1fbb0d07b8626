/*
 * Shows a paged list of open files fetched from the server, with a dialog for choosing a type
 * filter and a sort order. onResume and the dialog's confirm button reset rowNum to 0 and call
 * getData. apiListener then either replaces the list (first page) or appends to it (later pages),
 * and stores the server's rowNum as the cursor for the next request. onScroll requests another
 * page when the last row is visible, fewer rows are held than totalCnt, and no request is in
 * flight. The download filter runs on the client: the list view gets a separate adapter holding
 * only the already-downloaded rows, rebuilt from mAdapter after each page.
 */
package net.garvotro.mobile2.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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

public class ContentFragment extends BaseFragment implements CompoundButton.OnCheckedChangeListener, View.OnClickListener, AbsListView.OnScrollListener {

    private static final String TAG = ContentFragment.class.getSimpleName();

    private ListView opencontent_list;
    private LinearLayout opencontent_empty_layout;
    /**
     * Holds every fetched row, whatever the filter; the list view shows either this adapter or a
     * filtered copy built from it.
     */
    private OpenContentListAdapter mAdapter;

    /**
     * Paging cursor sent with each request. 0 means start from the first page; after each
     * successful reply it holds the value returned by the server.
     */
    public int rowNum = 0;
    /**
     * Rows requested per call, so a single page covers up to 1000 files.
     */
    private static final int PAGE_SIZE = 1000;
    /**
     * True from getData until its reply, so onScroll does not ask for the same page again.
     */
    private boolean isLoading = false;
    private boolean isCurrentViewState = false;

    /**
     * The current filter choice. It lives here because the popup is rebuilt on every tap and
     * re-checks the radio buttons that match these fields.
     */
    private int filterType = FILTER_TYPE_ALL;
    private String filterSort = FILTER_SORT_DISPLAY;
    private AlertDialog mFilterDialog;

    /**
     * The type codes are only compared locally, while the sort codes are sent to the server as
     * sortOption.
     */
    private static final int FILTER_TYPE_ALL = 101;
    private static final int FILTER_TYPE_DOWNLOAD = 102;
    private static final String FILTER_SORT_DISPLAY = "S01";
    private static final String FILTER_SORT_DATE = "S02";
    private static final String FILTER_SORT_DOWNLOAD = "S03";

    /**
     * Holds the list from the first-page reply; onScroll compares its size to totalCnt to decide
     * whether more pages exist.
     */
    private List<OpenFileMvo> mOpenContentList = new ArrayList<>();
    /**
     * Server-reported total, overwritten by every successful reply.
     */
    private int totalCnt = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_content_list, container, false);

        Log.setDebugMode(true);
        initComponent(v);

        return v;
    }

    private void initComponent(View v) {
        updateFilterTitle(v);

        ImageView filterIcon = (ImageView) v.findViewById(R.id.opencontent_image_filter_icon);
        // A new dialog is built on each tap and kept in mFilterDialog, so onClick can read its
        // radio groups and dismiss it.
        filterIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder ab = new AlertDialog.Builder(getActivity());
                ab.setView(getFilterPopupView(v));
                mFilterDialog = ab.create();
                mFilterDialog.show();
            }
        });

        opencontent_list = (ListView) v.findViewById(R.id.opencontent_list);
        opencontent_list.setOnScrollListener(this);
        opencontent_empty_layout = (LinearLayout) v.findViewById(R.id.opencontent_empty_layout);
        opencontent_list.setEmptyView(opencontent_empty_layout); // 비동기용 Empty View 삽입

    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every return to the fragment; rowNum is reset next, so the list always reloads
        // from the first page.
        getBaseActivity().refreshFileList(getActivity());
        rowNum = 0;

        getData();
    }


    /**
     * 필터 옵션 팝업창 레이아웃 뷰 output
     */
    private View getFilterPopupView(View v) {
        // Inflated with no parent because AlertDialog.setView attaches it.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_content_filter, null);

        RadioButton radioTypeAll = (RadioButton) view.findViewById(R.id.filter_radio_type_all);
        RadioButton radioTypeDownload = (RadioButton) view.findViewById(R.id.filter_radio_type_download);

        RadioButton radioSortDisplay = (RadioButton) view.findViewById(R.id.filter_radio_sort_display);
        RadioButton radioSortDate = (RadioButton) view.findViewById(R.id.filter_radio_sort_date);
        RadioButton radioSortDownload = (RadioButton) view.findViewById(R.id.filter_radio_sort_download);

        // The listeners are set before setChecked, so the button checked below also fires
        // onCheckedChanged and starts out bold.
        radioTypeAll.setOnCheckedChangeListener(this);
        radioTypeDownload.setOnCheckedChangeListener(this);
        radioSortDisplay.setOnCheckedChangeListener(this);
        radioSortDate.setOnCheckedChangeListener(this);
        radioSortDownload.setOnCheckedChangeListener(this);

        if (FILTER_TYPE_ALL == filterType) {
            radioTypeAll.setChecked(true);
        } else if (FILTER_TYPE_DOWNLOAD == filterType) {
            radioTypeDownload.setChecked(true);
        }

        if (FILTER_SORT_DISPLAY.equals(filterSort)) {
            radioSortDisplay.setChecked(true);
        } else if (FILTER_SORT_DATE.equals(filterSort)) {
            radioSortDate.setChecked(true);
        } else if (FILTER_SORT_DOWNLOAD.equals(filterSort)) {
            radioSortDownload.setChecked(true);
        }

        TextView btnCancel = (TextView) view.findViewById(R.id.filter_btn_cancel);
        TextView btnConfirm = (TextView) view.findViewById(R.id.filter_btn_confirm);
        // Both buttons go to this fragment's onClick, which tells them apart by view id.
        btnCancel.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);

        return view;
    }

    /**
     * 콘텐츠 목록 조회
     */
    public void getData()
    {
        Log.d(TAG, "getData ::::::::");
        Log.d(TAG, "ContentFragment :::::::: =>> " + Integer.toString(Pref.getInt(getActivity(), "pref_nat_nid")));
        // Paired with hideProgressDialog in both apiListener callbacks.
        showProgressDialog();
        isLoading = true;

        ApiUtil apiUtil = new ApiUtil(getActivity());

        RequestParams params = new RequestParams();
        params.put("tenantId", BuildConfig.TENANT_ID);
        params.put("searchCont", "");
        params.put("sortOption", filterSort); // S01: 노출순(기본), S02: 최신순, S03: 다운로드순 default : S01
        params.put("pageSize", PAGE_SIZE);               //조회되는 List Size 값
        params.put("rowNum", rowNum);
        params.put("natNid", Pref.getInt(getActivity(), "pref_nat_nid"));

        // The reply, parsed as OpenFileListMvo, is delivered to apiListener.
        apiUtil.postRequest("/ptl/oct/ofd/OpenFileMob/selectListOpenFile.mob", params, OpenFileListMvo.class, apiListener);
    }

    /**
     * Both callbacks clear isLoading, so a failed request doesn't block later scroll-triggered
     * loads.
     */
    private final ApiUtil.ApiListener apiListener = new ApiUtil.ApiListener() {
        @Override
        public void onSuccess(Object objectMvo) {
            Log.d(TAG, "onSuccess / objectMvo = " + objectMvo);
            hideProgressDialog();
            isLoading = false;

            try {
                // Any exception in this block, including a failed cast, is logged and leaves the
                // list as it was.
                OpenFileListMvo mvo = (OpenFileListMvo) objectMvo;

                totalCnt = mvo.getTotalCnt();

                // rowNum 값이 0일때는 신규검색이므로 초기화한다.
                if ( rowNum == 0 )
                {
                    mOpenContentList = mvo.getOpenFileList();
                    // mAdapter always receives the full page, even in download mode, because
                    // getDownloadedAdapter and later appends read from it.
                    mAdapter = new OpenContentListAdapter(getActivity(), mvo.getOpenFileList());

                    if (FILTER_TYPE_DOWNLOAD == filterType) {
                        opencontent_list.setAdapter(getDownloadedAdapter());
                    } else {
                        opencontent_list.setAdapter(mAdapter);
                    }
                    ((OpenContentListAdapter)opencontent_list.getAdapter()).notifyDataSetChanged();
                }
                else {
                    // Later pages are appended to the full adapter only; the filtered view is
                    // refreshed in the branch below.
                    mAdapter.addData(mvo.getOpenFileList());
                    // In download mode the list shows a filtered copy, which is built again with
                    // the new rows and kept at the same position.
                    if (FILTER_TYPE_DOWNLOAD == filterType) {
                        int position = opencontent_list.getFirstVisiblePosition();
                        opencontent_list.setAdapter(getDownloadedAdapter());
                        opencontent_list.setSelection(position);
                    }
                }

                // Assigned last, so an exception above leaves the cursor unchanged and the next
                // scroll requests the same page again.
                rowNum = mvo.getRowNum(); // 다음 목록 가져오기 위한
            }
            catch (Exception e)
            {
                Log.e(TAG, e);
            }
        }

        @Override
        public void onFailure(String errorMsg, String errorCode) {
              // rowNum is not touched here, so a later scroll to the bottom retries the same page.
              hideProgressDialog();
              isLoading = false;
              Log.d(TAG, "onFailure / errorMsg = " + errorMsg);
              Log.d(TAG, "onFailure / errorCode = " + errorCode);
              getBaseActivity().showPopup(getString(R.string.noti), errorMsg, true);
        }
    };


    /**
     * Builds the title as type label, " - ", then sort label. An unrecognised code leaves its part
     * blank, giving for example " - " followed by the sort label.
     */
    private void updateFilterTitle(View v) {
        TextView filterTitle = (TextView) v.findViewById(R.id.opencontent_text_filter_title);
        String title = "";

        // set type name
        if (FILTER_TYPE_ALL == filterType) {
            title += getString(R.string.filter_type_all);
        } else if (FILTER_TYPE_DOWNLOAD == filterType) {
            title += getString(R.string.filter_type_download);
        }

        title += " - ";

        // set sort name
        if (FILTER_SORT_DISPLAY.equals(filterSort)) {
            title += getString(R.string.filter_sort_display);
        } else if (FILTER_SORT_DATE.equals(filterSort)) {
            title += getString(R.string.filter_sort_date);
        } else if (FILTER_SORT_DOWNLOAD.equals(filterSort)) {
            title += getString(R.string.filter_sort_download);
        }

        filterTitle.setText(title);
        filterTitle.setSelected(true);
    }



    /**
     * Keeps the rows of mAdapter whose key, openFileNid + "_" + origFileNm, is reported as
     * downloaded; for nid 12 and "a.pdf" the key is "12_a.pdf". A new adapter is returned each
     * time, so callers that keep the scroll position must restore it.
     */
    private OpenContentListAdapter getDownloadedAdapter() {
        final List<OpenFileMvo> downloadedList = new ArrayList<>();

        for (int i = 0; i < mAdapter.getCount(); i++) {
            OpenFileMvo item = mAdapter.getItem(i);
            if (getBaseActivity().isDownload(item.getOpenFileNid() + "_" + item.getOrigFileNm())) {
                downloadedList.add(item);
            }
        }

        return new OpenContentListAdapter(getActivity(), downloadedList);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checking one button in a RadioGroup unchecks its sibling, which fires again with false,
        // so only the checked option stays bold.
        buttonView.setTypeface(isChecked ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
    }

    @Override
    public void onClick(View v) {
        if (R.id.filter_btn_cancel == v.getId()) {
            // Cancel discards the radio choices, since filterType and filterSort change only on
            // confirm.
            mFilterDialog.dismiss();
        } else if (R.id.filter_btn_confirm == v.getId()) {
            RadioGroup radioType = (RadioGroup) mFilterDialog.findViewById(R.id.filter_radio_type);
            RadioGroup radioSort = (RadioGroup) mFilterDialog.findViewById(R.id.filter_radio_sort);

            // getCheckedRadioButtonId returns -1 when nothing is checked; no branch below then
            // matches and the old value stays.
            int selectedTypeId = radioType.getCheckedRadioButtonId();
            int selectedSortId = radioSort.getCheckedRadioButtonId();

            if (R.id.filter_radio_type_all == selectedTypeId) {
                Log.d(TAG, "Type Selected : ALL");
                filterType = FILTER_TYPE_ALL;
            } else if (R.id.filter_radio_type_download == selectedTypeId) {
                Log.d(TAG, "Type Selected : DOWNLOAD");
                filterType = FILTER_TYPE_DOWNLOAD;
            }

            if (R.id.filter_radio_sort_display == selectedSortId) {
                Log.d(TAG, "Sort Selected : DISPLAY");
                filterSort = FILTER_SORT_DISPLAY;
            } else if (R.id.filter_radio_sort_date == selectedSortId) {
                Log.d(TAG, "Sort Selected : DATE");
                filterSort = FILTER_SORT_DATE;
            } else if (R.id.filter_radio_sort_download == selectedSortId) {
                Log.d(TAG, "Sort Selected : DOWNLOAD");
                filterSort = FILTER_SORT_DOWNLOAD;
            }

            //////////////////////////////////
            // target to refresh list
            //////////////////////////////////
            updateFilterTitle(getView());

            // 목록 다시 가져오기.
            rowNum = 0;
            // A filter change refetches from the first page with the new sortOption; the type
            // filter is applied when the reply arrives.
            getData();

            // Dismissed only after the radio groups have been read, because they are looked up
            // through the dialog.
            mFilterDialog.dismiss();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // With no rows, first + visible == total is 0 == 0, so the bottom check also passes on an
        // empty list. The size-versus-totalCnt test then decides whether to request, unless a
        // request is still waiting for its reply.
        if ( mOpenContentList == null ) return;
        if ( (firstVisibleItem + visibleItemCount) == totalItemCount ) // 스크롤 맨 밑으로 내려온 상태
        {
            if ( !isLoading && mOpenContentList.size() < totalCnt )
            {
                // 총 갯수가 내려온 갯수보다 큰 경우이므로 리스트 목록 가져오기를 시도하자.
                getData();
            }
        }
    }


    /**
     * Sets the flag once; later calls have no further effect.
     */
    public void setCurrentViewState()
    {
        if ( !isCurrentViewState )
        {
            // 첫 번째 뷰가 로드되었음을 알린다.
            isCurrentViewState = true;
        }
    }
}
