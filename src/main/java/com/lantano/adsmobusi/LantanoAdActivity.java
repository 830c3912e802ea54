package com.lantano.adsmobusi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class LantanoAdActivity extends Activity {

    // View tags used to tell which image was clicked
    private static final String TAG_IMAGE_INTERSTITIAL_ID = "TAG_IMAGE_INTERSTITIAL_ID";
    private static final String TAG_IMAGE_CLOSE_ID = "TAG_IMAGE_CLOSE_ID";

    /**
     * Static fields carry the ad data and callbacks from start() to the new activity instance.
     * onDestroy clears both unless a later start() has set them, so start() must run again
     * before each showing.
     */
    static LantanoAdActivityListener lantanoAdActivityListener;
    static AdInfo adInfo = new AdInfo();
    private final LantanoAdActivityListener shownListener = lantanoAdActivityListener;
    private final AdInfo shownAdInfo = adInfo;

    private FrameLayout layoutMain;

    //ImageViews
    private ImageView imageMain;
    ImageView imageClose;


    //Var to check if backbutton on android device is functional
    boolean backbuttonActive;
    private GifImageView gifView;

    /**
     * One listener serves all images. It tells them apart by their view tags.
     */
    private final View.OnClickListener imageViewsOnClickListener = new ImageClickListener(this);

    /**
     * Check if a timeout is configured and start the timer.
     */
    private void checkTimeout() {
        // The timeout is in seconds: 5 becomes 5000 ms. Zero disables it, and banners never time
        // out.
        if (adInfo.getTimeout() != 0 && adInfo.getTypeAdvert() != LantanoAdType.BANNER) {
            new Handler().postDelayed(new TimeoutRunnable(this), adInfo.getTimeout() * 1000);
        }
    }

    /**
     * Creates a (X) close button with the position selected
     */
    private void createCloseButton() {
        // The button is 50dp square with a 10dp margin. At 3x density that is 150px and 30px.
        int imgClosePxSize = DisplayUtils.dpToPx(this, 50);
        int imgCloseMargin = DisplayUtils.dpToPx(this, 10);
        imageClose = new ImageView(this);
        imageClose.setTag(TAG_IMAGE_CLOSE_ID);
        // The button stays hidden until the countdown ends or showCloseButton makes it visible.
        imageClose.setVisibility(View.GONE);
        imageClose.setBackgroundColor(Color.TRANSPARENT);
        imageClose.setImageDrawable(AdIconType.CLOSE_BUTTON.getDrawable(this));
        imageClose.setOnClickListener(imageViewsOnClickListener);

        FrameLayout.LayoutParams imageCloseLayout = new FrameLayout.LayoutParams(
                imgClosePxSize, imgClosePxSize);

        // Set left or right close button depend of position attribute
        if (adInfo.getInterstitialClosePosition() == 0) {
            imageCloseLayout.leftMargin = imgCloseMargin;
        } else {
            // Places the button's right edge one margin from the screen edge, in either orientation.
            imageCloseLayout.gravity = Gravity.TOP | Gravity.RIGHT;
        }
        imageCloseLayout.topMargin = imgCloseMargin;
        imageCloseLayout.rightMargin = imgCloseMargin;
        imageCloseLayout.bottomMargin = imgCloseMargin;

        layoutMain.addView(imageClose, imageCloseLayout);
    }


    /**
     * Create and configure the Interstitial image and gif view
     */
    private void createInterstitialImageMain() {
        // Interstitial image
        imageMain = new ImageView(this);
        imageMain.setTag(TAG_IMAGE_INTERSTITIAL_ID);
        imageMain.setBackgroundColor(Color.TRANSPARENT);
        imageMain.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageMain.setOnClickListener(imageViewsOnClickListener);
        layoutMain.addView(imageMain, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        // Interstitial gif
        gifView = new GifImageView(this);
        // The gif shares the image's tag, so a click on either counts as a click on the
        // interstitial.
        gifView.setTag(TAG_IMAGE_INTERSTITIAL_ID);
        gifView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        gifView.setOnClickListener(imageViewsOnClickListener);
        layoutMain.addView(gifView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * Create main layout where we put the rest of components to show
     */
    private FrameLayout createLayout() {
        layoutMain = new FrameLayout(this);
        layoutMain.setBackgroundColor(Color.TRANSPARENT);

        // Important: call this functions at the end (we need to the layout created first)
        createInterstitialImageMain();
        // The close button is added last so the FrameLayout draws it above the image and gif
        // views.
        createCloseButton();

        // Return layout view that shows the interstitial and the close button
        return layoutMain;
    }

    /**
     * Configure the images or gif shown in interstitial
     */
    private void setImageByOrientation() {

        // Show either the static image or the gif and remove the other view
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Uses a static image when the portrait URL is set and is not a gif, or when there is
            // no portrait URL and the landscape URL is not a gif. Otherwise the gif view is used.
            // The bytes fall back to the other orientation when this one is empty.
            if ((adInfo.getImgUrlPortrait().length() > 0 &&
                    !adInfo.getImgUrlPortrait().toLowerCase().contains(".gif")) ||
                    ((adInfo.getImgUrlPortrait().length() == 0) &&
                            !adInfo.getImgUrlLandscape().toLowerCase().contains(".gif"))) {
                byte[] byteArray = (adInfo.getImgPortrait().length > 0) ? adInfo.getImgPortrait() : adInfo.getImgLandscape();
                imageMain.setImageBitmap(BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length));
                // Only one of the two full-screen views is shown, so the two never overlap.
                gifView.stop();
                gifView.setVisibility(View.GONE);
                imageMain.setVisibility(View.VISIBLE);
            } else {
                gifView.setSource((adInfo.getImgPortrait().length > 0) ? adInfo.getImgPortrait() : adInfo.getImgLandscape());
                gifView.start2();
                imageMain.setVisibility(View.GONE);
                gifView.setVisibility(View.VISIBLE);
            }
        } else {
            // This mirrors the portrait branch, with landscape preferred.
            if ((adInfo.getImgUrlLandscape().length() > 0 &&
                    !adInfo.getImgUrlLandscape().toLowerCase().contains(".gif")) ||
                    ((adInfo.getImgUrlLandscape().length() == 0) &&
                            !adInfo.getImgUrlPortrait().toLowerCase().contains(".gif"))) {
                byte[] byteArray = (adInfo.getImgLandscape().length > 0) ? adInfo.getImgLandscape() : adInfo.getImgPortrait();
                imageMain.setImageBitmap(BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length));
                gifView.stop();
                gifView.setVisibility(View.GONE);
                imageMain.setVisibility(View.VISIBLE);
            } else {
                gifView.setSource((adInfo.getImgLandscape().length > 0) ? adInfo.getImgLandscape() : adInfo.getImgPortrait());
                gifView.start2();
                imageMain.setVisibility(View.GONE);
                gifView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Show a close button on interstitial. If a close time is configured, show a
     * countdown
     */
    private void showCloseButton() {
        // Timeout
        checkTimeout();

        // Close button
        int closeCount = adInfo.getClose();
        // A non-zero close value shows a countdown before the button. The back button stays
        // disabled here in that case.
        if (closeCount != 0) {
            // Show countdown
            CloseCountdown closeCountDown = new CloseCountdown(this, closeCount);
            closeCountDown.start();
        } else {
            // Show close button
            backbuttonActive = true;
            imageClose.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Initialize the interstitial ad. Global var lantanoAdActivityListener
     * will be called when an event occurs
     *
     * @param context:                    Context(requieres the activity context)
     * @param adInfo:                     Ad information
     * @param lantanoAdActivityListener:   Listener with own callbacks for Lantano
     *                                    interstitial ad
     */
    public static void start(Context context, AdInfo adInfo, LantanoAdActivityListener lantanoAdActivityListener) {
        // Set data
        LantanoAdActivity.adInfo = adInfo;

        // Set the player listener
        LantanoAdActivity.lantanoAdActivityListener = lantanoAdActivityListener;

        // Start the activity
        Intent intent = new Intent(context, LantanoAdActivity.class);
        // NO_HISTORY keeps the ad off the back stack once the user leaves it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        context.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // Back is ignored until closing is allowed.
        if (backbuttonActive)
            super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Set the image or gif depending the orientation
        setImageByOrientation();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Configure the activity
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        backbuttonActive = false;

        if (adInfo != null) {
            // Create and set layout with close button
            FrameLayout.LayoutParams frameLayout = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
            setContentView(createLayout(), frameLayout);

            // Set the image or gif depending the orientation
            setImageByOrientation();

            // Start the close countdown(if needed)
            showCloseButton();

            // Execute the pixel url
            new UrlPingTask(adInfo.getPixelUrl()).execute();
        } else {
            // Without ad data there is nothing to show.
            finish();
        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // onAdScreenClosed is reported on every destroy, including those caused by onPause.
        shownListener.onAdScreenClosed();

        if (adInfo == shownAdInfo) {
            lantanoAdActivityListener = null;
            adInfo = null;
        }

        if (gifView != null)
            gifView.release();
    }

    @Override
    protected void onPause() {
        // Leaving the screen ends the ad, so it is never shown again when the user returns.
        super.onPause();

        // Finish the activity
        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();

        lantanoAdActivityListener.onAdScreenShowed();
    }
}
