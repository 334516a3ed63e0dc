/*
 * Drives the camera screen the way a user reaches it and checks what each button leaves behind.
 * The camera helper walks from the loaded catalogue through the detail screen to a resumed
 * CameraRecordFragment. Each test then clicks buttons and reads visibilities, the record button's
 * background resource and FusionMain.picturePath. Pictures are built in memory with ImageIO at
 * 40x30, so shownSize can compare the decoded bitmap as a "WxH" string, and host.recreate()
 * rebuilds the activity to check what survives a rotation. The video test binds PurchaseTest.Store
 * so that the promotion behind the overlay mode is owned.
 */
package com.quadavo.sahe;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaRecorder;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.vending.billing.IInAppBillingService;
import com.quadavo.sahe.capture.CameraRecordFragment;
import com.quadavo.sahe.capture.DetailFragment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaRecorder;

/** The camera screen and the gallery pick. */
public class CameraTest extends AppTest {

    /** Opens the camera screen of the first clip the way a user does: grid, detail, play. */
    CameraRecordFragment camera(FusionMain main) {
        // Dismisses the help overlay and presses the countdown button as a user would, then runs
        // the looper for 100 ms so their posted work settles before a clip is opened.
        main.findViewById(R.id.closeHelpButton).performClick();
        main.findViewById(R.id.countdownButton).performClick();
        host.run(100);
        // The first catalogue entry is opened directly; the await covers both the asynchronous
        // fragment swap and the inflation of the play button, because clicking before either is
        // done would hit a null view.
        main.showModelFragment((com.quadavo.sahe.data.Clip) main.models.get(0));
        await(() -> shown(main) instanceof DetailFragment && main.findViewById(R.id.playButton) != null);
        main.findViewById(R.id.playButton).performClick();
        // Waiting for isResumed, not just the fragment type, makes sure the camera screen's views
        // and listeners are live before the caller clicks anything.
        await(() -> shown(main) instanceof CameraRecordFragment && shown(main).isResumed());
        return (CameraRecordFragment) shown(main);
    }

    /**
     * Reads the resource id the view's background drawable was created from, so a test can tell
     * the record, play and stop icons apart without comparing pixels.
     */
    int backgroundOf(FusionMain main, int id) {
        return shadowOf(main.findViewById(id).getBackground()).getCreatedFromResId();
    }

    /** A 40x30 picture, as a gallery or the camera hands it over. */
    static byte[] picture(String format) throws Exception {
        // An all-black TYPE_INT_RGB image encoded in the given ImageIO format. Encoding the same
        // format twice gives the same bytes, which the gallery test relies on when it compares the
        // copied file with a fresh call.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), format, out);
        return out.toByteArray();
    }

    /** The size of the picture shown on the camera screen, once it is shown. */
    String shownSize(FusionMain main) {
        // Both visibility and a drawable are awaited because the picture is decoded after the view
        // is shown; the cast assumes a BitmapDrawable and throws ClassCastException for any other
        // drawable type.
        ImageView shown = (ImageView) main.findViewById(R.id.imageThumbnailView);
        await(() -> shown.getVisibility() == View.VISIBLE && shown.getDrawable() != null);
        Bitmap bitmap = ((BitmapDrawable) shown.getDrawable()).getBitmap();
        return bitmap.getWidth() + "x" + bitmap.getHeight();
    }

    /**
     * Without the videoOnVideo promotion the mode checkbox stays invisible, and pressing Next with
     * no picture taken must not start a purchase, checked after letting 300 ms of posted work run.
     */
    @Test
    public void photoIsTakenRetakenAndNextNeedsAnImage() throws Exception {
        FusionMain main = main(false);
        camera(main);
        assertEquals(View.INVISIBLE, main.findViewById(R.id.overlayCheckBox).getVisibility());
        main.findViewById(R.id.btnNext).performClick();
        host.run(300);
        assertFalse(main.purchasing);

        // Taking a photo stores it as bg.jpg in the internal files directory, reveals retake and
        // swaps the record icon for play.
        main.findViewById(R.id.recordButton).performClick();
        await(() -> main.picturePath != null);
        assertEquals(new File(main.getFilesDir(), "bg.jpg").getPath(), main.picturePath);
        assertTrue(new File(main.picturePath).isFile());
        assertEquals(View.VISIBLE, main.findViewById(R.id.retakeButton).getVisibility());
        assertEquals(R.drawable.play, backgroundOf(main, R.id.recordButton));
        await(() -> main.findViewById(R.id.imageThumbnailView).getVisibility() == View.VISIBLE);

        // The recreated screen decodes the photo at the laid-out preview's scale.
        Files.write(new File(main.picturePath).toPath(), picture("jpg"));
        // The photo is first overwritten with a real 40x30 JPEG, so the recreated screen decodes a
        // picture of known size; picturePath must also carry over to the new activity.
        FusionMain again = (FusionMain) host.recreate();
        await(() -> shown(again) instanceof CameraRecordFragment && shown(again).isResumed());
        assertEquals("40x30", shownSize(again));
        assertEquals(main.picturePath, again.picturePath);
        // Retake clears the taken picture: retake button and thumbnail go invisible and the record
        // icon returns.
        again.findViewById(R.id.retakeButton).performClick();
        assertEquals(View.INVISIBLE, again.findViewById(R.id.retakeButton).getVisibility());
        assertEquals(View.INVISIBLE, again.findViewById(R.id.imageThumbnailView).getVisibility());
        assertEquals(R.drawable.record, backgroundOf(again, R.id.recordButton));

        // The recreated screen waits for its clip; turned again, it leaves without a crash.
        java.util.List<Throwable> crashes = crashes();
        // crashes() is installed before this recreate, so any exception an app thread leaves
        // uncaught during the next 300 ms is collected; an empty list means none happened.
        FusionMain third = (FusionMain) host.recreate();
        await(() -> shown(third) instanceof CameraRecordFragment && shown(third).isResumed());
        host.run(300);
        assertEquals(java.util.Collections.emptyList(), crashes);
    }

