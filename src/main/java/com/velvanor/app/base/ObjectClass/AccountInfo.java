package com.velvanor.app.base.ObjectClass;

/**
 * 用户的账号信息
 */
public class AccountInfo {

    public String userPhoneId;// 用户Id
    public String farmId;     //牧场Id
    public String userPwd;    //用户密码
    public String userDataFolder;//用户文件数据存储路径
    /**
     * Login state is a String, not a boolean; it stays null until assigned.
     */
    public String isLogin;    //是否登录
}
