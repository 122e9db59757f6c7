/*
 * Lets the user pick a dorm and then a building on one campus, and makes that the current
 * location. When the view is set up, it fetches the campus's building rows and groups them into a
 * dorm list and a parallel list of building lists, ending with an "other" entry. Checking a dorm
 * swaps the building list through a listener that is called while that dorm's row is bound.
 * Picking a building fetches the campus home page and items in one batch, stores them in
 * CampusManager, resets the cart and finishes the activity with RESULT_OK. Create the fragment
 * with newInstance so that the campus argument is present.
 */
package org.renrora.xiaohehe.fragment.location;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.OnItemClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.drakeet.materialdialog.MaterialDialog;

import org.renrora.xiaohehe.R;
import org.renrora.xiaohehe.base.BaseFragment;
import org.renrora.xiaohehe.widget.ProgressHUD;

import sh.diqi.core.manager.CampusManager;
import sh.diqi.core.manager.UserManager;
import sh.diqi.core.model.entity.cart.Cart;
import sh.diqi.core.model.entity.location.Campus;
import sh.diqi.core.network.Api;
import sh.diqi.core.util.ParseUtil;

import uk.co.ribot.easyadapter.EasyAdapter;
import uk.co.ribot.easyadapter.ItemViewHolder;
import uk.co.ribot.easyadapter.PositionInfo;
import uk.co.ribot.easyadapter.annotations.LayoutId;
import uk.co.ribot.easyadapter.annotations.ViewId;

public class DormListFragment extends BaseFragment {

    private static final String ARG_CAMPUS = "campus";

    private Campus mCampus;

    @InjectView(R.id.dorm_list)
    ListView mDormListView;
    @InjectView(R.id.building_list)
    ListView mBuildingListView;
    @InjectView(R.id.empty)
    View mEmptyView;

    EasyAdapter<Dorm> mDormListAdapter;
    EasyAdapter<String> mBuildingListAdapter;

    // Keep dorms and buildings with the same ordering
    ArrayList<Dorm> mDormList;
    /**
     * Index i holds the buildings of the dorm at index i of mDormList; both lists are replaced
     * together on each successful load.
     */
    ArrayList<ArrayList<String>> mBuildingList; // mBuildingList correspond to mDormList
    /**
     * Index of the checked dorm; it starts at 0, which matches parseDormBuildings checking the
     * first dorm.
     */
    private int mDormSelectedPosition;

