package com.pelvolin.util;

/**
 * 接口地址. A path without a host goes to the API host (JPApi.URL_API_HEADER).
 */
public class JPUrl {

    public static final String URL_HEADER_PAD = JPApi.URL_API_HEADER;
    public static final String URL_ORDER_MTRADE_HEADER = JPApi.URL_ORDER_MTRADE_HEADER;

    public static final String Register_Code_Check = "register/code/check";
    public static final String Register_Mobile_Bind = "register/mobile/bind";
    public static final String Register_Reg_Info = "register/reg/info";
    public static final String Register_Avatar_Update = "register/avatar/update";
    public static final String Forget_PassWord_Code_Check = "forget/password/code/check";
    public static final String Forget_PassWord_Mobile_Update = "forget/password/mobile/update";
    public static final String Forget_PassWord_Email_Send = "forget/passwordsendemail";
    public static final String Message_Code_Send = "message/code/send";
    public static final String Member_User_Connect = "member/user/connect";
    public static final String Member_User_Passset = "member/user/passset";
    public static final String Member_User_Nameset = "member/user/nameset";
    public static final String Member_SexOrBirth_Update = "member/sexorbirth/update";
    public static final String Member_Open_Login_Check = "member/open/login/check";
    public static final String Member_Personal = "member/personal/center";
    public static final String Member_Score_List = "member/score/list";
    public static final String Member_Point = "member/point";
    public static final String Member_Task_List = "member/task/list";
    public static final String Member_Notice = "member/notice";
    public static final String Sign = "member/sign";
    public static final String Address_List = "address/lists";
    public static final String Address_Default = "address/default";

    /**
     * The addresses above are fixed, so there is nothing to assemble at start.
     */
    public static void init() {
    }
}
