/*
 * Runs a picture-guessing word game on one ViewFlipper whose children serve as main menu (0), game
 * (1), end screen (2), ranking (3) and a template question pushed through the database (4). A
 * worker thread parses the question list from a downloaded text file or the bundled asset into
 * lstGalviDor. doSugetData then turns question mMax into answer slots (arrayItemResult) and a
 * shuffled keyboard of its letters plus decoys (arrayItemKeyBorad); taps move letters between the
 * two arrays, and once every slot is full doXuLy checks the answer. currentStatus gates every tap,
 * and the shared static handler sequences sounds and screens with delays taken from the clip just
 * loaded into playerThaoTac, so clearing that handler in doOpenSoundMain cancels every pending
 * step. Progress, rubies and file paths live in the "galvidor" SharedPreferences, while Firebase
 * Remote Config, Storage and Realtime Database supply ad and link settings, files, template
 * questions and the rank list.
 */
package galvidor.namtao.duoihinhbatchu;

import android.annotation.SuppressLint;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.firebase.storage.FileDownloadTask;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;
import java.util.Random;

import galvidor.namtao.adapter.KeyBoardAdapter;
import galvidor.namtao.adapter.ResultAdapter;
import galvidor.namtao.adapter.UserAdapter;
import galvidor.namtao.general.AdmobMannager;
import galvidor.namtao.general.CustomToast;
import galvidor.namtao.general.DownloadFileFromURL;
import galvidor.namtao.general.RoundedTransformation;
import galvidor.namtao.general.clsThaoTac;
import galvidor.namtao.model.Question;
import galvidor.namtao.model.User;
import galvidor.namtao.model.GalviDor;

/**
 * One activity holds every screen, so leaving any of them means switching the flipper child and
 * resetting currentStatus rather than finishing the activity.
 */
