/*
 * Binds the campus-picker screen's views and click handlers onto a ChooseCampusActivity, and
 * clears those references again. inject looks up each id in the source through the finder, casts
 * the view to its field's type and stores it; the close and city-name views also get click
 * listeners that call back into the target. reset undoes inject by nulling the same six fields.
 */
package org.renrora.xiaohehe.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import org.renrora.xiaohehe.R;
import org.renrora.xiaohehe.widget.PinnedSectionListView;

public class ChooseCampusActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final org.renrora.xiaohehe.activity.ChooseCampusActivity target, Object source) {
    View view;
    // The quoted text names the field, and any bound method, for the library's error message when
    // the id is missing from the source.
    view = finder.findRequiredView(source, R.id.campus_list, "field 'mCampusListView'");
    target.mCampusListView = (PinnedSectionListView) view;
    view = finder.findRequiredView(source, R.id.city_list, "field 'mCityListView'");
    target.mCityListView = (ListView) view;
    view = finder.findRequiredView(source, R.id.close, "field 'mClose' and method 'onCloseClicked'");
    target.mClose = (TextView) view;
    // target is final so this listener can reach it; the clicked view p0 is ignored.
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onCloseClicked();
        }
      });
    view = finder.findRequiredView(source, R.id.city_name, "field 'mCityName' and method 'onCityNameClicked'");
    target.mCityName = (TextView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onCityNameClicked();
        }
      });
    view = finder.findRequiredView(source, R.id.list_empty, "field 'mEmpty'");
    target.mEmpty = (TextView) view;
    view = finder.findRequiredView(source, R.id.list_container, "field 'mListContainer'");
    target.mListContainer = (SwipeRefreshLayout) view;
  }

  public static void reset(org.renrora.xiaohehe.activity.ChooseCampusActivity target) {
    target.mCampusListView = null;
    target.mCityListView = null;
    target.mClose = null;
    target.mCityName = null;
    target.mEmpty = null;
    target.mListContainer = null;
  }
}