    /**
     * Called by DormListViewHolder whenever the checked dorm's row is bound, so each
     * notifyDataSetChanged on the dorm adapter re-shows that dorm's buildings.
     */
    DormListViewHolder.OnDormListCheckedListener mListener
            = new DormListViewHolder.OnDormListCheckedListener() {
        @Override
        public void onDormListChecked(int position) {
            mBuildingListAdapter.setItems(mBuildingList.get(position));
            mBuildingListAdapter.notifyDataSetChanged();
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_dormlist;
    }

    /**
     * The campus travels as a serializable argument; initView reads its name with no null check,
     * so this factory is required.
     */
    public static DormListFragment newInstance(Campus campus) {
        DormListFragment fragment = new DormListFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_CAMPUS, campus);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mCampus = (Campus) getArguments().getSerializable(ARG_CAMPUS);
        }
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);

        mNavTitle.setText(mCampus.getName());
        loadDormBuilding();
    }

    private void loadDormBuilding() {
        final ProgressHUD dialog = ProgressHUD.show(getActivity(), "正在加载楼栋");

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("city", CampusManager.instance().getCampusCity());
        params.put("campus", mCampus.getObjectId());
        // Requests the building rows for this campus in the current city; parseDormBuildings reads
        // a "dorm" and a "building" string from each row.
        Api.call("GET", "buildings", params, null, new Api.Callback<List<Map>>() {
            @Override
            public void onSuccess(List<Map> result, String message) {
                // A reply that arrives after the fragment has left the screen is ignored, so no
                // views of a detached fragment are touched.
                if (getActivity() == null || !isVisible()) {
                    return;
                }
                dialog.dismiss();
                mEmptyView.setVisibility(View.GONE);
                // Fresh lists replace the old ones, so a reload does not append to earlier
                // results.
                mDormList = new ArrayList<Dorm>();
                mBuildingList = new ArrayList<ArrayList<String>>();
                parseDormBuildings(result);
                buildDormBuilding();
            }

            @Override
            public void onFail(String errorMessage) {
                if (getActivity() == null || !isVisible()) {
                    return;
                }
                // Shows the empty view and the error text; the reload button calls
                // loadDormBuilding again.
                mEmptyView.setVisibility(View.VISIBLE);
                dialog.dismiss();
                Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onTokenOverdue() {
                dialog.dismiss();
                DormListFragment.this.onTokenOverdue();
            }
        });
    }

    /**
     * Groups rows into dorms in first-seen order. A row whose dorm is not yet listed starts a new
     * Dorm and a new building list, and every row adds its building to the list started most
     * recently. Only the first dorm is checked. For rows (A,1), (A,2), (B,3), the result is dorms
     * [A, B, other] with buildings [[1,2], [3], [other]]. An "other" dorm with the single building
     * "other" is always appended. With no rows, it is the only dorm and is checked, so
     * mBuildingList is never empty.
     */
    private void parseDormBuildings(List<Map> results) {
        boolean isSelected = true;
        ArrayList<String> buildings = new ArrayList<String>();
        for (Map result : results) {
            String dorm = ParseUtil.parseString(result, "dorm");
            if (!isListContainName(mDormList, dorm)) {
                buildings = new ArrayList<String>();
                Dorm dorm0 = new Dorm();
                dorm0.name = dorm;
                if (isSelected) {
                    isSelected = false;
                    dorm0.setChecked(true);
                }
                mDormList.add(dorm0);
                mBuildingList.add(buildings);
            }
            buildings.add(ParseUtil.parseString(result, "building"));
        }
        Dorm dorm = new Dorm();
        if (isSelected) {
            dorm.setChecked(true);
        }
        dorm.name = getString(R.string.other);
        mDormList.add(dorm);
        ArrayList<String> buildings1 = new ArrayList<String>();
        buildings1.add(getString(R.string.other));
        mBuildingList.add(buildings1);
    }

    /**
     * Linear scan comparing names with equals; it stops at the first match.
     */
    private boolean isListContainName(List<Dorm> list, String name) {
        boolean ret = false;
        for (Dorm dorm : list) {
            if (dorm.getName().equals(name)) {
                ret = true;
                break;
            }
        }
        return ret;
    }

    private void buildDormBuilding() {
        mDormListAdapter = new EasyAdapter<Dorm>(getActivity(), DormListViewHolder.class, mDormList, mListener);
        mDormListView.setAdapter(mDormListAdapter);
        // Index 0 always exists because the "other" entry is appended, and it is the dorm that
        // parseDormBuildings checked.
        mBuildingListAdapter = new EasyAdapter<String>(getActivity(), BuildingListViewHolder.class, mBuildingList.get(0));
        mBuildingListView.setAdapter(mBuildingListAdapter);
    }

    @OnClick(R.id.reload)
    public void onReloadButtonClicked() {
        loadDormBuilding();
    }

    @OnItemClick(R.id.dorm_list)
    public void onDormListItemClicked(int position) {
        // Bounds are checked against mBuildingList, which has one entry per dorm. Tapping the
        // already checked dorm does nothing.
        if (position >= 0 && position < mBuildingList.size()) {
            if (position != mDormSelectedPosition) {
                mDormList.get(mDormSelectedPosition).setChecked(false);
                mDormList.get(position).setChecked(true);
                mDormSelectedPosition = position;
                // Rebinding makes the newly checked row's holder call mListener, which swaps the
                // building list; this method never touches the building adapter itself.
                mDormListAdapter.notifyDataSetChanged();
            }
        }
    }

    @OnItemClick(R.id.building_list)
    public void onBuildingItemClicked(int position) {
        // Asks for confirmation only when the cart holds items and the chosen campus differs from
        // the current one, since switchBuilding resets the cart.
        if (Cart.instance().getTotalQuantity() > 0 && !mCampus.getObjectId().equals(CampusManager.instance().getCampusId())) {
            showWarningDialog(position);
        } else {
            switchBuilding(position);
        }
    }

    /**
     * Cancel only closes the dialog; confirm closes it and switches to the same building position.
     */
    private void showWarningDialog(final int position) {
        final MaterialDialog dialog = new MaterialDialog(getActivity());
        dialog.setMessage(R.string.warning)
                .setTitle(R.string.notice)
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        switchBuilding(position);
                    }
                })
                .show();
    }

    /**
     * Sends two GETs as one batch: the campus home page with its shop embedded, and the home items
     * with the campus id as the shop parameter. Results are read by index (0 for the page, 1 for
     * the items), so the request order must match.
     */
    private void switchBuilding(final int position) {
        final ProgressHUD dialog = ProgressHUD.show(getActivity(), "正在切换");

        // create batch request
        Map<String, Object> request1 = new HashMap<String, Object>();
        request1.put("method", "GET");
        Map<String, String> params1 = new HashMap<String, String>();
        params1.put("city", CampusManager.instance().getCampusCity());
        params1.put("campus", mCampus.getObjectId());
        params1.put("embed", "shop");
        request1.put("path", Api.makeBatchPath("home", params1));

        Map<String, Object> request2 = new HashMap<String, Object>();
        Map<String, String> params2 = new HashMap<String, String>();
        params2.put("city", CampusManager.instance().getCampusCity());
        params2.put("shop", mCampus.getObjectId());
        request2.put("method", "GET");
        request2.put("path", Api.makeBatchPath("items/home", params2));

        List<Map> requests = new ArrayList<Map>();
        requests.add(request1);
        requests.add(request2);
        Api.callBatch(requests, new Api.Callback<List<Map>>() {
            @Override
            public void onSuccess(List<Map> results, String message) {
                if (getActivity() == null || !isVisible()) {
                    return;
                }
                dialog.dismiss();
                // The building is taken at position within the checked dorm's list, which is the
                // list the building view shows.
                CampusManager.instance().setCampusDormBuildingName(mDormList.get(mDormSelectedPosition).getName(),
                        mBuildingList.get(mDormSelectedPosition).get(position));

                // save campus info
                CampusManager.instance().setCampus(mCampus);

                // parse batch response
                Map page = Api.parseBatchBody(results, 0);
                // update campus page
                CampusManager.instance().setCampusPage(page);
                // parse batch response
                List<Map> homeItems = Api.parseBatchBodyList(results, 1);
                // Items are stored only when batch entry 1 parses to a list; otherwise
                // setCampusHomeItems is not called.
                if (homeItems != null) {
                    CampusManager.instance().setCampusHomeItems(homeItems);
                }

                // reset cart
                Cart.instance().reset();

                // update token binding info
                UserManager.bindTokenWithShop(getActivity().getApplicationContext());

                // set activity result code, finish self
                getActivity().setResult(Activity.RESULT_OK);
                // RESULT_OK tells the activity's caller that a new location was chosen. On failure
                // the fragment stays open so the user can pick again.
                getActivity().finish();
            }

            @Override
            public void onFail(String errorMessage) {
                if (getActivity() == null || !isVisible()) {
                    return;
                }
                dialog.dismiss();
                Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onTokenOverdue() {
                dialog.dismiss();
                DormListFragment.this.onTokenOverdue();
            }
        });
    }

    /**
     * Dorm list item: a name plus a checked flag, which sets the row's style and decides which
     * building list is shown.
     */
    class Dorm {
        boolean isChecked;
        String name;

        public boolean isChecked() {
            return isChecked;
        }

        public String getName() {
            return name;
        }

        public void setChecked(boolean isChecked) {
            this.isChecked = isChecked;
        }
    }

    @LayoutId(R.layout.item_list_dorm)
    public static class DormListViewHolder extends ItemViewHolder<Dorm> {

        @ViewId(R.id.dorm_name)
        TextView mName;
        @ViewId(R.id.dorm_list_bottom_divider)
        View mBottomDivider;

        public DormListViewHolder(View view) {
            super(view);
        }

        /**
         * A checked row gets a visible bottom divider and a white background, and it reports its
         * position to the adapter's listener, which is mListener. Unchecked rows get no divider
         * and a transparent background. Both branches set both properties, so a reused row view
         * never keeps the wrong style.
         */
        @Override
        public void onSetValues(Dorm dorm, PositionInfo positionInfo) {
            mName.setText(dorm.getName());
            if (dorm.isChecked) {
                mBottomDivider.setVisibility(View.VISIBLE);
                mName.setBackgroundColor(Color.WHITE);
                OnDormListCheckedListener listener = getListener(OnDormListCheckedListener.class);
                listener.onDormListChecked(positionInfo.getPosition());
            } else {
                mBottomDivider.setVisibility(View.GONE);
                mName.setBackgroundColor(Color.TRANSPARENT);
            }
        }

        public interface OnDormListCheckedListener {
            public void onDormListChecked(int position);
        }
    }

    /**
     * One building name per row, taken from the checked dorm's building list.
     */
    @LayoutId(R.layout.item_list_building)
    public static class BuildingListViewHolder extends ItemViewHolder<String> {

        @ViewId(R.id.building_name)
        TextView name;

        public BuildingListViewHolder(View view) {
            super(view);
        }

        @Override
        public void onSetValues(String building, PositionInfo positionInfo) {
            name.setText(building);
        }
    }
}
