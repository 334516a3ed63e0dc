/*
 * Feeds a sticky-header grid from parallel lists. models holds the Clip objects, and thumbnails
 * holds the bitmap at the same position. marks holds two bitmaps chosen by each clip's locked
 * flag. headers holds PhotoItem entries whose section counts say how many consecutive items fall
 * under each title.
 */
package com.quadavo.sahe.data;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadavo.sahe.R;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersBaseAdapter;

import java.util.ArrayList;

/**
 * Clip cells under section headers. A cell shows the clip's thumbnail and the first mark for a
 * locked clip, the second for any other.
 */
public class GridAdapter extends BaseAdapter implements StickyGridHeadersBaseAdapter {
    private ArrayList models;
    private LayoutInflater inflater;
    private ArrayList thumbnails;
    private ArrayList headers;
    /**
     * Index 0 is drawn for a locked clip and index 1 for an unlocked one, so the list needs at
     * least two bitmaps.
     */
    private ArrayList marks;

    public GridAdapter(ArrayList models, LayoutInflater inflater, ArrayList thumbnails,
            ArrayList headers, ArrayList marks) {
        this.models = models;
        this.inflater = inflater;
        this.thumbnails = thumbnails;
        this.headers = headers;
        this.marks = marks;
    }

    @Override
    public int getCount() {
        return models.size();
    }

    @Override
    public Object getItem(int position) {
        return models.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view keeps its old content, so both images must be set on every call.
        View view = convertView != null ? convertView : inflater.inflate(R.layout.grid_item, parent, false);
        ((ImageView) view.findViewById(R.id.gridThumbnail)).setImageBitmap((Bitmap) thumbnails.get(position));
        ((ImageView) view.findViewById(R.id.gridMark))
                .setImageBitmap((Bitmap) marks.get(((Clip) models.get(position)).locked ? 0 : 1));
        return view;
    }

    @Override
    public int getCountForHeader(int header) {
        // Items are assigned to headers in order by these counts. For example, sections 3 and 2
        // put items 0–2 under header 0 and items 3–4 under header 1.
        return ((PhotoItem) headers.get(header)).section;
    }

    @Override
    public int getNumHeaders() {
        return headers.size();
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) (convertView != null ? convertView
                : inflater.inflate(R.layout.grid_header, parent, false));
        view.setText(((PhotoItem) headers.get(position)).title);
        return view;
    }
}
