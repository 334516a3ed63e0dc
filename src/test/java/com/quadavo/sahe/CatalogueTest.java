/*
 * Checks how FusionMain loads its catalogue XML and assets from the content server, writes assets
 * under files/assets and saves a data file that a later start can read with the server stopped. It
 * also covers the failure paths: a server that cannot be reached, and an asset path that climbs
 * out of the asset folder. The last two tests build their own content directory and point the app
 * at it through the Server_Url preference before FusionMain is opened, stopping that server in a
 * finally block.
 */
package com.quadavo.sahe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.quadavo.sahe.data.PhotoItem;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.ContentServer;

/** The catalogue, its assets, the saved state and the first content. */
public class CatalogueTest extends AppTest {

    @Test
    public void catalogueAndAssetsLoadFromServerAndAreReadBackFromDataFile() {
        FusionMain main = openMain(false);
        // The progress dialog is awaited until it is determinate with a max of 7, before the
        // catalogue itself is checked.
        await(() -> main.progressDialog.getMax() == 7 && !main.progressDialog.isIndeterminate());
        await(() -> main.initLoaded && main.hiddenQueue.size() > 0);
        assertEquals(3, main.models.size());
        assertEquals(2, main.promotions.size());
        assertEquals(1, main.hiddenPromos.size());
        assertEquals("Santa", ((PhotoItem) main.promos.get(0)).title);
        assertEquals(2, ((PhotoItem) main.promos.get(0)).section);
        assertEquals(1, ((PhotoItem) main.promos.get(1)).section);
        assertTrue(new File(main.getFilesDir(), "assets/clip_1/thumb3.png").isFile());
        assertTrue(new File(main.getFilesDir(), "assets/header_1/elves.png").isFile());
        // Waiting for a non-empty data file makes sure the save has finished before the server is
        // stopped.
        await(() -> main.dataFile.length() > 0);

        // With the first activity finished and the server stopped, the second start can only get
        // its models and promotions from the saved data file.
        main.finish();
        host.server.stop();
        FusionMain again = main(false);
        assertEquals(3, again.models.size());
        assertEquals(2, again.promotions.size());
    }

    @Test
    public void firstContentIsExtractedOnce() {
        // Besides loading the catalogue, the first start unpacks the first clip and the loading
        // overlay into external files without leaving an sc1 folder behind, marks Init_Loaded in
        // the preferences and shows a finished toast.
        FusionMain main = main(false);
        File files = main.getExternalFilesDir(null);
        assertTrue(new File(files, "sc1.mov").isFile());
        assertTrue(new File(files, "loading/overlay_branding.png").isFile());
        assertFalse(new File(files, "sc1").exists());
        assertTrue(prefs().getBoolean("Init_Loaded", false));
        assertTrue(ShadowToast.showedToast("Download finished"));
    }

    @Test
    public void failedLoadRetriesOnceThenOffersToLeave() {
        // With the server stopped before the start, the load is retried exactly once, then a "No
        // internet" dialog is shown with models still null; its positive button finishes the
        // activity.
        host.server.stop();
        FusionMain main = openMain(false);
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(1, main.loadRetries);
        assertTrue(main.updating);
        assertTrue(main.exitOnBack);
        assertNull(main.models);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("No internet", org.robolectric.Shadows.shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.run(50);
        assertTrue(main.isFinishing());
    }

    @Test
    public void sectionWithoutClipsStillLoads() throws Exception {
        Path from = new File("stubs/content").toPath();
        Path content = Files.createTempDirectory("content");
        try (Stream<Path> files = Files.walk(from)) {
            // skip(1) drops the walk's root: it relativizes to an empty path that resolves to the
            // already existing target, so Files.copy would throw FileAlreadyExistsException. The
            // walk visits each directory before its files, so copying a directory first creates
            // the empty folder the files then go into.
            for (Path file : (Iterable<Path>) files.skip(1)::iterator) {
                Files.copy(file, content.resolve(from.relativize(file).toString()));
            }
        }
        Path catalogue = content.resolve("SantaVideoVideoModelSAHE2.xml");
        // A header with no clips is inserted ahead of the first one; loading must still yield
        // three models, with the new header first in promos at section 0.
        Files.write(catalogue, new String(Files.readAllBytes(catalogue)).replaceFirst("<header>",
                "<header><Name>Reindeer</Name><AssetPrefix>header</AssetPrefix><AssetSuffix>1</AssetSuffix></header><header>").getBytes());
        ContentServer server = new ContentServer(content.toFile());
        prefs().edit().putString("Server_Url", server.url()).commit();
        try {
            FusionMain main = main(false);
            assertEquals(3, main.models.size());
            assertEquals("Reindeer", ((PhotoItem) main.promos.get(0)).title);
            assertEquals(0, ((PhotoItem) main.promos.get(0)).section);
        } finally {
            server.stop();
        }
    }

    @Test
    public void assetPathOutsideTheAssetFolderRefusesTheCatalogue() throws Exception {
        File content = Files.createTempDirectory("content").toFile();
        String catalogue = new String(Files.readAllBytes(new File("stubs/content/SantaVideoVideoModelSAHE2.xml").toPath()));
        // Only the catalogue is served, with one asset path rewritten to climb two folders up; the
        // app must refuse it, leaving models null and exitOnBack set after showing its alert.
        Files.write(new File(content, "SantaVideoVideoModelSAHE2.xml").toPath(),
                catalogue.replace("header_1/santa.png", "../../santa.png").getBytes());
        ContentServer server = new ContentServer(content);
        prefs().edit().putString("Server_Url", server.url()).commit();
        try {
            FusionMain main = openMain(false);
            await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            assertNull(main.models);
            assertTrue(main.exitOnBack);
        } finally {
            server.stop();
        }
    }
}
