package com.bravivio.base.link.listener;

import java.util.HashMap;

//业务授权的监听事件
public interface OnBravivioAuthorizationListener {
    //判断当前是否已登录
    public boolean isLogged();

    //开启登录界面
    public void startLogin();

    //获取当前授权信息
    public HashMap<String, Object> getAuthorizationInfo();

}
