/*
 * Shows ads for one zone inside a FrameLayout. A load call fetches the zone's ads through
 * AdFetchTask and a ZoneLoadCallback. A banner is then drawn in place, by reusing image, GIF and
 * native child views built at construction, or as an overlay that is added to a root container,
 * slides in, and is hidden after a timeout. Interstitials start on a background thread through
 * InterstitialLaunchRunnable, and VAST ads play through the single player made in init. This class
 * only reads adInfos, so it stays null until other code in the package stores the fetched ads. The
 * show, refresh and isZone methods all depend on that list.
 */
package com.lantano.adsmobusi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * Ad container view. A host adds it to a layout or creates it in code, gives it a zone id, calls
 * load, and then shows or refreshes ads. Construction throws AdException if the manifest lacks the
 * required permissions or activities.
 */
public final class LantanoAd extends FrameLayout {

    /**
     * Alpha 210 of 255 over black, used as a dimming backdrop only behind animated 300x250
     * banners.
     */
    private static final int TRANSLUCENT_BACKGROUND_COLOR = Color.argb(210, 0, 0, 0);
    /**
     * Opaque light grey behind both the in-place and the animated native layouts.
     */
    private static final int NATIVE_BACKGROUND_COLOR = Color.argb(255, 242, 242, 242);

    /**
     * Milliseconds for the slide-out animation of the overlay banner.
     */
    private static final int DURATION_ANIMATION_OUT = 500;
    /**
     * Milliseconds for the slide-in animation; it is also added to the hide delay so the timeout
     * counts from the end of the slide.
     */
    private static final int DURATION_ANIMATION_IN = 500;

    /**
     * Comes from the XML zone_id attribute, setZoneId or load(String); load compares it
     * case-insensitively to decide between refreshing and fetching a new zone.
     */
    String zoneId;
    /**
     * Fetched ads for the current zone. An entry with empty image arrays, or a VAST entry with an
     * empty link, counts as still loading.
     */
    AdInfo[] adInfos;
    Context context;
    /**
     * Root of the overlay banner currently built by showAnimatedBanner, or null;
     * animateBannerLayoutOut does nothing while it is null.
     */
    FrameLayout layoutBannerAuto;
    /**
     * Container the overlay banner is added to; when null, showAnimatedBanner falls back to the
     * Activity's content view.
     */
    ViewGroup rootLayoutForAnimatedBanner;
    /**
     * pause removes this from handlerInterstitial.
     */
    Runnable runnableInterstitial;
    /**
     * pause removes this from handlerBanner.
     */
    Runnable runnableBanner;
    LantanoAdListener listener;
    /**
     * Single VAST player created in init; showVast calls play on it once for each VAST entry.
     */
    LantanoVASTPlayer vastPlayer;

    /**
     * The next three views are children of this layout, built once in createLayout and reused by
     * every in-place banner; inflateManualBanner shows at most one of them at a time.
     */
    private ImageView imageBanner;
    private GifImageView gifView;
    /**
     * In-place native row: an icon, two lines of text, a store button, and possibly a close
     * button.
     */
    LinearLayout linearLayoutNativeBanner;
    private ImageView imageNativeBanner;
    private ImageView imageStoreNativeBanner;
    /**
     * Close button of the current in-place native ad; it is recreated for each ad and removed
     * before the next one is built.
     */
    private ImageView imageNativeClose;
    private TextView textNativeBanner;

    /**
     * Handler() binds to the Looper of the constructing thread, normally the UI thread, so posted
     * work runs there.
     */
    final Handler handlerInterstitial = new Handler();
    final Handler handlerBanner = new Handler();

    /**
     * One listener shared by every clickable ad view; each of those views carries the ad's link
     * URL as its tag.
     */
    private final OnClickListener adOnClickListener = new BannerClickListener(this);

    /**
     * Constructor for creating the view in code; there are no attributes, so zoneId stays null
     * until setZoneId or load.
     */
    public LantanoAd(Context context) {
        super(context);
        init(context, null);
    }

