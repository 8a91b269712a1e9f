/*
 * A horizontal row of five round avatar slots, created hidden in the constructor and reused on
 * each update. setAudiences sorts the given list in place by UserRank's natural order and fills
 * the first five slots with icons loaded by user id. Unused slots go back to the launcher icon and
 * are hidden.
 */
package com.norvero.show.ui.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.makeramen.roundedimageview.RoundedImageView;
import com.norvero.show.ui.R;
import com.norvero.show.ui.entity.UserRank;
import com.norvero.show.ui.utils.ImageLoader;
import com.norvero.show.ui.utils.MLog;
import com.norvero.show.ui.utils.Utils;

import java.util.Collections;
import java.util.List;

/**
 * 房间人员视图
 */
public class RoomAudiences extends LinearLayout{
	/**
	 * SIZE and VIEW_SPACING are in dp; VISIBLE_COUNT caps how many audiences are shown.
	 */
	private static final int SIZE = 32, VISIBLE_COUNT = 5, VIEW_SPACING = 5;
	
	public RoomAudiences(Context context) {
		this(context, null);
	}
	
	public RoomAudiences(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public RoomAudiences(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setOrientation(HORIZONTAL);
		createAudienceViews();
	}
	
	private void createAudienceViews(){
		for(int i=0;i<VISIBLE_COUNT;i++){
			addView(createAudienceView(i));
		}
	}
	
	private ImageView createAudienceView(int position){
		RoundedImageView audienceView = new RoundedImageView(getContext());
		int size = Utils.dip2px(getContext(), SIZE);
		LayoutParams params = new LayoutParams(size, size);
		// Only slots after the first get a left margin, so spacing falls between avatars and not
		// before the first.
		if(position != 0){
			params.leftMargin = Utils.dip2px(getContext(), VIEW_SPACING);
		}
		audienceView.setLayoutParams(params);
		audienceView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		audienceView.setVisibility(GONE);
		audienceView.setBorderWidth((float) Utils.dip2px(getContext(), 1));
		audienceView.setBorderColor(Color.WHITE);
		audienceView.setImageResource(R.mipmap.ic_launcher);
		audienceView.setOval(true);
		
		return audienceView;
	}
	
	public void setAudiences(List<UserRank> audiences){
		MLog.d(this, "setAudiences:"+audiences);
		// The caller's list is sorted in place.
		Collections.sort(audiences);
		showAudiences(audiences);
	}
	
	private void showAudiences(List<UserRank> audiences){
		ImageView iconView;
		for(int i=0;i<VISIBLE_COUNT;i++){
			iconView = (ImageView) this.getChildAt(i);
			// With 3 audiences, slots 0 to 2 load icons, and slots 3 and 4 are reset and hidden.
			if(i < audiences.size()){
				ImageLoader.loadIcon(iconView,audiences.get(i).getSkyId()+"_0x0.png");
				iconView.setVisibility(VISIBLE);
			}else{
				iconView.setImageResource(R.mipmap.ic_launcher);
				iconView.setVisibility(GONE);
			}
		}
	}
}
