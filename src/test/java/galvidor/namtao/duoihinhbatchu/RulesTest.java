/*
 * Calls single steps of the activity directly after start: the near-correct check, decoy keys, the
 * list parser, the level label, letter hints, and a failed download. Helper methods set the fields
 * a step reads and return what it writes, so each assert pins one rule with small inputs.
 */
package galvidor.namtao.duoihinhbatchu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Random;

import galvidor.namtao.model.GalviDor;

/**
 * The rules that the jobs rest on.
 */
public class RulesTest extends GameTestBase {

    /**
     * The asserts show the check true only when exactly one word differs; a one-word answer typed
     * right, all words right, or two words wrong give false.
     */
    boolean nearCorrect(String answer, String typed) {
        activity.mMangGanDung = answer.split("-");
        activity.mKeyBoard = typed;
        return activity.doCheckGanDung();
    }

    @Test
    public void nearCorrectNeedsAllWordsButOne() {
        start();
        assertFalse(nearCorrect("conmeo", "conmeo"));
        assertTrue(nearCorrect("con-meo", "con-xyz"));
        assertFalse(nearCorrect("con-meo", "abc-xyz"));
        assertTrue(nearCorrect("ab-cd-ef", "ab-cd-xy"));
        assertFalse(nearCorrect("ab-cd-ef", "ab-cd-ef"));
        assertFalse(nearCorrect("ab-cd-ef", "ab-xx-yy"));
    }

    /**
     * Fills letters copies of 'a', lets doAddExtend add decoys and returns the new size.
     */
    int keysFor(int letters, int decoys) {
        ArrayList<String> list = new ArrayList<>(Collections.nCopies(letters, "a"));
        activity.doAddExtend(list, decoys);
        return list.size();
    }

    @Test
    public void decoysAreSixForShortAnswersAndNoneForLongOnes() {
        start();
        // lstExtend is waited for before any decoy is added.
        waitFor(() -> activity.lstExtend != null);
        // The counts added are 6, 3 and 0, so the second argument alone does not fix them.
        assertEquals(14, keysFor(8, 2));
        assertEquals(15, keysFor(12, 3));
        assertEquals(19, keysFor(19, 4));
    }

    @Test
    public void listParserKeepsOnlyEntriesWithThreeFields() {
        start();
        // Entries split on '}' and fields on '^': b2 with two fields is dropped, c3 with four is
        // kept and its third field is its name.
        activity.doPaseData("a1^ab-cd^Tên}b2^ef}c3^gh^Khác^thêm}");
        assertEquals(2, activity.lstGalviDor.size());
        assertEquals("ab-cd", activity.lstGalviDor.get(0).getResult());
        assertEquals("Khác", activity.lstGalviDor.get(1).getName());
        // With no closing '}' the single entry is not kept, so the list is empty.
        activity.doPaseData("a1^ab^Tên");
        assertEquals(0, activity.lstGalviDor.size());
    }

    /**
     * Fills the list with size copies of one entry, sets max, clears mCheckDayLaGi and reads the
     * label doSugetData writes.
     */
    String label(int size, int max) {
        GalviDor galviDor = new GalviDor();
        galviDor.setSound("1");
        galviDor.setResult("ab");
        galviDor.setName("Ab");
        activity.lstGalviDor = new ArrayList<>(Collections.nCopies(size, galviDor));
        activity.mMax = max;
        activity.mCheckDayLaGi = false;
        activity.doSugetData();
        return activity.txtCountQuestion_xb.getText().toString();
    }

    @Test
    public void levelLabelHasThreeForms() {
        start();
        waitFor(() -> activity.lstExtend != null);
        // max 26 of 30 gives Level 27, max 27 gives 28/30, and a 100000-entry list at max 99998
        // shows just 99999.
        assertEquals("Level 27", label(30, 26));
        assertEquals("28/30", label(30, 27));
        assertEquals("99999", label(100000, 99998));
    }

    /**
     * Runs timerOpenZero on the test thread with the given Random and returns the slots.
     */
    String[] hints(Random random) {
        activity.rd = random;
        activity.timerOpenZero.run();
        return activity.arrayItemResult;
    }

    @Test
    public void letterHintsShowTheFirstLetterAndOneBeforeEachGap() {
        start();
        GalviDor galviDor = new GalviDor();
        galviDor.setResult("abc-de");
        activity.mGalviDor = galviDor;
        activity.arrayItemKeyBorad = new String[]{"+a", "b"};
        // abc-de with a zero draw reveals a and c, and the used key +a loses its mark.
        assertArrayEquals(new String[]{"a", "+b", "c", "-", "+d", "+e"}, hints(zeroRandom()));
        assertArrayEquals(new String[]{"a", "b"}, activity.arrayItemKeyBorad);
        Random one = new Random() {
            @Override
            public int nextInt(int bound) {
                return 1;
            }
        };
        // A draw of 1 reveals a and b instead.
        assertArrayEquals(new String[]{"a", "b", "+c", "-", "+d", "+e"}, hints(one));
        galviDor.setResult("a-bc");
        GalviDorActivity.currentStatus = GalviDorActivity.Status.LOCK;
        // For a-bc only a is revealed, and the hint reopens a locked board.
        assertArrayEquals(new String[]{"a", "-", "+b", "+c"}, hints(one));
        assertEquals(GalviDorActivity.Status.OPEN, GalviDorActivity.currentStatus);
    }

    @Test
    public void failedHttpDownloadLeavesNoFileAndRecordsNothing() throws IOException {
        int port = serve(new HashMap<>()).getAddress().getPort();
        remoteConfig("domain_key=127.0.0.1:" + port + "\nb_vs_logo_link=1\n");
        start();
        File avatar = new File(app.getFilesDir(), "avatalink/avata.png");
        // Waits for the request, then 300 ms of real time for the download to end, then idles the
        // main looper to deliver its result.
        waitFor(() -> requests.get() > 0);
        try {
            Thread.sleep(300);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        idle(10);
        // The failed download leaves no avatar file and no saved link, while vslogolink still
        // takes the remote value 1.
        assertFalse(avatar.exists());
        assertEquals("", prefs().getString("link", ""));
        assertEquals(1, prefs().getInt("vslogolink", 0));
    }
}
