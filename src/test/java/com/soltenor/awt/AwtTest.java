/*
 * Shows WaitBox and ProgressBox on a display and inspects their components. One test gives a wait
 * box an image that cannot load and checks its label and image component. The other feeds progress
 * reports through an Observable transfer, checks the meter, labels and button text, then checks
 * that pressing the button aborts the transfer and disposes the box.
 */
package com.soltenor.awt;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Label;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.util.Observable;
import java.util.Observer;
import java.util.Properties;

import org.junit.Test;

/** Needs an X display (the README's test command runs Xvfb). */
public class AwtTest {

	/**
	 * Searches depth-first in component order, looking inside a child container before its later
	 * siblings, and returns the first match, or null if there is none.
	 */
	public static <T> T find(Container c, Class<T> type) {
		for (Component child : c.getComponents()) {
			if (type.isInstance(child))
				return type.cast(child);
			if (child instanceof Container) {
				T t = find((Container) child, type);
				if (t != null)
					return t;
			}
		}
		return null;
	}

	@Test
	public void waitBoxShowsItsMessageEvenWithoutItsImage() {
		// The path names no file, so the image never loads, yet the box must still show its text.
		WaitBox box = new WaitBox(null, "Wait", "Please wait",
				Toolkit.getDefaultToolkit().getImage("/nonexistent/busy.gif"));
		box.setVisible(true);
		try {
			assertTrue(box.isShowing());
			assertEquals("Please wait", find(box, Label.class).getText());
			assertNotNull(find(box, ImageLabel.class));
		} finally {
			box.dispose();
		}
	}

	static class Transfer extends Observable implements StatusObservable {
		boolean aborted;

		public void addStatusObserver(Observer observer) {
			addObserver(observer);
		}

		public void abort() {
			aborted = true;
		}

		/**
		 * Takes alternating keys and values; an odd count throws ArrayIndexOutOfBoundsException at
		 * the last key.
		 */
		void report(String... keyValues) {
			Properties p = new Properties();
			for (int i = 0; i < keyValues.length; i += 2)
				p.setProperty(keyValues[i], keyValues[i + 1]);
			// Without setChanged, notifyObservers tells no observer.
			setChanged();
			notifyObservers(p);
		}
	}

	@Test
	public void progressBoxShowsReportedProgressAndCancelAborts() throws Exception {
		Transfer transfer = new Transfer();
		ProgressBox box = new ProgressBox(null, transfer);
		transfer.addStatusObserver(box);
		box.setVisible(true);
		try {
			ProgressMeter meter = box.progress;
			transfer.report("from", "src.dat", "to", "dst.dat", "size", "1000", "transferred", "0");
			Thread.sleep(50);
			transfer.report("from", "src.dat", "to", "dst.dat", "size", "1000", "transferred", "250",
					"error", "disk full");
			// 250 of 1000 transferred is expected as a fill of 25.
			assertEquals(25, meter.fill);
			assertEquals("src.dat", meter.source_label.getText());
			assertEquals("disk full", meter.error_label.getText());
			// The button reads Cancel before the complete report and Close after it.
			assertEquals("Cancel", box.close_button.getLabel());

			transfer.report("complete", "true", "size", "1000", "transferred", "1000");
			assertEquals(100, meter.fill);
			assertEquals("Total time:", meter.time_prompt.getText());
			assertEquals("Close", box.close_button.getLabel());

			// Dispatching the ActionEvent runs the button's listeners without a real click.
			box.close_button.dispatchEvent(new ActionEvent(box.close_button, ActionEvent.ACTION_PERFORMED, "Close"));
			assertTrue(transfer.aborted);
			assertFalse(box.isDisplayable());
		} finally {
			box.dispose();
		}
	}
}
