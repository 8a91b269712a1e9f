/*
 * Shows incoming gifts in two stacked 50dp rows at the bottom of a vertical layout, each row
 * driven by its own GiftEffect. The controller hands a gift to an idle row, or queues it when both
 * rows are busy. Each row slides in, then shows the gift image and a bouncing count, and fades out
 * five seconds after the slide-in ends. When the fade ends, the row turns idle and takes the
 * oldest queued gift; the queue and each row's state are guarded by their own locks.
 */
package com.norvero.show.ui.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvero.show.ui.R;
import com.norvero.show.ui.entity.GiftMsg;
import com.norvero.show.ui.utils.ImageLoader;
import com.norvero.show.ui.utils.Utils;

import java.util.LinkedList;
import java.util.Random;

/**
 * 礼物呈现视图
 */
public class GiftPresentView extends LinearLayout {
	private static final String TAG = "GiftPresentView";
	/**
	 * Height in dp, converted to pixels for each row in getGiftViewParams.
	 */
	private static final int GIFT_VIEW_HEIGHT = 50;

	Random random = new Random();
	private View giftView1, giftView2;
	private GiftPresentController controller;

	public GiftPresentView(Context context) {
		this(context, null);
	}

	public GiftPresentView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * The controller must be created after both rows exist, because its effects look up their
	 * child views; giftView2 is added second, so it sits below giftView1.
	 */
	public GiftPresentView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setOrientation(VERTICAL);
		setGravity(Gravity.BOTTOM);

		LayoutInflater inflater = LayoutInflater.from(context);
		giftView1 = inflater.inflate(R.layout.gift_present_item, null);
		giftView2 = inflater.inflate(R.layout.gift_present_item, null);
		giftView1.setLayoutParams(getGiftViewParams(context));
		giftView2.setLayoutParams(getGiftViewParams(context));
		addView(giftView1);
		addView(giftView2);

