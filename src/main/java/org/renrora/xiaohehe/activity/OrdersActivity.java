/*
 * Shows the user's orders, either as five tabbed status pages or as one list for a status passed
 * in the intent. handleIntent fills mStatus and mOrdersType from the extras. getContentViewId,
 * onCreate and getFirstFragment all branch on mStatus == -1, so they rely on handleIntent having
 * run first. In tab mode OrdersPagerAdapter builds one OrdersFragment per page. Otherwise the base
 * activity hosts a single OrdersFragment as its first fragment.
 */
package org.renrora.xiaohehe.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import org.renrora.xiaohehe.R;
import org.renrora.xiaohehe.base.BaseActivity;
import org.renrora.xiaohehe.base.BaseFragment;
import org.renrora.xiaohehe.fragment.OrdersFragment;

public class OrdersActivity extends BaseActivity {

    public static final String ARG_STATUS = "ARG_STATUS";
    public static final String ARG_ORDERS_TYPE = "ARG_ORDERS_TYPE";
    /**
     * -1 means no status extra was given, which selects tab mode; any other value shows just that
     * status.
     */
    int mStatus = -1;
    /**
     * Orders type defaults to 1 when the extra is absent and is passed unchanged to every
     * OrdersFragment.
     */
    int mOrdersType = 1;

    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);

        if (intent.hasExtra(ARG_STATUS)) {
            mStatus = intent.getIntExtra(ARG_STATUS, -1);
        }
        if (intent.hasExtra(ARG_ORDERS_TYPE)) {
            mOrdersType = intent.getIntExtra(ARG_ORDERS_TYPE, 1);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only tab mode inflates activity_order, so only then are the title, back button, pager
        // and tabs looked up and wired.
        if (mStatus == -1) {
            TextView title = (TextView) findViewById(R.id.nav_title);
            title.setText("我的订单");

            View backButton = findViewById(R.id.nav_back_button);
            backButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    OrdersActivity.this.finish();
                }
            });

            ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
            viewPager.setAdapter(new OrdersPagerAdapter(getSupportFragmentManager(), mOrdersType));

            TabLayout tabLayout = (TabLayout) findViewById(R.id.sliding_tabs);
            tabLayout.setupWithViewPager(viewPager);
        }
    }

    @Override
    protected int getContentViewId() {
        // The pager layout is used in tab mode; otherwise the base layout hosts the fragment from
        // getFirstFragment.
        return mStatus == -1 ? R.layout.activity_order : super.getContentViewId();
    }

    @Override
    protected BaseFragment getFirstFragment() {
        // Tab mode supplies no first fragment because the pager provides the pages; single mode
        // passes true as the last argument, while pager pages pass false.
        return mStatus == -1 ? null : OrdersFragment.newInstance(mOrdersType, mStatus, true);
    }

    public static class OrdersPagerAdapter extends FragmentPagerAdapter {
        /**
         * TITLES and STATUS are parallel arrays: position 0 shows "待支付" and loads status 5,
         * position 1 loads status 1, and so on. They must stay the same length, because PAGE_COUNT
         * comes from TITLES and getItem indexes STATUS.
         */
        private static final String[] TITLES = new String[]{"待支付", "已下单", "配送中", "已完成", "已取消"};
        private static final int[] STATUS = new int[]{5, 1, 2, 3, 4};

        final int PAGE_COUNT = TITLES.length;
        private int ordersType = 1;

        OrdersPagerAdapter(FragmentManager fm, int ordersType) {
            super(fm);
            this.ordersType = ordersType;
        }

        @Override
        public int getCount() {
            return PAGE_COUNT;
        }

        @Override
        public Fragment getItem(int position) {
            return OrdersFragment.newInstance(ordersType, STATUS[position], false);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TITLES[position];
        }

    }
}
