/*
 * Stand-in for the Huawei account wrapper (not served): the signed-in account.
 */
package com.edufound.maven.huawei.bean;

public class HuaWeiAuthAccount {
    public String authorizationCode;
    public String displayName;
    public String avatarUriString;
    public String avatarUri;
    public String email;
    public String openId;
    public String unionId;
}
