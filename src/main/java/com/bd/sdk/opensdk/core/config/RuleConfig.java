/*
 * A mutable record of one remote-config rule. builder() just returns a new instance, with every
 * int at 0 and id null. Each chained setter writes one public field and returns the same object,
 * so calls may come in any order, and a repeated setter overwrites the earlier value. Readers use
 * the public fields directly and can still change them after building.
 */
package com.bd.sdk.opensdk.core.config;

/**
 * One rule of the remote config, built fluently ({@code RuleConfig.builder().id(..).value(..)}) and read as fields.
 */
public class RuleConfig {
    public String id;
    public int value;
    public int allowed;
    public int type;
    public int networkMode;
    public int reportable;
    public int sampleRate;
    public int flag;
    public int keyLimit;
    public int idLimit;
    public int count;

    /**
     * There is no separate builder type: the returned object is already the rule, so the chain
     * needs no final build call.
     */
    public static RuleConfig builder() {
        return new RuleConfig();
    }

    public RuleConfig id(String id) {
        this.id = id;
        return this;
    }

    public RuleConfig value(int value) {
        this.value = value;
        return this;
    }

    public RuleConfig allowed(int allowed) {
        this.allowed = allowed;
        return this;
    }

    public RuleConfig type(int type) {
        this.type = type;
        return this;
    }

    public RuleConfig networkMode(int networkMode) {
        this.networkMode = networkMode;
        return this;
    }

    public RuleConfig reportable(int reportable) {
        this.reportable = reportable;
        return this;
    }

    public RuleConfig sampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
        return this;
    }

    public RuleConfig flag(int flag) {
        this.flag = flag;
        return this;
    }

    public RuleConfig keyLimit(int keyLimit) {
        this.keyLimit = keyLimit;
        return this;
    }

    public RuleConfig idLimit(int idLimit) {
        this.idLimit = idLimit;
        return this;
    }

    public RuleConfig count(int count) {
        this.count = count;
        return this;
    }
}