    @Test
    public void videoOnVideoRecordsWithCountdown() throws Exception {
        // Binding a store that owns promo6 lets the startup restore grant videoOnVideo, and the
        // await holds the test until that flag is set, since the mode checkbox is only visible
        // with it.
        IInAppBillingService.Stub store = new PurchaseTest.Store("com.quadavo.sahe.promo6");
        shadowOf(host.app).setComponentNameAndServiceForBindService(new ComponentName("com.android.vending", "Store"), store);
        FusionMain main = main(false);
        await(() -> Boolean.TRUE.equals(main.getPromoFlags().get("videoOnVideo")));
        camera(main);
        CheckBox mode = (CheckBox) main.findViewById(R.id.overlayCheckBox);
        assertEquals(View.VISIBLE, mode.getVisibility());
        mode.setChecked(true);
        main.findViewById(R.id.recordButton).performClick();
        await(() -> main.findViewById(R.id.countdown).getVisibility() == View.VISIBLE);
        assertEquals(R.drawable.stop, backgroundOf(main, R.id.recordButton));
        // The recorder takes the size of the device's profile (640x480), not the camera's picture size.
        java.lang.reflect.Field recorder = CameraRecordFragment.class.getDeclaredField("recorder");
        recorder.setAccessible(true);
        ShadowMediaRecorder recording = shadowOf((MediaRecorder) recorder.get(shown(main)));
        assertEquals("640x480", recording.getVideoWidth() + "x" + recording.getVideoHeight());
        // The countdown text must parse as an integer, otherwise parseInt throws and the test
        // fails.
        assertTrue(Integer.parseInt(((TextView) main.findViewById(R.id.countdown)).getText().toString()) <= 8);
        // The record button is awaited until enabled again; the second click stops recording,
        // names the output bg.mp4 and hides the mode checkbox.
        await(() -> main.findViewById(R.id.recordButton).isEnabled());
        main.findViewById(R.id.recordButton).performClick();
        assertEquals(new File(main.getFilesDir(), "bg.mp4").getPath(), main.picturePath);
        assertEquals(R.drawable.play, backgroundOf(main, R.id.recordButton));
        assertEquals(View.VISIBLE, main.findViewById(R.id.retakeButton).getVisibility());
        assertEquals(View.INVISIBLE, mode.getVisibility());

        // Retake brings back the live screen, in photo mode with the mode checkbox offered.
        main.findViewById(R.id.retakeButton).performClick();
        assertEquals(View.VISIBLE, mode.getVisibility());
        assertTrue(mode.isEnabled());
        assertFalse(mode.isChecked());
    }

    /**
     * The detail thumbnail starts a gallery pick for result, which the test answers with a content
     * URI whose bytes are registered on the shadow ContentResolver. The app must copy those PNG
     * bytes unchanged into bg.jpg under the external files directory, keep the absolute path in
     * picturePath and decode the same 40x30 picture.
     */
    @Test
    public void galleryPickOpensTheCameraScreenWithThePicture() throws Exception {
        FusionMain main = main(false);
        main.findViewById(R.id.closeHelpButton).performClick();
        main.showModelFragment((com.quadavo.sahe.data.Clip) main.models.get(0));
        await(() -> shown(main) instanceof DetailFragment && main.findViewById(R.id.thumbnailView) != null);
        main.findViewById(R.id.thumbnailView).performClick();
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        Uri picture = Uri.parse("content://media/external/images/media/7");
        shadowOf(main.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(picture("png")));
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
        await(() -> shown(main) instanceof CameraRecordFragment && shown(main).isResumed());
        File copy = new File(main.getExternalFilesDir(null), "bg.jpg");
        assertArrayEquals(picture("png"), Files.readAllBytes(copy.toPath()));
        assertEquals(copy.getAbsolutePath(), main.picturePath);
        assertEquals(View.VISIBLE, main.findViewById(R.id.retakeButton).getVisibility());
        assertEquals("40x30", shownSize(main));
    }
}
