/*
 * Each test starts the game screen through the base class, moves it with taps, typed letters and
 * idle time, then checks views, the activity's fields and saved preferences. The areas covered are
 * the menu after the welcome page, which question list is played, a level's slots and keys, right
 * and wrong answers, the last level's end screen, and help bought with rubies or an ad. The idle
 * lengths are set to land inside or past the activity's timed steps, so changing those delays can
 * break these asserts.
 */
package galvidor.namtao.duoihinhbatchu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

/**
 * The jobs of a level: start, the question list, playing, answering, the last level and help.
 */
public class PlayTest extends GameTestBase {

    @Test
    public void launcherOpensMenuWithButtonsAfterWelcome() {
        start();
        // Right after start the flipper already shows child 0, the menu, but its buttons are
        // expected visible only after a further 1000 ms.
        assertEquals(0, activity.viewFliper.getDisplayedChild());
        idle(1000);
        assertEquals(View.VISIBLE, activity.iv_playMain.getVisibility());
        assertEquals(View.VISIBLE, activity.iv_rank_main.getVisibility());
        assertEquals(View.VISIBLE, activity.iv_exit_app.getVisibility());
        // 22 is the starting ruby count; the other tests derive from it (22 - 3 = 19 after buying
        // a word, 22 + 15 = 37 after the daily video, 22 + 10 = 32 after a full reward).
        assertEquals("22", activity.tv_rupy_ingame_xb.getText().toString());
    }

    @Test
    public void downloadedListOfTwentyIsPlayedAndAShorterOneFallsBackToBundled() throws IOException {
        StringBuilder list = new StringBuilder();
        // Each entry is sound^answer^name closed by '}', the shape the parser in RulesTest keeps;
        // the answer ab-cd has two words.
        for (int i = 0; i < 20; i++) list.append("d").append(i).append("^ab-cd^Tên ").append(i).append("}");
        // The saved 'storagedata' path points the activity at this downloaded file.
        prefs().edit().putString("storagedata", writeFile("list.txt", list.toString()).getPath()).commit();
        start();
        waitFor(() -> activity.lstGalviDor != null);
        assertEquals(20, activity.lstGalviDor.size());
        assertEquals("d0", activity.lstGalviDor.get(0).getSound());

        // Cutting before d19 leaves 19 entries; with fewer than 20 the activity is expected to
        // play its 30 bundled questions instead, the first with answer con-meo.
        writeFile("list.txt", list.substring(0, list.indexOf("d19")));
        activity.doLoadData();
        assertEquals(30, activity.lstGalviDor.size());
        assertEquals("con-meo", activity.lstGalviDor.get(0).getResult());
    }

    @Test
    public void readyShowsLabelPictureSlotsAndKeyboard() {
        start();
        play();
        assertEquals(1, activity.viewFliper.getDisplayedChild());
        assertEquals("Level 1", activity.txtCountQuestion_xb.getText().toString());
        assertEquals(View.VISIBLE, activity.iv_question_xb.getVisibility());
        assertNotNull(activity.iv_question_xb.getDrawable());
        // Slots follow con-meo: a leading '+' marks a slot not yet filled and '-' the gap between
        // words, so 6 letters give 7 slots.
        assertArrayEquals(new String[]{"+c", "+o", "+n", "-", "+m", "+e", "+o"}, activity.arrayItemResult);
        assertEquals(7, activity.gv_result_xb.getAdapter().getCount());
        ArrayList<String> keys = new ArrayList<>(Arrays.asList(activity.arrayItemKeyBorad));
        assertEquals(keys.size(), activity.gv_keyboard_xb.getAdapter().getCount());
        // The keyboard must hold each answer letter at least once; removing the six letters one at
        // a time and finding 6 keys left shows 6 decoys.
        for (char letter : "conmeo".toCharArray()) assertTrue(keys.remove("" + letter));
        assertEquals(6, keys.size());
    }

    @Test
    public void rightAnswerWinsAndContinueStartsTheNextLevel() {
        start();
        play();
        type(answer());
        idle(3000);
        // The win dialog title is the entry's name (Con mèo), not its answer.
        assertEquals("Con mèo", ((TextView) dialog().findViewById(R.id.tvTitleNextGame_xb)).getText().toString());
        clickDialog(R.id.tv_dialog_game_continute_xb);
        // Continue saves the level as passed, max 0 → 1, and level 2 (ca-phe) loads.
        assertEquals(1, prefs().getInt("max", 0));
        idle(100);
        assertEquals("Level 2", activity.txtCountQuestion_xb.getText().toString());
        assertEquals("ca-phe", activity.mGalviDor.getResult());
    }

