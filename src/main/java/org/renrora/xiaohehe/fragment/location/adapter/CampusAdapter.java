/*
 * Adapts a flat list of CampusItem rows to a pinned-section list in which type-1 rows are pinned
 * district headers. getView picks a layout mainly by position. Row 0 is always a district header,
 * and the next rows show the located campus state read from LocationManager. Later rows show
 * district headers or campuses from mCampusList. The located rows follow LocationManager's
 * success, locating and fail states, including a spinning icon while locating and a refresh
 * control that restarts location. replaceData swaps the list and redraws.
 */
package org.renrora.xiaohehe.fragment.location.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hb.views.PinnedSectionListView;

import java.util.List;

import org.renrora.xiaohehe.R;
import org.renrora.xiaohehe.viewholder.ViewHolders;

import sh.diqi.core.manager.LocationManager;
import sh.diqi.core.model.entity.location.Campus;
import sh.diqi.core.model.entity.location.CampusItem;

public class CampusAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {
  LayoutInflater mInflater;
  /**
   * The list size is the row count, and each item's mType is its view type, which must lie in 0..2
   * because getViewTypeCount returns 3.
   */
  List<CampusItem> mCampusList;

  public CampusAdapter(Context context, List<CampusItem> campusList) {
    mInflater = LayoutInflater.from(context);
    mCampusList = campusList;
  }

  public void replaceData(List<CampusItem> campusList) {
    mCampusList = campusList;
    notifyDataSetChanged();
  }

  @Override
  public int getCount() {
    return mCampusList.size();
  }

  public List<CampusItem> getItems(){
    return mCampusList;
  }

