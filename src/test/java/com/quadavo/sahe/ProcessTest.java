/*
 * Follows a clip from the camera screen through download, processing in ProcessAndPlay and
 * playback, including the paths that stop short. The next helpers load the catalogue, point
 * Server_Url at the chosen server and press Next with a photo on the second clip, whose files
 * carry the sc2 name. Tests then check the downloaded and rendered files, the MediaStore insert,
 * share and replay, and the dialogs for a failed render, a failed download, a cancelled download
 * and missing storage. One test opens ProcessAndPlay directly with its intent extras to check the
 * back and help behaviour.
 */
package com.quadavo.sahe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.quadavo.sahe.capture.CameraRecordFragment;
import com.quadavo.sahe.capture.CountdownFragment;
import com.quadavo.sahe.capture.DetailFragment;
import com.quadavo.sahe.data.Clip;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import stubs.server.ContentServer;

/** Clip download, processing through the native renderer and playback. */
public class ProcessTest extends AppTest {

    /** Takes a photo on the camera screen of the given clip and presses next. */
    FusionMain next(int clip) {
        return next(clip, host.server.url());
    }

    /** The same, with the clip coming from the given server. */
    FusionMain next(int clip, String server) {
        // The catalogue is loaded from the default server before Server_Url is changed, so only
        // the clip download goes to the given server.
        FusionMain main = main(false);
        main.findViewById(R.id.closeHelpButton).performClick();
        prefs().edit().putString("Server_Url", server).commit();
        main.showModelFragment((Clip) main.models.get(clip));
        await(() -> shown(main) instanceof DetailFragment && main.findViewById(R.id.playButton) != null);
        main.findViewById(R.id.playButton).performClick();
        await(() -> shown(main) instanceof CameraRecordFragment && shown(main).isResumed());
        main.findViewById(R.id.recordButton).performClick();
        await(() -> main.picturePath != null);
        main.findViewById(R.id.btnNext).performClick();
        return main;
    }

