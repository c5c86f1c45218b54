package com.soltenor.awt;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

/**
 * Klasse welche eine Fortschrittsanzeige darstellt.
 *
 */
public class Bargauge extends Canvas
{
  private static final long serialVersionUID = 2313206912669724702L;

  /** Gibt an ob Bargauge leicht ein- oder ausgebuchtet wird */
  public static final boolean LOWERED = false;

  /** Gibt an ob Bargauge leicht ein- oder ausgebuchtet wird */
  public static final boolean RAISED  = true;

  private int percentFill = 0;
  private Color fillColor;

  /**
  * Erzeugt eine rote Fortschrittsanzeige
  */
  public Bargauge()
  {
    this(LOWERED, Color.red);
  }

  /**
  * Erzeugt eine Fortschrittsanzeige mit einstellbarer Farbe.
  * Der Stil-Parameter wird nicht ausgewertet.
  */
  public Bargauge(boolean extended, Color color)
  {
    fillColor = color;
  }

  /**
  * Setzt den Prozentsatz der Fuellhoehe (0 bis 100)
  */
  public void setPercentage(int p)
  {
    // Values outside 0 to 100 are ignored and the previous fill stays.
    if (p >= 0 && p <= 100)
      percentFill = p;
  }

  /**
  * Rueckgabe der minimalen Groesse der Komponente (in Pixels).
  */
  public Dimension minimumSize()
  {
    return preferredSize();
  }

  /**
  * Rueckgabe der bevorzugten Groesse der Komponente (in Pixels).
  */
  public Dimension preferredSize()
  {
    return new Dimension(10, 100);
  }

  /**
  * Stellt die Komponente dar
  */
  public void paint(Graphics g)
  {
    g.setColor(getBackground());
    g.draw3DRect(0, 0, getSize().width-4, getSize().height-4, LOWERED);
  	fill();
  }

  /**
  * Erzeugt die Fuellung
  */
  public void fill()
  {
    // Draws through getGraphics so callers can refresh the bar outside paint; does nothing while
    // not displayed (null) or at 0 %.
    Graphics g = getGraphics();
    if (g != null && percentFill > 0)
    {
      // Multiplying before dividing keeps integer precision, e.g. width 108 at 50 % gives
      // 100*50/100 = 50 px.
      int fillw = (getSize().width-8) * percentFill / 100;
  	  g.setColor(fillColor);
  	  g.fillRect(2, 2, fillw, getSize().height-7);
    }
    if (g != null)
      g.dispose();
  }
}
