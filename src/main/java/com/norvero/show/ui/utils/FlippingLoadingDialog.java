/*
 * Loading dialog that shows an animated flipping icon above an optional message.
 */
package com.norvero.show.ui.utils;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.norvero.show.ui.R;
import com.norvero.show.ui.views.FlippingImageView;

public class FlippingLoadingDialog extends BaseDialog {

    @Bind(R.id.loading_dialog_icon)
    FlippingImageView mIcon;
    @Bind(R.id.loading_dialog_text)
    TextView mText;

    public FlippingLoadingDialog(Context context) {
        this(context, null);
    }

    public FlippingLoadingDialog(Context context, String message) {
        super(context);
        // The layout must be set before ButterKnife.bind, which finds both views in it; starting
        // the animation and setting the text then need the bound fields.
        setContentView(R.layout.loading_diloag);

        ButterKnife.bind(this);

        mIcon.startAnimation();
        setText(message);
    }

    public void setText(String newText) {
        // A message that StringUtils.isNull rejects hides the text view instead of leaving an
        // empty line.
        mText.setVisibility(StringUtils.isNull(newText) ? View.GONE : View.VISIBLE);
        mText.setText(newText);
    }

    @Override
    public void dismiss() {
        // Returning early when the dialog is not showing makes repeated dismiss calls harmless.
        if (!isShowing()) return;

        super.dismiss();
    }
}
