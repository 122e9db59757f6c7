/*
 * Drives PostActivity, which switches among a type list, post list, post detail and publish form
 * according to intent extras and taps, after a demo login in @Before. The helpers run in order:
 * openTypeList, then openSecondhandList, then openPublishForm. Each one waits on TestBackend until
 * the next fragment's views exist, because every step loads asynchronously. The form is built at
 * runtime, so its fields are reached by tag and their EditTexts by a recursive search. Picture
 * tests answer the image selector and crop screens by handing results back through the activity's
 * shadow.
 */
package org.renrora.xiaohehe.post;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import javax.imageio.ImageIO;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.renrora.xiaohehe.R;
import org.renrora.xiaohehe.TestBackend;
import org.renrora.xiaohehe.TestSteps;
import org.renrora.xiaohehe.activity.ImageCropActivity;
import org.renrora.xiaohehe.activity.PostActivity;
import org.renrora.xiaohehe.activity.SearchActivity;
import org.renrora.xiaohehe.fragment.post.PostPublishFragment;
import org.renrora.xiaohehe.widget.post.PostImagePicker;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import sh.diqi.core.manager.UserManager;
import sh.diqi.core.model.entity.post.Post;

/**
 * The post screens. Nothing in the current code starts PostActivity (its starter,
 * TabPersonalFragment, is an older screen kept out of the build), so it is opened with the extras
 * that screen sends.
 */
@RunWith(RobolectricTestRunner.class)
public class PostActivityTest {

    @Before
    public void logIn() throws Exception {
        // Posts are listed and published for the logged-in demo user, so every test needs this
        // login first.
        TestSteps.logInDemoUser();
    }

    /** The type list of "my posts", as TabPersonalFragment opens it. */
    private AppCompatActivity openTypeList() {
        // "post_fragment" 0 opens the type list, with the two type names as its rows; row 0 is
        // "二手".
        Intent intent = new Intent()
                .putExtra("post_fragment", 0)
                .putExtra("post_category", 1)
                .putExtra("post_types", new ArrayList<>(Arrays.asList("二手", "失物招领")));
        return TestSteps.openHoldingTheBackend(PostActivity.class, intent);
    }

    /** Opens the "二手" list from the type list and waits for its first page. */
    private ListView openSecondhandList(AppCompatActivity activity) throws Exception {
        ListView types = (ListView) activity.findViewById(R.id.list_content);
        // performItemClick needs a row view, so getView builds one for position 0; the click opens
        // the "二手" post list.
        types.performItemClick(types.getAdapter().getView(0, null, types), 0, 0);
        // Ready only when the list container exists and its first load has at least one post.
        TestBackend.waitFor(() -> activity.findViewById(R.id.list_container) != null
                && TestSteps.pullToRefreshList(activity).getAdapter().getCount() > 0);
        return TestSteps.pullToRefreshList(activity);
    }

    /**
     * Form fields are wrappers, so text goes to the first EditText inside; a wrapper with none
     * makes find return null and setText throw NullPointerException.
     */
    private static void type(View widget, String text) {
        EditText edit = find(widget, EditText.class);
        edit.setText(text);
    }

    /**
     * Depth-first in child order: returns the view itself if it matches, otherwise the first match
     * found under its children, or null.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the list's floating publish button and waits for the form built from the options. */
    private ViewGroup openPublishForm(AppCompatActivity activity) throws Exception {
        // The publish button is taken as the last child of the top fragment's root, so this relies
        // on the list layout keeping it last.
        ViewGroup root = (ViewGroup) TestSteps.topFragment(activity).getView();
        root.getChildAt(root.getChildCount() - 1).performClick();
        // Both the swap to PostPublishFragment and the form's root view are awaited, because the
        // form appears only after its options arrive.
        TestBackend.waitFor(() -> TestSteps.topFragment(activity) instanceof PostPublishFragment
                && activity.findViewById(R.id.root) != null);
        return (ViewGroup) activity.findViewById(R.id.root);
    }

    @Test
    public void typeListPostListAndOnePost() throws Exception {
        AppCompatActivity activity = openTypeList();
        assertEquals("我的发布", TestSteps.navigationTitle(activity));
        ListView posts = openSecondhandList(activity);
        assertEquals("我发布的二手", TestSteps.navigationTitle(activity));
        // Adapter items are Post objects, and the first one must have the type that was picked.
        Post first = (Post) posts.getAdapter().getItem(0);
        assertEquals("二手", first.getType());

        // The detail opens in the same activity, and its title and text must match the list item.
        posts.performItemClick(posts.getAdapter().getView(0, null, posts), 0, 0);
        TestBackend.waitFor(() -> activity.findViewById(R.id.post_title) != null);
        assertEquals(first.getTitle(), ((TextView) activity.findViewById(R.id.post_title)).getText().toString());
        assertEquals(first.getDetail(), ((TextView) activity.findViewById(R.id.post_detail)).getText().toString());
    }

