/*
 * Drives FusionMain through its screens under Robolectric, against a catalogue of three clips
 * under two headers in which the clip at index 2 is locked. The helpers click a view and run the
 * looper briefly, get past the help overlay and countdown to a loaded grid, and open a clip's
 * detail by finding its grid position. Each test starts from main(false) and checks the fragment
 * shown, drawables, pager pages and preferences. Two tests recreate the activity: one to see the
 * back stack restored, the other to see an unreadable saved catalogue with the server stopped end
 * in a dialog rather than a crash.
 */
package com.quadavo.sahe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadavo.sahe.capture.CameraRecordFragment;
import com.quadavo.sahe.capture.CategoryGridFragment;
import com.quadavo.sahe.capture.CountdownFragment;
import com.quadavo.sahe.capture.DetailFragment;
import com.quadavo.sahe.capture.PromoPagerFragment;
import com.quadavo.sahe.data.GridAdapter;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersBaseAdapterWrapper;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;

import java.time.LocalDate;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** Countdown, category grid, detail, promotions, help overlay and back navigation in FusionMain. */
public class ScreensTest extends AppTest {

    /**
     * The 50 ms of run time lets work the click posts finish before the caller asserts on it.
     */
    private void click(FusionMain main, int id) {
        main.findViewById(id).performClick();
        host.run(50);
    }

    /** Closes the help overlay and goes on from the countdown to the grid, as a user does. */
    private StickyGridHeadersGridView grid(FusionMain main) {
        if (main.helpOverlay.getVisibility() == View.VISIBLE) {
            click(main, R.id.closeHelpButton);
        }
        if (shown(main) instanceof CountdownFragment) {
            click(main, R.id.countdownButton);
        }
        // The grid fragment can be shown before its adapter is set, so both are awaited before the
        // grid is returned.
        await(() -> shown(main) instanceof CategoryGridFragment && ((StickyGridHeadersGridView) main.findViewById(R.id.gridView1)).getAdapter() != null);
        return (StickyGridHeadersGridView) main.findViewById(R.id.gridView1);
    }

    /**
     * Grid positions do not match model indices, so the adapter is scanned for the very object at
     * models[index], compared by identity, and that position is clicked.
     */
    private void tapClip(FusionMain main, StickyGridHeadersGridView grid, int index) {
        for (int p = 0; p < grid.getAdapter().getCount(); p++) {
            if (grid.getAdapter().getItem(p) == main.models.get(index)) {
                // The id passed equals the position; the view is null because the click is made
                // without a laid-out cell.
                grid.performItemClick(null, p, p);
            }
        }
        await(() -> shown(main) instanceof DetailFragment);
        // The extra 300 ms lets the detail screen fill its views before the caller reads them.
        host.run(300);
    }

