/*
 * Applies one value to a Swing component, with the value's meaning chosen by the component's type:
 * text, selection, list data, tab index, progress, view position or a CardLayout card. The
 * constructor calls updateNow directly when it is already on the event dispatch thread. Otherwise
 * it stores the target and value and queues itself with invokeLater, and run performs the update
 * later. A value whose type does not fit the component is ignored. Afterwards, most JComponents
 * are repainted through UiUtilities.paintNow.
 */
package com.valbeza.ui;

import java.awt.CardLayout;
import java.awt.Point;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;

public class UpdateComponent implements Runnable {


	/**
	 * Any Throwable from a queued update is discarded, so a bad value never reaches the event
	 * dispatch thread's handler.
	 */
	public void run() {
		try {
			updateNow(c, value);
		}
		catch (Throwable t) {
			// ignore
		}
	}


	void updateNow(Object c, Object value) {
		// Cleared only when a tabbed pane already shows the requested index, which skips the
		// repaint.
		boolean needRepaint = true;
		if (c instanceof JTextField) {
			if (value instanceof String) {
				// The caret moves to the end of the new text, for example position 3 for "abc".
				int length = 0;
				String s = (String)value;
				if (s != null)
					length = s.length();
				((JTextField)c).setText(s);
				((JTextField)c).setCaretPosition(length);
			}
		}
		else if (c instanceof JTextArea) {
			if (value instanceof String) {
				JTextArea t = (JTextArea)c;
				String s = (String)value;
				t.setText(s);
				// Putting the caret at 0 keeps the start of the text in view.
				t.setCaretPosition(0);
			}
		}
		else if (c instanceof JCheckBox) {
			if (value instanceof Boolean) {
				Boolean b = (Boolean)value;
				((JCheckBox)c).setSelected(b.booleanValue());
			}
		}
		else if (c instanceof JRadioButton) {
			if (value instanceof Boolean) {
				Boolean b = (Boolean)value;
				((JRadioButton)c).setSelected(b.booleanValue());
			}
		}
		else if (c instanceof JLabel) {
			if (value instanceof String) {
				((JLabel)c).setText((String)value);
			}
		}
		else if (c instanceof JButton) {
			if (value instanceof String) {
				((JButton)c).setText((String)value);
			}
		}
		else if (c instanceof JMultiLineLabel) {
			if (value instanceof Vector) {
				((JMultiLineLabel)c).setText((Vector)value);
			}
		}
		else if (c instanceof JList) {
			JList list = (JList)c;
			if (value instanceof Vector)
				list.setListData((Vector)value);
			else if (value instanceof String[])
				list.setListData((String[])value);
			// These steps run even when value is neither a Vector nor a String[], so the list is
			// still scrolled to its first row and refreshed.
			list.ensureIndexIsVisible(0);
			Thread.yield();
			list.revalidate();
			Thread.yield();
			list.repaint();
			Thread.yield();
		}
		else if (c instanceof JTabbedPane) {
			if (value instanceof Integer) {
				int i = ((Integer)value).intValue();
				JTabbedPane tabbedPane = (JTabbedPane)c;
				if (tabbedPane.getSelectedIndex() == i)
					needRepaint = false;
				else
					tabbedPane.setSelectedIndex(i);
			}
		}
		else if (c instanceof JProgressBar) {
			if (value instanceof Integer) {
				int i = ((Integer)value).intValue();
				((JProgressBar)c).setValue(i);
			}
		}
		else if (c instanceof JViewport) {
			if (value instanceof Point)
				((JViewport)c).setViewPosition((Point)value);
		}
		else if ((c instanceof CardLayout) && (value instanceof Vector)) {
			// value must be a two-element Vector holding the parent JPanel and a card name. For
			// example, (panel, "details") shows the card named details. Any other shape is
			// ignored.
			Vector v = (Vector)value;
			if (v.size() == 2) {
				Object subPanel = v.elementAt(0);
				Object key = v.elementAt(1);
				if ((subPanel instanceof JPanel) && (key instanceof String))
					((CardLayout)c).show((JPanel)subPanel, (String)key);
			}
		}

		// lists repaint on their own and are a special case.
		if (needRepaint && (c instanceof JComponent) && !(c instanceof JList))
			UiUtilities.paintNow((JComponent)c);
	}


	public UpdateComponent(Object c, int value) {
		this(c, new Integer(value));
	}
	public UpdateComponent(Object c, boolean value) {
		this(c, new Boolean(value));
	}
	public UpdateComponent(Object c, Object value) {
		// On the event dispatch thread the update runs at once and the fields stay null; otherwise
		// the fields hold the arguments for run.
		if (SwingUtilities.isEventDispatchThread()) {
			updateNow(c, value);
		}
		else {
			this.c = c;
			this.value = value;
			SwingUtilities.invokeLater(this);
		}
	}

	Object c;
	Object value;
}
