/*
 * Wires the four contact rows of ServiceFeedbackFragment to its single onClicked handler, after
 * the BaseFragment binder has bound the inherited views. Each listener passes the tapped view on,
 * so the fragment tells the rows apart by their ids.
 */
package org.renrora.xiaohehe.fragment.feedback;

import android.view.View;

import butterknife.ButterKnife;

import org.renrora.xiaohehe.R;
import org.renrora.xiaohehe.base.BaseFragment$$ViewInjector;

public class ServiceFeedbackFragment$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final org.renrora.xiaohehe.fragment.feedback.ServiceFeedbackFragment target, Object source) {
        org.renrora.xiaohehe.base.BaseFragment$$ViewInjector.inject(finder, target, source);
        View view;
        // findRequiredView fails on a missing id, so the layout must keep all four containers. The
        // fragment hides some of them with GONE, and GONE views still stay in the view hierarchy.
        view = finder.findRequiredView(source, R.id.contact_container, "method 'onClicked'");
        view.setOnClickListener(
            new View.OnClickListener() {
                @Override public final void onClick(
                    View v
                ) {
                    target.onClicked(v);
                }
            });
        // The same local is reused for each row. Every listener captures target rather than view,
        // so reassigning the local does not change earlier listeners.
        view = finder.findRequiredView(source, R.id.groupcontact_container, "method 'onClicked'");
        view.setOnClickListener(
            new View.OnClickListener() {
                @Override public final void onClick(
                    View v
                ) {
                    target.onClicked(v);
                }
            });
        view = finder.findRequiredView(source, R.id.phone_container, "method 'onClicked'");
        view.setOnClickListener(
            new View.OnClickListener() {
                @Override public final void onClick(
                    View v
                ) {
                    target.onClicked(v);
                }
            });
        view = finder.findRequiredView(source, R.id.common_container, "method 'onClicked'");
        view.setOnClickListener(
            new View.OnClickListener() {
                @Override public final void onClick(
                    View v
                ) {
                    target.onClicked(v);
                }
            });
    }

    /**
     * Only the parent's fields are cleared; the click listeners stay attached to their views.
     */
    public static void reset(org.renrora.xiaohehe.fragment.feedback.ServiceFeedbackFragment target) {
        org.renrora.xiaohehe.base.BaseFragment$$ViewInjector.reset(target);
    }
}
