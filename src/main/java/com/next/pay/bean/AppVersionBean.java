/*
 * Plain holder for app version upgrade data: seven string fields, each with a getter and setter,
 * plus a toString that lists them all. Values are stored and returned exactly as given, with no
 * parsing or validation.
 */
package com.next.pay.bean;

public class AppVersionBean {
    /**
     * Every field starts as an empty string, so a getter returns "" rather than null until its
     * setter runs; a setter can still store null.
     */
    private String upgradeType= "";         //是否升级标志
    private String upgradePoint= "";        //升级点
    private String versionNo= "";           //版本号
    private String upgradePointContent= "";
    private String versionId= "";           //版本id
    private String apkUrl= "";              //apk地址
    private String currentVersionStatus= "";//当前版本状态

    public String getUpgradeType() {
        return upgradeType;
    }

    public void setUpgradeType(String upgradeType) {
        this.upgradeType = upgradeType;
    }

    public String getUpgradePoint() {
        return upgradePoint;
    }

    public void setUpgradePoint(String upgradePoint) {
        this.upgradePoint = upgradePoint;
    }

    public String getVersionNo() {
        return versionNo;
    }

    public void setVersionNo(String versionNo) {
        this.versionNo = versionNo;
    }

    public String getUpgradePointContent() {
        return upgradePointContent;
    }

    public void setUpgradePointContent(String upgradePointContent) {
        this.upgradePointContent = upgradePointContent;
    }

    public String getVersionId() {
        return versionId;
    }

    public void setVersionId(String versionId) {
        this.versionId = versionId;
    }

    public String getApkUrl() {
        return apkUrl;
    }

    public void setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
    }

    public String getCurrentVersionStatus() {
        return currentVersionStatus;
    }

    public void setCurrentVersionStatus(String currentVersionStatus) {
        this.currentVersionStatus = currentVersionStatus;
    }

    @Override
    public String toString() {
        // The output is labelled DataBean and wraps each value in single quotes, e.g.
        // upgradeType='1'; a null field prints as upgradeType='null'.
        return "DataBean{" +
                "upgradeType='" + upgradeType + '\'' +
                ", upgradePoint='" + upgradePoint + '\'' +
                ", versionNo='" + versionNo + '\'' +
                ", upgradePointContent='" + upgradePointContent + '\'' +
                ", versionId='" + versionId + '\'' +
                ", apkUrl='" + apkUrl + '\'' +
                ", currentVersionStatus='" + currentVersionStatus + '\'' +
                '}';
    }
}
