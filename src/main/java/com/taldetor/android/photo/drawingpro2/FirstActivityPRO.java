/*
 * Runs the licence check that FirstActivity starts before building its menu, and answers with a
 * result code and a "toxnel" boolean extra. onCreate shows a progress dialog and calls
 * FlowerManager.check on a new thread with a PhotoidFlowerCallback. Each callback method sets a
 * result and finishes, either directly or through runOnUiThread, and onDestroy releases the
 * manager. FirstActivity builds its menu only for RESULT_OK with "toxnel" false, shows its dialog
 * for code 1, and finishes on RESULT_CANCELED.
 */
package com.taldetor.android.photo.drawingpro2;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.android.vending.licensing.LicenseCheckerCallback;
import com.taldetor.android.FlowObserver;
import com.taldetor.android.FlowerManager;
import com.taldetor.android.InstallValidator;

public class FirstActivityPRO extends Activity {

    /**
     * Opened in onCreate and dismissed only inside the runOnUiThread blocks below.
     */
    private ProgressDialog progressDialog = null;
    private FlowerManager flowerManager = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        progressDialog = ProgressDialog.show(this, "", "Checking License...", true, true);

        
        // The check is started off the UI thread. The callback methods that touch the dialog
        // switch back with runOnUiThread.
        new Thread() {
            @Override
            public void run() {
                flowerManager = new FlowerManager();
                flowerManager.check(FirstActivityPRO.this, new PhotoidFlowerCallback());
            }
        }.start();
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The field is assigned on the worker thread, so it can still be null if the activity is
        // destroyed before the check starts.
        if (flowerManager != null)
            flowerManager.destroy();
    }

    private class PhotoidFlowerCallback implements LicenseCheckerCallback {

        /**
         * Code 1 makes FirstActivity show its unlicensed dialog, even though "toxnel" is true
         * here.
         */
        @Override
        public void allow() {
            System.out.println("ALLOW");
            Intent intent = new Intent();
            intent.putExtra("toxnel", true);
            setResult(1, intent);
            finish();

        }

        /**
         * RESULT_CANCELED makes FirstActivity finish as well.
         */
        @Override
        public void dontAllow() {
            System.out.println("DONT ALLOW");
            Intent intent = new Intent();
            intent.putExtra("toxnel", true);
            setResult(RESULT_CANCELED, intent);
            finish();

        }

        @Override
        public void toxnel(int checkNetwork, boolean firstTimeCheck) {

            // With checkNetwork 0 on a repeat check, the method returns code 1 with no extras.
            // Otherwise, the validator runs only if the activity is not already finishing.
            if (checkNetwork == 0 && !firstTimeCheck) {
                setResult(1);
                finish();
            }
            else 

                if (!isFinishing()) {
                    System.out.println("TOXNELL");

                    // onContinue returns RESULT_OK with "toxnel" false, the one answer that makes
                    // FirstActivity build its menu. onContinue2 returns code 1.
                    InstallValidator.validate(FirstActivityPRO.this, getString(R.string.app_name_short), new FlowObserver() {

                        @Override
                        public void onContinue2(Object data) {
                            System.out.println("CHTOXNEL InstallValidator");
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    progressDialog.dismiss();
                                    Intent intent = new Intent();
                                    intent.putExtra("toxnel", false);
                                    setResult(1, intent);
                                    finish();
                                }
                            });
                        }

                        @Override
                        public void onContinue(Object data) {
                            System.out.println("TOXNEL InstallValidator");
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    progressDialog.dismiss();
                                    Intent intent = new Intent();
                                    intent.putExtra("toxnel", false);
                                    setResult(RESULT_OK, intent);
                                    finish();
                                }
                            });
                        }

                    });
                }

        }

        @Override
        public void chtoxnel(int checkNetwork, boolean firstTimeCheck) {

            if (!isFinishing()) {

                // This branch sets code 1 but does not finish or dismiss the dialog here.
                if (checkNetwork == 0) {
                    setResult(1);
                }
                else {
                    System.out.println("CHTOXNEL");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.dismiss();
                            Intent intent = new Intent();
                            intent.putExtra("toxnel", false);
                            setResult(1, intent);
                            finish();
                        }
                    });
                }

            }

        }

        /**
         * Any error code ends with code 1 and "toxnel" false, so FirstActivity shows its
         * unlicensed dialog.
         */
        @Override
        public void applicationError(ApplicationErrorCode errorCode) {

            if (!isFinishing()) {
                System.out.println("ERROR");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        Intent intent = new Intent();
                        intent.putExtra("toxnel", false);
                        setResult(1, intent);
                        finish();
                    }
                });

            }

        }

    }
}
