/*
 * Screen that starts ProcessService to render a video, shows its progress, then plays the result
 * with save, share and back controls. onCreate reads its settings from the launch extras, or from
 * the bundle written by onSaveInstanceState after a restart, wires the views, then calls
 * handleIntent. On a first launch handleIntent starts the service and sets processing. When the
 * service finishes it relaunches this activity through onNewIntent with fromNotification and
 * doneProcessing set, and startPlayback loads the file. While processing is true the back key is
 * refused, and finishing the activity closes the native session.
 */
package com.quadavo.sahe;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.quadavo.sahe.capture.InflaterFragmentFive;
import com.quadavo.sahe.capture.InflaterFragmentFour;
import com.quadavo.sahe.capture.InflaterFragmentOne;
import com.quadavo.sahe.capture.InflaterFragmentThree;
import com.quadavo.sahe.capture.InflaterFragmentTwo;
import com.quadavo.sahe.device.PushRegistrar;
import com.quadavo.sahe.views.HelpOverlayView;
import com.quadavo.tools.ImageConverter;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.UUID;

public class ProcessAndPlay extends FragmentActivity {

    private static final String TAG = ProcessAndPlay.class.getSimpleName();

    VideoView videoView;
    ImageView thumbnail;
    private RelativeLayout contentLayout;
    ProgressBar progressBar;
    TextView progressText;
    HelpOverlayView helpOverlay;

    /**
     * Content URI handed to the share chooser; it is filled from the service's shareVideoPath
     * extra or restored from the saved "URI_STRING".
     */
    Uri shareUri;
    String which;

    /**
     * Progress values carried in extras and saved state, with 100 and 0 as defaults when absent.
     */
    int maxProgress = 100;
    int currentProgress = 0;

    boolean isSharing;

    private String videoPath;
    private String vidFileName;

    private Handler handler = new Handler();
    private Animation fadeIn;
    private Animation fadeOut;

    private Process processor;

    private String outputPath;

    private String flipText;
    private String imagePath;
    private String overlayAssetPath;

    private ProgressDialog progressDialog;

    private HashMap promoFlags;

    private PublisherAdView adView;

    /**
     * Registered in onCreate and unregistered in onDestroy, so progress broadcasts reach the
     * screen only while the activity exists.
     */
    private BroadcastReceiver progressReceiver = new ProgressReceiver(this);
    private Runnable backPressTask = new BackPressRunnable(this);

    private ImageButton replayButton;
    private ImageButton saveButton;
    private ImageButton shareButton;
    private ImageButton backButton;

    private int videoId;
    private int videoLength;
    private int overlayWidth;
    private int overlayHeight;
    private int width;
    private int height;
    private int posX;
    private int posY;

    /**
     * Set by startPlayback; onResume and a restored instance use it to reload the finished video
     * instead of waiting on the service.
     */
    private boolean processingDone;
    private boolean fileSaved;
    /**
     * True from the moment the service is started until a doneProcessing intent arrives; it gates
     * onBackPressed and the cleanup in onDestroy.
     */
    private boolean processing = false;
    private boolean fromBack;
    /**
     * Set from the saved bundle's "Resuming" flag; handleIntent uses it so a recreated activity
     * does not start the service a second time.
     */
    private boolean resuming;

    private float effectStartTime = 0.0F;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The action string matches the one on ProcessService's progressIntent, so its local
        // broadcasts reach progressReceiver.
        android.support.v4.content.LocalBroadcastManager.getInstance(this).registerReceiver(progressReceiver, new IntentFilter("com.quadavo.sahe.processing.service"));

        setContentView(R.layout.activity_process_and_play);

        resuming = false;
        final Bundle extras = getIntent().getExtras();
        if (savedInstanceState != null) {
            resuming = savedInstanceState.getBoolean("Resuming");
        }

