package com.norvero.show.ui.adapters;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.norvero.show.ui.R;

/**
 * Drives a search bar holding the input search_bar_et_content and the button
 * search_bar_btn_search (the layout starts it hidden, its input single-line with
 * imeOptions="actionSearch"). show() opens it, and a search (button or the keyboard's search
 * action) hides it and reports the text.
 */
public class SearchBarAdapter implements View.OnClickListener, TextView.OnEditorActionListener {

    private View mSearchBar;

    private EditText mContent;

    private OnSearchListener onSearchListener;

    public SearchBarAdapter(View searchBar) {
        this.mSearchBar = searchBar;
        mContent = searchBar.findViewById(R.id.search_bar_et_content);
        mContent.setOnEditorActionListener(this);
        searchBar.findViewById(R.id.search_bar_btn_search).setOnClickListener(this);
    }

    public void setOnSearchListener(OnSearchListener onSearchListener) {
        this.onSearchListener = onSearchListener;
    }

    /**
     * Makes the bar visible and puts the focus in its input.
     */
    public void show() {
        mSearchBar.setVisibility(View.VISIBLE);
        mContent.requestFocus();
    }

    /**
     * Hides the bar and tells the listener, which may hide the soft keyboard.
     */
    private void dismiss() {
        mSearchBar.setVisibility(View.GONE);
        if (onSearchListener != null) {
            onSearchListener.onDismiss();
        }
    }

    private void search() {
        String content = mContent.getText().toString();
        dismiss();
        if (onSearchListener != null) {
            onSearchListener.onSearch(content);
        }
    }

    @Override
    public void onClick(View v) {
        search();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            search();
            return true;
        }
        return false;
    }

    public interface OnSearchListener {
        void onSearch(String content);

        void onDismiss();
    }
}
