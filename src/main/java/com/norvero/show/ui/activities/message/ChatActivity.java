/*
 * Chat screen for one user passed in the launching intent, whose nickname becomes the title. After
 * ButterKnife binds the views, afterViewBind reads the user from the "shower" extra and watches
 * the text box, so the send button is enabled only while there is text.
 */
package com.norvero.show.ui.activities.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.OnClick;

import com.norvero.show.ui.R;
import com.norvero.show.ui.app.TitleActivity;
import com.norvero.show.ui.entity.User;
import com.norvero.show.ui.views.MyListView;

public class ChatActivity extends TitleActivity implements TextWatcher {

    private User shower;

    @Bind(R.id.chat_list_view)
    MyListView mChatList;
    @Bind(R.id.chat_edit_text)
    EditText mContent;
    @Bind(R.id.chat_btn_send)
    View mBtnSend;


    @Override
    public int getLayoutRes() {
        return R.layout.activity_chat;
    }

    @Override
    public String getTitleText() {
        return shower.getNickName();
    }

    @Override
    protected void afterViewBind(Bundle savedInstanceState) {
        Intent intent = getIntent();
        shower = (User) intent.getSerializableExtra("shower");
        mContent.addTextChangedListener(this);
    }

    @OnClick(R.id.chat_btn_send)
    public void send() {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs after every edit. Deleting the last character gives length 0 and disables sending,
        // and typing one character gives length 1 and enables it.
        mBtnSend.setEnabled(s.length() > 0);
    }

    /**
     * Puts the user under the key "shower", the same key afterViewBind reads back with
     * getSerializableExtra, so both sides must keep that key in step.
     */
    public static void start(Context context, User shower) {
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("shower", shower);
        context.startActivity(intent);
    }
}
