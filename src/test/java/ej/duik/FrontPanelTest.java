/*
 * Runs front panel descriptions through DUIKParser and Platform.instance. start parses the XML
 * file, named either by a system property or passed to the parser, and builds a Device with its
 * visual objects. Each problem is reported to an ErrorCollector with its file and line. display
 * then makes the device the main one, and stop ends it. The property is set within a test and
 * cleared after each one.
 */
package ej.duik;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import diagnostic.generic.error.ErrorCollector;
import ej.duik.parser.AlwaysExistsClassChecker;
import ej.duik.parser.DUIKParser;
import ej.duik.platform.ImmutableImage;
import ej.duik.platform.Platform;
import ej.duik.sample.Led;
import ej.duik.sample.SampleKeyboardListener;
import ej.duik.sample.StandInPlatform;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/** The front panel job, with the stand-in platform of stubs/ playing the host. */
public class FrontPanelTest {

    /**
     * A StandInPlatform is constructed only when Platform.instance is still null, so a platform
     * already present in the same JVM is kept.
     */
    @BeforeClass
    public static void hostPlatform() {
        if (Platform.instance == null)
            new StandInPlatform();
    }

    @After
    public void clearProperty() {
        // Clearing the property keeps one test's file from leaking into a later test that expects
        // none.
        System.clearProperty(DUIKParser.ParserXMLFileProperty);
    }

