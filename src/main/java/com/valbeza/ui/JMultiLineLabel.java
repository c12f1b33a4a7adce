package com.valbeza.ui;

import java.awt.GridLayout;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;

@SuppressWarnings("serial")
public class JMultiLineLabel
	extends JPanel {

	int alignment;

	public void setText(Vector v) {
		final String[] lines = new String[v.size()];
		v.copyInto(lines);
		// Needed because setLines adds labels without clearing, so old lines would stay.
		removeAll();
		setLines(lines);
		UiUtilities.redraw(this);
	}

	private final void setLines(String[] lines) {
		// One row per line in a single column.
		setLayout( new GridLayout(lines.length, 1) );
		for (int i=0; i < lines.length; i++) {
			// Each line gets a trailing space appended.
			add( new JLabel(lines[i] + ' ', alignment) );
		}
	}
	/**
	 * Passes arguments to JLabel.
	 * Uses JLabel.RIGHT alignment.
	 */
	public JMultiLineLabel(String[] lines) {
		this(lines, JLabel.RIGHT);
	}

	/**
	 * Passes arguments to JLabel.
	 * @param lines Each element becomes one line label.
	 * @param alignment JLabel alignment.
	 */
	public JMultiLineLabel(String[] lines, int alignment) {
		super();
		this.alignment = alignment;
		setLines(lines);
	}

	public JMultiLineLabel(Vector lines) {
		this(lines, JLabel.RIGHT);
	}

	/**
	 * Passes arguments to JLabel.
	 * @param lines Each element becomes one line label.
	 * @param alignment JLabel alignment.
	 */
	public JMultiLineLabel(Vector lines, int alignment) {
		super();
		// Set before setText, which reads alignment when it builds the labels.
		this.alignment = alignment;
		setText(lines);
	}
}
