/*
 * One report entry, a name and a url as text; it is Serializable so it can travel through Java
 * serialization.
 */
package com.velvanor.app.base.ObjectClass;

import java.io.Serializable;

/**
 * 报表: 名称和地址
 */
public class ReportSon implements Serializable {

    private String name;
    private String url;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
