/*
 * Shows the settings screen, where the stored nation can be changed and a license screen opened.
 * Tapping the nation row shows a progress dialog and posts the tenant id to the nation-list
 * endpoint. apiNationListener turns the returned array into a list and a parallel array of names.
 * On the first successful load it also rewrites the stored nid, code and name from the entry whose
 * code matches the stored code. It then opens a single-choice dialog; confirming writes the chosen
 * entry to Pref and the nation label, while cancelling restores the pending index to the last
 * committed one.
 */
package net.garvotro.mobile2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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

public class SettingsActivity extends BaseActivity {
    private static final String TAG = SettingsActivity.class.getSimpleName();

    private LinearLayout settingBtnNation;
    private TextView settingNation;
    private LinearLayout settingBtnLicense;


    /**
     * Rows from the last successful fetch; indices match nationitemList and the dialog items, so
     * an index picked in the dialog addresses both.
     */
    private List<OpenFileNatMvo> nationList;
    private String[] nationitemList;
    /**
     * Set after the first successful load, so later loads no longer move nationChoice or rewrite
     * the stored nation. It is reset on failure or on a parsing exception, so the next load syncs
     * with Pref again.
     */
    private boolean isSelected = false;
    /**
     * Index of the committed nation, used both as the dialog's initial selection and as the value
     * that cancel restores.
     */
    private int nationChoice = 0;
    /**
     * Index currently highlighted in the open dialog; it reaches Pref only when the confirm button
     * is pressed.
     */
    private int mSelectIndex = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        initComponent();
    }


    private void initComponent() {

        //nation
        settingBtnNation = (LinearLayout) findViewById(R.id.setting_btn_nation);
        settingBtnNation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getNationData();
            }
        });

        settingNation = (TextView) findViewById(R.id.setting_textview_nation);
        settingNation.setText(Pref.getString(this, "pref_nat_nm"));

        settingBtnLicense = (LinearLayout) findViewById(R.id.setting_btn_license);
        settingBtnLicense.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getBaseContext(), LicenseActivity.class));
            }
        });

        ImageView actionbar_back = (ImageView) findViewById(R.id.topbar_iv_btn_back);
        actionbar_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingsActivity.this.finish();
            }
        });

        actionbar_back.setVisibility(View.VISIBLE);

        TextView actionbar_title = (TextView) findViewById(R.id.topbar_tv_title);
        actionbar_title.setText(R.string.settings);
        actionbar_title.setPaddingRelative(0, 0, 0, 0);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }


    private void getNationData() {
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

                nationitemList = new String[nationList.size()];

                // Stored code used to find the matching row; if no row matches, nationChoice keeps
                // its previous value (0 at first) and nothing is rewritten.
                String natCd = Pref.getString(SettingsActivity.this, "pref_nat_cd");

                for (int i = 0; i < nationList.size(); i++) {
                    nationitemList[i] = nationList.get(i).getNatNm();
                    if (natCd.equals(nationList.get(i).getNatCd())) {
                        Log.d(TAG, "onSuccess / objectMvo choice= " + i);

                        // Example: on the first load the stored code matches row 2, so
                        // nationChoice becomes 2 and the stored nid, code and name are refreshed
                        // from row 2; on later loads the match is only logged.
                        if (!isSelected) {
                            nationChoice = i;
                            Pref.setPref(SettingsActivity.this, "pref_nat_nid", nationList.get(i).getNatNid().intValue());
                            Pref.setPref(SettingsActivity.this, "pref_nat_cd"    , nationList.get(i).getNatCd());
                            Pref.setPref(SettingsActivity.this, "pref_nat_nm"    , nationList.get(i).getNatNm());
                        }
                    }
                    Log.d(TAG, "onSuccess / objectMvo nation = " + nationList.get(i).getNatNm());
                }

                isSelected = true;
                // Starts the pending selection at the committed one, so a confirm without touching
                // the list writes the same nation again.
                mSelectIndex = nationChoice;
                showNationDialog(getString(R.string.select_nation), settingNation, nationitemList, nationChoice);

            } catch (Exception e) {
                Log.e(TAG, e);
                // On any exception, such as a response that is not an OpenFileNatMvo array, no
                // dialog is shown and the next load syncs with Pref again.
                isSelected = false;
            }
        }

        @Override
        public void onFailure(String errorMsg, String errorCode) {

            Log.d(TAG, "onFailure / errorMsg = " + errorMsg);
            Log.d(TAG, "onFailure / errorCode = " + errorCode);

            isSelected = false;
            hideProgressDialog();
            showPopup(SettingsActivity.this.getString(R.string.noti), errorMsg, true);
        }
    };


    /**
     * textview and item are final so the anonymous builder can use them when its buttons are
     * pressed; choice is the pre-selected row.
     */
    private void showNationDialog(String title, final TextView textview, final String[] item, int choice) {
        SimpleDialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialogLight) {

            @Override
            public void onSelectionChanged(int index, boolean selected) {
                super.onSelectionChanged(index, selected);
                if (selected) {
                    Log.d(TAG, "select index = " + index);
                    // Deselection events are ignored, so mSelectIndex keeps the last selected row.
                    mSelectIndex = index;
                }
            }

            @Override
            public void onPositiveActionClicked(DialogFragment fragment) {
                super.onPositiveActionClicked(fragment);
                Log.d(TAG, "select item = " + item[mSelectIndex]);

                Log.d(TAG, "select item nationList.get().getNatCd() = " +  nationList.get(mSelectIndex).getNatCd());

                textview.setText(item[mSelectIndex]);
                Pref.setPref(SettingsActivity.this, "pref_nat_nid", nationList.get(mSelectIndex).getNatNid().intValue());
                Pref.setPref(SettingsActivity.this, "pref_nat_cd"    , nationList.get(mSelectIndex).getNatCd());
                Pref.setPref(SettingsActivity.this, "pref_nat_nm"    , nationList.get(mSelectIndex).getNatNm());

                // Committing here makes the next dialog open on this row and makes cancel fall
                // back to it.
                nationChoice = mSelectIndex;
            }

            @Override
            public void onNegativeActionClicked(DialogFragment fragment) {
                super.onNegativeActionClicked(fragment);
                // Discards the pending highlight so the next dialog opens on the committed row.
                mSelectIndex = nationChoice;
                fragment.dismiss();
            }

        };

        builder.items(item, choice).title(title).positiveAction(getString(R.string.common_confirm))
                .negativeAction(getString(R.string.common_cancel));
        final DialogFragment fragment = DialogFragment.newInstance(builder);
        fragment.show(getSupportFragmentManager(), null);
    }
}