        if (!resuming) {
            processingDone = false;
            isSharing = false;
            fileSaved = false;
            fromBack = false;

            if (extras != null) {
                // A missing int extra reads as 0, so 0 selects a default: with no "posx" extra
                // posX becomes 10. A real value of 0 therefore cannot be passed for any of these
                // six fields.
                posX = extras.getInt("posx") == 0 ? 10 : extras.getInt("posx");
                posY = extras.getInt("posy") == 0 ? 10 : extras.getInt("posy");
                overlayWidth = extras.getInt("mwidth") == 0 ? 640 : extras.getInt("mwidth");
                overlayHeight = extras.getInt("mheight") == 0 ? 400 : extras.getInt("mheight");
                width = extras.getInt("width") == 0 ? 200 : extras.getInt("width");
                // Unlike the other sizes, a missing height defaults to -1.
                height = extras.getInt("height") == 0 ? -1 : extras.getInt("height");
                // The leading comma and spaces mean the text can be pasted into a longer option
                // string; when the image is not flipped it is just a space.
                flipText = extras.getBoolean("flipped") ? ", hflip " : " ";
                videoId = extras.getInt("videoid");
                imagePath = extras.getString("imagepath");
                videoLength = extras.getInt("vlength");
                maxProgress = extras.getInt("maxProgress", 100);
                currentProgress = extras.getInt("currentProgress", 0);
                which = extras.getString("which", "ERROR");
                effectStartTime = extras.getFloat("effectStartTime");
                // Flags may be null; the watermark check below treats null or a missing key as
                // false.
                promoFlags = (HashMap) extras.getSerializable("promoFlags");
            }

            // The match ignores case, so "Photo.JPG" counts. The image path is given to the
            // converter as both input and output, and the length gets 2 more, matching the same +2
            // that ProcessStarter applies.
            if (imagePath.toLowerCase().contains(".jpg")) {
                ImageConverter.toJpeg(imagePath, imagePath);
                videoLength += 2;
            }
        } else {
           // Restore branch: each value is read back under the same key that onSaveInstanceState
           // wrote it with.
           effectStartTime = savedInstanceState.getFloat("effectStartTime");
           processingDone = savedInstanceState.getBoolean("isProcessingDone");
           isSharing = savedInstanceState.getBoolean("isSharing");
           fileSaved = savedInstanceState.getBoolean("isFileSaved");
           fromBack = savedInstanceState.getBoolean("fromBack");
           processing = savedInstanceState.getBoolean("processing");
           flipText = savedInstanceState.getString("hflip");
           posX = savedInstanceState.getInt("posx");
           posY = savedInstanceState.getInt("posy");
           overlayWidth = savedInstanceState.getInt("mwidth");
           overlayHeight = savedInstanceState.getInt("mheight");
           width = savedInstanceState.getInt("width");
           height = savedInstanceState.getInt("height");
           videoId = savedInstanceState.getInt("videoid");
           videoLength = savedInstanceState.getInt("vidlength");
           videoPath = savedInstanceState.getString("videopath");
           // The file name is built anew on each restore from five characters (indexes 3 to 7) of
           // a random UUID, so it differs from the name before the restart.
           vidFileName = "SantaVid" + UUID.randomUUID().toString().substring(3, 8) + ".mp4";
           // When no URI was saved the default "" is parsed, which gives an empty Uri rather than
           // null.
           shareUri = Uri.parse(savedInstanceState.getString("URI_STRING", ""));
           imagePath = savedInstanceState.getString("imagepath", " ");
           maxProgress = savedInstanceState.getInt("maxProgress", 100);
           currentProgress = savedInstanceState.getInt("currentProgress", 0);
           which = savedInstanceState.getString("which", "ERROR");
           promoFlags = (HashMap) savedInstanceState.getSerializable("promoFlags");
        }

        findViewById(R.id.pnp_main_layout);
        videoView = (VideoView) findViewById(R.id.pnp_video_view);
        contentLayout = (RelativeLayout) findViewById(R.id.play_overlay);
        thumbnail = (ImageView) findViewById(R.id.thumbnail);
        replayButton = (ImageButton) findViewById(R.id.replay_play_button);
        saveButton = (ImageButton) findViewById(R.id.pnp_save);
        shareButton = (ImageButton) findViewById(R.id.pnp_share);
        backButton = (ImageButton) findViewById(R.id.pnp_back);

