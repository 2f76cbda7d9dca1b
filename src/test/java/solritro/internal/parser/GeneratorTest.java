/*
 * Describes an XML dialect as ElementDescriptors: a device element holding a display element, each
 * with one attribute. It checks the parser sources that Generator writes from them under the
 * output package's directory. The output files carry the .solriTro extension, one per element plus
 * shared id, tag and parser files.
 */
package solritro.internal.parser;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import xml.descriptor.AttributeDescriptor;
import xml.descriptor.ElementDescriptor;

public class GeneratorTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private String read(File dir, String name) throws Exception {
        return new String(Files.readAllBytes(new File(dir, name).toPath()), "UTF-8");
    }

    @Test
    public void writesTheParserSourcesOfATwoElementTree() throws Exception {
        ElementDescriptor device = new ElementDescriptor("device");
        device.addXmlAttributeDescriptor(new AttributeDescriptor("name", false));
        ElementDescriptor display = new ElementDescriptor("display");
        display.addXmlAttributeDescriptor(new AttributeDescriptor("class", true));
        // The display descriptor is nested under device, so the generator reaches it by walking
        // down from device.
        device.addXmlElementDescriptor(display);
        GeneratorOption option = new GeneratorOption();
        option.outputDirectory = folder.getRoot().getPath();
        option.outputPackage = "my.parser";
        new Generator(device, option).generate();

        File dir = new File(folder.getRoot(), "my/parser");
        String[] written = dir.list();
        // File.list gives no fixed order, so the names are sorted before comparing.
        java.util.Arrays.sort(written);
        assertArrayEquals(new String[] { "TagsId.solriTro", "XmlElementDevice.solriTro", "XmlElementDisplay.solriTro",
                "XmlElementIds.solriTro", "XmlParser.solriTro", "XmlTag.solriTro" }, written);
        String ids = read(dir, "XmlElementIds.solriTro");
        // Element ids are numbered from 0, with device first.
        assertTrue(ids, ids.contains("xmlElementDevice = 0") && ids.contains("xmlElementDisplay = 1"));
        assertTrue(read(dir, "TagsId.solriTro").contains("// display"));
        // The attribute named class turns into the field _class.
        assertTrue(read(dir, "XmlElementDisplay.solriTro").contains("public char[] _class ;"));
        String parser = read(dir, "XmlParser.solriTro");
        assertTrue(parser.startsWith("/**") && parser.contains("package my.parser ;") && parser.contains("public boolean parse()"));
    }
}
