/*
 * Drives the gift picker panel: category tabs built from GiftManager categories, a pager showing
 * the gifts of the checked tab, a count field and a balance label. Changing tabs clears the
 * selection and reloads the pager from GiftManager.getGiftByCategoryId, and the pager reports
 * picks through onGiftSelected. Sending checks price times count against the stored balance, then
 * either asks the listener to recharge or passes the gift and count to onSendGift. show and hide
 * toggle visibility with slide animations, guarded by the showing flag, and hide also notifies the
 * listener.
 */
package com.norvero.show.ui.core;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.norvero.show.ui.R;
import com.norvero.show.ui.adapters.GiftPagerAdapter;
import com.norvero.show.ui.entity.Gift;
import com.norvero.show.ui.utils.Utils;
import com.norvero.show.ui.views.MyToast;
import com.norvero.show.ui.views.indicator.CirclePageIndicator;
import com.norvero.show.ui.views.indicator.UnderlineIndicator;
import com.norvero.show.ui.views.popup.GiftGroupPopup;

import java.util.List;

@SuppressWarnings("deprecation")
public class GiftPopupController implements View.OnClickListener, 
RadioGroup.OnCheckedChangeListener, GiftPagerAdapter.OnGiftSelectedListener, GiftGroupPopup.OnGiftGroupSelectedListener {

	private static final String TAG = "GiftPopupController";
	
	/**
	 * Width of each tab in dp, converted to pixels once in the constructor and reused for the tabs
	 * and the indicator.
	 */
	private static final int CATEGORY_TAB_WIDTH = 80;
	
	//礼物数量
	private int groupCount = 1;

	private Animation bottomIn;
	private Animation bottomOut;
	
	private GiftPagerAdapter giftPagerAdapter;
	private GiftManager giftManager;
	
	private RadioGroup mCategoryTabs;
	private UnderlineIndicator mCategoryIndicator;
	private TextView mBalance;
	private Activity activity;
	private View giftPopupView;
	
	private int mCategoryTabWidth;
	private ViewPager mGiftPager;
	private CirclePageIndicator mGiftPagerIndicator;
	private List<GiftManager.GiftCategory> categories;
	private TextView mGiftCount;
	
	private boolean showing;
	
	private GiftGroupPopup mGiftGroupPopup;
	
	private OnGiftOptionListener onGiftOptionListener;

	private Gift selectedGift;

	/**
	 * Last value given to setBalance. It is 0 until then, so sending any gift with a positive
	 * price asks for a recharge.
	 */
	private long balance;
	
	/**
	 * The parent view has to contain every gift_popup_* id used here.
	 */
	public GiftPopupController(Activity activity, View parent, GiftManager giftManager) {
		this.activity = activity;
		this.giftPopupView = parent;
		
		bottomIn = AnimationUtils.loadAnimation(activity, R.anim.push_bottom_in);
		bottomOut = AnimationUtils.loadAnimation(activity, R.anim.push_bottom_out);
		
		// 初始化popup界面控件
		mCategoryTabs = parent.findViewById(R.id.gift_popup_category_tabs);
		mCategoryIndicator = parent.findViewById(R.id.gift_popup_category_indicator);
		mGiftPager = parent.findViewById(R.id.gift_popup_gift_pager);
		mGiftPagerIndicator = parent.findViewById(R.id.gift_popup_gift_pager_indicator);
		mBalance = parent.findViewById(R.id.gift_popup_tv_balance);
		mGiftCount = parent.findViewById(R.id.gift_popup_group_count);
		
		parent.findViewById(R.id.gift_popup_btn_charge).setOnClickListener(this);
		parent.findViewById(R.id.gift_popup_tv_balance).setOnClickListener(this);
		parent.findViewById(R.id.gift_popup_group_count).setOnClickListener(this);
		parent.findViewById(R.id.gift_popup_btn_send).setOnClickListener(this);
		
		this.giftManager = giftManager;
		
		mGiftGroupPopup = new GiftGroupPopup(activity, this);
		
		mCategoryTabs.setOnCheckedChangeListener(this);
		
		mCategoryTabWidth = Utils.dip2px(activity, CATEGORY_TAB_WIDTH);
		
		giftPagerAdapter = new GiftPagerAdapter(mGiftPager, this);
		
		mGiftPagerIndicator.setViewPager(mGiftPager);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.gift_popup_btn_charge:
		case R.id.gift_popup_tv_balance:
			requestRecharge();
			break;
		case R.id.gift_popup_group_count:
			mGiftGroupPopup.show(mGiftCount);
			break;
		case R.id.gift_popup_btn_send:
			if (selectedGift == null) {
				MyToast.showBottom("您没有选中任何礼物");
				return;
			}
			
			// 自定义数量：以数量框中输入的数字为准
			try {
				// If the field is not a number, the earlier groupCount is kept. For example, if
				// the popup picked 10 and the field reads "abc", 10 is sent.
				groupCount = Integer.parseInt(mGiftCount.getText().toString());
			} catch (NumberFormatException e) {
				// 没有输入数字时沿用选定的数量
			}
			
			// 检查余额
			if ((selectedGift.getPrice() * groupCount) > balance) {
				// 余额不足，请求充值 
				requestRecharge();
				return;
			}
			
			// Reached only when price times count fits the balance. For example, price 100 times
			// 10 is 1000, which passes with a balance of 1000, while a balance of 999 would have
			// asked for a recharge.
			if (onGiftOptionListener != null) {
				onGiftOptionListener.onSendGift(selectedGift, groupCount);
			}
			break;
		}
	}

	/**
	 * 请求充值
	 */
	private void requestRecharge() {
		if (onGiftOptionListener != null) {
			onGiftOptionListener.onRecharge();
		}
	}
	
	/**
	 * 设置礼物类别
	 * @param categories
	 */
	public void setGiftCategories(List<GiftManager.GiftCategory> categories) {
		// The indicator width is the number of categories times the tab width, for example 5 times
		// 80dp. An empty list produces no tabs and a zero-width indicator.
		this.categories = categories;
		// Called after the field is assigned, because checking the first tab triggers
		// onCheckedChanged, which reads categories.
		createCategoryTabs();
		// 设置下划线指示器的宽度
		ViewGroup.LayoutParams indicatorParams = mCategoryIndicator.getLayoutParams();
		indicatorParams.width = categories.size() * mCategoryTabWidth;
		mCategoryIndicator.setLayoutParams(indicatorParams);
		
		// 设置页数
		mCategoryIndicator.setPageCount(categories.size());
	}
	
	/**
	 * 创建礼物类别标签
	 */
	private void createCategoryTabs() {
		mCategoryTabs.removeAllViews();
		for (int i = 0; i < categories.size(); i++) {
			GiftManager.GiftCategory category = categories.get(i);
			
			RadioButton radio = (RadioButton) View.inflate(activity, R.layout.gift_category_tab, null);
			RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(mCategoryTabWidth,
					RadioGroup.LayoutParams.MATCH_PARENT);
			radio.setLayoutParams(params);
			// Each tab's id equals its index, which lets onCheckedChanged map a checked id back to
			// a category.
			radio.setId(i);
			radio.setText(category.name);
			
			mCategoryTabs.addView(radio);
			
			if (i == 0) {
				// Checking a button inside a RadioGroup also triggers onCheckedChanged, which
				// loads the same first category's gifts.
				radio.setChecked(true);
				
				giftPagerAdapter.setGiftData(giftManager.getGiftByCategoryId(category.id));
			}
		}
	}

	@Override
	public void onGiftSelected(Gift gift) {
		this.selectedGift = gift;
	}

	/**
	 * 设置余额
	 * @param balance
	 */
	public void setBalance(long balance) {
		// Stores the balance used by the send check and shows it in one expression.
		this.mBalance.setText("余额：" + (this.balance = balance));
	}
	
	public void setOnGiftOptionListener(OnGiftOptionListener listener) {
		onGiftOptionListener = listener;
	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		
		// 清空所有选定的礼物
		selectedGift = null;
		
		// Finds the child whose id equals checkedId. Since ids equal indices, the index normally
		// equals checkedId.
		int index = 0;
		for (; index < group.getChildCount(); index++) {
			View child = group.getChildAt(index);
			if (child.getId() == checkedId) {
				break;
			}
		}
		mCategoryIndicator.setPosition(index);
		
		giftPagerAdapter.setGiftData(giftManager.getGiftByCategoryId(categories.get(index).id));
	}

	@Override
	public void onGiftGroupSelected(int group) {
		// A positive group sets a fixed count. Any other value focuses the count field for typed
		// input, and groupCount changes only when send parses it.
		if (group > 0) {
			groupCount = group;
			mGiftCount.setText(Integer.toString(group));
		}else{
			mGiftCount.setFocusable(true);
			mGiftCount.setFocusableInTouchMode(true);
			mGiftCount.requestFocus();
		}
	}

	/**
	 * Each new show resets the count to 1, and calling it again while visible does nothing.
	 */
	public void show() {
		if (!showing) {
			showing = true;

			// 默认送出1个礼物
			mGiftCount.setText("1");
			groupCount = 1;
			
			giftPopupView.startAnimation(bottomIn);
			giftPopupView.setVisibility(View.VISIBLE);
			
		}
	}
	
	/**
	 * Calling it again while hidden does nothing, so onGiftPopupHidden runs once per hide.
	 */
	public void hide() {
		if (showing) {
			showing = false;

			giftPopupView.startAnimation(bottomOut);
			giftPopupView.setVisibility(View.GONE);

			// 清除礼物pager选定项
			giftPagerAdapter.clearSelection();
			
			if (onGiftOptionListener != null) {
				onGiftOptionListener.onGiftPopupHidden();
			}
		}
	}
	
	/**
	 * Returns false when the back press was used to hide the panel, and true when the caller
	 * should handle it as usual.
	 */
	public boolean onBackPressed() {
		if (showing) {
			hide();
			return false;
		} else {
			return true;
		}
	}
	
	public interface OnGiftOptionListener {
		public void onGiftPopupHidden();
		public void onRecharge();
		public void onSendGift(Gift gift, int counts);
	}
}
