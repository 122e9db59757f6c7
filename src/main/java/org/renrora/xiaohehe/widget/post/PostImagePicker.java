/*
 * Shows a post option's photos as a four-column grid of square cells, seeded from the option's
 * remote paths and extended with local files picked elsewhere. While there is room, a single empty
 * PostPhoto at index 0 acts as the add button. Photos and that entry share one list, which the
 * EasyAdapter renders through PhotoViewHolder. Tapping the empty cell asks the PhotoPickListener
 * for more photos, and tapping a photo offers to remove it. Each change to the list ends in
 * refreshUI, which resizes the grid to its row count and redraws it.
 */
package org.renrora.xiaohehe.widget.post;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.renrora.xiaohehe.R;
import org.renrora.xiaohehe.util.ImageUtil;

import sh.diqi.core.model.entity.post.PostOption;

import uk.co.ribot.easyadapter.EasyAdapter;
import uk.co.ribot.easyadapter.ItemViewHolder;
import uk.co.ribot.easyadapter.PositionInfo;
import uk.co.ribot.easyadapter.annotations.LayoutId;
import uk.co.ribot.easyadapter.annotations.ViewId;

public class PostImagePicker extends GridView{
    /**
     * Receives how many photos may still be added; the picker calls it only when the empty add
     * entry is tapped.
     */
    public interface PhotoPickListener {
        public void onPhotoPickRequired(int limit);
    }

    /**
     * One grid entry: path is a local file and remotePath a server path; when both are unset, the
     * entry is the add button.
     */
    public static class PostPhoto {
        public PostPhoto(String path, String remotePath) {
            this.path = path;
            this.remotePath = remotePath;
        }

        /**
         * TextUtils.isEmpty treats empty strings like null, so an entry holding two empty strings
         * also counts as the add button here.
         */
        public boolean isEmpty() {
            return TextUtils.isEmpty(path) && TextUtils.isEmpty(remotePath);
        }

        public String path;
        public String remotePath;
    }

    PostOption option;
    /**
     * Maximum number of entries in the list, the add button included; the constructor replaces the
     * default 4 with the option's capacity when that is positive.
     */
    int photoLimit = 4;
    /**
     * Live backing list of the adapter; any change to it must be followed by refreshUI so the grid
     * height and cells follow.
     */
    List<PostPhoto> photos = new ArrayList<PostPhoto>();
    EasyAdapter<PostPhoto> adapter;
    PhotoPickListener photoPickListener;

