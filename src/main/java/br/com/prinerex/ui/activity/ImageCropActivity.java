/*
 * Lets the user pick a picture from the camera or from a content chooser, crop it with uCrop, and
 * hand it back to the caller as a Base64 PNG string plus the path of a saved PNG copy. onCreate
 * picks the source from boolean extras or from a two-item dialog. pickFromGallery and
 * pickFromCamera request runtime permissions when needed, and a grant answered in
 * onRequestPermissionsResult calls the same method again. onActivityResult sends a picked or
 * captured image to beginCrop and the crop result to handleCrop, which sets the result and
 * finishes; the camera path relies on uriTakenPicture being set before the capture activity
 * returns.
 */
package br.com.prinerex.ui.activity;

import android.Manifest;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.Window;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import br.com.prinerex.R;
import br.com.prinerex.util.MessageUtils;

import com.yalantis.ucrop.UCrop;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ImageCropActivity extends BaseActivity {

    private static final String EXTRA_PREFIX = "br.com.prinerex.ampla";
    // the manifest's FileProvider, through which the camera app writes the picture
    private static final String FILE_PROVIDER = "br.com.prinerex.fileprovider";

    // activity extra fields special information
    public static final String PICK_FROM_GALLERY_AUTOMATICALLY  = "PICK_FROM_GALLERY_AUTOMATICALLY";
    public static final String PICK_FROM_CAMERA_AUTOMATICALLY   = "PICK_FROM_CAMERA_AUTOMATICALLY";

    // url to upload image and the new filename to save on server
    public static final String EXTRA_URL_UPLOAD = "br.com.prinerex.ampla.URL";
    public static final String EXTRA_FILENAME  = "br.com.prinerex.ampla.FILENAME";

    // return to pick the file created
    public static final String EXTRA_UPLOADED_FILE_PATH = "br.com.prinerex.ampla.UPLOADED_FILENAME";
    public static final String EXTRA_UPLOADED_FILE_BASE64 = "br.com.prinerex.ampla.BASE64";

    // return to pick the exception if happen
    public static final String EXTRA_ERROR  = "br.com.prinerex.ampla.EXCEPTION";
    /**
     * Custom result code, distinct from RESULT_OK (-1) and RESULT_CANCELED (0); setResultError
     * pairs it with the Throwable stored under EXTRA_ERROR, which goes in as a Serializable extra.
     */
    public static final int RESULT_ERROR = 909090;
    public static final String EXTRA_UPLOAD_AUTOMATICALLY  = "br.com.prinerex.ampla.UPLOADAUTOMATICALLY";

    // return Bitmap file
    public static final String EXTRA_UPLOADED_BITMAP = "br.com.prinerex.ampla.BITMAP";
    /**
     * Read only when the extra is present, so an intent without it keeps circularBorder false;
     * beginCrop turns it into uCrop's circular dimmed overlay.
     */
    public static final String EXTRA_CIRCULAR_BORDER = "br.com.prinerex.ampla.PHOTOCROPBORDER";

    private String urlToUpload = null;
    private String fileName = null;

    private Uri imageToUploadUri;

    private boolean uploadPhotoAutomatically = true;
    private boolean circularBorder = false;
    private Uri uriTakenPicture = null;

    private static final int CAMERA_REQUEST = 1888;
    private static final int CAMERA_PHOTO = 111;

    /**
     * Request codes that onActivityResult uses to tell a camera capture from a chooser pick; the
     * crop result comes back under UCrop.REQUEST_CROP instead.
     */
    private static final int REQUEST_IMAGE_CAPTURE = 1002;

    private static final int REQUEST_SELECT_PICTURE = 0x01;
    /**
     * Permission request codes routed in onRequestPermissionsResult back to the matching pick
     * method.
     */
    protected final static int REQUEST_STORAGE_READ_WRITE_ACCESS_PERMISSION = 101;
    protected final static int REQUEST_CAMERA_ACCESS_PERMISSION = 103;

    @Override
    public Class<?> getType() {
        return ImageCropActivity.class;
    }

    @Override
    public int getLayout() { return -1; }

    @Override
    public void initializeUI() { }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {

            case REQUEST_STORAGE_READ_WRITE_ACCESS_PERMISSION : {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // permission was granted
                    pickFromGallery();
                }
                break;
            }
            case REQUEST_CAMERA_ACCESS_PERMISSION : {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // permission was granted
                    pickFromCamera();
                }
                break;
            }

            default: {
                // Request codes not raised here are passed on to BaseActivity.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
            }
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Window features must be requested before the content view is created, so this has to
        // stay ahead of super.onCreate.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        setIntent(this.getIntent());

        Boolean pickCamera = getIntent().getBooleanExtra(PICK_FROM_CAMERA_AUTOMATICALLY, false);
        Boolean pickGallery = getIntent().getBooleanExtra(PICK_FROM_GALLERY_AUTOMATICALLY, false);

        if (pickCamera) {
            pickFromCamera();
            return;
        }
        else if(pickGallery)
        {
            pickFromGallery();
            return;
        }
        else {
            // Dialog rows come from R.array.photo_pick: index 0 starts the camera and index 1 the
            // chooser. Cancelling finishes without setResult, so the caller receives the default
            // RESULT_CANCELED.
            MessageUtils.showDialogPick(this, "", R.array.photo_pick, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    switch (i) {
                        case 0: {
                            pickFromCamera();
                            break;
                        }
                        case 1: {
                            pickFromGallery();
                            break;
                        }
                    }
                }
            }, new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    ImageCropActivity.this.finish();
                }
            });
        }
        // Reached only on the dialog branch, because both automatic branches return before this
        // line.
        connectMqttOnResume = false;
    }

    /**
     * Each branch ends in the same chooser launch. On API 33+ a request is made only when
     * READ_MEDIA_AUDIO and READ_MEDIA_IMAGES are both missing, so holding either one is enough to
     * proceed; on API 16 to 32 READ_EXTERNAL_STORAGE decides; below API 16 there is no runtime
     * check.
     */
    private void pickFromGallery() {
        if (Build.VERSION.SDK_INT >= 33) {
            if(ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_AUDIO) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this,  Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED){
                requestPermission(new String[]{Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_IMAGES}, getString(R.string.permission_read_storage_rationale),
                        REQUEST_STORAGE_READ_WRITE_ACCESS_PERMISSION);
            }else{
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                startActivityForResult(Intent.createChooser(intent, getString(R.string.label_select_picture)), REQUEST_SELECT_PICTURE);
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    requestPermission(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, getString(R.string.permission_read_storage_rationale),
                            REQUEST_STORAGE_READ_WRITE_ACCESS_PERMISSION);
                } else {
                    Intent intent = new Intent();
                    intent.setType("image/*");
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    startActivityForResult(Intent.createChooser(intent, getString(R.string.label_select_picture)), REQUEST_SELECT_PICTURE);
                }
            } else {
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                startActivityForResult(Intent.createChooser(intent, getString(R.string.label_select_picture)), REQUEST_SELECT_PICTURE);
            }
        }
    }
    /**
     * Starts the system camera after the permission checks for the running API level, writing to a
     * timestamped PNG in the public Downloads directory. When no camera is present, or building
     * the capture intent throws, an alert is shown and no result is set, so the activity stays
     * open.
     */
    private void pickFromCamera() {
        // confirm camera permission
        if (Build.VERSION.SDK_INT >= 33) {
            // On this branch all three permissions must be held before the camera starts, and the
            // answer comes back under the camera request code.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_AUDIO) != PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED) {
                requestPermission(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_IMAGES}, getString(R.string.permission_camera_rationale),
                        REQUEST_CAMERA_ACCESS_PERMISSION);
            } else {
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                } else {
                    if (this.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
                        // there is a camera available, start the system camera activity
                        try {

                            Intent imageCaptureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            // The pattern yyyyMMdd_HHmmss gives a 15-character stamp, so names
                            // look like PNG_<stamp>_.png; two captures within the same second get
                            // the same name and the second overwrites the first.
                            String fileName = "PNG_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + "_" + ".png";

                            File imagePath = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), fileName);
                            imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, FILE_PROVIDER, imagePath));
                            uriTakenPicture = Uri.fromFile(imagePath);
                            imageCaptureIntent.putExtra("return-data", true);
                            startActivityForResult(imageCaptureIntent, REQUEST_IMAGE_CAPTURE);


                        } catch (Exception e) {
                            // Catches any failure while building or launching the intent,
                            // including getUriForFile throwing IllegalArgumentException when the
                            // path is outside the provider's configured roots.
                            e.printStackTrace();
                            MessageUtils.showAlertDialog(this, getString(R.string.camera_error));
                        }
                    } else {
                        Log.d("ImageCrop", "OPENA CAMERA 7:");
                        MessageUtils.showAlertDialog(this, getString(R.string.camera_isnt_available));
                    }
                }
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                // On API 16 to 32 both CAMERA and WRITE_EXTERNAL_STORAGE must be held, since the
                // capture is written to public external storage.
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    requestPermission(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, getString(R.string.permission_camera_rationale),
                            REQUEST_CAMERA_ACCESS_PERMISSION);
                } else {
                    if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    } else {
                        if (this.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
                            // there is a camera available, start the system camera activity
                            try {
                                Intent imageCaptureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                String fileName = "PNG_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + "_" + ".png";

                                File imagePath = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),fileName);
                                imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, FILE_PROVIDER, imagePath));
                                uriTakenPicture = Uri.fromFile(imagePath);
                                imageCaptureIntent.putExtra("return-data", true);
                                startActivityForResult(imageCaptureIntent, REQUEST_IMAGE_CAPTURE);


                            } catch (Exception e) {
                                e.printStackTrace();
                                MessageUtils.showAlertDialog(this, getString(R.string.camera_error));
                            }
                        } else {
                            MessageUtils.showAlertDialog(this, getString(R.string.camera_isnt_available));
                        }
                    }
                }
            } else {

                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                } else {

                    if (this.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
                        // there is a camera available, start the system camera activity
                        try {

                            Intent imageCaptureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            String fileName = "PNG_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + "_" + ".png";

                            File imagePath = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),fileName);
                            // Below API 16 there is no file Uri exposure check, so the file Uri
                            // goes to the camera app directly.
                            imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imagePath));
                            uriTakenPicture = Uri.fromFile(imagePath);
                            imageCaptureIntent.putExtra("return-data", true);
                            startActivityForResult(imageCaptureIntent, REQUEST_IMAGE_CAPTURE);


                        } catch (Exception e) {
                            e.printStackTrace();
                            MessageUtils.showAlertDialog(this, getString(R.string.camera_error));
                        }
                    } else {
                        MessageUtils.showAlertDialog(this, getString(R.string.camera_isnt_available));
                    }
                }
            }
        }
    }

    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";

        File storageDir = Environment.getExternalStoragePublicDirectory(Environment
                .DIRECTORY_PICTURES);
        // createTempFile puts generated digits between prefix and suffix, so names stay distinct
        // even within the same second, and the empty file is created on disk right away.
        File image = File.createTempFile(imageFileName, /* prefix */ ".jpg", /* suffix */ storageDir /*directory */);
        return image;
    }

    public void setIntentData(Intent intent)
    {
        // Reads the upload target and options; EXTRA_UPLOAD_AUTOMATICALLY defaults to true when
        // absent.
        urlToUpload = intent.getStringExtra(EXTRA_URL_UPLOAD);
        fileName = intent.getStringExtra(EXTRA_FILENAME);
        uploadPhotoAutomatically = intent.getBooleanExtra(EXTRA_UPLOAD_AUTOMATICALLY, true);

        if(intent.hasExtra(EXTRA_CIRCULAR_BORDER))
        {
            circularBorder = intent.getBooleanExtra(EXTRA_CIRCULAR_BORDER, false);
        }

        if(urlToUpload == null || fileName == null)
        {
            // Sets RESULT_ERROR with a NullPointerException carrying the localized message and
            // then finishes, so the caller sees the error code rather than a cancel.
            setResultError(new NullPointerException(getString(R.string.crop_activity_input_data_is_absent)));
            finish();
        }
    }

    protected void setResultBase64Saved(boolean result)
    {
        // Stores a boolean under the same key that setResultBase64 uses for a String, so the
        // receiver has to read the key with the type matching the path that set it.
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_UPLOADED_FILE_BASE64, result));
    }

    protected void setResultBase64(String result, String path)
    {
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_UPLOADED_FILE_BASE64, result).putExtra(EXTRA_UPLOADED_FILE_PATH, path));
    }

    protected void setResultPath(String result)
    {
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_UPLOADED_FILE_PATH, result));
    }

    protected void setResultError(Throwable t)
    {
        setResult(RESULT_ERROR, new Intent().putExtra(EXTRA_ERROR, t));
    }

    /**
     * Crops into a single fixed cache file named "cropped", which each run overwrites, and
     * launches uCrop from this activity so its result arrives in onActivityResult under
     * UCrop.REQUEST_CROP. Any exception here shows a short toast and leaves the activity open with
     * no result.
     */
    private void beginCrop(Uri source) {


        try {
            Uri destination = Uri.fromFile(new File(getCacheDir(), "cropped"));

            UCrop.Options options = new UCrop.Options();

            options.setFreeStyleCropEnabled(true);
            options.setToolbarTitle(getString(R.string.crop_screen_title));
            options.setToolbarColor(ContextCompat.getColor(this, R.color.colorPrimary));
            options.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
            options.setActiveWidgetColor(ContextCompat.getColor(this, R.color.colorPrimary));
            options.setToolbarWidgetColor(ContextCompat.getColor(this, R.color.white));
            options.setCircleDimmedLayer(circularBorder);

            // The output is scaled to fit within 150x150 while keeping the aspect ratio; a 600x300
            // crop, for example, comes out at 150x75. The same limit is also set on the builder
            // below.
            options.withMaxResultSize(150, 150);

            options.setImageToCropBoundsAnimDuration(1000);

            options.setCompressionFormat(Bitmap.CompressFormat.PNG);
            // PNG is lossless, and Bitmap.compress ignores the quality value for PNG, so 70 does
            // not change the output bytes.
            options.setCompressionQuality(70);

            UCrop.of(source, destination)
                    .withMaxResultSize(150, 150)
                    .withOptions(options)
                    .start(ImageCropActivity.this);
        }catch (Exception e){
            Log.d("ImageCrop",  "ERRRO BeginCrop:" + e);
            Toast.makeText(this, "Escolha uma imagem menor", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Decodes the cropped image into a Bitmap, then compresses it twice as full-quality PNG: once
     * into memory for the Base64 string and once into the file named by getFilePath. An
     * IOException is only printed, so no result is set and the activity stays open.
     */
    private void handleCrop(int resultCode, Intent result) {
        if (resultCode == RESULT_OK )  {

            Uri resultUri = null;

            resultUri = UCrop.getOutput(result);

            try {
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), resultUri);
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                // These in-memory PNG bytes are the ones encoded; with NO_WRAP the output is one
                // line of 4*ceil(n/3) characters, so 3000 bytes become 4000 characters.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);


                byte[] byteArray = byteArrayOutputStream.toByteArray();

                String base64 = "";

                // the same path must be written and returned
                String filePath = getFilePath();
                OutputStream stream = new FileOutputStream(filePath);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                stream.close();

                base64 = Base64.encodeToString(byteArray, Base64.NO_WRAP);

                // Sets RESULT_OK with the Base64 string and the file path before finish, so the
                // caller receives both.
                setResultBase64(base64, filePath);

                finish();

            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (resultCode == UCrop.RESULT_ERROR) {
            Toast.makeText(this, UCrop.getError(result).getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_SELECT_PICTURE) {

                Log.d("ImageCropTest", "REQUEST_SELECT_PICTURE : OK  ");
                // A chooser pick returns its content Uri in the result intent, which becomes the
                // crop source.
                beginCrop(data.getData());
            } else if (requestCode == REQUEST_IMAGE_CAPTURE) {

                Log.d("ImageCropTest", "REQUEST_IMAGE_CAPTURE : OK  ");

                // The capture result intent is not read; cropping starts from the file set up in
                // pickFromCamera.
                beginCrop(uriTakenPicture);
            } else if (requestCode == UCrop.REQUEST_CROP) {
                 Log.d("ImageCropTest", "REQUEST_CROP : OK  ");
                handleCrop(resultCode, data);
            }


        } else {

            Log.d("ImageCropTest", "FINISH : OK  ");
            finish();
        }
    }

    /**
     * Builds a timestamped PNG path in this app's own external Pictures directory, so every crop
     * gets a new file, except two crops within the same second, which share a name. The path is
     * only built here; handleCrop creates the file when it opens the stream.
     */
    private String getFilePath() {
        ContextWrapper cw = new ContextWrapper(this);
        String fileName = "PNG_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + "_" + ".png";

        File directory = cw.getExternalFilesDir(Environment.DIRECTORY_PICTURES);


        File mypath = new File(directory, fileName);
        Log.d("ICA", "STEP ICA HandleCrop Path:" + mypath.getPath());
        return mypath.getPath();
    }
}