        progressBar = (ProgressBar) findViewById(R.id.pnp_progress);
        progressText = (TextView) findViewById(R.id.pnp_progress_text);
        // The bar stays hidden until the first progress value comes in through updateProgress.
        progressBar.setVisibility(View.INVISIBLE);

        helpOverlay = (HelpOverlayView) findViewById(R.id.pnp_help);
        helpOverlay.initialize(this);

        // The banner is shown only while processing; startPlayback removes it from its holder and
        // destroys it.
        adView = (PublisherAdView) findViewById(R.id.adView);
        final PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
        adView.loadAd(adRequest);

        // Only onDestroy uses this instance, to close the session when the activity is finished
        // during processing.
        processor = new Process();

        fadeIn = AnimationUtils.loadAnimation(this, R.anim.anim_player_in);
        fadeOut = AnimationUtils.loadAnimation(this, R.anim.anim_player_out);

        // The help overlay's fade-in and fade-out each get their own listener; hideHelpOverlay
        // only starts the fade-out and leaves the rest to that listener.
        fadeIn.setAnimationListener(new PlayerAnimationListener(this));
        fadeOut.setAnimationListener(new PlayerHideAnimationListener(this));

        replayButton.setOnClickListener(new PauseClickListener(this));
        thumbnail.setOnClickListener(new PlayClickListener(this));
        videoView.setOnCompletionListener(new CompletionListener(this));
        saveButton.setOnClickListener(new ProcessClickListener(this));
        shareButton.setOnClickListener(new ToastClickListener(this));
        backButton.setOnClickListener(new ControlClickListener(this));

        // Indeterminate, horizontal and not cancelable; passing null as the number format hides
        // the "x/y" count under the bar.
        progressDialog = new ProgressDialog(this);
        progressDialog.setIndeterminate(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setCancelable(false);
        progressDialog.setProgressNumberFormat(null);

        // A true "watermark" flag picks the blank branding overlay. A false or missing flag, or a
        // null map, picks the branded one. The chosen path is joined to the external files
        // directory in handleIntent.
        final boolean watermark = promoFlags != null && promoFlags.containsKey("watermark") ? (Boolean) promoFlags.get("watermark") : false;
        if (watermark) {
            overlayAssetPath = "/loading/overlay_branding_blank.png";
        } else {
            overlayAssetPath = "/loading/overlay_branding.png";
        }
        // Keeps the display on while this window is visible, so a long render is not cut off by
        // the screen timing out.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // handleIntent runs last because it needs resuming, videoId, overlayAssetPath and the
        // views set up above.
        handleIntent();
    }

