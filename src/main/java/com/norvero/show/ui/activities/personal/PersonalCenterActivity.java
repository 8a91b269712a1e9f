/*
 * Shows the current user's icon, nickname, level and P-bean balance, and sends the header and the
 * buttons to other screens. onResume reads the stored user, fills the views from it and then asks
 * the server for the balance. onSuccess writes the returned balance into that same User object,
 * updates the label and saves the user back, so the next resume starts from the new figure. On
 * failure only a toast appears, and the stored balance stays on screen.
 */
package com.norvero.show.ui.activities.personal;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.norvero.show.ui.R;
import com.norvero.show.ui.activities.message.BroadcastActivity;
import com.norvero.show.ui.app.SkyApplication;
import com.norvero.show.ui.app.TitleActivity;
import com.norvero.show.ui.entity.User;
import com.norvero.show.ui.http.UserBalanceResponse;
import com.norvero.show.ui.utils.ImageLoader;
import com.norvero.show.ui.utils.RequestUtil;
import com.norvero.show.ui.utils.Utils;

public class PersonalCenterActivity extends TitleActivity implements RequestUtil.ResultCallBack<UserBalanceResponse> {

    @Bind(R.id.personal_center_user_icon)
    ImageView mUserIcon;
    @Bind(R.id.personal_center_user_level)
    ImageView mUserLevel;
    @Bind(R.id.personal_center_user_name)
    TextView mUserName;
    @Bind(R.id.personal_center_p_point)
    TextView mPPoint;

    private User user;

    @Override
    public int getLayoutRes() {
        return R.layout.activity_personal_center;
    }

    @Override
    public String getTitleText() {
        return "个人中心";
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The user is read again on every resume rather than once, so the views show whatever
        // getCurrentUser returns after another screen has closed.
        user = SkyApplication.getInstance().getCurrentUser();
        ImageLoader.loadIcon(mUserIcon, user.getUserIcon());
        mUserName.setText(user.getNickName());
        Utils.setUserLevel(user.getUserLevel(), mUserLevel);
        // The stored balance is shown at once, and the request below replaces it when it succeeds.
        mPPoint.setText("P豆：" + user.getGoldBalance());

        // The reply comes back through this activity's onSuccess or onFailure, because this is
        // passed as the callback.
        RequestUtil.getUserBalance(this, null);
    }

    @Override
    public void onSuccess(UserBalanceResponse result) {
        // The same User object shown in onResume is updated and saved, so the stored copy and the
        // label keep the same balance.
        user.setGoldBalance(result.getGold_balance());
        mPPoint.setText("P豆：" + user.getGoldBalance());
        SkyApplication.getInstance().saveUser(user);
    }

    @Override
    public void onFailure(int code, String message) {
        toast("获取P豆余额失败");
    }

    @OnClick(R.id.personal_center_header)
    public void personalInfo() {
        startActivity(PersonalInfoActivity.class);
    }

    @OnClick(R.id.personal_center_btn_charge)
    public void charge() {
        startActivity(RechargeActivity.class);
    }

    @OnClick(R.id.personal_center_btn_withdraw)
    public void withdraw() {

    }

    @OnClick(R.id.personal_center_btn_inbox)
    public void inbox() {
        startActivity(BroadcastActivity.class);
    }

    @OnClick(R.id.personal_center_btn_settings)
    public void settings() {
        startActivity(SettingsActivity.class);
    }
}
