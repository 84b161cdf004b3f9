package com.pelvolin.im;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The host app's user and settings, handed to the chat and after-sales screens in their intent
 * ("userbean", "configureBean"), which store them in their own prefs.
 */
public class ConfigureBean implements Parcelable {

    private String avatar;
    private String uid;
    private String sign;
    private String username;
    private int appClient;
    private int appPlatform;
    private boolean maa;
    private String jpTicks;
    private String jpId;
    private String utm;
    private String jpAppName;
    private String jpAppVersion;
    private String jpPlatform;
    private String loginSource;
    private String packagename;
    private long deltatime;
    private boolean showPhone;
    private String dropdownpic;
    private String onlineUrl;
    private String phoneNumber;
    private String ipPhone;
    private boolean officialVersion;

    public ConfigureBean() {
    }

    protected ConfigureBean(Parcel in) {
        avatar = in.readString();
        uid = in.readString();
        sign = in.readString();
        username = in.readString();
        appClient = in.readInt();
        appPlatform = in.readInt();
        maa = in.readByte() != 0;
        jpTicks = in.readString();
        jpId = in.readString();
        utm = in.readString();
        jpAppName = in.readString();
        jpAppVersion = in.readString();
        jpPlatform = in.readString();
        loginSource = in.readString();
        packagename = in.readString();
        deltatime = in.readLong();
        showPhone = in.readByte() != 0;
        dropdownpic = in.readString();
        onlineUrl = in.readString();
        phoneNumber = in.readString();
        ipPhone = in.readString();
        officialVersion = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(avatar);
        dest.writeString(uid);
        dest.writeString(sign);
        dest.writeString(username);
        dest.writeInt(appClient);
        dest.writeInt(appPlatform);
        dest.writeByte((byte) (maa ? 1 : 0));
        dest.writeString(jpTicks);
        dest.writeString(jpId);
        dest.writeString(utm);
        dest.writeString(jpAppName);
        dest.writeString(jpAppVersion);
        dest.writeString(jpPlatform);
        dest.writeString(loginSource);
        dest.writeString(packagename);
        dest.writeLong(deltatime);
        dest.writeByte((byte) (showPhone ? 1 : 0));
        dest.writeString(dropdownpic);
        dest.writeString(onlineUrl);
        dest.writeString(phoneNumber);
        dest.writeString(ipPhone);
        dest.writeByte((byte) (officialVersion ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ConfigureBean> CREATOR = new Creator<ConfigureBean>() {
        @Override
        public ConfigureBean createFromParcel(Parcel in) {
            return new ConfigureBean(in);
        }

        @Override
        public ConfigureBean[] newArray(int size) {
            return new ConfigureBean[size];
        }
    };

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public int getAppClient() {
        return appClient;
    }

    public void setAppClient(int appClient) {
        this.appClient = appClient;
    }

    public int getAppPlatform() {
        return appPlatform;
    }

    public void setAppPlatform(int appPlatform) {
        this.appPlatform = appPlatform;
    }

    public boolean isMaa() {
        return maa;
    }

    public void setMaa(boolean maa) {
        this.maa = maa;
    }

    public String getJpTicks() {
        return jpTicks;
    }

    public void setJpTicks(String jpTicks) {
        this.jpTicks = jpTicks;
    }

    public String getJpId() {
        return jpId;
    }

    public void setJpId(String jpId) {
        this.jpId = jpId;
    }

    public String getUtm() {
        return utm;
    }

    public void setUtm(String utm) {
        this.utm = utm;
    }

    public String getJpAppName() {
        return jpAppName;
    }

    public void setJpAppName(String jpAppName) {
        this.jpAppName = jpAppName;
    }

    public String getJpAppVersion() {
        return jpAppVersion;
    }

    public void setJpAppVersion(String jpAppVersion) {
        this.jpAppVersion = jpAppVersion;
    }

    public void setJpPlatform(String jpPlatform) {
        this.jpPlatform = jpPlatform;
    }

    public void setLoginSource(String loginSource) {
        this.loginSource = loginSource;
    }

    public String getPackagename() {
        return packagename;
    }

    public void setPackagename(String packagename) {
        this.packagename = packagename;
    }

    public long getDeltatime() {
        return deltatime;
    }

    public void setDeltatime(long deltatime) {
        this.deltatime = deltatime;
    }

    public boolean isShowPhone() {
        return showPhone;
    }

    public void setShowPhone(boolean showPhone) {
        this.showPhone = showPhone;
    }

    public String getDropdownpic() {
        return dropdownpic;
    }

    public void setDropdownpic(String dropdownpic) {
        this.dropdownpic = dropdownpic;
    }

    public String getOnlineUrl() {
        return onlineUrl;
    }

    public void setOnlineUrl(String onlineUrl) {
        this.onlineUrl = onlineUrl;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getIpPhone() {
        return ipPhone;
    }

    public void setIpPhone(String ipPhone) {
        this.ipPhone = ipPhone;
    }

    public boolean isOfficialVersion() {
        return officialVersion;
    }

    public void setOfficialVersion(boolean officialVersion) {
        this.officialVersion = officialVersion;
    }
}
