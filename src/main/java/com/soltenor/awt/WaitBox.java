/*
 * Builds a non-modal dialog showing a message and, when an image is given, that image below it.
 * The dialog is packed and centred on the screen; the caller shows it and disposes it.
 */
package com.soltenor.awt;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Toolkit;

public class WaitBox extends Dialog
{
	private static final long serialVersionUID = 7335189355261151304L;
	protected Label label;
	
	public WaitBox(Frame parent, String title, String message, Image busyGif)
	{
		// Without a parent, a new Frame serves as the owner.
		super(parent == null ? new Frame(): parent, title, false);
		setLayout(new BorderLayout(30, 30));
		
		
		label = new Label(message);
		add("North", label);
		
		if (busyGif != null)
		{
		    ImageLabel il = new ImageLabel(busyGif);
		    
		    Panel p = new Panel();
		    p.setLayout(new FlowLayout());
		    p.add(il);
		    add("Center", p);
		}
		
		pack();

		
		Dimension sizeScreen = Toolkit.getDefaultToolkit().getScreenSize();
		// Centres on the screen using the packed preferred size, ignoring the parent's position.
		setLocation(
		    sizeScreen.width/2-getPreferredSize().width/2,
		    sizeScreen.height/2-getPreferredSize().height/2);
		
	}
	
	
	/**
	 * Demo: shows the box over a small frame for about ten seconds, then disposes it.
	 */
	public static void main(String args[])
	{
		Frame f = new Frame("WaitBox Test");
		f.setSize(100,100);
		f.setVisible(true);
		WaitBox d = new WaitBox(f, "WaitBox Test", "Bitte 5 sec warten",
		    Toolkit.getDefaultToolkit().getImage("d:/java/images/busy.gif") );
		    
		d.setVisible(true);
		
		try
		{
			Thread.sleep(10000);
		} catch (Exception e)
		{
		}
		d.dispose();
	}
}