		controller = new GiftPresentController();
	}

	private LinearLayout.LayoutParams getGiftViewParams(Context ctx) {
		return new LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				Utils.dip2px(ctx, GIFT_VIEW_HEIGHT));
	}

	public void presentGift(GiftMsg giftMsg) {
		controller.presentGift(giftMsg);
	}

	/**
	 * Tries giftView2 before giftView1 and otherwise appends to a FIFO queue; onEffectEnd drains
	 * that queue one gift for each row that finishes.
	 */
	class GiftPresentController implements GiftEffect.OnEffectEndListener {
		private LinkedList<GiftMsg> giftQueue = new LinkedList<GiftMsg>();
		private GiftEffect giftEffect1, giftEffect2;

		public GiftPresentController() {
			giftEffect1 = new GiftEffect(getContext(), giftView1, this);
			giftEffect2 = new GiftEffect(getContext(), giftView2, this);
		}

		public void presentGift(GiftMsg gift) {
			synchronized (giftQueue) {
				if (giftEffect2.isIdle())
					giftEffect2.show(gift);
				else if (giftEffect1.isIdle())
					giftEffect1.show(gift);
				else
					giftQueue.addLast(gift);
			}
		}

		@Override
		public void onEffectEnd(GiftEffect giftEffect) {
			synchronized (giftQueue) {
				// The row that just finished is already idle, so it takes the oldest queued gift
				// directly.
				if (!giftQueue.isEmpty())
					giftEffect.show(giftQueue.removeFirst());
			}
		}
	}

	/**
	 * Moves one row through IDLE, SLIDE_IN, GIFT_IN, NUMBER_EFFECT and FADE_OUT, advanced by
	 * animation ends and by handler messages whose codes reuse the state constants.
	 */
	static class GiftEffect extends Handler implements Animation.AnimationListener {
		// 礼物视图
		private View giftView;
		// 用户头像，送礼广播
		private ImageView senderIcon;
		// 送礼者昵称
		private TextView senderName;
		// 礼物名
		private TextView giftName;
		// 礼物图像
		private ImageView giftImage;
		// 送礼数量
		private TextView giftNumber;

		// 送礼效果
		private static final short IDLE = 0, SLIDE_IN = 1, GIFT_IN = 2,
				NUMBER_EFFECT = 3, FADE_OUT = 4;
		/**
		 * Delay in milliseconds from the end of the slide-in to the start of the fade-out.
		 */
		private static final int EFFECT_DURATION = 5000;
		private short state = IDLE;

		private Animation slideIn, slideInImage, numberEffect, fadeOut;
		private OnEffectEndListener onEffectEndListener;
		private Object stateLock = new Object();

		public interface OnEffectEndListener {
			void onEffectEnd(GiftEffect giftEffect);
		}

		public boolean isIdle() {
			synchronized (stateLock) {
				return state == IDLE;
			}
		}

		public GiftEffect(Context ctx, View giftView,
				OnEffectEndListener onEffectEndListener) {
			this.giftView = giftView;
			this.onEffectEndListener = onEffectEndListener;
			senderIcon = giftView
					.findViewById(R.id.gift_item_sender_icon);
			senderName = giftView
					.findViewById(R.id.gift_item_sender_name);
			giftName = giftView
					.findViewById(R.id.gift_item_gift_name);
			giftImage = giftView
					.findViewById(R.id.gift_item_gift_image);
			giftNumber = giftView
					.findViewById(R.id.gift_item_number);

			slideIn = AnimationUtils.loadAnimation(ctx,
					R.anim.slide_in_from_left);
			slideInImage = AnimationUtils.loadAnimation(ctx,
					R.anim.slide_in_from_parent_left);
			numberEffect = AnimationUtils.loadAnimation(ctx,
					R.anim.scale_shrink);
			numberEffect.setInterpolator(ctx,
					android.R.anim.bounce_interpolator);
			fadeOut = AnimationUtils.loadAnimation(ctx,
					R.anim.fade_out_move_up);
			slideIn.setAnimationListener(this);
			slideInImage.setAnimationListener(this);
			numberEffect.setAnimationListener(this);
			fadeOut.setAnimationListener(this);
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			synchronized (stateLock) {
				// NUMBER_EFFECT has no case, so the row holds until the delayed FADE_OUT message
				// sent at the end of SLIDE_IN arrives.
				switch (state) {
				case SLIDE_IN:
					sendEmptyMessage(GIFT_IN);
					// The fade timer starts here, so it runs alongside the image and number steps
					// rather than after them.
					sendEmptyMessageDelayed(FADE_OUT, EFFECT_DURATION);
					break;
				case GIFT_IN:
					sendEmptyMessage(NUMBER_EFFECT);
					break;
				case FADE_OUT:
					giftView.setVisibility(INVISIBLE);
					// State turns IDLE before the listener runs, so the controller's show call can
					// reuse this row at once.
					state = IDLE;
					if (onEffectEndListener != null)
						onEffectEndListener.onEffectEnd(this);
					break;
				}
			}
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void handleMessage(Message msg) {
			// isIdle and show read and write state under the same lock.
			synchronized (stateLock) {
				switch (msg.what) {
				case GIFT_IN:
					giftImage.setVisibility(VISIBLE);
					giftImage.startAnimation(slideInImage);
					state = GIFT_IN;
					break;
				case NUMBER_EFFECT:
					giftNumber.setVisibility(VISIBLE);
					giftNumber.startAnimation(numberEffect);
					state = NUMBER_EFFECT;
					break;
				case FADE_OUT:
					giftView.startAnimation(fadeOut);
					state = FADE_OUT;
					break;
				}
			}
		}

		/**
		 * Fills the row from the gift and hides the image and count so they appear only in their
		 * later steps; SLIDE_IN makes the next animation end post GIFT_IN.
		 */
		public void show(GiftMsg gift) {
			synchronized (stateLock) {
				ImageLoader.loadIcon(senderIcon, gift.getSender()
						.getUserIcon());
				senderName.setText(gift.getSender().getNickName());
				giftName.setText("送一个" + gift.getName());
				// Drawable.createFromPath returns null for a path it cannot decode, which leaves
				// the image empty.
				giftImage.setImageDrawable(Drawable.createFromPath(gift
						.getResource()));
				giftNumber.setText("X" + gift.getCount());
				giftView.setVisibility(VISIBLE);
				giftImage.setVisibility(INVISIBLE);
				giftNumber.setVisibility(INVISIBLE);

				giftView.startAnimation(slideIn);
				state = SLIDE_IN;
			}
		}
	}
}
