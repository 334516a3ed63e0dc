package com.quadavo.sahe.data;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One promotion of the catalogue; photos holds the product ids it unlocks.
 */
public class ItemInfo implements Serializable {
    public String name;
    public boolean downloaded;
    public boolean enabled;
    public String description;
    public String url;
    public String cover;
    public String folder;
    public ArrayList photos;
    public String thumbnail;
}
