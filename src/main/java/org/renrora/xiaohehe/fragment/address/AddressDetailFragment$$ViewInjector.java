/*
 * Binds AddressDetailFragment's form. After the BaseFragment binding, inject stores the six
 * EditText fields and the navigation title and right text button, then attaches click listeners
 * that call onSaveButtonClicked and onBackButtonClicked. reset nulls each field that inject stored
 * and leaves the listeners on the views.
 */
package org.renrora.xiaohehe.fragment.address;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import org.renrora.xiaohehe.R;
import org.renrora.xiaohehe.base.BaseFragment$$ViewInjector;

public class AddressDetailFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final org.renrora.xiaohehe.fragment.address.AddressDetailFragment target, Object source) {
    BaseFragment$$ViewInjector.inject(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.name, "field 'mName'");
    target.mName = (EditText) view;
    view = finder.findRequiredView(source, R.id.mobile, "field 'mMobile'");
    target.mMobile = (EditText) view;
    view = finder.findRequiredView(source, R.id.province, "field 'mProvince'");
    target.mProvince = (EditText) view;
    view = finder.findRequiredView(source, R.id.city, "field 'mCity'");
    target.mCity = (EditText) view;
    view = finder.findRequiredView(source, R.id.district, "field 'mDistrict'");
    target.mDistrict = (EditText) view;
    view = finder.findRequiredView(source, R.id.detail, "field 'mDetail'");
    target.mDetail = (EditText) view;
    view = finder.findRequiredView(source, R.id.nav_title, "field 'mTitle'");
    target.mTitle = (TextView) view;
    // This single lookup both stores the right nav button as mSaveButton and gives it the save
    // listener.
    view = finder.findRequiredView(source, R.id.nav_right_text_button, "field 'mSaveButton' and method 'onSaveButtonClicked'");
    target.mSaveButton = (TextView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onSaveButtonClicked();
        }
      });
    // The back button is only given a listener and is not stored, so reset has nothing to clear
    // for it.
    view = finder.findRequiredView(source, R.id.nav_back_button, "method 'onBackButtonClicked'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onBackButtonClicked();
        }
      });
  }

  public static void reset(org.renrora.xiaohehe.fragment.address.AddressDetailFragment target) {
    BaseFragment$$ViewInjector.reset(target);
    // Clears every field that inject set. The base reset runs first, in the same order as inject.
    target.mName = null;
    target.mMobile = null;
    target.mProvince = null;
    target.mCity = null;
    target.mDistrict = null;
    target.mDetail = null;
    target.mTitle = null;
    target.mSaveButton = null;
  }
}
