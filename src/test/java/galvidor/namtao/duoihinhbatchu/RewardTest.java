/*
 * Checks how rubies from ads reach the saved count and the screen, with the ad stub, where a load
 * succeeds on the main thread and a shown rewarded ad pays unless RewardedAd.watchedToEnd is
 * false. Both the daily video offer and the full-screen reward after a win start from 22 rubies.
 */
package galvidor.namtao.duoihinhbatchu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.rewarded.RewardedAd;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.Calendar;

/**
 * The rubies that ads give: the daily video and the full-screen reward after a win.
 */
public class RewardTest extends GameTestBase {

    @Test
    public void dailyVideoOfferGivesItsRubiesAndHidesForTheDay() {
        prefs().edit().putInt("max", 5).commit();
        start();
        play();
        idle(10);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_rewad_video_xb).getVisibility());
        // At max 5 the offer row is visible and promises 15 rubies.
        assertEquals("+15", activity.tv_ads_fim_xb.getText().toString());
        click(R.id.rl_rewad_video_xb);
        assertEquals(app.getString(R.string.titlevideoad) + " 15 Rupy",
                ((TextView) dialog().findViewById(R.id.txt_rupy_rewad_xb)).getText().toString());
        clickDialog(R.id.tv_dialog_rewad_viewvideo_xb);
        // 22 + 15 = 37, saved and shown, with the ruby popup visible.
        assertEquals(37, prefs().getInt("rupy", 0));
        assertEquals("37", activity.tv_rupy_ingame_xb.getText().toString());
        assertEquals(View.VISIBLE, activity.rl_item_ruby.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.rl_rewad_video_xb).getVisibility());
        // The offer row is gone and today's day of month is saved under day_rupy.
        assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_MONTH), prefs().getInt("day_rupy", 0));
    }

    @Test
    public void fullRewardAfterAWinIsGivenWhenEarnedAndMissedOtherwise() throws IOException {
        // Remote config allows 2 full reward shows worth 10 rubies each.
        remoteConfig("number_max_show_full_reawd_ads=2\nnumber_ruby_full=10\n");
        start();
        activity.rd = zeroRandom();
        play();
        idle(10);
        type(answer());
        idle(3000);
        // After the first win 22 + 10 = 32; the +10 popup is gone 3000 ms later.
        assertEquals(32, prefs().getInt("rupy", 0));
        assertEquals("+10", activity.tv_rupy_item.getText().toString());
        assertEquals(View.VISIBLE, activity.rl_item_ruby.getVisibility());
        idle(3000);
        assertEquals(View.GONE, activity.rl_item_ruby.getVisibility());

        // The viewer now leaves the ad early, so the second win pays nothing: a sorry toast naming
        // 10, and the count stays 32.
        RewardedAd.watchedToEnd = false;
        clickDialog(R.id.tv_dialog_game_continute_xb);
        idle(100);
        type(answer());
        idle(3600);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(app.getString(R.string.iamsorry1) + " 10 "));
        assertEquals(32, prefs().getInt("rupy", 0));
    }
}
