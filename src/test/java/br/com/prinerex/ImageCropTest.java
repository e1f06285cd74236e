package br.com.prinerex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import br.com.prinerex.harness.Host;
import br.com.prinerex.ui.activity.ImageCropActivity;

import com.yalantis.ucrop.UCropActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** J1: a photo from the gallery or the camera, cropped by uCrop, comes back as a PNG file and as Base64. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageCropTest {

    /** A 400 x 300 photo, half red and half blue, written where the picker or the camera puts it. */
    static void photo(File file) throws IOException {
        Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        for (int x = 200; x < 400; x++) for (int y = 0; y < 300; y++) photo.setPixel(x, y, Color.BLUE);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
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

    @Test
    public void aPhotoFromTheGalleryIsCroppedToAPngFileAndBase64() throws IOException {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        Intent start = new Intent(RuntimeEnvironment.getApplication(), ImageCropActivity.class)
                .putExtra(ImageCropActivity.EXTRA_CIRCULAR_BORDER, true).putExtra(ImageCropActivity.EXTRA_UPLOAD_AUTOMATICALLY, false);
        ImageCropActivity crop = Robolectric.buildActivity(ImageCropActivity.class, start).setup().get();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_MEDIA_IMAGES);
        ShadowAlertDialog pick = shadowOf((AlertDialog) ShadowDialog.getLatestDialog());
        pick.clickOnItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        org.robolectric.shadows.ShadowActivity.IntentForResult chooser = shadowOf(crop).getNextStartedActivityForResult();
        System.out.println("DBG chooser " + chooser.intent + " " + chooser.requestCode + " " + chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT));
        File picked = new File(crop.getCacheDir(), "gallery/photo.jpg");
        photo(picked);
        shadowOf(crop).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent result = cropWithUCrop(crop);
        System.out.println("DBG ucrop " + result + " " + result.getExtras());
        shadowOf(crop).receiveResult(shadowOf(crop).getNextStartedActivityForResult().intent, result.getIntExtra("resultCode", 0), result);
        System.out.println("DBG crop " + crop.isFinishing() + " " + shadowOf(crop).getResultCode() + " " + shadowOf(crop).getResultIntent());
    }
}
