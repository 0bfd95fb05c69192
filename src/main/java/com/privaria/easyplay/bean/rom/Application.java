/*
 * Plain data holder with no logic. Every field except appType has a getter and a setter.
 * downloadNum is kept boxed, so its getter can return null.
 */
package com.privaria.easyplay.bean.rom;

import java.util.Date;
import java.util.List;

/**
 * A game as the game server sends it (XStream maps each element to the field of the same name)
 * and as the game list caches it. size is the size in MB as text, icon and icon4Famous are file
 * names under the game icon address, pics a list of OnlinePicture.
 */
public class Application {

    /**
     * Stays 0 when the element is absent.
     */
    private int id;
    private String appName;
    private String appType;
    private String appTypeName;
    private String description;
    /**
     * Kept as Integer, so it stays null when never set; callers that unbox getDownloadNum must
     * check for null first.
     */
    private Integer downloadNum;
    private String downloadUrl;
    private String icon;
    private String icon4Famous;
    private String packageName;
    private String size;
    private String version;
    private Date uploadTime;
    private List pics;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    /**
     * appType has no setter and is filled only through the field itself, as the mapping does.
     */
    public String getAppType() {
        return appType;
    }

    public String getAppTypeName() {
        return appTypeName;
    }

    public void setAppTypeName(String appTypeName) {
        this.appTypeName = appTypeName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Integer getDownloadNum() {
        return downloadNum;
    }

    /**
     * Takes an int and boxes it, so this setter can never put null back.
     */
    public void setDownloadNum(int downloadNum) {
        this.downloadNum = Integer.valueOf(downloadNum);
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getIcon4Famous() {
        return icon4Famous;
    }

    public void setIcon4Famous(String icon4Famous) {
        this.icon4Famous = icon4Famous;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public Date getUploadTime() {
        return uploadTime;
    }

    public void setUploadTime(Date uploadTime) {
        this.uploadTime = uploadTime;
    }

    /**
     * A raw list; its elements are cast by whoever reads it.
     */
    public List getPics() {
        return pics;
    }

    public void setPics(List pics) {
        this.pics = pics;
    }
}
