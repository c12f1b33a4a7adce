/*
 * Static helpers for a Swing user interface: choosing a look and feel, placing and sizing
 * components against their parent or the screen, wrapping components in bordered, margined or
 * scrolling panels, and showing modal dialogs. Value changes and redraws are handed to
 * UpdateComponent and UiUtilitiesRedraw, which do the work on the event dispatch thread. Methods
 * that move or resize a visible component finish with forceRepaint. The margin for new margin
 * borders is one static value shared by every caller.
 */
package com.valbeza.ui;

import com.valbeza.runtime.OS;
import com.valbeza.ui.awt.ErrorDialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.Toolkit;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JProgressBar;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

public class UiUtilities {


	/**
	 * Returns true once either the platform choice or the cross-platform fallback is installed. If
	 * both fail, an AWT error dialog is shown and false is returned, and the program may still
	 * continue. The outer catch reports the same message for failures that the inner handlers do
	 * not catch.
	 */
	public static boolean setLookAndFeel() {
		boolean ok = false;
		try {
			try {
				String lf;
				// Use Motif on Unix other than Mac OS X, otherwise the system L&F
				if (OS.isUnix() && !OS.isMacOsX())
					lf = MotifLookAndFeelName;
				else
					lf = UIManager.getSystemLookAndFeelClassName();
				UIManager.setLookAndFeel(lf);
				ok = true;
			}
			catch (Throwable t1) {
				try {
					// fall back to the cross-platform L&F
					UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
					ok = true;
				}
				catch (Throwable t2) {
					// we might be here if we're using JRE 1.1.x and don't have swingall.jar in the classpath
					awtNoteError(NeedSwingErrorMsg);
				}
				// Even if we can't set the L&F, we can still run...
			}
		}
		catch (Throwable t3) {
			awtNoteError(NeedSwingErrorMsg);
		}
		return ok;
	}


	public static void update(Component c, int value) {
		update((Object)c, new Integer(value));
	}
	public static void update(Object c, int value) {
		update(c, new Integer(value));
	}
	public static void update(Component c, boolean value) {
		update((Object)c, new Boolean(value));
	}
	public static void update(Object c, boolean value) {
		update(c, new Boolean(value));
	}
	public static void update(Component c, Object value) {
		update((Object)c, value);
	}
	/**
	 * Every overload ends here. The UpdateComponent constructor applies the change at once on the
	 * event dispatch thread or queues it, so the new object need not be kept.
	 */
	public static void update(Object c, Object value) {
		new UpdateComponent(c, value);
	}


	public static void centerComponent(Component c) {
		Rectangle rp = getParentBounds(c);
		Rectangle rc = c.getBounds();
		// Centers within the parent's bounds, or within the screen when there is no parent. For
		// example, a 200x100 component in an 800x600 parent at (0,0) moves to (300,250). A
		// component larger than its parent gets negative offsets.
		c.setLocation(rp.x + (rp.width - rc.width) / 2, rp.y + (rp.height - rc.height) / 2);
		if (c.isVisible()) {
			c.paintAll(c.getGraphics());
			forceRepaint(c);
		}
	}


	public static void centerOnScreen(Container c) {
		Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
		Rectangle rc = c.getBounds();
		c.setLocation((d.width - rc.width) / 2, (d.height - rc.height) / 2);
		if (c.isVisible()) {
			c.paintAll(c.getGraphics());
			forceRepaint(c);
		}
	}


	public static void maximizeComponent(Component c) {
		Rectangle rp = getParentBounds(c);
		// Only the size changes to match the parent or screen; the location stays where it was.
		Dimension d = new Dimension(rp.width, rp.height);
		c.setSize(d);
		if (c.isVisible()) {
			c.paintAll(c.getGraphics());
			forceRepaint(c);
		}
	}


	public static JPanel centerLabel(JLabel l) {
		JPanel p = new JPanel();
		// A one-cell GridLayout stretches the label over the whole panel.
		p.setLayout(new GridLayout(1, 1));
		p.add(l);
		return p;
	}


	public static Rectangle getParentBounds(Component c) {
		Rectangle rp;
		// With no parent, the screen size is used at origin (0,0).
		if (c.getParent() != null)
			rp = c.getParent().bounds();
		else
			rp = new Rectangle(Toolkit.getDefaultToolkit().getScreenSize());
		return rp;
	}


	public static void paintNow(JComponent c) {
		Rectangle r = c.getVisibleRect();
		// Paints the visible area synchronously instead of queueing a repaint. UpdateComponent
		// calls this from updateNow, which runs on the event dispatch thread.
		c.paintImmediately(r);
		if (c.isVisible())
			forceRepaint(c);
	}


	public static void redraw(Component c) {
		new UiUtilitiesRedraw(c);
	}


	public static JFrame findJFrameParent(Container c) {
		// The walk includes c itself, so a JFrame argument is returned unchanged. Null comes back
		// when no ancestor is a JFrame, and also when c is null.
		for (; ((c != null) && !(c instanceof JFrame)); c = c.getParent())
			;
		return (JFrame)c;
	}


	public static JFrame forceJFrameParent(Container c) {
		c = findJFrameParent(c);
		// With no JFrame ancestor, a new JFrame that is not yet shown is returned.
		if (c == null)
			c = new JFrame();
		return (JFrame)c;
	}


	public static boolean isRunningInBrowser(Component c) {
		Component p;
		// The search starts at c's parent and stops at the first AWT Frame, which includes JFrame.
		// Reaching the top without finding one counts as running in a browser.
		for (p = c.getParent(); ((p != null) && !(p instanceof Frame)); p = p.getParent())
			;
		boolean browser = false;
		if (p == null)
			browser = true;
		return browser;
	}


