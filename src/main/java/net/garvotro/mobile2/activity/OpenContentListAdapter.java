/*
 * Backs a list of public files whose rows show title, download count, size, date, a new badge and
 * one action button, and handles that button's download-or-open flow. A tap opens the stored copy
 * when its byte size matches the item. Otherwise, after a re-download prompt when a mismatched
 * copy exists, it checks free storage, shows a data-usage prompt and asks the server for the
 * file's tenant id and uuid. The success callback builds the download URL and starts
 * DownloadFileAsyncTask, which streams the file into the app's file directory behind a progress
 * dialog. On a clean finish the task records the item, reports the download to the server and
 * redraws the list. The tapped item reaches the server callback through the shared downloadItem
 * field.
 */
package net.garvotro.mobile2.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.StatFs;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.NumberFormat;
import java.util.List;

import net.garvotro.mobile2.BuildConfig;
import net.garvotro.mobile2.R;
import net.garvotro.mobile2.common.Config;
import net.garvotro.mobile2.http.RequestParams;
import net.garvotro.mobile2.mvo.OpenFileMvo;
import net.garvotro.mobile2.net.ApiUtil;
import net.garvotro.mobile2.net.ImageUtil;
import net.garvotro.mobile2.util.Log;

/**
 * Every method casts mContext to BaseActivity, so the adapter only works when built with a
 * BaseActivity as its context.
 */
public class OpenContentListAdapter extends BaseAdapter {


	private final String TAG = OpenContentListAdapter.class.getSimpleName();

    private Context mContext;
    /**
     * The caller's list is kept by reference, so addData appends to that same list object.
     */
    private List<OpenFileMvo> mOpenContentList;
    /**
     * Overwritten on every getView call, so it only refers to the holder of the row most recently
     * bound.
     */
    private ViewHolder mHolder;
    /**
     * Icon edge in pixels for the row's size label, converted from 13dp; on a density of 2.0 that
     * is 26 pixels.
     */
    private int iconSize;
    /**
     * Handle to the re-download prompt, so its own buttons can dismiss it.
     */
    private DialogInterface mPopupDlg = null;
    /**
     * Handle to the data-usage prompt; showMobileDataPopup checks it so repeated taps do not stack
     * a second dialog.
     */
    private AlertDialog mMobileDlg = null;

    // 공개자료실 파일정보 조회 콜백 리스너
    private ApiUtil.ApiListener fileUuidListener = new ApiUtil.ApiListener() {

        // Runs with the server's answer from checkDownloadable; the download only starts when both
        // tenantId and fileUuid are non-empty, and otherwise nothing further happens.
        @Override
        public void onSuccess(Object objectMvo) {

            Log.d(TAG, "onSuccess / objectMvo = " + objectMvo);
            ((BaseActivity)mContext).hideProgressDialog();

            // A failed cast or any other exception while starting the download is only logged.
            try {

                OpenFileMvo mvo = (OpenFileMvo)objectMvo;
                String tenantId = mvo.getTenantId();
                String fileUuid = mvo.getFileUuid();

                if(!TextUtils.isEmpty(tenantId) && !TextUtils.isEmpty(fileUuid)) {
                    // Both ids go into the query string as received; for example tenantId "T1" and
                    // fileUuid "abc" give the domain followed by
                    // "/cmm/eco/fil/File/publicFile.mob?tenantId=T1&fileUuid=abc".
                    String filePath = Config.getDomain(mContext) + "/cmm/eco/fil/File/publicFile.mob?tenantId=" + tenantId + "&fileUuid=" + fileUuid;
                    Log.d(TAG, "Download File Path = " + filePath);
                    // downloadItem was set by the click handler just before the data prompt; if
                    // another row is tapped before this answer arrives, the later item is the one
                    // downloaded.
                    new DownloadFileAsyncTask(mContext, downloadItem).execute(filePath);
                }

            } catch (Exception e) {
                Log.e(TAG, e);
            }
        }

        // Shows the server's error text to the user in a notice popup after hiding the progress
        // dialog.
        @Override
        public void onFailure(String errorMsg, String errorCode) {
            ((BaseActivity) mContext).hideProgressDialog();
            Log.d(TAG, "onFailure / errorMsg = " + errorMsg );
            Log.d(TAG, "onFailure / errorCode = " + errorCode);
            ((BaseActivity)mContext).showPopup(mContext.getString(R.string.noti), errorMsg, true);
        }
    };

