/*
 * Animates a JProgressBar from a background thread, advancing one hundredth of its maximum each
 * second and wrapping back to the start; stop() fills the bar and ends the loop.
 */
package com.valbeza.ui;

import javax.swing.JProgressBar;

/**
 * Set a JProgressBar into motion, using a separate thread.
 */
public class AutoProgressBar
	implements Runnable {

	JProgressBar bar;
	/**
	 * Compared against the current thread in run, so only the newest thread started keeps looping.
	 */
	volatile Thread thread;
	volatile boolean done;
	int barMax;

	@Override
	public void run() {
		final int Min = 1;
		final int Max = 100;
		barMax = bar.getMaximum();
		int i = Min;
		// A thread that start() has replaced ends too.
		while (!done && (thread == Thread.currentThread())) {
			if (i >= Max) {
				i = 0;
			}
			i++;
			// Scales the step to the bar's range: with a maximum of 200, step 50 shows 100.
			UiUtilities.update(bar, (i*barMax)/Max );
			sleep(1);
		}
	}

	public void start() {
		done = false;
		if (thread != null) {
			thread.interrupt();
		}
		thread = new Thread(this);
		thread.start();
	}

	public void stop() {
		done = true;
		UiUtilities.update(bar, barMax);
		if (thread != null) {
			thread.interrupt();
		}
	}

	void sleep(int seconds) {
		final long OneSecond = 1000;

		try {
			Thread.sleep(seconds*OneSecond);
		} catch (Exception e) { }
	}

	public AutoProgressBar(JProgressBar bar) {
		this.bar = bar;
		start();
	}
}
