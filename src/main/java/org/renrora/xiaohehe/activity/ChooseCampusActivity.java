/*
 * Shows a two-level campus picker: a dropdown of cities and, beneath it, a list of district
 * headers with their campuses for the chosen city. onCreate binds views and wires the
 * pull-to-refresh, campus-click and city-click handlers, then calls refreshList. refreshList
 * fetches cities from Api, fills mCityList and calls refresh, which settles a valid
 * mCurrentCityIndex and rebuilds CampusAdapter's flattened rows from that city. Tapping a campus
 * row, after a confirmation if the cart holds items, runs switchCampus, which loads the campus
 * page, saves the parsed data, updates push registration on a background thread and finishes with
 * RESULT_OK. While no campus is current, close is hidden and Back is swallowed.
 */
package org.renrora.xiaohehe.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.avos.avoscloud.AVUser;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.renrora.xiaohehe.R;
import org.renrora.xiaohehe.api.Api;
import org.renrora.xiaohehe.data.campus.Campus;
import org.renrora.xiaohehe.data.campus.City;
import org.renrora.xiaohehe.data.campus.District;
import org.renrora.xiaohehe.data.cart.Cart;
import org.renrora.xiaohehe.data.cart.Home;
import org.renrora.xiaohehe.manager.UserManager;
import org.renrora.xiaohehe.util.ImageUtil;
import org.renrora.xiaohehe.widget.PinnedSectionListView;

import uk.co.ribot.easyadapter.EasyAdapter;
import uk.co.ribot.easyadapter.ItemViewHolder;
import uk.co.ribot.easyadapter.PositionInfo;
import uk.co.ribot.easyadapter.annotations.LayoutId;
import uk.co.ribot.easyadapter.annotations.ViewId;

public class ChooseCampusActivity extends ActionBarActivity {

    /**
     * Backed directly by mCityList, so the dropdown updates by mutating that list and calling
     * notifyDataSetChanged.
     */
    EasyAdapter<City> mCityAdapter;
    CampusAdapter mCampusAdapter;

    @InjectView(R.id.campus_list)
    PinnedSectionListView mCampusListView;

    @InjectView(R.id.city_list)
    ListView mCityListView;

    @InjectView(R.id.close)
    TextView mClose;

    @OnClick(R.id.close)
    void onCloseClicked() {
        finish();
    }

    @InjectView(R.id.city_name)
    TextView mCityName;

    @OnClick(R.id.city_name)
    void onCityNameClicked() {
        // Toggles the city dropdown between VISIBLE and INVISIBLE; choosing a city also hides it.
        if (mCityListView.getVisibility() == View.VISIBLE) {
            mCityListView.setVisibility(View.INVISIBLE);
        } else {
            mCityListView.setVisibility(View.VISIBLE);
        }
    }

    @InjectView(R.id.list_empty)
    TextView mEmpty;

    @InjectView(R.id.list_container)
    SwipeRefreshLayout mListContainer;

    List<City> mCityList = new ArrayList<>();

