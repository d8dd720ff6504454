package com.velvanor.app.base.ObjectClass;

import java.util.List;

/**
 * 报表分类, filled by Gson from an app_report entry.
 */
public class Report {

    private List<ReportSon> resource;

    public List<ReportSon> getResource() {
        return resource;
    }

    public void setResource(List<ReportSon> resource) {
        this.resource = resource;
    }
}
