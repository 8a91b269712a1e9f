/*
 * Pages a Ranks result into four tabs, one fragment per period. getItem picks that period's list
 * by tab position and passes it to RankPagerItem.getInstance along with the ranking kind, and both
 * go into the fragment's arguments. Once the fragment's views are bound, it fills three podium
 * slots from the front of the list and gives the rest to a RankListAdapter, which numbers those
 * rows from 4. The kind, 0 for hosts and 1 for users, chooses the level icon set for both podium
 * and list.
 */
package com.norvero.show.ui.adapters;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;

import com.norvero.show.ui.R;
import com.norvero.show.ui.app.BaseFragment;
import com.norvero.show.ui.entity.Ranks;
import com.norvero.show.ui.utils.ImageLoader;
import com.norvero.show.ui.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class RankPagerAdapter extends FragmentPagerAdapter {

    /**
     * Title i names the list getItem returns for position i, so this order must match that switch.
     */
    private static final String[] TITLES = new String[]{"日榜", "周榜", "月榜", "超级榜"};

    private int index;

    private Ranks ranks;

    public RankPagerAdapter(FragmentManager fm, int index, Ranks ranks) {
        super(fm);
        this.index = index;
        this.ranks = ranks;
    }

    @Override
    public Fragment getItem(int position) {
        List<RankListItem> rankData;
        // Positions 1 to 3 pick the week, month and super lists; 0 and any other position get the
        // day list.
        switch (position) {
            case 1:
                rankData = ranks.getWeekList();
                break;
            case 2:
                rankData = ranks.getMonthList();
                break;
            case 3:
                rankData = ranks.getSuperList();
                break;
            case 0:
            default:
                rankData = ranks.getDayList();
                break;
        }
        return RankPagerItem.getInstance(index, rankData);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return TITLES[position];
    }

    @Override
    public int getCount() {
        // With no Ranks the pager has no pages, so getItem is never asked to read from a null
        // ranks.
        return ranks == null ? 0 : TITLES.length;
    }

    public interface RankListItem {
        int getLevel();

        String getIcon();

        String getNickName();
    }

    public static class RankPagerItem extends BaseFragment {
        @Bind(R.id.rank_first_image)
        ImageView mFirstIcon;
        @Bind(R.id.rank_second_image)
        ImageView mSecondIcon;
        @Bind(R.id.rank_third_image)
        ImageView mThirdIcon;
        @Bind(R.id.rank_first_name)
        TextView mFirstName;
        @Bind(R.id.rank_second_name)
        TextView mSecondName;
        @Bind(R.id.rank_third_name)
        TextView mThirdName;
        @Bind(R.id.rank_first_level)
        ImageView mFirstLevel;
        @Bind(R.id.rank_second_level)
        ImageView mSecondLevel;
        @Bind(R.id.rank_third_level)
        ImageView mThirdLevel;
        @Bind(R.id.rank_list)
        ListView mRankList;

        private ImageView[] mIcons;
        private TextView[] mNames;
        private ImageView[] mLevels;

        private int index;
        private List<RankListItem> rankData;
        private RankListAdapter mAdapter;

        /**
         * Copying into an ArrayList lets the list go into the arguments as a Serializable without
         * sharing the caller's list; a null list throws NullPointerException here.
         */
        public static RankPagerItem getInstance(int index, List<RankListItem> rankData) {
            RankPagerItem rankPagerItem = new RankPagerItem();
            Bundle bundle = new Bundle();
            bundle.putInt("index", index);
            bundle.putSerializable("data", new ArrayList<>(rankData));
            rankPagerItem.setArguments(bundle);
            return rankPagerItem;
        }

        @Override
        public int getLayoutRes() {
            return R.layout.fragment_rank_pager_item;
        }

        @Override
        protected void afterViewBind(Bundle savedInstanceState) {
            index = getArguments().getInt("index");
            rankData = (List<RankListItem>) getArguments().getSerializable("data");
            // These arrays must exist before setRankData, which indexes them by podium slot, and
            // the adapter must exist before it too because setRankData ends with mAdapter.setList.
            mIcons = new ImageView[]{mFirstIcon, mSecondIcon, mThirdIcon};
            mNames = new TextView[]{mFirstName, mSecondName, mThirdName};
            mLevels = new ImageView[]{mFirstLevel, mSecondLevel, mThirdLevel};
            mAdapter = new RankListAdapter(mRankList, index);
            // Passes a copy so the removals in setRankData leave the list kept in the arguments
            // complete for the next time the view is created.
            setRankData(new ArrayList<>(rankData));
        }

        // The first three entries fill the podium views; the rest go to the list.
        public void setRankData(List<RankListItem> rankData) {
            // Takes at most three entries off the front. With five entries, slots 0 to 2 get the
            // first three and the list gets two rows, numbered 4 and 5. With two entries, the
            // third slot keeps whatever it showed before.
            for (int i = 0; i < 3 && !rankData.isEmpty(); i++) {
                RankListItem item = rankData.remove(0);
                ImageLoader.loadIcon(mIcons[i], item.getIcon());
                mNames[i].setText(item.getNickName());
                // 0: host ranking, 1: user ranking
                switch (index) {
                    case 1:
                        Utils.setUserLevel(item.getLevel(), mLevels[i]);
                        break;
                    case 0:
                        Utils.setHostLevel(item.getLevel(), mLevels[i]);
                        break;
                }
            }
            mAdapter.setList(rankData);
        }

        public interface OnLoadDataListener {
            List<RankListItem> onLoadData(int position);
        }
    }
}
