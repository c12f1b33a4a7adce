package com.valbeza.ui;

import java.awt.Component;

import javax.swing.SwingUtilities;

/**
 * Runnable so a redraw can be queued on the event dispatch thread. Errors during the queued redraw
 * are swallowed.
 */
class UiUtilitiesRedraw implements Runnable {


	public void run() {
		try {
			redraw(c);
		}
		catch (Throwable t) {
			// ignore
		}
	}


	void redraw(Component c) {
		c.invalidate();
		Thread.yield();
		c.validate();
		Thread.yield();
		c.repaint();
		if (c.isVisible()) {
			boolean enabled = c.isEnabled();
			// toggling visible and enabled forces certain complex components to repaint
			c.setVisible(false);
			c.setEnabled(false);
			c.setVisible(true);
			if (enabled)
				c.setEnabled(true);
		}
		Thread.yield();
	}


	public UiUtilitiesRedraw(Component c) {
		// redraw directly when already on the event dispatch thread
		if (SwingUtilities.isEventDispatchThread()) {
			redraw(c);
		}
		else {
			// Stored only on the queued path, where run reads it.
			this.c = c;
			SwingUtilities.invokeLater(this);
		}
	}

	Component c;
}