    /**
     * Returns null and adds nothing unless the option type is "images"; otherwise it appends the
     * picker full width, which also gives it the layout params that refreshUI later edits.
     */
    public static PostImagePicker attachToView(Context context, LinearLayout view, PostOption option) {
        PostImagePicker picker = null;
        if (option.getType().equals("images")) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            picker = new PostImagePicker(context, option);
            view.addView(picker, lp);
        }
        return picker;
    }

    public void setOnPickPhotoListener(PhotoPickListener listener) {
        this.photoPickListener = listener;
    }

    public PostImagePicker(Context context, PostOption option) {
        super(context);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        int padding2 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());

        setBackgroundColor(Color.WHITE);
        setNumColumns(4);
        setPadding(padding, padding2, padding2, padding);
        this.option = option;
        if (option.getCapacity() > 0) {
            photoLimit = option.getCapacity();
        }
        // The option value must be a non-null List whose elements are strings, because each
        // element is cast to String while iterating.
        for(String photo : (List<String>)option.getValue()) {
            photos.add(new PostPhoto(null, photo));
        }
        // an empty entry at the front acts as the "add photo" button
        if (photos.size() < photoLimit) {
            photos.add(0, new PostPhoto(null, null));
        }
        // photoListener is a field initializer, so it is already set once super returns, before
        // this line; the adapter hands it to each view holder.
        adapter = new EasyAdapter<PostPhoto>(context, PhotoViewHolder.class, photos, photoListener);
        this.setAdapter(adapter);
    }

    /**
     * New local photos go to the end. Entries are then dropped from the front until the count is
     * at most photoLimit, which removes the add button first.
     */
    public void addLocalPhoto(List<String> paths) {
        for(String path : paths) {
            photos.add(new PostPhoto(path, null));
        }
        // Example: limit 4 with the add button and 2 photos, adding 2 more gives 5 entries, and 1
        // front entry (the add button) is removed.
        while(photos.size() > photoLimit) {
            // When the list holds no add button, the earliest photos are the ones removed.
            photos.remove(0);
        }
        refreshUI();
    }

    public void refreshUI() {
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 13, getResources().getDisplayMetrics());
        // This mirrors the holder's cell width but uses a 13dp margin; at 1080px wide and density
        // 3 the margin is 39 and the width is (1080 - 39) / 4 = 260.
        int width = (getResources().getDisplayMetrics().widthPixels - margin) / 4;
        int height = margin;
        // Rows are ceil(size / 4) for any non-empty list; for example, 5 entries give 2 rows, so
        // the height is 39 + 2 * 260 = 559px.
        height += width * ((photos.size() -1) / 4 + 1);
        // getLayoutParams is null until the view has been added to a parent, so refreshUI must
        // only run after the picker is attached.
        ViewGroup.LayoutParams  lp = getLayoutParams();
        lp.height = height;
        setLayoutParams(lp);
        adapter.notifyDataSetChanged();
    }

    @LayoutId(R.layout.item_list_post_photo)
    public static class PhotoViewHolder extends ItemViewHolder<PostPhoto> {
        @ViewId(R.id.photo)
        ImageView photoView;
        @ViewId(R.id.button)
        ImageView addButton;
        @ViewId(R.id.delete)
        ImageView deleteButton;
        PositionInfo position;

        /**
         * Sizes each cell as a square a quarter of the screen width minus 20dp, and routes clicks
         * to the adapter's PhotoListener with the item and the position from the last onSetValues.
         */
        public PhotoViewHolder(View view) {
            super(view);
            int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getContext().getResources().getDisplayMetrics());
            int width = (getContext().getResources().getDisplayMetrics().widthPixels - margin) / 4;
            ViewGroup.LayoutParams lp = new AbsListView.LayoutParams(width, width);
            view.setLayoutParams(lp);
            getView().setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    PhotoListener listener = getListener(PhotoListener.class);
                    if (listener != null) {
                        listener.onPhotoClicked(getItem(), position);
                    }
                }
            });
        }

        public PhotoViewHolder(View view, PostPhoto item) {
            super(view, item);
        }

        @Override
        public void onSetValues(PostPhoto item, PositionInfo positionInfo) {
            // Kept for the click handler, which reports this position so the removal dialog knows
            // which index to delete.
            position = positionInfo;
            // A local path wins over a remote one; both are cropped to 120x120px, the remote one
            // loaded through a 120-size URL from ImageUtil.
            if (item.path != null) {
                photoView.setVisibility(View.VISIBLE);
                deleteButton.setVisibility(View.VISIBLE);
                addButton.setVisibility(View.INVISIBLE);
                Picasso.with(getContext()).load(new File(item.path)).resize(120, 120).centerCrop().into(photoView);
            } else if (item.remotePath != null) {
                photoView.setVisibility(View.VISIBLE);
                deleteButton.setVisibility(View.VISIBLE);
                addButton.setVisibility(View.INVISIBLE);
                Picasso.with(getContext()).load(ImageUtil.getUrl(item.remotePath, 120)).resize(120, 120).centerCrop().into(photoView);
            } else {
                photoView.setVisibility(View.INVISIBLE);
                deleteButton.setVisibility(View.INVISIBLE);
                addButton.setVisibility(View.VISIBLE);
            }
        }
    }

    public interface PhotoListener {
        public void onPhotoClicked(PostPhoto photo, PositionInfo positionInfo);
    }

    PhotoListener photoListener = new PhotoListener() {
        @Override
        public void onPhotoClicked(final PostPhoto photo, final PositionInfo positionInfo) {
            if (photo.path == null && photo.remotePath == null) {
                if (photoPickListener != null) {
                    // The list still contains the add entry, hence the + 1: a limit of 4 with the
                    // button and one photo gives 4 - 2 + 1 = 3 free slots.
                    photoPickListener.onPhotoPickRequired(photoLimit - photos.size() + 1);
                }
            } else {
                // Any real photo opens a confirmation dialog; the cancel button does nothing
                // beyond the dialog's own dismissal.
                new AlertDialog.Builder(getContext())
                        .setMessage("移除图片?")
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Removes by the position captured when the tapped cell was last
                                // bound.
                                photos.remove(positionInfo.getPosition());
                                // Restores the add entry when the list became empty or its front
                                // is a photo. For example, a full grid of 4 photos minus one gets
                                // the button back and holds 4 entries again. If the front is
                                // already the add entry, nothing is added.
                                if (photos.isEmpty() || !photos.get(0).isEmpty()) {
                                    photos.add(0, new PostPhoto(null, null));
                                }
                                refreshUI();
                            }
                        })
                        .show();
            }
        }
    };

    /**
     * Returns the live list itself, add entry included; PostPhoto.isEmpty tells that entry apart.
     */
    public List<PostPhoto> getPhotoList() {
        return photos;
    }
}
