/*
 * ButterKnife binder for IdentificationActivity. After the parent binder, it stores the three text
 * inputs and the two image buttons in the activity and attaches debouncing click listeners, so the
 * front and back image buttons call uploadFront and uploadBack and the submit button calls submit.
 * The submit button is bound only for its click and kept in no field, which is why unbind clears
 * just five fields after the parent's unbind.
 */
package com.norvero.show.ui.activities.personal;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.norvero.show.ui.R;
import com.norvero.show.ui.app.TitleActivity$$ViewBinder;

public class IdentificationActivity$$ViewBinder<T extends IdentificationActivity>
        extends TitleActivity$$ViewBinder<T> {

    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        super.bind(finder, target, source);

        View view;
        view = finder.findRequiredView(source, R.id.identification_et_name, "field 'mName'");
        target.mName = finder.castView(view, R.id.identification_et_name, "field 'mName'");
        view = finder.findRequiredView(source, R.id.identification_et_cellphone, "field 'mCellphone'");
        target.mCellphone = finder.castView(view, R.id.identification_et_cellphone, "field 'mCellphone'");
        view = finder.findRequiredView(source, R.id.identification_et_id, "field 'mId'");
        target.mId = finder.castView(view, R.id.identification_et_id, "field 'mId'");
        view = finder.findRequiredView(source, R.id.identification_btn_upload_front, "field 'mFront' and method 'uploadFront'");
        target.mFront = finder.castView(view, R.id.identification_btn_upload_front, "field 'mFront'");
        // Debouncing drops a tap that comes right after a handled one, so a quick double tap opens
        // the image choice only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.uploadFront();
            }
        });
        view = finder.findRequiredView(source, R.id.identification_btn_upload_back, "field 'mBack' and method 'uploadBack'");
        target.mBack = finder.castView(view, R.id.identification_btn_upload_back, "field 'mBack'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.uploadBack();
            }
        });
        // Method-only binding: the view is used to attach the listener and is not assigned, so
        // unbind has nothing to clear for it.
        view = finder.findRequiredView(source, R.id.identification_btn_submit, "method 'submit'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.submit();
            }
        });
    }

    @Override
    public void unbind(T target) {
        super.unbind(target);

        target.mName = null;
        target.mCellphone = null;
        target.mId = null;
        target.mFront = null;
        target.mBack = null;
    }
}
