package com.jaldenix.NLib;

public interface InfoInterface {
    /**
     * Dialog IDs take six consecutive values from -16777215 to -16777210; NativeCall passes
     * DIALOG_PROGRESS and DIALOG_EXIT from this run to createDialog and closeDialog.
     */
    public static final int DIALOG_ARM_FAILED = -16777215;
    public static final int DIALOG_EXIT = -16777210;
    public static final int DIALOG_KAF_INITIALIZE = -16777214;
    public static final int DIALOG_KT_CHARGE_MSG = -16777213;
    public static final int DIALOG_LG_BILLCOM_MSG = -16777212;
    public static final int DIALOG_PROGRESS = -16777211;
    /**
     * Equals MORI_ERROR_CODE plus MORI_ERROR_CLASS_PACKET (-268435456 + 65536 = -268369920); the
     * _2 to _10 variants add 2 to 10 to it, VER adds 11 and CMD adds 12.
     */
    public static final int ERROR_JALDENIX_PACKET_101 = -268369920;
    public static final int ERROR_JALDENIX_PACKET_101_10 = -268369910;
    public static final int ERROR_JALDENIX_PACKET_101_2 = -268369918;
    public static final int ERROR_JALDENIX_PACKET_101_3 = -268369917;
    public static final int ERROR_JALDENIX_PACKET_101_4 = -268369916;
    public static final int ERROR_JALDENIX_PACKET_101_5 = -268369915;
    public static final int ERROR_JALDENIX_PACKET_101_6 = -268369914;
    public static final int ERROR_JALDENIX_PACKET_101_7 = -268369913;
    public static final int ERROR_JALDENIX_PACKET_101_8 = -268369912;
    public static final int ERROR_JALDENIX_PACKET_101_9 = -268369911;
    public static final int ERROR_JALDENIX_PACKET_CMD = -268369908;
    public static final int ERROR_JALDENIX_PACKET_VER = -268369909;
    public static final int ERROR_SUCCESS = 1;
    /**
     * KT codes start from KT_ERROR_CODE. KAF codes add class 0, so KT_KAF_INIT equals the base and
     * KT_BILLCOM_CONNECT is the base + 1. Charge codes add 65536, so KT_CHARGE_SUCCESS is
     * -83886080 + 65536 = -83820544.
     */
    public static final int KT_BILLCOM_CONNECT = -83886079;
    public static final int KT_BILLCOM_ERR_READ = -83886077;
    public static final int KT_BILLCOM_ERR_WEITE = -83886078;
    public static final int KT_CHARGE_ACCOUNT_FAIL = -83819546;
    public static final int KT_CHARGE_GENERAL_ERROR = -83819545;
    public static final int KT_CHARGE_INPUT_PARAM_ERROR = -83820444;
    public static final int KT_CHARGE_KHUB_ACCOUNT_ERROR = -83820244;
    public static final int KT_CHARGE_NETWORK_ERROR = -83819644;
    public static final int KT_CHARGE_NETWORK_NON_WIFI = -83819643;
    public static final int KT_CHARGE_NOT_OLLEHMARKET_APP = -83819744;
    public static final int KT_CHARGE_SUCCESS = -83820544;
    public static final int KT_CHARGE_USER_ACCREDIT_ERROR = -83820344;
    public static final int KT_ERROR_CLASS_CHARGE = 65536;
    public static final int KT_ERROR_CLASS_KAF = 0;
    public static final int KT_ERROR_CODE = -83886080;
    public static final int KT_KAF_INIT = -83886080;
    public static final int MORI_ERROR_CLASS_PACKET = 65536;
    public static final int MORI_ERROR_CODE = -268435456;
    public static final String SERVER_IP = "203.0.113.10";
    /**
     * Each prefix gets its own port on the same SERVER_IP.
     */
    public static final int SERVER_PORT_KT = 30608;
    public static final int SERVER_PORT_LG = 30609;
    public static final int SERVER_PORT_SK = 30607;
    public static final int SK_ERROR_CLASS_IAPLib = 0;
    public static final int SK_ERROR_CODE = -100663296;
    /**
     * SK codes follow the same scheme: SK_IAPLib_CANCLE equals SK_ERROR_CODE with class 0, and the
     * HND_ERR values sit above it, e.g. HND_ERR_INIT is the base + 1999.
     */
    public static final int SK_IAPLib_CANCLE = -100663296;
    public static final int SK_IAPLib_HND_ERR_AUTH = -100661296;
    public static final int SK_IAPLib_HND_ERR_DATA = -100661291;
    public static final int SK_IAPLib_HND_ERR_INIT = -100661297;
    public static final int SK_IAPLib_HND_ERR_ITEMAUTH = -100661289;
    public static final int SK_IAPLib_HND_ERR_ITEMINFO = -100661295;
    public static final int SK_IAPLib_HND_ERR_ITEMPURCHASE = -100661293;
    public static final int SK_IAPLib_HND_ERR_ITEMQUERY = -100661294;
    public static final int SK_IAPLib_HND_ERR_USEQUERY = -100661290;
    public static final int SK_IAPLib_HND_ERR_WHOLEQUERY = -100661292;
}
