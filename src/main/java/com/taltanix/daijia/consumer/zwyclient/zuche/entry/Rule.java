/*
 * Public-field record of one rental rule, as listed by queryRules.
 */
package com.taltanix.daijia.consumer.zwyclient.zuche.entry;

/**
 * 租车规则
 */
public class Rule {
    public long id;
    public long pid;
    public String title;
    public String content;
}
