/*
 * Decides at launch whether a nation must be chosen before the main screen opens. If Pref holds no
 * nation nid (0), it fetches the nation list and shows a non-cancelable single-choice dialog whose
 * confirm stores the chosen nid, code and name. Otherwise it waits one second through a Handler.
 * Both paths end in startMainActivity, which on Android M and later first asks for write-storage
 * permission and re-enters itself from the permission callback once it is granted. Network
 * failures, parse errors and cancelling the dialog all lead to a popup built by showFinishPopup.
 */
package net.garvotro.mobile2.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

import com.rey.material.app.DialogFragment;
import com.rey.material.app.SimpleDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.garvotro.mobile2.BuildConfig;
import net.garvotro.mobile2.R;
import net.garvotro.mobile2.common.Pref;
import net.garvotro.mobile2.http.RequestParams;
import net.garvotro.mobile2.mvo.OpenFileNatMvo;
import net.garvotro.mobile2.net.ApiUtil;
import net.garvotro.mobile2.util.Log;

public class SplashActivity extends BaseActivity {
    private static final String TAG = SplashActivity.class.getSimpleName();
    /**
     * Delayed start of the main screen, kept so onDestroy can cancel it; it stays null on the
     * fetch path.
     */
    private Runnable mRunnable;
    private Handler mHandler;

    /**
     * Request code matched in onRequestPermissionsResult to recognise this storage request.
     */
    private static final int REQUEST_CODE_PERMISSION_WRITE_STORAGE = 141;

    /**
     * Row highlighted in the nation dialog; it starts at 0, so the first nation is preselected and
     * is stored if the user confirms without choosing.
     */
    private int mSelectIndex = 0;

    private List<OpenFileNatMvo> nationList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // 0 is treated as no nation stored, as on a first launch.
        if (Pref.getInt(this, "pref_nat_nid") ==  0) {
            getNationData();
        } else {
            mRunnable = new Runnable() {
                @Override
                public void run() {
                    startMainActivity();
                }
            };

            mHandler = new Handler();
            // 1000 ms splash delay when a nation is already stored.
            mHandler.postDelayed(mRunnable, 1000);
        }

    }

    private void clearPref() {
        Pref.setPref(SplashActivity.this, "pref_nat_nid", 0);
        Pref.setPref(SplashActivity.this, "pref_nat_cd"    , "");
        Pref.setPref(SplashActivity.this, "pref_nat_nm"    , "");
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        // Removing the pending runnable stops MainActivity from being launched after the splash is
        // destroyed, for example when the user leaves during the one-second wait.
        if (mHandler != null && mRunnable != null) {
            mHandler.removeCallbacks(mRunnable);
        }
        super.onDestroy();
    }

    private void startMainActivity() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Without the grant, the permission is requested and the activity stays open; the flow
            // continues in onRequestPermissionsResult.
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            REQUEST_CODE_PERMISSION_WRITE_STORAGE);

                } else {
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            REQUEST_CODE_PERMISSION_WRITE_STORAGE);
                }
            } else {
                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
                // Finishing keeps the splash out of the back stack, so pressing back from
                // MainActivity does not return here.
                finish();
            }
        } else {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_CODE_PERMISSION_WRITE_STORAGE:
                // An empty result array is treated like a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Calling startMainActivity again re-checks the permission, which now passes,
                    // and opens MainActivity.
                    startMainActivity();
                } else {
                    // On denial the splash finishes without opening MainActivity.
                    finish();
                }
                break;
        }
    }


    private void getNationData() {

        Log.d(TAG, "getNationData ::::::::" );

        showProgressDialog();
        ApiUtil apiUtil = new ApiUtil(this);
        RequestParams params = new RequestParams();
        params.put("tenantId", BuildConfig.TENANT_ID);
        apiUtil.postRequest("/ptl/oct/ofd/OpenFileMob/selectListNat.mob", params, OpenFileNatMvo[].class,
                apiNationListener);
    }

    private final ApiUtil.ApiListener apiNationListener = new ApiUtil.ApiListener() {

        @Override
        public void onSuccess(Object objectMvo) {
            hideProgressDialog();
            Log.d(TAG, "onSuccess / objectMvo = " + objectMvo);

            try {
                List<OpenFileNatMvo> mvoList = Arrays.asList((OpenFileNatMvo[]) objectMvo);
                nationList = new ArrayList<>(mvoList);

                // Re-checks the stored nid; when it is already set, the list is not shown and
                // launch continues directly.
                if (Pref.getInt(SplashActivity.this, "pref_nat_nid") ==  0) {
                    showNationDialog();
 
                } else {
                    startMainActivity();
                }
          
            } catch (Exception e) {
                // The progress dialog is already hidden; the same popup as a failure offers to
                // close the app.
                Log.e(TAG, e);
                showFinishPopup(SplashActivity.this.getString(R.string.noti), SplashActivity.this.getString(R.string.network_error_message_2), true);
            }
        }

        @Override
        public void onFailure(String errorMsg, String errorCode) {

            Log.d(TAG, "onFailure / errorMsg = " + errorMsg);
            Log.d(TAG, "onFailure / errorCode = " + errorCode);

            hideProgressDialog();
            showFinishPopup(SplashActivity.this.getString(R.string.noti), SplashActivity.this.getString(R.string.network_error_message_2), true);
        }
    };


    private void showNationDialog() {

        SimpleDialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialogLight) {

            @Override
            public void onSelectionChanged(int index, boolean selected) {
                super.onSelectionChanged(index, selected);
                if (selected) {
                    Log.d(TAG, "select index = " + index);
                    mSelectIndex = index;
                }
            }

            @Override
            public void onPositiveActionClicked(DialogFragment fragment) {
                super.onPositiveActionClicked(fragment);

                Log.d(TAG, "select item nationList.get().getNatCd() = " +  nationList.get(mSelectIndex).getNatCd());

                // Stored before startMainActivity so MainActivity and later launches see the
                // chosen nation; a launch with the nid set skips this dialog.
                Pref.setPref(SplashActivity.this, "pref_nat_nid", nationList.get(mSelectIndex).getNatNid().intValue());
                Pref.setPref(SplashActivity.this, "pref_nat_cd"    , nationList.get(mSelectIndex).getNatCd());
                Pref.setPref(SplashActivity.this, "pref_nat_nm"    , nationList.get(mSelectIndex).getNatNm());

                startMainActivity();
            }

            @Override
            public void onNegativeActionClicked(DialogFragment fragment) {
                // Unlike the confirm handler, this neither calls the superclass handler nor
                // dismisses the fragment; it only shows a popup.
                showFinishPopup(SplashActivity.this.getString(R.string.noti), SplashActivity.this.getString(R.string.select_nation_message_1), false);
            }

        };

        // Names are in the same order as nationList, so the dialog index maps straight to a list
        // row.
        String[] items = new String[nationList.size()];

        for (int i = 0; i < nationList.size(); i++) {
            items[i] = nationList.get(i).getNatNm();
        }

        builder.items(items, mSelectIndex).title(getString(R.string.select_nation)).positiveAction(getString(R.string.common_confirm))
                .negativeAction(getString(R.string.common_cancel));

        final DialogFragment fragment = DialogFragment.newInstance(builder);
        // Not cancelable, so a back press or an outside touch cannot close the dialog without a
        // choice.
        fragment.setCancelable(false);
        fragment.show(getSupportFragmentManager(), null);
    }

}