    /**
     * -1 means no city chosen; refresh replaces -1 or an index past the end with 0.
     */
    int mCurrentCityIndex = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_choose_campus);
        // Must run after setContentView so the ids resolve in the inflated layout, and before any
        // annotated field is used below.
        ButterKnife.inject(this);
        PushAgent.getInstance(this).onAppStart();

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }

        // Close is offered only once a campus exists; onKeyDown blocks Back under the same
        // condition.
        if (Campus.currentCampus() == null) {
            mClose.setVisibility(View.INVISIBLE);
        } else {
            mClose.setVisibility(View.VISIBLE);
        }

        mListContainer.setColorSchemeResources(R.color.font_highlight, R.color.font_desc, R.color.font_header, R.color.font_clickable);
        mListContainer.setProgressViewOffset(true, 0, getResources().getDimensionPixelOffset(R.dimen.offset_progress));
        // A pull-to-refresh reloads the whole city list from the network.
        mListContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshList();
            }
        });

        mCampusAdapter = new CampusAdapter(this);
        mCampusListView.setAdapter(mCampusAdapter);
        mCampusListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // District header rows are clicked too, but only CAMPUS rows act.
                final Item item = (Item) parent.getAdapter().getItem(position);
                if (item.viewType == Item.CAMPUS) {
                    // A non-empty cart holds items picked at the current campus, so the user must
                    // confirm clearing it before switching.
                    if (Cart.instance().getTotalQuantity() > 0) {
                        new AlertDialog.Builder(ChooseCampusActivity.this)
                                .setTitle("清空购物车")
                                .setMessage("是否切换到 " + item.campus.getName() + "？\n您在 " + Campus.currentCampus().getName() + " 挑选的商品将被清空。")
                                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    // Cancel does nothing; the dialog closes and no switch
                                    // happens.
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                })
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The cart is cleared before the switch request starts, so
                                        // it stays empty even if switchCampus fails.
                                        Cart.instance().clear();
                                        switchCampus(item.campus);
                                    }
                                })
                                .show();
                    } else {
                        switchCampus(item.campus);
                    }
                }
            }
        });

        mCityAdapter = new EasyAdapter<>(this, CityViewHolder.class, mCityList);
        mCityListView.setAdapter(mCityAdapter);
        mCityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The city choice reuses the districts already loaded into mCityList, so no
                // request is made; refresh rebuilds the campus rows for this index.
                mCurrentCityIndex = position;
                mCityName.setText(mCityList.get(position).getName());
                mCityListView.setVisibility(View.INVISIBLE);
                refresh();
            }
        });

        refreshList();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // 还没有选择学校时，不允许返回。
                if (Campus.currentCampus() == null) {
                    // Returning true consumes the key, so super never finishes the activity.
                    return true;
                }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.choose_campus, menu);
        return true;
    }

    /**
     * Empties both lists at once so stale rows can't be tapped while the request runs; the
     * callbacks stop the spinner.
     */
    private void refreshList() {
        if (mListContainer != null) {
            mListContainer.setRefreshing(true);
        }

        mCityList.clear();
        // An empty district list clears itemList; both adapters are notified so the views match
        // the emptied data.
        mCampusAdapter.setCampus(new ArrayList<District>(0));
        mCampusAdapter.notifyDataSetChanged();
        mCityAdapter.notifyDataSetChanged();

        Api.getCampuses(this, new Api.Callback<List<Map>>() {
            @Override
            public void onSuccess(List<Map> result) {
                if (mListContainer != null) {
                    mListContainer.setRefreshing(false);
                }

                // Contents are replaced rather than the list object, keeping mCityAdapter bound to
                // the same mCityList.
                List<City> list = City.parse(result);
                mCityList.clear();
                mCityList.addAll(list);
                mCityAdapter.notifyDataSetChanged();
                refresh();
            }

            @Override
            public void onFail(String message) {
                if (mListContainer != null) {
                    mListContainer.setRefreshing(false);
                }
                // mCityList was cleared when refreshList began, so refresh shows the empty view
                // and resets the label to "城市" before the toast.
                refresh();
                Toast.makeText(ChooseCampusActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void switchCampus(final Campus campus) {
        // The dialog is not cancelable, blocking the screen until a callback dismisses it.
        final ProgressDialog dialog = ProgressDialog.show(this, null, "正在切换学校", false, false);
        Api.getPage(ChooseCampusActivity.this, campus.getKey(), new Api.Callback<Map>() {
            @Override
            public void onSuccess(Map result) {
                dialog.dismiss();

                // Home.parse may return null, and then nothing is saved for it; campus is saved
                // whether or not home or image data parsed.
                Home home = Home.parse(campus.getKey(), result);
                if (home != null) {
                    home.save();
                }
                campus.save();

                // The image base URL is read from the same page result.
                ImageUtil.ImageBaseURL ibu = ImageUtil.ImageBaseURL.parse(result);
                if (ibu != null) {
                    ibu.save();
                }

                final PushAgent mPushAgent = PushAgent.getInstance(ChooseCampusActivity.this);
                // Push registration runs off the UI thread; any exception is only printed and does
                // not stop the switch from completing.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (UserManager.hasLoggedIn()) {
                                // The alias, the current AVUser's object id with type "AVOS", is
                                // added only for a logged-in user.
                                mPushAgent.addAlias(AVUser.getCurrentUser().getObjectId(), "AVOS");
                            }
                            // Resetting tags before adding the campus key leaves this campus as
                            // the only tag this code adds.
                            mPushAgent.getTagManager().reset();
                            mPushAgent.getTagManager().add(campus.getKey());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).start();

                // finish does not wait for the push thread started above.
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFail(String message) {
                dialog.dismiss();
                Toast.makeText(ChooseCampusActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Reconciles mCurrentCityIndex with mCityList and rebuilds campus rows. Example: index 3 with
     * two cities becomes 0 and the label shows the first city; a valid index keeps the label the
     * city click already set.
     */
    private void refresh() {
        if (mCityList.size() == 0) {
            mCurrentCityIndex = -1;
            mCampusAdapter.setCampus(new ArrayList<District>(0));
            mEmpty.setVisibility(View.VISIBLE);
            mCityName.setText("城市");
        } else {
            if (mCurrentCityIndex == -1 || mCurrentCityIndex > mCityList.size() - 1) {
                mCurrentCityIndex = 0;
                mCityName.setText(mCityList.get(0).getName());
            }
            mCampusAdapter.setCampus(mCityList.get(mCurrentCityIndex).getDistrictList());
            mEmpty.setVisibility(View.INVISIBLE);
        }
        // Runs in both branches, because setCampus changes itemList without notifying.
        mCampusAdapter.notifyDataSetChanged();
    }

    @LayoutId(R.layout.item_list_campus_city)
    public static class CityViewHolder extends ItemViewHolder<City> {
        @ViewId(R.id.city_name)
        TextView cityNameTextView;

        public CityViewHolder(View view) {
            super(view);
        }

        @Override
        public void onSetValues(City city, PositionInfo positionInfo) {
            cityNameTextView.setText(city.getName());
        }
    }

    class ViewHolderArea {
        TextView nameTextView;
    }

    class ViewHolderCampus {
        TextView nameTextView;
    }

    /**
     * One flattened list row: viewType is also the adapter's view type, so it must stay within
     * getViewTypeCount.
     */
    class Item {
        public static final int DISTRICT = 0;
        public static final int CAMPUS = 1;

        Campus campus;
        District district;

        int section; // 第几区
        int row; // 区里的第几栏

        int viewType; // 0=区标头，1=区内校区
    }

    /**
     * Turns a city's districts into one flat itemList of header and campus rows; getView,
     * getItemViewType and the click handler all index into it by position.
     */
    class CampusAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {

        ArrayList<Item> itemList = new ArrayList<>();

        private LayoutInflater mInflater;

        CampusAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        /**
         * Each district adds its header followed by its campuses, in order. Example: district A
         * with two campuses and B with one gives A, A0, A1, B, B0, so five rows.
         */
        public void setCampus(List<District> districtList) {
            itemList.clear();
            int district_count = districtList.size();
            for (int i = 0; i < district_count; i++) {
                // 区
                District district = districtList.get(i);

                // 这个区内有多少个校区
                int campus_count = district.getCampusList().size();

                Item itemDistrict = new Item();
                itemDistrict.district = district;
                itemDistrict.section = i;
                itemDistrict.viewType = Item.DISTRICT;
                itemList.add(itemDistrict);

                for (int j = 0; j < campus_count; j++) {
                    // 校区
                    Campus campus = district.getCampusList().get(j);

                    Item itemCampus = new Item();
                    itemCampus.district = district;
                    itemCampus.campus = campus;
                    itemCampus.section = i;
                    itemCampus.row = j;
                    itemCampus.viewType = Item.CAMPUS;
                    itemList.add(itemCampus);
                }
            }
        }

        @Override
        public int getCount() {
            return itemList.size();
        }

        @Override
        public Object getItem(int i) {
            return itemList.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Row ids are simply positions, so they change whenever itemList is rebuilt.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Reusing view by type works because ListView hands back a recycled view of the same
            // type; its tag holds the matching holder.
            int viewType = getItemViewType(i);
            View rowView = null;
            if (viewType == Item.DISTRICT) {
                ViewHolderArea viewHolder;
                if (view == null) {
                    viewHolder = new ViewHolderArea();
                    view = mInflater.inflate(R.layout.item_list_campus_area, viewGroup, false);
                    viewHolder.nameTextView = (TextView) view.findViewById(R.id.area_name);
                    view.setTag(viewHolder);
                } else {
                    viewHolder = (ViewHolderArea) view.getTag();
                }

                Item item = itemList.get(i);
                District district = item.district;
                viewHolder.nameTextView.setText(district.getName());

                rowView = view;
            } else if (viewType == Item.CAMPUS) {
                ViewHolderCampus viewHolder;
                if (view == null) {
                    viewHolder = new ViewHolderCampus();
                    view = mInflater.inflate(R.layout.item_list_campus_campus, viewGroup, false);
                    viewHolder.nameTextView = (TextView) view.findViewById(R.id.campus_name);
                    view.setTag(viewHolder);
                } else {
                    viewHolder = (ViewHolderCampus) view.getTag();
                }

                Item item = itemList.get(i);
                Campus campus = item.campus;
                viewHolder.nameTextView.setText(campus.getName());

                rowView = view;
            }

            // rowView stays null only for a type other than DISTRICT or CAMPUS, and setCampus
            // creates neither.
            return rowView;
        }

        @Override
        public int getItemViewType(int position) {
            return itemList.get(position).viewType;
        }

        @Override
        public int getViewTypeCount() {
            // Types 0 and 1 both fall below this count.
            return 3;
        }

        @Override
        public boolean isItemViewTypePinned(int viewType) {
            // District headers stay pinned at the top while their campuses scroll beneath.
            return viewType == Item.DISTRICT;
        }
    }
}
