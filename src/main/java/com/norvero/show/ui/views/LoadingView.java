/*
 * Callbacks a screen implements to show and hide its loading indicator.
 */
package com.norvero.show.ui.views;

/**
 * 数据加载接口，用于显示加载对话框和隐藏
 *
 */
public interface LoadingView {
	void showLoadingView();
	void hideLoadingView();
}
