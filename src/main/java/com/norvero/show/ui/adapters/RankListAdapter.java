package com.norvero.show.ui.adapters;

import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.norvero.show.ui.R;
import com.norvero.show.ui.utils.Utils;
import com.norvero.show.ui.widget.SimpleAdapter;
import com.norvero.show.ui.widget.ViewHolder;

/**
 * The list part of a ranking page. It holds every entry after the three shown on the podium.
 */
public class RankListAdapter extends SimpleAdapter<RankPagerAdapter.RankListItem> {

    /**
     * 0 selects host levels and 1 selects user levels. Any other value leaves the level image
     * untouched.
     */
    private int index;

    public RankListAdapter(AdapterView parent, int index) {
        super(parent, R.layout.item_rank_list);
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    @Override
    public ViewHolder getViewHolder() {
        return new RankItem();
    }

    class RankItem extends ViewHolder<RankPagerAdapter.RankListItem> {
        @Bind(R.id.rank_list_rank)
        TextView mNumber;
        @Bind(R.id.rank_list_name)
        TextView mName;
        @Bind(R.id.rank_list_lever)
        ImageView mLevel;

        @Override
        public void afterDataBind() {
            // Offset by 4 because setRankData removes the first three entries before filling this
            // list and position is 0-based. Integer.toString is needed because setText(int) would
            // treat the number as a resource id.
            mNumber.setText(Integer.toString(position + 4));
            mName.setText(data.getNickName());
            // 0: host ranking, 1: user ranking
            switch (RankListAdapter.this.index) {
                case 0:
                    Utils.setHostLevel(data.getLevel(), mLevel);
                    break;
                case 1:
                    Utils.setUserLevel(data.getLevel(), mLevel);
                    break;
            }
        }
    }
}
