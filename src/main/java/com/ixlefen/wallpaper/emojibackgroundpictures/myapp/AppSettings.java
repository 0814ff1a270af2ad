/*
 * Holds the config values MainActivity reads from shared preferences in onCreate. Each field is
 * public and also has a getter and setter. MainActivity passes null as the default for the string
 * fields and 0 for the long fields.
 */
package com.ixlefen.wallpaper.emojibackgroundpictures.myapp;

public class AppSettings {
    /**
     * Passed to AdManager.setAdType, which lowercases it before matching a network.
     */
    public String adType;
    /**
     * MainActivity calls equals("") on this, so it must not be null when onCreate reaches those
     * checks.
     */
    public String adUnitId;
    public long davidson;
    public long metre;
    public long mounts;
    public long withdraw;
    public long addict;
    /**
     * Compared case-sensitively with "AD" and "RATE" in MainActivity.
     */
    public String promoType;
    /**
     * Lowercased in RateListener and matched against "both" and "publisher".
     */
    public String pfizerMode;
    public String developerId;
    public String campaign;

    public AppSettings(){

    }

    public String getAdType() {
        return adType;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public long getDavidson() {
        return davidson;
    }

    public void setDavidson(long davidson) {
        this.davidson = davidson;
    }

    public long getMetre() {
        return metre;
    }

    public void setMetre(long metre) {
        this.metre = metre;
    }

    public long getMounts() {
        return mounts;
    }

    public void setMounts(long mounts) {
        this.mounts = mounts;
    }

    public long getWithdraw() {
        return withdraw;
    }

    public void setWithdraw(long withdraw) {
        this.withdraw = withdraw;
    }

    public long getAddict() {
        return addict;
    }

    public void setAddict(long addict) {
        this.addict = addict;
    }

    public String getPromoType() {
        return promoType;
    }

    public void setPromoType(String promoType) {
        this.promoType = promoType;
    }

    public String getPfizerMode() {
        return pfizerMode;
    }

    public void setPfizerMode(String pfizerMode) {
        this.pfizerMode = pfizerMode;
    }

    public String getDeveloperId() {
        return developerId;
    }

    public void setDeveloperId(String developerId) {
        this.developerId = developerId;
    }

    public String getCampaign() {
        return campaign;
    }

    public void setCampaign(String campaign) {
        this.campaign = campaign;
    }
}
