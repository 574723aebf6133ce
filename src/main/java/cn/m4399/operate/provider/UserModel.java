/*
 * Plain data of the signed-in user; state is the value ShareConfig.conf sends with configuration
 * requests.
 */
package cn.m4399.operate.provider;

/**
 * 登录用户（登录不在本程序中，由接入方交给 ProviderHub）
 */
public class UserModel {
    public String uid;
    public String accessToken;
    public String state;
    public String avatar;
    public String nick;
    public String name;
}
