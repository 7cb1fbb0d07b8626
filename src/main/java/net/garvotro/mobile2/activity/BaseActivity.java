/*
 * Gives subclass activities a shared progress dialog and message popup, runtime storage-permission
 * checks, and bookkeeping for downloaded attachment files. Downloaded files live in a folder named
 * after the package, under external storage or under the app files dir when storage is not
 * mounted. refreshFileList scans that folder into the static mFileList, then deletes the Realm
 * DownContentVo records whose openFileNid matches no file. File names take the form
 * nid_originalName, which links each file to its record. The Realm handle is static and set in
 * onCreate, so the record methods work only after some activity has been created.
 */
package net.garvotro.mobile2.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.regex.Matcher;

import net.garvotro.mobile2.R;
import net.garvotro.mobile2.common.CommonProgressDialog;
import net.garvotro.mobile2.mvo.DownContentVo;
import net.garvotro.mobile2.mvo.OpenFileMvo;
import net.garvotro.mobile2.util.Log;

/**
 * BaseActivity
 *
 */
public class BaseActivity extends AppCompatActivity {
    private final static String TAG = BaseActivity.class.getSimpleName();

    // DB
    private static Realm mRealm = null;

    // 공통 다이얼로그
    protected int mFragmentType;
    private Dialog mProgress;
    /**
     * Kept so a new popup is not stacked over one still showing, and so the button listeners can
     * dismiss it.
     */
    private AlertDialog mPopupDlg = null;

    // 파일 관련
    private static ArrayList<String> mFileList;
    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    private final int MY_PERMISSIONS_WRITE_EXTERNAL_STORAGE = 100;

    public class FRAGMENT_TYPE {
        public static final int IDX_FRAGMENT_CONTENT = 300;
        public static final int IDX_FRAGMENT_FAQ = 301;
    }

    /**
     * 리소스 문자열의 {0}, {1} ... 자리를 순서대로 치환합니다.
     */
    public static String getReplacedResourceString(Context context, int resourceId, String... replacements) {
        // With no replacements the resource text comes back unchanged.
        String result = context.getString(resourceId);
        for (int i = 0; i < replacements.length; i++) {
            // The braces are escaped because "{" is a regex metacharacter in replaceAll, and the
            // replacement is quoted so a "$" or a backslash in it stays literal. For example,
            // "{0} of {1}" with "3" and "5" becomes "3 of 5"; placeholders with no matching
            // argument stay as they are.
            result = result.replaceAll("\\{" + i + "\\}", Matcher.quoteReplacement(replacements[i]));
        }
        return result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

       // Runs right after super.onCreate, so the Realm handle is ready before a subclass continues
       // its own setup.
       DBinit();
    }

    // ############################## 공통 다이얼로그 START ##############################

    /**
     * 서버 통신시 사용해야 하는 프로그래스바
     */
    protected void showProgressDialog() {

        try {
            // Closes any earlier dialog first, because the field is overwritten next and an older
            // dialog would otherwise stay on screen with nothing left to close it.
            hideProgressDialog();
            mProgress = new CommonProgressDialog(this);
            mProgress.show();
        } catch (Exception e) {
            // 무시
        }
    }

    /**
     * 공통 프로그래스바 닫기
     */
    protected void hideProgressDialog() {
       try{
           if (mProgress != null) {
               mProgress.dismiss();
           }
       }
       catch (Exception e)
       {
           e.printStackTrace();
       }
    }


    /**
     * 공통 팝업창
     *
     * @param title 타이틀
     * @param body  내용
     */
    @SuppressWarnings("unused")
    protected void showPopup(String title, String body, boolean isOneButton) {
        showPopup(title, body, isOneButton, false);
    }

    /**
     * 확인 클릭 후 종료되는 팝업창
     *
     * @param title 타이틀
     * @param body  내용
     */
    @SuppressWarnings("unused")
    protected void showFinishPopup(String title, String body, boolean isOneButton) {
        showPopup(title, body, isOneButton, true);
    }

