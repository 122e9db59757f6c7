/*
 * A modal loading dialog built by the static show method. show inflates the progress layout, spins
 * its image with the rotate animation and shows or hides the message text. It then displays the
 * container in a non-cancelable dialog using the progress_hud style. The returned instance stays
 * on screen until the caller dismisses it.
 */
package org.renrora.xiaohehe.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.renrora.xiaohehe.R;

public class ProgressHUD extends Dialog {

    public ProgressHUD(Context context) {
        super(context);
    }

    public ProgressHUD(Context context, int theme) {
        super(context, theme);
    }

    public ProgressHUD(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public static ProgressHUD show(Context context, String message) {
        View layout = LayoutInflater.from(context).inflate(R.layout.dialog_progress, null);
        LinearLayout dialog = (LinearLayout) layout.findViewById(R.id.dialog);
        ImageView spaceshipImage = (ImageView) layout.findViewById(R.id.img);
        TextView tipTextView = (TextView) layout.findViewById(R.id.message);

        // 加载动画
        Animation hyperspaceJumpAnimation = AnimationUtils
                .loadAnimation(context, R.anim.rotate);
        // 使用ImageView显示动画
        spaceshipImage.startAnimation(hyperspaceJumpAnimation);

        // An empty or null message takes the label out of the layout (GONE) instead of leaving a
        // blank line.
        if (TextUtils.isEmpty(message)) {
            tipTextView.setVisibility(View.GONE);
        } else {
            tipTextView.setVisibility(View.VISIBLE);
            tipTextView.setText(message);
        }
        dialog.requestLayout();
        ProgressHUD progressHUD = new ProgressHUD(context, R.style.progress_hud);
        // Back presses and outside taps do not close it, so dismissal is left to the caller.
        progressHUD.setCancelable(false);
        // Only the inner dialog container becomes the content, with explicit MATCH_PARENT params
        // because the layout was inflated without a parent.
        progressHUD.setContentView(dialog, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        progressHUD.show();
        return progressHUD;
    }
}