    /**
     * Constructor used by XML inflation; the attributes may carry zone_id.
     */
    public LantanoAd(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public LantanoAd(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    /**
     * Resolves explicit intents for both ad activities. queryIntentActivities returns an empty
     * list when an activity is not declared in the manifest, so a missing declaration fails at
     * construction instead of when the first ad opens.
     */
    private void checkIsActivityDeclared()
    {
        Intent intentLantanoAdActivity = new Intent(context, LantanoAdActivity.class);
        List acts = context.getPackageManager().queryIntentActivities(intentLantanoAdActivity, PackageManager.MATCH_DEFAULT_ONLY);
        if (acts.size() <= 0) {
            throw new AdException("Missing LantanoAdActivity declaration in the AndroidManifest.xml file");
        }

        Intent intentLantanoVast = new Intent(context, LantanoVASTActivity.class);
        acts = context.getPackageManager().queryIntentActivities(intentLantanoVast, PackageManager.MATCH_DEFAULT_ONLY);
        if (acts.size() <= 0) {
            throw new AdException("Missing LantanoVASTActivity declaration in the AndroidManifest.xml file");
        }
    }

    /**
     * Both INTERNET and ACCESS_NETWORK_STATE must be granted; the first one missing throws
     * AdException with the manifest line to add.
     */
    private void checkPermissions()
    {
        if (context.checkCallingOrSelfPermission(android.Manifest.permission.INTERNET) != PackageManager.PERMISSION_GRANTED) {
            throw new AdException("Missing <uses-permission android:name=\"android.permission.INTERNET\" /> entry in the AndroidManifest.xml file");
        }

        if (context.checkCallingOrSelfPermission(android.Manifest.permission.ACCESS_NETWORK_STATE) != PackageManager.PERMISSION_GRANTED) {
            throw new AdException("Missing <uses-permission android:name=\"android.permission.ACCESS_NETWORK_STATE\" /> entry in the AndroidManifest.xml file");
        }
    }

    /**
     * Builds a new view tree for each overlay banner; nothing is kept in fields except through the
     * caller. A native ad gets a row laid out like createNativeLayout. Any other ad gets a single
     * GIF or bitmap view, plus a close button only for 300x250 ads with close visibility 1.
     */
    private FrameLayout createAnimatedBannerLayout(final AdInfo ai, byte[] byteArrayImgBanner) {
        FrameLayout baseLayout = new FrameLayout(context);

        // Only 300x250 overlays dim what lies behind them; every other size leaves the backdrop
        // transparent.
        if (ai.getBannerSize() == Constants.BannerSize.B300x250) {
            baseLayout.setBackgroundColor(TRANSLUCENT_BACKGROUND_COLOR);
        } else {
            baseLayout.setBackgroundColor(Color.TRANSPARENT);
        }

        if (ai.getBannerSize() == Constants.BannerSize.NATIVE) {
            // Layout margins are pixels, so each side of the icon and the text gets 10 px.
            int marginInDp = 10;
            int leftMargin = marginInDp;
            int topMargin = marginInDp;
            int rightMargin = marginInDp;
            int bottomMargin = marginInDp;

            LinearLayout nativeLayout = new LinearLayout(context);
            nativeLayout.setBackgroundColor(NATIVE_BACKGROUND_COLOR);
            nativeLayout.setOnClickListener(adOnClickListener);
            nativeLayout.setOrientation(LinearLayout.HORIZONTAL);

            ImageView imageNativeLayout = new ImageView(context);
            imageNativeLayout.setBackgroundColor(Color.TRANSPARENT);
            imageNativeLayout.setScaleType(ScaleType.FIT_XY);
            imageNativeLayout.setOnClickListener(adOnClickListener);
            imageNativeLayout.setAdjustViewBounds(true);

            // The icon wraps its bitmap, the text below takes the leftover width through weight 1,
            // and the store button fills the row height.
            LinearLayout.LayoutParams ilprNativeLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            ilprNativeLayout.leftMargin = leftMargin;
            ilprNativeLayout.topMargin = topMargin;
            ilprNativeLayout.rightMargin = rightMargin;
            ilprNativeLayout.bottomMargin = bottomMargin;
            nativeLayout.addView(imageNativeLayout, ilprNativeLayout);

            final TextView textNativeLayout = new TextView(context);
            textNativeLayout.setOnClickListener(adOnClickListener);
            textNativeLayout.setMaxLines(2);
            textNativeLayout.setGravity(Gravity.CENTER_VERTICAL);
            textNativeLayout.setTextColor(Color.BLACK);

            LinearLayout.LayoutParams tlpNativeLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1f);
            tlpNativeLayout.leftMargin = leftMargin;
            tlpNativeLayout.topMargin = topMargin;
            tlpNativeLayout.rightMargin = rightMargin;
            tlpNativeLayout.bottomMargin = bottomMargin;
            nativeLayout.addView(textNativeLayout, tlpNativeLayout);

            final ImageView imageStore = new ImageView(context);
            imageStore.setBackgroundColor(Color.TRANSPARENT);
            imageStore.setScaleType(ScaleType.FIT_XY);
            imageStore.setOnClickListener(adOnClickListener);
            imageStore.setAdjustViewBounds(true);

            LinearLayout.LayoutParams ilpStoreNativeLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            ilpStoreNativeLayout.rightMargin = rightMargin;
            nativeLayout.addView(imageStore, ilpStoreNativeLayout);

            Drawable dbpStore = AdIconType.STORE_BUTTON.getDrawable(context);
            imageStore.setImageDrawable(dbpStore);

            // Side of the square close button, computed by DisplayUtils.dpToPx from 35.
            final int xClose = DisplayUtils.dpToPx(context, 35);

            final ImageView imageClose = new ImageView(context);
            imageClose.setBackgroundColor(Color.TRANSPARENT);
            Drawable dbpClose = AdIconType.CLOSE_BUTTON.getDrawable(context);
            imageClose.setImageDrawable(dbpClose);
            imageClose.setOnClickListener(new AnimatedBannerCloseListener(this, imageClose, ai));
            // Visibility 0 hides the close button; position 0 places it on the left
            if (ai.getBannerCloseVisibility() == 0) {
                imageClose.setVisibility(View.GONE);
            } else {
                // Index 0 puts the button before the icon; any other position appends it after the
                // store button.
                LinearLayout.LayoutParams llpClose = new LinearLayout.LayoutParams(xClose, xClose);
                if (ai.getBannerClosePosition() == 0)
                    nativeLayout.addView(imageClose, 0, llpClose);
                else  nativeLayout.addView(imageClose, llpClose);
            }

            baseLayout.addView(nativeLayout);

            // showAnimatedBanner only comes here with bytes that decode to an image.
            Bitmap bitmap = BitmapFactory.decodeByteArray(byteArrayImgBanner, 0, byteArrayImgBanner.length);
            Drawable imgBanner = new BitmapDrawable(context.getResources(), bitmap);
            imageNativeLayout.setImageDrawable(imgBanner);
            // Every clickable part carries the same link URL, so a click anywhere in the row
            // resolves to the same target.
            imageNativeLayout.setTag(ai.getLinkUrl());
            // Title and description are joined with a newline and limited to two lines, so a title
            // that wraps can push the description out of view.
            textNativeLayout.setText(ai.getTitle() + "\n" + ai.getDescription());
            textNativeLayout.setTag(ai.getLinkUrl());
            imageStore.setTag(ai.getLinkUrl());

            // Width always fills the parent, and for a native ad the height is capped at 70 dp
            // (see calculateBannerHeight).
            int width = calculateBannerWidth();
            int height = calculateBannerHeight(ai, bitmap.getWidth(), bitmap.getHeight());
            LayoutParams flp = new FrameLayout.LayoutParams(width, height);
            nativeLayout.setLayoutParams(flp);
            nativeLayout.setTag(ai.getLinkUrl());

            nativeLayout.setVisibility(View.VISIBLE);

        } else {

            // GIF rendering is chosen when either orientation's URL contains ".gif" in any case,
            // for example "Banner.GIF?v=2", even if the bytes passed in come from the other
            // orientation.
            if (ai.getImgUrlPortrait().toLowerCase().contains(".gif") || ai.getImgUrlLandscape().toLowerCase().contains(".gif")) {
                GifImageView gifImage = new GifImageView(context);
                gifImage.setBackgroundColor(Color.TRANSPARENT);
                gifImage.setScaleType(ScaleType.FIT_XY);
                gifImage.setOnClickListener(adOnClickListener);

                // Any exception from decoding or sizing leaves the GIF view unattached, so
                // baseLayout keeps only its background and perhaps a close button.
                try {
                    gifImage.setSource(byteArrayImgBanner);
                    int width = calculateBannerWidth();
                    int height = calculateBannerHeight(ai, gifImage.getImageWidth(), gifImage.getImageHeight());
                    FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(width, height);
                    flp.gravity = Gravity.CENTER;
                    gifImage.setTag(ai.getLinkUrl());
                    gifImage.setAdjustViewBounds(true);
                    gifImage.start2();

                    baseLayout.addView(gifImage, flp);
                } catch (Exception ex) {
                }

            } else {
                ImageView image = new ImageView(context);
                image.setBackgroundColor(Color.TRANSPARENT);
                image.setScaleType(ScaleType.FIT_XY);
                image.setOnClickListener(adOnClickListener);

                try {
                    // showAnimatedBanner has already checked that these bytes decode, so bitmap is
                    // normally non-null here.
                    Bitmap bitmap = BitmapFactory.decodeByteArray(byteArrayImgBanner, 0, byteArrayImgBanner.length);
                    Drawable imgBanner = new BitmapDrawable(context.getResources(), bitmap);
                    image.setImageDrawable(imgBanner);
                    int width = calculateBannerWidth();
                    int height = calculateBannerHeight(ai, bitmap.getWidth(), bitmap.getHeight());
                    FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(width, height);
                    flp.gravity = Gravity.CENTER;
                    image.setTag(ai.getLinkUrl());
                    image.setAdjustViewBounds(true);

                    baseLayout.addView(image, flp);
                } catch (Exception ex) {
                }
            }

            // Only 300x250 overlays with close visibility exactly 1 get a close button; other
            // non-native sizes have none.
            if (ai.getBannerSize() == Constants.BannerSize.B300x250 && ai.getBannerCloseVisibility() == 1) {
                final int xClose = DisplayUtils.dpToPx(context, 35);
                int mClose = DisplayUtils.dpToPx(context, 2);

                final ImageView imageClose = new ImageView(context);
                imageClose.setBackgroundColor(Color.TRANSPARENT);
                Drawable dbpClose = AdIconType.CLOSE_BUTTON.getDrawable(context);
                imageClose.setImageDrawable(dbpClose);
                imageClose.setOnClickListener(new BannerCloseListener(this, imageClose, ai));

                DisplayMetrics dm = context.getResources().getDisplayMetrics();
                FrameLayout.LayoutParams llpClose = new FrameLayout.LayoutParams(xClose, xClose);
                // Position 0 puts the button mClose from the left edge. Otherwise it sits at the
                // right edge of the whole display, not of the container: for a 1080 px display,
                // xClose 105 and mClose 6 give a left margin of 969.
                llpClose.leftMargin = ai.getBannerClosePosition() == 0 ? mClose : dm.widthPixels - xClose - mClose;
                llpClose.topMargin = mClose;
                llpClose.rightMargin = mClose;
                llpClose.bottomMargin = mClose;
                baseLayout.addView(imageClose, llpClose);
            }

        }
        return baseLayout;
    }

    /**
     * Returns a pixel height. For 300x250 it uses only the display: landscape gives 2/3 of the
     * height (1080 → 720) and portrait gives 1/3 (1920 → 640). For other sizes the image is scaled
     * to the display width and capped at a dp limit.
     */
    private int calculateBannerHeight(AdInfo ai, int bannerWidth, int bannerHeight) {
        int width = context.getResources().getDisplayMetrics().widthPixels;
        int height = context.getResources().getDisplayMetrics().heightPixels;
        Constants.BannerSize adSize = ai.getBannerSize();
        if (adSize == Constants.BannerSize.B300x250) {
            boolean isLandscape = width > height;
            if (isLandscape) {
                return height * 2 / 3;
            } else {
                return height / 3;
            }
        } else {
            // The cap is 70 dp for native ads; for other sizes the image's own pixel height is
            // read as dp, so on a dense screen the cap rarely applies.
            int bannerBaseHeight = ai.getBannerSize() == Constants.BannerSize.NATIVE ? 70 : bannerHeight;
            float yMaxBannerHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, bannerBaseHeight, getResources()
                    .getDisplayMetrics());
            // Integer scaling to the display width. Example: a 320x50 image on a 1080 px display
            // gives 50*1080/320 = 168. At density 3 the cap is 150, so the result is 150. A zero
            // bannerWidth throws ArithmeticException.
            int adjustedHeight = bannerHeight * width / bannerWidth;
            if ((float) adjustedHeight > yMaxBannerHeight) adjustedHeight = (int) yMaxBannerHeight;

            return adjustedHeight;
        }
    }

