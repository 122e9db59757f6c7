/*
 * Search screen that shows either the user's past queries or the posts matching a typed keyword,
 * switching between two overlaid panels. mMode records which panel is active. Typing back to an
 * empty box returns to history mode and reloads the history. search() switches to result mode,
 * records the query in the edit text's history and requests up to 10 posts through PostApi, adding
 * an optional filter pair taken from the fragment arguments. Mode, keyword and sid are kept in the
 * saved instance state.
 */
package org.renrora.xiaohehe.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.InjectView;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.renrora.xiaohehe.R;
import org.renrora.xiaohehe.activity.CartActivity;
import org.renrora.xiaohehe.activity.PostActivity;
import org.renrora.xiaohehe.base.BaseFragment;
import org.renrora.xiaohehe.fragment.post.PostListFragment;
import org.renrora.xiaohehe.widget.HistoryEditText;
import org.renrora.xiaohehe.widget.ProgressHUD;

import sh.diqi.core.model.entity.post.Post;
import sh.diqi.core.network.Api;
import sh.diqi.core.network.PostApi;

import uk.co.ribot.easyadapter.EasyAdapter;
import uk.co.ribot.easyadapter.ItemViewHolder;
import uk.co.ribot.easyadapter.PositionInfo;
import uk.co.ribot.easyadapter.annotations.LayoutId;
import uk.co.ribot.easyadapter.annotations.ViewId;

public class SearchPostFragment extends BaseFragment {

    /**
     * ARG_API's value becomes a query parameter name and ARG_VALUE's value its value (see
     * search()), so the two act as a pair.
     */
    public final static String ARG_API = "search_api";
    public final static String ARG_VALUE = "search_value";

    /**
     * MODE_HISTORY shows the history list and hides the result container; MODE_RESULT does the
     * reverse.
     */
    public final static int MODE_HISTORY = 0;
    public final static int MODE_RESULT = 1;

    String mAPI;
    String mValue;

    @InjectView(R.id.editText)
    HistoryEditText mEditText;
    @InjectView(R.id.result_container)
    RelativeLayout mResultContainer;
    @InjectView(R.id.list)
    ListView mListView;
    @InjectView(R.id.list_history)
    ListView mHistoryListView;

    View mHeader;
    View mFooter;

    /**
     * Starts at 0, which is MODE_HISTORY, until a search or restored state changes it.
     */
    int mMode;

    EasyAdapter<String> mHistoryAdapter;
    EasyAdapter<Post> mPostAdapter;
    /**
     * These lists back the two adapters and are only changed in place, followed by
     * notifyDataSetChanged. Assigning new lists would leave the adapters showing the old ones.
     */
    List<String> mHistoryList = new ArrayList<>();
    List<Post> mPostList = new ArrayList<>();

