/*
 * Process-wide setup and shared static state: preferences, storage directories, network state, the
 * emoji table and the network listener list. onCreate must assign preferences before any
 * savePreference call, including the first-open check in BaseActivity.onCreate. A registered
 * receiver forwards connectivity broadcasts to every EventHandler in mListeners, which activities
 * fill from their lifecycle callbacks. The current user is cached in memory and persisted with
 * Java serialization to the private file "user_info".
 */
package com.norvero.show.ui.app;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Environment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.norvero.show.ui.R;
import com.norvero.show.ui.core.GiftManager;
import com.norvero.show.ui.entity.User;
import com.norvero.show.ui.utils.NetworkUtils;
import com.norvero.show.ui.utils.UMPush;
import com.norvero.show.ui.utils.UMShare;
import com.norvero.show.ui.utils.Utils;

import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

public class SkyApplication extends Application {
    /**
     * 缓存过期时间：七天
     */
    public final static long CACHE_EXPIRE_TIME = 1000 * 60 * 60 * 24 * 7;
    public static final boolean DEBUG = true;
    public static SharedPreferences preferences;
    public static SkyApplication mInstance;
    private static final String TAG = "SkyApplication";
    /**
     * 网络状态
     */
    public static int mNetWorkState = NetworkUtils.NETWORK_NONE;
    /**
     * A plain ArrayList: the add and remove calls from activity callbacks and the iteration in
     * onReceive all run on the main thread, because the receiver is registered without a handler.
     */
    public static ArrayList<EventHandler> mListeners = new ArrayList<>();
    /**
     * sd卡/pride/config目录
     */
    public static String mSdcardDataDir;

    /**
     * SDcard目录,这是保存文件用的
     */
    public static String mSdcardDir;

    /**
     * 表情
     */
    public static JSONObject mEmotions;

    private User user;
    private GiftManager giftManager;

    public static SkyApplication getInstance() {
        return mInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // mInstance is assigned first so that getInstance and the network receiver can use it for
        // the rest of onCreate.
        mInstance = this;
        org.xutils.x.Ext.init(this);
        org.xutils.x.Ext.setDebug(DEBUG);

        UMShare.init();

        UMPush.getInstance().enable();

        preferences = getSharedPreferences(getPackageName(), MODE_PRIVATE);

        // Either directory field can be null when the folder is missing and cannot be created.
        mSdcardDataDir = this.getLocalCacheDir();

        mSdcardDir = this.getLocalDir();

        //注册网络状态监听接收器
        mNetWorkState = NetworkUtils.getNetworkState(this);
        // The state is read once before registering the receiver, and every later broadcast
        // refreshes it.
        IntentFilter filter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(new NetworkStateReceiver(), filter);


        //获取表情
        String emotionsString = Utils.readString(getResources().openRawResource(R.raw.emotion));
        // The emoji table is parsed once at startup from a raw JSON resource.
        mEmotions = JSON.parseObject(emotionsString);

        // Loads the serialized user into the memory cache when the file exists.
        user = getCurrentUser();

        giftManager = new GiftManager();
        giftManager.loadGiftData();

        // Uses the same first-open pattern as BaseActivity, with the key
        // "SkyApplication@FirstOpen", to turn on push notifications only on the first launch.
        if (preferences.getBoolean(TAG + "@FirstOpen", true)) {
            SkyApplication.savePreference(TAG + "@FirstOpen", false);
            UMPush.getInstance().enableNotify(true);
        }

    }

