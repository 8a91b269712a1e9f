/*
 * Shows one page of at most PAGE_SIZE gifts in a grid and tracks which cell on that page is
 * selected. setList copies the page's slice out of the full gift list. Each GiftItem cell loads
 * its thumbnail and texts and draws the selected or normal background from selectedPosition. A tap
 * toggles the selection, refreshes the grid and reports the page and gift to the listener.
 * GiftPagerAdapter uses that report to clear other pages.
 */
package com.norvero.show.ui.adapters;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.norvero.show.ui.R;
import com.norvero.show.ui.entity.Gift;
import com.norvero.show.ui.widget.SimpleAdapter;
import com.norvero.show.ui.widget.ViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class GridGiftAdapter extends SimpleAdapter<Gift> {

    /**
     * Shared with GiftPagerAdapter, which uses it to count the pages.
     */
    static final int PAGE_SIZE = 8;

    private OnGiftSelectedListener onGiftSelectedListener;
    private int page;
    /**
     * -1 means no cell is selected. Otherwise it is a position within this page's slice, not
     * within the full list.
     */
    private int selectedPosition = -1;
    private List<Gift> gifts;

    public GridGiftAdapter(AdapterView adapterView, OnGiftSelectedListener onGiftSelectedListener) {
        super(adapterView, R.layout.item_gift);
        this.onGiftSelectedListener = onGiftSelectedListener;
        // This list is reused by every setList call and handed to the base adapter, so it always
        // holds the current page only.
        this.gifts = new ArrayList<>(PAGE_SIZE);
    }

    public int getPage() {
        return page;
    }

    public void setList(int page, List<Gift> data) {
        this.page = page;
        gifts.clear();
        // Stops at the page end or the list end, whichever comes first. For page 2 of 17 gifts, i
        // runs from 16 while below 24 and 17, copying just one gift.
        for (int i = page * PAGE_SIZE; i < (page + 1) * PAGE_SIZE && i < data.size(); i++) {
            gifts.add(data.get(i));
        }
        // The base adapter receives the slice, so getList() and each holder's position refer to
        // this page.
        super.setList(gifts);
    }

    @Override
    public ViewHolder<Gift> getViewHolder() {
        return new GiftItem();
    }

    public void clearSelection() {
        selectedPosition = -1;
        // Redraws the cells so the selected background is removed right away.
        notifyDataSetChanged();
    }

    class GiftItem extends ViewHolder<Gift> implements View.OnClickListener {
        @Bind(R.id.item_gift_background)
        View background;
        @Bind(R.id.item_gift_thumb)
        ImageView giftThumb;
        @Bind(R.id.item_gift_name)
        TextView tvGiftName;
        @Bind(R.id.item_gift_price)
        TextView tvGiftPrice;
        @Bind(R.id.item_gift_price_times)
        TextView tvMaxPrize;

        @Override
        protected void afterViewBind() {
            root.setOnClickListener(this);
        }

        @Override
        public void afterDataBind() {
            ImageOptions imageOptions = new ImageOptions.Builder()
                .setImageScaleType(ImageView.ScaleType.FIT_CENTER)
                .setFailureDrawable(GridGiftAdapter.this.context.getResources().getDrawable(R.drawable.room_gift))
                .build();
            // The thumbnail URL is built from the gift id with a 50x50 suffix. If loading fails,
            // the room_gift drawable is shown instead.
            x.image().bind(giftThumb, "http://img.gifts.example/image/" + data.getId() + "_50x50.jpg", imageOptions);

            tvGiftName.setText(data.getName());
            tvGiftPrice.setText(Integer.toString(data.getPrice()));
            // The multiple label appears only when the value is non-empty, with a 倍 suffix
            // (times), so 10 shows as 10倍. Otherwise it is GONE and takes no space.
            if (!TextUtils.isEmpty(data.getMax_prize_multiple())) {
                tvMaxPrize.setVisibility(View.VISIBLE);
                tvMaxPrize.setText(data.getMax_prize_multiple() + "倍");
            } else {
                tvMaxPrize.setVisibility(View.GONE);
            }

            // Each bind sets the background in both cases, so a recycled cell cannot keep another
            // cell's highlight.
            if (position == selectedPosition) {
                background.setBackgroundResource(R.drawable.gift_grid_item_selected);
            } else {
                background.setBackgroundResource(R.drawable.gift_grid_item_normal);
            }
        }

        @Override
        public void onClick(View v) {
            // Tapping the selected cell again deselects it. Tapping any other cell moves the
            // selection there.
            if (position == selectedPosition) {
                selectedPosition = -1;
            } else {
                selectedPosition = position;
            }
            // Redraws the whole grid so both the old and the new cell get the right background.
            GridGiftAdapter.this.notifyDataSetChanged();
            if (onGiftSelectedListener != null) {
                // A deselection is reported as a null gift. Otherwise the gift comes from this
                // page's slice at the tapped position.
                onGiftSelectedListener.onGiftSelected(page, selectedPosition == -1 ? null : getList().get(position));
            }
        }
    }

    public interface OnGiftSelectedListener {
        void onGiftSelected(int page, Gift gift);
    }
}
