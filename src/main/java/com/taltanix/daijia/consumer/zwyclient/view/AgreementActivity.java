package com.taltanix.daijia.consumer.zwyclient.view;

/**
 * 用户协议
 */
public class AgreementActivity extends BaseActivity {
}
