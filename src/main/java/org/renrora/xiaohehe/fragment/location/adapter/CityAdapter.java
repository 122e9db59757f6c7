/*
 * Drives a pinned-section city picker list whose first four rows are fixed, chosen by position: a
 * header, a current-location row that mirrors LocationManager's state, a second header, and a grid
 * of hot cities. Rows after that come from mCityList and are either letter headers (mType 1,
 * pinned while scrolling) or plain city rows. A tap on a hot city, or on the location row once
 * locating has succeeded, is reported through CityClickedListener. replaceData swaps both lists
 * and redraws, and each redraw re-reads the location state, so the location row only changes when
 * the list is redrawn.
 */
package org.renrora.xiaohehe.fragment.location.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hb.views.PinnedSectionListView;

import java.util.Collections;
import java.util.List;

import org.renrora.xiaohehe.R;
import org.renrora.xiaohehe.viewholder.ViewHolders;
import org.renrora.xiaohehe.widget.NoScrollGridView;

import sh.diqi.core.manager.LocationManager;
import sh.diqi.core.model.entity.location.City;
import sh.diqi.core.model.entity.location.CityItem;

import uk.co.ribot.easyadapter.EasyAdapter;
import uk.co.ribot.easyadapter.ItemViewHolder;
import uk.co.ribot.easyadapter.PositionInfo;
import uk.co.ribot.easyadapter.annotations.LayoutId;
import uk.co.ribot.easyadapter.annotations.ViewId;

public class CityAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {

    /**
     * Rows 0–3 are drawn by position but still counted from this list, so it must hold an entry
     * for each of them ahead of the letter and city entries.
     */
    List<CityItem> mCityList;
    /**
     * Cities for the grid in row 3; copied into that row's holder list every time the row is
     * bound.
     */
    List<City> mHotCityList;
    LayoutInflater mInflater;
    Context mContext;
    CityClickedListener mListener;

    public CityAdapter(Context context, List<CityItem> cityList, List<City> hotList, CityClickedListener listener) {
        this.mInflater = LayoutInflater.from(context);
        this.mCityList = cityList;
        this.mHotCityList = hotList;
        this.mContext = context;
        this.mListener = listener;
    }

    /**
     * Replaces both lists by reference and redraws; the new hot list reaches the grid when row 3
     * is next bound.
     */
    public void replaceData(List<CityItem> citylist, List<City> hotlist) {
        this.mCityList = citylist;
        this.mHotCityList = hotlist;
        notifyDataSetChanged();
    }

    public List<CityItem> getItems() {
        // Returns an empty list instead of null so callers can iterate before any data is set.
        return mCityList == null ? Collections.<CityItem>emptyList() : mCityList;
    }

    @Override
    public int getCount() {
        return mCityList == null ? 0 : mCityList.size();
    }

    @Override
    public CityItem getItem(int position) {
        return mCityList == null ? null : mCityList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as the id, so ids shift whenever replaceData changes the list.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Recycled views are matched by mType, not by the position test in getView. The entries at
        // positions 0–3 therefore need types that keep their layouts from being handed to other
        // rows.
        return mCityList.get(position).mType;
    }

