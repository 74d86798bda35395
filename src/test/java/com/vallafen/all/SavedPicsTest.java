/*
 * Saves two JPEGs of widths 4 and 5 through DatabaseHelper's image-path table. It checks that both
 * saved-photo screens, savedPics and savedpicsar, show two grid cells and read each file back in
 * saved order. The bitmap width tells the photos apart.
 */
package com.vallafen.all;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;

public class SavedPicsTest extends AppTest {

    @Test
    public void bothScreensShowTheSavedPhotosInTheGrid() throws Exception {
        DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        for (int width = 4; width <= 5; width++) {
            File photo = File.createTempFile("photo", ".jpg");
            try (FileOutputStream out = new FileOutputStream(photo)) {
                // Writes a bitmap 3 pixels high and of this width as JPEG, so the width alone
                // identifies the file when it is read back.
                Bitmap.createBitmap(width, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            // Only the path goes into the database. The grid later reads the file at that path
            // back into a bitmap.
            db.SavingimagepathAROnly(photo.getPath());
        }
        for (Activity screen : new Activity[]{start(savedPics.class), start(savedpicsar.class)}) {
            GridView grid = screen.findViewById(R.id.gridviewimg);
            assertEquals(2, grid.getAdapter().getCount());
            for (int i = 0; i < 2; i++) {
                ImageView cell = (ImageView) grid.getAdapter().getView(i, null, grid);
                // Cell i shows the i-th saved file, so the widths are 4 then 5.
                assertEquals(4 + i, ((BitmapDrawable) cell.getDrawable()).getBitmap().getWidth());
            }
        }
    }
}
