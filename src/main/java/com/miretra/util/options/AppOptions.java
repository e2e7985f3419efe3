package com.miretra.util.options;

import com.miretra.brands.Branding;
import com.miretra.logging.HeadwayLogger;
import com.miretra.util.filter.PathFilter;
import com.miretra.util.naming.NameTransform;
import com.miretra.util.props.DefaultProperties;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.Properties;

/**
 * The name changes a project's options ask for: the name map file named by the brand's name-map
 * option, read as "name=new name" lines, then the project's transformations. Names that neither
 * changes keep their name.
 */
public class AppOptions implements NameTransform {
    private final Properties nameMap = new Properties();
    private final PathFilter transformations;

    public AppOptions(DefaultProperties options, List transformations) throws IOException {
        this.transformations = new PathFilter(transformations);
        String location = options.getProperty(Branding.getBrand().getNameMapOptionName());
        // A missing or blank option means no name map; a path that is not a file only logs a
        // warning.
        if (location != null && !location.trim().isEmpty()) {
            File file = new File(location.trim());
            if (file.isFile()) {
                try (InputStream in = Files.newInputStream(file.toPath())) {
                    // Read with Properties syntax: '=' or ':' separates, and '#' starts a comment
                    // line.
                    this.nameMap.load(in);
                }
            } else {
                HeadwayLogger.warning("Name map " + file + " not found");
            }
        }
    }

    public Object transform(String name, Object element) {
        // The map renames first and the transformations see the mapped name; with a=b, name a
        // reaches them as b.
        return this.transformations.mapName(this.nameMap.getProperty(name, name), element);
    }

    public int size() {
        return this.nameMap.size() + this.transformations.size();
    }
}
