package br.com.prinerex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import br.com.prinerex.harness.Host;
import br.com.prinerex.harness.MediaImages;
import br.com.prinerex.ui.activity.ImageCropActivity;

import com.yalantis.ucrop.UCropActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** A photo from the gallery or the camera, cropped by uCrop, comes back as a PNG file and as Base64. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = MediaImages.class)
public class ImageCropTest {

    /** A 400 x 300 photo, half red and half blue, written where the picker or the camera puts it. */
    static void photo(File file) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo(out);
        }
    }

    static void photo(OutputStream out) {
        Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        for (int x = 200; x < 400; x++) for (int y = 0; y < 300; y++) photo.setPixel(x, y, Color.BLUE);
        photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
    }

    /** uCrop as the user runs it: the image loads, the user taps the crop action; answers uCrop's result. */
    static Intent cropWithUCrop(Activity crop) {
        Intent ucrop = Host.nextScreen(crop);
        assertEquals(UCropActivity.class.getName(), ucrop.getComponent().getClassName());
        UCropActivity screen = Robolectric.buildActivity(UCropActivity.class, ucrop).setup().get();
        Toolbar toolbar = screen.findViewById(com.yalantis.ucrop.R.id.toolbar);
        Host.waitFor("the image in uCrop", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));   // the screen's frames
            MenuItem action = toolbar.getMenu().findItem(com.yalantis.ucrop.R.id.menu_crop);
            return action != null && action.isVisible();
        });
        toolbar.getMenu().performIdentifierAction(com.yalantis.ucrop.R.id.menu_crop, 0);
        Host.waitFor("the crop", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            return screen.isFinishing();
        });
        return shadowOf(screen).getResultIntent().putExtra("resultCode", shadowOf(screen).getResultCode());
    }

    /** The next screen started for a result, passing over the system's permission requests. */
    static ShadowActivity.IntentForResult nextForResult(Activity activity) {
        ShadowActivity.IntentForResult next;
        do {
            next = shadowOf(activity).getNextStartedActivityForResult();
        } while (next != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(next.intent.getAction()));
        return next;
    }

    /** The photo source chooser of the crop screen: 0 camera, 1 gallery. */
    static void choose(int source) {
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(source);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The gallery answers with the picked photo's Uri, as Android hands it back. */
    static void pickFromGallery(Activity crop) throws IOException {
        ShadowActivity.IntentForResult chooser = nextForResult(crop);
        Intent pick = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File picked = new File(crop.getCacheDir(), "gallery/photo.jpg");
        photo(picked);
        shadowOf(crop).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
    }

    /** uCrop runs on what the crop screen started, and its answer goes back to the crop screen. */
    static void crop(Activity crop) {
        Intent result = cropWithUCrop(crop);
        shadowOf(crop).receiveResult(nextForResult(crop).intent, result.getIntExtra("resultCode", 0), result);
    }

    /**
     * The crop screen with the camera chosen and its permissions granted, on a phone whose public folders are in its
     * external storage (Robolectric keeps them apart; the file provider reads its folders anew).
     */
    static ImageCropActivity cameraChosen() {
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getParentFile().toPath());
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        Intent start = new Intent(RuntimeEnvironment.getApplication(), ImageCropActivity.class)
                .putExtra(ImageCropActivity.EXTRA_CIRCULAR_BORDER, true).putExtra(ImageCropActivity.EXTRA_UPLOAD_AUTOMATICALLY, false);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        ImageCropActivity screen = Robolectric.buildActivity(ImageCropActivity.class, start).setup().get();
        choose(0);
        // the system asks for the camera (and media) permissions, the user grants them
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        assertTrue(Arrays.asList(asked.requestedPermissions).contains(Manifest.permission.CAMERA));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        int[] granted = new int[asked.requestedPermissions.length];
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
        return screen;
    }

    @Test
    public void aPhotoFromTheCameraIsCroppedToAPngFileAndBase64() throws IOException {
        ImageCropActivity screen = cameraChosen();

        // the camera app writes the photo where it was asked to
        ShadowActivity.IntentForResult camera = nextForResult(screen);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        try (OutputStream out = screen.getContentResolver().openOutputStream(camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            photo(out);
        }
        shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK, null);
        crop(screen);

        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Intent result = shadowOf(screen).getResultIntent();
        File file = new File(result.getStringExtra(ImageCropActivity.EXTRA_UPLOADED_FILE_PATH));
        byte[] png = Files.readAllBytes(file.toPath());
        assertArrayEquals(png, Base64.decode(result.getStringExtra(ImageCropActivity.EXTRA_UPLOADED_FILE_BASE64), Base64.DEFAULT));
        Bitmap cropped = BitmapFactory.decodeByteArray(png, 0, png.length);
        assertTrue(file.getName().endsWith(".png") && png[1] == 'P' && png[2] == 'N' && png[3] == 'G');
        assertTrue(cropped.getWidth() + "x" + cropped.getHeight(), cropped.getWidth() <= 150 && cropped.getHeight() <= 150);
        int left = cropped.getPixel(5, cropped.getHeight() / 2), right = cropped.getPixel(cropped.getWidth() - 5, cropped.getHeight() / 2);
        assertTrue("the photo's red half, then its blue half", Color.red(left) > 200 && Color.blue(left) < 60 && Color.blue(right) > 200 && Color.red(right) < 60);
    }

    /** Android 7 and later end an app that hands another app a file Uri (as they set StrictMode for the app's target). */
    @Test
    public void theCameraIsStartedWithAUriItMayWriteFromAndroid7On() {
        ReflectionHelpers.callStaticMethod(StrictMode.class, "enableDeathOnFileUriExposure");
        try {
            ImageCropActivity screen = cameraChosen();
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, nextForResult(screen).intent.getAction());
            assertNotEquals(screen.getString(R.string.camera_error), String.valueOf(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage()));
        } finally {
            ReflectionHelpers.callStaticMethod(StrictMode.class, "disableDeathOnFileUriExposure");
        }
    }
}
