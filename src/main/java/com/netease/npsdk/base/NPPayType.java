/*
 * Integer codes for payment channels, with a check for the ones accepted.
 */
package com.netease.npsdk.base;

@SuppressWarnings("unused")
public class NPPayType {
    public static final int PAY_TYPE_WX = 5;
    public static final int PAY_TYPE_ALI = 2;
    public static final int PAY_TYPE_GOOGLE = 12;
    public static final int PAY_TYPE_GASH= 14;
    public static final int PAY_TYPE_MYCARD= 15;
    public static final int PAY_TYPE_SAMSUMG= 16;

    public static final int PAY_TYPE_ONESTORE = 20;


    public static final int PAY_TYPE_TRANSSION = 19;

    public static final int SMART2_WXPAY = 1002;
    public static final int SMART2_ALIPAY = 1001;
    public static final int SMART2_UNIPAY= 1003;
    /**
     * codaPay
     */
    public static final int PAY_TYPE_CODAPAY = 2000;

    /**
     * Accepts only the literals 2, 5, 12, 14, 15, 16, 19, 20 and 2000; the SMART2 codes 1001 to
     * 1003 return false.
     */
    public static boolean isSupportType(int type) {
        boolean support = false;
        if (type == 5 || type == 2 ||type == 12 || type == 14 || type == 2000 || type == 16 || type == 15 || type == 19 || type == 20) {
            support =  true;
        }
        return support;
    }

}