    /**
     * Builds the shared dialog from common_dialog, and when isFinish is set, confirming also
     * finishes the activity. A request made while a popup is visible is dropped, not queued.
     */
    private void showPopup(String title, String body, boolean isOneButton, final boolean isFinish) {
        // 이미 표시 중인 다이얼로그는 덮어쓰지 않음
        if (mPopupDlg == null || !mPopupDlg.isShowing()) {
            final View v = LayoutInflater.from(this).inflate(R.layout.common_dialog, null);

            TextView title_tv = (TextView) v.findViewById(R.id.popup_title);
            TextView body_tv = (TextView) v.findViewById(R.id.popup_body);

            title_tv.setText(title);
            body_tv.setText(body);

            final TextView btnCancel = (TextView) v.findViewById(R.id.popup_btn_cancel);
            TextView btnConfirm = (TextView) v.findViewById(R.id.popup_btn_confirm);
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mPopupDlg != null) {
                        mPopupDlg.dismiss();
                    }
                }
            });

            btnConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mPopupDlg != null) {
                        mPopupDlg.dismiss();
                    }

                    if (isFinish) {
                        finish();
                    }
                }
            });

            // One-button mode hides cancel and leaves only confirm.
            if (isOneButton) {
                btnCancel.setVisibility(View.GONE);
            }

            AlertDialog.Builder ab = new AlertDialog.Builder(this);
            ab.setView(v);

            // show() builds and displays the dialog, and its result is kept for the visibility
            // check and for the listeners.
            mPopupDlg = ab.show();
        }
    }


    /**
     * 현재 다운받은 파일 정보를 가져옵니다.
     * 없다면 null;
     */
    public File getFileInfo(Context context, String key) {
        File result = null;
        String strPath = getFileDirectory(context);

        File file = new File(strPath);
        File[] fileList = file.listFiles();

        // Returns null when the folder can't be listed, when no file has exactly that name, or
        // when the name is not in mFileList; the list is filled only by refreshFileList, so a call
        // before that finds nothing.
        if (fileList == null) return result;

        for (int i = 0; i < fileList.length; i++) {
            if (fileList[i].isDirectory())
                Log.v("Directory : ", fileList[i].getName());
            else {
                Log.v("File :", fileList[i].getName());
                if (key.equals(fileList[i].getName())) {
                    if (isDownload(fileList[i].getName())) {
                        result = fileList[i];
                        break;
                    }
                }
            }
        }

        return result;
    }

    public String getFileDirectory(Context context) {
        String directory = null;

        String state = Environment.getExternalStorageState();
        File dir = null;

        // Falls back to the internal files dir when external storage is not mounted, so the folder
        // can change between calls if the mount state changes.
        if(!state.equals(Environment.MEDIA_MOUNTED)) {
            dir = context.getFilesDir();
        }
        else {
            dir = Environment.getExternalStorageDirectory();
        }

        // The result is the chosen root plus a folder named after the package; missing folders are
        // created, and a failed mkdirs is not reported.
        directory = dir.getAbsolutePath() + "/" + context.getPackageName();
        dir = new File(directory);
        if(!dir.exists()) {
            dir.mkdirs();
        }

        return directory;
    }

    /**
     * 현재 디렉토리에 다운받은 파일 정보를 새로 고침합니다.
     */
    public void refreshFileList(Context context) {
        // Reuses the static list so every instance sees the same names; it is cleared before
        // listing, so an unreadable folder leaves it empty.
        if (mFileList == null) {
            mFileList = new ArrayList<String>();
        } else {
            mFileList.clear();
        }

        String strPath = getFileDirectory(context);
        File file = new File(strPath);
        File[] fileList = file.listFiles();
        // An unlistable folder returns here, before the record cleanup, so stored records are left
        // untouched.
        if (fileList == null) return;

        for (int i = 0; i < fileList.length; i++) {
            if (fileList[i].isDirectory())
                Log.v("Directory : ", fileList[i].getName());
            else {
                Log.v("File :", fileList[i].getName());
                mFileList.add(fileList[i].getName());
            }
        }

        // db의 데이터도 삭제 처리
        refreshContentList();
    }

    /**
     * fileList에 파일명 있는지 확인
     */
    public boolean isDownload(String fileName) {
        // Creates the list lazily, so a check before any refresh answers false instead of failing.
        if(mFileList == null) mFileList = new ArrayList<String>();
        return mFileList.contains(fileName);
    }

    public boolean grantPermission() {
        boolean result = true;

        // Runtime permission requests exist only from API 23, the first level above LOLLIPOP_MR1;
        // older devices grant permissions at install.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {

            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // The request is asynchronous and its answer arrives in
                // onRequestPermissionsResult, so the true returned below does not reflect the
                // user's choice.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, MY_PERMISSIONS_WRITE_EXTERNAL_STORAGE);
            }
        }

        return result;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_WRITE_EXTERNAL_STORAGE: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                }
                return;
            }
        }
    }

    /**
     * 권한 여부 체크
     */
    public boolean checkPermission() {
        boolean result = true;

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {

            // Unlike grantPermission, this only reports: it shows a one-button notice and returns
            // false without asking for the permissions.
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                result = false;
                showPopup(getString(R.string.noti), getString(R.string.no_authorization_message) + "\n" + getString(R.string.accept_authorization_message), true);
            }
        }

        return result;
    }

    /**
     * 첨부 컨텐츠 관련 db 생성 및 초기화
     */
    public void DBinit()
    {
        // Opens the Realm for this context and logs how many download records it holds.
        mRealm = Realm.getInstance(this);
        RealmResults<DownContentVo> contentList = getContentList();
        Log.i(TAG, ">>>>>   contentList.size :  " + contentList.size());
    }

    /**
     * 다운로드 정보 조회
     */
    public RealmResults<DownContentVo> getContentList() {

        RealmResults<DownContentVo> contentList = mRealm.where(DownContentVo.class).findAll();
        return contentList;
    }

    /**
     * 목록 갱신
     */
    private void refreshContentList() {
        Log.d(TAG, ">>>>>   refreshContentList");

        // Each notEqualTo is joined with an implicit AND, so the query keeps the records whose
        // openFileNid matches none of the files. With an empty list it matches every record, and
        // all of them are deleted.
        RealmQuery<DownContentVo> query = mRealm.where(DownContentVo.class);

        // 파일 목록에 없는것은 삭제
        if(mFileList != null && mFileList.size() > 0) {
            for(String fileName : mFileList) {
                // Takes the text before the first underscore, so a file named 12_manual.pdf yields
                // 12. A name with no underscore makes substring throw, and a non-numeric prefix
                // makes parseInt throw.
                String openFileNidStr = fileName.substring(0, fileName.indexOf("_"));
                int openFileNid = Integer.parseInt(openFileNidStr);
                query.notEqualTo("openFileNid", openFileNid);
            }
        }

        final RealmResults<DownContentVo> removeList = query.findAll();

        // db 삭제
        if(removeList != null && removeList.size() > 0) {
            mRealm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    // Deleting through the results needs a write transaction, which
                    // executeTransaction opens and commits around this call.
                    removeList.clear();
                }
            });
        }
    }




    /**
     * 다운로드 정보 입력
     */
    public void insertContentData(OpenFileMvo info) {
        Log.d(TAG, ">>>>>   insertContentData : nid = " + info.getOpenFileNid());
        final DownContentVo content = new DownContentVo();
        content.setOpenFileNid(info.getOpenFileNid());
        content.setLangCd(info.getLangCd());
        content.setOrigFileNm(info.getOrigFileNm());
        content.setFileByteSize(info.getFileByteSize());
        content.setUpdDtm(info.getUpdDtm());

        // copyToRealmOrUpdate inserts the record, or overwrites one with the same primary key,
        // inside a write transaction.
        mRealm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // Add the content
                realm.copyToRealmOrUpdate(content);
            }
        });
    }

    /**
     * 저장된 데이터를 삭제합니다.
     */
    public void deleteContentData(OpenFileMvo info) {
        Log.d(TAG, ">>>>>   deleteContentData : nid = " + info.getOpenFileNid());
        // The query and clear run between begin and commit, because deletes need an open write
        // transaction.
        mRealm.beginTransaction();

        RealmResults<DownContentVo> contentList = mRealm.where(DownContentVo.class).equalTo("openFileNid" , info.getOpenFileNid()).findAll();

        contentList.clear();

        mRealm.commitTransaction();

        // Rebuilds the nid_originalName form so the name drops out of mFileList and isDownload
        // reports it as gone; the file itself stays on disk.
        String fileName = info.getOpenFileNid() + "_" + info.getOrigFileNm();

        // db의 삭제 정보를 반영
        if(mFileList != null && mFileList.contains(fileName)) {
            mFileList.remove(fileName);
        }
    }

    /**
     * 다운로드 정보와 비교하여 업데이트 여부를 확인합니다.
     */
    public boolean isContentUpdated(OpenFileMvo info) {
        Log.d(TAG, ">>>>>   isContentUpdated : nid = " + info.getOpenFileNid());
        boolean isUpdated = false;
        // The server value and the stored values must all match this pattern; if one fails to
        // parse, the error is printed and the result stays false.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        RealmResults<DownContentVo> query = mRealm.where(DownContentVo.class).equalTo("openFileNid" , info.getOpenFileNid()).findAll();

        if(query != null && query.size() > 0)
        {
            try {
                Date curDate = df.parse(info.getUpdDtm());
                for(int i = 0 ; i < query.size() ; i++)
                {
                    DownContentVo vo = query.get(i);
                    // 업데이트 일시 비교
                    Date orgData = df.parse(vo.getUpdDtm());
                    // A stored time earlier than the server time means the server copy is newer.
                    // Equal or later stored times leave the result false.
                    if(orgData.compareTo(curDate) < 0) {
                        Log.d(TAG, ">>>>>   isContentUpdated : saved = " + orgData + ", server = " + curDate);
                        isUpdated = true;
                        break;
                    }
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        Log.d(TAG, ">>>>>   isContentUpdated : " + isUpdated);
        // When the server copy is newer, the record and its list entry are dropped, so the file
        // reads as not downloaded until it is inserted again.
        if(isUpdated) {
            // 업데이트 처리
            deleteContentData(info);
        }

        return isUpdated;
    }

    /**
     * 시간테스트용
     * @param nid
     */
    public void changeDateTest(int nid) {
        Log.d(TAG, ">>>>>   changeDateTest : nid = " + nid);

        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date savedDate = null;
        // All edits happen inside one manual transaction, so setUpdDtm on each result is written
        // back at commit.
        mRealm.beginTransaction();

        RealmResults<DownContentVo> query = mRealm.where(DownContentVo.class).equalTo("openFileNid" , nid).findAll();

        if(query != null && query.size() > 0)
        {

            try {

                for(int i = 0 ; i < query.size() ; i++)
                {
                    DownContentVo vo = query.get(i);
                    savedDate = df.parse(vo.getUpdDtm());
                    Log.d(TAG, ">>>>>   isContentUpdated : saved = " + savedDate);


                    // Date's lenient setMonth(-1) moves the date to December of the previous year,
                    // which makes the stored time older, so isContentUpdated then reports an
                    // update.
                    savedDate.setMonth(-1);
                    Log.d(TAG, ">>>>>   isContentUpdated : modified saved = " + savedDate);
                    vo.setUpdDtm(df.format(savedDate));

                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        mRealm.commitTransaction();

    }

}
