/*
 * ButterKnife binder for ChatActivity. It stores the message list, the text input and the send
 * button in the activity, and routes clicks on the send button to the activity's send method.
 * unbind nulls all three fields after the parent's unbind.
 */
package com.norvero.show.ui.activities.message;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.norvero.show.ui.R;
import com.norvero.show.ui.app.TitleActivity$$ViewBinder;
import com.norvero.show.ui.views.MyListView;

public class ChatActivity$$ViewBinder<T extends ChatActivity>
        extends TitleActivity$$ViewBinder<T> {

    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        super.bind(finder, target, source);

        View view;
        view = finder.findRequiredView(source, R.id.chat_list_view, "field 'mChatList'");
        target.mChatList = finder.castView(view, R.id.chat_list_view, "field 'mChatList'");
        view = finder.findRequiredView(source, R.id.chat_edit_text, "field 'mContent'");
        target.mContent = finder.castView(view, R.id.chat_edit_text, "field 'mContent'");
        view = finder.findRequiredView(source, R.id.chat_btn_send, "field 'mBtnSend' and method 'send'");
        target.mBtnSend = view;
        // DebouncingOnClickListener ignores clicks that arrive right after one it has just
        // handled, so a rapid double tap calls send once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.send();
            }
        });
    }

    @Override
    public void unbind(T target) {
        super.unbind(target);

        target.mChatList = null;
        target.mContent = null;
        target.mBtnSend = null;
    }
}
