/*
 * Builds the clip list for FusionMain on a background thread, either from saved state or by
 * downloading and parsing an XML catalogue from the server. loadAssets picks the source, and
 * parseAssetXml reads the promo, header and video elements. Along the way it fills main.promos
 * with section headers, fills main.promotions and main.hiddenPromos through parsePromos, and
 * collects asset folder names. That folder list goes to the ReceiveAssets service along with the
 * base URL, after main.progressReceiver is registered for the service's broadcasts. Each resolved
 * asset path is checked by within to stay under the app's assets folder. onPostExecute stores the
 * result in main.models or, on failure, either schedules a reload or shows a dialog that closes
 * the activity.
 */
package com.quadavo.sahe;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;

import com.quadavo.sahe.data.Clip;
import com.quadavo.sahe.data.ItemInfo;
import com.quadavo.sahe.data.LockDurations;
import com.quadavo.sahe.data.PhotoItem;
import com.quadavo.sahe.data.ReceiveAssets;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Runs as a raw AsyncTask whose Object result is the clip ArrayList, or null when loading failed.
 */
public final class AssetListLoader extends AsyncTask {

    private URL url;
    private HttpURLConnection connection;
    /**
     * Holds the result of loadAssets and starts as null, which onPostExecute reads as failure.
     */
    private ArrayList cachedAssets;
    private String fileName = null;
    /**
     * Becomes true only once the HTTP response stream has opened, so a connection failure leaves
     * it false.
     */
    private boolean fromNetwork = false;
    final FusionMain main;

    public AssetListLoader(FusionMain main, String file) {
        this.main = main;
        fileName = file;
    }

    private ArrayList loadAssets() {
        // Saved state is used only when the data file exists and no update is running;
        // onPostExecute sets main.updating on a retry to force the network path.
        if (main.dataFile.exists() && !main.updating){
            cachedAssets = main.loadState();
        } else {
            try {
                // The URL joins the server URL, a slash and the title, then fileName with no
                // separator in between.
                url = new URL(FusionMain.getServerUrl(main) + "/" + main.title + fileName);
                connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("GET");
                InputStream inStream = connection.getInputStream();
                fromNetwork = true;
                // Any exception is swallowed by the catch below and leaves cachedAssets unchanged.
                // That covers a parse error, a NumberFormatException from a numeric field, or the
                // IllegalArgumentException from within.
                cachedAssets = parseAssetXml(inStream);
            } catch (Exception e) {
            } finally {
                // Also closes the response stream.
                if (connection != null)
                    connection.disconnect();
            }
        }
        return cachedAssets;
    }

