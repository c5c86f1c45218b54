/*
 * The first test builds the encrypter dialog in this JVM, types into its first text field and
 * clicks its first button. It then decrypts the result field with WVPSecure and KeyHolder to
 * recover the typed text. The second test starts the program in a JVM of its own, finds its window
 * with xdotool, clicks Leave and expects the program to exit with status 0.
 */
package com.telnono.util.security;

import static org.junit.Assert.*;

import java.io.File;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JTextField;

import org.junit.Test;

import com.soltenor.awt.AwtTest;

/** Needs an X display and xdotool (the README's test command runs Xvfb). */
public class SwingStringEncrypterTest {

	@Test
	public void encryptShowsTheHexResult() throws Exception {
		SwingStringEncrypter dialog = new SwingStringEncrypter(new JFrame(), false);
		try {
			JTextField plain = AwtTest.find(dialog.getContentPane(), JTextField.class);
			plain.setText("hello");
			JButton encrypt = AwtTest.find(dialog.getContentPane(), JButton.class);
			assertEquals("Encrypt", encrypt.getText());
			encrypt.doClick();
			// The result field is taken by position, as the third child of the container holding
			// the input field, so reordering the dialog's components breaks this line.
			JTextField result = (JTextField) plain.getParent().getComponent(2);
			assertTrue(result.isVisible());
			assertEquals("hello", new WVPSecure(new KeyHolder()).decrypt(result.getText()));
		} finally {
			dialog.dispose();
		}
	}

	@Test(timeout = 60000)
	public void leaveEndsTheProgram() throws Exception {
		Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
				System.getProperty("java.class.path"), SwingStringEncrypter.class.getName()).inheritIO().start();
		try {
			String window = "";
			// Polls every 300 ms until xdotool prints a window id. The 60 s test timeout ends the
			// loop if the window never appears, and the title must match the window's exact title.
			while (window.isEmpty()) {
				Thread.sleep(300);
				Process search = new ProcessBuilder("xdotool", "search", "--onlyvisible", "--name", "Example String Encryter").start();
				window = new String(search.getInputStream().readAllBytes()).trim();
			}
			Thread.sleep(500);
			// Leave sits in the button row of the fixed 350x150 dialog, right of Encrypt.
			new ProcessBuilder("xdotool", "mousemove", "--window", window.split("\\s+")[0], "245", "129", "click", "1")
					.inheritIO().start().waitFor();
			assertTrue("the program ended", p.waitFor(20, TimeUnit.SECONDS));
			assertEquals(0, p.exitValue());
		} finally {
			// Kills the child if it is still running, for example when the click missed. If the
			// program has already exited, this has no effect.
			p.destroyForcibly();
		}
	}
}
