/*
 * Callback for a login attempt: the user object on success, a message on failure.
 */
package com.bravivio.base.link.listener;

//登录结果的回调
public interface OnBravivioLoginListener<T> {

    //回调的用户信息
    public void onLoginSuccess(T user);

    public void onLoginFail(String errorMsg);

}
