/*
 * Drives a chat input bar that switches between a row of action buttons and a text field with the
 * soft keyboard, and slides the whole bar in and out. Clicks on the message, share, gift, follow
 * and send buttons arrive in onClick. All but the message button are forwarded to the
 * OptionsListener, while the message button opens the text field locally. Keyboard visibility is
 * not queried but inferred in onLayoutChange from how far the activity's content view bottom
 * moved; that sets keyboardShowing for onBackPressed and brings the button row back once the
 * keyboard closes. Typing drives afterTextChanged, which keeps the send button enabled only while
 * StringUtils.isNull reports false for the text.
 */
package com.norvero.show.ui.core;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.norvero.show.ui.R;
import com.norvero.show.ui.app.BaseActivity;
import com.norvero.show.ui.utils.StringUtils;

/**
 * 消息输入栏事件控制器
 */
public class InputBarController implements View.OnClickListener, View.OnLayoutChangeListener, TextWatcher {
    private static final String TAG = "InputBarController";
    private BaseActivity activity;

    /**
     * 动画
     */
    private Animation bottomIn, bottomOut;

    /**
     * 输入栏
     */
    private View inputBar;

    /**
     * 输入、工具栏
     */
    private View inputLayout, buttonsLayout;

    /**
     * 键盘
     */
    private EditText chatInput;
    /**
     * Obtained once in the constructor and used by showInput and hideInput to open and close the
     * soft keyboard.
     */
    private InputMethodManager mInputManager;

    /**
     * 其它组件
     */
    private Button btnSend;
    /**
     * Kept as a field so setFollowed can swap its icon later.
     */
    private ImageButton btnFollow;

    /**
     * 键盘窗口是否激活
     */
    private boolean keyboardShowing;
    /**
     * 输入栏是否显示
     */
    private boolean showing = true;

    /**
     * 参数选择、操作回调
     */
    private OptionsListener optionsListener;

    public interface OptionsListener {
        void onSendMessage(String msg);

        void onShareClick();

        void onPopupGiftWindow();

        void onFollowClick();
    }


    public InputBarController(BaseActivity activity, View inputBar, OptionsListener optionsListener) {
        this.activity = activity;
        this.inputBar = inputBar;
        // Opening and closing the keyboard resizes the content view, so this listener on it is
        // what makes onLayoutChange fire.
        activity.getContentView().addOnLayoutChangeListener(this);

        // 软键盘
        mInputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // 主事件
        this.optionsListener = optionsListener;
        // 动画
        bottomIn = AnimationUtils.loadAnimation(activity, R.anim.push_bottom_in);
        bottomOut = AnimationUtils.loadAnimation(activity, R.anim.push_bottom_out);

        // 底部工具栏
        buttonsLayout = inputBar.findViewById(R.id.chat_buttons_layout);

        // 底部输入栏
        inputLayout = inputBar.findViewById(R.id.chat_input_layout);
        inputBar.findViewById(R.id.chat_input_btn_message).setOnClickListener(this);
        inputBar.findViewById(R.id.chat_input_btn_share).setOnClickListener(this);
        inputBar.findViewById(R.id.chat_input_btn_gift).setOnClickListener(this);
        btnFollow = inputBar.findViewById(R.id.chat_input_btn_follow);
        btnFollow.setOnClickListener(this);
        chatInput = inputBar.findViewById(R.id.chat_input_et_input);
        chatInput.addTextChangedListener(this);
        btnSend = inputBar.findViewById(R.id.chat_input_btn_send);
        btnSend.setOnClickListener(this);
    }

    /**
     * 设置关注状态
     *
     * @param followed 是否已关注
     */
    public void setFollowed(boolean followed) {
        btnFollow.setImageResource(followed ? R.drawable.icon_circle_followed : R.drawable.icon_circle_follow);
    }

    public void showInput() {
        // INVISIBLE rather than GONE keeps the button row's space, so the bar's height does not
        // change when the text field takes its place.
        buttonsLayout.setVisibility(View.INVISIBLE);

        inputLayout.setVisibility(View.VISIBLE);
        // Focus is moved to the field first so the keyboard opened next targets it.
        chatInput.requestFocus();
        mInputManager.showSoftInput(chatInput, InputMethodManager.SHOW_FORCED);
    }

    public void hideInput() {
        // Clearing the text also runs afterTextChanged, which disables send. The button row is not
        // restored here but in onLayoutChange, once the closing keyboard enlarges the content
        // view.
        clearInput();

        // With nothing focused there is no window token to pass, so the keyboard is left as it is.
        if (activity.getCurrentFocus() != null) {
            mInputManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        }
    }

    @Override
    public void onClick(View v) {
        // With no listener every click is ignored, including the message button that only opens
        // the field locally.
        if (optionsListener == null) {
            return;
        }

        switch (v.getId()) {
            case R.id.chat_input_btn_send:
                // The field is not cleared after sending; that is left to clearInput.
                optionsListener.onSendMessage(StringUtils.getInput(chatInput));
                break;
            case R.id.chat_input_btn_message:
                showInput();
                break;
            case R.id.chat_input_btn_share:
                optionsListener.onShareClick();
                break;
            case R.id.chat_input_btn_gift:
                optionsListener.onPopupGiftWindow();
                break;
            case R.id.chat_input_btn_follow:
                optionsListener.onFollowClick();
                break;
        }
    }

    public void clearInput() {
        chatInput.getText().clear();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight,
                               int oldBottom) {
        // If the bottom edge grows by more than 128 pixels, the keyboard closed; if it shrinks by
        // more than 128, the keyboard opened. For example, 1200 to 1800 counts as closed, 1800 to
        // 1200 as opened, and a move of 128 or less changes nothing.
        if (bottom - oldBottom > 128) {
            keyboardShowing = false;
            // 键盘隐藏事件
            inputLayout.setVisibility(View.INVISIBLE);
            buttonsLayout.setVisibility(View.VISIBLE);
        } else if (oldBottom - bottom > 128) {
            keyboardShowing = true;
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        btnSend.setEnabled(!StringUtils.isNull(s.toString()));
    }

    public void show() {
        // The showing flag stops a repeated show or hide from replaying the slide animation.
        if (! showing) {
            showing = true;
            inputBar.startAnimation(bottomIn);
            inputBar.setVisibility(View.VISIBLE);
        }
    }

    public void hide() {
        // The keyboard is closed even when the bar is already hidden.
        hideInput();
        if (showing) {
            showing = false;
            inputBar.startAnimation(bottomOut);
            inputBar.setVisibility(View.INVISIBLE);
        }
    }

    public boolean onBackPressed() {
        // 键盘弹起状态，关闭输入栏
        if (keyboardShowing) {
            hideInput();
            return false;
        }
        return true;
    }
}
