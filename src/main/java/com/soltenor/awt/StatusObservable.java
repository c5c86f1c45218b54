package com.soltenor.awt;

import java.io.IOException;
import java.util.Observer;

/**
 * Dieses Interface bestimmt, dass ein Objekt fuer Fortschritts-
 * Anzeigen verwendet werden kann.<br><br>
 * Notwendig wird das Interface falls ein Objekt einer Klasse der
 * <b>java.util</b>-Hierarchie nicht abgeleitet werden kann.<br>
 * Zum Anzeigen in einem ProgressMeter registriert das Objekt den
 * ProgressMeter als <code>java.util.Observer</code>.
 * <br>
 * @see ProgressBox
 * @see ProgressMeter
 */
public interface StatusObservable
{
  /**
   * Anmelden von Observer.
   * <p>
   * Anmelden von <code>java.util.Observer</code>, die von Observable
   * nofifiziert werden.
   */
  public void addStatusObserver(Observer observer);

  /**
   * Abbrechen laufendes Transfer.
   * <p>
   * Das Interface StatusObservable sollte die Moeglichkeit bieten,
   * dass ein laufender Datentransfer mit <code>abort()</code>
   * abgebrochen werden kann.
   */
  public void abort() throws IOException;
}
