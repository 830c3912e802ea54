/*
 * Holds the settings of one ad as plain fields behind package-private getters and setters, with no
 * checks or conversions. Every String field starts empty and both image arrays start at length
 * zero, so readers can test for content without a null check. The enum fields start null and the
 * int fields start at 0 until a setter runs.
 */
package com.lantano.adsmobusi;

/**
 * One ad of a zone, as the ad service describes it. The images are empty, not null, until
 * ImageDownloadTask has fetched them.
 */
class AdInfo {

    private String zoneId;
    /**
     * BannerRemoveRunnable reads this to request the next ad of the same type.
     */
    private LantanoAdType typeAdvert;
    private Constants.BannerSize bannerSize;
    private Constants.AutoStates auto;
    private int timeout;
    private int close;
    private int repeatTime;
    /**
     * AnimatedBannerCloseListener passes this to animateBannerLayoutOut, so the slide-out
     * direction follows it.
     */
    private Constants.BannerAutoPosition position;
    private String imgUrlPortrait = "";
    private String imgUrlLandscape = "";
    private String videoUrl = "";
    private Constants.MuteStates mute;
    private String linkUrl = "";
    private String pixelUrl = "";
    private String title = "";
    private String description = "";
    /**
     * These three are raw ints with no range check; each reads 0 until set.
     */
    private int bannerClosePosition;
    private int bannerCloseVisibility;
    private int interstitialClosePosition;
    /**
     * Length zero, not null, so a length check tells whether the bytes are present.
     */
    private byte[] imgPortrait = new byte[0];
    private byte[] imgLandscape = new byte[0];

    String getZoneId() { return zoneId; }
    void setZoneId(String zoneId) { this.zoneId = zoneId; }

    LantanoAdType getTypeAdvert() { return typeAdvert; }
    void setTypeAdvert(LantanoAdType typeAdvert) { this.typeAdvert = typeAdvert; }

    Constants.BannerSize getBannerSize() { return bannerSize; }
    void setBannerSize(Constants.BannerSize bannerSize) { this.bannerSize = bannerSize; }

    Constants.AutoStates getAuto() { return auto; }
    void setAuto(Constants.AutoStates auto) { this.auto = auto; }

    int getTimeout() { return timeout; }
    void setTimeout(int timeout) { this.timeout = timeout; }

    int getClose() { return close; }
    void setClose(int close) { this.close = close; }

    int getRepeatTime() { return repeatTime; }
    void setRepeatTime(int repeatTime) { this.repeatTime = repeatTime; }

    Constants.BannerAutoPosition getPosition() { return position; }
    void setPosition(Constants.BannerAutoPosition position) { this.position = position; }

    String getImgUrlPortrait() { return imgUrlPortrait; }
    void setImgUrlPortrait(String imgUrlPortrait) { this.imgUrlPortrait = imgUrlPortrait; }

    String getImgUrlLandscape() { return imgUrlLandscape; }
    void setImgUrlLandscape(String imgUrlLandscape) { this.imgUrlLandscape = imgUrlLandscape; }

    void setVideoUrl(String videoUrl) { this.videoUrl = videoUrl; }

    void setMute(Constants.MuteStates mute) { this.mute = mute; }

    String getLinkUrl() { return linkUrl; }
    void setLinkUrl(String linkUrl) { this.linkUrl = linkUrl; }

    String getPixelUrl() { return pixelUrl; }
    void setPixelUrl(String pixelUrl) { this.pixelUrl = pixelUrl; }

    String getTitle() { return title; }
    void setTitle(String title) { this.title = title; }

    String getDescription() { return description; }
    void setDescription(String description) { this.description = description; }

    int getBannerClosePosition() { return bannerClosePosition; }
    void setBannerClosePosition(int bannerClosePosition) { this.bannerClosePosition = bannerClosePosition; }

    int getBannerCloseVisibility() { return bannerCloseVisibility; }
    void setBannerCloseVisibility(int bannerCloseVisibility) { this.bannerCloseVisibility = bannerCloseVisibility; }

    int getInterstitialClosePosition() { return interstitialClosePosition; }
    void setInterstitialClosePosition(int interstitialClosePosition) { this.interstitialClosePosition = interstitialClosePosition; }

    /**
     * Returns the stored array itself, not a copy, so writing into it changes this ad's image.
     */
    byte[] getImgPortrait() { return imgPortrait; }
    /**
     * Keeps the caller's array as it is; later changes by the caller show here.
     */
    void setImgPortrait(byte[] imgPortrait) { this.imgPortrait = imgPortrait; }

    byte[] getImgLandscape() { return imgLandscape; }
    void setImgLandscape(byte[] imgLandscape) { this.imgLandscape = imgLandscape; }
}