  @Override
  public CampusItem getItem(int position) {
    // Returns null for an empty list instead of throwing; any other position goes straight to get.
    return mCampusList.size() == 0 ? null : mCampusList.get(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public int getItemViewType(int position) {
    // The type comes from the data while getView chooses layouts by position, so the later
    // branches check the recycled view's tag with instanceof before reusing it.
    return mCampusList.get(position).mType;
  }

  @Override
  public int getViewTypeCount() {
    return 3;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    // Row 0 always shows a district header with the fixed text below, whatever its item holds.
    if (position == 0) {
      // district "附近的店铺"
      ViewHolders.ViewHolderDistrict viewHolderDistrict;
      if (null == convertView) {
        viewHolderDistrict = new ViewHolders.ViewHolderDistrict();
        convertView = mInflater.inflate(R.layout.item_list_campus_district, parent, false);
        viewHolderDistrict.mTextView = (TextView) convertView.findViewById(R.id.name);
        convertView.setTag(viewHolderDistrict);
      } else {
        viewHolderDistrict = (ViewHolders.ViewHolderDistrict) convertView.getTag();
      }
      viewHolderDistrict.mTextView.setText("附近的店铺");

    } else if (LocationManager.instance().getCampusList() == null && position == 1
        || LocationManager.instance().getCampusList() != null && position < (LocationManager.instance().getCampusList().size() == 0 ? 2 : (LocationManager.instance().getCampusList().size() + 1))) {
      // Reached for the located-campus rows: only position 1 when LocationManager has no campus
      // list or an empty one, otherwise positions 1 through the list's size. With 3 nearby
      // campuses, positions 1, 2 and 3 land here and position 4 falls through to mCampusList.
      ViewHolders.ViewHolderCurrentCampus viewHolderCurrentCampus;
      if (null == convertView || !(convertView.getTag() instanceof ViewHolders.ViewHolderCurrentCampus)) {
        viewHolderCurrentCampus = new ViewHolders.ViewHolderCurrentCampus();
        convertView = mInflater.inflate(R.layout.item_list_campus_current, parent, false);
        viewHolderCurrentCampus.mRefresh = convertView.findViewById(R.id.refresh);
        viewHolderCurrentCampus.mMessage = (TextView) convertView.findViewById(R.id.message);
        viewHolderCurrentCampus.mIcon = (ImageView) convertView.findViewById(R.id.icon);
        viewHolderCurrentCampus.mName = (TextView) convertView.findViewById(R.id.name);
        viewHolderCurrentCampus.mStatus = convertView.findViewById(R.id.status);
        // The listener is attached only when the view is inflated; it restarts location through
        // LocationManager.
        viewHolderCurrentCampus.mRefresh.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            LocationManager.instance().start();
          }
        });
        convertView.setTag(viewHolderCurrentCampus);
      } else {
        viewHolderCurrentCampus = (ViewHolders.ViewHolderCurrentCampus) convertView.getTag();
      }

      // Each located row shows one of three states; any other state leaves a reused view as it
      // was.
      if (LocationManager.instance().getLocationState() == LocationManager.STATE_SUCCESS) {
        // Success with no nearby campus shows the message and the refresh control; the animation
        // is cancelled and cleared so a reused icon stops spinning.
        if (LocationManager.instance().getCampusList().size() == 0) {
          viewHolderCurrentCampus.mRefresh.setVisibility(View.VISIBLE);
          viewHolderCurrentCampus.mMessage.setText("附近没有开通的店铺");
          viewHolderCurrentCampus.mIcon.setVisibility(View.INVISIBLE);
          if (viewHolderCurrentCampus.mIcon.getAnimation() != null) {
            viewHolderCurrentCampus.mIcon.getAnimation().cancel();
            viewHolderCurrentCampus.mIcon.clearAnimation();
          }
          viewHolderCurrentCampus.mName.setVisibility(View.INVISIBLE);
        } else {
          viewHolderCurrentCampus.mRefresh.setVisibility(View.INVISIBLE);
          viewHolderCurrentCampus.mIcon.setVisibility(View.VISIBLE);
          if (viewHolderCurrentCampus.mIcon.getAnimation() != null) {
            viewHolderCurrentCampus.mIcon.getAnimation().cancel();
            // Here the animation is cancelled and reset but stays attached, unlike the branches
            // that clear it.
            viewHolderCurrentCampus.mIcon.getAnimation().reset();
          }
          viewHolderCurrentCampus.mIcon.setImageResource(R.drawable.location_located);
          viewHolderCurrentCampus.mName.setVisibility(View.VISIBLE);
          // Position p shows entry p - 1 of LocationManager's campus list, so position 1 maps to
          // index 0.
          Campus campus = (Campus) LocationManager.instance().getCampusList().get(position - 1);
          viewHolderCurrentCampus.mName.setText(campus.getName() + "(" + campus.getAddress() + ")");
        }
      } else if (LocationManager.instance().getLocationState() == LocationManager.STATE_LOCATING) {
        viewHolderCurrentCampus.mRefresh.setVisibility(View.INVISIBLE);
        viewHolderCurrentCampus.mIcon.setVisibility(View.VISIBLE);
        viewHolderCurrentCampus.mName.setVisibility(View.VISIBLE);
        viewHolderCurrentCampus.mIcon.setImageResource(R.drawable.location_loading);
        viewHolderCurrentCampus.mName.setText("店铺定位中...");
        // The rotation is created once per view: one full turn about the icon's centre every 500
        // ms, linear, repeating without end.
        if (viewHolderCurrentCampus.mIcon.getAnimation() == null) {
          Animation anim = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
          anim.setDuration(500);
          anim.setInterpolator(new LinearInterpolator());
          anim.setRepeatCount(Animation.INFINITE);
          viewHolderCurrentCampus.mIcon.setAnimation(anim);
        }
        // Starts the rotation only if it has not started, so rebinding a row while locating does
        // not restart the spin.
        if (!viewHolderCurrentCampus.mIcon.getAnimation().hasStarted()) {
          viewHolderCurrentCampus.mIcon.getAnimation().reset();
          viewHolderCurrentCampus.mIcon.getAnimation().start();
        }

      } else if (LocationManager.instance().getLocationState() == LocationManager.STATE_FAIL) {
        viewHolderCurrentCampus.mRefresh.setVisibility(View.VISIBLE);
        viewHolderCurrentCampus.mMessage.setText(LocationManager.instance().getMessage());
        viewHolderCurrentCampus.mIcon.setVisibility(View.INVISIBLE);
        if (viewHolderCurrentCampus.mIcon.getAnimation() != null) {
          viewHolderCurrentCampus.mIcon.getAnimation().cancel();
          viewHolderCurrentCampus.mIcon.clearAnimation();
        }
        viewHolderCurrentCampus.mName.setVisibility(View.INVISIBLE);
      }

    } else if (mCampusList.get(position).mType == 1) {
      // District header rows are the pinned type; a null district leaves the text as it was.
      ViewHolders.ViewHolderDistrict viewHolderDistrict;
      if (null == convertView || !(convertView.getTag() instanceof ViewHolders.ViewHolderDistrict)) {
        viewHolderDistrict = new ViewHolders.ViewHolderDistrict();
        convertView = mInflater.inflate(R.layout.item_list_campus_district, parent, false);
        viewHolderDistrict.mTextView = (TextView) convertView.findViewById(R.id.name);
        convertView.setTag(viewHolderDistrict);
      } else {
        viewHolderDistrict = (ViewHolders.ViewHolderDistrict) convertView.getTag();
      }
      String district = mCampusList.get(position).district;
      if (district != null) {
        viewHolderDistrict.mTextView.setText(district);
      }

    } else {
      // Any remaining row is a campus row, shown as "name(address)".
      ViewHolders.ViewHolderCampus viewHolderCampus;
      if (null == convertView || !(convertView.getTag() instanceof ViewHolders.ViewHolderCampus)) {
        viewHolderCampus = new ViewHolders.ViewHolderCampus();
        convertView = mInflater.inflate(R.layout.item_list_campus_campus, parent, false);
        viewHolderCampus.mName = (TextView) convertView.findViewById(R.id.name);
        convertView.setTag(viewHolderCampus);
      } else {
        viewHolderCampus = (ViewHolders.ViewHolderCampus) convertView.getTag();
      }
      Campus campus = mCampusList.get(position).campus;
      viewHolderCampus.mName.setText(campus.getName() + "(" + campus.getAddress() + ")");
    }
    return convertView;
  }

  @Override
  public boolean isItemViewTypePinned(int viewType) {
    // Only type-1 rows, the district headers, stay pinned at the top while the list scrolls.
    return viewType == 1;
  }
}
