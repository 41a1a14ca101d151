/*
 * Plain holder for the global settings, with a getter and a setter for each field; BaseApp keeps
 * the current instance in currentGlobalSetting. The bank, express and material fields carry
 * version strings, not the dictionaries themselves, so a screen needs the cached data from
 * elsewhere to use them.
 */
package com.norririx.walourseller.beans;

/**
 * version/seller.json: the version of each cached dictionary (bank, express, material), the
 * hotline and the app update notice.
 */
public class GlobalSettingBean {
    private String app_version;
    private String bank;
    private String express;
    private String hotline;
    private String material;
    private String update_message;
    /**
     * An int flag, not a boolean; it reads 0 when never set.
     */
    private int show_update_button;

    public String getApp_version() {
        return app_version;
    }

    public void setApp_version(String app_version) {
        this.app_version = app_version;
    }

    public String getBank() {
        return bank;
    }

    public void setBank(String bank) {
        this.bank = bank;
    }

    public String getExpress() {
        return express;
    }

    public void setExpress(String express) {
        this.express = express;
    }

    public String getHotline() {
        return hotline;
    }

    public void setHotline(String hotline) {
        this.hotline = hotline;
    }

    public String getMaterial() {
        return material;
    }

    public void setMaterial(String material) {
        this.material = material;
    }

    public String getUpdate_message() {
        return update_message;
    }

    public void setUpdate_message(String update_message) {
        this.update_message = update_message;
    }

    public int getShow_update_button() {
        return show_update_button;
    }

    public void setShow_update_button(int show_update_button) {
        this.show_update_button = show_update_button;
    }
}