public class GalviDorActivity extends AppCompatActivity {
    DatabaseReference mDatabase;
    ChildEventListener mRankListener;
    Calendar calendar;
    TextView tvDiscussion;
    /**
     * Ruby balance, static and so shared by every instance in the process; each change made in
     * this class is written back to the "rupy" preference right away.
     */
    public static int mRupy;
    /**
     * Base folder of downloaded question files, holding img and sound subfolders. It comes from
     * "modeurl", and when blank the first download thread sets it to the parent of the folder it
     * writes into.
     */
    public static String mModeUrlQuestion;
    /**
     * Reset to false in onCreate and again once doMoveItemRuby has started its reward animation.
     */
    public static Boolean mRewadSussesfull;
    /**
     * Player name, path of the downloaded question file, the player's rank key and path of the
     * link logo; they mirror the namefabook, storagedata, keyname and link preferences.
     */
    String mMyNameFabook, mLinkDataBase, mKeyName, mLinkAvata;
    /**
     * Every delayed step in the class posts here. Because one handler is shared,
     * removeCallbacksAndMessages(null) in doOpenSoundMain or onClickReady drops all pending work,
     * including a data reload posted by doDownLoadFileDataBlog.
     */
    public static Handler handler = new Handler();
    public FirebaseRemoteConfig mFirebaseRemoteConfig;
    /**
     * lstItemKeyBorad is scratch space for building a keyboard before it is copied to
     * arrayItemKeyBorad; lstExtend holds the decoy letters and stays null until the loading thread
     * reaches doLoadDataExtend.
     */
    ArrayList<String> lstItemKeyBorad, lstExtend;
    /**
     * Replaced whole by doPaseData on a worker thread and read on the UI thread; volatile makes
     * the new list visible to the reader. Null until the first parse finishes.
     */
    volatile ArrayList<GalviDor> lstGalviDor;
    public GalviDor mGalviDor;
    ViewFlipper viewFliper;
    /**
     * Static, so a value left by an earlier instance in the same process is still there in
     * onCreate, where only MAIN allows the template screen to open.
     */
    public static Status currentStatus = Status.MAIN;
    LottieAnimationView animation_view_lightning, animation_view_firework_xb, animation_view_firework_temp;
    /**
     * playerMusic carries the background tracks; playerThaoTac plays one-shot clips, and the
     * handler delays are computed from its getDuration right after each clip is loaded.
     */
    MediaPlayer playerMusic, playerThaoTac;
    GridView gv_result_xb, gv_keyboard_xb, gv_result_temp, gv_keyboard_temp;
    ConstraintLayout rl_keyborad_xb;
    ImageView iv_question_temp_xb, iv_ruby_top_xb, iv_ruby_top_temp, iv_light_left, iv_light_right, iv_galvidor, iv_rank_main, iv_exit_app, iv_halo_fim_xb, iv_avata_profile, iv_back_main;
    ImageView iv_playMain, iv_logo_main, iv_question_xb, iv_ready, iv_item_ruby1, iv_item_ruby2, iv_item_ruby3, iv_item_ruby4, iv_item_ruby5, tv_end_continue;
    ImageView iv_item_ruby1_temp, iv_item_ruby2_temp, iv_item_ruby3_temp, iv_item_ruby4_temp, iv_item_ruby5_temp, iv_logo_link_main;
    ResultAdapter resultAdapter, resultAdapterTmp;
    KeyBoardAdapter keyBoardAdapter, keyBoardAdapterTemp;
    /**
     * For answer "ab-c" the slots start as +a, +b, -, +c and the keyboard holds a, b, c plus
     * decoys. Filling gives a, b, -, c, which joins back to "ab-c" in doXuLy, while each used key
     * becomes "+a" and so on.
     */
    String[] arrayItemKeyBorad, arrayItemResult;
    Random rd;
    Animation anim_shake_light_left;
    Animation anim_shake_light_right;
    Animation aninGitbox, anim_shake_rupy, anim_result;
    Animation anim_shake_main, anim_blink;
    /**
     * Two separate instances because each carries its own end listener: the game one only hides
     * the ruby panel, the template one also returns to the main menu.
     */
    Animation aniOut_Up, aniOut_Up_Temp;
    TextView txtCountQuestion_xb, tv_name_profile, tv_score_profile, tv_question_temp;
    TextView tv_link_main;
    public Typeface typeok1, typeok2;
    TextView tv_rupy_ingame_xb, tv_top_profile, tv_rupy_item;
    TextView tv_rupy_ingame_temp, tv_rupy_item_temp, tv_ads_fim_xb;
    RelativeLayout rl_bg_question, rl_bg_question_tmp, rl_link_main, rl_item_ruby;
    RelativeLayout rl_item_ruby_temp, rl_rewad_video;
    /**
     * Set in onPause so onResume restarts the background track only after a real pause.
     */
    public Boolean checkOnPause = false;
    /**
     * Index of the current question in lstGalviDor. The label shows mMax + 1, and the value is
     * persisted as "max" by doNextGame.
     */
    int mMax;
    private SharedPreferences pref;
    private SharedPreferences.Editor editor;
    String mKeyBoard;
    RecyclerView recyclerUser;
    private UserAdapter mUserAdapter;
    ArrayList<User> lstUserMax;
    /**
     * 0 until doLoadTemp first runs, then 1 for the life of the instance; several error paths of
     * the template screen return to main only when it is 1.
     */
    public int checkOpenTemplate = 0;
    LinearLayout ll_bg_ingame_xb;
    /**
     * Loaded from "rateapp"; doBackMain skips the rating prompt once it is 1, and timerRateApp
     * sets it to 1 in memory after showing the prompt.
     */
    int mRateApp = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_galvidor);
        viewFliper = findViewById(R.id.viewFliper_xb);
        ll_bg_ingame_xb = findViewById(R.id.ll_bg_ingame_xb);
        rl_link_main = findViewById(R.id.rl_link_main_xb);
        tvDiscussion = findViewById(R.id.tvDiscussion);
        tv_link_main = findViewById(R.id.tv_link_main_xb);
        iv_logo_link_main = findViewById(R.id.iv_logo_link_main_xb);
        iv_rank_main = findViewById(R.id.iv_rank_main_xb);
        iv_exit_app = findViewById(R.id.iv_exit_app_xb);
        iv_playMain = findViewById(R.id.iv_playMain_xb);
        iv_logo_main = findViewById(R.id.iv_logo_main_xb);
        iv_light_left = findViewById(R.id.iv_light_left_xb);
        iv_light_right = findViewById(R.id.iv_light_right_xb);
        iv_question_xb = findViewById(R.id.iv_question_xb);
        iv_ready = findViewById(R.id.iv_ready);
        iv_galvidor = findViewById(R.id.iv_galvidor);
        txtCountQuestion_xb = findViewById(R.id.txtCountQuestion_xb);
        gv_result_xb = findViewById(R.id.gv_result_xb);
        rl_keyborad_xb = findViewById(R.id.rl_keyborad_xb);
        gv_keyboard_xb = findViewById(R.id.gv_keyboard_xb);
        tv_rupy_ingame_xb = findViewById(R.id.tv_rupy_ingame_xb);
        iv_ruby_top_xb = findViewById(R.id.iv_ruby_top_xb);
        recyclerUser = findViewById(R.id.recyclerUser_xb);
        iv_avata_profile = findViewById(R.id.iv_avata_profile_xb);
        tv_name_profile = findViewById(R.id.tv_name_profile_xb);
        tv_top_profile = findViewById(R.id.tv_top_profile_xb);
        tv_score_profile = findViewById(R.id.tv_score_profile_xb);
        iv_back_main = findViewById(R.id.iv_back_main_xb);
        rl_item_ruby = findViewById(R.id.rl_item_ruby_xb);
        iv_item_ruby1 = findViewById(R.id.iv_item_ruby1_xb);
        iv_item_ruby2 = findViewById(R.id.iv_item_ruby2_xb);
        iv_item_ruby3 = findViewById(R.id.iv_item_ruby3_xb);
        iv_item_ruby4 = findViewById(R.id.iv_item_ruby4_xb);
        iv_item_ruby5 = findViewById(R.id.iv_item_ruby5_xb);
        tv_rupy_item = findViewById(R.id.tv_rupy_item_xb);
        rl_rewad_video = findViewById(R.id.rl_rewad_video_xb);
        tv_end_continue = findViewById(R.id.tv_end_continue);
        rl_bg_question = findViewById(R.id.rl_bg_question);
        tv_ads_fim_xb = findViewById(R.id.tv_ads_fim_xb);
        iv_halo_fim_xb = findViewById(R.id.iv_halo_fim_xb);
        animation_view_lightning = findViewById(R.id.animation_view_lightning_xb);
        animation_view_firework_xb = findViewById(R.id.animation_view_firework_xb);
        // Lower-cased locale string, for example "vi_VN" becomes "vi_vn"; that exact value gates
        // the link panel, sharing and the help choice.
        DeviceLang = Locale.getDefault().toString().toLowerCase();
        rd = new Random();
        pref = getApplicationContext().getSharedPreferences("galvidor", Context.MODE_PRIVATE);
        editor = pref.edit();
        mModeUrlQuestion = pref.getString("modeurl", "");
        mMax = pref.getInt("max", 0);
        // A first run starts with 22 rubies.
        mRupy = pref.getInt("rupy", 22);
        mMyNameFabook = pref.getString("namefabook", "");
        mLinkDataBase = pref.getString("storagedata", "");
        mLinkAvata = pref.getString("link", "");
        mRateApp = pref.getInt("rateapp", 0);
        tv_rupy_ingame_xb.setText("" + mRupy);
        calendar = Calendar.getInstance();
        playerMusic = new MediaPlayer();
        // Both players start empty; clips are loaded into them later through the clsThaoTac
        // helpers.
        playerThaoTac = new MediaPlayer();
        typeok1 = Typeface.createFromAsset(getAssets(), "fonts/ok1.TTF");
        typeok2 = Typeface.createFromAsset(getAssets(), "fonts/Bubble.ttf");
        txtCountQuestion_xb.setTypeface(typeok1);
        tv_rupy_ingame_xb.setTypeface(typeok1);
        tv_rupy_item.setTypeface(typeok1);
        tv_ads_fim_xb.setTypeface(typeok1);
        // anim_shake_rupy and anim_shake_main load the same resource as separate Animation
        // objects, so each can run on its own view without sharing state.
        anim_shake_rupy = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake_main);
        anim_blink = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.blink);
        anim_shake_light_left = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake_left);
        anim_shake_light_right = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake_right);
        anim_shake_main = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake_main);
        anim_result = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake_result);
        // anim_result is the shake shown after a wrong answer, and its end is what unlocks input
        // again: LOCK_TEMP goes back to OPEN_TEMP, anything else becomes OPEN and the background
        // track paused in doXuLy resumes.
        anim_result.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                try {
                    if (currentStatus == Status.LOCK_TEMP) {
                        currentStatus = Status.OPEN_TEMP;
                    } else {
                        currentStatus = Status.OPEN;
                        playerMusic.start();
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        aninGitbox = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake_gitbox);
        aniOut_Up_Temp = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.out_up);
        // After a correct template answer the ruby panel flies up; when that ends the panel is
        // hidden and the game returns to the main menu.
        aniOut_Up_Temp.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The template views are looked up only in doLoadTemp, so before that they are
                // null and the catch absorbs the failure.
                try {
                    rl_item_ruby_temp.clearAnimation();
                    iv_item_ruby1_temp.clearAnimation();
                    iv_item_ruby2_temp.clearAnimation();
                    iv_item_ruby3_temp.clearAnimation();
                    iv_item_ruby4_temp.clearAnimation();
                    iv_item_ruby5_temp.clearAnimation();
                    tv_rupy_item_temp.clearAnimation();
                    rl_item_ruby_temp.setVisibility(View.GONE);
                    doOpenSoundMain();
                } catch (Exception e) {
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        aniOut_Up = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.out_up);
        // In-game counterpart: it hides the ruby panel and leaves the current screen as it is.
        aniOut_Up.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                try {
                    rl_item_ruby.clearAnimation();
                    iv_item_ruby1.clearAnimation();
                    iv_item_ruby2.clearAnimation();
                    iv_item_ruby3.clearAnimation();
                    iv_item_ruby4.clearAnimation();
                    iv_item_ruby5.clearAnimation();
                    tv_rupy_item.clearAnimation();
                    rl_item_ruby.setVisibility(View.GONE);
                } catch (Exception e) {
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        // The rank screen loads its list only on the first visit per instance; onClickRankMain
        // clears this flag.
        mCheckLoadRank = true;
        mRewadSussesfull = false;
        // A launch with extras opens the pushed template question, but only once per instance and
        // only while the shared status is MAIN; otherwise the main menu starts.
        if (getIntent().getExtras() != null && checkOpenTemplate == 0 && currentStatus == Status.MAIN) {
            doLoadTemp();
        } else {
            doOpenSoundMain();
        }
        // Question data loads on a worker thread in parallel with the rest of onCreate, so it can
        // still be missing if play is tapped very early.
        ThreaddoLoadData();
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        // Remote Config fetches go to the server at most once an hour; in between, cached values
        // are served.
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(3600)
                .build();
        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);
        mFirebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
        // fetchAndActivate completes later, so the reads below see the values already active from
        // an earlier activation or the defaults, and freshly fetched values take effect from the
        // next onCreate.
        mFirebaseRemoteConfig.fetchAndActivate()
                .addOnCompleteListener(this, new OnCompleteListener<Boolean>() {
                    @Override
                    public void onComplete(@NonNull Task<Boolean> task) {
                        if (task.isSuccessful()) {
                            boolean updated = task.getResult();
                        }
                    }
                });
        // The new version is stored once the download has finished, so a failed one is tried again
        // at the next start. The data file is fetched once per change of "update_data_vs". Remote
        // values are read as doubles and truncated, so 2.9 becomes 2.
        if ((int) mFirebaseRemoteConfig.getValue("update_data_vs").asDouble() != pref.getInt("update_data_vs", 0)) {
            doDownLoadFileDataBlog();
        }
        // The logo version is saved before the download starts, so if both the Storage and the
        // HTTP download fail the logo is not fetched again until the version changes.
        if ((int) mFirebaseRemoteConfig.getValue("b_vs_logo_link").asDouble() != pref.getInt("vslogolink", 0)) {
            editor.putInt("vslogolink", (int) mFirebaseRemoteConfig.getValue("b_vs_logo_link").asDouble());
            editor.commit();
            doDowloadLinkAvata();
        }
        // Label of the reward-video button, for example "+5" when number_ruby_video is 5.0.
        tv_ads_fim_xb.setText("+" + (int) mFirebaseRemoteConfig.getValue("number_ruby_video").asDouble());
        createNotificationChannel(getString(R.string.default_notification_channel_id));
        AdmobMannager.doMobileAdsInitialize(this);
        // Resized here so the question frame fits the screen before any picture is drawn into it.
        doSetBgQuestionWH(rl_bg_question);
    }

    /**
     * Width is the screen width minus 55 px and height keeps a 200:134 ratio; on a 1080 px wide
     * screen that gives 1025 by 1025*134/200 = 686 px after integer division.
     */
    public void doSetBgQuestionWH(RelativeLayout v) {
        DisplayMetrics disM = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(disM);
        int width = disM.widthPixels - 30 - 25;
        int height = width * 134 / 200;
        v.getLayoutParams().height = height;
        v.getLayoutParams().width = width;
    }

    /**
     * MAIN is the menu; OPEN accepts game taps and LOCK blocks them while an answer is checked,
     * help is open or the full answer is revealed; OPEN_TEMP and LOCK_TEMP do the same for the
     * template screen.
     */
    public enum Status {
        MAIN, OPEN, LOCK, OPEN_TEMP, LOCK_TEMP;
    }

    /**
     * Current template question, replaced on each database change to "question".
     */
    Question question = new Question();

    /**
     * Rebuilds the template puzzle after a wrong answer: fresh empty slots, the answer letters
     * plus decoys, a new shuffle, then input opens again. Any failure goes back to the main menu.
     */
    Runnable timerLoadTemp = new Runnable() {
        @Override
        public void run() {
            try {
                char[] charArray = question.getResult().toLowerCase().toCharArray();
                arrayItemResult = new String[charArray.length];
                for (int i = 0; i < charArray.length; i++) {
                    if ((charArray[i] + "").equals("-")) {
                        arrayItemResult[i] = charArray[i] + "";
                    } else {
                        arrayItemResult[i] = "+" + charArray[i];
                    }
                }
                doLoadResultTemp();
                lstItemKeyBorad = new ArrayList<>();
                charArray = question.getResult().toLowerCase().replace("-", "").toCharArray();
                for (int i = 0; i < charArray.length; i++) {
                    lstItemKeyBorad.add(charArray[i] + "");
                }
                // 2 to 4 decoys are asked for, but doAddExtend may change that count by answer
                // length.
                doAddExtend(lstItemKeyBorad, rd.nextInt(3) + 2);
                Collections.shuffle(lstItemKeyBorad);
                arrayItemKeyBorad = new String[lstItemKeyBorad.size()];
                for (int i = 0; i < arrayItemKeyBorad.length; i++) {
                    arrayItemKeyBorad[i] = lstItemKeyBorad.get(i);
                }
                doLoadKeyBoardTemp();
                currentStatus = Status.OPEN_TEMP;
            } catch (Exception e) {
                doOpenSoundMain();
            }
        }
    };

    Runnable timerXuLyTemp = new Runnable() {
        @Override
        public void run() {
            doXuLyTemp();
        }
    };

    public void onClickBackMainTemp(View v) {
        try {
            doOpenSoundMain();
        } catch (Exception e) {
            //loi
        }
    }

    /**
     * Joins the template slots and compares them with the answer, both lower-cased. A correct
     * answer earns one ruby; a wrong one shakes the grid and rebuilds the puzzle after 1 s.
     */
    void doXuLyTemp() {
        try {
            mKeyBoard = "";
            for (int i = 0; i < arrayItemResult.length; i++) {
                mKeyBoard += arrayItemResult[i];
            }
            if (mKeyBoard.toLowerCase().equals(question.getResult().toLowerCase())) {
                playerMusic.stop();
                clsThaoTac.doPlaySoundAssets("sounds/chinhxac" + rd.nextInt(10) + ".mp3", playerThaoTac, false, GalviDorActivity.this);
                animation_view_firework_temp.playAnimation();
                // One ruby is added and saved before the panel shows it, because
                // doMoveItemRubyTemp only displays the current balance.
                doAddRupyAds(1);
                tv_rupy_ingame_xb.setText("" + mRupy);
                // The return to the main menu happens when aniOut_Up_Temp, started inside
                // doMoveItemRubyTemp, ends.
                doMoveItemRubyTemp(1);
                // Saving the sound id marks this question as answered, so onDataChange will not
                // show it again until the database holds a different one.
                editor.putInt("idsound", question.getSound());
                editor.commit();
                CustomToast.makeText(this, question.getName(), CustomToast.LONG, true).show();
            } else {
                clsThaoTac.doPlaySoundAssets("sounds/chuachinhxac" + rd.nextInt(7) + ".mp3", playerThaoTac, false, GalviDorActivity.this);
                // The shake's end listener turns LOCK_TEMP back into OPEN_TEMP, and the rebuild 1
                // s later gives a fresh keyboard.
                gv_result_temp.startAnimation(anim_result);
                handler.postDelayed(timerLoadTemp, 1000);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Shows the gained amount and the balance on both screens and plays the fly-up; it does not
     * change mRupy, so the caller must add the rubies first.
     */
    public void doMoveItemRubyTemp(int giatri) {
        try {
            tv_rupy_item_temp.setText("+" + giatri);
            tv_rupy_ingame_temp.setText(mRupy + "");
            tv_rupy_ingame_xb.setText(mRupy + "");
            iv_ruby_top_temp.startAnimation(anim_blink);
            tv_rupy_ingame_temp.startAnimation(anim_blink);
            rl_item_ruby_temp.setVisibility(View.VISIBLE);
            iv_item_ruby1_temp.startAnimation(aninGitbox);
            iv_item_ruby2_temp.startAnimation(aninGitbox);
            iv_item_ruby3_temp.startAnimation(aninGitbox);
            iv_item_ruby4_temp.startAnimation(aninGitbox);
            iv_item_ruby5_temp.startAnimation(aninGitbox);
            tv_rupy_item_temp.startAnimation(aninGitbox);
            rl_item_ruby_temp.startAnimation(aniOut_Up_Temp);
        } catch (Exception e) {
            // neu bi loi
        }
    }

    /**
     * Opens flipper child 4 once per instance, looks up the template views that only this path
     * uses, and attaches a listener to the database node "question". The puzzle is built only
     * after the question's picture loads; every failure path returns to the main menu.
     */
    @SuppressLint("CheckResult")
    public void doLoadTemp() {
        try {
            if (checkOpenTemplate == 0) {
                checkOpenTemplate = 1;
                viewFliper.setDisplayedChild(4);
                currentStatus = Status.OPEN_TEMP;
                rl_bg_question_tmp = findViewById(R.id.rl_bg_question_tmp);
                iv_ruby_top_temp = findViewById(R.id.iv_ruby_top_temp_xb);
                tv_rupy_ingame_temp = findViewById(R.id.tv_rupy_ingame_temp_xb);
                tv_question_temp = findViewById(R.id.tv_question_temp_xb);
                gv_result_temp = findViewById(R.id.gv_result_temp_xb);
                gv_keyboard_temp = findViewById(R.id.gv_keyboard_temp_xb);
                animation_view_firework_temp = findViewById(R.id.animation_view_firework_temp_xb);
                rl_item_ruby_temp = findViewById(R.id.rl_item_ruby_temp_xb);
                tv_rupy_item_temp = findViewById(R.id.tv_rupy_item_temp_xb);
                iv_item_ruby1_temp = findViewById(R.id.iv_item_ruby1_temp_xb);
                iv_item_ruby2_temp = findViewById(R.id.iv_item_ruby2_temp_xb);
                iv_item_ruby3_temp = findViewById(R.id.iv_item_ruby3_temp_xb);
                iv_item_ruby4_temp = findViewById(R.id.iv_item_ruby4_temp_xb);
                iv_item_ruby5_temp = findViewById(R.id.iv_item_ruby5_temp_xb);
                iv_question_temp_xb = findViewById(R.id.iv_question_temp_xb);
                // The balance is shown in the template header right away, before any question
                // arrives.
                tv_rupy_ingame_temp.setText(mRupy + "");
                tv_rupy_ingame_temp.setTypeface(typeok2);
                tv_rupy_item_temp.setTypeface(typeok2);
                doSetBgQuestionWH(rl_bg_question_tmp);
                FirebaseDatabase database = FirebaseDatabase.getInstance("https://gamedb.example");
                DatabaseReference myRef = database.getReference("question");
                // The listener stays attached while the template screen is up, so each change to
                // "question" runs this again. The question is shown only while in OPEN_TEMP and
                // when its sound id differs from the saved "idsound"; otherwise it calls
                // doOpenSoundMain. The first change after leaving removes the listener.
                myRef.addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        if (currentStatus != Status.OPEN_TEMP && currentStatus != Status.LOCK_TEMP) {
                            myRef.removeEventListener(this);
                            return;
                        }
                        try {
                            // A snapshot that cannot map to Question leaves it null, and the next
                            // line then throws into the catch below, which returns to main.
                            question = dataSnapshot.getValue(Question.class);
                            if (currentStatus == Status.OPEN_TEMP && question.getSound() != pref.getInt("idsound", 0)) {
                                Picasso.get().load(question.getLinks()).placeholder(R.drawable.logo0).error(R.drawable.logo0)
                                        .transform(new RoundedTransformation(25, 0)).fit().centerCrop().into(iv_question_temp_xb, new Callback() {
                                    @Override
                                    public void onSuccess() {
                                        // The clue text, slots and keyboard are built only once
                                        // the picture has loaded, so they appear together; a
                                        // failed picture load leaves the template screen instead.
                                        clsThaoTac.doPlaySoundAssets("sounds/daylagi3.mp3", playerThaoTac, false, GalviDorActivity.this);
                                        tv_question_temp.setText(question.getLyrics());
                                        char[] charArray = question.getResult().toLowerCase().toCharArray();
                                        arrayItemResult = new String[charArray.length];
                                        for (int i = 0; i < charArray.length; i++) {
                                            if ((charArray[i] + "").equals("-")) {
                                                arrayItemResult[i] = charArray[i] + "";
                                            } else {
                                                arrayItemResult[i] = "+" + charArray[i];
                                            }
                                        }
                                        doLoadResultTemp();
                                        lstItemKeyBorad = new ArrayList<>();
                                        charArray = question.getResult().toLowerCase().replace("-", "").toCharArray();
                                        for (int i = 0; i < charArray.length; i++) {
                                            lstItemKeyBorad.add(charArray[i] + "");
                                        }
                                        doAddExtend(lstItemKeyBorad, rd.nextInt(3) + 2);
                                        Collections.shuffle(lstItemKeyBorad);
                                        arrayItemKeyBorad = new String[lstItemKeyBorad.size()];
                                        for (int i = 0; i < arrayItemKeyBorad.length; i++) {
                                            arrayItemKeyBorad[i] = lstItemKeyBorad.get(i);
                                        }
                                        doLoadKeyBoardTemp();
                                    }

                                    @Override
                                    public void onError(Exception e) {
                                        doOpenSoundMain();
                                    }
                                });
                            } else {
                                doOpenSoundMain();
                            }
                        } catch (Exception e) {
                            if (checkOpenTemplate == 1) {
                                doOpenSoundMain();
                            }
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {
                        if (checkOpenTemplate == 1) {
                            doOpenSoundMain();
                        }
                    }
                });
            } else {
                if (checkOpenTemplate == 1) {
                    doOpenSoundMain();
                }
            }
        } catch (Exception e) {
            if (checkOpenTemplate == 1) {
                doOpenSoundMain();
            }
        }
    }

    /**
     * Runs once the main menu is back; setting mRateApp here stops further prompts for the rest of
     * this instance.
     */
    Runnable timerRateApp = new Runnable() {
        @Override
        public void run() {
            try {
                clsThaoTac.showDialogRate(GalviDorActivity.this, getString(R.string.app_name), getString(R.string.rate), "", "", editor);
                mRateApp = 1;
            } catch (Exception e) {
                //loi
            }
        }
    };

    /**
     * Adds rubies and persists the balance. A reward of exactly 15 also marks today as used for
     * the daily reward video and hides its button, which doCheckEnableVideoAds respects until the
     * day of month changes.
     */
    public void doAddRupyAds(int rupy) {
        try {
            mRupy += rupy;
            editor.putInt("rupy", mRupy);
            if (rupy == 15) {
                // calendar was taken in onCreate and is never refreshed, so the stored day is the
                // day the activity was created. Only the day of month is kept: a reward saved on
                // the 5th hides the button again on the 5th of the next month.
                editor.putInt("day_rupy", calendar.get(Calendar.DAY_OF_MONTH));
                rl_rewad_video.setVisibility(View.GONE);
            }
            editor.commit();
        } catch (Exception e) {
            //neu bi loi
        }
    }

    /**
     * Registers the notification channel on Android 8 and later; earlier versions have no
     * channels, so nothing is done there.
     */
    private void createNotificationChannel(String id) {
        try {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                CharSequence name = "Câu hỏi";
                String description = "Câu hỏi thăng hạng";
                int importance = NotificationManager.IMPORTANCE_HIGH;
                NotificationChannel mChannel = new NotificationChannel(id, name, importance);
                mChannel.setDescription(description);
                NotificationManager notificationManager = getSystemService(NotificationManager.class);
                notificationManager.createNotificationChannel(mChannel);
            }
        } catch (Exception e) {
            //loi
        }
    }

    public String DeviceLang;

    /**
     * Both players are paused, but only the background track is resumed in onResume.
     */
    @Override
    protected void onPause() {
        super.onPause();
        try {
            checkOnPause = true;
            if (playerMusic.isPlaying()) {
                playerMusic.pause();
            }
            if (playerThaoTac.isPlaying()) {
                playerThaoTac.pause();
            }
        } catch (Exception e) {
            //loi
        }
    }

    /**
     * The track restarts only if the game was on an open question when paused; a one-shot clip cut
     * off by the pause is not resumed.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            if (checkOnPause && currentStatus == Status.OPEN) {
                playerMusic.start();
            }
            checkOnPause = false;
        } catch (Exception e) {
            //loi
        }
    }

    /**
     * Releases both players and stops listening to the rank list.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            playerMusic.release();
            playerThaoTac.release();
            // mRankListener is set only after the rank list has been loaded, and mDatabase is
            // assigned in the same call, so the check covers both.
            if (mRankListener != null) {
                mDatabase.child("vannien").removeEventListener(mRankListener);
            }
        } catch (Exception e) {
            //loi
        }
    }

    /**
     * Returns to the menu first, because doOpenSoundMain clears the handler; the rating prompt is
     * posted afterwards so it survives. It has a 1 in 5 chance, needs mMax above 20 and is skipped
     * once mRateApp is 1.
     */
    public void doBackMain() {
        try {
            doOpenSoundMain();
            if (mRateApp != 1 && rd.nextInt(5) == 0 && mMax > 20) {
                handler.postDelayed(timerRateApp, 1000);
            }
        } catch (Exception e) {
            //loi
        }
    }

    /**
     * Central return to the main menu: stops both players, hides the game grids, shows child 0,
     * sets MAIN and drops every pending handler step. It then plays a welcome clip and times the
     * lightning and the menu buttons from that clip.
     */
    public void doOpenSoundMain() {
        try {
            playerMusic.stop();
            playerThaoTac.stop();
            gv_result_xb.setVisibility(View.GONE);
            rl_keyborad_xb.setVisibility(View.GONE);
            viewFliper.setDisplayedChild(0);
            currentStatus = Status.MAIN;
            handler.removeCallbacksAndMessages(null);
            clsThaoTac.doPlaySoundAssets("sounds/chaomung" + rd.nextInt(2) + ".mp3", playerThaoTac, false, GalviDorActivity.this);
            iv_light_left.clearAnimation();
            iv_light_right.clearAnimation();
            iv_light_left.startAnimation(anim_shake_light_left);
            iv_light_right.startAnimation(anim_shake_light_right);
            // With a 3000 ms welcome clip the lightning starts at 1500 ms and the buttons appear
            // at 3000 - 1000 = 2000 ms.
            handler.postDelayed(timerPlayLightning, playerThaoTac.getDuration() / 2);
            handler.postDelayed(timerPlayShowPlayMain, playerThaoTac.getDuration() - (playerThaoTac.getDuration() / 3));
        } catch (Exception e) {
            //loi
        }
    }

    /**
     * Reveals the menu buttons at the end of the welcome sequence and arms mCheckDayLaGi for the
     * first question of the next session.
     */
    Runnable timerPlayShowPlayMain = new Runnable() {
        @Override
        public void run() {
            try {
                iv_playMain.setVisibility(View.VISIBLE);
                iv_rank_main.setVisibility(View.VISIBLE);
                iv_exit_app.setVisibility(View.VISIBLE);
                mCheckDayLaGi = true;
                // The link panel is shown only when link_type is positive and the locale is
                // "vi_vn". With a saved logo path the file is decoded and link_title shown;
                // otherwise the built-in picture appears with no title.
                if ((int) mFirebaseRemoteConfig.getValue("link_type").asDouble() > 0 && DeviceLang.equals("vi_vn")) {
                    try {
                        rl_link_main.setVisibility(View.VISIBLE);
                        tvDiscussion.setVisibility(View.VISIBLE);
                        if (!mLinkAvata.equals("")) {
                            // decodeFile gives null for a missing or unreadable file, which leaves
                            // the logo view empty instead of throwing.
                            Bitmap bitmap = BitmapFactory.decodeFile(mLinkAvata);
                            iv_logo_link_main.setImageBitmap(bitmap);
                            tv_link_main.setText(mFirebaseRemoteConfig.getString("link_title"));
                        } else {
                            tv_link_main.setText("");
                            iv_logo_link_main.setImageResource(R.drawable.game_avata);
                        }
                    } catch (Exception e) {
                        rl_link_main.setVisibility(View.GONE);
                        tvDiscussion.setVisibility(View.GONE);
                    }
                } else {
                    rl_link_main.setVisibility(View.GONE);
                    tvDiscussion.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                // loi
            }
        }
    };

    /**
     * Fired halfway through the welcome clip.
     */
    Runnable timerPlayLightning = new Runnable() {
        @Override
        public void run() {
            try {
                animation_view_lightning.playAnimation();
                iv_logo_main.startAnimation(anim_shake_main);
            } catch (Exception e) {
                // loi
            }
        }
    };

    /**
     * Only the main menu reacts. It plays a start clip, switches the game screen to its
     * pre-question look and opens the rules screen 200 ms after the clip ends.
     */
    public void onClickPlayMain(View v) {
        try {
            if (currentStatus == Status.MAIN) {
                clsThaoTac.doPlaySoundAssets("sounds/win.mp3", playerThaoTac, false, GalviDorActivity.this);
                v.startAnimation(anim_shake_main);
                handler.postDelayed(timerPlayMain, playerThaoTac.getDuration() + 200);
                ll_bg_ingame_xb.setBackgroundResource(R.drawable.hinhnen1);
                rl_bg_question.setBackgroundResource(R.drawable.bt_emty);
                iv_question_xb.setVisibility(View.GONE);
                txtCountQuestion_xb.setTextColor(Color.WHITE);
                tv_rupy_ingame_xb.setTextColor(Color.WHITE);
                // Cleared each session so doSugetData may load a reward video again once the level
                // threshold is met.
                mCheckLoadVideoAds = false;
            }
        } catch (Exception e) {
            //loi
        }
    }

    /**
     * Shows the game screen with the rules clip, the ready button and the animated MC. With an
     * 8000 ms rules clip the MC swaps pictures for 7000 ms and the ready button shakes at 8000 -
     * 1000 = 7000 ms.
     */
    Runnable timerPlayMain = new Runnable() {
        @Override
        public void run() {
            try {
                viewFliper.setDisplayedChild(1);
                clsThaoTac.doPlaySoundAssets("sounds/rule" + rd.nextInt(2) + ".mp3", playerThaoTac, false, GalviDorActivity.this);
                iv_playMain.setVisibility(View.GONE);
                iv_ready.setVisibility(View.VISIBLE);
                iv_galvidor.setVisibility(View.VISIBLE);
                doReplaceMcIntroduce(playerThaoTac.getDuration() - 1000);
                handler.postDelayed(timerShakeReady, playerThaoTac.getDuration() - (playerThaoTac.getDuration() / 8));
                // A placeholder picture from the assets fills the question frame until the first
                // question is loaded.
                Picasso.get().load("file:///android_asset/questions/img/tmp.jpg").placeholder(R.drawable.tmp).error(R.drawable.tmp).transform(new RoundedTransformation(25, 0)).fit().centerCrop()
                        .into(iv_question_xb);
            } catch (Exception e) {
                //loi
            }
        }
    };

    /**
     * Flip-flop that picks which MC picture the next tick shows.
     */
    Boolean doCheckMcIntroduce = true;

    /**
     * Swaps the MC picture every 300 ms for startTime ms and ends on galvidor1. A clip shorter than
     * 1 s gives a negative time, so the timer finishes straight away.
     */
    public void doReplaceMcIntroduce(long startTime) {
        try {
            mCdt_MC_Introduce = new CountDownTimer(startTime, 300) {
                @Override
                public void onTick(long l) {
                    if (doCheckMcIntroduce) {
                        doCheckMcIntroduce = false;
                        iv_galvidor.setImageResource(R.drawable.galvidor1);
                    } else {
                        doCheckMcIntroduce = true;
                        iv_galvidor.setImageResource(R.drawable.galvidor0);
                    }
                }

                @Override
                public void onFinish() {
                    iv_galvidor.setImageResource(R.drawable.galvidor1);
                }
            }.start();
        } catch (Exception e) {

        }
    }

    /**
     * Null until timerPlayMain first runs; both callers of cancel sit inside try blocks.
     */
    CountDownTimer mCdt_MC_Introduce;

    /**
     * Starts a random one of three background tracks on playerMusic, posted for the moment the
     * question intro clip ends.
     */
    Runnable timerPlayBG = new Runnable() {
        @Override
        public void run() {
            try {
                clsThaoTac.doPlaySoundAssets("sounds/nhac" + rd.nextInt(3) + ".mp3", playerMusic, true, GalviDorActivity.this);
            } catch (Exception e) {
                // loi
            }
        }
    };
    Runnable timerShakeReady = new Runnable() {
        @Override
        public void run() {
            try {
                iv_ready.startAnimation(anim_shake_main);
            } catch (Exception e) {
                // loi
            }
        }
    };

    /**
     * The ready tap drops all pending steps, including the ready-button shake, plays a random
     * lead-in clip and starts the question 50 ms after it ends. The MC timer runs outside the
     * handler, so it is cancelled separately.
     */
    public void onClickReady(View v) {
        try {
            handler.removeCallbacksAndMessages(null);
            clsThaoTac.doPlaySoundAssets("sounds/huonglen" + rd.nextInt(2) + ".mp3", playerThaoTac, false, GalviDorActivity.this);
            handler.postDelayed(timerNextGame, playerThaoTac.getDuration() + 50);
            v.setVisibility(View.GONE);
            iv_galvidor.setVisibility(View.GONE);
            mCdt_MC_Introduce.cancel();
        } catch (Exception e) {
            // loi
        }
    }

    /**
     * Re-runs the whole load on a worker thread so the freshly downloaded list replaces the one
     * read at start.
     */
    Runnable timerLoadDataDownload = new Runnable() {
        @Override
        public void run() {
            ThreaddoLoadData();
        }
    };
    /**
     * Every path into a question goes through this runnable, posted either by onClickReady or by
     * doNextGame.
     */
    Runnable timerNextGame = new Runnable() {
        @Override
        public void run() {
            doSugetData();
        }
    };
    /**
     * Set true when the menu buttons appear so the first question of a session opens with
     * daylagi3; doSugetData then clears it and later questions pick a random intro.
     */
    Boolean mCheckDayLaGi;

    /**
     * Starts question mMax. It sets the in-game look, fills the level label, starts prefetching,
     * plays the intro clip, loads the picture, builds the slots and keyboard, and opens input. If
     * lstGalviDor is still null or mMax is past its end, the get throws, the exception is swallowed
     * and no question appears.
     */
    void doSugetData() {
        try {
            ll_bg_ingame_xb.setBackgroundResource(R.drawable.hinhnen2);
            rl_bg_question.setBackgroundResource(R.drawable.round_bg_question);
            iv_question_xb.setVisibility(View.VISIBLE);
            txtCountQuestion_xb.setTextColor(Color.BLACK);
            tv_rupy_ingame_xb.setTextColor(Color.BLACK);
            // Label choice: the plain number when "n/total" would exceed 11 characters, "Level n"
            // until the last three questions, then "n/total". With 500 questions, mMax 10 shows
            // "Level 11" and mMax 498 shows "499/500".
            if (((mMax + 1) + "/" + lstGalviDor.size()).length() > 11) {
                txtCountQuestion_xb.setText((mMax + 1) + "");
            } else if (mMax < lstGalviDor.size() - 3) {
                txtCountQuestion_xb.setText("Level " + (mMax + 1));
            } else {
                txtCountQuestion_xb.setText(((mMax + 1) + "/" + lstGalviDor.size()));
            }
            mGalviDor = lstGalviDor.get(mMax);
            String keyWord = mGalviDor.getResult().toLowerCase();
            char[] charArray = keyWord.toCharArray();
            // Words of the answer, used by doCheckGanDung to tell a near miss; "ab-cd" gives ab
            // and cd.
            mMangGanDung = keyWord.split("-");
            // Prefetches this question and the next four so later questions can load from local
            // files.
            doDownloadNext(mMax);
            if (mCheckDayLaGi) {
                clsThaoTac.doPlaySoundAssets("sounds/daylagi3.mp3", playerThaoTac, false, GalviDorActivity.this);
                mCheckDayLaGi = false;
            } else {
                clsThaoTac.doPlaySoundAssets("sounds/daylagi" + rd.nextInt(6) + ".mp3", playerThaoTac, false, GalviDorActivity.this);
            }
            // Background music starts when the question intro clip ends.
            handler.postDelayed(timerPlayBG, playerThaoTac.getDuration());
            // Picture lookup order: downloaded .png, downloaded .PNG, bundled asset .png, bundled
            // asset .PNG, then the HTTP host from domain_key.
            if (clsThaoTac.doCheckExistFile(mModeUrlQuestion + "/img/" + mGalviDor.getSound() + ".png")) {
                Picasso.get().load(new File(mModeUrlQuestion + "/img/" + mGalviDor.getSound() + ".png")).placeholder(R.drawable.tmp).error(R.drawable.tmp).transform(new RoundedTransformation(25, 0)).fit().centerCrop()
                        .into(iv_question_xb);
            } else if (clsThaoTac.doCheckExistFile(mModeUrlQuestion + "/img/" + mGalviDor.getSound() + ".PNG")) {
                Picasso.get().load(new File(mModeUrlQuestion + "/img/" + mGalviDor.getSound() + ".PNG")).placeholder(R.drawable.tmp).error(R.drawable.tmp).transform(new RoundedTransformation(25, 0)).fit().centerCrop()
                        .into(iv_question_xb);
            } else if (clsThaoTac.isAssetExists(this, "questions/img/" + mGalviDor.getSound() + ".png")) {
                Picasso.get().load("file:///android_asset/questions/img/" + mGalviDor.getSound() + ".png").placeholder(R.drawable.tmp).error(R.drawable.tmp).transform(new RoundedTransformation(25, 0)).fit().centerCrop()
                        .into(iv_question_xb);
            } else if (clsThaoTac.isAssetExists(this, "questions/img/" + mGalviDor.getSound() + ".PNG")) {
                Picasso.get().load("file:///android_asset/questions/img/" + mGalviDor.getSound() + ".PNG").placeholder(R.drawable.tmp).error(R.drawable.tmp).transform(new RoundedTransformation(25, 0)).fit().centerCrop()
                        .into(iv_question_xb);
            } else {
                Picasso.get().load("http://" + mFirebaseRemoteConfig.getString("domain_key") + "/questions/img/" + mGalviDor.getSound() + ".png").placeholder(R.drawable.logo0).error(R.drawable.logo0)
                        .transform(new RoundedTransformation(25, 0)).fit().centerCrop().into(iv_question_xb, new Callback() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onError(Exception e) {
                        clsThaoTac.doPlaySoundAssets("sounds/over.mp3", playerThaoTac, false, GalviDorActivity.this);
                        Picasso.get().load("file:///android_asset/questions/img/internet.jpg").placeholder(R.drawable.tmp).error(R.drawable.tmp).transform(new RoundedTransformation(25, 0)).fit().centerCrop()
                                .into(iv_question_xb);
                        gv_result_xb.setVisibility(View.GONE);
                        gv_keyboard_xb.setAdapter(null);
                        currentStatus = Status.MAIN;
                    }
                });
            }
            arrayItemResult = new String[charArray.length];
            for (int i = 0; i < charArray.length; i++) {
                if ((charArray[i] + "").equals("-")) {
                    arrayItemResult[i] = charArray[i] + "";
                } else {
                    arrayItemResult[i] = "+" + charArray[i];
                }
            }
            doLoadResult();
            lstItemKeyBorad = new ArrayList<>();
            charArray = keyWord.replace("-", "").toCharArray();
            for (int i = 0; i < charArray.length; i++) {
                lstItemKeyBorad.add(charArray[i] + "");
            }
            // Decoys are added before shuffling, so they mix with the real letters.
            doAddExtend(lstItemKeyBorad, rd.nextInt(3) + 2);
            Collections.shuffle(lstItemKeyBorad);
            arrayItemKeyBorad = new String[lstItemKeyBorad.size()];
            for (int i = 0; i < arrayItemKeyBorad.length; i++) {
                arrayItemKeyBorad[i] = lstItemKeyBorad.get(i);
            }
            doLoadKeyBoard();
            // Input opens only after the slots and keyboard exist.
            currentStatus = Status.OPEN;
            // The question's own audio clue, when downloaded, plays 1 s after the intro clip ends.
            if (clsThaoTac.doCheckExistFile(mModeUrlQuestion + "/sound/" + mGalviDor.getSound() + ".mp3")) {
                handler.postDelayed(timerShowGoiY, playerThaoTac.getDuration() + 1000);
            }
            // The full-screen reward ad is preloaded only when number_max_show_full_reawd_ads is
            // non-zero, the same setting timerShowNextGame uses to decide whether to show it.
            if ((int) mFirebaseRemoteConfig.getValue("number_max_show_full_reawd_ads").asDouble() != 0) {
                AdmobMannager.loadAdRewardFull(this, (int) mFirebaseRemoteConfig.getValue("number_ruby_full").asDouble());
            }
            // The reward video is loaded from level number_max_show_video_ads onward, at most
            // until doCheckEnableVideoAds sets mCheckLoadVideoAds.
            if (mMax >= (int) mFirebaseRemoteConfig.getValue("number_max_show_video_ads").asDouble() && !mCheckLoadVideoAds) {
                AdmobMannager.doLoadRewad_Video(this);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Plays the downloaded audio clue for the current question from the sound folder.
     */
    Runnable timerShowGoiY = new Runnable() {
        @Override
        public void run() {
            try {
                clsThaoTac.doPlaySoundUrlLocal(mModeUrlQuestion + "/sound/" + mGalviDor.getSound() + ".mp3", playerThaoTac, GalviDorActivity.this);
            } catch (Exception e) {
                // loi
            }
        }
    };

    /**
     * Becomes true when the reward button is shown and false again at each session start in
     * onClickPlayMain.
     */
    Boolean mCheckLoadVideoAds = false;

    public void doHideRewad() {
        try {
            rl_rewad_video.setVisibility(View.GONE);
        } catch (Exception e) {
            //loi
        }
    }

    /**
     * Prefetches the files for question index and the four after it. Each step has its own try,
     * so an out-of-range index stops only that step.
     */
    @SuppressLint("CheckResult")
    public void doDownloadNext(int index) {
        try {
            if (index < lstGalviDor.size()) {
                doDownloadQuestion(lstGalviDor.get(index).getSound());
            }
        } catch (Exception e) {
        }
        try {
            index += 1;
            if (index < lstGalviDor.size()) {
                doDownloadQuestion(lstGalviDor.get(index).getSound());
            }
        } catch (Exception e) {
        }
        try {
            index += 1;
            if (index < lstGalviDor.size()) {
                doDownloadQuestion(lstGalviDor.get(index).getSound());
            }
        } catch (Exception e) {
        }
        try {
            index += 1;
            if (index < lstGalviDor.size()) {
                doDownloadQuestion(lstGalviDor.get(index).getSound());
            }
        } catch (Exception e) {
        }
        try {
            index += 1;
            if (index < lstGalviDor.size()) {
                doDownloadQuestion(lstGalviDor.get(index).getSound());
            }
        } catch (Exception e) {
        }
    }

    /**
     * mMangGanDung holds the answer's words and mDemGanDung the count of them found in the typed
     * answer.
     */
    String mMangGanDung[];
    int mDemGanDung;

    /**
     * Rebuilds the slot grid from arrayItemResult and attaches the tap handler. A filled slot
     * tapped while OPEN is emptied and its letter goes back to the keyboard.
     */
    void doLoadResult() {
        try {
            gv_result_xb.setVisibility(View.VISIBLE);
            rl_keyborad_xb.setVisibility(View.VISIBLE);
            resultAdapter = new ResultAdapter(this, arrayItemResult);
            gv_result_xb.setAdapter(resultAdapter);
            gv_result_xb.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    if (!arrayItemResult[i].contains("-") && !arrayItemResult[i].contains("+") && currentStatus == Status.OPEN) {
                        clsThaoTac.doPlaySoundAssets("sounds/chamnuoc.ogg", playerThaoTac, false, GalviDorActivity.this);
                        for (int a = 0; a < arrayItemKeyBorad.length; a++) {
                            // The first used key with the same letter is restored. For "aa",
                            // emptying the second slot frees the first used "a" key, which keeps
                            // the counts right even if it is not the exact key tapped.
                            if (("+" + arrayItemResult[i]).equals(arrayItemKeyBorad[a])) {
                                arrayItemKeyBorad[a] = arrayItemResult[i];
                                doLoadKeyBoard();
                                break;
                            }
                        }
                        // The emptied slot becomes a bare "+", which still counts as empty for
                        // doSelectKeyBorad and doCheckResult.
                        arrayItemResult[i] = "+";
                        ((TextView) view.findViewById(R.id.tv_item_result)).setText("");
                        ((TextView) view.findViewById(R.id.tv_item_result)).setBackgroundResource(R.drawable.bt_item_result);
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Rebuilds the keyboard grid from arrayItemKeyBorad. A tap on an unused key while OPEN and
     * while some slot is still empty hides the key, fills the next slot and marks the key used.
     */
    void doLoadKeyBoard() {
        try {
            keyBoardAdapter = new KeyBoardAdapter(this, arrayItemKeyBorad);
            gv_keyboard_xb.setAdapter(keyBoardAdapter);
            gv_keyboard_xb.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    if (!arrayItemKeyBorad[i].contains("+") && currentStatus == Status.OPEN && !doCheckResult()) {
                        clsThaoTac.doPlaySoundAssets("sounds/chamnuoc.ogg", playerThaoTac, false, GalviDorActivity.this);
                        view.setVisibility(View.GONE);
                        doSelectKeyBorad(arrayItemKeyBorad[i]);
                        arrayItemKeyBorad[i] = "+" + arrayItemKeyBorad[i];
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Template version of doLoadResult, gated on OPEN_TEMP and refreshing the template keyboard.
     */
    void doLoadResultTemp() {
        try {
            resultAdapterTmp = new ResultAdapter(this, arrayItemResult);
            gv_result_temp.setAdapter(resultAdapterTmp);
            gv_result_temp.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    if (!arrayItemResult[i].contains("-") && !arrayItemResult[i].contains("+") && currentStatus == Status.OPEN_TEMP) {
                        clsThaoTac.doPlaySoundAssets("sounds/chamnuoc.ogg", playerThaoTac, false, GalviDorActivity.this);
                        for (int a = 0; a < arrayItemKeyBorad.length; a++) {
                            if (("+" + arrayItemResult[i]).equals(arrayItemKeyBorad[a])) {
                                arrayItemKeyBorad[a] = arrayItemResult[i];
                                doLoadKeyBoardTemp();
                                break;
                            }
                        }
                        arrayItemResult[i] = "+";
                        ((TextView) view.findViewById(R.id.tv_item_result)).setText("");
                        ((TextView) view.findViewById(R.id.tv_item_result)).setBackgroundResource(R.drawable.bt_item_result);
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Template version of doLoadKeyBoard, gated on OPEN_TEMP and filling the template slots.
     */
    void doLoadKeyBoardTemp() {
        try {
            keyBoardAdapterTemp = new KeyBoardAdapter(this, arrayItemKeyBorad);
            gv_keyboard_temp.setAdapter(keyBoardAdapterTemp);
            gv_keyboard_temp.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    if (!arrayItemKeyBorad[i].contains("+") && currentStatus == Status.OPEN_TEMP && !doCheckResult()) {
                        clsThaoTac.doPlaySoundAssets("sounds/chamnuoc.ogg", playerThaoTac, false, GalviDorActivity.this);
                        view.setVisibility(View.GONE);
                        doSelectKeyBoradTemp(arrayItemKeyBorad[i]);
                        arrayItemKeyBorad[i] = "+" + arrayItemKeyBorad[i];
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * True only when no slot holds a "+": [a, b, -, c] gives true, [a, +b, -, +c] gives false. A
     * null slot array counts as not full.
     */
    Boolean doCheckResult() {
        try {
            for (int i = 0; i < arrayItemResult.length; i++) {
                if (arrayItemResult[i].contains("+")) {
                    return false;
                }
            }
        } catch (Exception e) {
            //loi
            return false;
        }
        return true;
    }

    /**
     * Fills the first empty non-separator slot of the template, redraws it, and once all slots are
     * full locks input and checks the answer 500 ms later.
     */
    void doSelectKeyBoradTemp(String keyboard) {
        try {
            for (int i = 0; i < arrayItemResult.length; i++) {
                if (!arrayItemResult[i].contains("-") && arrayItemResult[i].contains("+")) {
                    arrayItemResult[i] = keyboard;
                    break;
                }
            }
            doLoadResultTemp();
            if (doCheckResult()) {
                currentStatus = Status.LOCK_TEMP;
                handler.postDelayed(timerXuLyTemp, 500);
            }
        } catch (Exception e) {
            //loi

        }
    }

    /**
     * Fills the first empty slot with the tapped letter and redraws the grid. When that was the
     * last slot, LOCK blocks further taps until doXuLy's result plays out 500 ms later.
     */
    void doSelectKeyBorad(String keyboard) {
        try {
            for (int i = 0; i < arrayItemResult.length; i++) {
                if (!arrayItemResult[i].contains("-") && arrayItemResult[i].contains("+")) {
                    arrayItemResult[i] = keyboard;
                    break;
                }
            }
            doLoadResult();
            if (doCheckResult()) {
                currentStatus = Status.LOCK;
                handler.postDelayed(timerXuLy, 500);
            }
        } catch (Exception e) {
            //loi

        }
    }

    /**
     * Near miss test on a wrong answer. One word is never near; with two words, either one present
     * counts; with three or more, exactly all but one must be present. "ab-cd-ef" typed as
     * "ab-cd-fe" holds ab and cd, 2 of 3, so it counts.
     */
    Boolean doCheckGanDung() {
        boolean checkGanDung = false;
        try {
            if (mMangGanDung.length == 1) {
                checkGanDung = false;
            } else if (mMangGanDung.length == 2) {
                for (int i = 0; i < mMangGanDung.length; i++) {
                    if (mKeyBoard.contains(mMangGanDung[i])) {
                        return true;
                    }
                }
            } else {
                mDemGanDung = 0;
                for (int i = 0; i < mMangGanDung.length; i++) {
                    if (mKeyBoard.contains(mMangGanDung[i])) {
                        mDemGanDung++;
                    }
                }
                if (mDemGanDung == mMangGanDung.length - 1) {
                    return true;
                } else {
                    checkGanDung = false;
                }
            }
        } catch (Exception e) {
            checkGanDung = false;
        }
        return checkGanDung;
    }

    Runnable timerXuLy = new Runnable() {
        @Override
        public void run() {
            doXuLy();
        }
    };
    /**
     * Plays the question's "k" clip, heard after a wrong answer.
     */
    Runnable timerGoiYSauKhiSai = new Runnable() {
        @Override
        public void run() {
            try {
                //goi y
                clsThaoTac.doPlaySoundUrlLocal(mModeUrlQuestion + "/sound/" + mGalviDor.getSound() + "k.mp3", playerThaoTac, GalviDorActivity.this);
            } catch (Exception e) {
                //loi

            }
        }
    };
    /**
     * Plays one of three "close" clips after a near miss.
     */
    Runnable timerGanDungRoi = new Runnable() {
        @Override
        public void run() {
            try {
                clsThaoTac.doPlaySoundAssets("sounds/gandungroi" + rd.nextInt(3) + ".mp3", playerThaoTac, false, GalviDorActivity.this);
            } catch (Exception e) {
                //loi
            }
        }
    };
    /**
     * Plays the question's "g" explanation clip and hands over to timerShowWin 10 ms later, whose
     * wait then uses the explanation clip's duration.
     */
    Runnable timerShowGiaiThich = new Runnable() {
        @Override
        public void run() {
            try {
                clsThaoTac.doPlaySoundUrlLocal(mModeUrlQuestion + "/sound/" + mGalviDor.getSound() + "g.mp3", playerThaoTac, GalviDorActivity.this);
                handler.postDelayed(timerShowWin, 10);
            } catch (Exception e) {
                //loi
            }
        }
    };

    /**
     * Advances to the next question in memory only; doNextGame stores it.
     */
    Runnable timerShowWin = new Runnable() {
        @Override
        public void run() {
            try {
                mMax++;
                txtCountQuestion_xb.startAnimation(anim_shake_main);
                animation_view_firework_xb.playAnimation();
                handler.postDelayed(timerShowNextGame, playerThaoTac.getDuration());
            } catch (Exception e) {
                //loi

            }
        }
    };

    /**
     * Shakes the slots; the shake's end listener reopens input and resumes the music.
     */
    Runnable timerShowLose = new Runnable() {
        @Override
        public void run() {
            try {
                gv_result_xb.startAnimation(anim_result);
            } catch (Exception e) {
                //loi

            }
        }
    };
    /**
     * Hides the grids and hands the finished question to clsThaoTac.showNextGame. A full-screen
     * reward ad is also offered when number_max_show_full_reawd_ads is non-zero and even, with a 1
     * in N chance: N = 4 gives 1 in 4, and an odd N never shows it here.
     */
    Runnable timerShowNextGame = new Runnable() {
        @Override
        public void run() {
            try {
                clsThaoTac.showNextGame(GalviDorActivity.this, mGalviDor);
                gv_result_xb.setVisibility(View.GONE);
                rl_keyborad_xb.setVisibility(View.GONE);
                if ((int) mFirebaseRemoteConfig.getValue("number_max_show_full_reawd_ads").asDouble() != 0
                        && (int) mFirebaseRemoteConfig.getValue("number_max_show_full_reawd_ads").asDouble() % 2 == 0) {
                    if (rd.nextInt((int) mFirebaseRemoteConfig.getValue("number_max_show_full_reawd_ads").asDouble()) == 0) {
                        AdmobMannager.showAdRewardFull(GalviDorActivity.this, (int) mFirebaseRemoteConfig.getValue("number_ruby_full").asDouble());
                    }
                }
            } catch (Exception e) {
                //loi
            }
        }
    };

    /**
     * Shows the continue button on the end screen halfway through the victory clip.
     */
    Runnable timerShowBtEndGame = new Runnable() {
        @Override
        public void run() {
            tv_end_continue.setVisibility(View.VISIBLE);
        }
    };

    /**
     * With questions left it stores mMax as "max", shows "Level " + mMax and starts the next
     * question 50 ms later. Past the last one it steps mMax back to the last index and shows the
     * end screen.
     */
    public void doNextGame() {
        try {
            if (mMax < lstGalviDor.size()) {
                editor.putInt("max", mMax);
                editor.commit();
                txtCountQuestion_xb.setText("Level " + mMax);
                handler.postDelayed(timerNextGame, 50);
            } else {
                // With 500 questions a finished run has mMax 500, which becomes 499 so that mMax
                // stays a valid index.
                mMax--;
                viewFliper.setDisplayedChild(2);
                clsThaoTac.doPlaySoundAssets("sounds/chienthang.mp3", playerThaoTac, false, GalviDorActivity.this);
                handler.postDelayed(timerShowBtEndGame, playerThaoTac.getDuration() / 2);
            }
        } catch (Exception e) {
            //loi

        }
    }

    /**
     * Joins the slots into a string, separators included, and compares it with the trimmed
     * lower-case answer. A correct answer plays a win clip and goes on to the explanation or
     * straight to timerShowWin; a wrong one shakes the slots and may add a spoken hint.
     */
    void doXuLy() {
        try {
            mKeyBoard = "";
            for (int i = 0; i < arrayItemResult.length; i++) {
                mKeyBoard += arrayItemResult[i];
            }
            if (mKeyBoard.equals(mGalviDor.getResult().toLowerCase().trim())) {
                playerMusic.stop();
                clsThaoTac.doPlaySoundAssets("sounds/chinhxac" + rd.nextInt(10) + ".mp3", playerThaoTac, false, GalviDorActivity.this);
                if (clsThaoTac.doCheckExistFile(mModeUrlQuestion + "/sound/" + mGalviDor.getSound() + "g.mp3")) {
                    handler.postDelayed(timerShowGiaiThich, playerThaoTac.getDuration() + 20);
                } else {
                    // Without an explanation clip the win steps start a tenth of the way into the
                    // win clip.
                    handler.postDelayed(timerShowWin, playerThaoTac.getDuration() / 10);
                }
            } else {
                playerMusic.pause();
                clsThaoTac.doPlaySoundAssets("sounds/chuachinhxac" + rd.nextInt(7) + ".mp3", playerThaoTac, false, GalviDorActivity.this);
                // The shake starts halfway through the wrong-answer clip, and the spoken hint 60
                // ms after it ends.
                handler.postDelayed(timerShowLose, playerThaoTac.getDuration() / 2);
                // A near miss plays the "close" clip half the time; otherwise, or when it is not
                // near, the question's "k" clip plays if it has been downloaded.
                if (doCheckGanDung() && rd.nextInt(2) == 0) {
                    handler.postDelayed(timerGanDungRoi, playerThaoTac.getDuration() + 60);
                } else if (clsThaoTac.doCheckExistFile(mModeUrlQuestion + "/sound/" + mGalviDor.getSound() + "k.mp3")) {
                    handler.postDelayed(timerGoiYSauKhiSai, playerThaoTac.getDuration() + 60);
                }
            }
        } catch (Exception e) {
            //loi

        }
    }

    /**
     * Appends random decoys from lstExtend, drawn with repeats. Under 10 letters it adds 6 and
     * over 18 it adds none, otherwise the given count: "ab-cd" has 4 letters, so 10 keys, while a
     * 12-letter answer asked for 3 gets 15. If lstExtend is still null no decoys are added.
     */
    void doAddExtend(ArrayList<String> list, int countExtend) {
        try {
            if (list.size() < 10) {
                countExtend = 6;
            }
            if (list.size() > 18) {
                countExtend = 0;
            }
            for (int i = 0; i < countExtend; i++) {
                list.add(lstExtend.get(rd.nextInt(lstExtend.size())));
            }
        } catch (Exception e) {
            //loi

        }
    }

    /**
     * Fetches the four files of one question: picture, main audio clue, the "k" clip played after
     * a wrong answer and the "g" explanation clip.
     */
    public void doDownloadQuestion(String id) {
        doDownloadQuestionImg(id);
        doDownloadQuestionSound(id);
        doDownloadQuestionSound(id + "k");
        doDownloadQuestionSound(id + "g");
    }

    /**
     * Skips work when the clip is already in the sound folder; otherwise a worker thread downloads
     * it from Firebase Storage into filesDir/questions/sound and falls back to the HTTP host if
     * that fails.
     */
    @SuppressLint("CheckResult")
    public void doDownloadQuestionSound(String id) {
        try {
            if (!clsThaoTac.doCheckExistFile(mModeUrlQuestion + "/sound/" + id + ".mp3")) {
                new Thread(new Runnable() {
                    public void run() {
                        try {
                            FirebaseStorage storage = FirebaseStorage.getInstance("gs://gamestorage.example");
                            StorageReference storageRef = storage.getReference();
                            StorageReference fileRef = storageRef.child("questions/sound/" + id + ".mp3");
                            String root = "questions/sound";
                            File myDir = new File(getApplicationContext().getFilesDir().getPath(), root);
                            if (!myDir.exists()) {
                                myDir.mkdirs();
                            }
                            // With no base folder saved yet, the parent of the sound folder is
                            // stored, for example <files>/questions from <files>/questions/sound,
                            // so the img and sound lookups share one root.
                            if (mModeUrlQuestion.trim().equals("")) {
                                mModeUrlQuestion = myDir.getPath();
                                mModeUrlQuestion = mModeUrlQuestion.substring(0, mModeUrlQuestion.lastIndexOf("/"));
                                editor.putString("modeurl", mModeUrlQuestion);
                                editor.commit();
                            }
                            final File localFile = new File(myDir, id + ".mp3");
                            // The file is already in place once the download succeeds, so nothing
                            // more is needed here.
                            fileRef.getFile(localFile).addOnSuccessListener(new OnSuccessListener<FileDownloadTask.TaskSnapshot>() {
                                @Override
                                public void onSuccess(FileDownloadTask.TaskSnapshot taskSnapshot) {
                                    if (localFile.exists()) {

                                    }
                                }
                            }).addOnFailureListener(new OnFailureListener() {
                                @Override
                                public void onFailure(@NonNull Exception exception) {
                                    doDownloadQuestionSoundAPI(id);
                                }
                            });
                        } catch (Exception e) {
                            //loi
                        }
                    }
                }).start();
            }
        } catch (Exception e) {
            //loi
        }
    }

    /**
     * HTTP fallback for a sound clip, fetched from the domain_key host into the same folder,
     * recording the base folder if none is saved yet.
     */
    public void doDownloadQuestionSoundAPI(String id) {
        try {
            if (!clsThaoTac.doCheckExistFile(mModeUrlQuestion + "/sound/" + id + ".mp3")) {
                new Thread(new Runnable() {
                    public void run() {
                        try {
                            String url = "http://" + mFirebaseRemoteConfig.getString("domain_key") + "/questions/sound/" + id + ".mp3";
                            String root = "questions/sound";
                            File myDir = new File(getApplicationContext().getFilesDir().getPath(), root);
                            if (!myDir.exists()) {
                                myDir.mkdirs();
                            }
                            DownloadFileFromURL.downloadFile(url, myDir.toString(), "");
                            if (mModeUrlQuestion.trim().equals("")) {
                                mModeUrlQuestion = myDir.getPath();
                                mModeUrlQuestion = mModeUrlQuestion.substring(0, mModeUrlQuestion.lastIndexOf("/"));
                                editor.putString("modeurl", mModeUrlQuestion);
                                editor.commit();
                            }
                        } catch (Exception e) {
                            //loi
                        }
                    }
                }).start();
            }
        } catch (Exception e) {
            //loi
        }
    }

    /**
     * Same scheme as doDownloadQuestionSound for the question picture, with its Storage path and
     * local folder under questions/img.
     */
    @SuppressLint("CheckResult")
    public void doDownloadQuestionImg(String id) {
        try {
            if (!clsThaoTac.doCheckExistFile(mModeUrlQuestion + "/img/" + id + ".png")) {
                new Thread(new Runnable() {
                    public void run() {
                        try {
                            FirebaseStorage storage = FirebaseStorage.getInstance("gs://gamestorage.example");
                            StorageReference storageRef = storage.getReference();
                            StorageReference fileRef = storageRef.child("questions/img/" + id + ".png");
                            String root = "questions/img";
                            File myDir = new File(getApplicationContext().getFilesDir().getPath(), root);
                            if (!myDir.exists()) {
                                myDir.mkdirs();
                            }
                            if (mModeUrlQuestion.trim().equals("")) {
                                mModeUrlQuestion = myDir.getPath();
                                mModeUrlQuestion = mModeUrlQuestion.substring(0, mModeUrlQuestion.lastIndexOf("/"));
                                editor.putString("modeurl", mModeUrlQuestion);
                                editor.commit();
                            }
                            final File localFile = new File(myDir, id + ".png");
                            fileRef.getFile(localFile).addOnSuccessListener(new OnSuccessListener<FileDownloadTask.TaskSnapshot>() {
                                @Override
                                public void onSuccess(FileDownloadTask.TaskSnapshot taskSnapshot) {
                                    if (localFile.exists()) {

                                    }
                                }
                            }).addOnFailureListener(new OnFailureListener() {
                                @Override
                                public void onFailure(@NonNull Exception exception) {
                                    doDownloadQuestionImgAPI(id);
                                }
                            });
                        } catch (Exception e) {
                            //loi
                        }
                    }
                }).start();
            }
        } catch (Exception e) {
            //loi
        }
    }

    /**
     * HTTP fallback for a picture, fetched from the domain_key host into the img folder.
     */
    public void doDownloadQuestionImgAPI(String id) {
        try {
            if (!clsThaoTac.doCheckExistFile(mModeUrlQuestion + "/img/" + id + ".png")) {
                new Thread(new Runnable() {
                    public void run() {
                        try {
                            String url = "http://" + mFirebaseRemoteConfig.getString("domain_key") + "/questions/img/" + id + ".png";
                            String root = "questions/img";
                            File myDir = new File(getApplicationContext().getFilesDir().getPath(), root);
                            if (!myDir.exists()) {
                                myDir.mkdirs();
                            }
                            DownloadFileFromURL.downloadFile(url, myDir.toString(), "");
                            if (mModeUrlQuestion.trim().equals("")) {
                                mModeUrlQuestion = myDir.getPath();
                                mModeUrlQuestion = mModeUrlQuestion.substring(0, mModeUrlQuestion.lastIndexOf("/"));
                                editor.putString("modeurl", mModeUrlQuestion);
                                editor.commit();
                            }
                        } catch (Exception e) {
                            //loi
                        }
                    }
                }).start();
            }
        } catch (Exception e) {
            //loi
        }
    }

    /**
     * Downloads the question list to filesDir/databases/galvidor.txt on a worker thread, records
     * its path and the data version, and reloads the data 2 s later. doOpenSoundMain clears that
     * reload if it is still pending.
     */
    public void doDownLoadFileDataBlog() {
        try {
            new Thread(new Runnable() {
                public void run() {
                    try {
                        String root = "databases";
                        File myDir = new File(getApplicationContext().getFilesDir().getPath(), root);
                        if (!myDir.exists()) {
                            myDir.mkdirs();
                        }
                        DownloadFileFromURL.downloadFileDataBlog("https://datablog.example/questions.html", myDir.toString(), "galvidor.txt");
                        File file = new File(myDir, "galvidor.txt");
                        // The path is updated before the reload runs, so doLoadData reads the new
                        // file.
                        mLinkDataBase = file.toString();
                        editor.putString("storagedata", file.toString());
                        editor.putInt("update_data_vs", (int) mFirebaseRemoteConfig.getValue("update_data_vs").asDouble());
                        editor.commit();
                        handler.postDelayed(timerLoadDataDownload, 2000);
                    } catch (Exception e) {
                        //loi
                    }
                }
            }).start();
        } catch (Exception e) {
            //loi
        }
    }

    /**
     * Runs doLoadData and then doLoadDataExtend on one worker thread, so the decoy letters exist
     * only after the question list has been parsed and prefetching has started.
     */
    void ThreaddoLoadData() {
        try {
            new Thread(new Runnable() {
                public void run() {
                    try {
                        doLoadData();
                        doLoadDataExtend();
                    } catch (Exception e) {
                        //loi
                    }
                }
            }).start();
        } catch (Exception e) {
            //loi
        }
    }


    /**
     * Tries the downloaded file up to 3 times while the read comes back empty. With fewer than 20
     * entries, the bundled "galvidor.txt" asset replaces the list, because doPaseData starts a new
     * list on every call. It then prefetches questions 0 and 1 when there are more than 10, and
     * mMax to mMax+3 when at least 8 questions remain past mMax.
     */
    void doLoadData() {
        try {
            String payload = "";
            final File file = new File(mLinkDataBase);
            // A missing file skips the read on each pass, so the payload stays empty and the
            // bundled asset is used below.
            for (int i = 0; i < 3; i++) {
                if (file.exists()) {
                    try {
                        payload = clsThaoTac.loadDataApp(new File(mLinkDataBase));
                    } catch (Exception e) {
                        payload = "";
                    }
                }
                if (!payload.isEmpty()) {
                    break;
                }
            }
            doPaseData(payload);
            if (lstGalviDor.size() < 20) {
                payload = clsThaoTac.LoadDataAssets("galvidor.txt", GalviDorActivity.this);
                doPaseData(payload);
            }
            // Questions 0 and 1 are prefetched only when more than 10 exist, so both indexes are
            // present.
            if (lstGalviDor.size() > 10) {
                try {
                    doDownloadQuestion(lstGalviDor.get(0).getSound());
                    doDownloadQuestion(lstGalviDor.get(1).getSound());
                } catch (Exception e) {
                    //loi
                }
            }
            if (mMax < lstGalviDor.size() - 7) {
                doDownloadQuestion(lstGalviDor.get(mMax).getSound());
                doDownloadQuestion(lstGalviDor.get(mMax + 1).getSound());
                doDownloadQuestion(lstGalviDor.get(mMax + 2).getSound());
                doDownloadQuestion(lstGalviDor.get(mMax + 3).getSound());
            }
        } catch (Exception e) {
            //loi
        }
    }

    // Entries are separated by "}", fields inside an entry by "^": sound^result^name
    void doPaseData(String payload) {
        try {
            // The list is replaced, not appended to, once it is whole. An empty payload or one
            // without "}" leaves it empty.
            ArrayList<GalviDor> list = new ArrayList<>();
            if (!payload.equals("") && payload.contains("}")) {
                String[] items = payload.split("\\}");
                for (int i = 0; i < items.length; i++) {
                    // Pieces without "^" are skipped, and a piece with fewer than three fields
                    // throws on fields[2] and is dropped alone. "12^ab-cd^Name}13^xy}" keeps only
                    // the first entry.
                    if (items[i].contains("^")) {
                        String[] fields = items[i].split("\\^");
                        try {
                            GalviDor galviDor = new GalviDor();
                            galviDor.setSound(fields[0]);
                            galviDor.setResult(fields[1]);
                            galviDor.setName(fields[2]);
                            list.add(galviDor);
                        } catch (Exception e) {
                            //loi
                        }
                    }
                }
            }
            lstGalviDor = list;
        } catch (Exception e) {
            //loi
        }
    }

    /**
     * Builds the 23-letter decoy pool that doAddExtend picks from; it is rebuilt on each load.
     */
    void doLoadDataExtend() {
        try {
            lstExtend = new ArrayList<>();
            lstExtend.add("q");
            lstExtend.add("e");
            lstExtend.add("r");
            lstExtend.add("t");
            lstExtend.add("y");
            lstExtend.add("u");
            lstExtend.add("i");
            lstExtend.add("o");
            lstExtend.add("p");
            lstExtend.add("a");
            lstExtend.add("s");
            lstExtend.add("d");
            lstExtend.add("f");
            lstExtend.add("g");
            lstExtend.add("h");
            lstExtend.add("k");
            lstExtend.add("l");
            lstExtend.add("x");
            lstExtend.add("c");
            lstExtend.add("v");
            lstExtend.add("b");
            lstExtend.add("n");
            lstExtend.add("m");
        } catch (Exception e) {
            //loi
        }
    }

    /**
     * Downloads the link logo from Firebase Storage into filesDir/avatalink/avata.png on a worker
     * thread and falls back to the HTTP host on failure.
     */
    @SuppressLint("CheckResult")
    public void doDowloadLinkAvata() {
        try {
            new Thread(new Runnable() {
                public void run() {
                    try {
                        FirebaseStorage storage = FirebaseStorage.getInstance();
                        StorageReference storageRef = storage.getReference();
                        StorageReference fileRef = storageRef.child("link/avata.png");
                        String root = "avatalink";
                        File myDir = new File(getApplicationContext().getFilesDir().getPath(), root);
                        if (!myDir.exists()) {
                            myDir.mkdirs();
                        }
                        final File localFile = new File(myDir, "avata.png");
                        fileRef.getFile(localFile).addOnSuccessListener(new OnSuccessListener<FileDownloadTask.TaskSnapshot>() {
                            @Override
                            public void onSuccess(FileDownloadTask.TaskSnapshot taskSnapshot) {
                                // The path is recorded only the first time; later downloads
                                // overwrite the same file, so the saved path stays valid.
                                if (localFile.exists() && mLinkAvata.trim().equals("")) {
                                    mLinkAvata = localFile.toString();
                                    editor.putString("link", localFile.toString());
                                    editor.commit();
                                }
                            }
                        }).addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception exception) {
                                doDowloadLinkAvataAPI();
                            }
                        });
                    } catch (Exception e) {
                        //loi
                    }
                }
            }).start();
        } catch (Exception e) {
            //loi
        }
    }

    /**
     * HTTP fallback for the link logo; it records the path once downloadFile returns without
     * throwing.
     */
    public void doDowloadLinkAvataAPI() {
        try {
            new Thread(new Runnable() {
                public void run() {
                    try {
                        String url = "http://" + mFirebaseRemoteConfig.getString("domain_key") + "/link/avata.png";
                        String root = "avatalink";
                        File myDir = new File(getApplicationContext().getFilesDir().getPath(), root);
                        if (!myDir.exists()) {
                            myDir.mkdirs();
                        }
                        DownloadFileFromURL.downloadFile(url, myDir.toString(), "");
                        File localFile = new File(myDir, "avata.png");
                        mLinkAvata = localFile.toString();
                        editor.putString("link", localFile.toString());
                        editor.commit();
                    } catch (Exception e) {
                        //loi
                    }
                }
            }).start();
        } catch (Exception e) {
            //loi
        }
    }

    /**
     * The continue button on the end screen returns to the main menu.
     */
    public void onClickEndGameContinue(View v) {
        try {
            doOpenSoundMain();
        } catch (Exception e) {
            //loi
        }
    }

    /**
     * Opens help only from an open question and locks input until doClickCloseHelp. For a "vi_vn"
     * locale past level alow_ads_help, the dialog gets 0 when the player has at least 3 rubies and
     * mMax is not a multiple of 3, otherwise the alow_ads_help value. With alow_ads_help 5 and 10
     * rubies, mMax 7 gives 0 and mMax 9 gives 5.
     */
    public void onClickHelpSinger(View v) {
        try {
            if (currentStatus == Status.OPEN) {
                currentStatus = Status.LOCK;
                // The help ad is loaded before the dialog opens.
                AdmobMannager.doLoad_help_full(this);
                if (DeviceLang.equals("vi_vn")) {
                    if ((int) mFirebaseRemoteConfig.getValue("alow_ads_help").asDouble() < mMax) {
                        if (mRupy >= 3 && (mMax % 3 != 0)) {
                            clsThaoTac.showHelp(this, mGalviDor, 0);
                        } else {
                            clsThaoTac.showHelp(this, mGalviDor, (int) mFirebaseRemoteConfig.getValue("alow_ads_help").asDouble());
                        }
                    } else {
                        clsThaoTac.showHelp(this, mGalviDor, 0);
                    }
                } else {
                    clsThaoTac.showHelp(this, mGalviDor, 0);
                }
                clsThaoTac.doPlaySoundAssets("sounds/chamnuoc.ogg", playerThaoTac, false, GalviDorActivity.this);
            }
        } catch (Exception e) {
            //loi
        }
    }

    /**
     * Registers the ad callback, then returns whether the help ad was shown; an exception shows
     * the no-ads toast and returns false.
     */
    public Boolean doClickHeplAdFull() {
        try {
            AdmobMannager.doFullCallback_help_full(this);
            return AdmobMannager.doShowAdsHelp_full(this);
        } catch (Exception e) {
            CustomToast.makeText(this, getString(R.string.noads), CustomToast.LONG, true).show();
        }
        return false;
    }

    /**
     * Plays the error clip and tells the player the balance is too low.
     */
    public void doPlayToaNoEnough() {
        try {
            clsThaoTac.doPlaySoundAssets("sounds/over.mp3", playerThaoTac, false, GalviDorActivity.this);
            CustomToast.makeText(this, getString(R.string.no_enough), CustomToast.LONG, true).show();
        } catch (Exception e) {

        }
    }

    /**
     * Empties all slots at once, then plays a clip and runs the chosen reveal when it ends: 0 is
     * the free reveal, 1 the first word, 2 the second word, and any other value the whole answer.
     */
    public void doClickOpen(int kieu) {
        try {
            char[] charArray = mGalviDor.getResult().toLowerCase().trim().toCharArray();
            arrayItemResult = new String[charArray.length];
            for (int i = 0; i < charArray.length; i++) {
                if ((charArray[i] + "").equals("-")) {
                    arrayItemResult[i] = charArray[i] + "";
                } else {
                    arrayItemResult[i] = "+" + charArray[i];
                }
            }
            resultAdapter = new ResultAdapter(this, arrayItemResult);
            gv_result_xb.setAdapter(resultAdapter);
            if (kieu == 0) {
                clsThaoTac.doPlaySoundAssets("sounds/xinmoi.mp3", playerThaoTac, false, GalviDorActivity.this);
                handler.postDelayed(timerOpenZero, playerThaoTac.getDuration());
            } else if (kieu == 1) {
                iv_ruby_top_xb.startAnimation(anim_blink);
                clsThaoTac.doPlaySoundAssets("sounds/odautien.mp3", playerThaoTac, false, GalviDorActivity.this);
                handler.postDelayed(timerOpenOne, playerThaoTac.getDuration());
            } else if (kieu == 2) {
                iv_ruby_top_xb.startAnimation(anim_blink);
                clsThaoTac.doPlaySoundAssets("sounds/odauso2.mp3", playerThaoTac, false, GalviDorActivity.this);
                handler.postDelayed(timerOpenTwo, playerThaoTac.getDuration());
            } else {
                iv_ruby_top_xb.startAnimation(anim_blink);
                clsThaoTac.doPlaySoundAssets("sounds/xinmoi.mp3", playerThaoTac, false, GalviDorActivity.this);
                // The full reveal waits 600 ms longer than the clip.
                handler.postDelayed(timerOpenAll, playerThaoTac.getDuration() + 600);
            }
        } catch (Exception e) {
            // loi
        }
    }

    /**
     * Hint reveal with no ruby charge in this code. The first letter is always shown. At each
     * separator, when the answer has more than 2 characters, there is a 1 in 3 chance the letter
     * just before it is shown. Otherwise the letter two before is shown, or the one just before if
     * that position is a separator or before the start. For example, "abc-de" shows a, plus c or b.
     */
    Runnable timerOpenZero = new Runnable() {
        @Override
        public void run() {
            try {
                char[] charArray = mGalviDor.getResult().toLowerCase().trim().toCharArray();
                arrayItemResult = new String[charArray.length];
                for (int i = 0; i < charArray.length; i++) {
                    if ((charArray[i] + "").equals("-")) {
                        arrayItemResult[i] = charArray[i] + "";
                        if (arrayItemResult.length > 2) {
                            if (rd.nextInt(3) == 0) {
                                arrayItemResult[i - 1] = charArray[i - 1] + "";
                            } else {
                                if (i < 2 || ("" + charArray[i - 2]).equals("-")) {
                                    arrayItemResult[i - 1] = (charArray[i - 1]) + "";
                                } else {
                                    arrayItemResult[i - 2] = charArray[i - 2] + "";
                                }
                            }
                        }
                    } else {
                        if (i == 0 && !(charArray[i] + "").equals("-")) {
                            arrayItemResult[i] = charArray[i] + "";
                        } else {
                            arrayItemResult[i] = "+" + charArray[i];
                        }
                    }
                }
                doLoadResult();
                // Every key is freed again because all slots were reset above, so revealed letters
                // also stay on the keyboard.
                for (int i = 0; i < arrayItemKeyBorad.length; i++) {
                    arrayItemKeyBorad[i] = arrayItemKeyBorad[i].replace("+", "");
                }
                doLoadKeyBoard();
                currentStatus = Status.OPEN;
                clsThaoTac.doPlaySoundAssets("sounds/win.mp3", playerThaoTac, false, GalviDorActivity.this);
                // Background music resumes as input reopens.
                playerMusic.start();
            } catch (Exception e) {

            }
        }
    };

    /**
     * Closing the help dialog reopens input locked by onClickHelpSinger.
     */
    public void doClickCloseHelp() {
        try {
            clsThaoTac.doPlaySoundAssets("sounds/chamnuoc.ogg", playerThaoTac, false, GalviDorActivity.this);
            currentStatus = Status.OPEN;
        } catch (Exception e) {
            // loi
        }
    }

    /**
     * Counts word breaks while a reveal walks the answer.
     */
    int mCheckOne;
    /**
     * Reveals every letter before the first "-" and charges 3 rubies. "ab-cd" shows a and b; an
     * answer without "-" is revealed whole.
     */
    Runnable timerOpenOne = new Runnable() {
        @Override
        public void run() {
            try {
                mCheckOne = 0;
                char[] charArray = mGalviDor.getResult().toLowerCase().trim().toCharArray();
                arrayItemResult = new String[charArray.length];
                for (int i = 0; i < charArray.length; i++) {
                    if ((charArray[i] + "").equals("-")) {
                        mCheckOne = 1;
                        arrayItemResult[i] = charArray[i] + "";
                    } else {
                        if (mCheckOne == 0) {
                            arrayItemResult[i] = charArray[i] + "";
                        } else {
                            arrayItemResult[i] = "+" + charArray[i];
                        }
                    }
                }
                doLoadResult();
                for (int i = 0; i < arrayItemKeyBorad.length; i++) {
                    arrayItemKeyBorad[i] = arrayItemKeyBorad[i].replace("+", "");
                }
                doLoadKeyBoard();
                currentStatus = Status.OPEN;
                mRupy = mRupy - 3;
                editor.putInt("rupy", mRupy);
                editor.commit();
                tv_rupy_ingame_xb.setText(mRupy + "");
                tv_rupy_ingame_xb.startAnimation(anim_shake_rupy);
            } catch (Exception e) {

            }
        }
    };

    /**
     * Reveals the letters between the first and second "-" and charges 3 rubies. "ab-cd-ef" shows
     * only c and d; an answer without "-" shows nothing.
     */
    Runnable timerOpenTwo = new Runnable() {
        @Override
        public void run() {
            try {
                mCheckOne = 0;
                char[] charArray = mGalviDor.getResult().toLowerCase().trim().toCharArray();
                arrayItemResult = new String[charArray.length];
                for (int i = 0; i < charArray.length; i++) {
                    if ((charArray[i] + "").equals("-")) {
                        mCheckOne++;
                        arrayItemResult[i] = charArray[i] + "";
                    } else {
                        if (mCheckOne == 1) {
                            arrayItemResult[i] = charArray[i] + "";
                        } else {
                            arrayItemResult[i] = "+" + charArray[i];
                        }
                    }
                }
                doLoadResult();
                for (int i = 0; i < arrayItemKeyBorad.length; i++) {
                    arrayItemKeyBorad[i] = arrayItemKeyBorad[i].replace("+", "");
                }
                doLoadKeyBoard();
                currentStatus = Status.OPEN;
                mRupy = mRupy - 3;
                editor.putInt("rupy", mRupy);
                editor.commit();
                tv_rupy_ingame_xb.setText(mRupy + "");
                tv_rupy_ingame_xb.startAnimation(anim_shake_rupy);
            } catch (Exception e) {

            }
        }
    };
    /**
     * Fills every slot, advances mMax, plays a win clip and moves on when it ends, charging 20
     * rubies. LOCK keeps the keyboard inert meanwhile.
     */
    Runnable timerOpenAll = new Runnable() {
        @Override
        public void run() {
            try {
                currentStatus = Status.LOCK;
                char[] charArray = mGalviDor.getResult().toLowerCase().trim().toCharArray();
                arrayItemResult = new String[charArray.length];
                for (int i = 0; i < charArray.length; i++) {
                    if ((charArray[i] + "").equals("-")) {
                        arrayItemResult[i] = charArray[i] + "";
                    } else {
                        arrayItemResult[i] = charArray[i] + "";
                    }
                }
                doLoadResult();
                mMax++;
                playerMusic.stop();
                clsThaoTac.doPlaySoundAssets("sounds/chinhxac" + rd.nextInt(3) + ".mp3", playerThaoTac, false, GalviDorActivity.this);
                handler.postDelayed(timerShowNextGame, playerThaoTac.getDuration());
                animation_view_firework_xb.playAnimation();
                mRupy = mRupy - 20;
                editor.putInt("rupy", mRupy);
                editor.commit();
                tv_rupy_ingame_xb.startAnimation(anim_shake_rupy);
                tv_rupy_ingame_xb.setText(mRupy + "");
            } catch (Exception e) {

            }
        }
    };

    /**
     * True for 2 s after a first back press on the game or template screen; a second press in that
     * window returns to the main menu.
     */
    Boolean doubleBackToExitPressedOnce = false;

    /**
     * Leaves the rank screen without the welcome sequence that doOpenSoundMain plays.
     */
    public void onClickBackRank(View v) {
        try {
            clsThaoTac.doPlaySoundAssets("sounds/chamnuoc.ogg", playerThaoTac, false, GalviDorActivity.this);
            viewFliper.setDisplayedChild(0);
            currentStatus = Status.MAIN;
        } catch (Exception e) {

        }
    }

    /**
     * Ends the whole process, so static state such as currentStatus and mRupy starts fresh on the
     * next launch.
     */
    public void onClickExit_Game(View v) {
        try {
            System.exit(0);
        } catch (Exception e) {

        }
    }

    public void onClickPublic(View v) {
        try {
            clsThaoTac.doPlaySoundAssets("sounds/chamnuoc.ogg", playerThaoTac, false, GalviDorActivity.this);
            clsThaoTac.showDialogPulic(this);
        } catch (Exception e) {

        }
    }

    /**
     * Shows the rank screen. On the first visit per instance it fills the profile and loads the
     * list, or asks for a name first when none has been saved.
     */
    public void onClickRankMain(View v) {
        try {
            clsThaoTac.doPlaySoundAssets("sounds/chamnuoc.ogg", playerThaoTac, false, GalviDorActivity.this);
            viewFliper.setDisplayedChild(3);
            if (mCheckLoadRank) {
                mCheckLoadRank = false;
                tv_name_profile.setText(mMyNameFabook);
                tv_score_profile.setText("Level " + mMax);
                if (!mMyNameFabook.equals("")) {
                    doLoadRankAdd();
                } else {
                    clsThaoTac.showDialog_Profile(this);
                }
            }
        } catch (Exception e) {

        }
    }

    Boolean mCheckLoadRank;

    /**
     * Writes the player's entry under users/vannien and listens to that node. Each entry that
     * arrives is added, the list is re-sorted and the player's position shown as "Top:n".
     */
    public void doLoadRankAdd() {
        try {
            lstUserMax = new ArrayList<>();
            mDatabase = FirebaseDatabase.getInstance("https://gamedb.example").getReference("users");
            mKeyName = pref.getString("keyname", "");
            // The rank key is created once with push() and kept in "keyname", so later writes
            // update the same entry.
            if (mKeyName.equals("")) {
                mKeyName = mDatabase.push().getKey();
                editor.putString("keyname", mKeyName);
                editor.commit();
            }
            User user = new User(mKeyName, mMyNameFabook, mMax, mRupy);
            // The entry carries the name with the current mMax and mRupy, so each call refreshes
            // the player's score.
            mDatabase.child("vannien").child(mKeyName).setValue(user);
            // The listener is kept in mRankListener so onDestroy can detach it; existing entries
            // arrive one by one before later additions.
            mRankListener = mDatabase.child("vannien").addChildEventListener(new ChildEventListener() {
                @Override
                public void onChildAdded(@NonNull DataSnapshot snapshot, @Nullable String previousChildName) {
                    User user = snapshot.getValue(User.class);
                    lstUserMax.add(user);
                    // Orders by level, highest first, then by getReview, highest first, so levels
                    // 12, 9, 9 with reviews 3 and 7 for the nines sort as 12, 9 (7), 9 (3).
                    Collections.sort(lstUserMax, new Comparator<User>() {
                        @Override
                        public int compare(User o1, User o2) {
                            if (o1.getLevel() > o2.getLevel()) {
                                return -1;
                            }
                            if (o1.getLevel() < o2.getLevel()) {
                                return 1;
                            }
                            if (o1.getReview() > o2.getReview()) {
                                return -1;
                            }
                            if (o1.getReview() < o2.getReview()) {
                                return 1;
                            }
                            return 0;
                        }
                    });
                    // The position is found before the list is trimmed below, so a player outside
                    // the kept part still gets a number.
                    if (mKeyName != "") {
                        if (lstUserMax.size() > 0) {
                            for (int i = 0; i < lstUserMax.size(); i++) {
                                if (lstUserMax.get(i).getKey().equals(mKeyName)) {
                                    tv_top_profile.setText("Top:" + (i + 1));
                                    break;
                                }
                            }
                        }
                    }
                    // Once more than 101 entries are held, the top 100 are kept.
                    if (lstUserMax.size() > 101) {
                        lstUserMax = new ArrayList<>(lstUserMax.subList(0, 100));
                    }
                    // The adapter and layout manager are rebuilt for every added entry.
                    mUserAdapter = new UserAdapter(GalviDorActivity.this, lstUserMax);
                    recyclerUser.setAdapter(mUserAdapter);
                    recyclerUser.setLayoutManager(new LinearLayoutManager(GalviDorActivity.this));
                }

                @Override
                public void onChildChanged(@NonNull DataSnapshot snapshot, @Nullable String previousChildName) {

                }

                @Override
                public void onChildRemoved(@NonNull DataSnapshot snapshot) {

                }

                @Override
                public void onChildMoved(@NonNull DataSnapshot snapshot, @Nullable String previousChildName) {

                }

                @Override
                public void onCancelled(@NonNull DatabaseError error) {

                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * Same listing as doLoadRankAdd, without writing the player's own entry or showing a position.
     */
    public void doLoadRank() {
        try {
            lstUserMax = new ArrayList<>();
            mDatabase = FirebaseDatabase.getInstance("https://gamedb.example").getReference("users");
            mRankListener = mDatabase.child("vannien").addChildEventListener(new ChildEventListener() {
                @Override
                public void onChildAdded(@NonNull DataSnapshot snapshot, @Nullable String previousChildName) {
                    User user = snapshot.getValue(User.class);
                    lstUserMax.add(user);
                    Collections.sort(lstUserMax, new Comparator<User>() {
                        @Override
                        public int compare(User o1, User o2) {
                            if (o1.getLevel() > o2.getLevel()) {
                                return -1;
                            }
                            if (o1.getLevel() < o2.getLevel()) {
                                return 1;
                            }
                            if (o1.getReview() > o2.getReview()) {
                                return -1;
                            }
                            if (o1.getReview() < o2.getReview()) {
                                return 1;
                            }
                            return 0;
                        }
                    });
                    if (lstUserMax.size() > 101) {
                        lstUserMax = new ArrayList<>(lstUserMax.subList(0, 100));
                    }
                    mUserAdapter = new UserAdapter(GalviDorActivity.this, lstUserMax);
                    recyclerUser.setAdapter(mUserAdapter);
                    recyclerUser.setLayoutManager(new LinearLayoutManager(GalviDorActivity.this));
                }

                @Override
                public void onChildChanged(@NonNull DataSnapshot snapshot, @Nullable String previousChildName) {

                }

                @Override
                public void onChildRemoved(@NonNull DataSnapshot snapshot) {

                }

                @Override
                public void onChildMoved(@NonNull DataSnapshot snapshot, @Nullable String previousChildName) {

                }

                @Override
                public void onCancelled(@NonNull DatabaseError error) {

                }
            });
        } catch (Exception e) {
            //loi
        }
    }

    /**
     * Saves a newly entered name, shows it and loads the list, writing the player's entry as part
     * of that.
     */
    public void doLoadRankNewUser(String user) {
        try {
            mMyNameFabook = user;
            tv_name_profile.setText(user);
            editor.putString("namefabook", mMyNameFabook);
            editor.commit();
            doLoadRankAdd();
        } catch (Exception e) {
            //loi
        }
    }

    /**
     * The main menu and the end screen ignore back. The rank screen returns to the menu at once;
     * the game and template screens need a second press within 2 s, and that second press goes
     * through doOpenSoundMain.
     */
    @Override
    public void onBackPressed() {
        if (doubleBackToExitPressedOnce) {
            try {
                doOpenSoundMain();
            } catch (Exception e) {
                //loi
            }
            return;
        }
        try {
            if (viewFliper.getDisplayedChild() != 0 && viewFliper.getDisplayedChild() != 2) {
                if (viewFliper.getDisplayedChild() == 3) {
                    viewFliper.setDisplayedChild(0);
                    currentStatus = Status.MAIN;
                    clsThaoTac.doPlaySoundAssets("sounds/chamnuoc.ogg", playerThaoTac, false, GalviDorActivity.this);
                } else {
                    if (!doubleBackToExitPressedOnce) {
                        iv_back_main.startAnimation(anim_shake_main);
                    }
                    doubleBackToExitPressedOnce = true;
                    clsThaoTac.doPlaySoundAssets("sounds/chamnuoc.ogg", playerThaoTac, false, GalviDorActivity.this);
                    Toast.makeText(this, getString(R.string.doubleclick), Toast.LENGTH_SHORT).show();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            doubleBackToExitPressedOnce = false;
                        }
                    }, 2000);
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Offers the exit dialog only on the menu or an open question; the dialog is shown before the
     * MC timer is cancelled, so a timer that was never created does not stop it.
     */
    public void onClickBackMain(View v) {
        try {
            if (currentStatus == Status.MAIN || currentStatus == Status.OPEN) {
                clsThaoTac.showDialogExit(this);
                mCdt_MC_Introduce.cancel();
            }
        } catch (Exception e) {

        }
    }

    /**
     * Sharing exists only for the "vi_vn" locale; the text combines share_game, a hashtag and an
     * app page address built from the package name.
     */
    public void onClickShareGame(View v) {
        try {
            if (DeviceLang.equals("vi_vn")) {
                clsThaoTac.doClickShare(getString(R.string.share_game) + "\n#DuoiHinhBatChu\n" + "https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName(), getString(R.string.share_app), this);
            }
        } catch (Exception e) {

        }
    }

    /**
     * link_type 2 opens a rating-style dialog with the link texts and logo, 3 opens link_link
     * directly, and other values do nothing.
     */
    @SuppressLint("ResourceAsColor")
    public void onClickLinkApp(View v) {
        try {
            if ((int) mFirebaseRemoteConfig.getValue("link_type").asDouble() == 2) {
                clsThaoTac.showDialogRate(this, mFirebaseRemoteConfig.getString("link_title"), mFirebaseRemoteConfig.getString("link_content"), mFirebaseRemoteConfig.getString("link_link"), mLinkAvata, editor);
            } else if ((int) mFirebaseRemoteConfig.getValue("link_type").asDouble() == 3) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mFirebaseRemoteConfig.getString("link_link"))));
            }
        } catch (Exception e) {

        }
    }

    /**
     * Shows the reward amount and the current balance with the fly-up animation and, 500 ms later,
     * the gift clip; it does not change mRupy.
     */
    public void doMoveItemRuby(int giatri) {
        try {
            tv_rupy_item.setText("+" + giatri);
            tv_rupy_ingame_xb.setText(mRupy + "");
            iv_ruby_top_xb.startAnimation(anim_blink);
            tv_rupy_ingame_xb.startAnimation(anim_blink);
            rl_item_ruby.setVisibility(View.VISIBLE);
            iv_item_ruby1.startAnimation(aninGitbox);
            iv_item_ruby2.startAnimation(aninGitbox);
            iv_item_ruby3.startAnimation(aninGitbox);
            iv_item_ruby4.startAnimation(aninGitbox);
            iv_item_ruby5.startAnimation(aninGitbox);
            tv_rupy_item.startAnimation(aninGitbox);
            rl_item_ruby.startAnimation(aniOut_Up);
            handler.postDelayed(timerMonQua, 500);
            mRewadSussesfull = false;
        } catch (Exception e) {
            // neu bi loi
        }
    }

    Runnable timerMonQua = new Runnable() {
        @Override
        public void run() {
            try {
                clsThaoTac.doPlaySoundAssets("sounds/monqua0.mp3", playerThaoTac, false, GalviDorActivity.this);
            } catch (Exception e) {
                // loi
            }
        }
    };

    /**
     * Centered long toast naming the number_ruby_full amount, shown 500 ms after doShowToasSorry
     * is called.
     */
    Runnable timerShowSorry = new Runnable() {
        @SuppressLint("ResourceType")
        @Override
        public void run() {
            try {
                Toast toast = Toast.makeText(GalviDorActivity.this, getString(R.string.iamsorry1) + " " + (int) mFirebaseRemoteConfig.getValue("number_ruby_full").asDouble() + " " + getString(R.string.iamsorry2), Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, -20);
                toast.show();
            } catch (Exception e) {
                // loi
            }
        }
    };

    public void doShowToasSorry() {
        handler.postDelayed(timerShowSorry, 500);
    }

    /**
     * The reward callback is set before the video is shown; if either step throws, the reward
     * button is hidden.
     */
    public void doViewRewad() {
        try {
            AdmobMannager.doCallBackRewad_Video(this, (int) mFirebaseRemoteConfig.getValue("number_ruby_video").asDouble());
            AdmobMannager.doShow_Rewad_Video(this, (int) mFirebaseRemoteConfig.getValue("number_ruby_video").asDouble());
        } catch (Exception e) {
            rl_rewad_video.setVisibility(View.GONE);
        }
    }

    /**
     * Plays the tap sound and opens the reward prompt with the number_ruby_video amount.
     */
    public void onClickViewRewad(View v) {
        try {
            clsThaoTac.doPlaySoundAssets("sounds/chamnuoc.ogg", playerThaoTac, false, GalviDorActivity.this);
            clsThaoTac.showVideoRewad(GalviDorActivity.this, (int) mFirebaseRemoteConfig.getValue("number_ruby_video").asDouble());
        } catch (Exception e) {
        }
    }

    /**
     * Shows the daily reward button with a 15 s halo rotation unless "day_rupy" matches today's
     * day of month, and marks the video as handled so doSugetData stops loading it this session.
     */
    public void doCheckEnableVideoAds() {
        try {
            if (pref.getInt("day_rupy", 0) != calendar.get(Calendar.DAY_OF_MONTH)) {
                rl_rewad_video.setVisibility(View.VISIBLE);
                clsThaoTac.RotateImage(iv_halo_fim_xb, 15000);
                mCheckLoadVideoAds = true;
            } else {
                rl_rewad_video.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }
    }
}
