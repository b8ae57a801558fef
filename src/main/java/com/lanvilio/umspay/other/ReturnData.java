/*
 * Plain holder for three string fields, mobileMac, respCode and respDesc, each set and read only
 * through its setter and getter; nothing here validates or defaults them, so unset fields are
 * null.
 */
package com.lanvilio.umspay.other;

public class ReturnData {
    private String mobileMac;

    private String respCode;

    private String respDesc;

    public String getMobileMac() {
        return mobileMac;
    }

    public void setMobileMac(String mobileMac) {
        this.mobileMac = mobileMac;
    }

    public String getRespCode() {
        return respCode;
    }

    public void setRespCode(String respCode) {
        this.respCode = respCode;
    }

    public String getRespDesc() {
        return respDesc;
    }

    public void setRespDesc(String respDesc) {
        this.respDesc = respDesc;
    }
}
