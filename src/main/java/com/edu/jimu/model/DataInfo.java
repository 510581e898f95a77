/*
 * Holds one key/value pair that Gson fills from the page's JSON; a field absent from the JSON
 * stays null.
 */
package com.edu.jimu.model;

/**
 * 网页存储的一条数据：{"key":…,"value":…}
 */
public class DataInfo {
    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