    /**
     * mKeywords holds the text of the last search; mSid is sent as the "sid" parameter when set.
     */
    String mKeywords;
    String mSid;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_search;
    }

    public static SearchPostFragment newInstance(String api, String value) {
        SearchPostFragment fragment = new SearchPostFragment();
        Bundle args = new Bundle();
        args.putString(ARG_API, api);
        args.putString(ARG_VALUE, value);
        fragment.setArguments(args);
        return fragment;
    }

    @OnClick(R.id.search)
    void onSearchButtonClicked() {
        search();
    }

    @OnClick(R.id.float_cart)
    void onFloatCartClicked() {
        startActivity(new Intent(getActivity(), CartActivity.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments both fields stay null, so no filter parameter is sent and the plain
        // hint is used.
        if (getArguments() != null) {
            mAPI = getArguments().getString(ARG_API);
            mValue = getArguments().getString(ARG_VALUE);
        }
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        super.initView(rootView, savedInstanceState);
        rootView.findViewById(R.id.float_cart).setVisibility(View.INVISIBLE);
        mHistoryList.clear();
        // The history is reversed, so the last entry returned by getHistory is shown at the top.
        mHistoryList.addAll(mEditText.getHistory());
        Collections.reverse(mHistoryList);

        mPostAdapter = new EasyAdapter<Post>(getActivity(), PostListFragment.PostViewHolder.class, mPostList);

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // The parent is passed so the views get ListView layout params. attachToRoot is false
        // because addHeaderView and addFooterView add them below.
        mHeader = inflater.inflate(R.layout.header_search_history, mHistoryListView, false);
        mFooter = inflater.inflate(R.layout.footer_search_history, mHistoryListView, false);
        mFooter.findViewById(R.id.clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirmation dialog. The negative button does nothing beyond closing it.
                new AlertDialog.Builder(getActivity()).setMessage("是否清除搜索历史？")
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                            }
                        }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Both the widget's stored history and the local copy are cleared before
                        // the list is hidden and the adapter refreshed, so a later reload from
                        // getHistory stays empty.
                        mEditText.clearHistory();
                        mHistoryList.clear();
                        mHistoryListView.setVisibility(View.INVISIBLE);
                        mHistoryAdapter.notifyDataSetChanged();
                    }
                }).show();
            }
        });
        // The header and footer are added before setAdapter below; older Android versions require
        // addHeaderView to be called before an adapter is set.
        mHistoryListView.addHeaderView(mHeader);
        mHistoryListView.addFooterView(mFooter);

        mListView.setAdapter(mPostAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (view != mHeader && view != mFooter) {
                    // No header or footer is added to mListView, so position i indexes mPostList
                    // directly through mPostAdapter.
                    Post post = (Post) adapterView.getAdapter().getItem(i);
                    Intent intent = new Intent(getActivity(), PostActivity.class);
                    intent.putExtra("post_category", 0);
                    intent.putExtra("post_fragment", 4);
                    intent.putExtra("post_current", post);
                    startActivity(intent);
                }
            }
        });

        mHistoryAdapter = new EasyAdapter<String>(getActivity(), HistoryViewHolder.class,
                mHistoryList);
        mHistoryListView.setAdapter(mHistoryAdapter);
        mHistoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // This only fills the box; it does not search. The text watcher reacts only when
                // the text becomes empty.
                mEditText.setText((String) adapterView.getAdapter().getItem(i));
            }
        });

        // This first pass is overridden by the mode block below, which picks GONE instead of
        // INVISIBLE for an empty history in history mode.
        if (mHistoryList.size() == 0) {
            mHistoryListView.setVisibility(View.INVISIBLE);
        } else {
            mHistoryListView.setVisibility(View.VISIBLE);
        }

        if (mMode == MODE_HISTORY) {
            mResultContainer.setVisibility(View.INVISIBLE);
            if (mHistoryList.size() == 0) {
                mHistoryListView.setVisibility(View.GONE);
            } else {
                mHistoryListView.setVisibility(View.VISIBLE);
            }
        } else if (mMode == MODE_RESULT) {
            mResultContainer.setVisibility(View.VISIBLE);
            mHistoryListView.setVisibility(View.INVISIBLE);
        }

        // The text watcher is added further down, so clearing the text here does not trigger its
        // history reload.
        mEditText.setText("");

        if ("type".equals(mAPI)) {
            // For example, mAPI "type" with mValue "X" gives the hint "搜索X信息"; a null mValue falls
            // back to "搜索信息".
            mEditText.setHint(mValue != null ? "搜索" + mValue + "信息" : "搜索信息");
        } else {
            mEditText.setHint("搜索信息");
        }

        mEditText.setSingleLine(true);
        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int action, KeyEvent keyEvent) {
                boolean handled = false;
                // Only the keyboard's search action runs a search. Other actions return false so
                // the default handling still applies.
                if (action == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                    handled = true;
                }
                return handled;
            }
        });
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Text becoming empty switches back to history mode. History is reloaded from the
                // widget so queries saved by updateHistory during searches appear, newest first.
                if (TextUtils.isEmpty(editable)) {
                    mMode = MODE_HISTORY;
                    mResultContainer.setVisibility(View.INVISIBLE);
                    mHistoryList.clear();
                    mHistoryList.addAll(mEditText.getHistory());
                    Collections.reverse(mHistoryList);
                    if (mHistoryList.size() == 0) {
                        mHistoryListView.setVisibility(View.GONE);
                    } else {
                        mHistoryListView.setVisibility(View.VISIBLE);
                    }
                    mHistoryAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // State is only restored when there is saved state; on a fresh start the defaults remain
        // (mode 0, no keyword, no sid).
        if (savedInstanceState != null) {
            mMode = savedInstanceState.getInt("mode");
            mKeywords = savedInstanceState.getString("keyword");
            mSid = savedInstanceState.getString("sid");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The keys must match the ones read in onActivityCreated.
        outState.putInt("mode", mMode);
        outState.putString("keyword", mKeywords);
        outState.putString("sid", mSid);
    }

    private void search() {
        // An empty box only shows a toast; mode, lists and visibility stay unchanged.
        if (TextUtils.isEmpty(mEditText.getText())) {
            Toast.makeText(getActivity(), "请输入关键词", Toast.LENGTH_SHORT).show();
        } else {
            mMode = MODE_RESULT;

            mHistoryListView.setVisibility(View.INVISIBLE);
            mResultContainer.setVisibility(View.VISIBLE);
            // mSid is cleared so each new search starts without a sid parameter.
            mSid = null;
            // The current query is saved to history before its text is read into mKeywords.
            mEditText.updateHistory();
            mKeywords = mEditText.getText().toString();
            // Old results are cleared before the request so they are not shown while the new ones
            // load.
            mPostList.clear();
            mPostAdapter.notifyDataSetChanged();
            // The HUD is dismissed in each of the three callbacks below, whatever the outcome.
            final ProgressHUD progressHUD = ProgressHUD.show(getActivity(), "");
            Map<String, Object> params = new HashMap<>();
            params.put("keyword", mKeywords);
            params.put("limit", 10);
            // For example, mAPI "type" and mValue "X" with keyword "k" give {keyword: "k", limit:
            // 10, type: "X"}. With a null mValue only keyword and limit are sent.
            if (mValue != null) params.put(mAPI, mValue);
            if (mSid != null) params.put("sid", mSid);
            PostApi.getPosts(getActivity(), "posts", params, new Api.Callback<List<Map>>() {
                @Override
                public void onSuccess(List<Map> maps, String link) {
                    progressHUD.dismiss();
                    // Results are dropped if the fragment has been detached or is not visible when
                    // the reply arrives; the HUD was already dismissed above.
                    if (getActivity() != null && isVisible()) {
                        mPostList.addAll(Post.parse(maps));
                        mPostAdapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onFail(String message) {
                    progressHUD.dismiss();
                    if (getActivity() != null) {
                        // An empty or null server message falls back to "加载失败".
                        Toast.makeText(getActivity(), TextUtils.isEmpty(message) ? "加载失败" : message,
                                Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onTokenOverdue() {
                    progressHUD.dismiss();
                }
            });
        }
    }

    private void loadMore() {
        Map<String, Object> params = new HashMap<>();
        params.put("keyword", mKeywords);
        params.put("limit", 10);
        if (mValue != null) params.put(mAPI, mValue);
        if (mSid != null) params.put("sid", mSid);
    }

    @LayoutId(R.layout.item_list_search_history)
    public static class HistoryViewHolder extends ItemViewHolder<String> {

        @ViewId(R.id.name)
        TextView mName;

        public HistoryViewHolder(View itemView) {
            super(itemView);
        }

        public HistoryViewHolder(View view, String item) {
            super(view, item);
        }

        @Override
        public void onSetValues(final String item, PositionInfo positionInfo) {
            mName.setText(item);
        }
    }
}