	public static JPanel addBorder(Component c, Border border) {
		JPanel p = new JPanel();
		p.setBorder(border);
		p.setLayout(new BorderLayout());
		p.add(c, BorderLayout.CENTER);
		return p;
	}


	public static JPanel addBevel(Component c, int style) {
		return addBorder(c, new BevelBorder(style));
	}


	public static JPanel addDoubleBevel(Component c, int style) {
		JPanel p = addBorder(c, new BevelBorder(style));
		// The first bevel wraps c and the second wraps that panel, giving two nested panels in the
		// same style.
		return addBorder(p, new BevelBorder(style));
	}


	public static JPanel addMargin(Component c) {
		return addBorder(c, getMarginBorder());
	}


	public static int getDefaultMargin() {
		return defaultMargin;
	}
	public static void setDefaultMargin(int m) {
		// Only borders made afterwards use the new value; panels already built by addMargin keep
		// their old margin.
		defaultMargin = m;
	}
	public static Border getMarginBorder() {
		return getMarginBorder(defaultMargin);
	}
	public static Border getMarginBorder(int margin) {
		return new EmptyBorder(margin, margin, margin, margin);
	}


	public static JScrollPane addScrollPane(Component c) {
		JScrollPane scrollPane = new JScrollPane();
		scrollPane.getViewport().add(c);
		return scrollPane;
	}


	public static void setBackgroundColor(Container mainContainer, Color backgroundColor) {
		mainContainer.setBackground(backgroundColor);
		// The container itself is always recolored, but recursion goes only into the listed types,
		// so other children keep their own background.
		for (int i = 0; i < mainContainer.getComponentCount(); i++) {
			Component subComponent = mainContainer.getComponent(i);
			if (	(subComponent instanceof JPanel) ||
					(subComponent instanceof JFrame) ||
					(subComponent instanceof JLabel) ||
					(subComponent instanceof JProgressBar) ||
					(subComponent instanceof JScrollBar) ||
					(subComponent instanceof JPopupMenu) ||
					(subComponent instanceof Border)) {
				setBackgroundColor((Container)subComponent, backgroundColor);
			}
		}
	}


	public static boolean ask(Object question) {
		int response = JOptionPane.showConfirmDialog(null, question, "Question", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE); 
		boolean confirmed = false;
		// Only Yes counts; No or closing the dialog gives false.
		if (response == JOptionPane.YES_OPTION)
			confirmed = true;
		return confirmed;
	}


	public static boolean ask(Object question, String title, String yesOption, String noOption) {
		Object[] possibleAnswers = { yesOption, noOption };
		// showOptionDialog returns the index of the chosen option, so yesOption at index 0 matches
		// YES_OPTION (0). Choosing noOption (1) or closing the dialog gives false.
		int response = JOptionPane.showOptionDialog(null, question, title, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, possibleAnswers, possibleAnswers[0]);
		boolean confirmed = false;
		if (response == JOptionPane.YES_OPTION)
			confirmed = true;
		return confirmed;
	}


	public static void note(Object message) {
		JOptionPane.showMessageDialog(null, message);
	}


	public static void note(Object message, String doneOption) {
		Object[] possibleAnswers = { doneOption };
		// Shows a single button labeled doneOption with no title; the returned choice is ignored.
		JOptionPane.showOptionDialog(null, message, null, JOptionPane.YES_NO_OPTION, JOptionPane.PLAIN_MESSAGE, null, possibleAnswers, possibleAnswers[0]);
	}


	public static void noteError(Object message) {
		JOptionPane.showMessageDialog(null, message, "Error", JOptionPane.ERROR_MESSAGE);
	}


	public static void noteError(Object message, String doneOption) {
		Object[] possibleAnswers = { doneOption };
		JOptionPane.showOptionDialog(null, message, null, JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE, null, possibleAnswers, possibleAnswers[0]);
	}


	public static void awtNoteError(String message) {
		// Uses an AWT dialog instead of JOptionPane, so it can still report errors when
		// setLookAndFeel finds Swing unusable.
		ErrorDialog.show("Error", message);
	}


	public static final String NeedSwingErrorMsg = "Unable to start application. If you are using JRE 1.1.x,\nthen you need swingall.jar in the classpath. Otherwise,\nbe sure to start app from X-Windows environment.";
	public static void reportSwingMissing() {
		awtNoteError(NeedSwingErrorMsg);
	}


	// Just calling invalidate, validate, or repaint isn't always sufficient,
	// so toggle visibility and enabled state to force a repaint.
	// Any functions that modify the GUI need to call this when completed.
	private static final void forceRepaint(Component c) {
		// The state is read before toggling so that the final visible and enabled flags match the
		// originals.
		boolean enabled = c.isEnabled();
		boolean visible = c.isVisible();
		c.setVisible(false);
		c.setEnabled(false);
		// if it wasn't visible before, don't make it visible
		if (visible)
			c.setVisible(true);
		// if it wasn't enabled before, don't make it enabled
		if (enabled)
			c.setEnabled(true);
	}


	public static final String CrossPlatformLookAndFeelName = "javax.swing.plaf.multi.MultiLookAndFeel";
	public static final String WindowsLookAndFeelName = "com.sun.java.swing.plaf.windows.WindowsLookAndFeel";
	public static final String MotifLookAndFeelName = "com.sun.java.swing.plaf.motif.MotifLookAndFeel";

	/**
	 * InitialDefaultMargin is a compile-time constant (12) and is inlined, so defaultMargin starts
	 * at 12 even though it is declared first.
	 */
	static int defaultMargin = UiUtilities.InitialDefaultMargin;

	final static int InitialDefaultMargin = 12;
}