    @Override
    public void onBackPressed() {
        // While the render runs, back shows a toast and the activity stays. Otherwise the activity
        // finishes and a flag is saved in shared preferences with commit, which writes
        // synchronously before returning.
        if (!processing) {
            super.onBackPressed();
            fromBack = true;
            final SharedPreferences.Editor editor = getSharedPreferences("com.quadavo.sahe", Context.MODE_PRIVATE).edit();
            editor.putBoolean("from_process_and_play", true).commit();
        } else {
            Toast.makeText(this, "Please wait for processing to complete", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDestroy() {
        android.support.v4.content.LocalBroadcastManager.getInstance(this).unregisterReceiver(progressReceiver);
        // isFinishing separates a real exit from recreation after a configuration change; only a
        // real exit during processing closes the native session and drops processor.
        if (isFinishing()) {
            if (processing) {
                processor.closeSession();
                processor = null;
                try {
                    throw new Exception("Processing Cancelled");
                } catch (Exception e) {
                    postBackPress(false);
                }
            }
        }
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes handleIntent read the new extras. These arrive here because the
        // service's result intent uses CLEAR_TOP and SINGLE_TOP.
        setIntent(intent);
        handleIntent();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing keeps the position; onStop later calls stopPlayback, and onResume then reloads
        // the path.
        if (videoView.isPlaying()) {
            videoView.pause();
        }
    }

    @Override
    protected void onRestoreInstanceState(final Bundle savedInstanceState) { }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // With a finished video the path is reloaded and the view paused, with the thumbnail
            // shown over it so a tap starts playback; before that the player is hidden.
            if (processingDone && videoPath != null) {
                videoView.setVideoPath(videoPath);
                videoView.setVisibility(View.VISIBLE);
                thumbnail.setVisibility(View.VISIBLE);
                videoView.pause();
            } else {
                videoView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            // On failure, backPressTask is scheduled for 500 ms later.
            postBackPress(true);
        }
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
            // "Resuming" is what makes the next onCreate take the restore branch and skip starting
            // the service again.
            outState.putBoolean("Resuming", true);
            outState.putBoolean("isProcessingDone", processingDone);
            outState.putBoolean("isSharing", isSharing);
            outState.putBoolean("isFileSaved", fileSaved);
            outState.putBoolean("fromBack", fromBack);
            outState.putBoolean("processing", processing);
            outState.putString("hflip", flipText);
            outState.putInt("posx", posX);
            outState.putInt("posy", posY);
            outState.putInt("mwidth", overlayWidth);
            outState.putInt("mheight", overlayHeight);
            outState.putInt("width", width);
            outState.putInt("height", height);
            outState.putInt("videoid", videoId);
            // Stored as "vidlength" here and read back under the same key, which is not the
            // "vlength" name used in the launch extras.
            outState.putInt("vidlength", videoLength);
            outState.putString("vidFileName", vidFileName);
            outState.putString("videopath", videoPath);
            // Only written when a URI exists; on restore a missing key becomes "".
            if (shareUri != null) {
                outState.putString("URI_STRING", shareUri.toString());
            }
            outState.putString("imagepath", imagePath);
        outState.putInt("maxProgress", maxProgress);
        outState.putInt("currentProgress", currentProgress);
        outState.putString("which", which);
        outState.putFloat("effectStartTime", effectStartTime);
        outState.putSerializable("promoFlags", promoFlags);
     }

    @Override
    public void onStop() {
        super.onStop();
        // Releases the player; onResume sets the path again when processingDone is true.
        videoView.stopPlayback();
    }

    public final void showHelpOverlay() {
        // The overlay is made visible before the fade-in starts so the animation can be seen.
        helpOverlay.setVisibility(View.VISIBLE);
        helpOverlay.startAnimation(fadeIn);
    }

    /**
     * Only true posts backPressTask after 500 ms; false does nothing.
     */
    public final void postBackPress(final boolean goBack) {
        if (goBack) {
            handler.postDelayed(backPressTask, 500L);
        }
    }

    public final void hideHelpOverlay() {
        helpOverlay.startAnimation(fadeOut);
    }

    /**
     * Returns the five help pages.
     */
    public final ArrayList getPages() {
        return new ArrayList(Arrays.asList(new InflaterFragmentOne(), new InflaterFragmentTwo(),
                new InflaterFragmentThree(), new InflaterFragmentFour(), new InflaterFragmentFive()));
    }

    void showProgress(final boolean visible) {
        progressBar.setVisibility(View.VISIBLE);
        progressText.setVisibility(View.VISIBLE);
    }

    // always clears the sharing flag, whatever is passed in
    boolean resetSharing(final boolean sharing) {
        isSharing = false;
        return false;
    }

    void updateProgress(final int progress) {
        // The maximum is always 100, whatever maxProgress holds, so a value of 37 shows a bar at
        // 37 and the text "37%".
        progressBar.setMax(100);
        progressBar.setProgress(progress);
        progressText.setText(progress + "%");
        progressBar.setVisibility(View.VISIBLE);
        progressText.setVisibility(View.VISIBLE);
    }

    void shareVideo() {
        final Bundle event = new Bundle();
        event.putString("action", "SHARE");
        event.putString("item", which);
        // A SHARE event naming the current item is passed to PushRegistrar before the chooser
        // opens.
        PushRegistrar.registerWithGcm(this, event);
        final Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_STREAM, shareUri);
        shareIntent.setType("video/*");
        startActivity(Intent.createChooser(shareIntent, getResources().getText(R.string.share_title)));
    }

    @Override
    public void onWindowFocusChanged(final boolean hasFocus) {

        // Runs on every focus change, gained or lost, since hasFocus is not checked. It sizes four
        // spacers around play_overlay.
        final Space leftSpace = (Space) findViewById(R.id.space_left);
        final Space topSpace = (Space) findViewById(R.id.space_top);
        final Space rightSpace = (Space) findViewById(R.id.space_right);
        final Space bottomSpace = (Space) findViewById(R.id.space_bottom);

        final RelativeLayout parentLayout = (RelativeLayout) findViewById(R.id.play_overlay);
        // The side spacers take a fifth of the layout's right edge and the top and bottom spacers
        // a quarter of its bottom edge: a right edge of 1080 gives 216 and a bottom edge of 1920
        // gives 480.
        final int width = parentLayout.getRight() / 5;
        final int height = parentLayout.getBottom() / 4;

        final RelativeLayout.LayoutParams left_params = new RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.MATCH_PARENT);
        left_params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        leftSpace.setLayoutParams(left_params);

        final RelativeLayout.LayoutParams right_params = new RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.MATCH_PARENT);
        right_params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rightSpace.setLayoutParams(right_params);

