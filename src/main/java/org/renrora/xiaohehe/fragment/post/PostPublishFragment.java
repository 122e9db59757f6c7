/*
 * Builds a post form at run time from a list of PostOption entries and submits it as a new post or
 * as an update. initView adds one widget per option to the root layout and tags each widget with
 * its option key; the rest of the class finds widgets again only through that tag. A commit
 * validates required options, shows a progress dialog and fetches an upload token once. It then
 * uploads pending photos one at a time before sending every value in a single request.
 * mCurrentEditKey carries the chosen image option across the pick and crop screens, and a non-null
 * mPost switches the form into update mode.
 */
package org.renrora.xiaohehe.fragment.post;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.InjectView;

import com.qiniu.android.common.ServiceAddress;
import com.qiniu.android.common.Zone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.renrora.xiaohehe.R;
import org.renrora.xiaohehe.activity.ImageCropActivity;
import org.renrora.xiaohehe.base.BaseFragment;
import sh.diqi.core.util.ParseUtil;
import org.renrora.xiaohehe.widget.post.PostCheckBox;
import org.renrora.xiaohehe.widget.post.PostDivider;
import org.renrora.xiaohehe.widget.post.PostEditTextMultiLine;
import org.renrora.xiaohehe.widget.post.PostEditTextSingleLine;
import org.renrora.xiaohehe.widget.post.PostImagePicker;
import org.renrora.xiaohehe.widget.post.PostProtocol;
import org.renrora.xiaohehe.widget.post.PostRadioGroup;
import org.json.JSONObject;

import sh.diqi.core.model.entity.post.Post;
import sh.diqi.core.model.entity.post.PostOption;
import sh.diqi.core.network.Api;
import sh.diqi.core.network.PostApi;

public class PostPublishFragment extends BaseFragment {
    public static final String ARG_TYPE = "post_type";
    public static final String ARG_OPTIONS = "post_options";
    public static final String ARG_EDIT_KEY = "edit_key";

    /**
     * Request codes that onActivityResult uses to tell the edit, image pick and crop results
     * apart; a successful pick always leads on to a crop.
     */
    private static final int REQ_EDIT = 0;
    private static final int REQ_PICK = 1;
    private static final int REQ_CROP = 2;

    /**
     * Container for every form widget and the submit button; widgets are looked up in it by their
     * option key tag.
     */
    @InjectView(R.id.root) LinearLayout mRootLayout;

    /**
     * Post type, sent as the type parameter of the request.
     */
    String mType;
    /**
     * Drives both the layout and the submission; initView loops over it without a null check, so
     * the arguments must carry a list.
     */
    ArrayList<PostOption> mOptionList;
    /**
     * Null for a new post; otherwise the post being edited, which adds an id parameter and
     * receives the server response.
     */
    Post mPost;
    /**
     * Key of the image option whose picker asked for a photo, kept in the saved state so the crop
     * result reaches the right picker after recreation.
     */
    String mCurrentEditKey;
    /**
     * Created on the first upload and reused afterwards.
     */
    private UploadManager mUploadManager;
    /**
     * Upload token, fetched once; later commits skip getToken while it is set.
     */
    private String mToken;
    /**
     * Shown when a commit passes validation; each terminal callback dismisses it.
     */
    private ProgressDialog mProgressDialog;

