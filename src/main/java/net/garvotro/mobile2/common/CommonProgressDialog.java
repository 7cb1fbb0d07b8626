/*
 * A modal loading dialog with a transparent background and no title bar, which the user cannot
 * dismiss by tapping outside it or pressing back.
 */
package net.garvotro.mobile2.common;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

import net.garvotro.mobile2.R;

public class CommonProgressDialog extends Dialog {

    public CommonProgressDialog(Context context) {
        super(context);
        ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
        getWindow().setBackgroundDrawable(colorDrawable);
        // requestWindowFeature must run before setContentView, so the title bar is removed before
        // the layout is inflated.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        setContentView(R.layout.dialog_common_progress);
    }
}