    /**
     * Parses promos first, then headers, then videos, because clip categories are matched against
     * header titles that are already in main.promos. Changes to main happen while parsing runs, so
     * an exception part way through leaves them partly filled.
     */
    private ArrayList parseAssetXml(InputStream stream) throws IOException, ParserConfigurationException, SAXException {
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        try {
            // Rejects any document that contains a DOCTYPE, so the parse fails with SAXException
            // rather than processing entity declarations.
            dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (ParserConfigurationException ignored) {
            // not every parser supports this feature
        }
        DocumentBuilder db = dbf.newDocumentBuilder();
        Document document = db.parse(stream);
        Element docElement = document.getDocumentElement();
        NodeList videoList = docElement.getElementsByTagName("video");
        NodeList promoList = docElement.getElementsByTagName("promo");
        NodeList headerList = docElement.getElementsByTagName("header");
        ArrayList<Clip> returnList = new ArrayList<>();
        ArrayList<String> fetchList;
        HashMap<String, ArrayList> vidMap;
        String prefix = "NONE", suffix = "NONE";
        // This absolute asset root is the bound that within checks every derived path against.
        String path = new File(main.getFilesDir(), "assets/").getAbsolutePath();
        PhotoItem sectionHeader;
        NodeList photoList;
        // parsePromos also replaces main.promotions and main.hiddenPromos, and its folder names
        // open fetchList.
        fetchList = parsePromos(promoList);
        for (int i = 0; i < headerList.getLength(); i++) {
            photoList = headerList.item(i).getChildNodes();
            sectionHeader = new PhotoItem();
            for (int sub = 0; sub < photoList.getLength(); sub++) {
                Node photoNode = photoList.item(sub);
                if (photoNode.getNodeName().equalsIgnoreCase("Name")) {
                    sectionHeader.title = photoNode.getTextContent();
                } else if (photoNode.getNodeName().equalsIgnoreCase("AssetSuffix")) {
                    suffix = photoNode.getTextContent();
                } else if (photoNode.getNodeName().equalsIgnoreCase("AssetPrefix")) {
                    prefix = photoNode.getTextContent();
                } else if (photoNode.getNodeName().equalsIgnoreCase("Image")) {
                    sectionHeader.path = within(path, path + "/" + photoNode.getTextContent());
                }
            }
            // A header starts with a section count of zero; the video loop adds one for each clip
            // whose category matches its title.
            sectionHeader.section = 0;
            // The folder name is prefix, an underscore, then suffix: AssetPrefix intro and
            // AssetSuffix hd give intro_hd. within is called only for its check and throws if the
            // name leaves the asset root.
            prefix += "_" + suffix;
            within(path, path + "/" + prefix);
            fetchList.add(prefix);
            main.promos.add(sectionHeader);
        }
        vidMap = new HashMap<>();
        NodeList vidNodeList;
        int[] timerDurations = LockDurations.getDurations();
        for (int i = 0; i < videoList.getLength(); i++) {
            vidNodeList = videoList.item(i).getChildNodes();
            Clip newClip = new Clip();
            for (int sub = 0; sub < vidNodeList.getLength(); sub++) {
                Node vidNode = vidNodeList.item(sub);
                if (vidNode.getNodeName().equalsIgnoreCase("ClipName")) {
                    newClip.clipName = vidNode.getTextContent();
                } else if (vidNode.getNodeName().equalsIgnoreCase("Category")) {
                    newClip.category = vidNode.getTextContent();
                    boolean inList = false;
                    // Matching ignores case and also covers sections that earlier clips created;
                    // only the first match has its count incremented.
                    for (PhotoItem ph : (ArrayList<PhotoItem>) main.promos) {
                        inList = ph.title.equalsIgnoreCase(newClip.category);
                        if (inList){
                            ph.section++;
                            break;
                        }
                    }
                    // An unmatched category becomes a new section that already counts this clip,
                    // appended so later clips of that category find it.
                    if (!inList){
                        sectionHeader = new PhotoItem();
                        sectionHeader.section = 1;
                        sectionHeader.title = newClip.category;
                        main.promos.add(sectionHeader);
                    }
                } else if (vidNode.getNodeName().equalsIgnoreCase("ClipDescriptionID")) {
                    newClip.descriptionId = vidNode.getTextContent();
                } else if (vidNode.getNodeName().equalsIgnoreCase("Title1ID")) {
                    newClip.title1Id = vidNode.getTextContent();
                } else if (vidNode.getNodeName().equalsIgnoreCase("ClipImageID")) {
                    newClip.clipImageId = vidNode.getTextContent();
                } else if (vidNode.getNodeName().equalsIgnoreCase("PriceID")) {
                    newClip.priceId = vidNode.getTextContent();
                } else if (vidNode.getNodeName().equalsIgnoreCase("PreviewID")) {
                    newClip.previewId = vidNode.getTextContent();
                } else if (vidNode.getNodeName().equalsIgnoreCase("Locked")) {
                    // Boolean.parseBoolean gives true only for "true" in any letter case; any
                    // other text gives false.
                    newClip.locked = Boolean.parseBoolean(vidNode.getTextContent().trim());
                } else if (vidNode.getNodeName().equalsIgnoreCase("LockId")) {
                    String lockId = vidNode.getTextContent();
                    main.getResources().getIdentifier(lockId, "drawable", main.getPackageName());
                } else if (vidNode.getNodeName().equalsIgnoreCase("ProductID")) {
                    newClip.productId = vidNode.getTextContent();
                } else if (vidNode.getNodeName().equalsIgnoreCase("UnlockedId")) {
                    newClip.unlockedId = vidNode.getTextContent();
                } else if (vidNode.getNodeName().equalsIgnoreCase("Length")) {
                    // Non-numeric text makes parseInt throw, which aborts the whole parse.
                    newClip.length = Integer.parseInt(vidNode.getTextContent());
                } else if (vidNode.getNodeName().equalsIgnoreCase("NumericId")) {
                    newClip.numericId = Integer.parseInt(vidNode.getTextContent());
                    newClip.folder = "" + newClip.numericId;
                } else if (vidNode.getNodeName().equalsIgnoreCase("RequireVideo")){
                    String require = vidNode.getTextContent();
                    Boolean.parseBoolean(require.trim());
                } else if (vidNode.getNodeName().equalsIgnoreCase("AssetPrefix")) {
                    prefix = vidNode.getTextContent();
                } else if (vidNode.getNodeName().equalsIgnoreCase("AssetSuffix")) {
                    suffix = vidNode.getTextContent();
                } else if (vidNode.getNodeName().equalsIgnoreCase("TimeLock")){
                    int durationIndex = Integer.parseInt(vidNode.getTextContent());
                    // Only indices below 4 are read from the duration table; larger values leave
                    // lockDuration as it was.
                    if (durationIndex < 4)
                        newClip.lockDuration = timerDurations[durationIndex];
                }
            }
            prefix += "_" + suffix;
            // Say an element sets AssetPrefix clip7 and AssetSuffix hd under root /files/assets.
            // The folder becomes /files/assets/clip7_hd, and ClipImageID cover.png becomes
            // /files/assets/clip7_hd/cover.png. Each of these names is checked by within.
            newClip.folder = within(path, path + "/" + prefix);
            newClip.clipImageId = within(path, newClip.folder + "/" + newClip.clipImageId);
            newClip.clipName = within(path, newClip.folder + "/" + newClip.clipName);
            newClip.descriptionId = within(path, newClip.folder + "/" + newClip.descriptionId);
            newClip.previewId = within(path, newClip.folder + "/" + newClip.previewId);
            newClip.title1Id = within(path, newClip.folder + "/" + newClip.title1Id);
            newClip.unlockedId = within(path, newClip.folder + "/" + newClip.unlockedId);
            // Every parsed clip starts unpurchased; ExtractTask marks clips purchased after a
            // download.
            newClip.purchased = false;
            // Groups clips by category in document order so the loop below can emit them section
            // by section.
            if (!vidMap.containsKey(newClip.category))
                vidMap.put(newClip.category, new ArrayList<Clip>());
            vidMap.get(newClip.category).add(newClip);
            fetchList.add(prefix);
        }
        // order the clips by the section list; a section without clips adds none
        for (PhotoItem ph: (ArrayList<PhotoItem>) main.promos){
            if (vidMap.containsKey(ph.title))
                returnList.addAll(vidMap.get(ph.title));
        }
        // The service receives every collected folder name and the base URL. The receiver is
        // registered first so that broadcasts with action assets.service reach
        // main.progressReceiver.
        Intent inIntent = new Intent(main, ReceiveAssets.class);
        inIntent.putExtra("fetchList", fetchList);
        inIntent.putExtra("baseUrl", FusionMain.getServerUrl(main) + "/" + main.title);
        LocalBroadcastManager.getInstance(main).registerReceiver(main.progressReceiver, new IntentFilter("assets.service"));
        main.startService(inIntent);
        return returnList;
    }

    /**
     * Returns joined unchanged if its canonical path equals root's or lies under it; otherwise it
     * throws IllegalArgumentException. Take root /files/assets: /files/assets/a/../b passes as
     * /files/assets/b, while /files/assets/../x fails. /files/assetsX also fails, because the
     * prefix test includes the separator. An IOException during canonicalisation is rethrown the
     * same way.
     */
    private static String within(String root, String joined) {
        try {
            String rootPath = new File(root).getCanonicalPath();
            String targetPath = new File(joined).getCanonicalPath();
            if (!targetPath.equals(rootPath) && !targetPath.startsWith(rootPath + File.separator)) {
                throw new IllegalArgumentException("Path outside asset folder: " + joined);
            }
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        }
        return joined;
    }

    /**
     * Turns each promo element into an ItemInfo and returns the folder names of the visible ones.
     * Tags land in fields with other names: Hidden in downloaded, Purchased in enabled, BuyButton
     * in description, Image in url, Link in cover, FlagName in folder.
     */
    private ArrayList parsePromos (NodeList promoNodes){
        Node propNode;
        ItemInfo promotion;
        NodeList childNodes;
        String nodeValue, nodeName, prefix="NONE", suffix="NONE";
        ArrayList<String> fetchList = new ArrayList<>();
        main.promotions = new ArrayList<>();
        main.hiddenPromos = new ArrayList<>();
        String path = new File(main.getFilesDir(), "assets/").getAbsolutePath();
        for (int i=0; i<promoNodes.getLength(); i++){
            promotion = new ItemInfo();
            childNodes = promoNodes.item(i).getChildNodes();
            promotion.downloaded = false;
            for (int sub=0; sub<childNodes.getLength();sub++){
                propNode = childNodes.item(sub);
                nodeName = propNode.getNodeName();
                nodeValue = propNode.getTextContent();
                if (nodeName.equalsIgnoreCase("ProductID")){
                    promotion.name = nodeValue;
                }else if (nodeName.equalsIgnoreCase("Hidden")){
                    promotion.downloaded = Boolean.parseBoolean(nodeValue.trim());
                } else if (nodeName.equalsIgnoreCase("Price")){
                    float price = Float.parseFloat(nodeValue.trim());
                } else if (nodeName.equalsIgnoreCase("Title")){
                } else if (nodeName.equalsIgnoreCase("Purchased")){
                    promotion.enabled = Boolean.parseBoolean(nodeValue.trim());
                } else if (nodeName.equalsIgnoreCase("BuyButton")){
                    promotion.description = nodeValue;
                } else if (nodeName.equalsIgnoreCase("Image")){
                    promotion.url = nodeValue;
                } else if (nodeName.equalsIgnoreCase("Link")){
                    promotion.cover = nodeValue;
                } else if (nodeName.equalsIgnoreCase("AssetPrefix")){
                    prefix = nodeValue;
                } else if (nodeName.equalsIgnoreCase("AssetSuffix")){
                    suffix = nodeValue;
                } else if (nodeName.equalsIgnoreCase("FlagName")){
                    promotion.folder = nodeValue;
                    // Each parsed promo's flag is reset to false under its FlagName.
                    main.setPromoFlag(promotion.folder, false);
                } else if (nodeName.equalsIgnoreCase("Included")){
                    // vid and pro entries share one list in document order; other child nodes,
                    // such as whitespace text, are skipped.
                    promotion.photos = new ArrayList<>();
                    NodeList includedNodes = propNode.getChildNodes();
                    for (int j=0; j < includedNodes.getLength(); j++){
                        if (includedNodes.item(j).getNodeName().equalsIgnoreCase("vid")){
                            promotion.photos.add(includedNodes.item(j).getTextContent());
                        } else if (includedNodes.item(j).getNodeName().equalsIgnoreCase("pro")){
                            promotion.photos.add(includedNodes.item(j).getTextContent());
                        }
                    }
                } else if (nodeName.equalsIgnoreCase("Description")){
                }
            }
            // A Hidden promo goes to hiddenPromos without its image being resolved or its folder
            // fetched. A visible promo gets its url resolved under the asset root, so Image
            // banner.png becomes /files/assets/banner.png, and its folder name is added to
            // fetchList.
            if (!promotion.downloaded){
                prefix = prefix + "_" + suffix;
                promotion.thumbnail = path;
                promotion.url = within(path, promotion.thumbnail + "/" + promotion.url);
                within(path, path + "/" + prefix);
                fetchList.add(prefix);
                main.promotions.add(promotion);
            } else {
                main.hiddenPromos.add(promotion);
            }
        }
        return fetchList;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return loadAssets();
    }

    @Override
    protected final void onPreExecute() {
        // Only the dialog message is set here; showing the dialog is done elsewhere.
        main.loadingDialog.setMessage(main.getResources().getString(R.string.contacting));
    }

    @Override
    protected final void onPostExecute(Object obj) {
        ArrayList list = (ArrayList) obj;
        if (list != null){
            main.models = list;
            // finishUpdate runs only for loads from saved state; network loads hand their assets
            // to the ReceiveAssets service.
            if (!fromNetwork)
                FusionMain.finishUpdate(main);
        } else {
            // If loadRetries is already above zero the failure is final: exitOnBack is set, and a
            // non-cancelable dialog offers one button whose listener finishes main.
            if (main.loadRetries > 0){
                main.exitOnBack = true;
                new AlertDialog.Builder(main)
                        .setIcon(R.drawable.ic_menu_close_clear_cancel)
                        .setCancelable(false)
                        .setTitle(main.getResources().getString(R.string.title_alert_no_internet))
                        .setMessage(main.getResources().getString(R.string.msg_alert_no_internet))
                        .setPositiveButton(main.getResources().getString(R.string.about_close), new FinishActivityListener(this)).show();
            } else {
                // Otherwise the attempt is counted, updating forces the network path, and
                // refreshRunnable runs 500 ms later.
                main.loadRetries++;
                main.updating = true;
                main.handler.postDelayed(main.refreshRunnable, 500);
            }
        }
    }
}
