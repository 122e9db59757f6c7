/*
 * Binds MainPersonalFragment's layout views to its fields and attaches click listeners that
 * forward to its handler methods, then clears those fields again in reset. inject runs the base
 * binder first, so inherited fields are set before this page's own. Every lookup goes through
 * findRequiredView. Its description string names the field or method that the id serves, and that
 * text is what an error reports when the id is missing. Several ids share one handler, which tells
 * them apart by the clicked view's id.
 */
package org.renrora.xiaohehe.fragment.main;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import org.renrora.xiaohehe.R;
import org.renrora.xiaohehe.base.BaseFragment$$ViewInjector;

public class MainPersonalFragment$$ViewInjector {
  /**
   * source is handed unchanged to every lookup and to the base binder, so both search the same
   * object; target is final because the anonymous listeners below capture it.
   */
  public static void inject(ButterKnife.Finder finder, final MainPersonalFragment target, Object source) {
    // Base-class bindings are applied before this class's fields; reset below keeps the same
    // order.
    BaseFragment$$ViewInjector.inject(finder, target, source);

    // The two containers stay plain View with no cast; the fragment only switches their visibility
    // by login state.
    target.mLoginContainer = finder.findRequiredView(source, R.id.login_container, "field 'mLoginContainer'");
    target.mInfoContainer = finder.findRequiredView(source, R.id.info_container, "field 'mInfoContainer'");
    // Each TextView field is cast from the found view, so a layout element of another type fails
    // here with ClassCastException rather than later in the fragment.
    target.mName = (TextView) finder.findRequiredView(source, R.id.personal_name, "field 'mName'");
    target.mBadge0 = (TextView) finder.findRequiredView(source, R.id.badge0, "field 'mBadge0'");
    target.mBadge1 = (TextView) finder.findRequiredView(source, R.id.badge1, "field 'mBadge1'");
    target.mBadge2 = (TextView) finder.findRequiredView(source, R.id.badge2, "field 'mBadge2'");
    target.mTangBadge0 = (TextView) finder.findRequiredView(source, R.id.tang_badge0, "field 'mTangBadge0'");
    target.mTangBadge1 = (TextView) finder.findRequiredView(source, R.id.tang_badge1, "field 'mTangBadge1'");
    target.mTangBadge2 = (TextView) finder.findRequiredView(source, R.id.tang_badge2, "field 'mTangBadge2'");
    target.mAboutDetail = (TextView) finder.findRequiredView(source, R.id.about_detail, "field 'mAboutDetail'");
    // One local is reused for every click target; only the logout view is also kept in a field,
    // since the fragment hides or shows it.
    View view;
    // The description names both the field and the method because this single view fills mLogout
    // and also routes clicks to logout().
    view = finder.findRequiredView(source, R.id.logout, "field 'mLogout' and method 'logout'");
    target.mLogout = view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public final void onClick(View view) {
          target.logout();
        }
      }
    );
    // login and address both call onPersonalHeaderClicked, which switches on the view id to choose
    // between the login screen and the address screen.
    view = finder.findRequiredView(source, R.id.login, "method 'onPersonalHeaderClicked'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public final void onClick(View view) {
          target.onPersonalHeaderClicked(view);
        }
      }
    );
    view = finder.findRequiredView(source, R.id.address, "method 'onPersonalHeaderClicked'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public final void onClick(View view) {
          target.onPersonalHeaderClicked(view);
        }
      }
    );
    // Six ids feed onOrderClicked: the container plus order_status0 to order_status4. Each
    // listener passes its own view, so the handler can map the id to a status value.
    view = finder.findRequiredView(source, R.id.orders_container, "method 'onOrderClicked'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public final void onClick(View view) {
          target.onOrderClicked(view);
        }
      }
    );
    view = finder.findRequiredView(source, R.id.order_status0, "method 'onOrderClicked'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public final void onClick(View view) {
          target.onOrderClicked(view);
        }
      }
    );
    view = finder.findRequiredView(source, R.id.order_status1, "method 'onOrderClicked'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public final void onClick(View view) {
          target.onOrderClicked(view);
        }
      }
    );
    view = finder.findRequiredView(source, R.id.order_status2, "method 'onOrderClicked'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public final void onClick(View view) {
          target.onOrderClicked(view);
        }
      }
    );
    view = finder.findRequiredView(source, R.id.order_status3, "method 'onOrderClicked'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public final void onClick(View view) {
          target.onOrderClicked(view);
        }
      }
    );
    view = finder.findRequiredView(source, R.id.order_status4, "method 'onOrderClicked'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public final void onClick(View view) {
          target.onOrderClicked(view);
        }
      }
    );
    // The tang_ ids repeat the order pattern above but go to onTangOrderClicked, which opens the
    // same orders screen with a different order type.
    view = finder.findRequiredView(source, R.id.tang_orders_container, "method 'onTangOrderClicked'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public final void onClick(View view) {
          target.onTangOrderClicked(view);
        }
      }
    );
    view = finder.findRequiredView(source, R.id.tang_order_status0, "method 'onTangOrderClicked'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public final void onClick(View view) {
          target.onTangOrderClicked(view);
        }
      }
    );
    view = finder.findRequiredView(source, R.id.tang_order_status1, "method 'onTangOrderClicked'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public final void onClick(View view) {
          target.onTangOrderClicked(view);
        }
      }
    );
    view = finder.findRequiredView(source, R.id.tang_order_status2, "method 'onTangOrderClicked'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public final void onClick(View view) {
          target.onTangOrderClicked(view);
        }
      }
    );
    view = finder.findRequiredView(source, R.id.tang_order_status3, "method 'onTangOrderClicked'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public final void onClick(View view) {
          target.onTangOrderClicked(view);
        }
      }
    );
    view = finder.findRequiredView(source, R.id.tang_order_status4, "method 'onTangOrderClicked'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public final void onClick(View view) {
          target.onTangOrderClicked(view);
        }
      }
    );
    // contact_container and share_container share onItemClicked, which dials the shop or starts
    // sharing depending on the id.
    view = finder.findRequiredView(source, R.id.contact_container, "method 'onItemClicked'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public final void onClick(View view) {
          target.onItemClicked(view);
        }
      }
    );
    view = finder.findRequiredView(source, R.id.share_container, "method 'onItemClicked'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public final void onClick(View view) {
          target.onItemClicked(view);
        }
      }
    );
  }

  /**
   * reset nulls only the view fields; listeners stay attached to their views. Views bound only for
   * clicks have no field, so there is nothing of theirs to clear.
   */
  public static void reset(MainPersonalFragment target) {
    BaseFragment$$ViewInjector.reset(target);
    target.mLoginContainer = null;
    target.mInfoContainer = null;
    target.mName = null;
    target.mBadge0 = null;
    target.mBadge1 = null;
    target.mBadge2 = null;
    target.mTangBadge0 = null;
    target.mTangBadge1 = null;
    target.mTangBadge2 = null;
    target.mAboutDetail = null;
    target.mLogout = null;
  }
}
