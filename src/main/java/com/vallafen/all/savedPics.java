/*
 * Shows stored image paths in a grid: each row of the cursor from DatabaseHelper.GetPath supplies
 * a path in column 0, which is wrapped in an Imageclass and listed through a PhotoAdapter.
 */
package com.vallafen.all;

import android.database.Cursor;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.GridView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

public class savedPics extends AppCompatActivity {
    GridView gridView;
    private ArrayList<Imageclass> images;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_saved_pics);
        getSupportActionBar().hide();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        images = new ArrayList<>();


        DatabaseHelper db = new DatabaseHelper(savedPics.this);
        Cursor res = db.GetPath();

        while (res.moveToNext()) {
            String path = res.getString(0);
            System.out.println("all pathssss " + path);

            images.add(new Imageclass(res.getString(0)));

            System.out.println("All images..." + images);

            gridView = (GridView) findViewById(R.id.gridviewimg);
            // A new adapter is set after every row, so the grid ends with all paths; when the
            // cursor is empty, no adapter is set.
            gridView.setAdapter(new PhotoAdapter(images, this));


        }
        res.close();

    }
}
