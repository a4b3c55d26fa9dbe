/*
 * Plain holder for eight string values: telephone, email, website, logo, wechat, about, website1
 * and erweima. Each field is read and written through its own getter and setter with no checks or
 * conversion, so any field stays null until it is set.
 */
package com.nordaria.xiaofang.bean.info;

public class AppInfo {

    private String telephone;
    private String email;
    private String website;
    private String logo;
    private String wechat;
    private String about;
    private String website1;
    private String erweima;

    /**
     * Prints every field in declaration order as name='value'; a field that was never set shows as
     * 'null', for example telephone='null'.
     */
    @Override
    public String toString() {
        return "AppInfo{" +
                "telephone='" + telephone + '\'' +
                ", email='" + email + '\'' +
                ", website='" + website + '\'' +
                ", logo='" + logo + '\'' +
                ", wechat='" + wechat + '\'' +
                ", about='" + about + '\'' +
                ", website1='" + website1 + '\'' +
                ", erweima='" + erweima + '\'' +
                '}';
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getWechat() {
        return wechat;
    }

    public void setWechat(String wechat) {
        this.wechat = wechat;
    }

    public String getAbout() {
        return about;
    }

    public void setAbout(String about) {
        this.about = about;
    }

    public String getWebsite1() {
        return website1;
    }

    public void setWebsite1(String website1) {
        this.website1 = website1;
    }

    public String getErweima() {
        return erweima;
    }

    public void setErweima(String erweima) {
        this.erweima = erweima;
    }
}
