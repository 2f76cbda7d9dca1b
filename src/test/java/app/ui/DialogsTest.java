/*
 * Drives the modal dialogs of Dialogs and the frame of TextCanvas.main from JUnit. Because confirm
 * and warm block the calling thread until answered, a second thread waits for the window by its
 * title and posts the button's action event onto the AWT event queue. Each test has a 30 s
 * timeout, so a dialog left open fails the test instead of hanging it.
 */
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
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import org.junit.Test;

/** Runs on a display (Xvfb in CI). */
public class DialogsTest {

    /**
     * Polls the open windows up to 100 times, 100 ms apart, so a window has about 10 s to appear;
     * only Dialogs and Frames that are showing are matched by title.
     */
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

    /**
     * Returns the first direct child of the given type. A non-null label is compared with
     * Button.getLabel, so a label may only be passed together with Button.class.
     */
    static <T extends Component> T find(Container container, Class<T> type, String label) {
        for (Component component : container.getComponents())
            if (type.isInstance(component) && (label == null || label.equals(((Button) component).getLabel())))
                return type.cast(component);
        return null;
    }

    /** Presses the button as AWT does: an action event on the event queue. */
    static void press(Button button) {
        Toolkit.getDefaultToolkit().getSystemEventQueue()
                .postEvent(new ActionEvent(button, ActionEvent.ACTION_PERFORMED, button.getActionCommand()));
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

    @Test(timeout = 30000)
    public void confirmAnswersTheButtonPressed() throws Exception {
        // The label "No " must match exactly, trailing space included.
        pressLater("Question", "No ");
        assertFalse(Dialogs.confirm("Are you over 18 ?", true, "Question"));
        pressLater("Question", "Yes");
        assertTrue(Dialogs.confirm("Are you over 18 ?", true, "Question"));
        // closing the window gives the value asked for on escape
        new Thread(() -> {
            try {
                Window dialog = waitForWindow("Question");
                Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING));
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }).start();
        assertTrue(Dialogs.confirm("Are you over 18 ?", true, "Question"));
    }

    @Test(timeout = 30000)
    public void warmShowsTheMessageUntilOk() throws Exception {
        Thread presser = pressLater("Note", "OK");
        Dialogs.warm("Saved.\nAll done.", "Note");
        // warm returns only after OK is pressed, so the presser thread must have finished by this
        // point.
        presser.join(10000);
        assertFalse(presser.isAlive());
    }

    @Test(timeout = 30000)
    public void textCanvasShowsItsArgumentsOneALine() throws Exception {
        TextCanvas.main(new String[] { "first", "second\tpart" });
        Frame frame = (Frame) waitForWindow("Test ToStringView");
        TextCanvas canvas = find(frame, TextCanvas.class, null);
        assertNotNull(canvas);
        // The tab inside an argument shows up as a space in the canvas lines.
        assertArrayEquals(new String[] { "first", "second part" }, canvas.getLines());
        assertTrue(canvas.getHeight() >= canvas.getPreferredSize().height);
        frame.dispose();
        // An empty line between two newlines still counts, so "a\n\nb" gives three lines.
        assertEquals(3, new TextCanvas("a\n\nb").computeLines().length);
    }
}
