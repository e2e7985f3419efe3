package com.miretra.assemblies.seaview.export;

/** One end of an exported violation: rule, message, file, location and counts. */
public class ViolationDetail {

    final String ruleId, message, file, description, location;
    final long count;
    final boolean suppressed;
    final double weight;

    public ViolationDetail(String ruleId, String message, String file, String description, String location,
            long count, boolean suppressed, double weight) {
        this.ruleId = ruleId;
        this.message = message;
        this.file = file;
        this.description = description;
        this.location = location;
        this.count = count;
        this.suppressed = suppressed;
        this.weight = weight;
    }

    String toJson(JsonFormatter f) {
        return "{" + f.member("ruleId", ruleId) + "," + f.member("message", message) + "," + f.member("file", file)
                + "," + f.member("description", description) + "," + f.member("location", location) + ","
                + f.member("count", Long.valueOf(count)) + "," + f.member("suppressed", Boolean.valueOf(suppressed))
                + "," + f.member("weight", Double.valueOf(weight)) + "}";
    }
}
