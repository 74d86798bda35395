/*
 * Lets a customer build a photo-based order. Photos taken with the device camera go to public
 * Pictures storage, their paths are kept in a local DatabaseHelper table read through a Cursor,
 * and the stored photos are shown in a grid. Adding a photo runs a fixed chain: storage-read
 * permission, then camera permission, then the capture intent; onActivityResult then stores the
 * new path and refreshes the grid. Sending runs SendImageOrder, which reaches a server database
 * over JDBC through ConnectionClass. It computes the next OrderID, finds the customer by the
 * mobile passed in the launching intent, writes rows for each stored photo, then opens order_done.
 * currentPhotoPath is set before a capture and read after it, and the launching intent's extras
 * are read again when the order is sent.
 */
package com.vallafen.all;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class Imagesorder extends AppCompatActivity {
    /**
     * Request codes 101, 102 and 103 (READ_PERM_CODE below) tag the permission and activity-result
     * callbacks so onRequestPermissionsResult and onActivityResult can tell which request
     * answered; they must stay distinct.
     */
    private static final int CAMERA_PERM_CODE = 101;
    private static final int CAMERA_REQUEST_CODE = 102;
    /**
     * Absolute path of the file the camera app is told to write into; createImageFile sets it
     * before the capture starts and onActivityResult reads it back, so nothing may change it in
     * between.
     */
    String currentPhotoPath;
    GridView gridView;
    FloatingActionButton action;
    LottieAnimationView animationView;
    TextView textView;

    Button imageorder;
    ConnectionClass connectionClass;
    /**
     * Rebuilt from the path table on every grid refresh and handed to PhotoAdapter.
     */
    private ArrayList<Imageclass> images;
    Button addimageorder;
    CustomProgress progressDialog;
    private static final int READ_PERM_CODE = 103;
    private static final String TAG = "Imagesorder";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_imagesorder);
        // hiding title bar of this activity
        getSupportActionBar().hide();
        // making this activity, full screen
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        action = findViewById(R.id.action);
        animationView = findViewById(R.id.welcomescreenanim);
        textView = findViewById(R.id.emptytext);
        imageorder = findViewById(R.id.btnaddimageorder);
        connectionClass = new ConnectionClass();
        addimageorder = findViewById(R.id.btnaddimageorder2);
        progressDialog = new CustomProgress();
        // Sending submits every stored photo as one order, on a background task behind a progress
        // dialog.
        addimageorder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                    new SendImageOrder().execute();
                }

        });



        // Views are only switched inside the loop, so with no stored paths neither branch runs and
        // the layout's own visibility applies. Pathempty is checked once per row, and the adapter
        // is reattached after each row with the list built so far.
        images = new ArrayList<>();

        gridView = findViewById(R.id.imageslistorder);

        DatabaseHelper myDB = new DatabaseHelper(Imagesorder.this);
        Cursor c = myDB.GetPathAROnly();


        while (c.moveToNext()) {
            images.add(new Imageclass(c.getString(0)));
            if (myDB.Pathempty() != true) {
                System.out.println("smthing in table");
                animationView.setVisibility(View.GONE);
                textView.setVisibility(View.GONE);
                imageorder.setVisibility(View.GONE);
                addimageorder.setVisibility(View.VISIBLE);
                gridView.setAdapter(new PhotoAdapter(images, Imagesorder.this));
                gridView.setVisibility(View.VISIBLE);
                action.setVisibility(View.VISIBLE);

            } else {
                System.out.println("nothing in table");
                animationView.setVisibility(View.VISIBLE);
                textView.setVisibility(View.VISIBLE);
                imageorder.setVisibility(View.VISIBLE);
                addimageorder.setVisibility(View.GONE);


            }
        }
        c.close();

        // The empty-state button refreshes the grid first, then starts the permission chain that
        // leads to the camera.
        imageorder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showallimages();
                askFileReadPermission();

            }
        });


        // The floating button adds another photo through the same permission chain.
        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                askFileReadPermission();

            }
        });

    }

    /**
     * If the permission is missing the chain pauses here and resumes in
     * onRequestPermissionsResult; if it is already granted it moves straight on to the camera
     * check.
     */
    private void askFileReadPermission() {

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, READ_PERM_CODE);

        } else {
            askCameraPermission();
        }
    }

    // ask the user granting us the permission to use the camera
    private void askCameraPermission() {
        // Same pattern as the storage check: either prompt and resume in the callback, or start
        // the capture directly.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, CAMERA_PERM_CODE);

        } else {
            dispatchTakePictureIntent();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A denied camera request fails the inner check and does nothing visible. A denied storage
        // request, or any other code, falls through to the toast. A granted storage request
        // continues to the camera check, which may prompt again.
        if (requestCode == CAMERA_PERM_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                dispatchTakePictureIntent();
            }
        } else if (requestCode == READ_PERM_CODE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            askCameraPermission();
        } else {
            Toast.makeText(this, "الرجاء قبول الكميرة لاجل التصوير", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled captures (any result other than RESULT_OK) store nothing.
        if (requestCode == CAMERA_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                // The photo is taken from currentPhotoPath rather than from data, because with
                // EXTRA_OUTPUT the camera app writes the full image into that file.
                File f = new File(currentPhotoPath);

                System.out.println("clicked yes");

                Log.d("tag", "ABsolute Url of Image is " + Uri.fromFile(f));
                DatabaseHelper db = new DatabaseHelper(Imagesorder.this);
                // Uri.fromFile(f).getPath() yields the same absolute path; it is stored so both
                // the grid and the upload can open the file later.
                db.SavingimagepathAROnly(Uri.fromFile(f).getPath());
                System.out.println(db.GetPathAROnly());
               showallimages();
                // The media-scanner broadcast makes the system index the new file so gallery apps
                // can see it.
                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri contentUri = Uri.fromFile(f);
                mediaScanIntent.setData(contentUri);
                this.sendBroadcast(mediaScanIntent);
            }
        }
    }

    // create image file with appropriate name
    private File createImageFile() throws IOException {
        // create a file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        // The prefix is JPEG_ plus the yyyyMMdd_HHmmss time and an underscore; createTempFile adds
        // generated characters before ".jpg", so two shots in the same second still get distinct
        // files.
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);

        // create a temp file
        File image = File.createTempFile(
                imageFileName, /* prefix */
                ".jpg", /* suffix */
                storageDir /* directory */
        );

        // Recorded here because the capture result does not carry the file path back.
        currentPhotoPath = image.getAbsolutePath();
        return image;
    }

    /**
     * With no app able to handle the capture intent, nothing happens. An IOException while
     * creating the file leaves photoFile null, and no capture starts.
     */
    private void dispatchTakePictureIntent() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            // create the file where the photo should go
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                // error ocurred while creating the file
            }
            // continue only if the file has been successfully created
            if (photoFile != null) {
                // The camera app is given a FileProvider content URI rather than a file path;
                // FileProvider rejects the call if the authority string does not match a provider
                // the app declares.
                Uri photoURI = FileProvider.getUriForFile(this,
                        "com.agzakhana.medicnes.fileprovider",
                        photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                startActivityForResult(takePictureIntent, CAMERA_REQUEST_CODE);
            }
        }
    }


    /**
     * Repeats the grid-building logic of onCreate; it runs after each successful capture and from
     * the empty-state button.
     */
    public void showallimages() {

        images = new ArrayList<>();

        gridView = findViewById(R.id.imageslistorder);

        DatabaseHelper myDB = new DatabaseHelper(Imagesorder.this);
        Cursor c = myDB.GetPathAROnly();


        while (c.moveToNext()) {
            images.add(new Imageclass(c.getString(0)));
            if (myDB.Pathempty() != true) {
                System.out.println("smthing in table");
                animationView.setVisibility(View.GONE);
                textView.setVisibility(View.GONE);
                imageorder.setVisibility(View.GONE);
                addimageorder.setVisibility(View.VISIBLE);

                gridView.setAdapter(new PhotoAdapter(images, Imagesorder.this));
                gridView.setVisibility(View.VISIBLE);
                action.setVisibility(View.VISIBLE);

            } else {
                System.out.println("nothing in table");
                animationView.setVisibility(View.VISIBLE);
                textView.setVisibility(View.VISIBLE);
                imageorder.setVisibility(View.VISIBLE);
                addimageorder.setVisibility(View.GONE);
            }
        }
        c.close();
    }

    /**
     * The field message carries the result from doInBackground to onPostExecute and is the only
     * text the final toast shows.
     */
    public class SendImageOrder extends AsyncTask<String, String, String> {
        String message = "";
        Boolean isSuccess = false;

        @Override
        protected void onPreExecute() {
            progressDialog.showProgress(Imagesorder.this, "Loading...", true);

        }

        @Override
        protected String doInBackground(String... params) {
            // run() is called directly, so this body executes on the AsyncTask worker thread and
            // no further thread is created.
            new Runnable() {
                public void run() {

                    try {
                        Connection con = connectionClass.CONN();


                        // Without a connection only the message is set; no rows are written and
                        // the screen stays open.
                        if (con == null) {
                            message = "Error in connection";

                        } else {
                            System.out.println("background");
                            DatabaseHelper myDB = new DatabaseHelper(Imagesorder.this);
                            Cursor c = myDB.GetPathAROnly();
                            System.out.println(c);
                            // storeid and nameofcus come from the intent that opened this screen;
                            // nameofcus is matched against CustomerMobile below.
                            String id = getIntent().getStringExtra("storeid");
                            String nameofcus = getIntent().getStringExtra("nameofcus");
                            if (nameofcus != null) {

                                System.out.println(nameofcus);
                                Statement stmt_check = con.createStatement();
                                // The query always returns one row: IsEmpty is 1 when
                                // OrderMainData has no rows and 0 otherwise, so the loop body runs
                                // once.
                                String check_table = ("SELECT CASE WHEN EXISTS(SELECT TOP 1 * FROM OrderMainData ORDER BY OrderID DESC) THEN 0 ELSE 1 END AS IsEmpty;");
                                ResultSet set = stmt_check.executeQuery(check_table);
                                while (set.next()) {
                                    Boolean Isempty = set.getInt("IsEmpty") == 1;
                                    // OrderID for an empty table is 0 + 1 = 1; otherwise it is the
                                    // largest stored OrderID plus one, for example 41 gives 42.
                                    int OrderID = 0;
                                    if (Isempty == true) {
                                        OrderID = OrderID + 1;
                                    } else {
                                        System.out.println("IsEmpty");
                                        Statement stmt = con.createStatement();
                                        String query = "SELECT * FROM OrderMainData WHERE OrderID=(SELECT max(OrderID) FROM OrderMainData);";
                                        ResultSet rs = stmt.executeQuery(query);
                                        while (rs.next()) {
                                            String Res = rs.getString("OrderID");
                                            System.out.println("Res is : " + Res);
                                            OrderID = Integer.valueOf(Res) + 1;

                                        }
                                    }
                                    // When no customer has this mobile, rs2 is empty, nothing is
                                    // inserted, no done screen opens, and message stays empty.
                                    String cusQuery = "SELECT CustomerID FROM CustomerData WHERE CustomerMobile = ?";
                                    PreparedStatement cusStmt = con.prepareStatement(cusQuery);
                                    cusStmt.setString(1, nameofcus);
                                    ResultSet rs2 = cusStmt.executeQuery();
                                    while (rs2.next()) {
                                        // Each stored photo runs one multi-statement insert. The
                                        // local cursor is consumed while handling the first
                                        // matching customer row.
                                        while (c.moveToNext()) {

                                            // The order date is the current device date in
                                            // MM/dd/yyyy form.
                                            SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy");
                                            Date date = new Date();

                                            // Customer images
                                            System.out.println("DDDDDDAAAAAATTTTTTAAAAA" + OrderID);
                                            String cusID = rs2.getString("CustomerID");
                                            // The stored file is decoded and re-encoded as JPEG at
                                            // quality 100; the resulting bytes become AttachImage.
                                            Bitmap bitmap = BitmapFactory.decodeFile(c.getString(0));
                                            ByteArrayOutputStream stream = new ByteArrayOutputStream();
                                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                                            byte[] image = stream.toByteArray();
                                            if (c.getCount() < 0) {

                                                image = null;


                                            }
                                            System.out.println(image);
                                            // the trailing CTE removes duplicate OrderMainData rows per OrderID
                                            String orderSerial = id + "-" + cusID + "-" + OrderID;
                                            // Parameters 1 to 7 fill the leading OrderMainData
                                            // columns: store, customer id, customer name, order
                                            // id, serial, date and item count. The remaining
                                            // status and date columns are fixed literals.
                                            // Parameters 8 and 9 are the attachment serial and
                                            // image, and 10 and 11 are the detail serial and
                                            // count. Each photo inserts a whole OrderMainData row
                                            // with the same OrderID, so three photos leave three
                                            // attachment rows, three detail rows and one main row.
                                            String query2 = "INSERT INTO OrderMainData values(?,?,?,?,?,?,?,'0','0" +
                                                    "','','0','','0','','0','','0','');" +

                                                    "INSERT INTO OrderAttachment (OrderSerial,AttachImage) values(?,?);" +//AttachImage
                                                    "INSERT INTO OrderDetailData values(?,'0',?,'0','0');" +


                                                    "WITH CTE AS(SELECT StoreID,CustomerID,CustomerName,OrderID,OrderSerial,OrderDate,OrderItemCount,OrderValue,OrderReceived,ReceiveDate,OrderReady,ReadyDate,OrderShipped,ShippingDate,OrderDelivered,DeliveryDate,OrderRejected,RejectDate,RN = ROW_NUMBER()OVER(PARTITION BY OrderID ORDER BY OrderID)FROM OrderMainData)DELETE FROM CTE WHERE RN > 1";
                                            PreparedStatement stmt2 = con.prepareStatement(query2);
                                            stmt2.setString(1, id);
                                            stmt2.setString(2, cusID);
                                            stmt2.setString(3, nameofcus);
                                            stmt2.setString(4, String.valueOf(OrderID));
                                            stmt2.setString(5, orderSerial);
                                            stmt2.setString(6, formatter.format(date));
                                            // The item count is the number of stored photo paths,
                                            // the same on every iteration.
                                            stmt2.setString(7, String.valueOf(c.getCount()));
                                            stmt2.setString(8, orderSerial);
                                            stmt2.setBytes(9, image);
                                            stmt2.setString(10, orderSerial);
                                            stmt2.setString(11, String.valueOf(c.getCount()));

                                            // executeUpdate sends all four statements of query2 in
                                            // a single call.
                                            stmt2.executeUpdate();
                                            if (!c.isLast()) {
                                                continue; // one done screen for the whole order, after its last image
                                            }

                                            // The done screen gets the new order serial plus the
                                            // store, location and customer extras this screen
                                            // received, passed on unchanged.
                                            Intent i2 = new Intent(Imagesorder.this, order_done.class);
                                            i2.putExtra("orderid", (id + "-" + cusID + "-" + OrderID));
                                            i2.putExtra("pharmacy_name", getIntent().getStringExtra("pharmacy_name"));
                                            String pharmacydisc = getIntent().getStringExtra("pharmacy_disc");
                                            String storeicon = getIntent().getStringExtra("storeicon");

                                            i2.putExtra("pharmacy_disc", pharmacydisc);
                                            i2.putExtra("storeicon", storeicon);
                                            String idspeciality = getIntent().getStringExtra("specialtyid");
                                            String nameid = getIntent().getStringExtra("nameid");
                                            String lng = getIntent().getStringExtra("lng");
                                            String lat = getIntent().getStringExtra("lat");
                                            i2.putExtra("lat", lat);
                                            i2.putExtra("lng", lng);
                                            i2.putExtra("nameid", nameid);
                                            String cusName = getIntent().getStringExtra("nameofcus");
                                            i2.putExtra("nameofcus", cusName);
                                            i2.putExtra("specialtyid", idspeciality);
                                            String storid = getIntent().getStringExtra("storeid");
                                            i2.putExtra("storeid", storid);
                                            startActivity(i2);
                                            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                                            // finish removes this screen from the back stack, so
                                            // going back from the done screen skips it.
                                            finish();

                                        }
                                    }
                                }
                            } else {
                                message = "يجب عليك تسجيل الدخول اولا";
                                Intent i = new Intent(Imagesorder.this, SignInAr.class);
                                startActivity(i);
                            }
                            c.close();
                            con.close();
                        }
                    } catch (Exception ex) {
                        // Any failure, including SQL errors and problems decoding a photo, ends up
                        // as text in message.
                        isSuccess = false;
                        ex.printStackTrace();
                        message = "Exceptions" + ex;
                    }
                }
            }.run();
            // onPostExecute shows the field message rather than this return value; both hold the
            // same string.
            return message;
        }

        @Override
        protected void onPostExecute(String s) {
            System.out.println("khalas");
            // On the normal path message stays empty, so the toast shows no text; otherwise it
            // shows the connection, sign-in or exception text.
            progressDialog.hideProgress();
            Toast.makeText(Imagesorder.this, message, Toast.LENGTH_LONG).show();
        }
    }

}
