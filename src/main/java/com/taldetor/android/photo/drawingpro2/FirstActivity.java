/*
 * Entry screen that starts a drawing session, either blank or on a picture fetched from the
 * gallery, the camera, Facebook, Flickr or Picasa. onCreate first starts FirstActivityPRO for a
 * result, and initActivity builds the menu only when that returns RESULT_OK with "toxnel" false. A
 * picture request goes through SocialDialogActivity, then one of the open methods.
 * onActivityResult resolves a local path on a worker thread and calls startActivityFor(path,
 * false), which stores the path and opens a crop screen. The crop result calls startActivityFor
 * again with true, which starts DrawingActivity. realPath, picDrawingType, tmpFile and
 * progressDialog carry state between these callbacks and the worker threads.
 */
package com.taldetor.android.photo.drawingpro2;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.galvonor.rat.ExceptionHandler;
import com.taldetor.android.BaseActivity;
import com.taldetor.android.L;
import com.taldetor.android.PhotoContext;
import com.taldetor.android.SinContext;
import com.taldetor.android.activity.ExceptionReportActivity;
import com.taldetor.android.flickr.webview.FlickrOAuth;
import com.taldetor.android.photo.AndrawingContext;
import com.taldetor.android.photo.DrawingActivity;
import com.taldetor.android.photo.crop.CropImage;
import com.taldetor.android.photo.crop.CropImageVer3;
import com.taldetor.android.photo.dialog.SocialDialogActivity;
import com.taldetor.android.picasa.PicasaAuthAndAlbumsActivity;
import com.taldetor.android.preference.AppPreferenceManager;
import com.taldetor.android.promo.AppPromoManager;
import com.taldetor.android.util.FileUtils;
import com.taldetor.android.util.NetUtils;
import com.taldetor.android.util.PhotoUtils;
import com.taldetor.android.util.ReflectionUtils;
import com.taldetor.android.util.Utils;
import com.taldetor.facebook.FacebookFriendsActivity;
import com.taldetor.facebook.FacebookMainScreenActivity;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