    /**
     * The host activity, set in onAttach and cleared in onDetach.
     */
    OnPostListener mListener;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_post_publish;
    }

    public PostPublishFragment() {
    }

    /**
     * Stores the option list as a Serializable argument; onCreate casts it back to an ArrayList of
     * PostOption.
     */
    public static PostPublishFragment newInstance(String type, ArrayList<PostOption> options) {
        PostPublishFragment fragment = new PostPublishFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TYPE, type);
        args.putSerializable(ARG_OPTIONS, options);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mType = getArguments().getString(ARG_TYPE);
            mOptionList = (ArrayList<PostOption>) getArguments().getSerializable(ARG_OPTIONS);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mListener = (OnPostListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnPostListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the edit key is saved; the widgets are rebuilt from the arguments in initView.
        outState.putString(ARG_EDIT_KEY, mCurrentEditKey);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == REQ_EDIT) {
            // The edit screen returns a widget tag and new text, and the widget with that tag
            // saves the value.
            final String tag = data.getStringExtra("tag");
            final String value = data.getStringExtra("content");
            ((PostProtocol) mRootLayout.findViewWithTag(tag)).refreshAndSave(value);
        } else if (resultCode == Activity.RESULT_OK && requestCode == REQ_PICK) {
            // The selector is opened with a limit of one, so only the first path is sent on to the
            // crop screen.
            List<String> list = data.getStringArrayListExtra("select_result");
            Intent intent = new Intent(getActivity(), ImageCropActivity.class);
            intent.putExtra("image_path", list.get(0));
            startActivityForResult(intent, REQ_CROP);
        } else if (resultCode == Activity.RESULT_OK && requestCode == REQ_CROP) {
            // The cropped image goes to the picker whose key was stored when the pick began.
            final String path = data.getStringExtra("image_path");
            PostImagePicker picker = (PostImagePicker) mRootLayout.findViewWithTag(mCurrentEditKey);
            List<String> list = new ArrayList<String>(1);
            list.add(path);
            picker.addLocalPhoto(list);
        }
    }

    @Override
    protected void initView(View contentView, Bundle savedInstanceState) {
        super.initView(contentView, savedInstanceState);
        if (savedInstanceState != null) {
            mCurrentEditKey = savedInstanceState.getString(ARG_EDIT_KEY);
        }
        if (mListener != null) {
            mPost = mListener.getCurrentPost();
        }
        for (final PostOption option : mOptionList) {
            // Each known type gets a 14-unit divider, then its widget; attachToView may return
            // null, in which case no tag is set and the option has no widget to find by key.
            if (option.getType().equals("line")) {
                PostDivider.attachToView(getActivity(), mRootLayout, 14);
                PostEditTextSingleLine widget = PostEditTextSingleLine.attachToView(getActivity(),
                        mRootLayout, option);
                if (widget != null) {
                    widget.setTag(option.getKey());
                }
            } else if (option.getType().equals("text")) {
                PostDivider.attachToView(getActivity(), mRootLayout, 14);
                PostEditTextMultiLine widget = PostEditTextMultiLine.attachToView(getActivity(),
                        mRootLayout, option);
                if (widget != null) {
                    widget.setTag(option.getKey());
                }
            } else if (option.getType().equals("price") || option.getType().equals("integer")
                    || option.getType().equals("mobile")) {
                // Price, integer and mobile options use the same single-line widget as line
                // options.
                PostDivider.attachToView(getActivity(), mRootLayout, 14);
                PostEditTextSingleLine widget = PostEditTextSingleLine.attachToView(getActivity(),
                        mRootLayout, option);
                if (widget != null) {
                    widget.setTag(option.getKey());
                }
            } else if (option.getType().equals("radio")) {
                PostDivider.attachToView(getActivity(), mRootLayout, 14);
                PostRadioGroup widget = PostRadioGroup.attachToView(getActivity(),
                        mRootLayout, option);
                if (widget != null) {
                    widget.setTag(option.getKey());
                }
            } else if (option.getType().equals("checkbox")) {
                PostDivider.attachToView(getActivity(), mRootLayout, 14);
                PostCheckBox widget = PostCheckBox.attachToView(getActivity(),
                        mRootLayout, option);
                if (widget != null) {
                    widget.setTag(option.getKey());
                }
            } else if (option.getType().equals("images")) {
                PostDivider.attachToView(getActivity(), mRootLayout, 14);
                PostImagePicker widget = PostImagePicker.attachToView(getActivity(),
                        mRootLayout, option);
                if (widget != null) {
                    widget.setTag(option.getKey());
                    // A photo request records this option's key, then opens the selector with the
                    // camera shown and one image at most; the remain count is not used.
                    widget.setOnPickPhotoListener(new PostImagePicker.PhotoPickListener() {
                        @Override
                        public void onPhotoPickRequired(int remain) {
                            mCurrentEditKey = option.getKey();
                            Intent intent = new Intent(getActivity(),
                                    MultiImageSelectorActivity.class);
                            intent.putExtra("show_camera", true);
                            intent.putExtra("max_select_count", 1);
                            intent.putExtra("select_count_mode", 0);
                            startActivityForResult(intent, REQ_PICK);
                        }
                    });
                }
            }
        }
        // Options of any other type add nothing; after the loop, a 28-unit divider, the submit
        // button and a final 14-unit divider close the form.
        PostDivider.attachToView(getActivity(), mRootLayout, 28);
        TextView button = new TextView(getActivity());
        button.setBackgroundResource(R.drawable.bg_btn_orange);
        // Publish or update wording for both the button and the title follows whether a post was
        // supplied.
        if (mPost == null) {
            button.setText("确认发布");
            mNavTitle.setText("发布");
        } else {
            button.setText("确认更新");
            mNavTitle.setText("更新");
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCommitClicked();
            }
        });
        button.setTextColor(0xffffffff);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        button.setGravity(Gravity.CENTER);
        // Button sizes are given in dp and converted to pixels; at a density of 2.0 the 44 dp
        // height becomes 88 px and each 10 dp side margin becomes 20 px.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44,
                getResources().getDisplayMetrics());
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                getResources().getDisplayMetrics());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
        params.setMargins(margin, 0, margin, 0);
        mRootLayout.addView(button, params);
        PostDivider.attachToView(getActivity(), mRootLayout, 14);
        mRootLayout.invalidate();
    }

    /**
     * Validates options in list order and stops at the first required one that is empty, marking
     * it with the error background and a toast; options checked before it have their background
     * reset to white. Checkbox options are never validated.
     */
    void onCommitClicked() {
        for (final PostOption option : mOptionList) {
            if ("images".equals(option.getType())) {
                PostImagePicker widget = (PostImagePicker) mRootLayout.findViewWithTag(option.getKey());
                // An image option counts as empty when it has no photos, or only one photo that
                // reports itself empty.
                if (option.isRequired() && (widget.getPhotoList().size() <= 0 ||
                            (widget.getPhotoList().size() == 1 && widget.getPhotoList().get(0).isEmpty()))) {
                    markErrorBg(option.getKey(), true);
                    Toast.makeText(getActivity(), "请添加图片", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    markErrorBg(option.getKey(), false);
                }
            }
            if ("line".equals(option.getType()) || "mobile".equals(option.getType()) || "text".equals(option.getType())) {
                // Line, mobile, text and radio values are read from the option as strings, and
                // price and integer values as numbers; a null number counts as missing, but zero
                // does not.
                String value = (String) option.getValue();
                if (option.isRequired() && TextUtils.isEmpty(value)) {
                    markErrorBg(option.getKey(), true);
                    Toast.makeText(getActivity(), "内容不能为空", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    markErrorBg(option.getKey(), false);
                }
            }
            if ("price".equals(option.getType())) {
                Number value = (Number) option.getValue();
                if (option.isRequired() && value == null) {
                    markErrorBg(option.getKey(), true);
                    Toast.makeText(getActivity(), "价格不能为空", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    markErrorBg(option.getKey(), false);
                }
            }
            if ("integer".equals(option.getType())) {
                Number value = (Number) option.getValue();
                if (option.isRequired() && value == null) {
                    markErrorBg(option.getKey(), true);
                    Toast.makeText(getActivity(), "数值不能为空", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    markErrorBg(option.getKey(), false);
                }
            }
            if ("radio".equals(option.getType())) {
                String value = (String) option.getValue();
                if (option.isRequired() && TextUtils.isEmpty(value)) {
                    markErrorBg(option.getKey(), true);
                    Toast.makeText(getActivity(), "选项不能为空", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    markErrorBg(option.getKey(), false);
                }
            }
        }
        // The dialog cannot be cancelled, so only a callback dismisses it; the token is fetched
        // only if no earlier commit already obtained one.
        mProgressDialog = ProgressDialog.show(getActivity(), null, "正在提交", false, false);
        if (mToken == null) {
            getToken();
        } else {
            uploadImage();
        }
    }

    /**
     * Each callback returns early once the fragment is detached. On success the token is read from
     * the uptoken field and the upload continues. On failure the dialog closes and the server
     * message, or a fallback, is shown; an overdue token only closes the dialog.
     */
    private void getToken() {
        PostApi.getToken(getActivity(), new Api.Callback<Map>() {
            @Override
            public void onSuccess(Map response, String message) {
                if (getActivity() == null) {
                    return;
                }
                mToken = ParseUtil.parseString(response, "uptoken");
                PostPublishFragment.this.uploadImage();
            }

            @Override
            public void onFail(String message) {
                if (getActivity() == null) {
                    return;
                }
                mProgressDialog.dismiss();
                Toast.makeText(PostPublishFragment.this.getActivity(),
                        TextUtils.isEmpty(message) ? "获取Token失败" : message,
                        Toast.LENGTH_SHORT)
                        .show();
            }

            @Override
            public void onTokenOverdue() {
                if (getActivity() == null) {
                    return;
                }
                mProgressDialog.dismiss();
            }
        });
    }

    /**
     * Uploads at most one photo per call: it finds the first photo with a local path and no remote
     * path, starts its upload and returns, and the completion handler calls it again. Photos
     * already holding a remote path are skipped, so a commit after a failed one resumes where it
     * stopped. Example: pickers holding two and one new photos give three uploads and four calls,
     * and the last call finds nothing left and moves on to uploadData.
     */
    private void uploadImage() {
        for (final PostOption option : mOptionList) {
            if ("images".equals(option.getType())) {
                PostImagePicker widget = (PostImagePicker) mRootLayout.findViewWithTag(option.getKey());
                for (final PostImagePicker.PostPhoto photo : widget.getPhotoList()) {
                    if (photo.path != null && photo.remotePath == null) {
                        // Built only on the first upload, so the server property is read once.
                        if (mUploadManager == null) {
                            // The setting that points Api at a server sends pictures to its upload route too.
                            String server = System.getProperty(Api.SERVER_PROPERTY);
                            mUploadManager = server == null ? new UploadManager() : new UploadManager(new Configuration.Builder()
                                    .zone(new Zone(new ServiceAddress(server + "/upload"), new ServiceAddress(server + "/upload"))).build());
                        }
                        mUploadManager.put(photo.path, null, mToken, new UpCompletionHandler() {
                            @Override
                            public void complete(String key, ResponseInfo info, JSONObject response) {
                                if (getActivity() == null) {
                                    return;
                                }
                                // The returned key becomes the photo's remote path; without a key
                                // the same photo would be chosen again on the next call, so the
                                // chain stops with an error instead.
                                if (info.isOK()) {
                                    photo.remotePath = response.optString("key", null);
                                    if (photo.remotePath != null) {
                                        PostPublishFragment.this.uploadImage();
                                    } else {
                                        mProgressDialog.dismiss();
                                        Toast.makeText(PostPublishFragment.this.getActivity(), "上传失败", Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    // A failed upload shows the upload library's error text.
                                    mProgressDialog.dismiss();
                                    Toast.makeText(PostPublishFragment.this.getActivity(), info.error, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }, null);
                        return;
                    }
                }
            }
        }
        uploadData();
    }

    private void uploadData() {
        // Request body: type, the id when updating, then one entry per option under its key;
        // options of other types are left out.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("type", mType);
        if (mPost != null) {
            params.put("id", mPost.getObjectId());
        }

        for (final PostOption option : mOptionList) {
            // Only photos with a non-empty remote path are sent, so pending local photos never
            // reach the request.
            if ("images".equals(option.getType())) {
                PostImagePicker widget = (PostImagePicker) mRootLayout.findViewWithTag(option.getKey());
                List<String> temp = new ArrayList<String>();
                for (PostImagePicker.PostPhoto photo : widget.getPhotoList()) {
                    if (!TextUtils.isEmpty(photo.remotePath)) {
                        temp.add(photo.remotePath);
                    }
                }
                params.put(option.getKey(), temp);
            }

            else if ("line".equals(option.getType()) || "mobile".equals(option.getType()) || "text".equals(option.getType())) {
                // Empty or null text is sent as an empty string.
                String value = (String) option.getValue();
                if (!TextUtils.isEmpty(value)) {
                    params.put(option.getKey(), value);
                } else {
                    params.put(option.getKey(), "");
                }
            }

            else if ("price".equals(option.getType()) || "integer".equals(option.getType())) {
                // A missing number is sent as -1, so a blank optional price or integer still
                // appears in the request.
                Number value = (Number) option.getValue();
                if (value != null) {
                    params.put(option.getKey(), value);
                } else {
                    params.put(option.getKey(), -1);
                }
            }

            else if ("radio".equals(option.getType())) {
                String value = (String) option.getValue();
                if (!TextUtils.isEmpty(value)) {
                    params.put(option.getKey(), value);
                } else {
                    params.put(option.getKey(), "");
                }
            }

            else if ("checkbox".equals(option.getType())) {
                // The checkbox value list is passed on as the option returns it, null included.
                List<String> temp = (List<String>) option.getValue();
                params.put(option.getKey(), temp);
            }
        }

        PostApi.sendPost(getActivity(), params, new Api.Callback<Map>() {
            @Override
            public void onSuccess(Map response, String message) {
                // The dialog is dismissed after the detach check, as in getToken, since its window
                // is gone once the fragment has been detached.
                if (getActivity() == null) {
                    return;
                }
                mProgressDialog.dismiss();
                // In update mode the server response is merged into the edited post before the
                // toast; the back stack is then popped to leave the form.
                if (mPost != null) {
                    mPost.update(response);
                }
                Toast.makeText(getActivity(), mPost == null ? "发布成功" : "更新成功", Toast.LENGTH_SHORT).show();
                getHoldingActivity().getSupportFragmentManager()
                        .popBackStack();
            }

            @Override
            public void onFail(String message) {
                // Shows the server message when there is one, else a generic failure text.
                if (getActivity() == null) {
                    return;
                }
                mProgressDialog.dismiss();
                Toast.makeText(getActivity(),
                        TextUtils.isEmpty(message) ? "提交失败" : message,
                        Toast.LENGTH_SHORT)
                        .show();
            }

            @Override
            public void onTokenOverdue() {
                // An overdue token only closes the dialog, with no message.
                if (getActivity() == null) {
                    return;
                }
                mProgressDialog.dismiss();
            }
        });
    }

    /**
     * Gives the view tagged with the option key the error drawable, or resets it to opaque white;
     * a tag with no matching view is ignored.
     */
    void markErrorBg(String tag, boolean isError) {
        View target = mRootLayout.findViewWithTag(tag);
        if (target != null) {
            if (isError) {
                target.setBackgroundResource(R.drawable.bg_post_option_error);
            } else {
                target.setBackgroundColor(0xffffffff);
            }
        }
    }
}
