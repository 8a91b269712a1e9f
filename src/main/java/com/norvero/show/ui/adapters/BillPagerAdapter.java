/*
 * Pager adapter with four fixed pages: receive-type gifts, present-type gifts, charges and
 * consumption. Each page is a BillFragment subclass that shows the shared list layout. Right after
 * its view is created, each page attaches its own row adapter to the inner ListView. The refresh
 * and load-more hooks are present but empty.
 */
package com.norvero.show.ui.adapters;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import butterknife.Bind;

import com.norvero.show.ui.R;
import com.norvero.show.ui.app.BaseFragment;
import com.norvero.show.ui.views.MyListView;
import com.norvero.show.ui.widget.SimpleAdapter;

public class BillPagerAdapter extends FragmentPagerAdapter {

    public BillPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        return 4;
    }

    @Override
    public Fragment getItem(int position) {
        BillFragment fragment;
        // Position 0 and any position outside 1 to 3 fall to default, a receive-type GiftFragment.
        // Position 1 is the present-type GiftFragment, 2 is charges and 3 is consumption.
        switch (position) {
            case 1:
                fragment = new GiftFragment();
                ((GiftFragment) fragment).setType(GiftFragment.TYPE_PRESENT);
                break;
            case 2:
                fragment = new ChargeFragment();
                break;
            case 3:
                fragment = new ConsumeFragment();
                break;
            default:
                fragment = new GiftFragment();
                ((GiftFragment) fragment).setType(GiftFragment.TYPE_RECEIVE);
                break;
        }
        return fragment;
    }

    /**
     * Every page uses fragment_my_list and leaves the choice of row adapter to the subclass
     * through setAdapter.
     */
    public static abstract class BillFragment extends BaseFragment implements
            MyListView.OnRefreshListener {

        @Bind(R.id.my_list)
        MyListView mList;
        SimpleAdapter mAdapter;

        @Override
        public int getLayoutRes() {
            return R.layout.fragment_my_list;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                Bundle savedInstanceState) {
            View contentView = super.onCreateView(inflater, container,
                    savedInstanceState);
            // mList is read only after super.onCreateView returns, so it must be bound by then.
            // Subclasses receive the inner ListView, not the MyListView wrapper.
            setAdapter(mList.getListView());
            return contentView;
        }

        abstract void setAdapter(ListView parent);
    }

    public static class GiftFragment extends BillFragment {

        public static final int TYPE_RECEIVE = 0;
        public static final int TYPE_PRESENT = 1;
        private int type;

        /**
         * getItem sets this right after construction; the value lives only in this field, not in
         * the fragment arguments.
         */
        public void setType(int type) {
            this.type = type;
        }

        @Override
        void setAdapter(ListView parent) {
            new BillsGiftListAdapter(parent);
        }

        @Override
        protected void afterViewBind(Bundle savedInstanceState) {
        }

        @Override
        public void onRefresh() {

        }

        @Override
        public void onLoadMore() {
        }
    }

    public static class ChargeFragment extends BillFragment {

        @Override
        void setAdapter(ListView parent) {
            new BillsChargeAdapter(parent);
        }

        @Override
        public void onRefresh() {
        }

        @Override
        public void onLoadMore() {
        }
    }

    public static class ConsumeFragment extends BillFragment {

        @Override
        void setAdapter(ListView parent) {
            new BillsConsumeAdapter(parent);
        }

        @Override
        public void onRefresh() {
        }

        @Override
        public void onLoadMore() {
        }
    }
}
