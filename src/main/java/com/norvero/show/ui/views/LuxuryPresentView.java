/*
 * A GIF view that presents one luxury gift at a time for 20 seconds and queues the rest in arrival
 * order. Each showing makes the view visible with the plane drawable, whatever the gift, and posts
 * a delayed IDLE message. That message either hides the view or starts the next queued gift.
 */
package com.norvero.show.ui.views;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;

import com.norvero.show.ui.R;
import com.norvero.show.ui.entity.GiftMsg;

import java.util.LinkedList;

import pl.droidsonroids.gif.GifImageView;

/**
 * 豪华礼物呈现视图
 */
public class LuxuryPresentView extends GifImageView {
	private static final int LUXURY_GIFT_DURATION = 20000;
	private LuxuryPresentController controller = new LuxuryPresentController();

	public LuxuryPresentView(Context context) {
		this(context, null);
	}

	public LuxuryPresentView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public LuxuryPresentView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void presentGift(GiftMsg giftMsg) {
		controller.presentGift(giftMsg);
	}

	class LuxuryPresentController extends Handler {
		private LinkedList<GiftMsg> giftQueue = new LinkedList<GiftMsg>();
		private static final short IDLE = 0, SHOWING = 1;
		/**
		 * Defaults to 0, which equals IDLE, so the first gift is shown at once.
		 */
		private short state;

		public LuxuryPresentController() {
		}

		public void presentGift(GiftMsg gift) {
			synchronized (giftQueue) {
				switch (state) {
				case IDLE:
					setVisibility(VISIBLE);
					setImageResource(R.drawable.plane);
					sendEmptyMessageDelayed(IDLE, LUXURY_GIFT_DURATION);
					state = SHOWING;
					break;
				case SHOWING:
					giftQueue.addLast(gift);
					break;
				}
			}
		}

		@Override
		public void handleMessage(Message msg) {
			synchronized (giftQueue) {
				switch (msg.what) {
				case IDLE:
					// State resets before presentGift, so the dequeued gift takes the IDLE branch
					// instead of being queued again; the lock is reentrant.
					state = IDLE;
					if (giftQueue.isEmpty())
						setVisibility(INVISIBLE);
					else
						presentGift(giftQueue.removeFirst());
					break;
				}
			}
		}
	}
}
