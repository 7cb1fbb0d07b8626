/*
 * Forwards progress and message dialogs to the hosting BaseActivity, and skips the call when no
 * activity is attached.
 */
package net.garvotro.mobile2.activity;

import android.support.v4.app.Fragment;

import net.garvotro.mobile2.R;

/**
 * BaseFragment
 *
 */
public class BaseFragment extends Fragment {

    public BaseActivity getBaseActivity() {
        // The cast assumes the host is a BaseActivity; any other host throws ClassCastException.
        return ((BaseActivity) getActivity());
    }

    /**
     * 프로그래스바 실행
     */
    protected void showProgressDialog() {
        if (getBaseActivity() != null) {
            getBaseActivity().showProgressDialog();
        }
    }

    /**
     * 프로그래스바 닫기
     */
    protected void hideProgressDialog() {
        if (getBaseActivity() != null) {
            getBaseActivity().hideProgressDialog();
        }
    }

    /**
     * 공통 메세지 다이얼로그
     */
    protected void showMessageDialog(String msg) {
        if (getBaseActivity() != null) {
            // Always a one-button popup titled with the shared notice string.
            getBaseActivity().showPopup(getString(R.string.noti), msg, true);
        }
    }
}
