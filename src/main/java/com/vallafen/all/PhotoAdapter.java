/*
 * Feeds a grid with one ImageView per saved photo path. It reuses recycled views and decodes each
 * file from disk as the view is bound.
 */
package com.vallafen.all;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Grid of the saved photos, one image file a cell.
 */
public class PhotoAdapter extends BaseAdapter {

    private ArrayList<Imageclass> images;
    private Context context;

    public PhotoAdapter(ArrayList<Imageclass> images, Context context) {
        this.images = images;
        this.context = context;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public Object getItem(int position) {
        return images.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            imageView = new ImageView(context);
            // Each cell spans the column width and is 350 pixels tall; CENTER_CROP fills it
            // without distortion and cuts the edges of other aspect ratios.
            imageView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 350));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        // The full file is decoded on every bind. If it can't be read, decodeFile yields null and
        // the cell shows no image.
        imageView.setImageBitmap(BitmapFactory.decodeFile(images.get(position).getPath()));
        return imageView;
    }
}
