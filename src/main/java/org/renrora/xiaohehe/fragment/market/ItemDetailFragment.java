/*
 * Shows one market item's stock, spec, shelf and brand, plus an HTML detail body, with two tabs
 * that switch between a WebView showing the HTML and a panel of text fields. The item travels
 * serialized in the arguments from newInstance, is read in onCreate, and is then written into the
 * views by initView. A tab tap stores the chosen index in mSelectedTab, and refreshTab restyles
 * both buttons and swaps which container is visible. initView never calls refreshTab, so the
 * container shown first is whatever the layout declares.
 */
package org.renrora.xiaohehe.fragment.market;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import org.renrora.xiaohehe.R;
import org.renrora.xiaohehe.base.BaseFragment;

import sh.diqi.core.model.entity.market.Item;
import sh.diqi.core.util.StringUtils;

public class ItemDetailFragment extends BaseFragment {
    public static final String ARG_ITEM = "arg_item";
    private Item mItem;
    /**
     * Tab index: 0 selects the image/WebView tab and 1 the text tab. refreshTab ignores any other
     * value, and the field starts at 0.
     */
    private int mSelectedTab;

    @InjectView(R.id.image_detail_container)
    WebView mImageDetailContainer;
    @InjectView(R.id.text_detail_container)
    LinearLayout mTextDetailContainer;

    @InjectView(R.id.image_detail)
    TextView mImageDetailBtn;
    @InjectView(R.id.text_detail)
    TextView mTextDetailBtn;

    @InjectView(R.id.stock)
    TextView mStock;
    @InjectView(R.id.spec)
    TextView mSpec;
    @InjectView(R.id.shelf)
    TextView mShelf;
    @InjectView(R.id.brand)
    TextView mBrand;


    @OnClick(R.id.image_detail)
    void onImageDetailClicked() {
        mSelectedTab = 0;
        refreshTab();
    }

    @OnClick(R.id.text_detail)
    void onTextDetailClicked() {
        mSelectedTab = 1;
        refreshTab();
    }

    /**
     * For index 0 or 1, exactly one container ends up visible and the selected button gets the
     * white-text selected drawable. The left button always uses left-tab drawables and the right
     * button right-tab ones.
     */
    private void refreshTab() {
        if (mSelectedTab == 0) {
            mImageDetailBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_item_lefttab_selected));
            mImageDetailBtn.setTextColor(getResources().getColor(R.color.color_white));

            mTextDetailBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_item_righttab_unselected));
            mTextDetailBtn.setTextColor(getResources().getColor(R.color.color_gray));

            mTextDetailContainer.setVisibility(View.GONE);
            mImageDetailContainer.setVisibility(View.VISIBLE);

        } else if (mSelectedTab == 1) {
            mImageDetailBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_item_lefttab_unselected));
            mImageDetailBtn.setTextColor(getResources().getColor(R.color.color_gray));

            mTextDetailBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_item_righttab_selected));
            mTextDetailBtn.setTextColor(getResources().getColor(R.color.color_white));

            mTextDetailContainer.setVisibility(View.VISIBLE);
            mImageDetailContainer.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_item_detail;
    }

    public ItemDetailFragment() {
    }

    /**
     * The item is kept in the arguments Bundle, so a fragment recreated by the system still finds
     * it in onCreate. It must therefore be Serializable.
     */
    public static ItemDetailFragment newInstance(Item item) {
        ItemDetailFragment fragment = new ItemDetailFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_ITEM, item);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires arguments to have been set, as newInstance does. A null item is accepted and
        // leaves all views unfilled in initView.
        mItem = (Item) getArguments().getSerializable(ARG_ITEM);
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);
        // This screen hides the base class's navigation bar.
        mNavBar.setVisibility(View.GONE);
        if (mItem != null) {
            String spec = mItem.getSpec();
            String shelf = mItem.getShelf();
            String brand = mItem.getBrand();

            // Concatenation with an empty string turns the stock value into text, so a stock of 12
            // displays as "12".
            mStock.setText("" + mItem.getStock());
            // An empty or null spec, shelf or brand displays the placeholder "无" instead of a
            // blank.
            mSpec.setText(TextUtils.isEmpty(spec) ? "无" : spec);
            mShelf.setText(TextUtils.isEmpty(shelf) ? "无" : shelf);
            mBrand.setText(TextUtils.isEmpty(brand) ? "无" : brand);

            mImageDetailContainer.setScrollContainer(false);
            mImageDetailContainer.setWebChromeClient(new WebChromeClient());

            // Wraps the item's HTML in a minimal page. The img max-width rule scales wide images
            // down to the WebView width, and the body is unescaped first so escaped markup renders
            // as HTML rather than as literal tags.
            String html = "<html lang=zh-cmn-Hans>\n" +
                    "<head>\n" +
                    "  <meta charset=\"utf-8\">\n" +
                    "  <meta http-equiv=\"X-UA-Compatible\" content=\"IE=edge\">\n" +
                    "  <meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">\n" +
                    "  <style type=\"text/css\">\n" +
                    "    img {\n" +
                    "      max-width: 100%;\n" +
                    "    }\n" +
                    "  </style>\n" +
                    "</head>\n" +
                    "<body>\n" +
                    StringUtils.unescapeHtml3(mItem.getHtml()) + "\n" +
                    "</body>\n" +
                    "</html>";
            // With no base URL, the page is loaded from the string as UTF-8, so non-ASCII text in
            // the body displays correctly.
            mImageDetailContainer.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
        }
    }
}
