/*
 * A ModelTextView attached to a Subject shows the model's toString text with "\r\n" turned into
 * "\n". It refreshes only when changed() is called, and removeDependent stops the refresh.
 * dependentsDo visits each dependent that is registered.
 */
package app.observer;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ModelTextViewTest {

    static class Counter extends Subject {
        int count;

        public String toString() {
            return "count\r\n" + count;
        }
    }

    @Test
    public void viewFollowsItsModelUntilRemoved() {
        Counter counter = new Counter();
        ModelTextView view = new ModelTextView(counter);
        assertEquals("count\n0", view.getText());
        counter.count = 2;
        counter.changed();
        assertEquals("count\n2", view.getText());
        counter.removeDependent(view);
        counter.count = 3;
        counter.changed();
        assertEquals("count\n2", view.getText());
        // The one-slot array counts the visits after the view is added again; a count of 1 shows
        // the earlier removal left no second registration behind.
        int[] visited = new int[1];
        counter.addDependent(view);
        counter.dependentsDo(observer -> visited[0]++);
        assertEquals(1, visited[0]);
    }
}
