/*
 * Lets the signed-in user change their mobile number and profile picture, and optionally their
 * saved location. The form starts from BaseActivity.getCurrentUser(). A new picture, from the
 * camera or the gallery, is compressed to JPEG and shown, and it is kept as a base64 data URI in
 * the image view's tag. Confirming asks about the location. Yes calls callLocationSettings, and a
 * later UserLocationOk event carries the Location into confirmChange. No calls confirmChange at
 * once, which copies the form into the user and calls controller.editProfile. An editProfileOk
 * event closes the screen.
 */
package com.daldato.activities;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.daldato.R;
import com.daldato.custom.Base64;
import com.daldato.custom.CustomAlertDialog;
import com.daldato.event.Event;
import com.daldato.model.User;
import com.daldato.utils.Utils;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class EditProfileActivity extends LocationActivity implements View.OnClickListener {

    @Bind(R.id.back_imageview)
    ImageView backImageView;
    @Bind(R.id.edit_image_btn)
    ImageView editImage;


    @Bind(R.id.profile_image)
    ImageView profileImageView;

    @Bind(R.id.profile_mobile)
    EditText mobileEditText;

    @Bind(R.id.confirm_change_btn)
    TextView confirmTextView;


    /**
     * Request codes that let onActivityResult tell the camera result from the gallery result, and
     * let onRequestPermissionsResult recognise its own prompt.
     */
    private static final int REQUEST_CAMERA = 100;
    private static final int SELECT_FILE = 200;
    private static final int PERMISSION_REQUEST = 300;
    /**
     * Uri handed to the camera app as EXTRA_OUTPUT: a FileProvider content Uri on Android N and
     * later, a plain file Uri before that.
     */
    private Uri fileUri;// file url to store image
    /**
     * Absolute path of the file the camera writes to. onActivityResult reads the photo from it, so
     * onSaveInstanceState saves it and onCreate restores it.
     */
    private String cameraFilePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);
        // Must run before the listener and text setup below, since it fills the @Bind fields they
        // use.
        ButterKnife.bind(this);
        // The camera app may outlast this activity; the photo's path comes back with the state.
        if (savedInstanceState != null) {
            cameraFilePath = savedInstanceState.getString("camera_file_path");
        }

        backImageView.setOnClickListener(this);
        confirmTextView.setOnClickListener(this);
        editImage.setOnClickListener(this);

        // Pre-fills the form. The picture loads only for a non-null, non-empty URL, and its tag
        // stays unset, so confirmChange leaves the stored image alone unless a new one is picked.
        mobileEditText.setText(BaseActivity.getCurrentUser().getMobile());
        if (BaseActivity.getCurrentUser().getUserImage() != null && !BaseActivity.getCurrentUser().getUserImage().isEmpty()) {
            Picasso.with(this).load(BaseActivity.getCurrentUser().getUserImage()).into(profileImageView);
        }
    }

    /**
     * One listener serves the three clickable views and dispatches on view id. Confirm does not
     * save at once; it first asks about the location.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_imageview) {
            onBackPressed();
        } else if (v.getId() == R.id.edit_image_btn) {
            showSelectImageTypeDialog();
        } else if (v.getId() == R.id.confirm_change_btn) {
            showLocationDialog();
        }
    }

    /**
     * Yes hands over to callLocationSettings and leaves the save to the UserLocationOk event. No
     * saves at once with the location unchanged, through confirmChange(null).
     */
    private void showLocationDialog() {
        final CustomAlertDialog customAlertDialog = new CustomAlertDialog(this,
                getString(R.string.edit_profile), getString(R.string.change_saved_location), getString(R.string.yes), getString(R.string.no));
        // Not cancelable, so back or an outside tap cannot close it without one of the two
        // choices.
        customAlertDialog.setCancelable(false);
        customAlertDialog.setCustomAlertDialogInterface(new CustomAlertDialog.CustomAlertDialogInterface() {
            @Override
            public void applyOkAction() {

                callLocationSettings();
                customAlertDialog.dismiss();
            }

            @Override
            public void applyCancelAction() {
                confirmChange(null);
                customAlertDialog.dismiss();
            }
        });
        customAlertDialog.show();
    }

    /**
     * Otto subscriber. The work is posted to the UI thread because it touches views and finishes
     * the activity.
     */
    @Subscribe
    public void onEvent(final Event event) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (event.event) {
                    case UserLocationOk:
                        // A UserLocationOk event is expected to carry a Location in data, and this
                        // cast relies on that.
                        Location loc = (Location) event.data;
                        confirmChange(loc);
                        break;
                    case editProfileOk:
                        finish();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Changes the shared current user in place, then sends it to controller.editProfile. Latitude
     * and longitude change only when a location was obtained. The image changes only when the tag
     * holds a data URI from setProfileImage. The mobile number is always taken from the field,
     * even when it is empty.
     */
    private void confirmChange(Location location) {
        User current = getCurrentUser();
        if (location != null){
            current.setLongitude(location.getLongitude());
            current.setLatitude(location.getLatitude());
        }
        if (profileImageView.getTag() != null) {
            current.setUserImageBase64(profileImageView.getTag().toString());
        }
        current.setMobile(mobileEditText.getText().toString());
        controller.editProfile(current);
    }

    /**
     * Shows the photo-source menu only when both CAMERA and WRITE_EXTERNAL_STORAGE are granted.
     * Otherwise it requests both, and onRequestPermissionsResult calls back here once both are
     * granted.
     */
    private void showSelectImageTypeDialog() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            final CharSequence[] items = {getString(R.string.take_photo), getString(R.string.choose_from_library),
                    getString(R.string.cancel)};
            AlertDialog.Builder builder = new AlertDialog.Builder(EditProfileActivity.this);
            builder.setTitle(R.string.add_photo);
            builder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int item) {
                    // Choices are matched by comparing their label text with the same string
                    // resources, not by index.
                    if (items[item].equals(getString(R.string.take_photo))) {
                        Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                        // A null file means the pictures directory could not be created, so the
                        // user sees a toast and no camera is launched.
                        File file = getOutputMediaFile();
                        if (file == null) {
                            Toast.makeText(EditProfileActivity.this, R.string.cannot_get_image, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Stored before launching, because the result arrives later and perhaps in
                        // a recreated activity.
                        cameraFilePath = file.getAbsolutePath();
                        if (Build.VERSION_CODES.N <= Build.VERSION.SDK_INT) {
                            fileUri = FileProvider.getUriForFile(EditProfileActivity.this,
                                    getApplicationContext().getPackageName() + ".com.daldato.provider",
                                    file);
                        } else {
                            fileUri = Uri.fromFile(file);
                        }
                        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                        cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        startActivityForResult(cameraIntent, REQUEST_CAMERA);
                    } else if (items[item].equals(getString(R.string.choose_from_library))) {
                        Intent intent = new Intent(
                                Intent.ACTION_PICK,
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        intent.setType("image/*");
                        startActivityForResult(
                                Intent.createChooser(intent, "Select File"),
                                SELECT_FILE);
                    } else if (items[item].equals(getString(R.string.cancel))) {
                        dialog.dismiss();
                    }
                }
            });
            builder.show();
        } else {
            // The result comes back in onRequestPermissionsResult under PERMISSION_REQUEST.
            ActivityCompat.requestPermissions(EditProfileActivity.this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST);

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PERMISSION_REQUEST: {

                // Both CAMERA and storage must be granted: showSelectImageTypeDialog re-checks both
                // and would ask again for a missing one.
                if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(getApplicationContext(), "Permission granted", Toast.LENGTH_LONG).show();
                    // Reopens the menu, which now passes its permission check.
                    showSelectImageTypeDialog();
                } else {
                    Toast.makeText(getApplicationContext(), "Permission denied", Toast.LENGTH_LONG).show();
                }

            }
        }
    }

    /**
     * returning image file
     */
    private static File getOutputMediaFile() {


        // Uses the shared public Pictures directory so the camera app can write there. The
        // directory is created when absent, and null is returned if that fails.
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES).getPath());

        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                return null;
            }
        }

        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        // The name is IMG_ plus the current time as yyyyMMdd_HHmmss, then .jpg. Only the path is
        // built here; the camera app writes the file itself.
        File mediaFile = new File(mediaStorageDir.getPath() + File.separator
                + "IMG_" + timeStamp + ".jpg");

        return mediaFile;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);

        // A result other than RESULT_OK, such as a cancelled capture or pick, is ignored and keeps
        // the current picture and tag.
        switch (requestCode) {
            case REQUEST_CAMERA:

                if (resultCode == RESULT_OK) {
                    Bitmap bm = null;
                    try {
                        // Utils.rotate reads the captured file from cameraFilePath. A null bitmap
                        // or an IOException shows a toast.
                        bm = Utils.rotate(cameraFilePath);
                        if (bm != null) {
                            // Camera output is labelled jpg in the data URI.
                            setProfileImage(bm, "jpg");
                        } else {
                            Toast.makeText(this, R.string.cannot_get_image, Toast.LENGTH_SHORT).show();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        Toast.makeText(this, R.string.cannot_get_image, Toast.LENGTH_SHORT).show();
                    }

                }
                break;
            case SELECT_FILE:
                if (resultCode == RESULT_OK) {
                    Uri selectedImageUri;
                    BitmapFactory.Options btmapOptions;
                    Bitmap bm;
                    String fileType;

                    // The picked content Uri is resolved to a file path by getPath and then
                    // decoded. decodeFile returns null for a null or undecodable path, which leads
                    // to the toast below.
                    selectedImageUri = imageReturnedIntent.getData();
                    String tempPath = getPath(selectedImageUri, EditProfileActivity.this);
                    btmapOptions = new BitmapFactory.Options();
                    bm = BitmapFactory.decodeFile(tempPath, btmapOptions);

                    // fileType is used only as the subtype in the data URI prefix.
                    fileType = Utils.getFileType(this, selectedImageUri);

                    if (bm != null) {
                        setProfileImage(bm, fileType);
                    } else {
                        Toast.makeText(this, R.string.cannot_get_image, Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }

    /**
     * Compresses the bitmap to JPEG at quality 80 and shows the bitmap itself. It stores
     * "data:image/<fileType>;base64,<bytes>" as the view tag for confirmChange. If encoding
     * throws, the tag keeps its previous value.
     */
    private void setProfileImage(Bitmap bitmap, String fileType) {
        byte[] decodedImage;
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
        decodedImage = stream.toByteArray();
        profileImageView.setImageBitmap(bitmap);
        try {
            String encoded = Base64.encodeBytes(decodedImage, 0);
            String s = "data:image/" + fileType + ";base64," + encoded;
            profileImageView.setTag(s);
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns the DATA column of the first row for the URI, or null when the provider has no such
     * column or row. managedQuery ties the cursor's lifetime to this activity.
     */
    public String getPath(Uri uri, Activity activity) {
        String[] projection = {MediaStore.MediaColumns.DATA};
        Cursor cursor = activity.managedQuery(uri, projection, null, null, null);
        if (cursor == null || cursor.getColumnIndex(MediaStore.Images.Media.DATA) < 0 || !cursor.moveToFirst()) {
            return null;
        }
        // The column was already checked above, so this lookup does not throw here.
        int column_index = cursor
                .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        return cursor.getString(column_index);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with the restore in onCreate; the value is null when no capture has been started.
        outState.putString("camera_file_path", cameraFilePath);
    }
}
