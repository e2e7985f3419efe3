package com.miretra.assemblies.seaview.export;

import java.util.ArrayList;
import java.util.List;

/** Collects texts and violation records and renders them as one JSON document. */
public class JsonBuilder {

    private JsonFormatter formatter = new JsonFormatter();
    private final List texts = new ArrayList();
    private final List records = new ArrayList();

    public void setFormatter(JsonFormatter formatter) {
        this.formatter = formatter;
    }

    public void addText(EncodedText text) {
        texts.add(text);
    }

    public void addRecord(ViolationRecord record) {
        records.add(record);
    }

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder("{\"locations\":[");
        for (int i = 0; i < texts.size(); i++)
            b.append(i > 0 ? "," : "").append(formatter.quote(texts.get(i).toString()));
        b.append("],\"violations\":[");
        for (int i = 0; i < records.size(); i++)
            b.append(i > 0 ? "," : "").append(((ViolationRecord) records.get(i)).toJson(formatter));
        return b.append("]}").toString();
    }
}
