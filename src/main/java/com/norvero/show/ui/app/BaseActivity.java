/*
 * Base screen class that builds each screen's layout, binds its views with ButterKnife and runs a
 * one-time first-open hook per concrete subclass. onCreate fixes the order: TAG is set, then
 * initBoot, then initView (setContentView, bind, afterViewBind), then the first-open check. It
 * also manages a lazily created loading dialog and a no-network alert. From onResume to onPause it
 * is registered in SkyApplication.mListeners, so network broadcasts reach it only while it is in
 * the foreground.
 */
package com.norvero.show.ui.app;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.norvero.show.ui.utils.FlippingLoadingDialog;
import com.norvero.show.ui.utils.MLog;
import com.norvero.show.ui.utils.NetworkUtils;
import com.norvero.show.ui.views.LoadingView;
import com.norvero.show.ui.views.MyToast;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

public abstract class BaseActivity extends FragmentActivity implements LoadingView, SkyApplication.EventHandler {

    protected String TAG;
    private FlippingLoadingDialog mLoadingDialog;
    private String mLoadingText;
    private AlertDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // TAG is set before anything else so that log tags and the preference key use the concrete
        // subclass name; a subclass MainActivity uses the key "MainActivity@FirstOpen".
        TAG = getClass().getSimpleName();
        super.onCreate(savedInstanceState);
        ActivityManager.onActivityCreate(this);
        PushAgent.getInstance(this).onAppStart();
        initBoot(savedInstanceState);
        initView(savedInstanceState);
        // The flag reads true when the key is absent and is written false before onFirstOpen runs,
        // so the hook fires once per subclass name for as long as the preference file persists.
        if (SkyApplication.preferences.getBoolean(TAG + "@FirstOpen", true)) {
            SkyApplication.savePreference(TAG + "@FirstOpen", false);
            onFirstOpen();
        }
    }

    /**
     * 初始化一些配置参数,需要在子类进行重写
     */
    protected void initBoot(Bundle savedInstanceState) {
    }

    /**
     * 初始化控件
     *
     * @param bindView           绑定view
     */
    protected void initView(Bundle savedInstanceState, View bindView) {
        // ButterKnife.bind must come after setContentView, because it looks up views in the
        // content that was just set.
        if (bindView == null) {
            setContentView(getLayoutRes());
        } else {
            setContentView(bindView);
        }
        ButterKnife.bind(this);
        afterViewBind(savedInstanceState);
    }

    /**
     * 初始化控件
     */
    protected void initView(Bundle savedInstanceState) {
        this.initView(savedInstanceState, null);
    }

    /**
     * 在ButterKnife的Bind之后
     */
    protected void afterViewBind(Bundle savedInstanceState) {
    }

    /**
     * 首次打开页面
     */
    public void onFirstOpen() {
    }

    public abstract int getLayoutRes();

    public View getContentView() {
        // The first child of the android.R.id.content frame is the root view passed to
        // setContentView; snack uses it as the Snackbar anchor.
        return ((ViewGroup) this.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Override
    public void showLoadingView() {
        // The dialog is not shown while finishing, since it would need a window that is going
        // away. The text is reapplied on every show, so text set before the dialog exists still
        // appears.
        if (!isFinishing()) {
            if (mLoadingDialog == null) {
                mLoadingDialog = new FlippingLoadingDialog(this);
            }
            this.mLoadingDialog.setText(this.mLoadingText);
            this.mLoadingDialog.show();
        }
    }

    @Override
    public void hideLoadingView() {
        // Also dismissed while finishing, so that the dialog's window does not outlive the screen.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    public void setLoadingText(String loadingText) {
        this.mLoadingText = loadingText;
        // The text is kept for a dialog created later and is also pushed to a dialog that already
        // exists.
        if (mLoadingDialog != null) {
            mLoadingDialog.setText(loadingText);
        }
    }

    public void startActivity(Class clazz) {
        startActivity(clazz, null);
    }

    public void startActivity(Class clazz, Bundle bundle) {
        Intent intent = new Intent(this, clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    public void toast(String text) {
        MyToast.showBottom(text);
    }

    public void logD(String log) {
        MLog.d(TAG, log);
    }

    public void logE(String log) {
        MLog.e(TAG, log);
    }

    public void snack(String text) {
        Snackbar.make(getContentView(), text, Snackbar.LENGTH_SHORT).show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Adding here and removing in onPause confines onNetChange to resumed activities.
        SkyApplication.mListeners.add(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        SkyApplication.mListeners.remove(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The second removal is harmless, because ArrayList.remove on a missing element changes
        // nothing.
        SkyApplication.mListeners.remove(this);
        ActivityManager.onActivityDestroy(this);
    }

    @Override
    public void onNetChange() {
        // 0: 无网络
        if (NetworkUtils.getNetworkState(this) == NetworkUtils.NETWORK_NONE) {
            // The alert is built once and reused. Each change to NETWORK_NONE shows it again,
            // other states do nothing, and an open alert stays up when the network returns.
            if (mDialog == null) {
                mDialog = new AlertDialog.Builder(this)
                        .setMessage("无网络连接")
                        .setPositiveButton("确定", null)
                        .create();
            }
            mDialog.show();
        }
    }
}
