/*
 * Supplies views for campus search results held in the base class's mSearchList, grouped under
 * district headers. Each campus is one row showing "name(address)", and its header shows its
 * district. getHeaderId uses the district's hash, so campuses with the same district share one
 * header id.
 */
package org.renrora.xiaohehe.fragment.location.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import org.renrora.xiaohehe.R;
import org.renrora.xiaohehe.viewholder.ViewHolders;

import sh.diqi.core.model.entity.location.Campus;

public class CampusSearchAdapter extends BaseSearchAdapter<Campus> {
  public CampusSearchAdapter(Context context, List<Campus> list) {
    super(context, list);
  }

  @Override
  public View getHeaderView(int position, View view, ViewGroup parent) {
    ViewHolders.ViewHolderDistrict holder;
    // A holder is created only for a newly inflated view; a recycled view's tag is cast to a
    // district holder.
    if (view == null) {
      holder = new ViewHolders.ViewHolderDistrict();
      view = mInflater.inflate(R.layout.item_list_campus_district, parent, false);
      holder.mTextView = (TextView) view.findViewById(R.id.name);
      view.setTag(holder);
    } else {
      holder = (ViewHolders.ViewHolderDistrict) view.getTag();
    }
    Campus campus = mSearchList.get(position);
    holder.mTextView.setText(campus.getDistrict());
    return view;
  }

  @Override
  public long getHeaderId(int position) {
    // Equal district strings give equal ids; two different districts share an id only if their
    // hashes collide.
    return mSearchList.get(position).getDistrict().hashCode();
  }

  @Override
  public View getView(int position, View view, ViewGroup parent) {
    ViewHolders.ViewHolderCampus holder;
    // Same holder pattern as the header, with the campus row layout.
    if (view == null) {
      holder = new ViewHolders.ViewHolderCampus();
      view = mInflater.inflate(R.layout.item_list_campus_campus, parent, false);
      holder.mName = (TextView) view.findViewById(R.id.name);
      view.setTag(holder);
    } else {
      holder = (ViewHolders.ViewHolderCampus) view.getTag();
    }
    Campus campus = mSearchList.get(position);
    holder.mName.setText(campus.getName() + "(" + campus.getAddress() + ")");
    return view;
  }
}
