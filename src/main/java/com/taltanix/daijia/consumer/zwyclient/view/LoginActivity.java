package com.taltanix.daijia.consumer.zwyclient.view;

/**
 * 登录
 */
public class LoginActivity extends BaseActivity {
}
