/*
 * Robolectric tests of the menu-side features of GalviDorActivity. Each test first seeds the
 * Firebase database, the storage folder or the remote config, then starts the activity and drives
 * it by clicks and clock steps. The read helper and waitFor poll for values that arrive
 * asynchronously. Screens are identified by view flipper child indexes: 0 is the main menu, 1 the
 * game board, 3 the rank and 4 the template question. Assertions check toasts, preferences,
 * database records and started intents.
 */
package galvidor.namtao.duoihinhbatchu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import galvidor.namtao.model.Question;
import galvidor.namtao.model.User;
import galvidor.namtao.services.MyFirebaseMessagingService;

/**
 * The jobs around the game: rank, template question, push message, media, link banner,
 * back and exit, share and group.
 */
public class MenuTest extends GameTestBase {
    static final String STORE = "https://play.google.com/store/apps/details?id=galvidor.namtao.duoihinhbatchu";

    DatabaseReference database(String path) {
        return FirebaseDatabase.getInstance("https://gamedb.example").getReference(path);
    }

    <T> T read(String path, Class<T> type) {
        // A one-slot array lets the anonymous listener hand back its result, and waitFor loops
        // until the first non-null value arrives. The listener stays registered after read
        // returns.
        Object[] value = new Object[1];
        database(path).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue(type);
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        waitFor(() -> value[0] != null);
        return type.cast(value[0]);
    }

    @Test
    public void rankRefusesAShortNameThenSavesThePlayerAndListsEveryone() {
        // The two seeded users plus the player make three rows. Lan has the higher level, so Lan
        // comes before Minh even though Minh has more rubies.
        database("users/vannien/a").setValue(new User("a", "Lan", 5, 30));
        database("users/vannien/b").setValue(new User("b", "Minh", 0, 50));
        start();
        idle(1000);
        click(R.id.iv_rank_main_xb);
        assertEquals(3, activity.viewFliper.getDisplayedChild());
        EditText name = dialog().findViewById(R.id.et_profile_name);
        // "abc" has exactly three characters, and the toast requires more than three, so this name
        // is refused and the dialog stays open.
        name.setText("abc");
        clickDialog(R.id.btn_profile_ok);
        assertEquals("Tên ứng viên phải lớn hơn 3 ký tự", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog().isShowing());

        name.setText("Nam Tao");
        clickDialog(R.id.btn_profile_ok);
        waitFor(() -> activity.recyclerUser.getAdapter() != null && activity.recyclerUser.getAdapter().getItemCount() == 3);
        assertEquals("Nam Tao", prefs().getString("namefabook", ""));
        User saved = read("users/vannien/" + prefs().getString("keyname", ""), User.class);
        assertEquals("Nam Tao", saved.getName());
        // 22 is the ruby count the new player is saved with, stored as Review beside the name.
        assertEquals(22, saved.getReview());
        assertEquals("Lan", activity.lstUserMax.get(0).getName());
        assertEquals("Minh", activity.lstUserMax.get(1).getName());
        // The player has level 0 like Minh but fewer rubies (22 against 50), so the player ranks
        // after Minh, in third place.
        assertEquals("Top:3", activity.tv_top_profile.getText().toString());

        click(R.id.tv_back_rank_xb);
        assertEquals(0, activity.viewFliper.getDisplayedChild());
    }

    @Test
    public void rankCancelListsWithoutWriting() {
        // Cancel is expected to list the rank without adding the player: keyname stays empty and
        // the users node keeps its one seeded record.
        database("users/vannien/a").setValue(new User("a", "Lan", 5, 30));
        start();
        idle(1000);
        click(R.id.iv_rank_main_xb);
        clickDialog(R.id.btn_profile_cancel);
        waitFor(() -> activity.recyclerUser.getAdapter() != null);
        assertEquals(1, activity.recyclerUser.getAdapter().getItemCount());
        assertEquals("", prefs().getString("keyname", ""));
        assertEquals(1, read("users/vannien", Map.class).size());
    }

