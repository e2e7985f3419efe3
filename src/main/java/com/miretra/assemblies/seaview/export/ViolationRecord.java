package com.miretra.assemblies.seaview.export;

import java.util.ArrayList;
import java.util.List;

/** One exported violation with its details. */
public class ViolationRecord {

    final String id, key, location, offender, category;
    private final List details = new ArrayList();

    public ViolationRecord(String id, String key, String location, String offender, String category) {
        this.id = id;
        this.key = key;
        this.location = location;
        this.offender = offender;
        this.category = category;
    }

    public void addDetail(ViolationDetail detail) {
        details.add(detail);
    }

    String toJson(JsonFormatter f) {
        StringBuilder b = new StringBuilder("{");
        b.append(f.member("id", id)).append(',').append(f.member("key", key)).append(',')
                .append(f.member("location", location)).append(',').append(f.member("offender", offender)).append(',')
                .append(f.member("category", category)).append(",\"details\":[");
        for (int i = 0; i < details.size(); i++)
            b.append(i > 0 ? "," : "").append(((ViolationDetail) details.get(i)).toJson(f));
        return b.append("]}").toString();
    }
}
