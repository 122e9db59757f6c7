/*
 * Shows the campus home items in a list and lets the user open an item or add one unit of it to
 * the cart. The list is filled from CampusManager each time an EventRefreshHomeItems arrives over
 * EventBus, which the fragment receives only between onStart and onStop. A buy tap by a logged-in
 * user sends a cart PUT request. On success it updates the local Cart, flies a copy of the item
 * image along a curved path toward a target view in the parent fragment, then posts
 * EventGoodsDropInCart. Flying image views are tracked in a list so onStart can remove any that
 * were left behind.
 */
package org.renrora.xiaohehe.fragment.main;

import android.content.Intent;
import android.graphics.Path;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.renrora.xiaohehe.R;
import org.renrora.xiaohehe.activity.MarketActivity;
import org.renrora.xiaohehe.animation.PathAnimation;
import org.renrora.xiaohehe.viewholder.GoodsViewHolder;
import org.renrora.xiaohehe.widget.ProgressHUD;

import sh.diqi.core.event.Events;
import sh.diqi.core.manager.CampusManager;
import sh.diqi.core.manager.UserManager;
import sh.diqi.core.model.entity.cart.Cart;
import sh.diqi.core.model.entity.market.Item;
import sh.diqi.core.network.Api;
import uk.co.ribot.easyadapter.EasyAdapter;

public class HomeItemsFragment extends Fragment {
    /**
     * Backing list handed to the adapter; onEvent refills this same instance in place, so the
     * adapter sees the change after notifyDataSetChanged.
     */
    private List<Item> mHomeItems = new ArrayList<>();

    private View mRootView;
    private ListView mItemsList;
    private EasyAdapter mItemsAdapter;
    private RelativeLayout mListContainer;