    @Test
    public void publishSendsThePostAndTheListShowsIt() throws Exception {
        AppCompatActivity activity = openTypeList();
        // The count before publishing lets the test check for exactly one new post afterwards.
        int before = openSecondhandList(activity).getAdapter().getCount();
        ViewGroup form = openPublishForm(activity);
        assertEquals("发布", TestSteps.navigationTitle(activity));

        type(form.findViewWithTag("title"), "二手书架");
        type(form.findViewWithTag("detail"), "宿舍自提");
        type(form.findViewWithTag("contact"), "13800000000");
        // Validation runs before any request, so the toast can be read straight away without
        // waiting.
        TestSteps.shownTextView(form, "确认发布").performClick();
        // the price is required
        assertEquals("价格不能为空", ShadowToast.getTextOfLatestToast());

        type(form.findViewWithTag("price"), "30");
        TestSteps.shownTextView(form, "确认发布").performClick();
        TestBackend.waitFor(() -> "发布成功".equals(ShadowToast.getTextOfLatestToast()));
        // After success the activity returns to the list, which must hold before + 1 posts, with
        // the new post first.
        TestBackend.waitFor(() -> activity.findViewById(R.id.list_container) != null
                && TestSteps.pullToRefreshList(activity).getAdapter().getCount() == before + 1);
        assertEquals("二手书架", ((Post) TestSteps.pullToRefreshList(activity).getAdapter().getItem(0)).getTitle());
    }

    @Test
    public void postWithAPictureIsChosenCroppedUploadedAndPublished() throws Exception {
        AppCompatActivity activity = openTypeList();
        int before = openSecondhandList(activity).getAdapter().getCount();
        ViewGroup form = openPublishForm(activity);

        // the "add" cell of the picture grid opens the image selector
        PostImagePicker picker = (PostImagePicker) form.findViewWithTag("images");
        // While the grid has free slots, position 0 is the add cell.
        picker.getAdapter().getView(0, null, picker).performClick();
        // The selector is started for a result; only the recorded intent is needed, so that
        // receiveResult can match the answer to the request.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MultiImageSelectorActivity.class.getName(), pick.getComponent().getClassName());
        File image = new File(activity.getCacheDir(), "picked.png");
        // A real 300 × 200 PNG is written so that the crop screen has an image it can decode.
        ImageIO.write(new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB), "png", image);
        ArrayList<String> picked = new ArrayList<>(Arrays.asList(image.getAbsolutePath()));
        // "select_result" carries the picked paths; handling it makes the form start
        // ImageCropActivity with that same path.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", picked));