    @Override
    public int getViewTypeCount() {
        // Four layouts are recycled separately, so every mType in the list must be in the range
        // 0..3.
        return 4;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // fixed rows: 0 header, 1 current location, 2 header, 3 hot cities
        if (position == 0) {
            ViewHolders.ViewHolderLetter holder = new ViewHolders.ViewHolderLetter();
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_list_city_letter, parent, false);
                holder.mTextView = (TextView) convertView.findViewById(R.id.name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolders.ViewHolderLetter) convertView.getTag();
            }
            holder.mTextView.setText("附近开通店铺的城市");
        } else if(position == 1) {
            // Current-location row: the click listeners are attached once at inflation and read
            // the state when tapped, while icon, text and refresh button are set from the state on
            // each bind.
            ViewHolders.ViewHolderCurrentCity holder;
            if(convertView == null) {
                convertView = mInflater.inflate(R.layout.item_list_city_current, parent, false);
                holder = new ViewHolders.ViewHolderCurrentCity();
                holder.mCity = (RelativeLayout) convertView.findViewById(R.id.location_city);
                holder.mIcon = (ImageView) convertView.findViewById(R.id.location_icon);
                holder.mName = (TextView) convertView.findViewById(R.id.location_name);
                holder.mRefresh = (ImageView) convertView.findViewById(R.id.location_refresh);
                convertView.setTag(holder);
                holder.mRefresh.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LocationManager.instance().start();
                    }
                });
                // When located, a tap passes null to the listener. After a failure it restarts
                // locating, and while locating it does nothing.
                holder.mCity.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(LocationManager.instance().getLocationState() == LocationManager.STATE_SUCCESS) {
                            mListener.onCityClicked(null);
                        } else if(LocationManager.instance().getLocationState() == LocationManager.STATE_FAIL) {
                            LocationManager.instance().start();
                        }
                    }
                });
            } else {
                holder = (ViewHolders.ViewHolderCurrentCity) convertView.getTag();
            }
            if(LocationManager.instance().getLocationState() == LocationManager.STATE_LOCATING) {
                holder.mIcon.setImageResource(R.drawable.location_loading);
                // Reuses an animation already on a recycled icon rather than attaching another;
                // the rotation turns once every 500 ms around the icon's centre and repeats
                // forever.
                if (holder.mIcon.getAnimation() == null) {
                    RotateAnimation am = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    am.setDuration(500);
                    am.setInterpolator(new LinearInterpolator());
                    am.setRepeatCount(Animation.INFINITE);
                    holder.mIcon.setAnimation(am);
                }
                Animation animation = holder.mIcon.getAnimation();
                // hasStarted is false for a new animation and after the cancel/reset done in the
                // other states, so a redraw while still locating leaves a running spin alone.
                if (!animation.hasStarted()) {
                    animation.start();
                }
                holder.mName.setText("定位中...");
                holder.mRefresh.setVisibility(View.INVISIBLE);
            } else if(LocationManager.instance().getLocationState() == LocationManager.STATE_SUCCESS) {
                holder.mIcon.setImageResource(R.drawable.location_located);
                City city = LocationManager.instance().getCity();
                // A successful fix with no matching city shows a fallback message instead of a
                // name.
                if(city == null) {
                    holder.mName.setText("附近没有开通店铺的城市");
                } else {
                    holder.mName.setText(city.getName());
                }
                holder.mRefresh.setVisibility(View.VISIBLE);
                // Cancel plus reset returns the animation to its not-started state, so a later
                // locating state can start it again.
                if(holder.mIcon.getAnimation() != null) {
                    holder.mIcon.getAnimation().cancel();
                    holder.mIcon.getAnimation().reset();
                }
            } else if(LocationManager.instance().getLocationState() == LocationManager.STATE_FAIL) {
                holder.mIcon.setImageResource(R.drawable.location_refresh2);
                holder.mName.setText(LocationManager.instance().getMessage());
                holder.mRefresh.setVisibility(View.INVISIBLE);
                if(holder.mIcon.getAnimation() != null) {
                    holder.mIcon.getAnimation().cancel();
                    holder.mIcon.getAnimation().reset();
                }
            }
        } else if(position == 2) {
            ViewHolders.ViewHolderLetter holder = new ViewHolders.ViewHolderLetter();
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_list_city_letter, parent, false);
                holder.mTextView = (TextView) convertView.findViewById(R.id.name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolders.ViewHolderLetter) convertView.getTag();
            }
            holder.mTextView.setText("热门城市");
        } else if (position == 3) {
            // The grid adapter and its click listener are created once per inflated view and kept
            // in the holder for reuse.
            ViewHolders.ViewHolderHot holder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_list_city_hot, parent, false);
                holder = new ViewHolders.ViewHolderHot();
                holder.mGridView = (NoScrollGridView) convertView.findViewById(R.id.hot_list);
                holder.mGridAdapter = new EasyAdapter<City>(mContext, HotCityViewHolder.class, holder.mHotList);
                holder.mGridView.setAdapter(holder.mGridAdapter);
                holder.mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Position here is the grid cell, so the City is read from the grid's own
                        // adapter, not from mCityList.
                        City data = (City) parent.getAdapter().getItem(position);
                        mListener.onCityClicked(data);
                    }
                });
                convertView.setTag(holder);
            } else {
                holder = (ViewHolders.ViewHolderHot) convertView.getTag();
            }
            // Refills the holder's list in place, then notifies the grid adapter that was
            // constructed with that same list.
            holder.mHotList.clear();
            holder.mHotList.addAll(mHotCityList);
            holder.mGridAdapter.notifyDataSetChanged();
        } else if (mCityList.get(position).mType == 1) {
            ViewHolders.ViewHolderLetter holder = new ViewHolders.ViewHolderLetter();
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_list_city_letter, parent, false);
                holder.mTextView = (TextView) convertView.findViewById(R.id.name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolders.ViewHolderLetter) convertView.getTag();
            }
            String section = mCityList.get(position).firstLetter;
            // With a null letter the text is not set, so a recycled view keeps whatever it showed
            // before.
            if (section != null) {
                holder.mTextView.setText(section);
            }
        } else {
            ViewHolders.ViewHolderCity holder;
            if (convertView == null) {
                holder = new ViewHolders.ViewHolderCity();
                convertView = mInflater.inflate(R.layout.item_list_city_city, parent, false);
                holder.mTextView = (TextView) convertView.findViewById(R.id.name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolders.ViewHolderCity) convertView.getTag();
            }
            City city = mCityList.get(position).city;
            if (city != null) {
                holder.mTextView.setText(city.getName());
            }
        }
        return convertView;
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        // Only type 1 rows, the letter headers, stick at the top while the list scrolls.
        if (viewType == 1) {
            return true;
        }
        return false;
    }

    @LayoutId(R.layout.item_list_city_hot_grid)
    public static class HotCityViewHolder extends ItemViewHolder<City> {
        @ViewId(R.id.name)
        TextView mName;

        public HotCityViewHolder(View view) {
            super(view);
        }

        public HotCityViewHolder(View view, City city) {
            super(view, city);
        }

        @Override
        public void onSetValues(City city, PositionInfo positionInfo) {
            mName.setText(city.getName());
        }
    }

    /**
     * Receives a hot city from the grid, or null from the current-location row once locating has
     * succeeded.
     */
    public interface CityClickedListener {
        public void onCityClicked(City city);
    }

}
