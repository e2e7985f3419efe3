package com.miretra.seaview.pages;

import com.miretra.assemblies.seaview.SeaviewDefaults;

import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.URL;

import javax.xml.transform.stream.StreamResult;

import org.jdom.Document;
import org.jdom.transform.JDOMSource;

/** Writes the summary report of a project from the command line. */
public class ReportBuilder extends ReportGenerator {

    public ReportBuilder(File definition, URL stylesheet) throws Exception {
        super(new FileInputStream(definition), stylesheet);
    }

    /** Report settings holding the program's language pack, writing messages to out. */
    public XmlSettingsElement prepare(SeaviewDefaults program, PrintStream out, boolean withCollectors) {
        XmlSettingsElement settings = createContext(program, out, withCollectors);
        settings.setLangPack(program.getLanguagePack());
        return settings;
    }

    public void populate(XmlSettingsElement settings) throws Exception {
        generate(settings);
    }

    /** Renders the collected settings to HTML and closes the stream. */
    public void write(XmlSettingsElement settings, OutputStream out) throws Exception {
        try {
            // A clone is rendered because an element can belong to only one document. The settings
            // keep their own element.
            getTransformer().transform(new JDOMSource(new Document((org.jdom.Element) settings.getElement().clone())),
                    new StreamResult(out));
        } finally {
            // out is closed even when the transform fails.
            out.close();
        }
    }
}