    /**
     * outputError prints and then drops the collected errors, so each call shows only what was
     * added since the previous one.
     */
    static String output(ErrorCollector errors) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        errors.outputError(new PrintStream(out));
        return out.toString();
    }

    @Test
    public void sampleFrontPanelStartsDisplaysAndStops() {
        System.setProperty(DUIKParser.ParserXMLFileProperty, "ej/duik/sample/frontpanel.xml");
        ErrorCollector errors = new ErrorCollector();
        Device device = Platform.instance.start(new DUIKParser(errors));
        assertEquals("", output(errors));
        assertEquals("Sample", device.getName());
        assertEquals(240, device.getWidth());
        assertEquals(0xFFFFFFFF, device.readPixel(239, 159)); // the blank skin, copied before it was disposed
        assertTrue(device.getKeyboardListener() instanceof SampleKeyboardListener);
        assertArrayEquals(new String[] { "ej.duik.sample.Led" }, device.getInits());

        VisualObject[] objects = device.getVisualObjects();
        assertEquals(4, objects.length);
        assertEquals(Display.class, objects[0].getClass());
        assertEquals(Container.class, objects[1].getClass());
        assertEquals(Led.class, objects[2].getClass());
        assertEquals("4 30 5 10 10", objects[3].getId() + " " + objects[3].getX() + " " + objects[3].getY() + " "
                + objects[3].getWidth() + " " + objects[3].getHeight());

        Platform.instance.display(device);
        // display records the device as Device.MainDevice. Its Display object's screen is 200 by
        // 100.
        assertSame(device, Device.MainDevice);
        Display display = (Display) device.getVisualObjects(Display.class)[0];
        assertEquals(200, display.getScreen().getWidth());
        assertEquals(100, display.getScreen().getHeight());
        Platform.instance.stop(device);
    }

    @Test
    public void faultyFrontPanelReportsEachErrorWithItsLine() {
        System.setProperty(DUIKParser.ParserXMLFileProperty, "ej/duik/sample/faulty.xml");
        ErrorCollector errors = new ErrorCollector();
        Device device = Platform.instance.start(new DUIKParser(errors));
        assertEquals("Faulty", device.getName());
        // The old-namespace notice counts as the one warning; the seven other messages count as
        // errors.
        assertEquals(1, errors.warningCounter);
        assertEquals(7, errors.errorCounter);
        String printed = output(errors);
        String[] expected = { "Warning: FP file is using old namespace [xmlns].\n(line 3 of ej/duik/sample/faulty.xml)",
            "Cannot find alias [nokeys].\n(line 7 ", "Miss the mandatory attribute(s) [height] for <led>.\n(line 10 ",
            "Invalid nested element <button>.\n(line 11 ", "Number format error.\n(line 12 ",
            "Unknown attribute: size.\n(line 13 ", "Color format error. Syntax should be 0xRRGGBB.\n(line 14 ",
            "Miss the mandatory attribute(s) [skin] for <container>.\n(line 15 " };
        for (String error : expected)
            assertTrue(error + " in\n" + printed, printed.contains(error));
        // Shows how the caret row is built. The source line's three leading tabs are copied so the
        // carets line up, then 12 spaces cover `<led id="3" ` and seven carets cover `x="ten"`, a
        // value that is not a number.
        assertTrue(printed, printed.contains("<led id=\"3\" x=\"ten\" y=\"10\" width=\"10\" height=\"10\"/>\n\t\t\t            ^^^^^^^\n"));
    }

    @Test
    public void reportsErrorsOfDescriptionFilesAgainstThemAndXmlErrors() {
        ErrorCollector errors = new ErrorCollector();
        ClassLoader loader = FrontPanelTest.class.getClassLoader();
        // Errors found in a .desc description file are reported against that file's own lines. A
        // missing description is reported against the XML line that names it, and the device is
        // still generated.
        assertEquals("Broken", new DUIKParser("ej/duik/broken.xml", loader, errors, new AlwaysExistsClassChecker()).generate().getName());
        String printed = output(errors);
        for (String error : new String[] {
            "Miss the mandatory attribute(s) [name] for <attribute>.\n(line 5 of ej/duik/broken.desc)",
            "Miss the mandatory attribute(s) [name] for <alias>.\n(line 7 of ej/duik/broken.desc)",
            "Invalid nested element <widget>.\n(line 8 of ej/duik/broken.desc)",
            "Could not load [ej/duik/missing.desc].\n(line 3 of ej/duik/broken.xml)",
            "Unknown attribute: depth.\n(line 4 of ej/duik/broken.xml)" })
            assertTrue(error + " in\n" + printed, printed.contains(error));
        assertEquals(5, errors.errorCounter);

        // A truncated file fails XML parsing, so generate returns null. Because output already
        // dropped the earlier errors, the syntax error is printed alone as number 1.
        assertNull(new DUIKParser("ej/duik/cut.xml", loader, errors, new AlwaysExistsClassChecker()).generate());
        assertEquals("1 : XML syntax error :\nExpected >.\n(line 3 of ej/duik/cut.xml)\n</frontpanel\n           ^\n",
                output(errors));
    }

    @Test
    public void missingFrontPanelPropertyIsReported() {
        ErrorCollector errors = new ErrorCollector();
        try {
            // With the property unset, the constructor records a front panel error and throws. The
            // error has no source, which leaves its location line empty.
            new DUIKParser(errors);
            fail("no front panel file named");
        } catch (RuntimeException expected) {
        }
        assertTrue(errors.hasError());
        assertEquals("1 : Front panel error :\nFront Panel File must be specified in the front panel mock extension.\n\n",
                output(errors));
        DUIKParser parser = new DUIKParser("ej/duik/none.xml", FrontPanelTest.class.getClassLoader(), errors,
                new AlwaysExistsClassChecker());
        try {
            // start throws when the parser yields no device, after the load error has been
            // recorded.
            Platform.instance.start(parser);
            fail("no device");
        } catch (RuntimeException expected) {
            assertEquals("Device not generated.", expected.getMessage());
        }
        assertTrue(output(errors).contains("Could not load [ej/duik/none.xml]."));
    }

    @Test
    public void initClassesAreChecked() {
        ErrorCollector errors = new ErrorCollector();
        // The class checker rejects every class name, so the Led init class named in the sample
        // file is reported as not found.
        new DUIKParser("ej/duik/sample/frontpanel.xml", FrontPanelTest.class.getClassLoader(), errors, className -> false).generate();
        assertTrue(output(errors).contains("Illegal attribute value for <class>: class \"ej.duik.sample.Led\" cannot be found."));
    }

    @Test
    public void deviceCopiesItsSkinOverItsBackground() {
        ImmutableImage skin = new ImmutableImage() {
            public int getWidth() { return 2; }
            public int getHeight() { return 1; }
            public int readPixel(int x, int y) { return x == 0 ? 0x00FFFFFF : 0x80FF0000; }
            public void dispose() { }
        };
        // The skin is drawn over a blue background 3 pixels by 1. The background colour, given
        // without alpha, comes out opaque.
        Device device = new Device(skin, 3, 1, 0x0000FF);
        assertEquals(0xFF0000FF, device.readPixel(0, 0)); // transparent skin pixel
        // Alpha 0x80 red over blue gives red 0xFF × 0x80 / 0xFF = 0x80 and blue 0xFF × 0x7F / 0xFF
        // = 0x7F, with an opaque result.
        assertEquals(0xFF80007F, device.readPixel(1, 0)); // half red over blue
        assertEquals(0xFF0000FF, device.readPixel(2, 0)); // past the skin
        // With no skin or background given, the pixel is opaque black.
        assertEquals(0xFF000000, new Device(1, 1).readPixel(0, 0));
    }
}