        final RelativeLayout.LayoutParams top_params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
        top_params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        topSpace.setLayoutParams(top_params);

        final RelativeLayout.LayoutParams bottom_params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
        bottom_params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        bottomSpace.setLayoutParams(bottom_params);

    }

    private void handleIntent() {
        final Bundle extras = getIntent().getExtras();
        // First launch from the calling screen: not restored, and not a relaunch from the service.
        // All three paths sit in the app's external files directory; for videoId 3 the input is
        // ".../sc3.mov" and the output ".../output.mp4".
        if (!resuming && extras != null && !extras.getBoolean("fromNotification", false) && !extras.getBoolean("doneProcessing", false)) {
            final String externalFilesDir = getExternalFilesDir(null).getAbsolutePath();
            extras.putString("vidPath", externalFilesDir + "/sc" + videoId + ".mov");
            extras.putString("videoFilePath", externalFilesDir + "/output.mp4");
            outputPath = externalFilesDir + "/output.mp4";
            extras.putString("overlayPath", new File(externalFilesDir + overlayAssetPath).getAbsolutePath());
            extras.putBoolean("wastedBoolean", true);
            final Intent service = new Intent(this, ProcessService.class);
            service.putExtras(extras);
            processing = true;
            startService(service);
        } else if (extras != null && extras.getBoolean("fromNotification", false)) {
            if (extras.getBoolean("doneProcessing", false)) {
                progressBar.setVisibility(View.INVISIBLE);
                progressText.setVisibility(View.INVISIBLE);
                processing = false;
                // An empty filePath means the service made no video: the user is told and taken
                // back, as after a failed resume.
                if (extras.getString("filePath", "").isEmpty()) {
                    Toast.makeText(this, getResources().getString(R.string.processing_failed), Toast.LENGTH_LONG).show();
                    postBackPress(true);
                    return;
                }
                // Both values come from ProgressNotifier: the MediaStore URI to share and the
                // copied file to play.
                shareUri = Uri.parse(extras.getString("shareVideoPath"));
                videoPath = extras.getString("filePath");
                startPlayback();
            }
        } else if (resuming && processingDone) {
            startPlayback();
        }
    }

    private void startPlayback() {
        // Set first so that onResume and later restores treat the video as ready.
        processingDone = true;
        ((RelativeLayout) findViewById(R.id.ad_holder)).removeView(adView);
        // The ad is destroyed after being removed from its holder; adView must not be used again
        // after this.
        adView.destroy();
        backButton.setVisibility(View.VISIBLE);
        saveButton.setVisibility(View.VISIBLE);
        shareButton.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.INVISIBLE);
        progressText.setVisibility(View.INVISIBLE);
        contentLayout.setVisibility(View.GONE);
        replayButton.setVisibility(View.VISIBLE);
        videoView.setVisibility(View.VISIBLE);
        // The path must have been set by the caller, either from the service's "filePath" or from
        // saved state.
        videoView.setVideoPath(videoPath);
        videoView.requestFocus();
        // The remaining UI timing is handed to UiDelayThread, which is given this activity.
        new UiDelayThread(this).start();
    }

}