    /**
     * The Robolectric shadow gives the resource id the drawable was made from; the view must be an
     * ImageView, or the cast throws.
     */
    private static int resource(View view) {
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void countdownShowsDaysToChristmasAndHelpOnce() {
        FusionMain main = main(false);
        assertTrue(shown(main) instanceof CountdownFragment);
        LocalDate today = LocalDate.now();
        LocalDate christmas = today.withMonth(12).withDayOfMonth(25);
        // After this year's Christmas the count runs to next year's; on Christmas day itself
        // isAfter is false, so the expected text is 0, not a full year.
        long days = java.time.temporal.ChronoUnit.DAYS.between(today, today.isAfter(christmas) ? christmas.plusYears(1) : christmas);
        assertEquals(String.valueOf(days), ((TextView) main.findViewById(R.id.countdownText)).getText().toString());
        // The number is on screen where LayoutRunnable puts it: 0.78 of the width across, 0.37 of the height down.
        View text = main.findViewById(R.id.countdownText);
        View content = (View) main.findViewById(R.id.countdownLayout).getParent();
        // getX stays 0 until layout has placed the view, so this waits for the first layout pass.
        await(() -> text.getX() > 0);
        host.run(100);
        Rect shown = new Rect();
        assertTrue(text.getGlobalVisibleRect(shown));
        android.util.DisplayMetrics screen = main.getResources().getDisplayMetrics();
        assertTrue(shown.toString(), shown.left >= 0 && shown.top >= 0 && shown.right <= screen.widthPixels && shown.bottom <= screen.heightPixels);
        int[] at = new int[2];
        int[] origin = new int[2];
        text.getLocationOnScreen(at);
        content.getLocationOnScreen(origin);
        // 0.54225 + 0.23958 gives 0.78183 of the parent's width, within one pixel; a 1000 px wide
        // parent puts the text 781 or 782 px from its left edge.
        assertEquals(content.getWidth() * (0.54225f + 0.23958f), at[0] - origin[0], 1);
        // 0.62909 − 0.25566 gives 0.37343 of the parent's height, again within one pixel.
        assertEquals(content.getHeight() * (0.62909f - 0.25566f), at[1] - origin[1], 1);
        assertEquals(View.VISIBLE, main.helpOverlay.getVisibility());
        // Showing help on first start sets App_Help_Enabled to false, which is why going back to
        // the countdown below leaves the overlay hidden.
        assertFalse(prefs().getBoolean("App_Help_Enabled", true));

        main.hideHelp();
        host.run(500);
        assertEquals(View.GONE, main.helpOverlay.getVisibility());
        main.showCountdown();
        host.run(300);
        assertEquals(View.GONE, main.helpOverlay.getVisibility());
        // The help icon brings the overlay back whatever the preference says.
        click(main, R.id.helpImageView);
        assertEquals(View.VISIBLE, main.helpOverlay.getVisibility());
    }

    @Test
    public void gridShowsClipsUnderHeadersAndOpensDetailAndPromotions() {
        FusionMain main = main(false);
        StickyGridHeadersGridView grid = grid(main);
        GridAdapter adapter = (GridAdapter) ((StickyGridHeadersBaseAdapterWrapper) grid.getAdapter()).getWrappedAdapter();
        // Three clips in two headers with two under the first leave one clip, the locked one at
        // position 2, under "Elves".
        assertEquals(3, adapter.getCount());
        assertEquals(2, adapter.getNumHeaders());
        assertEquals(2, adapter.getCountForHeader(0));
        assertEquals("Elves", ((TextView) adapter.getHeaderView(1, null, grid)).getText().toString());
        View locked = adapter.getView(2, null, grid);
        // A locked cell marks itself with the first promo bitmap and an unlocked one with the
        // second; the thumbnail comes from hiddenQueue at the same index.
        assertSame(main.promoQueue.get(0), ((BitmapDrawable) ((ImageView) locked.findViewById(R.id.gridMark)).getDrawable()).getBitmap());
        assertSame(main.hiddenQueue.get(2), ((BitmapDrawable) ((ImageView) locked.findViewById(R.id.gridThumbnail)).getDrawable()).getBitmap());
        assertSame(main.promoQueue.get(1), ((BitmapDrawable) ((ImageView) adapter.getView(0, null, grid).findViewById(R.id.gridMark)).getDrawable()).getBitmap());

        // Back from the grid brings up the help overlay rather than leaving the screen, so it is
        // hidden before the info button is tried.
        click(main, R.id.backButton);
        assertEquals(View.VISIBLE, main.helpOverlay.getVisibility());
        main.hideHelp();
        click(main, R.id.infoButton);
        await(() -> shown(main) instanceof PromoPagerFragment);

        main.onBackPressed();
        // The grid is fetched again after back, since the helper waits for a loaded grid before
        // any tap.
        tapClip(main, grid(main), 2);
        assertSame(main.models.get(2), main.getCurrentModel());
        // myVideoIndex follows the model index that was tapped, not the grid position.
        assertEquals(2, main.myVideoIndex);
    }

    @Test
    public void detailOfLockedClipShowsPriceAndOfOtherClipOpensCameraOrGallery() {
        FusionMain main = main(false);
        tapClip(main, grid(main), 2);
        assertEquals(R.drawable.price_tier1, shadowOf(main.findViewById(R.id.playButton).getBackground()).getCreatedFromResId());
        assertEquals(View.GONE, main.findViewById(R.id.thumbnailView).getVisibility());
        assertNotNull(((ImageView) main.findViewById(R.id.bannerImageView)).getDrawable());
        // Play on a locked clip leaves the detail screen up and shows the price tier drawable
        // instead of starting a recording.
        click(main, R.id.playButton);
        assertTrue(shown(main) instanceof DetailFragment);

        main.onBackPressed();
        tapClip(main, grid(main), 0);
        assertEquals(R.drawable.ic_badge, shadowOf(main.findViewById(R.id.playButton).getBackground()).getCreatedFromResId());
        // On an unlocked clip the thumbnail starts a gallery pick from external images, checked
        // through the activity started for a result.
        click(main, R.id.thumbnailView);
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
        // Back from the detail screen shows the help overlay too; it must be hidden before play
        // can open the camera.
        click(main, R.id.backButton);
        assertEquals(View.VISIBLE, main.helpOverlay.getVisibility());
        main.hideHelp();
        click(main, R.id.playButton);
        await(() -> shown(main) instanceof CameraRecordFragment);
        assertTrue(main.isCamFragShown());
    }

    @Test
    public void promotionsPageWithDotsAndGoBack() {
        FusionMain main = main(false);
        grid(main);
        click(main, R.id.infoButton);
        await(() -> shown(main) instanceof PromoPagerFragment);
        host.run(300);
        ViewPager pager = (ViewPager) main.findViewById(R.id.promoPager);
        ViewGroup dots = (ViewGroup) main.findViewById(R.id.dotBarLayout);
        assertEquals(2, pager.getAdapter().getCount());
        // ic_noktaya marks the current page's dot and ic_bosnokta the others.
        assertEquals(R.drawable.ic_noktaya, resource(dots.getChildAt(0)));
        click(main, R.id.nextButton);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(R.drawable.ic_bosnokta, resource(dots.getChildAt(0)));
        assertEquals(R.drawable.ic_noktaya, resource(dots.getChildAt(1)));
        // Next on the last of the two pages leaves the pager where it is.
        click(main, R.id.nextButton);
        assertEquals(1, pager.getCurrentItem());
        click(main, R.id.prevButton);
        assertEquals(0, pager.getCurrentItem());
        assertEquals(R.drawable.ic_noktaya, resource(dots.getChildAt(0)));
        click(main, R.id.detailButton);
        await(() -> shown(main) instanceof CategoryGridFragment);
    }

    @Test
    public void helpOverlayPagesThroughFivePages() {
        FusionMain main = main(false);
        ViewPager pager = (ViewPager) main.helpOverlay.findViewById(R.id.helpPager);
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals(R.drawable.selected, resource(main.findViewById(R.id.firstDotImage)));
        // Previous on the first page stays at page 0, and five nexts from there stop at the fifth
        // page, index 4.
        click(main, R.id.previousPageButton);
        assertEquals(0, pager.getCurrentItem());
        for (int i = 0; i < 5; i++) {
            click(main, R.id.nextPageButton);
        }
        assertEquals(4, pager.getCurrentItem());
        assertEquals(R.drawable.selected, resource(main.findViewById(R.id.fifthDotImage)));
        assertEquals(R.drawable.unselected, resource(main.findViewById(R.id.firstDotImage)));
        // The pager's last child is taken as the fifth page's text view.
        assertEquals("Press next and your video is made.", ((TextView) pager.getChildAt(pager.getChildCount() - 1)).getText().toString());
        click(main, R.id.previousPageButton);
        assertEquals(3, pager.getCurrentItem());
        click(main, R.id.closeHelpButton);
        host.run(500);
        assertEquals(View.GONE, main.helpOverlay.getVisibility());
    }

    @Test
    public void gridLeftWhileItsCatalogueCannotBeReadDoesNotCrash() throws Exception {
        FusionMain main = main(false);
        grid(main);
        // The catalogue must be saved before it is overwritten, or the recreate would read no file
        // at all.
        await(() -> main.dataFile.length() > 0);
        // The saved state no longer reads, and the server is out of reach.
        java.nio.file.Files.write(main.dataFile.toPath(), new byte[] {1, 2, 3});
        host.server.stop();
        // Uncaught errors are collected from here on, so the recreate below is covered.
        java.util.List<Throwable> crashes = crashes();
        FusionMain again = (FusionMain) host.recreate();
        await(() -> dialog("No internet") != null);
        dialog("No internet").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.run(300);
        // The positive button on the "No internet" dialog finishes the activity.
        assertTrue(again.isFinishing());
        assertEquals(java.util.Collections.emptyList(), crashes);
    }

    @Test
    public void backPopsOneScreenKeepsStateAndAsksAtTheRoot() {
        FusionMain main = main(false);
        tapClip(main, grid(main), 1);
        FusionMain again = (FusionMain) host.recreate();
        // Once the catalogue is read back, the app opens the countdown, grid and detail again on
        // top of the three restored screens.
        await(() -> shown(again) instanceof DetailFragment && again.getSupportFragmentManager().getBackStackEntryCount() == 6);
        assertEquals(3, again.models.size());
        assertTrue(again.sceneDetailsShown);
        again.onBackPressed();
        host.run(300);
        assertTrue(shown(again) instanceof CategoryGridFragment);
        again.onBackPressed();
        host.run(300);
        assertTrue(shown(again) instanceof CountdownFragment);
        again.onBackPressed();
        // Back at the countdown does not finish at once; it asks first, and only the positive
        // answer finishes the activity.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.run(50);
        assertTrue(again.isFinishing());
    }
}
