package com.soltenor.awt;

import com.soltenor.util.ParamParser;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.Point;
import java.util.Observable;
import java.util.Observer;
import java.util.Properties;

/**
 * Klasse welche in einem Window den Fortschritt eines Datentransfers anzeigt.
 * <br><br>
 * @see ProgressData
 * @see ProgressMeter
 */
public class ProgressBox extends Dialog implements Observer
{
  private static final long serialVersionUID = -8441258430074266143L;

  // member declaration
  protected Button close_button;
  protected ProgressMeter progress;
  protected StatusObservable transfer;

  /**
  * Erzeugt eine ProgressBox
  */
  public ProgressBox(Frame parent, StatusObservable o)
  {
    // A Dialog needs an owner Frame, so a new hidden Frame stands in when parent is null.
    super(parent==null? new Frame():parent, "File transfer", false);
    transfer = o;

    setLayout(new BorderLayout(20, 20));

    // add progressmeter
    progress = new ProgressMeter(o);
    add("Center", progress);

    // add close button
    close_button = new Button("Cancel");
    Panel p = new Panel();
    p.setLayout(new FlowLayout(FlowLayout.CENTER, 15, 15));
    p.add(close_button);
    add("East", p);

    // pack builds the layout first; setSize then forces the fixed 500x180 size.
    pack();
    Dimension dimT = new Dimension(500,180);
    setSize(dimT);
    setResizable(false);

    // Zentrieren ab dem uebergeordneten Fenster, also vom "parent" nach "this"
    if (parent != null)
    {
      Point point = parent.getLocation();
      Dimension dimP = parent.getSize();
      // Centres on the parent, e.g. parent at (100,100) sized 800x600 gives x = 100+400-250 = 250,
      // y = 100+300-90 = 310.
      point = new Point(point.x + dimP.width/2 - dimT.width/2,
                        point.y + dimP.height/2 - dimT.height/2);
      setLocation(point);
    }
  }

  /**
  * On click we abort all transfers nicely and close the window
  */
  public boolean action(Event e, Object o)
  {
    // Errors from abort are swallowed so the dialog always closes; true consumes the event, false
    // passes other events on.
    if (e.target == close_button) {
        try
        {
          transfer.abort();
        }
        catch (Exception ex)
        { }

        setVisible(false);
        dispose();
        return true;
    }
    else
      return false;
  }

  /**
  * Sets close button text to "Close" when the process has completed
  */
  public void setComplete()
  {
    close_button.setLabel("Close");
  }

  public void update(Observable observable, Object arg)
  {
    // arg must be a Properties object; a missing "complete" key counts as false.
    ParamParser p = new ParamParser((Properties)arg);

    if (p.getBoolean("complete", false))
    {
      setComplete();
    }
  }
}