        // the chosen picture is cropped
        Intent crop = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(image.getAbsolutePath(), crop.getStringExtra("image_path"));
        // The crop screen is built from the intent and confirmed; it must finish with RESULT_OK
        // and a path to a non-empty cropped file.
        Activity cropScreen = Robolectric.buildActivity(ImageCropActivity.class, crop).setup().get();
        cropScreen.findViewById(R.id.crop_confirm).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(cropScreen).getResultCode());
        String cropped = shadowOf(cropScreen).getResultIntent().getStringExtra("image_path");
        assertTrue(new File(cropped).length() > 0);
        // Handing the crop result back appends the cropped path as the picker's last photo.
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, shadowOf(cropScreen).getResultIntent());
        assertEquals(cropped, picker.getPhotoList().get(picker.getPhotoList().size() - 1).path);

        // sending uploads the picture to the backend's picture storage with its token, then
        // publishes the post with the key the storage gave it
        type(form.findViewWithTag("title"), "带图的帖子");
        type(form.findViewWithTag("detail"), "图片上传");
        type(form.findViewWithTag("price"), "5");
        type(form.findViewWithTag("contact"), "13800000000");
        TestSteps.shownTextView(form, "确认发布").performClick();
        TestBackend.waitFor(() -> "发布成功".equals(ShadowToast.getTextOfLatestToast()));
        TestBackend.waitFor(() -> activity.findViewById(R.id.list_container) != null
                && TestSteps.pullToRefreshList(activity).getAdapter().getCount() == before + 1);
        Post published = (Post) TestSteps.pullToRefreshList(activity).getAdapter().getItem(0);
        assertEquals("带图的帖子", published.getTitle());
        assertEquals(1, published.getImageList().size());
        // The image key stored with the post is looked up in the backend's upload store; its bytes
        // must equal the cropped file, not the picked one.
        assertArrayEquals(Files.readAllBytes(new File(cropped).toPath()),
                TestBackend.start().uploaded(published.getImageList().get(0)));
    }

    @Test
    public void theFormTakesAsManyPicturesAsItsTypeAllowsAndOffersAddingAgainAfterARemoval() throws Exception {
        AppCompatActivity activity = openTypeList();
        openSecondhandList(activity);
        ViewGroup form = openPublishForm(activity);
        PostImagePicker picker = (PostImagePicker) form.findViewWithTag("images");

        // a post of type 二手 takes 6 pictures: the "add" cell stays until the sixth is in
        for (int i = 0; i < 6; i++) {
            // Position 0 is clicked every round, since it stays the add cell while any of the six
            // slots is free.
            picker.getAdapter().getView(0, null, picker).performClick();
            Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
            // No file is written at these paths; both the selector result and the crop result are
            // faked with them.
            String path = new File(activity.getCacheDir(), "picked" + i + ".jpg").getAbsolutePath();
            shadowOf(activity).receiveResult(pick, Activity.RESULT_OK,
                    new Intent().putStringArrayListExtra("select_result", new ArrayList<>(Arrays.asList(path))));
            Intent crop = shadowOf(activity).getNextStartedActivityForResult().intent;
            // The crop step is answered directly with the same path, without building
            // ImageCropActivity.
            shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("image_path", path));
        }
        // Six entries with a non-empty first one means every slot is filled and no add cell
        // remains.
        assertEquals(6, picker.getPhotoList().size());
        assertFalse(picker.getPhotoList().get(0).isEmpty());

        // removing one brings the "add" cell back
        picker.getAdapter().getView(0, null, picker).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The removal finishes in work posted to the main looper, so the looper is idled before
        // checking.
        shadowOf(Looper.getMainLooper()).idle();
        // The size stays 6 while the first entry becomes empty: the freed slot acts as the add
        // cell again.
        assertEquals(6, picker.getPhotoList().size());
        assertTrue(picker.getPhotoList().get(0).isEmpty());
    }

    @Test
    public void sendingWithAnOutOfDateTokenClosesTheProgressDialog() throws Exception {
        AppCompatActivity activity = openTypeList();
        openSecondhandList(activity);
        ViewGroup form = openPublishForm(activity);
        type(form.findViewWithTag("title"), "二手台灯");
        type(form.findViewWithTag("detail"), "宿舍自提");
        type(form.findViewWithTag("price"), "10");
        type(form.findViewWithTag("contact"), "13800000000");
        // Only the stored token is replaced, with a value the backend rejects, so the publish
        // request ends on the token failure path.
        UserManager.instance().update(Collections.singletonMap("token", "no-longer-valid"));

        TestSteps.shownTextView(form, "确认发布").performClick();
        // The progress dialog is open while the request is pending, and the test passes only if
        // the failure path dismisses it.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        TestBackend.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void searchWithinPostsSendsItsRequestAndOpensAResult() throws Exception {
        // a post list of category 0 (search) is the one with the search button; no present
        // screen sends that category, so PostActivity is opened with it directly
        Intent intent = new Intent()
                .putExtra("post_fragment", 1)
                .putExtra("post_category", 0)
                .putExtra("post_api", "type")
                .putExtra("post_value", "二手")
                .putExtra("post_title", "二手");
        // A category 0 list shows the search button at nav_right_image_button, which the click
        // below relies on.
        AppCompatActivity activity = TestSteps.openHoldingTheBackend(PostActivity.class, intent);
        TestBackend.waitFor(() -> TestSteps.pullToRefreshList(activity).getAdapter().getCount() > 0);
        activity.findViewById(R.id.nav_right_image_button).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        // "target_post" tells SearchActivity to search posts rather than other content.
        assertEquals("target_post", next.getStringExtra("search_target"));

        AppCompatActivity search = TestSteps.openHoldingTheBackend(SearchActivity.class, next);
        ((EditText) search.findViewById(R.id.editText)).setText("自行车");
        search.findViewById(R.id.search).performClick();
        ListView results = (ListView) search.findViewById(R.id.list);
        // The query "自行车" must yield exactly one post, titled "自行车转让".
        TestBackend.waitFor(() -> results.getAdapter().getCount() == 1);
        Post found = (Post) results.getAdapter().getItem(0);
        assertEquals("自行车转让", found.getTitle());

        results.performItemClick(results.getAdapter().getView(0, null, results), 0, 0);
        // Tapping the result starts PostActivity for that post; it is built from the recorded
        // intent so its detail can be checked.
        AppCompatActivity detail = TestSteps.openHoldingTheBackend(PostActivity.class,
                shadowOf(search).getNextStartedActivity());
        assertEquals("自行车转让", ((TextView) detail.findViewById(R.id.post_title)).getText().toString());
    }
}

