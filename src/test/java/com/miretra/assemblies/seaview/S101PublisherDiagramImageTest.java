package com.miretra.assemblies.seaview;

import static org.junit.Assert.*;

import com.miretra.assemblies.seaview.headless.HeadlessPipelineTest;
import com.miretra.seaview.browser.ViewerHandlers;
import com.miretra.util.cli.CommandLineArgs;
import java.awt.image.BufferedImage;
import java.lang.reflect.Constructor;
import java.nio.file.Path;
import javax.imageio.ImageIO;
import org.junit.Test;

/**
 * The diagram image S101Publisher -diagrams writes shows the diagram as the desktop does: the
 * cells on the canvas background, with their names, and the violation between them in red.
 */
public class S101PublisherDiagramImageTest {

    @Test
    public void diagramImageHasTheBackgroundTheCellNamesAndTheViolation() throws Exception {
        Path dir = HeadlessPipelineTest.project("<grid-set sep=\".\">" + HeadlessPipelineTest.LAYERS + "</grid-set>");
        // The constructor is not public and does the publishing itself, so it is reached by
        // reflection.
        Constructor<S101Publisher> publisher = S101Publisher.class.getDeclaredConstructor(ViewerHandlers.class, CommandLineArgs.class);
        publisher.setAccessible(true);
        publisher.newInstance(SeaviewDefaults.loadLanguagePack(), new CommandLineArgs(new String[] {dir.resolve("repo").toString(), "p",
                "-project=" + dir.resolve("p.hsp"), "-label=1.0", "-diagrams"}));
        BufferedImage image = ImageIO.read(dir.resolve("repo/p/s1/Diagram0.png").toFile());
        // The alpha byte is masked off; the top-left corner must be the white canvas.
        assertEquals(0xffffff, image.getRGB(0, 0) & 0xffffff);
        // the names are the only dark pixels: the cells are pale with light grey borders
        int dark = 0, red = 0;
        for (int x = 0; x < image.getWidth(); x++)
            for (int y = 0; y < image.getHeight(); y++) {
                int rgb = image.getRGB(x, y);
                // Dark means red and blue both below 100. Red means red above 200 with blue below
                // 100. More than 20 dark and more than 5 red pixels are required.
                if ((rgb & 0xff) < 100 && (rgb >> 16 & 0xff) < 100)
                    dark++;
                if ((rgb >> 16 & 0xff) > 200 && (rgb & 0xff) < 100)
                    red++;
            }
        assertTrue("no cell names in the image", dark > 20);
        assertTrue("no violation in the image", red > 5);
    }
}
