package com.lansabex.opus.app;

import android.app.Dialog;
import android.os.Bundle;

/**
 * Shows the dialog that a SimpleDialog.Builder describes, as a support DialogFragment.
 */
public class DialogFragment extends android.support.v4.app.DialogFragment {

    private SimpleDialog.Builder mBuilder;

    public static DialogFragment newInstance(SimpleDialog.Builder builder) {
        DialogFragment fragment = new DialogFragment();
        fragment.mBuilder = builder;
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return mBuilder.build(getActivity(), this);
    }
}
