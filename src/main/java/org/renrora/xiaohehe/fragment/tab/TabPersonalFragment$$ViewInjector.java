/*
 * Binds the personal tab fragment's views and click handlers from a layout, and later clears those
 * bindings. inject first runs the base fragment's binder. It then looks up each required view by
 * id, casts it into the matching fragment field and, for clickable ids, installs a listener that
 * forwards to a fragment method. reset follows the same order: base fields first, then each of the
 * eleven fields assigned in inject is set to null. Views that only carry a click handler are never
 * stored, so reset has nothing to clear for them.
 */
package org.renrora.xiaohehe.fragment.tab;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.andexert.library.RippleView;

import org.renrora.xiaohehe.R;
import org.renrora.xiaohehe.base.BaseFragment$$ViewInjector;

/**
 * Holds no state; both methods are static and act only on the fragment passed in.
 */
public class TabPersonalFragment$$ViewInjector
{
  /**
   * finder decides where views are searched, and source is the root it searches, such as an
   * inflated view. Every lookup is required, so a layout lacking any id listed here makes that
   * lookup fail and binding stops there, leaving later fields unset.
   */
  public static void inject(ButterKnife.Finder finder, final TabPersonalFragment target, Object source)
  {
    // Inherited fields are bound before the fields declared on this fragment.
    BaseFragment$$ViewInjector.inject(finder, target, source);
    target.loginContainer = ((RelativeLayout)finder.findRequiredView(source, R.id.login_container, "field 'loginContainer'"));
    // One lookup serves both the field and its click listener, so the description names both uses
    // for the error reported if the view is missing.
    View view = finder.findRequiredView(source, R.id.personal_sign_in, "field 'signInButton' and method 'onSignInButtonClicked'");
    target.signInButton = ((Button)view);
    // target is final so the anonymous listener can capture it; each click calls straight into the
    // fragment and drops the clicked view argument.
    view.setOnClickListener(new View.OnClickListener()
    {
      public final void onClick(View v)
      {
        target.onSignInButtonClicked();
      }
    });
    target.infoContainer = ((RelativeLayout)finder.findRequiredView(source, R.id.info_container, "field 'infoContainer'"));
    target.nameTextView = ((TextView)finder.findRequiredView(source, R.id.personal_name, "field 'nameTextView'"));
    target.signInStatus = ((TextView)finder.findRequiredView(source, R.id.personal_desc, "field 'signInStatus'"));
    target.pointsTotalTextView = ((TextView)finder.findRequiredView(source, R.id.points_total, "field 'pointsTotalTextView'"));
    target.voucherTextView = ((TextView)finder.findRequiredView(source, R.id.voucher, "field 'voucherTextView'"));
    target.contactContainer = ((RelativeLayout)finder.findRequiredView(source, R.id.contact_container, "field 'contactContainer'"));
    target.contactTextView = ((TextView)finder.findRequiredView(source, R.id.contact_hint, "field 'contactTextView'"));
    target.mAboutHint = ((TextView)finder.findRequiredView(source, R.id.about_hint, "field 'mAboutHint'"));
    // view is reused for the logout control and cast to RippleView, so the layout's
    // personal_logout element must be of that type or the cast throws.
    view = finder.findRequiredView(source, R.id.personal_logout, "field 'logoutButton' and method 'logout'");
    target.logoutButton = ((RippleView)view);
    view.setOnClickListener(new View.OnClickListener()
    {
      public final void onClick(View v)
      {
        target.logout();
      }
    });
    // From here on, ids are bound only for clicks; none of these views is kept in a field.
    finder.findRequiredView(source, R.id.login, "method 'onLoginButtonClicked'").setOnClickListener(new View.OnClickListener()
    {
      public final void onClick(View v)
      {
        target.onLoginButtonClicked();
      }
    });
    finder.findRequiredView(source, R.id.address, "method 'onAddressClicked'").setOnClickListener(new View.OnClickListener()
    {
      public final void onClick(View v)
      {
        target.onAddressClicked();
      }
    });
    finder.findRequiredView(source, R.id.points_container, "method 'points'").setOnClickListener(new View.OnClickListener()
    {
      public final void onClick(View v)
      {
        target.points();
      }
    });
    finder.findRequiredView(source, R.id.orders_container, "method 'orders'").setOnClickListener(new View.OnClickListener()
    {
      public final void onClick(View v)
      {
        target.orders();
      }
    });
    finder.findRequiredView(source, R.id.voucher_container, "method 'vouchers'").setOnClickListener(new View.OnClickListener()
    {
      public final void onClick(View v)
      {
        target.vouchers();
      }
    });
    finder.findRequiredView(source, R.id.post_container, "method 'onPostClicked'").setOnClickListener(new View.OnClickListener()
    {
      public final void onClick(View v)
      {
        target.onPostClicked();
      }
    });
    finder.findRequiredView(source, R.id.collect_container, "method 'onCollectClicked'").setOnClickListener(new View.OnClickListener()
    {
      public final void onClick(View v)
      {
        target.onCollectClicked();
      }
    });
    finder.findRequiredView(source, R.id.share_container, "method 'onShareClicked'").setOnClickListener(new View.OnClickListener()
    {
      public final void onClick(View v)
      {
        target.onShareClicked();
      }
    });
    finder.findRequiredView(source, R.id.about_container, "method 'about'").setOnClickListener(new View.OnClickListener()
    {
      public final void onClick(View v)
      {
        target.about();
      }
    });
  }

  /**
   * Drops the fragment's references to the views bound by inject; listeners set on those views are
   * left in place.
   */
  public static void reset(TabPersonalFragment fragment)
  {
    // Clears the base fields first, matching the order that inject uses.
    BaseFragment$$ViewInjector.reset(fragment);
    fragment.loginContainer = null;
    fragment.signInButton = null;
    fragment.infoContainer = null;
    fragment.nameTextView = null;
    fragment.signInStatus = null;
    fragment.pointsTotalTextView = null;
    fragment.voucherTextView = null;
    fragment.contactContainer = null;
    fragment.contactTextView = null;
    fragment.mAboutHint = null;
    fragment.logoutButton = null;
  }
}
