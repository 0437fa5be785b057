/*
 * Static helpers for a game activity: modal dialogs (rating, exit, profile name, hints, next
 * level, rewarded video, group invitation), sound playback from assets or local files, text
 * loading from assets or files, and share or view intents. Each dialog method first stores its
 * activity in the shared static field, and the button handlers later cast that field to
 * GalviDorActivity and call back into it, so the activity passed in must be of that type. The two
 * sound helpers cast their context the same way and start nothing while that activity reports a
 * pause.
 */
package galvidor.namtao.general;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;

import galvidor.namtao.duoihinhbatchu.R;
import galvidor.namtao.duoihinhbatchu.GalviDorActivity;
import galvidor.namtao.model.GalviDor;

public class clsThaoTac {


    /**
     * Holds the activity most recently passed to any method that sets it; every method shares it,
     * so a handler on a dialog that is still open acts on whichever activity was stored last.
     */
    static Activity mActivity;

    /**
     * A blank cLink means rating this app: the title is hidden, the rate image shown, and OK opens
     * the store page for this package and stores "rateapp" = 1 through mEditor. A non-blank cLink
     * hides the image, shows the title and opens that link instead. cLink and imagePath must not
     * be null, since both are dereferenced directly.
     */
    static public  void showDialogRate(
            Activity activity1, String title, String content, String cLink, String imagePath, SharedPreferences.Editor mEditor) {
        mActivity = activity1;
        final Dialog dialog = new Dialog(activity1);
        // With no title bar and a transparent window background only the layout's own shape shows,
        // and because the dialog is not cancelable the back key or an outside tap cannot close it,
        // so the buttons are the only way out; every dialog below repeats these steps.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_rate);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        ImageView ivLink = dialog.findViewById(R.id.ivLinkDialog);
        TextView txtTitle = dialog.findViewById(R.id.txt_file_path);
        TextView txtContent = dialog.findViewById(R.id.txt_content_rate);
        ImageView imgRate = dialog.findViewById(R.id.iv_rate_app);
        txtTitle.setText(title);
        txtContent.setText(content);
        if (cLink.trim().equals("")) {
            txtTitle.setVisibility(View.GONE);
            imgRate.setVisibility(View.VISIBLE);
        } else {
            imgRate.setVisibility(View.GONE);
            txtTitle.setVisibility(View.VISIBLE);
        }
        if (!imagePath.equals("")) {
            // decodeFile returns null for a path it cannot read, which leaves ivLink showing no
            // image rather than failing.
            Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
            ivLink.setImageBitmap(bitmap);
        }
        TextView btnCancel = dialog.findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Xử lý khi nút Yes được click
        TextView btnOk = dialog.findViewById(R.id.btn_okay);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                if (cLink.trim().equals("")) {
                    // The package name comes from the stored activity, so the store link always
                    // points at the running app itself.
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + mActivity.getPackageName()));
                    mEditor.putInt("rateapp", 1);
                    // commit writes synchronously, so the flag is stored before the store page
                    // takes focus.
                    mEditor.commit();
                } else {
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(cLink));
                }
                mActivity.startActivity(intent);
                dialog.cancel();
            }
        });
        dialog.show();
    }


    /**
     * Exit confirmation: OK asks the activity to return to its main screen through doBackMain and
     * then closes; Cancel only closes.
     */
    static public void showDialogExit(Activity mA) {
        mActivity = mA;
        final Dialog dialog = new Dialog(mActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_exit_xb);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        TextView btnCancel = dialog.findViewById(R.id.btn_cancel_Exit_xb);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Xử lý khi nút Yes được click
        TextView btnOk = dialog.findViewById(R.id.btn_okay_Exit_xb);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((GalviDorActivity) mActivity).doBackMain();
                dialog.cancel();
            }
        });
        dialog.show();
    }


    /**
     * Cancel still loads the ranking through doLoadRank, so closing the dialog is not a dead end.
     * OK needs a name longer than three characters.
     */
    static public void showDialog_Profile(Activity mA) {
        mActivity = mA;
        final Dialog dialog = new Dialog(mActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_profile);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        EditText et_profile_name = dialog.findViewById(R.id.et_profile_name);
        TextView btnCancel = dialog.findViewById(R.id.btn_profile_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((GalviDorActivity) mActivity).doLoadRank();
                dialog.dismiss();
            }
        });

        // Xử lý khi nút Yes được click
        TextView btnOk = dialog.findViewById(R.id.btn_profile_ok);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The length is not trimmed, so spaces count: "abcd" (4) goes to doLoadRankNewUser
                // and closes the dialog, while "abc" (3) shows the toast and keeps it open.
                if (et_profile_name.getText().length() > 3) {
                    ((GalviDorActivity) mActivity).doLoadRankNewUser(et_profile_name.getText().toString());
                    dialog.cancel();
                } else {
                    Toast.makeText(mActivity.getApplicationContext(), "Tên ứng viên phải lớn hơn 3 ký tự", Toast.LENGTH_LONG).show();
                }

            }
        });

        dialog.show();
    }

    /**
     * Builds the hint dialog. The costs are checked against the static GalviDorActivity.mRupy
     * balance, which is only compared here, never changed: options 1 and 2 need at least 3, the
     * full reveal needs at least 20.
     */
    static public void showHelp(Activity mA, GalviDor galviDor, int indexAd) {
        mActivity = mA;
        final Dialog dialog = new Dialog(mActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_help_xb);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        String result = galviDor.getResult();

        // The two partial-reveal options and the ad option get listeners only when the answer
        // contains "-"; otherwise this method wires none of their views.
        if (result.contains("-")) {
            LinearLayout llViewOne1 = dialog.findViewById(R.id.ll_help_view1_xb);
            llViewOne1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With a balance of 3 the hint opens and the dialog closes; with 2 the
                    // not-enough feedback plays and the dialog stays open.
                    if (GalviDorActivity.mRupy >= 3) {
                        ((GalviDorActivity) mActivity).doClickOpen(1);
                        dialog.cancel();
                    } else {
                        ((GalviDorActivity) mActivity).doPlayToaNoEnough();
                    }
                }
            });

            LinearLayout llViewOne2 = dialog.findViewById(R.id.ll_help_view2_xb);
            llViewOne2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (GalviDorActivity.mRupy >= 3) {
                        ((GalviDorActivity) mActivity).doClickOpen(2);
                        dialog.cancel();
                    } else {
                        ((GalviDorActivity) mActivity).doPlayToaNoEnough();
                    }
                }
            });

            LinearLayout llViewOne0 = dialog.findViewById(R.id.ll_help_view0_xb);
            // An indexAd of 0 hides the ad option. For any other value the dialog closes only when
            // doClickHeplAdFull returns true, so an ad that fails to show leaves the hints open.
            if (indexAd != 0) {
                llViewOne0.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (((GalviDorActivity) mActivity).doClickHeplAdFull())
                            dialog.cancel();
                    }
                });
            } else {
                llViewOne0.setVisibility(View.GONE);
            }
        }

        LinearLayout llViewAll = dialog.findViewById(R.id.ll_help_viewall_xb);
        llViewAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A balance of 19 is not enough here, so the not-enough feedback plays and the
                // dialog stays open.
                if (GalviDorActivity.mRupy >= 20) {
                    ((GalviDorActivity) mActivity).doClickOpen(3);
                    dialog.cancel();
                } else {
                    ((GalviDorActivity) mActivity).doPlayToaNoEnough();
                }
            }
        });

        ImageView btnClose = dialog.findViewById(R.id.iv_help_close_xb);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((GalviDorActivity) mActivity).doClickCloseHelp();
                dialog.cancel();
            }
        });
        dialog.show();

    }

    /**
     * Next-level dialog: the halo spins one full turn every 15000 ms, and the name is shown from
     * galviDor.
     */
    static public void showNextGame(Activity mA, GalviDor galviDor) {
        mActivity = mA;
        final Dialog dialog = new Dialog(mActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_nextgame_xb);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        TextView tvNextName = dialog.findViewById(R.id.tvTitleNextGame_xb);
        ImageView ivHalo = dialog.findViewById(R.id.iv_halo_next_xb);
        RotateImage(ivHalo, 15000);
        String vnText = galviDor.getName();
        tvNextName.setText(vnText);
        // setTextSize with a bare number uses scaled pixels, so a 27-character name drops to 20 sp
        // while a 26-character one keeps the layout's size.
        if (vnText.length() > 26) {
            tvNextName.setTextSize(20);
        }
        TextView tvNextGame = dialog.findViewById(R.id.tv_dialog_game_continute_xb);
        tvNextGame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((GalviDorActivity) mActivity).doNextGame();
                dialog.cancel();
            }
        });

        dialog.show();
    }


    /**
     * The rotation pivots on the view's centre (0.5 of its own width and height) from 0 to 360
     * degrees. The linear interpolator keeps the speed even across the seam between turns, and
     * tiemXoay is the time for one turn in milliseconds.
     */
    static public void RotateImage(ImageView image, long tiemXoay) {
        RotateAnimation rotate = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(tiemXoay);
        // 999999 repeats run for a very long time: at 15000 ms a turn that is 999999 × 15 s, about
        // 173 days.
        rotate.setRepeatCount(999999);
        rotate.setInterpolator(new LinearInterpolator());
        image.startAnimation(rotate);
    }

    /**
     * Plays an asset through the given player. stop and reset come before setDataSource because a
     * player must be back in its idle state to take a new source. Any failure, including a missing
     * asset, is swallowed, and the player stays silent. onLooping only ever turns looping on;
     * false leaves the flag as it is.
     */
    static public void doPlaySoundAssets(String strPath, MediaPlayer mPlayer, Boolean onLooping, Context mContext) {
        // The context must be a GalviDorActivity; while it reports a pause, no sound starts and the
        // current one keeps playing.
        if (((GalviDorActivity) mContext).checkOnPause) return;

        try (AssetFileDescriptor afd = mContext.getAssets().openFd(strPath + "")) {
            mPlayer.stop();
            mPlayer.reset();
            mPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            // The descriptor is closed as soon as setDataSource has taken it, or on leaving the
            // block when a step before throws.
            afd.close();
            mPlayer.prepare();
            mPlayer.start();
            if (onLooping)
                mPlayer.setLooping(true);
        } catch (Exception ignored) {
        }

    }

    /**
     * Plays a file by path. It returns at once when the path does not exist, skips playback during
     * a pause as the asset version does, and never sets looping.
     */
    static public void doPlaySoundUrlLocal(String strUrlPath, MediaPlayer mPlayer, Context mContext) {
        if (!doCheckExistFile(strUrlPath)) return;
        if (!((GalviDorActivity) mContext).checkOnPause) {
            try {
                mPlayer.stop();
                mPlayer.reset();
                mPlayer.setDataSource(strUrlPath);
                mPlayer.prepare();
                mPlayer.start();
            } catch (Exception ignored) {


            }

        }

    }

    /**
     * File.exists is also true for a directory, so a folder path passes this check.
     */
    static public boolean doCheckExistFile(String strPath) {
        File file = new File(strPath);
        return file.exists();
    }


    /**
     * Probes for an asset by trying to open it: any IOException means false. The stream is closed
     * in finally either way, so the probe leaves nothing open.
     */
    static public boolean isAssetExists(Context context, String fileName) {
        boolean res = true;
        AssetManager assetMgr = context.getResources().getAssets();
        InputStream inputStream = null;

        try {
            inputStream = assetMgr.open(fileName);
        } catch (IOException e) {
            res = false;
        } finally {
            if (inputStream != null) try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return res;
    }


    /**
     * Reads the whole asset into a buffer sized by available() and decodes it with the platform
     * default charset, which is UTF-8 on Android. It returns "" on an IOException, so a caller
     * cannot tell a missing asset from an empty one.
     */
    static public String LoadDataAssets(String pathName, Context mContext) {
        String json = "";
        try {
            InputStream is = mContext.getAssets().open(pathName);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer);
        } catch (IOException ex) {
        }
        return json;
    }

    /**
     * readLine strips each line ending and the loop adds '\n' back, so "a\r\nb" comes back as
     * "a\nb\n". Any error returns whatever was read before it, which may be "".
     */
    static public String loadDataApp(File file) {
        StringBuilder text = new StringBuilder();
        try {
            BufferedReader br = new BufferedReader(new FileReader(file));
            String line;

            while ((line = br.readLine()) != null) {
                text.append(line);
                text.append('\n');
            }
            br.close();
        } catch (Exception e) {

        }
        return text + "";
    }


    /**
     * Sends plain text through the system chooser, titled by title, with the app name as the
     * subject. Any failure, including no handling app, is ignored silently.
     */
    public static void doClickShare(String text, String title, Activity activity) {
        try {
            mActivity = activity;
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, mActivity.getString(R.string.app_name));
            sendIntent.putExtra(Intent.EXTRA_TEXT, text);
            mActivity.startActivity(Intent.createChooser(sendIntent, title));
        } catch (Exception ignored) {

        }
    }

    /**
     * The mRupy parameter is only the amount shown, not the static balance: with 5 the label reads
     * "<titlevideoad> 5 Rupy". Watching goes through doViewRewad.
     */
    static public void showVideoRewad(Activity mA, int mRupy) {
        mActivity = mA;
        final Dialog dialog = new Dialog(mActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_video_ad_rewad_xb);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        TextView txtRewad = dialog.findViewById(R.id.txt_rupy_rewad_xb);
        txtRewad.setText(mActivity.getString(R.string.titlevideoad) + " " + mRupy + " Rupy");

        TextView btnViewVideo = dialog.findViewById(R.id.tv_dialog_rewad_viewvideo_xb);
        TextView btnCancel = dialog.findViewById(R.id.tv_dialog_rewad_cancel_xb);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btnViewVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((GalviDorActivity) mActivity).doViewRewad();
                dialog.cancel();
            }
        });
        dialog.show();
    }


    /**
     * Returns, but does not start, a view intent for the group. getPackageInfo throws when the
     * named package is not installed, which selects the web address; otherwise the app-scheme
     * address is used.
     */
    static public Intent onpenFanpage(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.facebook.katana", 0);
            return new Intent(Intent.ACTION_VIEW, Uri.parse("fb://group/1000000000000001"));
        } catch (Exception e) {
            return new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/groups/1000000000000001"));
        }
    }



    /**
     * Reuses the rating layout as a group invitation: the rate image is hidden, and the title and
     * text come from string resources.
     */
    static public void showDialogPulic( Activity a) {
        mActivity = a;
        final Dialog dialog = new Dialog(a);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_rate);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        ImageView ivLink = dialog.findViewById(R.id.ivLinkDialog);
        TextView txtTitle = dialog.findViewById(R.id.txt_file_path);
        TextView txtContent = dialog.findViewById(R.id.txt_content_rate);
        ImageView imgRate = dialog.findViewById(R.id.iv_rate_app);
        imgRate.setVisibility(View.GONE);

        txtTitle.setVisibility(View.VISIBLE);
        txtTitle.setText(a.getString(R.string.titlenhom) );
        txtContent.setText(a.getString(R.string.contennhom));

        // The layout's cancel and OK views must be Button instances for these casts, whereas the
        // rating dialog treats the same ids as TextView, which Button extends.
        Button btnCancel = dialog.findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Xử lý khi nút Yes được click
        Button btnOk = dialog.findViewById(R.id.btn_okay);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;

                // The intent choice is left to onpenFanpage, so the group opens in whichever app
                // or browser it selects.
                intent = onpenFanpage(mActivity);


                mActivity.startActivity(intent);
                dialog.cancel();
            }
        });
        dialog.show();
    }


}
