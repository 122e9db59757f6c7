/*
 * Binds ShopHeader's view fields to children of source, looked up by id through ButterKnife's
 * Finder. It also wires the detail view's click to the header's listener. inject must run before
 * ShopHeader touches these fields. reset nulls the six fields again, but it leaves the detail
 * click handler attached.
 */
package org.renrora.xiaohehe.widget;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import de.hdodenhof.circleimageview.CircleImageView;

import org.renrora.xiaohehe.R;

public class ShopHeader$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final ShopHeader target, Object source) {
        View view;
        // findRequiredView fails when the id is absent, and the quoted text names the field in
        // that failure.
        view = finder.findRequiredView(source, R.id.avatar, "field 'mAvatar'");
        target.mAvatar = (CircleImageView) view;
        view = finder.findRequiredView(source, R.id.shop_name, "field 'mName'");
        target.mName = (TextView) view;
        view = finder.findRequiredView(source, R.id.tag_container, "field 'mTagLayout'");
        target.mTagLayout = (LinearLayout) view;
        view = finder.findRequiredView(source, R.id.board_container, "field 'mBoardLayout'");
        target.mBoardLayout = (RelativeLayout) view;
        view = finder.findRequiredView(source, R.id.board_content, "field 'mBoard'");
        target.mBoard = (MarqueeTextView) view;
        view = finder.findRequiredView(source, R.id.shop_tabs, "field 'mCategoryView'");
        target.mCategoryView = (HotFixRecyclerView) view;
        // The detail view is not kept in a field; only its click handler is set.
        view = finder.findRequiredView(source, R.id.detail, "method 'onDetailClicked'");
        view.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        // The listener is read at click time, so one set after inject still
                        // receives clicks, and while it is null a click does nothing.
                        if (target.listener != null) {
                            target.listener.onDetailClicked();
                        }
                    }
                });
    }

    public static void reset(ShopHeader target) {
        target.mAvatar = null;
        target.mName = null;
        target.mTagLayout = null;
        target.mBoardLayout = null;
        target.mBoard = null;
        target.mCategoryView = null;
    }
}
