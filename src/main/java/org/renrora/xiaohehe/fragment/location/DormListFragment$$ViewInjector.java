/*
 * Binds the dorm fragment's views and click handlers. It first runs the base fragment's bindings,
 * then finds the dorm list, building list, empty view and reload button in the source. It stores
 * three of them in the target's fields and forwards item clicks (with their position) and the
 * reload click to the target's methods. reset clears the same three fields after the base ones.
 */
package org.renrora.xiaohehe.fragment.location;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.ButterKnife;

import org.renrora.xiaohehe.R;
import org.renrora.xiaohehe.base.BaseFragment$$ViewInjector;

public class DormListFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final DormListFragment target, Object source) {
    // Base bindings run first, so the base fields are set before this fragment's own.
    BaseFragment$$ViewInjector.inject(finder, target, source);
    View view;
    // findRequiredView throws when the view is absent; the text names the field and method that
    // need it, for that error message.
    view = finder.findRequiredView(source, R.id.dorm_list, "field 'mDormListView' and method 'onDormListItemClicked'");
    target.mDormListView = (ListView) view;
    ((AdapterView<?>) view).setOnItemClickListener(
      new AdapterView.OnItemClickListener() {
        @Override
        public final void onItemClick(
          AdapterView<?> parent,
          View itemView, 
          int position, 
          long id) {
          target.onDormListItemClicked(position);
        }
      });
    view = finder.findRequiredView(source, R.id.building_list, "field 'mBuildingListView' and method 'onBuildingItemClicked'");
    target.mBuildingListView = (ListView) view;
    ((AdapterView<?>) view).setOnItemClickListener(
      new AdapterView.OnItemClickListener() {
        @Override
        public final void onItemClick(
          AdapterView<?> parent,
          View itemView, 
          int position, 
          long id) {
          target.onBuildingItemClicked(position);
        }
      });
    view = finder.findRequiredView(source, R.id.empty, "field 'mEmptyView'");
    target.mEmptyView = view;
    // The reload button is only wired to a handler and is not kept in a field.
    view = finder.findRequiredView(source, R.id.reload, "method 'onReloadButtonClicked'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public final void onClick(View clicked) {
          target.onReloadButtonClicked();
        }
      });
  }

  public static void reset(DormListFragment target) {
    // Only the fields are cleared; the listeners set in inject stay on the views.
    BaseFragment$$ViewInjector.reset(target);
    target.mDormListView = null;
    target.mBuildingListView = null;
    target.mEmptyView = null;
  }
}