    /**
     * Item chosen by the last tap that passed the storage check, read later by fileUuidListener
     * when it starts the download.
     */
    private OpenFileMvo downloadItem;


    /**
     * Works out the icon size once here, because getView needs it for every row.
     */
    public OpenContentListAdapter(Context context, List<OpenFileMvo> openFileList) {
        mContext = context;
        mOpenContentList = openFileList;
        iconSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 13, mContext.getResources().getDisplayMetrics());
    }

    /**
     * Shared by every row's action button; the row's item arrives through the view tag set in
     * getView. Nothing happens unless checkPermission returns true.
     */
    private View.OnClickListener buttonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if(((BaseActivity)mContext).checkPermission()) {

                final OpenFileMvo item = (OpenFileMvo) v.getTag();

                // Local files are keyed as openFileNid + "_" + origFileNm, for example 42 and
                // "guide.pdf" give "42_guide.pdf"; getView and the download task use the same key.
                File f = ((BaseActivity) mContext).getFileInfo(mContext, item.getOpenFileNid() + "_" + item.getOrigFileNm());

                if (f != null) {

                    // Byte size is the only completeness test, so a partly written or changed copy
                    // goes to the re-download prompt instead of being opened.
                    if(item.getFileByteSize() == f.length()) {

                        goFileOpen(f);

                    } else {

                        // A copy exists but its size differs, so the user is asked whether to
                        // download it again.
                        View view = LayoutInflater.from(mContext).inflate(R.layout.common_dialog, null);

                        TextView title_tv = (TextView) view.findViewById(R.id.popup_title);
                        TextView body_tv = (TextView) view.findViewById(R.id.popup_body);

                        title_tv.setText(mContext.getString(R.string.noti));
                        body_tv.setText(mContext.getString(R.string.no_file_message) + "\n" + mContext.getString(R.string.retry_file_message));

                        TextView btnCancel = (TextView) view.findViewById(R.id.popup_btn_cancel);
                        TextView btnConfirm = (TextView) view.findViewById(R.id.popup_btn_confirm);

                        btnCancel.setText(mContext.getString(R.string.common_no));
                        btnCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (mPopupDlg != null) {
                                    mPopupDlg.dismiss();
                                }
                            }
                        });

                        btnConfirm.setText(mContext.getString(R.string.common_yes));
                        // The item travels on the confirm button's tag and is read back from the
                        // clicked view below.
                        btnConfirm.setTag(item);
                        btnConfirm.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (mPopupDlg != null) {
                                    mPopupDlg.dismiss();
                                }

                                final OpenFileMvo item = (OpenFileMvo) v.getTag();

                                //사용가능한 저장공간 판단
                                if (checkStorageMemory(item.getFileByteSize())) {
                                    //파일 다운로드
                                    downloadItem = item;
                                    // Same path as a first download: storage check, then the
                                    // data-usage prompt, which leads to checkDownloadable.
                                    showMobileDataPopup(item.getOpenFileNid());
                                }
                            }
                        });

                        // mPopupDlg keeps the shown dialog so both buttons above can dismiss it.
                        AlertDialog.Builder ab = new AlertDialog.Builder(mContext);
                        ab.setView(view);
                        mPopupDlg = ab.show();
                    }


                } else {
                    //사용가능한 저장공간 판단
                    if(checkStorageMemory(item.getFileByteSize())) {
                        // 다운로드 가능 여부 판단 호출 (이동통신망일 경우)
                        downloadItem = item;
                        showMobileDataPopup(item.getOpenFileNid());
                    }
                }
            }
        }
    };

    /**
     * Compares the file size with the free bytes on external storage, where free bytes are
     * available blocks times block size. With 1000 blocks of 4096 bytes, 4,096,000 bytes are free,
     * so a 5,000,000-byte file shows the no-storage popup and returns false.
     */
    private boolean checkStorageMemory(Long fileSize) {

        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());

        //사용가능한 저장공간 판단
        long bytesAvailable = stat.getAvailableBlocksLong() * stat.getBlockSizeLong();

        Log.d("########", ">>>> bytesAvailable : " + bytesAvailable );

        //1. 저장공간 체크 - 파일 다운로드
        if(fileSize > bytesAvailable) {
            ((BaseActivity)mContext).showPopup(mContext.getString(R.string.noti), mContext.getString(R.string.no_storege), true);
            return false;
        } else {
            return true;
        }
    }

    // 다운로드 가능 여부 판단
    private void checkDownloadable(int openFileNid) {

        Log.d(TAG, "checkDownloadable ::::::::");

        // Posts the tenant and file id to the status endpoint; the reply is parsed as OpenFileMvo
        // and handed to fileUuidListener, which decides whether to download.
        ApiUtil apiUtil = new ApiUtil(mContext);
        RequestParams params = new RequestParams();
        params.put("tenantId", BuildConfig.TENANT_ID);
        params.put("openFileNid", openFileNid);

        apiUtil.postRequest("/ptl/oct/ofd/OpenFileMob/selectMobFileSts.mob", params, OpenFileMvo.class, fileUuidListener);

    }

    // 데이터 사용금지 팝업
    private void showMobileDataPopup(final int openFileNid) {

        // The prompt is shown on every path that reaches this method; no network type is checked
        // here.
        Log.d(TAG, "showMobileDataPopup ::::::::");

        // A new dialog is only built when none is showing, so double taps open one prompt.
        if(mMobileDlg == null || !mMobileDlg.isShowing()){

            View view = LayoutInflater.from(mContext).inflate(R.layout.common_dialog, null);

            TextView title_tv = (TextView)view.findViewById(R.id.popup_title);
            TextView body_tv = (TextView)view.findViewById(R.id.popup_body);

            title_tv.setText(mContext.getString(R.string.noti));
            body_tv.setText(mContext.getString(R.string.download_noti_mobile));

            TextView btnCancel = (TextView)view.findViewById(R.id.popup_btn_cancel);
            TextView btnConfirm = (TextView)view.findViewById(R.id.popup_btn_confirm);

            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mMobileDlg != null) {
                        mMobileDlg.dismiss();
                    }
                }
            });

            btnConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mMobileDlg != null)
                        mMobileDlg.dismiss();
                    // Confirming dismisses the prompt first and then asks the server whether the
                    // file can be downloaded.
                    checkDownloadable(openFileNid);
                }
            });

            AlertDialog.Builder ab = new AlertDialog.Builder(mContext);
            ab.setView(view);
            mMobileDlg = ab.show();
        }
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public OpenFileMvo getItem(int position) {
        return mOpenContentList.get(position);
    }

    @Override
    public int getCount() {
        return mOpenContentList.size();
    }

    /**
     * Appends a further page of items and redraws the list at once.
     */
    public void addData(List<OpenFileMvo> data) {
        mOpenContentList.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Rows are recycled: a new row is inflated and its views cached in a ViewHolder only when
     * convertView is null, otherwise the cached holder is read back from the tag.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View row = convertView;
        if (row == null) {
            mHolder = new ViewHolder();
            row = LayoutInflater.from(mContext).inflate(R.layout.item_opencontent_list, null);
            mHolder.opencontent_item_img = (ImageView) row.findViewById(R.id.opencontent_item_img);
            mHolder.opencontent_item_new_layout = (LinearLayout) row.findViewById(R.id.opencontent_item_new_layout);
            mHolder.opencontent_item_text_title = (TextView) row.findViewById(R.id.opencontent_item_text_title);
            mHolder.opencontent_item_down_and_play = (ImageButton) row.findViewById(R.id.opencontent_item_down_and_play);
            mHolder.opencontent_item_data_layout = (LinearLayout) row.findViewById(R.id.opencontent_item_data_layout);
            mHolder.opencontent_item_data_count = (TextView) row.findViewById(R.id.opencontent_item_data_count);
            mHolder.opencontent_item_data_mb = (TextView) row.findViewById(R.id.opencontent_item_data_mb);
            mHolder.opencontent_item_data_date = (TextView) row.findViewById(R.id.opencontent_item_data_date);
            row.setTag(mHolder);
        }else {
            mHolder = (ViewHolder) row.getTag();
        }

        NumberFormat nf = NumberFormat.getInstance();

        OpenFileMvo item = getItem(position);

        if(!TextUtils.isEmpty(item.getTmnlImgUuid())) {
            ImageUtil.load(mContext, item.getTmnlImgUuid(), mHolder.opencontent_item_img);
        }

        mHolder.opencontent_item_text_title.setText(item.getOpenFileTitle());

        // Formats the download count with the locale's grouping, for example 12345 becomes
        // "12,345" in an English locale.
        mHolder.opencontent_item_data_count.setText(nf.format(item.getDwnCnt()));
        mHolder.opencontent_item_data_mb.setText(item.getFileSize());
        if(!TextUtils.isEmpty(item.getRegDtm())) {
            // Keeps only the first ten characters of the registration timestamp.
            mHolder.opencontent_item_data_date.setText(item.getRegDtm().substring(0, 10));
        }

        // A case-insensitive "Y" shows the new badge; any other value, null included, hides it.
        if("Y".equalsIgnoreCase(item.getIsNewYn())) {
            mHolder.opencontent_item_new_layout.setVisibility(View.VISIBLE);
        } else {
            mHolder.opencontent_item_new_layout.setVisibility(View.GONE);
        }

        Drawable icon;
        Log.d(TAG, "item.getOrigFileExt() = [" + item.getOrigFileExt() + "]");
        // Files with extension MP4, in any case, get the play icon; all others get the document
        // icon.
        if("MP4".equalsIgnoreCase(item.getOrigFileExt())){
            icon = mContext.getResources().getDrawable( R.drawable.list_icon_play );
        }else {
            icon = mContext.getResources().getDrawable( R.drawable.list_icon_document );
        }

        // Bounds are set here because setCompoundDrawablesRelative draws the drawable at its own
        // bounds.
        icon.setBounds(0,0,iconSize,iconSize);
        mHolder.opencontent_item_data_mb.setCompoundDrawablesRelative(icon,null,null,null);


        //다운로드 or 플레이 btn 설정
        if( ((BaseActivity)mContext).isDownload(item.getOpenFileNid() + "_" + item.getOrigFileNm())
                && !((BaseActivity)mContext).isContentUpdated(item) ){

            if("MP4".equalsIgnoreCase(item.getOrigFileExt()) ){
                mHolder.opencontent_item_down_and_play.setImageResource(R.drawable.list_btn_play);
            } else {
                mHolder.opencontent_item_down_and_play.setImageResource(R.drawable.list_btn_document);
            }

        } else {
            mHolder.opencontent_item_down_and_play.setImageResource(R.drawable.list_btn_download);
        }

        // The click handler reads the item back from this tag, so it must be set on every bind,
        // recycled rows included.
        mHolder.opencontent_item_down_and_play.setTag(item);
        mHolder.opencontent_item_down_and_play.setOnClickListener(buttonListener);

        return row;
    }

    class ViewHolder {
        ImageView opencontent_item_img;
        LinearLayout opencontent_item_new_layout;
        TextView opencontent_item_text_title;
        ImageButton opencontent_item_down_and_play;
        LinearLayout opencontent_item_data_layout;
        TextView opencontent_item_data_count;
        TextView opencontent_item_data_mb;
        TextView opencontent_item_data_date;
    }

    //업데이트 된게 없을 경우 파일 오픈 처리
    public void goFileOpen(File file){
        // Opens the stored file in another app through a view intent built on a file URI.
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if(file.getName().endsWith(".pdf"))
        {
            intent.setDataAndType(Uri.fromFile(file), "application/pdf");
        }else if(file.getName().endsWith(".mp4"))
        {
            intent.setDataAndType(Uri.fromFile(file), "video/*");
        }
        else
        {
            intent.setDataAndType(Uri.fromFile(file), "text/*");
        }
        // When no app can handle the intent, the exception is printed and the user sees nothing.
        try {
            mContext.startActivity(intent);
        }
        catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }


    //다운로드 처리
    private class DownloadFileAsyncTask extends AsyncTask<String, Long, String> {

        private final String TAG = DownloadFileAsyncTask.class.getSimpleName();
        /**
         * Set by the dialog's cancel button on the UI thread and polled by the read loop in
         * doInBackground.
         */
        private boolean isCanceled = false;
        /**
         * Set when an IOException or an interrupt ends the background work; onPostExecute then
         * shows the network error popup.
         */
        private boolean isFailed = false;
        private Context context;
        private AlertDialog mDownloadDialog;
        private OpenFileMvo item;

        public DownloadFileAsyncTask(Context context, OpenFileMvo item) {
            this.context = context;
            this.item = item;
        }

        /**
         * The views are looked up only after show(), once the dialog has built its content from
         * the layout.
         */
        @Override
        protected void onPreExecute() {
            Log.d(TAG,"Download ready.");

            AlertDialog.Builder ab = new AlertDialog.Builder(context);
            ab.setView(R.layout.dialog_download);
            mDownloadDialog = ab.create();
            mDownloadDialog.show();

            TextView download_total = (TextView)mDownloadDialog.findViewById(R.id.download_total);
            TextView download_desc = (TextView)mDownloadDialog.findViewById(R.id.download_desc);

            download_total.setText(" / " + item.getFileSize());
            download_desc.setText(item.getOpenFileTitle());

            TextView btnCancel = (TextView)mDownloadDialog.findViewById(R.id.download_btn_cancel);
            btnCancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    isCanceled = true;
                    mDownloadDialog.dismiss();
                }
            });

            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            Log.d(TAG,"Download start.");
            InputStream input = null;
            OutputStream output = null;
            try {

                // An interrupt during this pause counts as a failed download.
                Thread.sleep(100);

                URL url = new URL(params[0]);
                URLConnection conexion = url.openConnection();
                conexion.connect();
                // getContentLength returns -1 when the server sends no length; the item's known
                // byte size is then used as the total for the percentage.
                long totalLength = conexion.getContentLength();

                Log.d(TAG, "Lenght of file: " + totalLength);

                if(totalLength < 0) {
                    totalLength = item.getFileByteSize();
                    Log.d(TAG, "Lenght of file (calculate): " + totalLength);
                }

                String outputDir = ((BaseActivity)context).getFileDirectory(context);
                // Builds the local path under the same "<openFileNid>_<origFileNm>" key used for
                // the local-copy lookups; a name that escapes the directory ends the run as a
                // failure.
                File outputFile = resolveOutputFile(outputDir, item.getOpenFileNid() + "_" + item.getOrigFileNm());
                // The bytes are read from conexion, the same request that gave the length.
                input = new BufferedInputStream(conexion.getInputStream());
                output = new FileOutputStream(outputFile);

                // Reads in 1 KB chunks and reports progress after each chunk.
                byte data[] = new byte[1024];

                int downloaded = 0;
                int count;
                // Cancellation is checked before each read, so the loop stops at the next chunk
                // after the button is pressed.
                while (isCanceled == false && (count = input.read(data)) != -1) {
                    downloaded += count;
                    publishProgress((long) downloaded, totalLength);
                    output.write(data, 0, count);
                }

                output.flush();
                output.close();
                input.close();

                // A cancelled download removes its partial file, so the local copy cannot later be
                // taken for a complete one.
                if(isCanceled == true) {
                    if(outputFile.exists()) {
                        Log.d(TAG,"Download is canceled. File is deleted.");
                        outputFile.delete();
                    }
                }


            } catch (InterruptedException e) {
                e.printStackTrace();
                isFailed = true;
            }  catch (IOException e){
                e.printStackTrace();
                isFailed = true;
            } finally {
                // Closes again here so the streams are also released when an exception skipped the
                // closes above.
                try {
                    if (output != null) output.close();
                    if (input != null) input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // The result is always null. onPostExecute decides what to do from isCanceled and
            // isFailed.
            return null;
        }

        /**
         * Canonicalises both paths and accepts the target only if it lies under the directory. For
         * directory "/d/files", openFileNid 7 and name "a/../../x", the target resolves to "/d/x"
         * and an IOException is thrown. The trailing separator keeps a sibling such as "/d/files2"
         * from passing the prefix test.
         */
        private File resolveOutputFile(String outputDir, String fileName) throws IOException {
            File dir = new File(outputDir).getCanonicalFile();
            File target = new File(outputDir + "/" + fileName).getCanonicalFile();
            String dirPath = dir.getPath().endsWith(File.separator) ? dir.getPath() : dir.getPath() + File.separator;
            if (!target.getPath().startsWith(dirPath)) {
                throw new IOException("Invalid file name: " + fileName);
            }
            return target;
        }

        @Override
        protected void onProgressUpdate(Long... values) {

            // Converts bytes to megabytes, for example 524288 bytes give 0.5.
            double downloadedMB = values[0] / (1024.0 * 1024.0);
            // Percent is computed in long arithmetic: 524288 of 1048576 bytes gives 52428800 /
            // 1048576 = 50.
            int progress = (int)((values[0] * 100) / values[1]);

            TextView download_percent = (TextView)mDownloadDialog.findViewById(R.id.download_percent);
            ProgressBar download_progress_bar = (ProgressBar)mDownloadDialog.findViewById(R.id.download_progress_bar);
            TextView download_received = (TextView)mDownloadDialog.findViewById(R.id.download_received);

            download_percent.setText(progress + "%");
            download_progress_bar.setProgress(progress);
            // NumberFormat's default keeps at most three fraction digits, so 0.5 is shown as
            // "0.5".
            download_received.setText(NumberFormat.getInstance().format(downloadedMB));
        }

        @Override
        protected void onPostExecute(String s) {

            Log.d(TAG,"Download finished.");

            // Only an uncancelled run that did not fail bumps the local download count, refreshes
            // the file list, records the item and reports the download to the server. A failed run
            // tells the user instead.
            if(isCanceled == false && isFailed == false) {
                // Shows the finished state: 100%, the full size and the cancel button relabelled
                // as confirm.
                TextView download_percent = (TextView)mDownloadDialog.findViewById(R.id.download_percent);
                download_percent.setText("100%");
                ProgressBar download_progress_bar = (ProgressBar)mDownloadDialog.findViewById(R.id.download_progress_bar);
                download_progress_bar.setProgress(100);
                TextView download_received = (TextView)mDownloadDialog.findViewById(R.id.download_received);
                download_received.setTextColor(context.getResources().getColor(R.color.colorTextPrimary));
                download_received.setText(item.getFileSize());
                TextView download_btn_cancel = (TextView)mDownloadDialog.findViewById(R.id.download_btn_cancel);
                download_btn_cancel.setText(R.string.common_confirm);

                // Only the in-memory count changes; the redraw at the end of this method shows it
                // in the row.
                int downCount = item.getDwnCnt();
                item.setDwnCnt(downCount+1);

                ((BaseActivity)context).refreshFileList(context);

                ((BaseActivity)context).insertContentData(item);

                // 서버에 다운로드 히스토리 저장
                downloadComplete(item.getOpenFileNid());
            } else if(isFailed == true) {
                ((BaseActivity)context).showPopup(context.getString(R.string.noti), context.getString(R.string.network_error_message), true);
            }

            // The dialog is dismissed on every outcome if still showing; a cancel has already
            // dismissed it.
            if(mDownloadDialog != null && mDownloadDialog.isShowing())
                mDownloadDialog.dismiss();

            // Redraws the rows so the finished item's button switches from download to play or
            // document.
            OpenContentListAdapter.this.notifyDataSetChanged();

            super.onPostExecute(s);
        }

        /**
         * Records the download in the server history, passing null as the response type; success
         * and failure are only logged, so a lost report does not affect the local state.
         */
        private void downloadComplete(int openFileNid) {

            Log.d(TAG, "downloadComplete ::::::::");

            ApiUtil apiUtil = new ApiUtil(context);
            RequestParams params = new RequestParams();
            params.put("tenantId", BuildConfig.TENANT_ID);
            params.put("openFileNid", openFileNid);

            apiUtil.postRequest("/ptl/oct/ofd/OpenFileMob/insertMobDwnHis.mob", params, null, new ApiUtil.ApiListener() {

                @Override
                public void onSuccess(Object obj) {
                    Log.d(TAG, "downloadComplete :::::::: SUCCESS");

                }

                @Override
                public void onFailure(String errorMsg, String errorCode) {
                    Log.d(TAG, "downloadComplete :::::::: FAILURE ");
                }
            });

        }
    }

}
