/*
 * Checks the photo order screen. takePhoto plays a camera capture that writes a small JPEG to the
 * path the screen chose, and the saved paths fill a grid. submit sends the photos as one order,
 * whose rows and attachment are then read back from SQL. The tests also cover the
 * storage-then-camera permission steps and the redirect to sign-in when no nameid is given. submit
 * first clears earlier started screens, so the intent it returns is the one the send opened.
 */
package com.vallafen.all;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.sql.ResultSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ImagesorderTest extends AppTest {

    /** The camera app writes a small JPEG where the screen asked and answers OK. */
    private static void takePhoto(Imagesorder screen) throws Exception {
        // The button starts the capture intent. The test then acts as the camera app by writing to
        // currentPhotoPath, which the screen set before launching.
        screen.action.performClick();
        Intent capture = shadowOf(screen).getNextStartedActivityForResult().intent;
        try (FileOutputStream out = new FileOutputStream(screen.currentPhotoPath)) {
            // An 8×6 bitmap gives a width of 8, which is checked later in the grid cell and in the
            // stored attachment.
            Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // RESULT_OK with no data matches a camera that saved to the given file, so the screen must
        // read the photo from its own path.
        shadowOf(screen).receiveResult(capture, Activity.RESULT_OK, null);
    }

    private static Intent submit(Imagesorder screen) throws InterruptedException {
        while (shadowOf(screen).getNextStartedActivity() != null) ;
        screen.addimageorder.performClick();
        // the task's own thread does the work and opens the next screen, with no turn of the main thread
        for (int i = 0; i < 400 && shadowOf(screen).peekNextStartedActivity() == null; i++) Thread.sleep(25);
        // Fails here if the send thread has not started a screen within the 10-second window (400
        // × 25 ms).
        assertNotNull(shadowOf(screen).peekNextStartedActivity());
        // The progress dialog is hidden through the main looper, so await runs the looper until
        // the dialog is gone.
        await(() -> !screen.progressDialog.progressshowing());
        return next(screen);
    }

    private static String query(String query) throws Exception {
        // Returns the first column of the first row, and fails if the query returns no row.
        ResultSet rs = new ConnectionClass().CONN().createStatement().executeQuery(query);
        assertTrue(rs.next());
        return rs.getString(1);
    }

    @Test
    public void cameraPhotosAreSavedShownAndSentAsOneOrder() throws Exception {
        // Both permissions are granted first, so the click goes straight to the camera.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Capture";
        // Without a registered handler, Robolectric's package manager finds no activity for the
        // capture intent.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        // As on a device, the shared Pictures folder lies in external storage (Robolectric keeps them apart).
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(pictures.getParentFile().toPath());

        Imagesorder screen = start(Imagesorder.class, new Intent().putExtra("storeid", "pharma1").putExtra("nameid", "1")
                .putExtra("nameofcus", "01000000000"));
        takePhoto(screen);
        takePhoto(screen);
        // Each capture stores its path in the local table, two in all.
        assertEquals(2, new DatabaseHelper(screen).GetPathAROnly().getCount());
        GridView grid = screen.findViewById(R.id.imageslistorder);
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(2, grid.getAdapter().getCount());
        ImageView cell = (ImageView) grid.getAdapter().getView(1, null, grid);
        // The cell's bitmap keeps the 8-pixel width of the written JPEG.
        assertEquals(8, ((BitmapDrawable) cell.getDrawable()).getBitmap().getWidth());

        Intent done = submit(screen);
        assertEquals(order_done.class.getName(), done.getComponent().getClassName());
        // The order id joins the storeid, the nameid and the new order number: pharma1, 1 and 5.
        // The SQL data already holds four orders.
        assertEquals("pharma1-1-5", done.getStringExtra("orderid"));
        // The send started only one screen.
        assertNull(next(screen));
        // Expects one main row for order 5 with an item count of 2, plus two attachment rows and
        // two detail rows, one per photo.
        assertEquals("1 2 2 2", query("SELECT CONCAT((SELECT COUNT(*) FROM OrderMainData WHERE OrderID = 5), ' ',"
                + " (SELECT MAX(OrderItemCount) FROM OrderMainData WHERE OrderSerial = 'pharma1-1-5'), ' ',"
                + " (SELECT COUNT(*) FROM OrderAttachment WHERE OrderSerial = 'pharma1-1-5'), ' ',"
                + " (SELECT COUNT(*) FROM OrderDetailData WHERE OrderSerial = 'pharma1-1-5'))"));
        ResultSet photo = new ConnectionClass().CONN().createStatement().executeQuery("SELECT AttachImage FROM OrderAttachment WHERE OrderSerial = 'pharma1-1-5'");
        assertTrue(photo.next());
        byte[] jpeg = photo.getBytes(1);
        // The stored bytes decode back to an image of width 8, so the JPEG itself is stored.
        assertEquals(8, BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length).getWidth());
    }

    @Test
    public void grantedStorageReadAsksForTheCamera() {
        Imagesorder screen = start(Imagesorder.class);
        screen.action.performClick();
        // With nothing granted, the first tap requests a permission under code 103, the same code
        // the storage answer below uses.
        assertEquals(103, shadowOf(screen).getLastRequestedPermission().requestCode);
        screen.onRequestPermissionsResult(103, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        // Granting storage read makes the screen request the camera next, with no toast shown.
        assertEquals(Manifest.permission.CAMERA, shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
        assertNull(toast());
    }

    @Test
    public void notSignedInGoesToSignIn() throws Exception {
        // One saved path gives the screen a photo to send.
        new DatabaseHelper(RuntimeEnvironment.getApplication()).SavingimagepathAROnly("/sdcard/Pictures/a.jpg");
        // No nameid extra is given, which the screen treats as not signed in.
        Intent next = submit(start(Imagesorder.class, new Intent().putExtra("storeid", "pharma1")));
        assertTrue(ShadowToast.showedToast("يجب عليك تسجيل الدخول اولا"));
        assertEquals(SignInAr.class.getName(), next.getComponent().getClassName());
        // The SQL data still holds only its four orders, so nothing was written.
        assertEquals("4", query("SELECT COUNT(*) FROM OrderMainData"));
    }
}
