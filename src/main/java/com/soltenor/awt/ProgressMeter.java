/*
 * Shows a transfer's status in six stacked rows: source, destination, a bar gauge, time, speed and
 * status text. The constructor builds the rows and registers itself with the given
 * StatusObservable. Each update reads a Properties object through ParamParser. From the "size" and
 * "transferred" values it recomputes remaining time, speed, fill percentage and kilobytes copied,
 * then refreshes the labels and the gauge. The first update only records the start time. When
 * "complete" is true, the time row switches to total time and a ProgressBox parent relabels its
 * button.
 */
package com.soltenor.awt;

import com.soltenor.util.NotFoundException;
import com.soltenor.util.ParamParser;

import java.awt.Color;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.util.Date;
import java.util.Observable;
import java.util.Observer;
import java.util.Properties;

/**
 * Klasse welche die Statusinformationen eines Datentransfers dokumentiert.
 * Wird beispielsweise von einer <b>ProgressBox</b>-Instanz verwendet.
 *
 * @see StatusObservable
 */
public class ProgressMeter extends Panel implements Observer
{
  private static final long serialVersionUID = -2962014074645258484L;

  // member declaration
  protected Label time_prompt, time_label, speed_label;
  protected Bargauge gauge;
  protected Label source_label, dest_label, error_label;
  protected String source, dest, errorText;
  protected long time_in_sec, kb_copied;
  protected double speed;
  /**
   * Millisecond timestamp of the first update; zero means no update has arrived yet.
   */
  protected long first_update;
  /**
   * Gauge percentage; it keeps its last value when parsing fails.
   */
  protected int fill;
  protected boolean complete;

  public ProgressMeter(StatusObservable observable)
  {
    Panel p;
    complete = false;
    time_in_sec = 0;
    kb_copied = 0;
    speed = 0;
    first_update = 0;
    dest = "";
    source = "";
    errorText = "ok";

    setLayout(new GridLayout(6,1, 5,5));

    // show source info
    p = new Panel();
    p.setLayout(new GridLayout(1,2,15,15));
    p.add(new Label("Source file: "));
    source_label = new Label();
    p.add(source_label);
    add(p);

    // show destination info
    p = new Panel();
    p.setLayout(new GridLayout(1,2,15,15));
    p.add(new Label("Destination file: "));
    dest_label = new Label();
    p.add(dest_label);
    add(p);

    // add bar gauge
    gauge = new Bargauge();
    add(gauge);

    // add estimate time
    p = new Panel();
    p.setLayout(new GridLayout(1,2,15,15));
    time_prompt = new Label("Estimated time: ");
    p.add(time_prompt);
    time_label = new Label(createTime());
    p.add(time_label);
    add(p);

    // add real speed
    p = new Panel();
    p.setLayout(new GridLayout(1,2,15,15));
    p.add(new Label("Speed: "));
    speed_label = new Label(createSpeed());
    p.add(speed_label);
    add(p);

    // add error status info
    p = new Panel();
    p.setLayout(new GridLayout(1,2,15,15));
    p.add(new Label("Status/Error: "));
    error_label = new Label(errorText);
    p.add(error_label);
    add(p);

    // register observer
    observable.addStatusObserver(this);
  }

  /**
  * Erzeugt Zeitanzeige
  */
  private String createTime()
  {
    String time = "0";
    String timestring = "unknown";

    // Up to 60 s the time is shown in seconds, up to an hour in minutes, up to a day in hours, and
    // up to a year in days. Beyond a year it stays "unknown".
    if (time_in_sec <= 60)
      timestring = time_in_sec + " sec";
    else if (time_in_sec <= 3600)
    {
      timestring = time_in_sec/60 + ":";
      String mins = time_in_sec%60 + " min";
      // For 125 s this builds "2:" plus "5 min", which has length 5 and is padded to "05 min",
      // giving "2:05 min".
      if (mins.length()==5) mins = "0" + mins;
      timestring += mins;
    }
    else if (time_in_sec <= 86400)
      timestring = time_in_sec/3600 + ":" + (time_in_sec/60)%60 + " h";
    else if (time_in_sec <= 31536000)
      timestring = time_in_sec/86400 + ":" + (time_in_sec/3600)%24 + " d";

    time = timestring + " (" + Long.toString(kb_copied) + " KB copied)";
    return time;
  }

