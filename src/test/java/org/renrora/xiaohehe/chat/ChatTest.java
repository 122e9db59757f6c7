package org.renrora.xiaohehe.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.util.Map;

import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.renrora.xiaohehe.R;
import org.renrora.xiaohehe.TestBackend;
import org.renrora.xiaohehe.TestSteps;
import org.renrora.xiaohehe.activity.LoginActivity;
import org.renrora.xiaohehe.rongapi.ConversationActivity;
import org.renrora.xiaohehe.rongapi.PhotoActivity;
import org.renrora.xiaohehe.rongapi.RongCloudEvent;
import org.renrora.xiaohehe.rongapi.SubConversationListActivtiy;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import sh.diqi.core.manager.ShopManager;
import sh.diqi.core.model.entity.location.Campus;
import sh.diqi.core.model.impl.CampusModel;
import sh.diqi.core.util.ParseUtil;

/**
 * The customer chat on the RongIM stand-in (no chat server: it connects nowhere and delivers no
 * message). The conversation screens are reached only through their rong:// intent filters.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    /**
     * Asks the package manager which activity answers a VIEW intent on this URI, so the manifest's
     * intent filters are what gets tested; when nothing matches it returns null, and the
     * assertEquals then fails on null rather than on a NullPointerException.
     */
    private static String resolve(String uri) {
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)), 0);
        return info == null ? null : info.activityInfo.name;
    }

    @Test
    public void loginConnectsTheChatWithATokenFromTheBackend() throws Exception {
        TestBackend.start();
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TestSteps.fillAndSendLoginForm(login, "13800000000", "123456");
        // The login screen finishes only after the backend has accepted the credentials, so any
        // token request comes after this point.
        TestBackend.waitFor(login::isFinishing);
        // RongUtil asks the backend for a token, then hands it to RongIM.connect
        TestBackend.waitFor(() -> ShadowLog.getLogsForTag("RongIM").stream()
                .anyMatch(log -> log.msg.startsWith("connect")));
    }

    @Test
    public void conversationScreensOpenThroughTheirIntentFilters() throws Exception {
        TestBackend.start();
        // the campus chosen as CampusPresenter stores it, from the backend's list
        final Map[] campuses = new Map[1];
        new CampusModel().getCampuses("sh", new CampusModel.OnGetCampusesListener() {
            public void onGetCampusesSuccess(Map answer) { campuses[0] = answer; }
            public void onGetCampusesFail(String message) { }
            public void onTokenOverdue() { }
        });
        TestBackend.waitFor(() -> campuses[0] != null);
        // Only the first campus of the answer's list is used; an empty list would make get(0)
        // throw here.
        Campus campus = Campus.parse(ParseUtil.parseMapList(campuses[0], "list").get(0));
        ShopManager.instance().setCampus(campus);

        // the URI ConversationActivity itself builds for the chat with the shop
        String conversation = "rong://org.renrora.xiaohehe/conversation/private?targetId=1";
        assertEquals(ConversationActivity.class.getName(), resolve(conversation));
        assertEquals(SubConversationListActivtiy.class.getName(),
                resolve("rong://org.renrora.xiaohehe/subconversationlist?type=private"));

        // The activity is opened with the same VIEW intent that was resolved above, so it receives
        // the data URI it would get when launched through its filter.
        Activity chat = Robolectric.buildActivity(ConversationActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(conversation))).setup().get();
        // The title equals the campus name only because the campus was stored in ShopManager
        // before setup() ran.
        assertEquals(campus.getName(), TestSteps.navigationTitle(chat));
        chat.findViewById(R.id.nav_back_button).performClick();
        assertTrue(chat.isFinishing());
    }

    @Test
    public void tappingAPhotoMessageShowsThePhoto() throws Exception {
        TestBackend.start();
        final Uri remote = Uri.parse("https://img.example/chat/1.jpg");
        // Anonymous subclasses fill in just what the test compares against: the message's content
        // and that content's remote URI.
        final ImageMessage image = new ImageMessage() {
            @Override
            public Uri getRemoteUri() {
                return remote;
            }
        };
        Message message = new Message() {
            @Override
            public MessageContent getContent() {
                return image;
            }
        };
        Activity chat = Robolectric.buildActivity(ConversationActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("rong://org.renrora.xiaohehe/conversation/private?targetId=1"))).setup().get();
        // The click goes through RongCloudEvent's handler with a null view; the intent it starts
        // is read back from the activity's shadow instead of being launched.
        RongCloudEvent.getInstance().onMessageClick(chat, null, message);
        Intent shown = shadowOf(chat).getNextStartedActivity();
        assertEquals(PhotoActivity.class.getName(), shown.getComponent().getClassName());
        // The photo extra must be the very URI the image message returned.
        assertEquals(remote, shown.getParcelableExtra("photo"));

        Activity photo = Robolectric.buildActivity(PhotoActivity.class, shown).setup().get();
        // Tapping the photo itself closes the viewer.
        photo.findViewById(R.id.photo).performClick();
        assertTrue(photo.isFinishing());
    }
}
