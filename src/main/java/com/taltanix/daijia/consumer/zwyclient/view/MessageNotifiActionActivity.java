package com.taltanix.daijia.consumer.zwyclient.view;

/**
 * 消息与活动
 */
public class MessageNotifiActionActivity extends BaseActivity {
}
