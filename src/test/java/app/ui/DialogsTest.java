package app.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.InputEvent;
import org.junit.Test;

/** Runs on a display (Xvfb in CI): the buttons are pressed with the mouse. */
public class DialogsTest {

    static Window waitForWindow(String title) throws InterruptedException {
        for (int tries = 0; tries < 100; tries++) {
            for (Window window : Window.getWindows()) {
                String name = window instanceof Dialog ? ((Dialog) window).getTitle()
                        : window instanceof Frame ? ((Frame) window).getTitle() : null;
                if (title.equals(name) && window.isShowing())
                    return window;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no window " + title);
    }

    static <T extends Component> T find(Container container, Class<T> type, String label) {
        for (Component component : container.getComponents())
            if (type.isInstance(component) && (label == null || label.equals(((Button) component).getLabel())))
                return type.cast(component);
        return null;
    }

    static void press(Button button) throws Exception {
        Robot robot = new Robot();
        robot.waitForIdle();
        Point at = button.getLocationOnScreen();
        robot.mouseMove(at.x + button.getWidth() / 2, at.y + button.getHeight() / 2);
        robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
    }

    static Thread pressLater(String title, String label) {
        Thread presser = new Thread(() -> {
            try {
                Window dialog = waitForWindow(title);
                press(find(dialog, Button.class, label));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        presser.start();
        return presser;
    }

    @Test
    public void confirmAnswersTheButtonPressed() throws Exception {
        pressLater("Question", "No ");
        assertFalse(Dialogs.confirm("Are you over 18 ?", true, "Question"));
        pressLater("Question", "Yes");
        assertTrue(Dialogs.confirm("Are you over 18 ?", true, "Question"));
    }

    @Test
    public void warmShowsTheMessageUntilOk() throws Exception {
        Thread presser = pressLater("Note", "OK");
        Dialogs.warm("Saved.\nAll done.", "Note");
        presser.join(10000);
        assertFalse(presser.isAlive());
    }

    @Test
    public void textCanvasShowsItsArgumentsOneALine() throws Exception {
        TextCanvas.main(new String[] { "first", "second\tpart" });
        Frame frame = (Frame) waitForWindow("Test ToStringView");
        TextCanvas canvas = find(frame, TextCanvas.class, null);
        assertNotNull(canvas);
        assertArrayEquals(new String[] { "first", "second part" }, canvas.getLines());
        assertTrue(canvas.getHeight() >= canvas.getPreferredSize().height);
        frame.dispose();
        assertEquals(3, new TextCanvas("a\n\nb").computeLines().length);
    }
}