    @Test
    public void templateQuestionIsShownSolvedForARubyAndNotShownAgain() {
        // Typing the result without its gap solves the template question. That earns one ruby (22
        // to 23) and saves its sound id, and the menu returns once the clock has moved on.
        Question question = new Question();
        question.setSound(101);
        question.setResult("ca-phe");
        question.setName("Cà phê");
        question.setLyrics("Thức uống buổi sáng?");
        question.setLinks("file:///android_asset/questions/img/2.png");
        database("question").setValue(question);
        start(notificationTap());
        assertEquals(4, activity.viewFliper.getDisplayedChild());
        waitFor(() -> activity.tv_question_temp.getText().toString().equals("Thức uống buổi sáng?"));
        assertNotNull(activity.iv_question_temp_xb.getDrawable());
        type("caphe", activity.gv_keyboard_temp);
        idle(600);
        assertEquals(23, prefs().getInt("rupy", 0));
        assertEquals(101, prefs().getInt("idsound", 0));
        idle(2500);
        assertEquals(0, activity.viewFliper.getDisplayedChild());

        // After the question is solved, a changed template question no longer interrupts a game:
        // the board stays on screen 1 and the status stays OPEN.
        play();
        question.setLyrics("Câu hỏi mới?");
        database("question").setValue(question);
        idle(100);
        assertEquals(1, activity.viewFliper.getDisplayedChild());
        assertEquals(GalviDorActivity.Status.OPEN, GalviDorActivity.currentStatus);

        // A new activity opened by a fresh notification tap stays on the menu, which shows the
        // solved question is remembered across activity instances.
        controller.pause().stop().destroy();
        start(notificationTap());
        idle(10);
        assertEquals(0, activity.viewFliper.getDisplayedChild());
    }

    @Test
    public void pushMessagePostsANotificationThatOpensTheGame() {
        Bundle data = new Bundle();
        // The gcm.n keys give the first message a notification payload. The second message carries
        // only data, so exactly one notification is expected.
        data.putString("gcm.n.e", "1");
        data.putString("gcm.n.title", "Câu hỏi mới");
        data.putString("gcm.n.body", "Vào chơi ngay");
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        service.onMessageReceived(new RemoteMessage(data));
        Bundle dataOnly = new Bundle();
        dataOnly.putString("level", "5");
        service.onMessageReceived(new RemoteMessage(dataOnly));
        List<Notification> notifications = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
        assertEquals(1, notifications.size());
        Notification notification = notifications.get(0);
        assertEquals("galvidor", notification.getChannelId());
        assertEquals("Câu hỏi mới", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Vào chơi ngay", notification.extras.getString(Notification.EXTRA_TEXT));
        // The intent saved behind the notification's PendingIntent must target GalviDorActivity,
        // so a tap opens the game.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(GalviDorActivity.class.getName(), tap.getComponent().getClassName());
    }

    @Test
    public void questionMediaComeFromStorageOrFromTheDomainHost() throws IOException {
        // Two files come from storage and 2.png comes only from the local HTTP server, whose host
        // and port are passed as domain_key. All three must end up under files/questions with
        // their exact byte counts.
        storageObject("gamestorage.example", "questions/img/1.png", new byte[]{1, 2, 3});
        storageObject("gamestorage.example", "questions/sound/1.mp3", new byte[]{4, 5});
        Map<String, byte[]> files = new HashMap<>();
        files.put("/questions/img/2.png", new byte[]{6, 7, 8, 9});
        remoteConfig("domain_key=127.0.0.1:" + serve(files).getAddress().getPort() + "\n");
        start();
        File questions = new File(app.getFilesDir(), "questions");
        waitFor(() -> new File(questions, "img/2.png").length() == 4 && new File(questions, "img/1.png").length() == 3
                && new File(questions, "sound/1.mp3").length() == 2);
        assertEquals(questions.getPath(), prefs().getString("modeurl", ""));
    }

    @Test
    public void linkBannerShowsTheAvatarAndOpensTheDialogOrTheLink() throws IOException {
        Locale.setDefault(new Locale("vi", "VN"));
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // An 8×8 PNG encoded in memory gives the avatar real image bytes, so the banner's logo
        // decodes to a BitmapDrawable.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        storageObject("default", "link/avata.png", png.toByteArray());
        // Link type 2 opens a dialog with the content and an OK button that opens the link. After
        // the config changes to type 3, a tap opens the link directly.
        remoteConfig("link_type=2\nlink_title=Trò chơi mới\nlink_content=Thử ngay\nlink_link=https://example.org/app\nb_vs_logo_link=1\n");
        start();
        waitFor(() -> !prefs().getString("link", "").isEmpty());
        idle(1000);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_link_main_xb).getVisibility());
        assertEquals("Trò chơi mới", activity.tv_link_main.getText().toString());
        assertTrue(activity.iv_logo_link_main.getDrawable() instanceof BitmapDrawable);

