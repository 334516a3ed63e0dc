package com.quadavo.sahe.data;

import java.io.Serializable;

/**
 * One clip of the catalogue. The paths are absolute files under the clip's asset folder.
 */
public class Clip implements Serializable {
    public String clipName;
    public String category;
    public String descriptionId;
    public String title1Id;
    public String clipImageId;
    public String priceId;
    public String previewId;
    public boolean locked;
    public String productId;
    public String unlockedId;
    public int length;
    public int numericId;
    public String folder;
    public int lockDuration;
    public boolean purchased;
    public int type;
}
