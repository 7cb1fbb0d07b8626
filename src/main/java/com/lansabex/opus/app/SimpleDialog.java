package com.lansabex.opus.app;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;

/**
 * A titled single-choice list with a positive and a negative action.
 */
public class SimpleDialog {

    public static class Builder {
        private final int mStyleId;
        private String[] mItems;
        private int mSelectedIndex = -1;
        private String mTitle;
        private String mPositiveAction;
        private String mNegativeAction;

        public Builder(int styleId) {
            mStyleId = styleId;
        }

        public Builder items(String[] items, int selectedIndex) {
            mItems = items;
            mSelectedIndex = selectedIndex;
            return this;
        }

        public Builder title(String title) {
            mTitle = title;
            return this;
        }

        public Builder positiveAction(String action) {
            mPositiveAction = action;
            return this;
        }

        public Builder negativeAction(String action) {
            mNegativeAction = action;
            return this;
        }

        /**
         * Called for the row that loses the selection (selected false) and the one that gains it.
         */
        public void onSelectionChanged(int index, boolean selected) {
        }

        public void onPositiveActionClicked(DialogFragment fragment) {
            fragment.dismiss();
        }

        public void onNegativeActionClicked(DialogFragment fragment) {
            fragment.dismiss();
        }

        AlertDialog build(Context context, final DialogFragment fragment) {
            final AlertDialog dialog = new AlertDialog.Builder(context, mStyleId)
                    .setTitle(mTitle)
                    .setSingleChoiceItems(mItems, mSelectedIndex, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            int previous = mSelectedIndex;
                            if (previous == which) {
                                return;
                            }
                            mSelectedIndex = which;
                            if (previous >= 0) {
                                onSelectionChanged(previous, false);
                            }
                            onSelectionChanged(which, true);
                        }
                    })
                    .setPositiveButton(mPositiveAction, null)
                    .setNegativeButton(mNegativeAction, null)
                    .create();

            // The buttons are rebound once shown, so the dialog closes only when the actions say so.
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface d) {
                    dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onPositiveActionClicked(fragment);
                        }
                    });
                    dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onNegativeActionClicked(fragment);
                        }
                    });
                }
            });
            return dialog;
        }
    }
}
