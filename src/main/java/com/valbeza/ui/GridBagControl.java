/*
 * Builds Swing forms on GridBagLayout. Static factories hand out fresh copies of a shared default
 * GridBagConstraints, with internal padding 6, tuned for labels, text fields, buttons, lists and
 * check boxes. An instance binds one container to one layout and one working constraints object.
 * Each add call registers constraints with the layout and then adds the component. The endRow and
 * endColumn variants clone the given constraints and set gridwidth or gridheight to REMAINDER, so
 * the component closes its row or column. Blank labels act as spacers that take up extra width or
 * height.
 */
package com.valbeza.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JLabel;

/**
 * GridBagControl provides static methods that easily control
 * GridBag's GridBagConstraints.
 * It also packages an instance of GridBag Layout and of GridBagConstraints
 * to allow a user to add components easily, without having to
 * manipulate the GridBag API.
 */
@SuppressWarnings("serial")
public class GridBagControl
	extends GridBagConstraints {

	/**
	 * Shared by every instance, but only copies leave getDefaultConstraints, so callers can alter
	 * what they receive; replacing it through setDefaultConstraints changes all later defaults.
	 */
	static GridBagConstraints defaultConstraints;

	Container container;
	GridBagLayout g;
	/**
	 * Working constraints used by add, addBlankCell, endRow and endColumn when none are passed.
	 */
	GridBagConstraints gc;

	boolean newRowPending;

	// Default GridBagControl constraints

	public static void setDefaultConstraints(GridBagConstraints gc) {
		defaultConstraints = gc;
	}

	/**
	 * Returns a copy of the default constraints, first creating
	 * them with an internal padding of 6 if none have been set.
	 */
	public static GridBagConstraints getDefaultConstraints() {
		if (defaultConstraints == null) {
			defaultConstraints = new GridBagConstraints();
			defaultConstraints.ipadx = 6;
			defaultConstraints.ipady = 6;
		}
		return (GridBagConstraints)defaultConstraints.clone();
	}

	// Factory methods for common GridBagConstraints used for other components

	public static GridBagConstraints getLabelConstraints() {
		GridBagConstraints labelConstraints = getDefaultConstraints();
		labelConstraints.anchor = GridBagConstraints.NORTHEAST;
		return labelConstraints;
	}

	public static GridBagConstraints getLabelForTextConstraints() {
		GridBagConstraints labelForTextConstraints = getDefaultConstraints();
		labelForTextConstraints.anchor = GridBagConstraints.EAST;
		return labelForTextConstraints;
	}

	public static GridBagConstraints getTextConstraints() {
		// A text field spans two grid columns and stretches horizontally with weight 1.
		final int DefaultTextColumns = 2;
		return getTextConstraints(DefaultTextColumns);
	}

	public static GridBagConstraints getTextConstraints(int columns) {
		GridBagConstraints textConstraints = getDefaultConstraints();
		textConstraints.gridwidth = columns;
		return fillHorizontalConstraints(textConstraints);
	}

	public static GridBagConstraints getButtonConstraints() {
		GridBagConstraints buttonConstraints = getDefaultConstraints();
		buttonConstraints.fill = GridBagConstraints.HORIZONTAL;
		return buttonConstraints;
	}

	public static GridBagConstraints getComboBoxConstraints() {
		GridBagConstraints comboBoxConstraints = getDefaultConstraints();
		comboBoxConstraints.fill = GridBagConstraints.HORIZONTAL;
		return comboBoxConstraints;
	}

	public static GridBagConstraints getListConstraints() {
		final int DefaultListRows = 5;
		return getListConstraints(DefaultListRows);
	}

	public static GridBagConstraints getListConstraints(int rows) {
		GridBagConstraints listConstraints = getDefaultConstraints();
		listConstraints.gridheight = rows;
		// Lists stretch both ways with weight 1 so they take surplus space, and are five rows tall
		// by default.
		listConstraints.fill = GridBagConstraints.BOTH;
		listConstraints.weightx = 1;
		listConstraints.weighty = 1;
		return listConstraints;
	}

	public static GridBagConstraints getTextAreaConstraints() {
		return getListConstraints();
	}

	public static GridBagConstraints getTextAreaConstraints(int rows) {
		return getListConstraints(rows);
	}

	public static GridBagConstraints getCheckBoxConstraints() {
		GridBagConstraints constraints = getDefaultConstraints();
		constraints.anchor = WEST;
		return constraints;
	}

	// Used to fill horizontal space

	public static GridBagConstraints fillHorizontalConstraints(GridBagConstraints constraints) {
		// Changes the given object in place and returns that same object, so calls can be chained.
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.weightx = 1;
		return constraints;
	}

	// Used to fill vertical space

	public static GridBagConstraints fillVerticalConstraints(GridBagConstraints constraints) {
		constraints.fill = GridBagConstraints.VERTICAL;
		constraints.weighty = 1;
		return constraints;
	}

	// Used to fill all space

	public static GridBagConstraints fillConstraints(GridBagConstraints constraints) {
		constraints.fill = GridBagConstraints.BOTH;
		constraints.weightx = 1;
		constraints.weighty = 1;
		return constraints;
	}

	public static GridBagConstraints setRowConstraints(GridBagConstraints constraints, int rows) {
		constraints.gridheight = rows;
		return constraints;
	}

	public static GridBagConstraints setColumnConstraints(GridBagConstraints constraints, int columns) {
		constraints.gridwidth = columns;
		return constraints;
	}

	// Adjustments through adding components

	static Component spacer() {
		// The single space gives the label some text size, so the cell it fills does not collapse
		// to nothing.
		return new JLabel(" ");
	}

	// Layout managers

	/**
	 * Sets the layout and applies it to the container.
	 */
	public void setLayout(GridBagLayout gc) {
		// Components added earlier have their constraints held by the previous layout, so replace
		// the layout before adding any.
		g = gc;
		container.setLayout(g);
	}

	public GridBagLayout getLayout() {
		return g;
	}

	// Adding components

	public void add(Component c) {
		add(gc, c);
	}

	/**
	 * Recall that the Component is being added, not the
	 * GridBagConstraints-wrapped Component.
	 */
	public void add(GridBagConstraints componentConstraints, Component c) {
		g.setConstraints(c, componentConstraints);
		container.add(c);
	}

	public void addCentered(Component c) {
		addCentered(getConstraints(), c);
	}

	public void addCentered(GridBagConstraints componentConstraints, Component c) {
		// Overwrites the anchor on the passed object; the one-argument form passes a copy, so the
		// working constraints stay unchanged.
		componentConstraints.anchor = GridBagConstraints.CENTER;
		endRow(componentConstraints, c);
	}

	public void addBlankCell() {
		// Uses the working constraints directly, so the blank cell follows the same size rules as
		// ordinary components.
		add(gc, spacer());
	}

	public void addBlankRow() {
		// An empty label given REMAINDER width ends the current row; when nothing precedes it in
		// the row, it forms a row of its own.
		endRow();
	}

	public void addHorizontalSpace() {
		GridBagConstraints spaceGc = getDefaultConstraints();
		// Weight 1 lets this spacer absorb extra width and push its neighbours aside.
		spaceGc.weightx = 1.0d;
		add(spaceGc, spacer());
	}

	public void addVerticalSpace() {
		GridBagConstraints spaceGc = getDefaultConstraints();
		spaceGc.weighty = 1.0d;
		// Ends the row with a spacer of vertical weight 1 that absorbs extra height.
		endRow(spaceGc, spacer());
	}

	public void endRow(GridBagConstraints gc, Component c) {
		// Cloning keeps REMAINDER out of the caller's object, including the working constraints
		// that endRow(Component) passes.
		GridBagConstraints endRowGc = (GridBagConstraints)gc.clone();
		endRowGc.gridwidth = GridBagConstraints.REMAINDER;
		add(endRowGc, c);
	}

	public void endRow(Component c) {
		endRow(gc, c);
	}

	public void endRow() {
		endRow(getDefaultConstraints(), new JLabel());
	}

	public void endColumn(GridBagConstraints gc, Component c) {
		GridBagConstraints endColumnGc = (GridBagConstraints)gc.clone();
		endColumnGc.gridheight = GridBagConstraints.REMAINDER;
		add(endColumnGc, c);
	}

	public void endColumn(Component c) {
		endColumn(gc, c);
	}

	public void endColumn() {
		endColumn(getDefaultConstraints(), new JLabel());
	}

	// Constraint manipulations

	public void setConstraints(GridBagConstraints gc) {
		this.gc = gc;
	}

	public GridBagConstraints getConstraints() {
		// Returns a copy, so edits by the caller never reach later add calls.
		return (GridBagConstraints)gc.clone();
	}

	// Constructors

	public GridBagControl(Container container) {
		this(container, new GridBagLayout(), getDefaultConstraints());
	}

	public GridBagControl(Container container, GridBagLayout g) {
		this(container, g, getDefaultConstraints());
	}

	public GridBagControl(Container container, GridBagConstraints gc) {
		this(container, new GridBagLayout(), gc);
	}

	public GridBagControl(Container container, GridBagLayout g, GridBagConstraints gc) {
		this.container = container;
		this.g = g;
		// Copied, so later changes to the caller's object leave this control unaffected.
		this.gc = (GridBagConstraints)gc.clone();
		container.setLayout(g);
	}
}