    /**
     * Always MATCH_PARENT (-1), so every banner spans its parent and only the height is computed
     * per ad.
     */
    private int calculateBannerWidth() {
        int width = FrameLayout.LayoutParams.MATCH_PARENT;
        return width;
    }

    /**
     * Adds the permanent in-place children with height 0, so nothing shows until
     * inflateManualBanner gives one of them real layout params.
     */
    private void createLayout() {
        imageBanner = new ImageView(context);
        imageBanner.setBackgroundColor(Color.TRANSPARENT);
        imageBanner.setScaleType(ScaleType.FIT_XY);
        imageBanner.setOnClickListener(adOnClickListener);

        FrameLayout.LayoutParams imageLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 0);
        imageLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        addView(imageBanner, imageLayoutParams);

        gifView = new GifImageView(context);
        gifView.setBackgroundColor(Color.TRANSPARENT);
        gifView.setScaleType(ScaleType.FIT_XY);
        gifView.setOnClickListener(adOnClickListener);

        // The GIF view also starts at height 0 and stays invisible until an in-place GIF banner
        // sizes it.
        FrameLayout.LayoutParams gifLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 0);
        imageLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        addView(gifView, gifLayoutParams);

        // Added last, the native row draws above the image and GIF views in this FrameLayout.
        createNativeLayout();

    }

    /**
     * Same structure as the native branch of createAnimatedBannerLayout, but kept in fields for
     * reuse. No close button is added here; inflateManualBanner adds one for each ad that asks for
     * it.
     */
    private void createNativeLayout() {
        linearLayoutNativeBanner = new LinearLayout(context);
        linearLayoutNativeBanner.setBackgroundColor(NATIVE_BACKGROUND_COLOR);
        linearLayoutNativeBanner.setOnClickListener(adOnClickListener);
        linearLayoutNativeBanner.setOrientation(LinearLayout.HORIZONTAL);

        FrameLayout.LayoutParams nativeLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 0);
        addView(linearLayoutNativeBanner, nativeLayoutParams);

        imageNativeBanner = new ImageView(context);
        imageNativeBanner.setBackgroundColor(Color.TRANSPARENT);
        imageNativeBanner.setScaleType(ScaleType.FIT_XY);
        imageNativeBanner.setOnClickListener(adOnClickListener);
        imageNativeBanner.setAdjustViewBounds(true);

        int marginInDp = 10;
        int leftMargin = marginInDp;
        int topMargin = marginInDp;
        int rightMargin = marginInDp;
        int bottomMargin = marginInDp;

        LinearLayout.LayoutParams ilpImageNativeBanner = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        ilpImageNativeBanner.leftMargin = leftMargin;
        ilpImageNativeBanner.topMargin = topMargin;
        ilpImageNativeBanner.rightMargin = rightMargin;
        ilpImageNativeBanner.bottomMargin = bottomMargin;
        linearLayoutNativeBanner.addView(imageNativeBanner, ilpImageNativeBanner);

        textNativeBanner = new TextView(context);
        textNativeBanner.setOnClickListener(adOnClickListener);
        textNativeBanner.setMaxLines(2);
        textNativeBanner.setGravity(Gravity.CENTER_VERTICAL);
        textNativeBanner.setTextColor(Color.BLACK);

        LinearLayout.LayoutParams tlpNativeBanner = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1f);
        tlpNativeBanner.leftMargin = leftMargin;
        tlpNativeBanner.topMargin = topMargin;
        tlpNativeBanner.rightMargin = rightMargin;
        tlpNativeBanner.bottomMargin = bottomMargin;
        linearLayoutNativeBanner.addView(textNativeBanner, tlpNativeBanner);

        imageStoreNativeBanner = new ImageView(context);
        imageStoreNativeBanner.setBackgroundColor(Color.TRANSPARENT);
        imageStoreNativeBanner.setScaleType(ScaleType.FIT_XY);
        imageStoreNativeBanner.setOnClickListener(adOnClickListener);
        imageStoreNativeBanner.setAdjustViewBounds(true);

        LinearLayout.LayoutParams llpImageNativeBanner = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        llpImageNativeBanner.rightMargin = rightMargin;
        linearLayoutNativeBanner.addView(imageStoreNativeBanner, llpImageNativeBanner);

        Drawable dbpStore = AdIconType.STORE_BUTTON.getDrawable(context);
        imageStoreNativeBanner.setImageDrawable(dbpStore);
    }

    /**
     * Portrait orientation selects the portrait bytes; any other orientation value, including
     * undefined, selects the landscape bytes.
     */
    private byte[] getArrayImage(AdInfo ai) {
        byte[] arrayImage = null;
        Configuration config = context.getResources().getConfiguration();
        if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
            arrayImage = ai.getImgPortrait();
        } else {
            arrayImage = ai.getImgLandscape();
        }
        return arrayImage;
    }

    /**
     * context must be stored first because the checks, the layout and the player all use it.
     * isInEditMode skips the manifest checks inside the layout editor. The order matters:
     * createLayout has to run before any banner is inflated.
     */
    private void init(Context context, AttributeSet attrs) {
        this.context = context;

        if (!isInEditMode()) {
            checkPermissions();
            checkIsActivityDeclared();
        }

        AdvertisingIdHelper.fetchAdvertisingId(context);

        layoutBannerAuto = null;

        if (attrs != null) {
            // A blank or missing XML zone_id is silently ignored here, whereas setZoneId throws
            // for the same value.
            String zone = attrs.getAttributeValue("http://lantano.com/schema", "zone_id");
            if (isZoneIdOK(zone)) {
                zoneId = zone;
            }
        }
        createLayout();

        vastPlayer = new LantanoVASTPlayer(context, new VastPlayerListener(this));
    }

    /**
     * Rejects null and whitespace-only ids: "  " trims to empty and fails, while " z1 " passes but
     * is stored untrimmed by the callers.
     */
    private boolean isZoneIdOK(String zoneId) {
        return zoneId != null && !TextUtils.isEmpty(zoneId.trim());
    }

    /**
     * BOTTOM slides in from one own height below (1f to 0); any other position slides in from
     * above (-1f to 0). Hiding is then scheduled on the current thread's looper: with a timeout of
     * 5, BannerHideRunnable runs after 5*1000+500 = 5500 ms.
     */
    private void animateBannerLayoutIn(final AdInfo mainAd) {
        final Constants.BannerAutoPosition position = mainAd.getPosition();
        TranslateAnimation translateAnimation = null;
        if(position == Constants.BannerAutoPosition.BOTTOM){
            translateAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, 0f,
                    TranslateAnimation.RELATIVE_TO_SELF, 1f, TranslateAnimation.RELATIVE_TO_SELF, 0f);
        }else{
            translateAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, 0f,
                    TranslateAnimation.RELATIVE_TO_SELF, -1f, TranslateAnimation.RELATIVE_TO_SELF, 0f);
        }
        translateAnimation.setDuration(DURATION_ANIMATION_IN);
        layoutBannerAuto.startAnimation(translateAnimation);
        Handler handler = new Handler();
        handler.postDelayed(new BannerHideRunnable(this, position, mainAd), 1000 * mainAd.getTimeout() + DURATION_ANIMATION_IN);
    }

    /**
     * Reverses the slide-in: BOTTOM moves down by its own height and any other position moves up.
     * BannerAnimationListener receives the remove flag to act on when the animation reports back.
     */
    final void animateBannerLayoutOut(Constants.BannerAutoPosition position, AdInfo ai, boolean remove) {
        if (layoutBannerAuto != null) {
            TranslateAnimation translateAnimation = null;
            if (position == Constants.BannerAutoPosition.BOTTOM) {
                translateAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, 1f);
            } else {
                translateAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, -1f);
            }

            translateAnimation.setDuration(DURATION_ANIMATION_OUT);
            translateAnimation.setAnimationListener(new BannerAnimationListener(this, ai, remove));
            layoutBannerAuto.startAnimation(translateAnimation);
        }
    }

    /**
     * Posts BannerRemoveRunnable instead of running it, so it runs on a later pass of the current
     * thread's message loop rather than inside the caller, for example an animation callback.
     */
    final void removeAnimatedBannerLayout(AdInfo ai, boolean requestNewAd) {
        Handler handler = new Handler();
        handler.post(new BannerRemoveRunnable(this, requestNewAd, ai));
    }

    /**
     * Hides all three permanent children first, then fills and shows exactly one of them for this
     * ad.
     */
    private void inflateManualBanner(AdInfo ai, byte[] byteArrayImgBanner) {
        gifView.setVisibility(View.GONE);
        imageBanner.setVisibility(View.GONE);
        linearLayoutNativeBanner.setVisibility(View.GONE);
        int width, height;

        // Has this ad has a BannerSize to be rendered as a native ad?
        if (ai.getBannerSize() == Constants.BannerSize.NATIVE) {
            // This decode is outside any try block; it relies on showManualBanner having checked
            // that the bytes decode.
            Bitmap bitmap = BitmapFactory.decodeByteArray(byteArrayImgBanner, 0, byteArrayImgBanner.length);
            Drawable imgBanner = new BitmapDrawable(context.getResources(), bitmap);
            imageNativeBanner.setImageDrawable(imgBanner);
            imageNativeBanner.setTag(ai.getLinkUrl());
            textNativeBanner.setText(ai.getTitle() + "\n" + ai.getDescription());
            textNativeBanner.setTag(ai.getLinkUrl());
            imageStoreNativeBanner.setTag(ai.getLinkUrl());

            // Removes the previous ad's close button so that repeated native ads do not stack
            // buttons in the row.
            if (imageNativeClose != null) {
                linearLayoutNativeBanner.removeView(imageNativeClose);
            }

            // Only a value of exactly 1 adds a close button here, whereas the overlay native
            // layout hides it only for 0.
            if (ai.getBannerCloseVisibility() == 1) {
                final int xClose = DisplayUtils.dpToPx(context, 35);

                imageNativeClose = new ImageView(context);
                imageNativeClose.setBackgroundColor(Color.TRANSPARENT);
                Drawable dbpClose = AdIconType.CLOSE_BUTTON.getDrawable(context);
                imageNativeClose.setImageDrawable(dbpClose);
                imageNativeClose.setOnClickListener(new NativeBannerCloseListener(this));
                LinearLayout.LayoutParams llpClose = new LinearLayout.LayoutParams(xClose, xClose);
                if (ai.getBannerClosePosition() == 0) {
                    linearLayoutNativeBanner.addView(imageNativeClose, 0, llpClose);
                } else {
                    linearLayoutNativeBanner.addView(imageNativeClose, llpClose);
                }
            }

            width = calculateBannerWidth();
            height = calculateBannerHeight(ai, bitmap.getWidth(), bitmap.getHeight());
            FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(width, height);
            linearLayoutNativeBanner.setLayoutParams(flp);
            linearLayoutNativeBanner.setTag(ai.getLinkUrl());

            linearLayoutNativeBanner.setVisibility(View.VISIBLE);

        } else {
            // This ad doesn't have a BannerSize to be rendered as a native ad.

            FrameLayout.LayoutParams flp = null;
            boolean isGIF = false;
            // Same URL-substring test for GIFs as in the overlay path, checked over both
            // orientations' URLs.
            if (ai.getImgUrlPortrait().toLowerCase().contains(".gif") || ai.getImgUrlLandscape().toLowerCase().contains(".gif")) {
                isGIF = true;
            }
            // On any exception the chosen view stays GONE from the reset above, yet
            // showManualBanner still pings and notifies the listener afterwards.
            try {

                if (!isGIF) {
                    Bitmap bitmap = BitmapFactory.decodeByteArray(byteArrayImgBanner, 0, byteArrayImgBanner.length);
                    Drawable imgBanner = new BitmapDrawable(context.getResources(), bitmap);
                    imageBanner.setImageDrawable(imgBanner);
                    width = calculateBannerWidth();
                    height = calculateBannerHeight(ai, bitmap.getWidth(), bitmap.getHeight());
                    flp = new FrameLayout.LayoutParams(width, height);
                    flp.gravity = Gravity.CENTER;
                    imageBanner.setVisibility(View.VISIBLE);
                    imageBanner.setLayoutParams(flp);
                    imageBanner.setAdjustViewBounds(true);
                    imageBanner.setTag(ai.getLinkUrl());
                } else {

                    gifView.setSource(byteArrayImgBanner);
                    width = calculateBannerWidth();
                    height = calculateBannerHeight(ai, gifView.getImageWidth(), gifView.getImageHeight());
                    flp = new FrameLayout.LayoutParams(width, height);
                    flp.gravity = Gravity.CENTER;
                    gifView.setVisibility(View.VISIBLE);
                    gifView.setLayoutParams(flp);
                    gifView.setAdjustViewBounds(true);
                    gifView.setTag(ai.getLinkUrl());
                    gifView.start2();
                }

            } catch (Exception ex) {
            }
        }
    }

    /**
     * Decodes the bytes once just to validate them; BitmapFactory also decodes a GIF's first
     * frame, so GIF ads pass. The decoded bitmap is discarded and createAnimatedBannerLayout
     * decodes the bytes again.
     */
    final void showAnimatedBanner(final AdInfo ai) {
        byte[] image = getArrayImage(ai);
        if (BitmapFactory.decodeByteArray(image, 0, image.length) == null) {
            if (listener != null) listener.onAdReceiveFailed(ai.getZoneId());
            return;
        }
        layoutBannerAuto = createAnimatedBannerLayout(ai, image);
        LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // TOP pins the overlay to the top and every other position to the bottom; gravity only
        // takes effect when the container is a FrameLayout.
        params.gravity = ai.getPosition() == Constants.BannerAutoPosition.TOP ? Gravity.TOP : Gravity.BOTTOM;

        ViewGroup container = rootLayoutForAnimatedBanner;

        if (container == null) {

            // Without a root set by the host, the context must be an Activity, or this cast throws
            // ClassCastException.
            container = (ViewGroup) ((Activity) context).getWindow().getDecorView()
                    .findViewById(android.R.id.content);
        }

        container.addView(layoutBannerAuto, params);
        animateBannerLayoutIn(ai);

        // The pixel URL is pinged only after the overlay is attached and animating, and before the
        // listener hears of it.
        new UrlPingTask(ai.getPixelUrl()).execute();

        LantanoAdLog.d("Banner has been displayed");

        if (listener != null) listener.onAdBannerShowed();
    }

    final void showManualBanner(AdInfo ai) {
        // An image for this orientation that doesn't decode is a failed ad, not a shown one.
        byte[] image = getArrayImage(ai);
        if (BitmapFactory.decodeByteArray(image, 0, image.length) == null) {
            if (listener != null) listener.onAdReceiveFailed(ai.getZoneId());
            return;
        }
        // Order: inflate the view, ping the pixel URL, log, then notify the listener.
        inflateManualBanner(ai, image);
        new UrlPingTask(ai.getPixelUrl()).execute();

        LantanoAdLog.d("Banner has been displayed");

        if (listener != null) {
            listener.onAdBannerShowed();
        }
    }

    /**
     * AUTO_ON banners become sliding overlays; every other auto state draws the banner inside this
     * view.
     */
    final void showBanner(AdInfo ai) {
        if (ai.getAuto() == Constants.AutoStates.AUTO_ON) {
            showAnimatedBanner(ai);
        } else {
            showManualBanner(ai);
        }
    }

    /**
     * Launches only AUTO_ON ads; otherwise it does nothing, unlike the public showInterstitial(),
     * which launches every interstitial and video entry.
     */
    final void showInterstitial(AdInfo ai) {
        if (ai.getAuto() == Constants.AutoStates.AUTO_ON) {
            launchInterstitialActivity(ai);
        }
    }

    /**
     * Any failure to parse the link or start a viewer is swallowed, for example when no app
     * handles the URI or a non-Activity context lacks FLAG_ACTIVITY_NEW_TASK.
     */
    final void showClick(Context context, AdInfo ai) {
        try {
            Uri uri = Uri.parse(ai.getLinkUrl());
            context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (Exception ex) {
        }
    }

    /**
     * Downloads the ad's images and hands them to ImmediateAdLoadCallback; refreshImagesTask
     * differs only in the callback it uses.
     */
    final void loadImagesTask(AdInfo ai) {
        new ImageDownloadTask(new ImmediateAdLoadCallback(this, ai)).execute(ai);
    }

    final void refreshImagesTask(AdInfo ai) {
        new ImageDownloadTask(new ScheduledAdLoadCallback(this, ai)).execute(ai);
    }

    /**
     * Fetches the whole zone again; AdTypeLoadCallback carries the ad type that asked for the
     * refresh.
     */
    final void refreshAutoAd(LantanoAdType type) {
        new AdFetchTask(context, zoneId, new AdTypeLoadCallback(this, type)).execute();
    }

    /**
     * Each launch runs on a new background thread, so two calls start two threads.
     */
    final void launchInterstitialActivity(final AdInfo ai) {
        new Thread(new InterstitialLaunchRunnable(this, ai)).start();
    }

    /**
     * null is allowed; every notification site in this class checks for null first.
     */
    public void setListener(LantanoAdListener listener) {
        this.listener = listener;
    }

    /**
     * Stores the id without fetching anything; load must still be called.
     */
    public void setZoneId(String zoneId) {
        if (!isZoneIdOK(zoneId)) {
            throw new AdException("zoneId can't be either null or empty");
        }

        this.zoneId = zoneId;
    }

    // ******************* PUBLIC METHODS *******************

    /**
     * Load a zone or vast zone with listener
     */
    public void load(String zoneId, LantanoAdListener listener) {
        // The listener is set before loading so that callbacks from this fetch reach it.
        setListener(listener);
        load(zoneId);
    }

    /**
     * Check if zone has been loaded
     * @return true if a loaded ad was found
     */
    public boolean isZoneLoaded() {
        // The first entry whose type matches decides the result. A banner, interstitial or video
        // counts once either image array is non-empty; an unfilled one is skipped. A VAST entry
        // returns at once based on its link. For [empty BANNER, VAST with link] the result is
        // true; other types are ignored.
        if (adInfos != null) {
            for (AdInfo adInfo : adInfos) {
                if (adInfo.getTypeAdvert() == LantanoAdType.BANNER
                        || adInfo.getTypeAdvert() == LantanoAdType.INTERSTITIAL
                        || adInfo.getTypeAdvert() == LantanoAdType.VIDEO) {
                    if (adInfo.getImgPortrait().length != 0 || adInfo.getImgLandscape().length != 0) {
                        return true;
                    }
                }
                else if (adInfo.getTypeAdvert() == LantanoAdType.VAST) {
                    return !TextUtils.isEmpty(adInfo.getLinkUrl());
                }
            }
        }
        return false;
    }

    /**
     * Check if the zone has been loading yet
     * @return true if an ad is still being fetched
     */
    public boolean isZoneLoading() {
        // Mirror of isZoneLoaded: a banner, interstitial or video with both image arrays empty
        // means loading, and the first VAST entry returns at once based on whether its link is
        // empty. With adInfos null the result is false.
        if (adInfos != null) {
            for (AdInfo adInfo : adInfos) {
                if (adInfo.getTypeAdvert() == LantanoAdType.BANNER
                        || adInfo.getTypeAdvert() == LantanoAdType.INTERSTITIAL
                        || adInfo.getTypeAdvert() == LantanoAdType.VIDEO) {

                    if (adInfo.getImgPortrait().length == 0 && adInfo.getImgLandscape().length == 0) {
                        LantanoAdLog.d("LantanoAds is already fetching ads");
                        return true;
                    }
                }
                else if (adInfo.getTypeAdvert() == LantanoAdType.VAST) {
                    LantanoAdLog.d("LantanoAds is already fetching ads");
                    return TextUtils.isEmpty(adInfo.getLinkUrl());
                }
            }
        }
        return false;
    }

    /**
     * Returns the Zone ID
     */
    public String getZoneID() {
        return zoneId;
    }

    /**
     * Load a zone with the current zoneId
     */
    public void load() {
        // Uses the stored id; if none is set, load(String) throws.
        load(zoneId);
    }

    /**
     * Load a zone with new zoneId
     */
    public void load(String zoneId) {
        // An invalid id throws before any state changes.
        if (context == null || !isZoneIdOK(zoneId)) {
            throw new AdException("zoneId can't be either null or empty");
        }

        // For the same id (case-insensitive) with ads already fetched, each entry triggers its own
        // zone refetch by type, so duplicate types cause duplicate fetches; nothing happens while
        // loading. For a new id, or when adInfos is still null, the id is stored and a full fetch
        // starts; adInfos is not cleared here.
        if (this.zoneId != null && this.zoneId.equalsIgnoreCase(zoneId) && adInfos != null) {
            if (!isZoneLoading()) {
                for (AdInfo adInfo : adInfos) {
                    refreshAutoAd(adInfo.getTypeAdvert());
                }
            }
        } else {
            this.zoneId = zoneId;
            new AdFetchTask(context, zoneId, new ZoneLoadCallback(this, zoneId)).execute();
        }
    }

    /**
     * Load a zone with listener
     */
    public void load(LantanoAdListener listener) {
        // Reloads the stored zone with a new listener; a missing zone id throws.
        setListener(listener);
        load(this.zoneId);
    }

    /**
     * Show an interstitial
     */
    public void showInterstitial() {
        // Fails fast without a valid zone id. While loading, or before any ads arrive, it only
        // logs. Otherwise it launches every interstitial and video entry, each on its own thread,
        // and returns silently even when there are none.
        if (context == null || !isZoneIdOK(zoneId)) {
            throw new AdException("zoneId can't be either null or empty");
        }

        if (!isZoneLoading()) {
            if (adInfos != null) {
                for (AdInfo adInfo : adInfos) {
                    if (adInfo.getTypeAdvert() == LantanoAdType.INTERSTITIAL
                            || adInfo.getTypeAdvert() == LantanoAdType.VIDEO) {
                        launchInterstitialActivity(adInfo);
                    }
                }
                return;
            }
        }
        LantanoAdLog.d("Did you call load() method? Maybe there was an error loading ads, or they are not loaded yet");
    }

    /**
     * Same guards as showInterstitial(); the shared player plays once for each VAST entry and is
     * not passed the entry itself.
     */
    public void showVast() {
        if (context == null || !isZoneIdOK(zoneId)) {
            throw new AdException("zoneId can't be either null or empty");
        }

        if (!isZoneLoading()) {
            if (adInfos != null) {
                for (AdInfo adInfo : adInfos) {
                    if (adInfo.getTypeAdvert() == LantanoAdType.VAST) {
                        vastPlayer.play();
                    }
                }
                return;
            }
        }
        LantanoAdLog.d("Did you call load() method? Maybe there was an error loading ads, or they are not loaded yet");
    }

    /**
     * Refresh an autoAd = off
     */
    public void refresh() {
        // With nothing fetched it falls back to a full load, which throws if no zone id is set.
        // Otherwise it refetches only for in-place (AUTO_OFF) banners, and does nothing while the
        // zone is loading.
        if (adInfos == null) {
            LantanoAdLog.d("There is nothing to refresh. You must call load() method first");
            load();
        } else if (!isZoneLoading()) {
            for (AdInfo adInfo : adInfos) {
                if (adInfo.getTypeAdvert() == LantanoAdType.BANNER
                        && adInfo.getAuto() == Constants.AutoStates.AUTO_OFF) {
                    refreshAutoAd(adInfo.getTypeAdvert());
                }
            }
        }
    }

    /**
     * Root View to place autoAd configurated as animation , it can be the activity root view or scrollview, tableview...
     *
     * @param root
     */
    public void setRootLayoutForAnimatedBanner(ViewGroup root) {
        // Must be set before an overlay banner is shown; a later call does not move an overlay
        // that is already attached.
        this.rootLayoutForAnimatedBanner = root;
    }

    /**
     * Root View to place autoAd configurated as animation , it can be the activity root view or scrollview, tableview...
     *
     * @param root
     */
    public void setRootLayoutForAnimatedBanner(View root) {
        // The view is cast, so passing a non-ViewGroup throws ClassCastException.
        setRootLayoutForAnimatedBanner((ViewGroup) root);
    }

    /**
     * Pause the ad mechanism. It is recommended that you keep it on sync with pause/resume from your Activity or Fragment
     */
    public void pause() {
        // Cancels only the runnables held in these two fields; hide runnables posted on local
        // handlers in animateBannerLayoutIn still run.
        handlerInterstitial.removeCallbacks(runnableInterstitial);
        handlerBanner.removeCallbacks(runnableBanner);
    }

    /**
     * Resume the ad mechanism. It is recommended that you keep it on sync with pause/resume from your Activity or Fragment
     */
    public void resume() {
        // Calls load with the stored id, so a zone that already has ads refetches every entry's
        // type, and a missing id throws.
        load(zoneId);
    }
}
