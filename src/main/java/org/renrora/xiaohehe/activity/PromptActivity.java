/*
 * Shows the campus popup from CampusManager as a tappable image sized against the screen width, or
 * finishes at once when there is none. Tapping the image runs the popup's SchemeUtil action and
 * closes. The cancel button closes, and a failed image load closes as well.
 */
package org.renrora.xiaohehe.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.Map;

import org.renrora.xiaohehe.R;
import org.renrora.xiaohehe.util.MiuiStatusBarUtil;
import sh.diqi.core.util.ParseUtil;
import org.renrora.xiaohehe.util.SchemeUtil;
import org.renrora.xiaohehe.widget.ProgressHUD;

import sh.diqi.core.manager.CampusManager;

public class PromptActivity extends Activity {
    public static final String TAG = "PromptActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null popup map finishes the activity before any layout is set.
        final Map map = CampusManager.instance().getCampusPopup();
        if (map == null) {
            finish();
        } else {
            setContentView(R.layout.prompt_layout);
            // The translucent status bar flag is applied only on MIUI.
            if (MiuiStatusBarUtil.isMiUI()) {
                getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                        WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
            showPrompt(map);
        }
    }

    private void showPrompt(final Map map) {
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        // Width is a fraction of the screen and height follows from the ratio. For example, on a
        // 1080-pixel screen a width of 0.8 gives 864, and a ratio of 1.5 gives a height of 576.
        // Both values are truncated to int.
        int width = (int) (ParseUtil.parseDouble(map, "width") * screenWidth);
        int height = (int) (width / ParseUtil.parseDouble(map, "ratio"));

        ImageView imageView = (ImageView) findViewById(R.id.img_prompt);
        imageView.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup's action runs before finish, so it starts from this activity's
                // context.
                SchemeUtil.handleItemClick(map, PromptActivity.this);
                finish();
            }
        });
        String image = ParseUtil.parseString(map, "image");

        // The progress HUD covers the load and is dismissed on success; on error the activity
        // finishes instead.
        final ProgressHUD hud = ProgressHUD.show(this, "");
        Picasso.with(this).load(image).into(imageView, new Callback() {
            @Override
            public void onSuccess() {
                hud.dismiss();
            }

            @Override
            public void onError() {
                finish();
            }
        });

        findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