    /**
     * When external storage is mounted, the folder is "/pride/" under it, otherwise a "pride"
     * folder in the app cache dir. An existing folder is returned as is, a missing one is created,
     * and null is returned if mkdirs fails. getLocalCacheDir does the same with "/pride/config/".
     */
    private String getLocalDir() {
        // 判断SD卡状态
        boolean sdcardExist = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
        if (sdcardExist) {
            //保存文件夹
            File saveDir = new File(Environment.getExternalStorageDirectory().getPath() + "/pride/");
            if (saveDir.exists()) {
                return saveDir.getAbsolutePath();
            } else if (saveDir.mkdirs()) {
                return saveDir.getAbsolutePath();
            } else {
                return null;
            }
        } else {
            //保存文件夹
            File saveDir = new File(this.getCacheDir(), "/pride/");
            if (saveDir.exists()) {
                return saveDir.getAbsolutePath();
            } else if (saveDir.mkdirs()) {
                return saveDir.getAbsolutePath();
            } else {
                return null;
            }
        }
    }

    /**
     * 用户是否已经登陆
     */
    public boolean isUserLogin() {
        // If no user is cached, this triggers a read of "user_info".
        return getCurrentUser() != null;
    }


    /**
     * 保存用户配置
     */
    public static void savePreference(String key, Object value) {
        // A null key or value writes nothing. A type other than String, Boolean, Integer, Long or
        // Float gets no put, so the commit that still runs changes nothing. commit writes
        // synchronously.
        if (key != null && value != null) {
            SharedPreferences.Editor editor = preferences.edit();
            if (value instanceof String) {
                editor.putString(key, (String) value);
            } else if (value instanceof Boolean) {
                editor.putBoolean(key, (Boolean) value);
            } else if (value instanceof Integer) {
                editor.putInt(key, (Integer) value);
            } else if (value instanceof Long) {
                editor.putLong(key, (Long) value);
            } else if (value instanceof Float) {
                editor.putFloat(key, (Float) value);
            }
            editor.commit();
        }
    }


    /**
     * The in-memory user changes even if the write fails. Saving null stores null, so getCurrentUser
     * then returns null and isUserLogin is false.
     */
    public void saveUser(User user) {
        this.user = user;
        ObjectOutputStream stream = null;
        try {
            stream = new ObjectOutputStream(openFileOutput("user_info", Context.MODE_PRIVATE));
            stream.writeObject(user);
            stream.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            Utils.closeStream(stream);
        }
    }

    public User getCurrentUser() {
        // Lazy load: if the file is missing or unreadable, the exception is printed and user stays
        // null, so each later call tries the file again.
        if (this.user == null) {
            ObjectInputStream stream = null;
            try {
                stream = new ObjectInputStream(openFileInput("user_info"));
                this.user = (User) stream.readObject();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                Utils.closeStream(stream);
            }
        }
        return this.user;
    }

    public GiftManager getGiftManager() {
        return giftManager;
    }

    public String getLocalCacheDir() {
        // 判断SD卡状态
        boolean sdcardExist = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
        if (sdcardExist) {
            //保存文件夹
            File saveDir = new File(Environment.getExternalStorageDirectory().getPath() + "/pride/config/");
            if (saveDir.exists()) {
                return saveDir.getAbsolutePath();
            } else if (saveDir.mkdirs()) {
                return saveDir.getAbsolutePath();
            } else {
                return null;
            }
        } else {
            //保存文件夹
            File saveDir = new File(this.getCacheDir(), "/pride/config/");
            if (saveDir.exists()) {
                return saveDir.getAbsolutePath();
            } else if (saveDir.mkdirs()) {
                return saveDir.getAbsolutePath();
            } else {
                return null;
            }
        }
    }

    class NetworkStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Handlers run before mNetWorkState is refreshed, so a handler reading that field sees
            // the previous state. BaseActivity queries NetworkUtils directly instead.
            if (intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE") && mListeners.size() > 0) {
                for (EventHandler handler : mListeners) {
                    handler.onNetChange();
                }
            }
            // The state is refreshed on every broadcast, even when no listener is registered.
            mNetWorkState = NetworkUtils.getNetworkState(mInstance);
        }
    }

    /**
     * Implemented by BaseActivity, and called for each connectivity broadcast while the activity
     * is registered.
     */
    public interface EventHandler {
        void onNetChange();
    }
}