    /**
     * Temporary image views currently added to mListContainer for the fly-to-cart effect; each is
     * removed at animation end or, if that callback returns early, in onStart.
     */
    List<View> mAnimationViewList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                    Bundle savedInstanceState) {
        // The view is inflated once and kept, so later calls return the same hierarchy and init
        // runs only the first time.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_home_items, container, false);
            mItemsList = (ListView) mRootView.findViewById(R.id.homeItems);
            mListContainer = (RelativeLayout) mRootView.findViewById(R.id.listContainer);

            init();
        }

        return mRootView;
    }

    private void init() {
        // The adapter binds GoodsViewHolder rows over mHomeItems and routes row buttons to
        // mItemListener.
        mItemsAdapter =
                        new EasyAdapter<>(getActivity(), GoodsViewHolder.class, mHomeItems,
                                        mItemListener);
        mItemsList.setAdapter(mItemsAdapter);
        mItemsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping a row opens the item in MarketActivity with the same extras that
                // mItemListener.onItemClicked sends.
                Item item = (Item) parent.getAdapter().getItem(position);
                Intent intent = new Intent(getActivity(), MarketActivity.class);
                intent.putExtra("arg_target", MarketActivity.TARGET_ITEM);
                intent.putExtra("arg_item", item);
                startActivity(intent);
            }
        });
    }

    /**
     * Callbacks from each row: opening an item and adding it to the cart.
     */
    GoodsViewHolder.ItemListener mItemListener = new GoodsViewHolder.ItemListener() {

        @Override
        public void onItemClicked(Item item) {
            Intent intent = new Intent(getActivity(), MarketActivity.class);
            intent.putExtra("arg_target", MarketActivity.TARGET_ITEM);
            intent.putExtra("arg_item", item);
            startActivity(intent);
        }

        @Override
        public void onBuyButtonClicked(final Item item, final ImageView goods) {
            // Nothing happens when checkLogin returns false; the progress dialog and request are
            // created only for a logged-in user.
            if (UserManager.instance().checkLogin(getActivity())) {
                final ProgressHUD dialog = ProgressHUD.show(getActivity(), "");
                Map<String, Object> params = new HashMap<String, Object>();
                // A delta of 1 asks for one more unit of this item; city and campus go in the
                // separate map passed alongside it.
                params.put("delta", 1);

                Map<String, Object> getParams = new HashMap<String, Object>();
                getParams.put("city", CampusManager.instance().getCampusCity());
                getParams.put("campus", CampusManager.instance().getCampusId());

                // The path names the item's shop and the item, e.g. shop abc and item xyz give
                // cart/shops/abc/items/xyz.
                Api.call("PUT",
                                String.format("cart/shops/%s/items/%s",
                                                item.getShop().getObjectId(), item.getObjectId()),
                                getParams, params, new Api.Callback<Map>() {

                                    @Override
                                    public void onSuccess(Map data, String message) {
                                        // A response arriving after the fragment lost its activity
                                        // or view returns here, leaving the dialog and local cart
                                        // untouched.
                                        if (getActivity() == null || mRootView == null) {
                                            return;
                                        }
                                        dialog.dismiss();
                                        // The local Cart gains the same single unit the server
                                        // accepted.
                                        Cart.instance().addGoods(item, 1);
                                        // height is both the side of the square flying image and
                                        // the offset used to centre it; perh is how far above the
                                        // start the curve's control point sits. At a display
                                        // density of 2 these are 80 and 240 pixels.
                                        final int height = (int) TypedValue.applyDimension(
                                                        TypedValue.COMPLEX_UNIT_DIP, 40,
                                                        getActivity().getResources()
                                                                        .getDisplayMetrics());
                                        int perh = (int) TypedValue.applyDimension(
                                                        TypedValue.COMPLEX_UNIT_DIP, 120,
                                                        getActivity().getResources()
                                                                        .getDisplayMetrics());
                                        final ImageView iv = new ImageView(getActivity());
                                        iv.setBackgroundColor(0xffff0000);
                                        iv.setImageDrawable(goods.getDrawable());
                                        RelativeLayout.LayoutParams layoutParams =
                                                        new RelativeLayout.LayoutParams(height,
                                                                        height);
                                        // The copy is added to the container holding the list so
                                        // it can move over it, and is recorded so it can be
                                        // cleaned up if its end callback returns early.
                                        mListContainer.addView(iv, layoutParams);
                                        mAnimationViewList.add(iv);
                                        // All three positions are window coordinates; subtracting
                                        // the container's position makes them local to
                                        // mListContainer, where the image is laid out.
                                        int[] location = new int[2];
                                        mListContainer.getLocationInWindow(location);
                                        int[] startLocation = new int[2];
                                        goods.getLocationInWindow(startLocation);
                                        int[] endLocation = new int[2];
                                        // Requires this fragment to be nested in a parent fragment
                                        // whose view holds a view with id target; the image flies
                                        // to that view.
                                        getParentFragment().getView().findViewById(R.id.target)
                                                        .getLocationInWindow(endLocation);
                                        // Centres the image over the tapped picture, and the
                                        // half-difference uses integer division. Example: a
                                        // picture at x 100 in a container at x 0, with width 200
                                        // and side 80, gives 100 + 60 = 160.
                                        float startX =
                                                        startLocation[0] - location[0]
                                                                        + (goods.getWidth() - height)
                                                                        / 2;
                                        float startY =
                                                        startLocation[1] - location[1]
                                                                        + (goods.getHeight()
                                                                                        - height)
                                                                        / 2;
                                        // The image's left edge ends half its size left of the
                                        // target's left edge, so its centre lands on that edge,
                                        // level with the target's top.
                                        float endX =
                                                        endLocation[0] - location[0]
                                                                        + (0 - height)
                                                                        / 2;
                                        float endY = endLocation[1] - location[1];
                                        Path path = new Path();
                                        path.moveTo(startX, startY);
                                        // The control point sits midway across and perh above the
                                        // start, so the image rises in an arc before dropping to
                                        // the end.
                                        path.quadTo(
                                                        (startX + endX) / 2,
                                                        startY - perh,
                                                        endX, endY);
                                        PathAnimation anim = new PathAnimation(path);
                                        anim.setDuration(500);
                                        anim.setInterpolator(new LinearInterpolator());
                                        anim.setAnimationListener(new Animation.AnimationListener() {

                                            @Override
                                            public void onAnimationStart(Animation animation) {
                                            }

                                            @Override
                                            public void onAnimationRepeat(Animation animation) {
                                            }

                                            @Override
                                            public void onAnimationEnd(Animation animation) {
                                                // The drop event is posted before the lifecycle
                                                // check, so listeners hear of it even after the
                                                // fragment has lost its activity or view.
                                                EventBus.getDefault().post(
                                                                new Events.EventGoodsDropInCart());
                                                if (getActivity() == null || mRootView == null) {
                                                    return;
                                                }
                                                // Here the view leaves both the container and the
                                                // tracking list; when the early return is taken,
                                                // onStart removes it later.
                                                mListContainer.removeView(iv);
                                                mAnimationViewList.remove(iv);
                                            }
                                        });
                                        iv.startAnimation(anim);
                                    }

                                    @Override
                                    public void onFail(String error) {
                                        // On failure the dialog is dismissed and the server's
                                        // error is shown as a toast, unless the activity is gone.
                                        if (getActivity() == null || dialog == null) {
                                            return;
                                        }
                                        dialog.dismiss();
                                        Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT)
                                                        .show();
                                    }

                                    @Override
                                    public void onTokenOverdue() {
                                        dialog.dismiss();
                                        // Token expiry is handed to UserManager with no further
                                        // callback.
                                        UserManager.tokenOverdue(getActivity(), null);
                                    }
                                });
            }
        }
    };

    @Override
    public void onStart() {
        super.onStart();

        // Removes flying images left from an earlier start whose end callback returned before
        // removing them.
        for (View view : mAnimationViewList) {
            mListContainer.removeView(view);
        }
        mAnimationViewList.clear();
        // Registering here and unregistering in onStop limits onEvent delivery to the started
        // state.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    public void onEvent(Events.EventRefreshHomeItems event) {
        // A missing or empty home-item collection hides the whole list container instead of
        // showing an empty list.
        if (CampusManager.instance().getCampusHomeItems() != null
                        && !CampusManager.instance().getCampusHomeItems().isEmpty()) {
            mListContainer.setVisibility(View.VISIBLE);
            mHomeItems.clear();
            mHomeItems.addAll(Item.parse(CampusManager.instance().getCampusHomeItems()));
            mItemsAdapter.notifyDataSetChanged();
        } else {
            mListContainer.setVisibility(View.GONE);
        }
    }
}
