/*
 * Shows a picker of five picture sources and hands the chosen one back to the activity that
 * started it for a result. onCreate inflates the layout and hides the Flickr row when
 * ReflectionUtils.isApiMoreThan4 is false. It then routes all five rows to onClick. onClick maps
 * the clicked view id to a fixed string, and setResult puts that string under the "socialType"
 * extra, sets RESULT_OK and finishes.
 */
package com.taldetor.android.photo.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.taldetor.android.L;
import com.taldetor.android.R;
import com.taldetor.android.util.ReflectionUtils;

public class SocialDialogActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.social_dialog);
        LinearLayout galleryLayout = (LinearLayout) findViewById(R.id.select_from_gallery);
        LinearLayout cameraLayout = (LinearLayout) findViewById(R.id.select_from_camera);
        LinearLayout fbPhotosLayout = (LinearLayout) findViewById(R.id.select_from_fb);
        LinearLayout flickrLayout = (LinearLayout) findViewById(R.id.select_from_flickr);
        LinearLayout picasaLayout = (LinearLayout) findViewById(R.id.select_from_picasa);
        // The row is hidden rather than removed, so it still gets a listener below, but a GONE
        // view cannot be tapped.
        if (!ReflectionUtils.isApiMoreThan4()) {
            flickrLayout.setVisibility(View.GONE);
        }

        galleryLayout.setOnClickListener(this);
        cameraLayout.setOnClickListener(this);
        fbPhotosLayout.setOnClickListener(this);
        flickrLayout.setOnClickListener(this);
        picasaLayout.setOnClickListener(this);

    }

    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.select_from_gallery:
            setResult("gallery");
            break;
        case R.id.select_from_camera:
            setResult("camera");
            break;
        case R.id.select_from_fb:
            setResult("fbPhotos");
            break;
        case R.id.select_from_flickr:
            setResult("flickrPhotos");
            break;
        case R.id.select_from_picasa:
            setResult("picasaPhotos");
            break;

        // Any other id sets no result and leaves the picker open.
        default:
            break;
        }
    }

    /**
     * Overloads Activity.setResult with a String. FirstActivity compares "socialType" against
     * these exact strings, so renaming one here silently disables the matching branch there.
     */
    private void setResult(String type) {
        L.d("startMainActivityFor type:", type);
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("socialType", type);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

}