    @Test
    public void nextDownloadsTheClipThenProcessesAndPlaysTheVideo() throws Exception {
        // The downloaded sc2.mov must exist, the clip count as purchased, and a DOWNLOAD message
        // be logged. The rendered video must sit under SantaVideo on external storage, hold the
        // same bytes as the downloaded clip here and be the one inserted into MediaStore.
        FusionMain main = next(1);
        await(() -> host.top() instanceof ProcessAndPlay && host.top().findViewById(R.id.replay_play_button).getVisibility() == View.VISIBLE);
        ProcessAndPlay player = (ProcessAndPlay) host.top();
        File clip = new File(main.getExternalFilesDir(null), "sc2.mov");
        assertTrue(clip.isFile());
        assertTrue(((Clip) main.models.get(1)).purchased);
        assertFalse(main.purchasing);
        assertTrue(ShadowLog.getLogsForTag("GoogleCloudMessaging").get(0).msg.contains("action=DOWNLOAD"));
        String video = shadowOf(player.videoView).getVideoPath();
        assertTrue(video, video.startsWith(new File(Environment.getExternalStorageDirectory(), "SantaVideo/SantaVideo_").getPath()));
        assertEquals(new String(Files.readAllBytes(clip.toPath())), new String(Files.readAllBytes(new File(video).toPath())));
        assertEquals(Uri.parse(player.getIntent().getStringExtra("shareVideoPath")), player.shareUri);
        assertEquals(video, shadowOf(player.getContentResolver()).getInsertStatements().get(0).getContentValues().getAsString(MediaStore.Video.Media.DATA));
        assertEquals(100, player.currentProgress);
        assertEquals(View.INVISIBLE, player.progressBar.getVisibility());
        assertEquals(View.VISIBLE, player.findViewById(R.id.pnp_share).getVisibility());
        assertEquals(null, player.findViewById(R.id.adView));
        await(() -> shadowOf(player.videoView).getCurrentVideoState() == ShadowVideoView.START);

        // Once playback has started, the replay button opens a chooser titled "Share your video"
        // whose inner intent carries shareUri as its stream, and a SHARE message is logged.
        player.findViewById(R.id.replay_play_button).performClick();
        Intent chooser = shadowOf(host.app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share your video", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        assertEquals(player.shareUri, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM));
        await(() -> ShadowLog.getLogsForTag("GoogleCloudMessaging").stream().anyMatch(log -> log.msg.contains("action=SHARE")));

        // A recreated player keeps the same video path; back then finishes it and records
        // from_process_and_play in the preferences.
        ProcessAndPlay again = (ProcessAndPlay) host.recreate();
        assertEquals(video, shadowOf(again.videoView).getVideoPath());
        again.onBackPressed();
        assertTrue(again.isFinishing());
        assertTrue(prefs().getBoolean("from_process_and_play", false));
    }

    @Test
    public void videoThatIsNotMadeIsNeitherRegisteredNorPlayed() throws Exception {
        // The clip archive comes without its clip, so the renderer makes nothing.
        File content = Files.createTempDirectory("content").toFile();
        // The archive folder holds a file of 76 zero bytes under another name, so the clip the
        // renderer expects is missing.
        new File(content, "SantaVideosc2").mkdir();
        Files.write(new File(content, "SantaVideosc2/other.mov").toPath(), new byte[76]);
        ContentServer server = new ContentServer(content);
        try {
            next(1, server.url());
            // No video is made: a toast explains it, the app returns to FusionMain and nothing is
            // inserted into the content resolver.
            await(() -> ShadowToast.showedToast("Your video could not be made."));
            await(() -> host.top() instanceof FusionMain);
            assertTrue(shadowOf(host.app.getContentResolver()).getInsertStatements().isEmpty());
        } finally {
            server.stop();
        }
    }

    @Test
    public void backIsRefusedWhileProcessingAndHelpPagesThrough() {
        File image = new File(host.app.getFilesDir(), "bg.jpg");
        // Opened directly with only its extras, the player is still processing, so back is refused
        // with a toast while the screen stays open.
        ProcessAndPlay player = (ProcessAndPlay) host.open(new Intent(host.app, ProcessAndPlay.class)
                .putExtra("imagepath", image.getPath()).putExtra("videoid", 1).putExtra("vlength", 5));
        player.onBackPressed();
        assertFalse(player.isFinishing());
        assertEquals("Please wait for processing to complete", ShadowToast.getTextOfLatestToast());
        // The back button in the layout opens a help overlay of 5 pages; next moves to page 1, and
        // the 500 ms run lets the closing finish before the overlay is checked as GONE.
        player.findViewById(R.id.pnp_back).performClick();
        assertEquals(View.VISIBLE, player.helpOverlay.getVisibility());
        ViewPager pager = (ViewPager) player.findViewById(R.id.helpPager);
        assertEquals(5, pager.getAdapter().getCount());
        player.findViewById(R.id.nextPageButton).performClick();
        assertEquals(1, pager.getCurrentItem());
        player.findViewById(R.id.closeHelpButton).performClick();
        host.run(500);
        assertEquals(View.GONE, player.helpOverlay.getVisibility());
    }

    @Test
    public void failedDownloadOffersRetryWhichGoesBack() throws Exception {
        // A server over an empty directory has no clip to serve; confirming the "Download failed"
        // dialog goes back to the countdown screen and leaves no sc2.mov behind.
        ContentServer empty = new ContentServer(Files.createTempDirectory("empty").toFile());
        try {
            FusionMain main = next(1, empty.url());
            await(() -> dialog("Download failed") != null);
            dialog("Download failed").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            await(() -> shown(main) instanceof CountdownFragment);
            assertFalse(new File(main.getExternalFilesDir(null), "sc2.mov").exists());
        } finally {
            empty.stop();
        }
    }

    @Test
    public void cancelledDownloadIsNotExtracted() throws Exception {
        CountDownLatch release = new CountDownLatch(1);
        HttpServer slow = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // The handler announces the full length, sends 10 bytes and blocks on the latch, so the
        // download is caught mid-transfer when the progress dialog is cancelled.
        slow.createContext("/", exchange -> {
            byte[] zip = Files.readAllBytes(new File("src/main/assets/loading.tmp").toPath());
            exchange.sendResponseHeaders(200, zip.length);
            exchange.getResponseBody().write(zip, 0, 10);
            exchange.getResponseBody().flush();
            try {
                release.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            exchange.getResponseBody().write(zip, 10, zip.length - 10);
            exchange.close();
        });
        slow.start();
        try {
            FusionMain main = next(1, "http://127.0.0.1:" + slow.getAddress().getPort());
            await(() -> main.downloadTask != null);
            main.progressDialog.cancel();
            host.run(100);
            // Releasing the rest only after the cancel shows that late bytes change nothing: the
            // task stays cancelled, the partial video.tmp remains, the clip is not purchased and
            // the player never opens.
            release.countDown();
            host.run(1000);
            assertTrue(main.downloadTask.isCancelled());
            assertFalse(main.progressDialog.isShowing());
            assertTrue(new File(main.getExternalFilesDir(null), "video.tmp").exists());
            assertFalse(((Clip) main.models.get(1)).purchased);
            assertFalse(host.top() instanceof ProcessAndPlay);
        } finally {
            slow.stop(0);
        }
    }

    @Test
    public void withoutStorageTheDownloadIsRefused() {
        // With external storage reported as removed, the download is refused with a "Not enough
        // storage" dialog; Close finishes FusionMain and no download task is ever created.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        FusionMain main = next(1);
        await(() -> dialog("Not enough storage") != null);
        AlertDialog storage = dialog("Not enough storage");
        assertEquals("At least 40 MB of free storage are needed to download the video.", shadowOf(storage).getMessage().toString());
        assertEquals(R.drawable.icon_alert_dialog, shadowOf(storage).getIconId());
        assertEquals("Close", storage.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        storage.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.run(50);
        assertTrue(main.isFinishing());
        assertEquals(null, main.downloadTask);
    }
}
