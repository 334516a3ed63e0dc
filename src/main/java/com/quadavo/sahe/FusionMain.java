/*
 * Main activity: it keeps the scene being edited (overlay position, scale, flip, frame and media
 * sizes, chosen clip) and the catalog lists of models and promotions, and moves the user through a
 * fragment back stack of category grid, detail, camera and countdown screens. onCreate restores
 * that state from the saved bundle or from the launch intent's extras, binds the billing service
 * and starts AssetListLoader, and onSaveInstanceState writes the same keys back. A finished scene
 * reaches setVideoParams, which either launches ProcessAndPlay through startProcessing or first
 * posts a download runnable. A purchase returned to onActivityResult goes through applyPurchases,
 * which unlocks the matching promotions or models and then starts SaveStateThread. backStackDepth
 * mirrors the fragment back stack, so navigateBack knows when to offer exit instead of popping.
 */
package com.quadavo.sahe;

import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.RemoteException;
import android.os.StatFs;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import codec.base64.Base64Decoder;
import com.android.vending.billing.IInAppBillingService;

import com.quadavo.sahe.capture.CameraRecordFragment;
import com.quadavo.sahe.capture.CategoryGridFragment;
import com.quadavo.sahe.capture.CountdownFragment;
import com.quadavo.sahe.capture.DetailFragment;
import com.quadavo.sahe.capture.InflaterFragmentFive;
import com.quadavo.sahe.capture.InflaterFragmentFour;
import com.quadavo.sahe.capture.InflaterFragmentOne;
import com.quadavo.sahe.capture.InflaterFragmentThree;
import com.quadavo.sahe.capture.InflaterFragmentTwo;
import com.quadavo.sahe.capture.PromoPagerFragment;
import com.quadavo.sahe.data.Clip;
import com.quadavo.sahe.data.ItemInfo;
import com.quadavo.sahe.device.CameraHelper;
import com.quadavo.sahe.views.HelpOverlayView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class FusionMain extends FragmentActivity {

  static String TAG = FusionMain.class.getSimpleName();

  /**
   * Parsed in onCreate from the first three characters of the version strings. They are static, so
   * every reader sees the values of the last created instance.
   */
  public static int versionMajor = 0;
  public static int versionMinor = 0;

  String picturePath;
  boolean ultimateEnabled;
  private boolean toProcess;
  /**
   * Starts true and is cleared only by disableInit; isInitPending exposes it.
   */
  private boolean initPending = true;
  /**
   * Read from the Init_Loaded preference in onCreate and forced false while an update is pending.
   * setVideoParams uses it to choose between downloading assets and the purchase path.
   */
  boolean initLoaded;
  /**
   * Mirrors the Is_Update preference; finishUpdate clears both.
   */
  boolean updating;

  private int videoLength;
  /**
   * navigateBack resets this to 1.0 when the user leaves the camera screen.
   */
  private float scale = 1.0f;

  int myVideoIndex = 0;
  /**
   * These three flags record which screen is on top. navigateBack clears the first one set,
   * checking in the order camera, details, category grid. All three are kept across recreation
   * through the instance bundle.
   */
  boolean camFragShown = false;
  boolean sceneSelectShown = false;
  boolean sceneDetailsShown = false;
  boolean toGallery = false;
  boolean stateSaved = false;
  /**
   * When true, back finishes the activity instead of navigating.
   */
  boolean exitOnBack = false;
  boolean purchasing = false;
  /**
   * Set when a purchase result arrives, so that unlockProducts makes the single purchased model
   * the current one.
   */
  private boolean billingPending;
  private boolean helpVisible = false;
  private boolean firstTime = false;
  boolean resuming;

  Clip currentModel;
  String catPrefix;
  String fileExtension;
  String title;
  String purchasedProductId;

  /**
   * promos, promoQueue and hiddenQueue start as empty lists. models, promotions and hiddenPromos
   * stay null until they are assigned, for example by loadState or from the saved bundle.
   */
  ArrayList promos = new ArrayList();
  ArrayList models;
  ArrayList promotions;
  ArrayList promoQueue = new ArrayList();
  ArrayList hiddenPromos;
  ArrayList hiddenQueue = new ArrayList();

  /**
   * Keyed by promotion folder. It is created lazily by setPromoFlag, saved with the state and
   * passed to ProcessAndPlay.
   */
  private HashMap promoFlags;

  ProgressDialog progressDialog;
  ProgressDialog loadingDialog; // loading dialog

  IInAppBillingService billingService;
  HelpOverlayView helpOverlay;

  private String filePath;
  private String catName;

  /**
   * Scene geometry set by setVideoParams and forwarded by startProcessing as intent extras. Every
   * one of these fields is saved in onSaveInstanceState and restored in onCreate.
   */
  private boolean flipped;
  private int videoId;
  private int posX;
  private int posY;
  private int frameWidth;
  private int frameHeight;
  private int mediaWidth;
  private int mediaHeight;

  /**
   * Created while the activity is constructed, so its delayed runnables run on the main thread's
   * looper.
   */
  Handler handler = new Handler();

  private float effectStartTime = 0.0f;
  /**
   * Incremented by each show method that adds a back-stack entry and decremented by navigateBack
   * when it pops one.
   */
  private int backStackDepth;
  private Animation showAnimation;
  private Animation hideAnimation;

  /**
   * Set in onCreate to data.tmp under the app's private files directory. loadState reads this
   * file.
   */
  File dataFile;

  /**
   * Each runnable and listener holds this activity. The runnables are posted through handler with
   * a delay, not run directly.
   */
  private Runnable galleryRunnable = new LoadRunnable(this);
  Runnable saveStateRunnable = new SaveStateRunnable(this);
  Runnable downloadAssetsRunnable = new DownloadAssetsRunnable(this);
  private Runnable videoDownloadRunnable = new VideoDownloadRunnable(this);
  Runnable refreshRunnable = new VideoModelLoadRunnable(this);
  private ServiceConnection billingConnection = new FusionServiceConnection(this);
  BroadcastReceiver progressReceiver = new DownloadProgressReceiver(this);

  int loadRetries;
  String selectedUrl;
  HttpDownloadTask downloadTask;

  /**
   * Builds the alternate key from the encoded fragments and the category prefix.
   */
  static String buildAlternateKey(FusionMain main) {
    new StringBuilder().append("4UKsvaHR0cDovLzQ1LjU2Ljg5LjEyN5Jce6PjL".substring(5, 30))
        .append("gsJcF7x4UKsvUs7IcDU2FudGExODk5Jce6PjLO".substring(0, 1))
        .append(main.getResources().getString(R.string.category_slug).substring(0, 1));
    // Joins a fixed slice of each literal with the first character of category_slug. catPrefix is
    // appended afterwards and must already have been set by onCreate.
    String key = "LzQ1LaHR0cDovLzEwNC4yMzcuMTMxLjE4MxODk5J".substring(5, 34)
        + "4UKsvaHR0cDovLzQ1LjU2Ljg5LjEyN5Jce6PjL".substring(15, 16)
        + main.getResources().getString(R.string.category_slug).substring(0, 1);
    // Base64Decoder.decode returns bytes, which are turned into a String with the platform default
    // charset.
    return new String(Base64Decoder.decode(key + main.catPrefix));
  }

  /**
   * Returns the content server's address: the Server_Url setting when it is set, else the
   * alternate key.
   */
  static String getServerUrl(FusionMain main) {
    // A stored Server_Url is returned whenever the key exists. The built key is used only when the
    // preference is missing and getString returns null.
    String url = main.getSharedPreferences("com.quadavo.sahe", MODE_PRIVATE).getString("Server_Url", null);
    return url != null ? url : buildAlternateKey(main);
  }

  /**
   * Dismisses the progress dialog, starts the update task and clears the update flag.
   */
  static void finishUpdate(FusionMain main) {
    if (main.progressDialog.isShowing()) {
      main.progressDialog.dismiss();
    }
    // BitmapLoader is started with no arguments before the update flag is cleared.
    new BitmapLoader(main).execute();
    // commit writes synchronously, so the cleared Is_Update flag is on disk before this returns.
    // The next onCreate reads that flag to decide whether initLoaded is forced false.
    main.getSharedPreferences("com.quadavo.sahe", MODE_PRIVATE).edit().putBoolean("Is_Update", false).commit();
    main.updating = false;
  }

  /**
   * Returns whether the external storage is mounted and has more than 40 MB free.
   */
  protected static boolean hasEnoughStorage() {
    boolean retVal = false;
    if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
      try {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        // Free bytes are available blocks times block size, cast to long first so that the product
        // cannot overflow int, then divided by 1048576 to get whole megabytes. For example, 10240
        // blocks of 4096 bytes gives exactly 40 MB, which is not greater than 40 and fails.
        if ((long) stat.getAvailableBlocks() * stat.getBlockSize() / 1048576L > 40L) {
          retVal = true;
        }
      } catch (Exception exc) {
        // Any StatFs failure leaves retVal false, which reads as not enough space.
        exc.printStackTrace();
      }
    }
    return retVal;
  }

  /**
   * Writes the models, promotions, flags and queues to the given file.
   *
   * @param videoModels
   * @param file
   */
  public final void saveState(ArrayList videoModels, File file) {
    FileOutputStream stream = null;
    try {
      // Recreates the file so that the write always starts from an empty file.
      if (file.exists()) {
        file.delete();
      }
      file.createNewFile();
      stream = new FileOutputStream(file);
      ObjectOutputStream output = new ObjectOutputStream(stream);
      // The order of writes must match the reads in loadState: models, promotions, flags, promos,
      // hidden promos. Each object must be serializable or the write throws and the file is
      // removed.
      output.writeObject(videoModels);
      output.writeObject(promotions);
      output.writeObject(promoFlags);
      output.writeObject(promos);
      output.writeObject(hiddenPromos);
      // Closing the object stream also closes the file stream beneath it.
      output.close();
    } catch (IOException exc) {
      exc.printStackTrace();
      // A partly written file would be read back as the saved state.
      closeQuietly(stream);
      file.delete();
    }
  }

  /**
   * Stores the scene parameters and either starts processing or schedules the
   * matching runnable.
   */
  public final void setVideoParams(String strvideoPath, int mediaWidth, int mediaHeight, int posX,
      int posY, int frameWidth, int frameHeight, int videoId, boolean flipped, int videoLength,
      float effectStartTime) {
    this.mediaWidth = mediaWidth;
    this.mediaHeight = mediaHeight;
    this.posX = posX;
    this.posY = posY;
    this.frameWidth = frameWidth;
    this.frameHeight = frameHeight;
    this.videoId = videoId;
    this.filePath = strvideoPath;
    this.flipped = flipped;
    this.videoLength = videoLength;
    this.effectStartTime = effectStartTime;
    // There are three cases. If assets are not loaded yet, downloadAssetsRunnable is posted. If
    // they are loaded but the clip is not purchased, its product id is recorded as being bought
    // and videoDownloadRunnable is posted. If they are loaded and the clip is purchased,
    // processing starts at once. For example, initLoaded=true with purchased=false takes the
    // middle branch. currentModel must be set first, as showModelFragment and showCamFragment do.
    if (!currentModel.purchased || !initLoaded) {
      if (!initLoaded) {
        // The 100 ms delay lets this call return before the runnable runs on the main looper.
        handler.postDelayed(downloadAssetsRunnable, 100);
      } else {
        purchasing = true;
        purchasedProductId = currentModel.productId;
        handler.postDelayed(videoDownloadRunnable, 100);
      }
    } else {
      startProcessing();
    }
  }

  /**
   * Sets the position, flip state and scale of the overlay.
   */
  public final void setOverlayParams(int posX, int posY, boolean flipped, float scale) {
    // The frame and media sizes are left unchanged, so startProcessing sends these new values
    // together with the sizes from the last setVideoParams.
    this.posX = posX;
    this.posY = posY;
    this.flipped = flipped;
    this.scale = scale;
  }

  /**
   * Reloads the state written by saveState.
   *
   * @return the models, or null if reading failed
   */
  public final ArrayList loadState() {
    ArrayList videoModels;
    FileInputStream stream = null;
    try {
      stream = new FileInputStream(dataFile);
      ObjectInputStream input = new ObjectInputStream(stream);
      // Reads back in exactly the order saveState writes, and the casts assume the same types.
      videoModels = (ArrayList) input.readObject();
      promotions = (ArrayList) input.readObject();
      promoFlags = (HashMap) input.readObject();
      promos = (ArrayList) input.readObject();
      hiddenPromos = (ArrayList) input.readObject();
      input.close();
    } catch (Exception exc) {
      exc.printStackTrace();
      closeQuietly(stream);
      videoModels = null;
    }
    return videoModels;
  }

  /**
   * Shows the details of the given model.
   *
   * @param video
   */
  public final void showModelFragment(Clip video) {
    currentModel = video;
    // The counter is raised before the transaction, so navigateBack sees the new depth.
    backStackDepth++;
    sceneDetailsShown = true;
    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
    // The arguments are the enter, exit, pop-enter and pop-exit animations, in that order.
    transaction.setCustomAnimations(
        R.anim.slide_out_left,
        R.anim.slide_in_right,
        R.anim.slide_out_right,
        R.anim.slide_in_left);
    transaction.replace(R.id.container, new DetailFragment(video));
    // navigateBack pops this entry, and backStackDepth counts entries like it.
    transaction.addToBackStack(DetailFragment.TAG);
    transaction.commit();
  }

  /**
   * Displays the video camera preview.
   *
   * @param video
   * @param toGallery
   * @param imagePath
   */
  public final void showCamFragment(Clip video, boolean toGallery, String imagePath) {
    backStackDepth++;
    camFragShown = true;
    this.toGallery = toGallery;
    currentModel = video;
    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
    transaction.setCustomAnimations(
        R.anim.slide_out_left,
        R.anim.slide_in_right,
        R.anim.slide_out_right,
        R.anim.slide_in_left);

    transaction.replace(
        R.id.container,
        new CameraRecordFragment(video.folder, toGallery, imagePath, video.clipName,
            video.numericId, video.length));

    transaction.addToBackStack(CameraRecordFragment.TAG);
    transaction.commit();
  }

  /**
   * Sets the index of the user's video.
   *
   * @param index
   */
  public final void setMyVideoIndex(int index) {
    myVideoIndex = index;
  }

  /**
   * Shows the countdown fragment.
   */
  public final void showCountdown() {
    backStackDepth++;
    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
    // Zero means no animation for enter and pop-exit.
    transaction.setCustomAnimations(0, R.anim.slide_in_right, R.anim.slide_out_right, 0);
    transaction.replace(R.id.container, new CountdownFragment());

    // No screen flag is set here. Going back from the countdown clears whichever flag is still
    // set, for example camFragShown when the camera screen came before it.
    transaction.addToBackStack(CountdownFragment.TAG);
    transaction.commit();
  }

  /**
   * Sets the background picture and marks it as coming from the gallery.
   */
  public final void setPicturePath(String path) {
    toGallery = true;
    picturePath = path;
  }

  /**
   * Provides the overlay X coordinate.
   */
  public final int getPosX() {
    return posX;
  }

  /**
   * Provides the overlay Y coordinate.
   */
  public final int getPosY() {
    return posY;
  }

  /**
   * Returns whether the overlay is flipped.
   */
  public final boolean isFlipped() {
    return flipped;
  }

  /**
   * Provides the overlay scale.
   */
  public final float getScale() {
    return scale;
  }

  /**
   * Returns whether initialization is still pending.
   */
  public final boolean isInitPending() {
    return initPending;
  }

  /**
   * Returns the list of video models.
   */
  public final ArrayList getModels() {
    return models;
  }

  /**
   * Returns the promotion with the given name, or null.
   *
   * @param folder
   */
  public final ItemInfo findPromo(String folder) {
    ItemInfo info = null;
    // Each entry's name is compared with the argument, ignoring case, and the first match wins.
    // promotions must already be loaded.
    Iterator iterator = promotions.iterator();
    while (iterator.hasNext()) {
      ItemInfo entry = (ItemInfo) iterator.next();
      if (entry.name.equalsIgnoreCase(folder)) {
        info = entry;
        break;
      }
    }
    return info;
  }

  /**
   * Returns the promotion queue.
   */
  public final ArrayList getPromoQueue() {
    return promoQueue;
  }

  /**
   * Returns the hidden queue.
   */
  public final ArrayList getHiddenQueue() {
    return hiddenQueue;
  }

  /**
   * Starts the in-app purchase of the given product.
   *
   * @param sku
   */
  public final void buyProduct(String sku) {
    try {
      // Asks for billing API version 3 and product type inapp, with CameraHelper.apiKey as the
      // developer payload.
      Bundle buyIntentBundle = billingService.getBuyIntent(
          3, getPackageName(), sku, "inapp", CameraHelper.apiKey);

      PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
      // onActivityResult matches request code 1001 to read the purchase result.
      startIntentSenderForResult(
          pendingIntent.getIntentSender(), 1001, new Intent(), 0, 0, 0);
    } catch (RemoteException exc) {
      exc.printStackTrace();
    } catch (IntentSender.SendIntentException exc) {
      exc.printStackTrace();
    } catch (NullPointerException exc) {
      exc.printStackTrace();
    }
  }

  /**
   * Launches ProcessAndPlay with the current scene parameters.
   */
  public final void startProcessing() {
    Intent intent = new Intent(this, ProcessAndPlay.class);
    Bundle extras = new Bundle();
    extras.putInt("mwidth", this.mediaWidth);
    extras.putInt("mheight", this.mediaHeight);
    extras.putInt("posx", this.posX);
    extras.putInt("posy", this.posY);
    extras.putInt("width", this.frameWidth);
    extras.putInt("height", this.frameHeight);
    extras.putInt("videoid", this.videoId);
    extras.putString("imagepath", this.filePath);
    extras.putBoolean("flipped", this.flipped);
    extras.putInt("vlength", this.videoLength);
    extras.putString("which", currentModel.productId);
    extras.putFloat("effectStartTime", effectStartTime);
    // The whole flag map goes along as one serializable extra.
    extras.putSerializable("promoFlags", promoFlags);
    intent.putExtras(extras);
    startActivity(intent);
    // Set after the launch. onResume clears it when this activity returns to the front, and
    // onSaveInstanceState saves it so that a recreated activity knows processing was under way.
    toProcess = true;
  }

  /**
   * Goes back one fragment in the back stack.
   */
  public final void goBack() {
    navigateBack();
  }

  /**
   * Goes back two levels in the fragment back stack.
   */
  public final void goBackTwice() {
    // Each call may hide help, show the exit dialog or pop. Two calls therefore do not always pop
    // two entries.
    navigateBack();
    navigateBack();
  }

  /**
   * Shows the help overlay.
   */
  public final void showHelp() {
    helpVisible = true;
    helpOverlay.setVisibility(View.VISIBLE);
    helpOverlay.startAnimation(showAnimation);
  }

  /**
   * Hides the help overlay.
   */
  public final void hideHelp() {
    helpVisible = false;
    // Visibility is not changed here; the overlay stays as it is while the fade-out runs.
    helpOverlay.startAnimation(hideAnimation);
  }

  /**
   * Returns the list of promos.
   */
  public final ArrayList getPromos() {
    return promos;
  }

  /**
   * Returns the five help pages.
   */
  public final ArrayList getPages() {
    // Each call builds five new fragment instances.
    return new ArrayList(Arrays.asList(new InflaterFragmentOne(), new InflaterFragmentTwo(),
        new InflaterFragmentThree(), new InflaterFragmentFour(), new InflaterFragmentFive()));
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Request 123 is the gallery pick. The chosen image is copied to bg.jpg in the app's external
    // files directory, and the copy is what is used afterwards.
    if (requestCode == 123 && resultCode == RESULT_OK && null != data) {
      Uri selectedImage = data.getData();
      String photoPath = "";
      // Below API 19 the Uri is resolved through the DATA column to a file path. From 19 on, the
      // content is read as a stream through the ContentResolver.
      if (Build.VERSION.SDK_INT < 19) {
        Cursor cursor = null;
        FileOutputStream outputStream = null;
        FileInputStream inputStream = null;
        try {
          String[] proj = { MediaStore.Images.Media.DATA };
          cursor = getContentResolver().query(selectedImage, proj, null, null, null);
          int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
          // An empty cursor makes getString throw, and the catch then closes whichever streams
          // were opened.
          cursor.moveToFirst();
          photoPath = cursor.getString(column_index);

          File dst = new File(getExternalFilesDir(null).getAbsolutePath(), "bg.jpg");
          outputStream = new FileOutputStream(dst);
          File f = new File(photoPath);
          inputStream = new FileInputStream(f);
          copyStream(inputStream, outputStream);
          outputStream.flush();
          outputStream.close();
          inputStream.close();
          // From here on the copy is used, not the gallery file.
          photoPath = dst.getAbsolutePath();
        } catch (Exception e) {
          e.printStackTrace();
          closeQuietly(outputStream, inputStream);
        } finally {
          if (cursor != null) {
            cursor.close();
          }
        }
      } else {
        FileOutputStream outputStream = null;
        InputStream inputStream = null;
        try {
          File dst = new File(getExternalFilesDir(null).getAbsolutePath(), "bg.jpg");
          outputStream = new FileOutputStream(dst);
          inputStream = getContentResolver().openInputStream(data.getData());
          copyStream(inputStream, outputStream);
          outputStream.flush();
          outputStream.close();
          inputStream.close();
          photoPath = dst.getAbsolutePath();
        } catch (Exception e) {
          e.printStackTrace();
          closeQuietly(outputStream, inputStream);
          // Without a copy there is no picture to go on with.
          return;
        }
      }
      this.picturePath = photoPath;
      toGallery = true;
      // galleryRunnable runs half a second later on the main looper, after picturePath and
      // toGallery are set.
      handler.postDelayed(galleryRunnable, 500);
    }
    // Request 1001 is the purchase flow started by buyProduct.
    if (requestCode == 1001 && data != null && resultCode == RESULT_OK) {
      data.getIntExtra("RESPONSE_CODE", 0);
      String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
      data.getStringExtra("INAPP_DATA_SIGNATURE");

      try {
        JSONObject jsonObject = new JSONObject(purchaseData);
        String sku = jsonObject.getString("productId");
        getSharedPreferences("com.quadavo.sahe", MODE_PRIVATE);
        // billingPending is set before applyPurchases, so that unlockProducts makes the bought
        // model current.
        billingPending = true;
        applyPurchases(Arrays.asList(new String[] { sku }));
        purchasing = false;
        purchasedProductId = sku;
      } catch (NullPointerException exc) {
        Toast.makeText(this, getResources().getString(R.string.error_billing), Toast.LENGTH_SHORT)
            .show();
      } catch (JSONException exc) {
        exc.printStackTrace();
      }
    }
  }

  @Override
  public void onBackPressed() {
    if (exitOnBack) {
      finish();
    } else {
      navigateBack();
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    resuming = false;
    // Window features must be requested before setContentView.
    getWindow().setFlags(
        WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.activity_main);
    // Only the first three characters are parsed. A shorter string or a non-digit throws and stops
    // onCreate.
    versionMajor = Integer.parseInt(getResources().getString(R.string.real_version_major)
        .substring(0, 3));
    versionMinor = Integer.parseInt(getResources().getString(R.string.real_version_minor)
        .substring(0, 3));
    // catPrefix is the first character of category_slug and feeds both key builders.
    catPrefix = getResources().getString(R.string.category_slug).substring(0, 1);
    title = getResources().getString(R.string.app_name);
    dataFile = new File(getFilesDir().getAbsolutePath() + "/data.tmp");
    fileExtension = "xml";
    initLoaded = getSharedPreferences("com.quadavo.sahe", MODE_PRIVATE).getBoolean("Init_Loaded", false);
    updating = getSharedPreferences("com.quadavo.sahe", MODE_PRIVATE).getBoolean("Is_Update", false);

    // A pending update forces assets to load again, as if they had never been loaded.
    if (updating) {
      initLoaded = false;
    }

    if (savedInstanceState != null) {
      resuming = savedInstanceState.getBoolean("resuming", false);
    }
    // A fresh start reads its flags from the launching intent's extras, which must be present. A
    // recreated activity reads everything back from the bundle written by onSaveInstanceState.
    if (!resuming) {
      firstTime = getIntent().getExtras().getBoolean("AppFirstTime", false);
      ultimateEnabled = getIntent().getExtras().getBoolean("App_Ultimate_Enabled", false);
      toProcess = false;
    } else {
      firstTime = savedInstanceState.getBoolean("isFirstTime", false);
      ultimateEnabled = savedInstanceState.getBoolean("isUltimate", false);
      toProcess = savedInstanceState.getBoolean("toProcess", false);
      posX = savedInstanceState.getInt("posx", 0);
      posY = savedInstanceState.getInt("posy", 0);
      filePath = savedInstanceState.getString("mFilePath", "");
      catName = savedInstanceState.getString("catName", "");
      videoId = savedInstanceState.getInt("videoId", 0);
      frameWidth = savedInstanceState.getInt("width", 0);
      frameHeight = savedInstanceState.getInt("height", 0);
      mediaWidth = savedInstanceState.getInt("mwidth", 0);
      mediaHeight = savedInstanceState.getInt("mheight", 0);
      flipped = savedInstanceState.getBoolean("isFlipped", false);
      videoLength = savedInstanceState.getInt("length", 0);
      picturePath = savedInstanceState.getString("mPicturePath", "");
      myVideoIndex = savedInstanceState.getInt("myVideo", 0);
      camFragShown = savedInstanceState.getBoolean("camFrag", false);
      sceneSelectShown = savedInstanceState.getBoolean("sceneSelectFrag", false);
      sceneDetailsShown = savedInstanceState.getBoolean("sceneDetailsFrag", false);
      toGallery = savedInstanceState.getBoolean("toGallery", false);
      // getFloat returns 0 when the key is missing.
      scale = savedInstanceState.getFloat("scaleBy");
      promotions = (ArrayList) savedInstanceState.getSerializable("promotions");
      models = (ArrayList) savedInstanceState.getSerializable("models");
      promoFlags = (HashMap) savedInstanceState.getSerializable("promoFlags");
      hiddenPromos = (ArrayList) savedInstanceState.getSerializable("hiddenPromos");
      effectStartTime = savedInstanceState.getFloat("effectStartTime");
    }

    // Connect to billing service
    Intent iapService = new Intent("com.android.vending.billing.InAppBillingService.BIND");
    iapService.setPackage("com.android.vending");
    // bindService returns before the connection is made, so billingService is not usable yet when
    // onCreate ends.
    bindService(iapService, billingConnection, BIND_AUTO_CREATE);

    loadingDialog = new ProgressDialog(this);
    loadingDialog.setIndeterminate(true);
    loadingDialog.setMessage(getResources().getString(R.string.diag_loading));
    loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

    progressDialog = new ProgressDialog(this);
    progressDialog.setIndeterminate(true);
    progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
    // Back cannot cancel the dialog, so the cancel listener fires only when cancel is called from
    // code.
    progressDialog.setCancelable(false);
    // null hides the count text under the bar.
    progressDialog.setProgressNumberFormat(null);
    progressDialog.setIcon(R.drawable.icon_alert_dialog);
    progressDialog.setOnCancelListener(new CancelDownloadListener(this));

    helpOverlay = (HelpOverlayView) findViewById(R.id.helpOverlay);
    helpOverlay.initialize(this);

    showAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_in);
    hideAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_out);
    showAnimation.setAnimationListener(new ShowAnimationListener(this));
    hideAnimation.setAnimationListener(new HideAnimationListener(this));
    // catName is set here from the second character of category_green_slug, after any restore from
    // the bundle. buildKey reads it.
    catName = getResources().getString(R.string.category_green_slug).substring(1, 2);

    // The asset list is loaded on every creation, whether fresh or resumed.
    new AssetListLoader(this, "VideoModelSAHE2." + fileExtension).execute();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    if (billingService != null) {
      // Unbinds only when the service connection has delivered a billing service.
      unbindService(billingConnection);
    }
    if (loadingDialog.isShowing()) {
      loadingDialog.dismiss();
    }
    // When the activity is finishing, the whole process is ended, not just this activity.
    if (isFinishing()) {
      android.os.Process.killProcess(android.os.Process.myPid());
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    toProcess = false;
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    stateSaved = true;
    // resuming=true is how onCreate tells a recreation apart from a fresh launch.
    outState.putBoolean("resuming", true);
    outState.putBoolean("isUltimate", ultimateEnabled);
    outState.putBoolean("isFirstTime", firstTime);
    outState.putBoolean("toProcess", toProcess);
    outState.putInt("posx", posX);
    outState.putInt("posy", posY);
    outState.putString("mFilePath", filePath);
    outState.putString("catName", catName);
    outState.putInt("videoId", videoId);
    outState.putInt("width", frameWidth);
    outState.putInt("height", frameHeight);
    outState.putInt("mwidth", mediaWidth);
    outState.putInt("mheight", mediaHeight);
    outState.putBoolean("isFlipped", flipped);
    outState.putInt("length", videoLength);
    outState.putString("mPicturePath", picturePath);
    outState.putFloat("scaleBy", scale);
    outState.putFloat("effectStartTime", effectStartTime);
    outState.putInt("myVideo", myVideoIndex);
    outState.putBoolean("camFrag", camFragShown);
    outState.putBoolean("sceneSelectFrag", sceneSelectShown);
    outState.putBoolean("sceneDetailsFrag", sceneDetailsShown);
    outState.putBoolean("toGallery", toGallery);
    // The lists and the flag map go in as Serializable, so their elements must be serializable as
    // well.
    outState.putSerializable("promotions", promotions);
    outState.putSerializable("models", models);
    outState.putSerializable("promoFlags", promoFlags);
    outState.putSerializable("hiddenPromos", hiddenPromos);
  }

  @Override
  public void onStop() {
    super.onStop();
  }

  /**
   * Marks initialization as no longer pending.
   */
  public final void disableInit() {
    initPending = false;
  }

  /**
   * Returns the promotion flags keyed by folder.
   */
  public final HashMap getPromoFlags() {
    return promoFlags;
  }

  /**
   * Returns a reference to the currently selected model.
   */
  public final Clip getCurrentModel() {
    return currentModel;
  }

  /**
   * Returns the promotions.
   */
  public final ArrayList getPromotions() {
    return promotions;
  }

  /**
   * Returns whether the camera fragment is shown.
   */
  public final boolean isCamFragShown() {
    return camFragShown;
  }

  /**
   * Shows the category grid.
   */
  public final void showCategoryGrid() {
    backStackDepth++;
    sceneSelectShown = true;
    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
    transaction.setCustomAnimations(
        R.anim.slide_out_left,
        R.anim.slide_in_right,
        R.anim.slide_out_right,
        R.anim.slide_in_left);
    transaction.replace(R.id.container, new CategoryGridFragment());

    transaction.addToBackStack(CategoryGridFragment.TAG);
    transaction.commit();
  }

  /**
   * Shows the promotions pager.
   */
  public final void showPromotions() {
    backStackDepth++;
    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
    transaction.setCustomAnimations(
        R.anim.promo_enter,
        R.anim.promo_exit,
        R.anim.promo_pop_enter,
        R.anim.promo_pop_exit);
    transaction.replace(R.id.container, PromoPagerFragment.newInstance(promotions));
    transaction.addToBackStack(PromoPagerFragment.TAG);
    transaction.commit();
  }

  /**
   * Unlocks the given products and starts the follow-up thread.
   *
   * @param skus
   */
  public final void applyPurchases(Collection skus) {
    unlockProducts(skus);
    // Starts only after unlockProducts has updated the promotions, flags and models.
    SaveStateThread thread = new SaveStateThread(this);
    thread.start();
  }

  /**
   * Sets a promotion flag, creating the map on first use.
   *
   * @param key
   * @param enabled
   */
  void setPromoFlag(String key, boolean enabled) {
    if (promoFlags == null) {
      promoFlags = new HashMap();
    }
    // The boolean is autoboxed, and an existing key is overwritten.
    promoFlags.put(key, enabled);
  }

  /**
   * Copies in 1024-byte chunks until read returns -1. Neither stream is closed here.
   */
  public static void copyStream(InputStream input, OutputStream output) throws IOException {
    byte[] buffer = new byte[1024];
    int bytesRead;
    while ((bytesRead = input.read(buffer)) != -1) {
      output.write(buffer, 0, bytesRead);
    }
  }

  /**
   * Closes each stream that is not null, so that a failed copy leaves none open. A failure to
   * close is ignored.
   */
  public static void closeQuietly(java.io.Closeable... streams) {
    for (java.io.Closeable stream : streams) {
      try {
        if (stream != null) {
          stream.close();
        }
      } catch (IOException ignored) {
      }
    }
  }

  private void navigateBack() {
    // An open help overlay is closed first, and nothing is popped.
    if (helpVisible) {
      hideHelp();
    } else {
      // At depth 1 only the first screen remains, so the user is asked whether to exit instead of
      // popping.
      if (backStackDepth == 1) {
        new AlertDialog.Builder(this).setIcon(R.drawable.icon_alert_dialog)
            .setTitle(getResources().getString(R.string.dialog_title_exit))
            .setMessage(getResources().getString(R.string.dialog_text_exit))
            .setPositiveButton(getResources().getString(R.string.dialog_button_ok),
                new ExitClickListener(this))
            .setNegativeButton(getResources().getString(R.string.dialog_button_cancel), null).show();
      } else {
        backStackDepth--;
        if (camFragShown) {
          camFragShown = false;
          // Leaving the camera resets the overlay to position (10,10), scale 1 and not flipped.
          posX = 10;
          posY = 10;
          scale = 1.0f;
          flipped = false;
        } else if (sceneDetailsShown) {
          sceneDetailsShown = false;
        } else if (sceneSelectShown) {
          sceneSelectShown = false;
        }
        getSupportFragmentManager().popBackStack();
      }
    }
  }

  /**
   * Enables the matching promotions (recursing into their contents), or marks
   * the matching model when no promotion matches.
   *
   * @param skus
   */
  private void unlockProducts(Collection skus) {
    boolean itemFound;
    // Each SKU is looked up first among promotions, then among hidden promotions, then among
    // models, and the first match ends the search for that SKU. A matching promotion is enabled,
    // its folder flag is set, and its photos are unlocked by recursion, so a bundle unlocks the
    // items it lists. promotions, hiddenPromos and models must all be non-null.
    if (skus != null) {
      Iterator iterator = skus.iterator();
      while (iterator.hasNext()) {
        itemFound = false;
        String sku = (String) iterator.next();
        Iterator iterator1 = promotions.iterator();
        while (iterator1.hasNext()) {
          ItemInfo promotion = (ItemInfo) iterator1.next();
          if (promotion.name.equalsIgnoreCase(sku)) {
            promotion.enabled = true;
            if (promotion.folder != null) {
              setPromoFlag(promotion.folder, true);
            }
            // A promotion with null photos ends the recursion through the null check at the top.
            unlockProducts(promotion.photos);
            itemFound = true;

          }
          if (itemFound) {
            break;
          }
        }

        if (!itemFound) {
          iterator1 = hiddenPromos.iterator();
          while (iterator1.hasNext()) {
            ItemInfo promotion = (ItemInfo) iterator1.next();
            if (promotion.name.equalsIgnoreCase(sku)) {
              promotion.enabled = true;
              if (promotion.folder != null) {
                setPromoFlag(promotion.folder, true);
              }
              unlockProducts(promotion.photos);
              itemFound = true;

            }
            if (itemFound) {
              break;
            }
          }
        }

        if (!itemFound) {
          iterator1 = models.iterator();
          while (iterator1.hasNext()) {
            Clip clip = (Clip) iterator1.next();
            if (sku.equalsIgnoreCase(clip.productId)) {
              clip.locked = false;
              // Only a single-SKU purchase coming from a billing result picks the current model,
              // for example the one-element list built in onActivityResult. A call with several
              // SKUs only unlocks them.
              if (skus.size() == 1 && billingPending) {
                currentModel = clip;
              }
              break;
            }
          }
        }
      }
    }
  }

  /**
   * Decodes the key built from the encoded fragment, the category name and the
   * category prefixes.
   */
  public final String buildKey() {
    String catSlug = "gsJcF7x4UKsvUs7IcDU2FudGExODk5Jce6PjLO";
    // Combines a fixed slice of the literal, catName, the first character of category_slug and
    // catPrefix, then Base64-decodes the result. catName and catPrefix must already have been set
    // by onCreate.
    String key = (catSlug.substring(18, 31));
    key += (catName + getResources().getString(R.string.category_slug).substring(0, 1));
    key += catPrefix;
    key = new String(Base64Decoder.decode(key));
    return key;
  }

}
