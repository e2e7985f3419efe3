package com.miretra.util.options;

import com.miretra.brands.Branding;
import com.miretra.logging.HeadwayLogger;
import com.miretra.util.naming.NameTransform;
import com.miretra.util.props.DefaultProperties;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Properties;

/**
 * The name changes a project's options ask for: the name map file named by the brand's name-map
 * option, read as "name=new name" lines. Names not in the map keep their name.
 */
public class AppOptions implements NameTransform {
    private final Properties nameMap = new Properties();

    public AppOptions(DefaultProperties options) throws IOException {
        String location = options.getProperty(Branding.getBrand().getNameMapOptionName());
        if (location != null && !location.trim().isEmpty()) {
            File file = new File(location.trim());
            if (file.isFile()) {
                try (InputStream in = Files.newInputStream(file.toPath())) {
                    this.nameMap.load(in);
                }
            } else {
                HeadwayLogger.warning("Name map " + file + " not found");
            }
        }
    }

    public Object transform(String name, Object element) {
        return this.nameMap.getProperty(name, name);
    }

    public int size() {
        return this.nameMap.size();
    }
}
