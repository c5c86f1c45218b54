package com.soltenor.awt;

import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

/**
 * A component that shows an image, sized to it once it is loaded.
 */
public class ImageLabel extends Canvas
{
	private static final long serialVersionUID = -3950735937441396349L;
	private final Image image;

	public ImageLabel(Image image)
	{
		this.image = image;
	}

	@Override
	public Dimension getPreferredSize()
	{
		int w = image.getWidth(this);
		int h = image.getHeight(this);
		return new Dimension(Math.max(w, 0), Math.max(h, 0));
	}

	@Override
	public void paint(Graphics g)
	{
		g.drawImage(image, 0, 0, this);
	}
}