  /**
  * Erzeugt Geschwindigkeitsanzeige in Byte pro Sekunde (bez. auf K, M, G)
  */
  private String createSpeed()
  {
    String time = "0";
    String unit = "B/sec ";

    // speed holds bytes per millisecond and is shown directly with a K prefix. Below 1.024 it is
    // scaled by 1024 and shown as plain B/sec.
    if (speed < 1.024)
      time = Double.toString(speed*1024);
    else if (speed < 1024)  //byte per milli to kbyte per sec
    {
      time = Double.toString(speed);
      unit = "K" + unit;
    }
    else if (speed < 1048576) //1024*1024
    {
      time = Double.toString(speed / 1024);
      unit = "M" + unit;
    }
    else
    {
      time = Double.toString(speed / 1048576); //(1024 *1024)
      unit = "G" + unit;
    }
    try
    {
      // Keeps one digit after the point, so "12.3456" becomes "12.3".
      if (time.indexOf(".")>-1 && time.length()>time.indexOf(".")+2)
        time = time.substring(0, time.indexOf(".")+2);
    }
    catch (Exception e)
    {}
    return time += " " + unit;
  }

  public void update(Observable observable, Object arg)
  {
    ParamParser p = new ParamParser((Properties)arg);
    Date updateDate = new Date();

    complete = p.getBoolean("complete", false);
    try
    {
      source = p.getString("from");
    }
    catch (Exception e)
    {}
    try
    {
      dest = p.getString("to");
    }
    catch (Exception e)
    {}

    // The first update only stamps the start, so later updates have a nonzero elapsed time to
    // divide by.
    if (first_update == 0)
      first_update = updateDate.getTime();
    else
    {
      try
      {
        long maxTime, diff;
        diff = updateDate.getTime() - first_update;
        // Extrapolates the total duration linearly. After 4000 ms with 250 of 1000 bytes
        // transferred, maxTime is 16000 and 12 s remain. A zero "transferred" throws, which the
        // catch below prints.
        maxTime = diff * Long.parseLong(p.getString("size"))
                       / Long.parseLong(p.getString("transferred"));

        time_in_sec = (maxTime - diff) / 1000;
        if (time_in_sec<0) time_in_sec=0;
        // On completion the elapsed time is shown instead of the remaining time.
        if (complete) time_in_sec = diff/1000;

        // Bytes per millisecond; for example, 250 bytes over 4000 ms gives 0.0625.
        speed = Double.parseDouble(p.getString("transferred")) / diff;
      }
      catch (Exception e)
      { System.out.println(e.getMessage()); }
    }

    try
    {
        // For example, 250 of 1000 gives 25. Values over 100 are capped, and completion forces
        // 100.
        fill = (int)(100.0 * (Double.parseDouble(p.getString("transferred")) /
                           Double.parseDouble(p.getString("size"))));
        if (complete || fill>100) fill = 100;
        kb_copied = Long.parseLong(p.getString("transferred"))/1000;
    }
    catch (Exception e)
    { System.out.println(e.getMessage()); }

    try
    {
        // If the "error" key is absent, the previous status text stays.
        errorText = p.getString("error");
    }
    catch (NotFoundException e)
    { }

    if (complete) time_prompt.setText("Total time:");
    time_label.setText(createTime());
    speed_label.setText(createSpeed());

    // A destination longer than 20 characters, whose first and last backslashes are more than 3
    // apart, is shortened. "C:\data\backup\file.txt" becomes "C:\..\file.txt". The shortened text
    // stays in dest until a later "to" value replaces it.
    if (dest.length()>20)
    {
      // suche ersten und letzten Backslash im String
      int firstSep = dest.indexOf("\\"); // backslash
      int lastSep  = dest.lastIndexOf("\\");

      if (firstSep>0 && lastSep>0 && lastSep - firstSep > 3)
        dest = dest.substring(0, firstSep+1) + ".." + dest.substring(lastSep, dest.length());
    }
    dest_label.setText(dest);
    source_label.setText(source);
    error_label.setText(errorText);
    // Any status other than "ok" or "In transfer ..." turns the label red. Nothing here sets the
    // colour back.
    if (! errorText.equalsIgnoreCase("ok") && ! errorText.equalsIgnoreCase("In transfer ..."))
      error_label.setBackground(Color.red);

    // setPercentage ignores values outside 0 to 100; fill() then paints the bar at once.
    gauge.setPercentage(fill);
    gauge.fill();

    if (complete)
    {
      // This only applies when the meter's direct parent is a ProgressBox.
      if (getParent() instanceof ProgressBox)
        ((ProgressBox)getParent()).setComplete();
    }
  }
}
