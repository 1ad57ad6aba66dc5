/*
 * A Gson target for the reply's "data" object: Gson fills each field whose name matches a JSON
 * key, the underscored app_sso_token included, and leaves the rest null. Every field is a String,
 * so numbers in the reply arrive as their text. The getters only read.
 */
package com.lanrilia.magic_cube.tools;

/**
 * What the server's "data" holds, read with Gson: a material, a login, a member or the customer
 * service details.
 */
public class Bean {
    private String materialId;
    private String materialName;
    private String materialClickVolume;
    private String materialCover;
    private String materialPreview;
    private String scenesAbbreviation;
    private String scenesName;
    private String app_sso_token;
    private String userName;
    private String memberFlag;
    private String vipExpirationTime;
    private String phonenumber;
    private String wxQr;

    public String getMaterialId() {
        return materialId;
    }

    public String getMaterialName() {
        return materialName;
    }

    public String getMaterialClickVolume() {
        return materialClickVolume;
    }

    public String getMaterialCover() {
        return materialCover;
    }

    public String getMaterialPreview() {
        return materialPreview;
    }

    public String getScenesAbbreviation() {
        return scenesAbbreviation;
    }

    public String getScenesName() {
        return scenesName;
    }

    public String getApp_sso_token() {
        return app_sso_token;
    }

    public String getUserName() {
        return userName;
    }

    public String getMemberFlag() {
        return memberFlag;
    }

    public String getVipExpirationTime() {
        return vipExpirationTime;
    }

    public String getPhonenumber() {
        return phonenumber;
    }

    public String getWxQr() {
        return wxQr;
    }

    /**
     * The member's details in one line, for the log.
     */
    public String getUserInf() {
        // Null fields print as the word null, e.g. "userName=a, memberFlag=null,
        // vipExpirationTime=null, phonenumber=null".
        return "userName=" + userName + ", memberFlag=" + memberFlag
                + ", vipExpirationTime=" + vipExpirationTime + ", phonenumber=" + phonenumber;
    }
}
