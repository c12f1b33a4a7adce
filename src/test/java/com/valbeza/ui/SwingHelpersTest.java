/*
 * Exercises Swing helpers: UiUtilities.update called off the event thread, JMultiLineLabel
 * replacing its lines, GridBagControl ending rows and columns, and AutoProgressBar animation. Work
 * queued from the test thread is checked only after waitForTheEventThread has drained the event
 * queue.
 */
package com.valbeza.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class SwingHelpersTest {

    /**
     * invokeAndWait returns only after the empty Runnable has run on the event dispatch thread.
     * Because that queue runs tasks in order, every task posted before it has finished by then.
     */
    static void waitForTheEventThread() throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
            }
        });
    }

    @Test
    public void updateFromAnotherThreadReachesLabelsAndProgressBars() throws Exception {
        JLabel label = new JLabel();
        JProgressBar bar = new JProgressBar();

        // Both updates are called from the test thread, so their results are read only after the
        // queue is drained.
        UiUtilities.update(label, "Done");
        UiUtilities.update(bar, 42);
        waitForTheEventThread();

        assertEquals("Done", label.getText());
        assertEquals(42, bar.getValue());
    }

    @Test
    public void multiLineLabelShowsOneLabelALine() {
        JMultiLineLabel label = new JMultiLineLabel(new String[] {"old"});

        // The old single line should be replaced, not appended to, which is why the count is two.
        label.setText(new Vector(Arrays.asList("one", "two")));

        assertEquals(2, label.getComponentCount());
        // The label for each line is expected to carry a trailing space.
        assertEquals("two ", ((JLabel) label.getComponent(1)).getText());
    }

    @Test
    public void endRowEndsARow() {
        JPanel panel = new JPanel();
        GridBagControl gc = new GridBagControl(panel);
        JLabel a = new JLabel("a");
        JLabel b = new JLabel("b");
        JLabel c = new JLabel("c");

        gc.add(a);
        gc.endRow(b);
        gc.add(c);
        // Sizing the panel and laying it out gives the labels real coordinates to compare.
        panel.setSize(panel.getPreferredSize());
        panel.doLayout();

        assertEquals(a.getY(), b.getY());
        assertTrue(b.getX() > a.getX());
        assertTrue(c.getY() > a.getY());
    }

    @Test
    public void endColumnEndsAColumn() {
        JPanel panel = new JPanel();
        JLabel a = new JLabel("a");

        new GridBagControl(panel).endColumn(a);

        // In GridBagLayout, REMAINDER as gridheight makes the component the last one in its
        // column.
        assertEquals(GridBagConstraints.REMAINDER, ((GridBagLayout) panel.getLayout()).getConstraints(a).gridheight);
    }

    @Test
    public void autoProgressBarMovesAndStopFillsIt() throws Exception {
        JProgressBar bar = new JProgressBar(0, 50);

        AutoProgressBar auto = new AutoProgressBar(bar);
        // Gives the bar 300 ms to advance partway, so it should be above 0 and below its maximum
        // of 50.
        Thread.sleep(300);
        waitForTheEventThread();
        int moving = bar.getValue();
        // stop is expected to fill the bar to its maximum, which is visible only once the queue
        // drains.
        auto.stop();
        waitForTheEventThread();

        assertTrue(moving > 0 && moving < 50);
        assertEquals(50, bar.getValue());
    }
}
