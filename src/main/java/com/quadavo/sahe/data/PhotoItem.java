package com.quadavo.sahe.data;

import java.io.Serializable;

/**
 * A section header of the clip grid; section is the number of clips under it.
 */
public class PhotoItem implements Serializable {
    public String title;
    public String path;
    public int section;
}