    @Test
    public void tappedSlotGivesItsLetterBackAndWrongAnswerShakesThenReopens() {
        start();
        play();
        type("c");
        // A typed letter fills the first slot and its key gains a '+' mark; tapping that slot
        // empties it and the key loses the mark.
        assertEquals("c", activity.arrayItemResult[0]);
        assertTrue(Arrays.asList(activity.arrayItemKeyBorad).contains("+c"));
        tapGrid(activity.gv_result_xb, 0);
        assertEquals("+", activity.arrayItemResult[0]);
        assertFalse(Arrays.asList(activity.arrayItemKeyBorad).contains("+c"));

        // Reversing the answer gives a full but wrong entry.
        type(new StringBuilder(answer()).reverse().toString());
        idle(600);
        // Within 600 ms the board is locked for the shake, 3000 ms later it is open again, and max
        // stays 0.
        assertEquals(GalviDorActivity.Status.LOCK, GalviDorActivity.currentStatus);
        idle(3000);
        assertEquals(GalviDorActivity.Status.OPEN, GalviDorActivity.currentStatus);
        assertEquals(0, activity.mMax);
    }

    @Test
    public void winningTheLastLevelShowsTheEndScreen() {
        // max 29 means 29 levels passed, so the 30th and last bundled level is played, labelled
        // 30/30.
        prefs().edit().putInt("max", 29).commit();
        start();
        play();
        assertEquals("30/30", activity.txtCountQuestion_xb.getText().toString());
        type(answer());
        idle(3000);
        clickDialog(R.id.tv_dialog_game_continute_xb);
        // Child 2 is the end screen; its continue view appears within 600 ms and leads back to the
        // menu, child 0.
        assertEquals(2, activity.viewFliper.getDisplayedChild());
        idle(600);
        assertEquals(View.VISIBLE, activity.tv_end_continue.getVisibility());
        click(R.id.tv_end_continue);
        assertEquals(0, activity.viewFliper.getDisplayedChild());
    }

    @Test
    public void helpSellsAWordForThreeAndTheAnswerForTwenty() {
        start();
        play();
        click(R.id.tv_help_xb);
        // Opening help locks the board until the dialog is closed.
        assertEquals(GalviDorActivity.Status.LOCK, GalviDorActivity.currentStatus);
        clickDialog(R.id.iv_help_close_xb);
        assertEquals(GalviDorActivity.Status.OPEN, GalviDorActivity.currentStatus);

        click(R.id.tv_help_xb);
        // One word costs 3 rubies (22 → 19) and about 1 s later fills con, the first word.
        clickDialog(R.id.ll_help_view1_xb);
        idle(1100);
        assertArrayEquals(new String[]{"c", "o", "n", "-", "+m", "+e", "+o"}, activity.arrayItemResult);
        assertEquals(19, prefs().getInt("rupy", 0));

        // 20 rubies is exactly the full answer's price: it leaves 0, passes the level (max 1) and
        // shows the win dialog.
        GalviDorActivity.mRupy = 20;
        click(R.id.tv_help_xb);
        clickDialog(R.id.ll_help_viewall_xb);
        idle(2800);
        assertEquals(0, prefs().getInt("rupy", -1));
        assertEquals(1, activity.mMax);
        assertEquals("Con mèo", ((TextView) dialog().findViewById(R.id.tvTitleNextGame_xb)).getText().toString());
        clickDialog(R.id.tv_dialog_game_continute_xb);
        idle(100);

        click(R.id.tv_help_xb);
        // With 0 rubies this option shows the no_enough toast, keeps the dialog open and spends
        // nothing.
        clickDialog(R.id.ll_help_view2_xb);
        assertEquals(app.getString(R.string.no_enough), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog().isShowing());
        assertEquals(0, GalviDorActivity.mRupy);
    }

    @Test
    public void helpAdGivesLetterHintsOrTellsThatNoAdIsLoaded() {
        Locale.setDefault(new Locale("vi", "VN"));
        // max 6 plays level 7, whose answer cau-vong gives 8 slots.
        prefs().edit().putInt("max", 6).commit();
        start();
        play();
        activity.rd = zeroRandom();
        click(R.id.tv_help_xb);
        idle(10);
        // The ad option closes the dialog; about 1 s later c and u are shown and the board is open
        // again.
        clickDialog(R.id.ll_help_view0_xb);
        assertFalse(dialog().isShowing());
        idle(1100);
        assertArrayEquals(new String[]{"c", "+a", "u", "-", "+v", "+o", "+n", "+g"}, activity.arrayItemResult);
        assertEquals(GalviDorActivity.Status.OPEN, GalviDorActivity.currentStatus);

        click(R.id.tv_help_xb);
        clickDialog(R.id.ll_help_view0_xb);
        // A second ad request gets the noads toast and the dialog stays open.
        assertEquals(app.getString(R.string.noads), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog().isShowing());
    }
}