public class FirstActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Extra key under which startDrawingActivity and startDrawingActivityFromOtherApps pass one of
     * the DRAWING_ mode values.
     */
    public static final String DRAWING_TYPE = "drawing_type";

    /**
     * The menu buttons pass the simple, kids and kaleidoscope modes straight through. DRAWING_PIC
     * and DRAWING_PIC_CAM are stored in picDrawingType and used once the crop returns.
     */
    public static final int DRAWING_SIMPLE = 1;
    public static final int DRAWING_PIC = 2;
    public static final int DRAWING_PIC_CAM = 3;
    public static final int DRAWING_KIDS = 4;
    public static final int DRAWING_KALEIDOSCOPE = 5;

    /**
     * Must differ from DIALOG_ERROR_NETWORK, because onCreateDialog tells the dialogs apart by id
     * alone.
     */
    public static final int DIALOG_FLOWERS = 2;

    public static final int REQUEST_GET_PICTURE_FROM_PICASA = 5;

    /**
     * onActivityResult dispatches only on these codes and AppPromoManager.REQUEST_LOGIN_FB, so
     * each value must stay unique.
     */
    private static final int REQUEST_GET_PICK_FROM_ALBUM = 1;
    private static final int REQUEST_GET_PICK_FROM_CAMERA = 2;
    private static final int REQUEST_GET_PICTURE_FROM_FACEBOOK = 3;
    private static final int REQUEST_GET_PICTURE_FROM_FLICKR = 4;
    public static final int REQUEST_GET_CROPPED_IMAGE = 9;
    private static final int REQUEST_CHECK_FLOWER = 10;
    private static final int REQUEST_GET_PICTURE_FROM_FACEBOOK_FRIENDS = 6;
    private static final int REQUEST_GET_SOCIAL_TYPE = 7;
    private static final int REQUEST_OPEN_EXIT_DIALOG = 8;

    private static final int DIALOG_ERROR_NETWORK = 1;

    /**
     * Written by the worker threads just before startActivityFor, and read only later when the
     * crop returns.
     */
    private int picDrawingType = DRAWING_PIC;
    /**
     * Set from a shared stream extra or pointed at the camera's output file.
     */
    private Uri currImageURI = null;

    /**
     * Output file for the camera, created in getImageFromCamera and passed to
     * getRealPathFromCameraPic when the camera returns.
     */
    private File tmpFile = null;

    /**
     * Holds the most recently shown progress dialog. onActivityResult dismisses it on entry, and
     * each worker thread dismisses the one opened for it.
     */
    private ProgressDialog progressDialog = null;
    /**
     * Last resolved local path of the picture. A cancelled crop reuses it, so drawing continues on
     * the uncropped image.
     */
    private String realPath = null;

    /**
     * Static, so it is visible to other classes. This class only ever sets it to true.
     */
    public static boolean isKidModeActive = false;

    /**
     * Set just before a shared picture opens the drawing screen directly.
     */
    public static boolean fromOtherApp = false;

    private AppPreferenceManager pm = null;
    private AppPromoManager promoManager = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        ExceptionHandler.register(this, ExceptionReportActivity.class);

        pm = new AppPreferenceManager(this);
        promoManager = new AppPromoManager(this);
        
        // Heap limit in whole MiB. For example, a 16 MiB limit gives 16777216 / 1024 / 1024 = 16,
        // which is below 24, so both AndrawingContext values are changed.
        int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024 / 1024);

        if (maxMemory < 24) {
            AndrawingContext.scaleFactor = 1.3f;
            AndrawingContext.memoryType = 2;
        }

        L.d("MAX MEMORY**********" + maxMemory);

        // The layout is not set here. setContentView happens only in initActivity, after the check
        // activity answers.
        Intent intent = new Intent(this, FirstActivityPRO.class);
        // FirstActivityPRO decides whether this screen builds its menu.
        startActivityForResult(intent, REQUEST_CHECK_FLOWER);

    }

    /**
     * A shared picture with a usable path starts the drawing screen and finishes this activity,
     * yet the rest of the method still builds the menu.
     */
    private void initActivity() {

        Bundle b = getIntent().getExtras();
        if (b != null && b.get(Intent.EXTRA_STREAM) != null) {
            currImageURI = (Uri) b.get(Intent.EXTRA_STREAM);
            realPath = null;
            if (currImageURI.toString().contains("file://"))
                realPath = currImageURI.toString().substring("file://".length());
            else
                realPath = Utils.getRealPathFromURI(currImageURI, this);
            SinContext.trackPageView("canvas_from_share");
            Log.d(L.LOGTAG, "onActivityResult() URI from share:" + realPath);

            // A null path, or the text "null", launches nothing and leaves the user on the menu
            // built below.
            if (realPath == null || realPath.equals("null")) {
            } else {
                startDrawingActivityFromOtherApps(realPath);

            }
        }

        setContentView(R.layout.first);
        Button simpleDrawBut = (Button) findViewById(R.id.start_button_simple_draw);
        Button drawForKidsBut = (Button) findViewById(R.id.start_button_draw_for_kids);
        Button drawKaleidoscope = (Button) findViewById(R.id.start_button_draw_kaleidoscope);
        Button drawOnPicBut = (Button) findViewById(R.id.start_button_draw_on_pic);

        RelativeLayout friendsButton = (RelativeLayout) findViewById(R.id.andraw_friends_click_id);


        simpleDrawBut.setOnClickListener(this);
        drawForKidsBut.setOnClickListener(this);
        drawKaleidoscope.setOnClickListener(this);
        drawOnPicBut.setOnClickListener(this);
        friendsButton.setOnClickListener(this);


        // The listener is registered before the current config is read, and a config that is
        // already loaded is applied at once instead of waiting for a change.
        SinContext.getContext(null).addListener(this);

        JSONObject jsonConf = SinContext.getContext(null).getJsonConfig();
        if (jsonConf != null)
            onSinConfigurationChange(jsonConf);

        // The count is stored before it is read, so getVisitsCount sees the value stored by this
        // call.
        pm.storeVisitsCount();
        
        
        promoManager.getDialogsRelatedWithVisitsCount(pm.getVisitsCount());

    }


    /**
     * Each id matches at most one check. The draw-on-picture button answers later through
     * onActivityResult with REQUEST_GET_SOCIAL_TYPE.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.start_button_simple_draw) {
            startDrawingActivity(DRAWING_SIMPLE);
            SinContext.trackPageView("draw_simple");
        }
        if (view.getId() == R.id.start_button_draw_kaleidoscope) {
            startDrawingActivity(DRAWING_KALEIDOSCOPE);
            SinContext.trackPageView("draw_kaleidoscope");
        }
        if (view.getId() == R.id.start_button_draw_for_kids) {
            isKidModeActive = true;
            startDrawingActivity(DRAWING_KIDS);
            SinContext.trackPageView("draw_kids");
        }
        if (view.getId() == R.id.start_button_draw_on_pic) {
            Intent intent = new Intent(this, SocialDialogActivity.class);
            startActivityForResult(intent, REQUEST_GET_SOCIAL_TYPE);
        }

        if (view.getId() == R.id.andraw_friends_click_id) {
            SinContext.trackPageView("use_click_here_friends");
            getFacebookFriends();
        }
    }

    /**
     * This dialog is dismissed at the start of onActivityResult for any result, including a
     * cancelled chooser.
     */
    private void openImagesFromGallery() {
        progressDialog = ProgressDialog.show(this, "", "Loading. Please wait...", true, true);
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), REQUEST_GET_PICK_FROM_ALBUM);
    }

    /**
     * Creates the directory first so the camera can write there. The file is named after the
     * current millisecond time under image_dir/resent_dir on external storage, and currImageURI
     * points to the same file.
     */
    private void getImageFromCamera() {
        Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        i.putExtra("return-data", true);

        PhotoUtils.createCustomDir(getResources().getString(R.string.resent_dir), this);

        tmpFile = new File(Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.image_dir) + "/"
                + getResources().getString(R.string.resent_dir), String.valueOf(System.currentTimeMillis()));

        i.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tmpFile));
        currImageURI = Uri.fromFile(tmpFile);
        startActivityForResult(i, REQUEST_GET_PICK_FROM_CAMERA);

    }

    /**
     * Each of the four remote pickers checks the network first. Without a network, it shows
     * DIALOG_ERROR_NETWORK on the UI thread instead of launching.
     */
    private void getFacebookFriends() {
        if (NetUtils.isNetworkAvailable(this)) {
            Intent intent = new Intent(this, FacebookFriendsActivity.class);
            intent.putExtra("fbAppId", getString(R.string.facebook_app_id));
            intent.putExtra("useAuth", true);
            startActivityForResult(intent, REQUEST_GET_PICTURE_FROM_FACEBOOK_FRIENDS);

        } else {
            Log.d(L.LOGTAG, "Network error occurred");

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showDialog(DIALOG_ERROR_NETWORK);
                }

            });

        }
    }

    private void openFacebook() {
        if (NetUtils.isNetworkAvailable(this)) {
            Intent intent = new Intent(this, FacebookMainScreenActivity.class);
            intent.putExtra("fbAppId", getString(R.string.facebook_app_id));
            startActivityForResult(intent, REQUEST_GET_PICTURE_FROM_FACEBOOK);

        } else {
            Log.d(L.LOGTAG, "Network error occurred");

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showDialog(DIALOG_ERROR_NETWORK);
                }

            });

        }
    }

    private void openFlickrImages() {

        if (NetUtils.isNetworkAvailable(this)) {
            // The key, secret and "method" extras are read by FlickrOAuth. The picked picture
            // comes back as a "path" extra under REQUEST_GET_PICTURE_FROM_FLICKR.
            Intent intent = new Intent(self, FlickrOAuth.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("fApiKey", getString(R.string.flickr_app_key));
            intent.putExtra("fApiSecret", getString(R.string.flickr_app_secret));
            intent.putExtra("method", "getPhotos");

            startActivityForResult(intent, REQUEST_GET_PICTURE_FROM_FLICKR);

        } else {
            Log.d(L.LOGTAG, "Network error occurred");

            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    showDialog(DIALOG_ERROR_NETWORK);
                }
            });

        }
    }

    private void openPicasa() {
        if (NetUtils.isNetworkAvailable(this)) {
            Intent intent = new Intent(this, PicasaAuthAndAlbumsActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("method", "get");

            startActivityForResult(intent, REQUEST_GET_PICTURE_FROM_PICASA);

        } else {
            Log.d(L.LOGTAG, "Network error occurred");

            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    showDialog(DIALOG_ERROR_NETWORK);
                }
            });

        }
    }

    /**
     * Back shows the exit dialog and consumes the event, so the activity is not closed directly.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // exit dialog
            showDialog(DIALOG_EXIT);
            ret = true;
        } else {
            ret = super.onKeyDown(keyCode, event);

        }
        return ret;
    }

    @Override
    public void onActivityResult(int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any progress dialog from before the launch is closed first. Album, camera and remote
        // picture results open a new one, which their worker thread closes when it is done.
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();

        if (resultCode == Activity.RESULT_OK) {

            // The worker stores the orientation in PhotoContext before startActivityFor, because
            // openCropImage reads it from there as "degree".
            if (requestCode == REQUEST_GET_PICK_FROM_ALBUM) {
                progressDialog = ProgressDialog.show(this, "", "Please wait...", true, true);

                Thread t = new Thread() {
                    @Override
                    public void run() {
                        picDrawingType = DRAWING_PIC;
                        realPath = PhotoUtils.getRealPathFromAlbumPic(FirstActivity.this, data);
                        int degree = PhotoUtils.getImageOrientation(FirstActivity.this, data);

                        PhotoContext.getContext().setImageOrientation(degree);

                        startActivityFor(realPath, false);
                        progressDialog.dismiss();
                    }
                };

                t.start();

            }

            // SocialDialogActivity always sets "socialType" with RESULT_OK, so the extras are
            // present. At most one string matches, and an unknown one does nothing.
            if (requestCode == REQUEST_GET_SOCIAL_TYPE) {

                String socialType = data.getExtras().getString("socialType");
                if (socialType.equals("gallery")) {
                    openImagesFromGallery();
                    SinContext.trackPageView("draw_pic_gallery");
                }
                if (socialType.equals("camera")) {
                    getImageFromCamera();
                    SinContext.trackPageView("draw_pic_camera");
                }
                if (socialType.equals("fbPhotos")) {
                    openFacebook();
                    SinContext.trackPageView("draw_pic_fbphotos");
                }
                if (socialType.equals("flickrPhotos")) {
                    openFlickrImages();
                    SinContext.trackPageView("draw_pic_flickrphotos");
                }
                if (socialType.equals("picasaPhotos")) {
                    openPicasa();
                    SinContext.trackPageView("draw_pic_picasaphotos");
                }

            }

            // All four remote sources return a "path" extra that NetUtils.fetch downloads. The
            // file is written under resent_dir, named by the signer's signature of that path.
            if (requestCode == REQUEST_GET_PICTURE_FROM_FACEBOOK || requestCode == REQUEST_GET_PICTURE_FROM_FLICKR
                    || requestCode == REQUEST_GET_PICTURE_FROM_FACEBOOK_FRIENDS || requestCode == REQUEST_GET_PICTURE_FROM_PICASA) {
                if (data != null) {
                    // Returns before any progress dialog is opened, so nothing is left showing.
                    if (!FileUtils.isSdcardAvailable()) {
                        Utils.showToastShort(this, "No SD card Available!");
                        return;
                    }
                    SinContext.trackPageView("use_pic_from_facebook_or_flickr");

                    final String path = data.getExtras().getString("path");

                    // The download runs off the UI thread, like the album and camera lookups.
                    progressDialog = ProgressDialog.show(this, "", "Please wait...", true, true);
                    Thread t = new Thread() {
                        @Override
                        public void run() {
                            try {
                                InputStream is = NetUtils.fetch(path);
                                // A null file means the write failed. In that case the crop is not
                                // opened and the user only sees a toast.
                                File f = FileUtils.writeSdCard(getString(R.string.resent_dir), SinContext.getContext().getSigner().getSignature(path), is);
                                if (f != null) {
                                    realPath = f.getPath();
                                    picDrawingType = DRAWING_PIC;
                                    startActivityFor(realPath, false);
                                } else {
                                    Utils.showToastShort(FirstActivity.this, R.string.msg_error_cannot_save_file);
                                }
                            }
                            catch (IOException e1) {
                                e1.printStackTrace();
                                Utils.showToastShort(FirstActivity.this, R.string.msg_error_downloading);
                            }
                            progressDialog.dismiss();
                        }
                    };

                    t.start();

                }
            }

            // After a successful login from the promo flow, the Facebook picker is opened.
            if (requestCode == AppPromoManager.REQUEST_LOGIN_FB) {
                openFacebook();
            }

            if (requestCode == REQUEST_GET_PICK_FROM_CAMERA) {

                // The camera wrote to tmpFile through EXTRA_OUTPUT, so tmpFile is passed along to
                // locate the picture.
                progressDialog = ProgressDialog.show(this, "", "Please wait...", true, true);
                Thread t = new Thread() {
                    @Override
                    public void run() {
                        picDrawingType = DRAWING_PIC_CAM;
                        realPath = PhotoUtils.getRealPathFromCameraPic(FirstActivity.this, data, tmpFile);
                        startActivityFor(realPath, false);
                        progressDialog.dismiss();
                    }
                };
                t.start();
            }

            // The crop returns the cropped "path"; the licence check runs initActivity
            // only when "toxnel" is false.
            if (requestCode == REQUEST_GET_CROPPED_IMAGE) {
                String path = data.getExtras().getString("path");

                startActivityFor(path, true);
            }
            // In the shown check callbacks, RESULT_OK arrives only with "toxnel" false, and that
            // is the only path that builds the menu.
            if (requestCode == REQUEST_CHECK_FLOWER) {
                boolean toxnel = data.getExtras().getBoolean("toxnel");
                if (!toxnel) {
                    initActivity();
                }
            }
        }

        // FirstActivityPRO returns code 1 from several callbacks, with or without extras. All of
        // them lead to DIALOG_FLOWERS.
        if (resultCode == 1 && requestCode == REQUEST_CHECK_FLOWER) {
            showDialog(DIALOG_FLOWERS);
        }

        // A discarded crop draws over the whole picture; a cancelled check closes the entry screen.
        if (resultCode == Activity.RESULT_CANCELED) {
            if (requestCode == REQUEST_GET_CROPPED_IMAGE) {
                startActivityFor(realPath, true);
            }
            if (requestCode == REQUEST_CHECK_FLOWER) {
                finish();
            }
        }

        // Code 111 only shows a toast. The menu is not built and the activity stays open.
        if (resultCode == 111 && requestCode == REQUEST_CHECK_FLOWER) {
            Utils.showToastShort(this, "Please try again");
        }

    }

    /**
     * Both stores are written, and openCropImage reads the path back from PhotoContext rather than
     * from a parameter.
     */
    private void setData(String realPath) {
        PhotoContext.getContext().setRecentImagePath(realPath);
        pm.storeRecentImagePath(realPath);

    }

    /**
     * cropped=false sends the image to the crop screen first. Its result comes back under
     * REQUEST_GET_CROPPED_IMAGE.
     */
    private void startActivityFor(String realPath, boolean cropped) {
        setData(realPath);

        if (cropped) {
            // picDrawingType was set by the worker thread that fetched the picture, so camera
            // pictures open as DRAWING_PIC_CAM.
            startDrawingActivity(picDrawingType);
        } else {
            openCropImage();
        }
    }

    private void startDrawingActivity(int type) {
        Intent intent = new Intent(this, DrawingActivity.class);
        intent.putExtra(DRAWING_TYPE, type);

        startActivity(intent);
    }

    /**
     * REORDER_TO_FRONT reuses a running drawing screen. finish() removes this screen, so Back from
     * drawing does not return to it.
     */
    private void startDrawingActivityFromOtherApps(String realPath) {
        setData(realPath);
        Intent intent = new Intent(this, DrawingActivity.class);
        intent.putExtra(DRAWING_TYPE, DRAWING_PIC);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        fromOtherApp = true;

        startActivity(intent);
        finish();
    }

    private void openCropImage() {

        Intent intent = null;
        // Picks the crop class by API level. Either class must return "path" under
        // REQUEST_GET_CROPPED_IMAGE.
        if (ReflectionUtils.isApiLessThan4()) {
            intent = new Intent(this, CropImageVer3.class);
        } else {
            intent = new Intent(this, CropImage.class);

        }

        intent.putExtra("imagePath", PhotoContext.getContext().getRecentImagePath());
        intent.putExtra("noFaceDetection", false);
        // In this class only the album branch sets this orientation, so other sources pass
        // whatever PhotoContext last held.
        intent.putExtra("degree", PhotoContext.getContext().getImageOrientation());
        intent.putExtra("scale", true);
        // Asks the crop screen for a 600 by 600 result with scaling enabled.
        intent.putExtra("width", 600);
        intent.putExtra("height", 600);
        startActivityForResult(intent, REQUEST_GET_CROPPED_IMAGE);
    }

    /**
     * Called by showDialog with DIALOG_ERROR_NETWORK, DIALOG_FLOWERS or ids handled by the
     * superclass.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        switch (id) {
        case DIALOG_ERROR_NETWORK:
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(R.string.msg_error_downloading);
            dialog = builder.create();
            Window window = dialog.getWindow();
            // Removes the title area from the network error dialog, which shows only the message
            // and can be dismissed by touching outside it.
            window.requestFeature(Window.FEATURE_NO_TITLE);

            dialog.setCanceledOnTouchOutside(true);
            break;

        case DIALOG_FLOWERS:
            // Returns at once, so this case never reaches default. Buy opens this package's store
            // page, and Close finishes the activity.
            return new AlertDialog.Builder(this).setTitle(R.string.unlicensed_dialog_title)
                    .setMessage(R.string.unlicensed_dialog_body).setPositiveButton(R.string.buy_button, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            final String MARKET_APP_URI = "http://market.android.com/details?id=" + getPackageName();

                            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(MARKET_APP_URI));
                            startActivity(intent);
                        }

                    }).setNegativeButton(R.string.button_close, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    }).create();

        default:
            // Ids this class does not handle, such as the exit dialog, are left to the superclass.
            dialog = super.onCreateDialog(id);
        }
        return dialog;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Empties the cache and recent directories. Camera files and downloaded pictures are
        // therefore removed when this screen is destroyed.
        String dirPath = getString(R.string.image_dir) + "/" + getString(R.string.cache_dir);
        PhotoUtils.clearDir(this, dirPath);

        dirPath = getString(R.string.image_dir) + "/" + getString(R.string.resent_dir);
        PhotoUtils.clearDir(this, dirPath);

    }
}