        click(R.id.rl_link_main_xb);
        assertEquals("Thử ngay", ((TextView) dialog().findViewById(R.id.txt_content_rate)).getText().toString());
        clickDialog(R.id.btn_okay);
        assertEquals("https://example.org/app", shadowOf(activity).getNextStartedActivity().getDataString());

        remoteConfig("link_type=3\nlink_link=https://example.org/other\n");
        // Fetching again applies the rewritten properties file at once, so the next tap uses type
        // 3 without a restart.
        activity.mFirebaseRemoteConfig.fetchAndActivate();
        click(R.id.rl_link_main_xb);
        assertEquals("https://example.org/other", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void backLeavesAGameOrTheRankAndTheRateDialogOpensTheStore() {
        start();
        play();
        // The back icon asks for confirmation before leaving the board. The system back key
        // instead needs two presses, and the first press only shows the double-click toast.
        click(R.id.iv_back_main_xb);
        clickDialog(R.id.btn_okay_Exit_xb);
        assertEquals(0, activity.viewFliper.getDisplayedChild());

        play();
        activity.onBackPressed();
        assertEquals(1, activity.viewFliper.getDisplayedChild());
        assertEquals(app.getString(R.string.doubleclick), ShadowToast.getTextOfLatestToast());
        activity.onBackPressed();
        assertEquals(0, activity.viewFliper.getDisplayedChild());

        idle(2100);
        click(R.id.iv_rank_main_xb);
        activity.onBackPressed();
        assertEquals(0, activity.viewFliper.getDisplayedChild());

        // With mMax at 21 and every random draw at 0, doBackMain offers the rate dialog. Accepting
        // it opens the store page over http and sets rateapp to 1.
        activity.mMax = 21;
        activity.rd = zeroRandom();
        activity.doBackMain();
        idle(1100);
        clickDialog(R.id.btn_okay);
        assertEquals(STORE.replace("https", "http"), shadowOf(activity).getNextStartedActivity().getDataString());
        assertEquals(1, prefs().getInt("rateapp", 0));
    }

    @Test
    public void shareSendsTheStoreLinkAndTheGroupDialogOpensTheGroup() {
        Locale.setDefault(new Locale("vi", "VN"));
        start();
        idle(1000);
        click(R.id.tv_share_xb);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the send intent. Its text must start with the share message and end
        // with the store link.
        String text = chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text.startsWith(app.getString(R.string.share_game)));
        assertTrue(text.endsWith(STORE));

        // The discussion item opens the group dialog titled by titlenhom. OK opens the group page
        // and closes the dialog.
        click(R.id.tvDiscussion);
        assertEquals(app.getString(R.string.titlenhom), ((TextView) dialog().findViewById(R.id.txt_file_path)).getText().toString());
        clickDialog(R.id.btn_okay);
        assertEquals("https://www.facebook.com/groups/1000000000000001", shadowOf(activity).getNextStartedActivity().getDataString());
        assertFalse(dialog().isShowing());
    }
}
