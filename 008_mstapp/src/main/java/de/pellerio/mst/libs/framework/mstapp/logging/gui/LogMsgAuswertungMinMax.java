package de.pellerio.mst.libs.framework.mstapp.logging.gui;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/** Ermittelt von allen Feldern die kleinsten und groessten Werte.
 *
 *
 */
class LogMsgAuswertungMinMax<L, M extends AMsgModel<L>> {

  private final Map<AField<?, L>, MinMax<?, L>> minMaxMap;

  // ===========================================================================

  /** Konstruktor.
   *  @param logSource
   *         Zu betrachtende Datenquelle, auf der die Auswertung stattfinden soll. */
  public LogMsgAuswertungMinMax(ALogSource<L, M> logSource) {
    super();
    __IRList<L> msgs = logSource.getMessages();
    M model = logSource.getMsgModel();
    Map<? extends AField<?, L>, ? extends MinMax<?, L>> map = createMinMaxMap(msgs, model);
    minMaxMap = Collections.unmodifiableMap(map);
  } // public LogMsgAuswertungMinMax(ALogSource<L, M> logSource)

  // ===========================================================================

  /** Liefert den kleinsten Wert eines Feldes.
   * @param field
   *        Feld, nach dem das Minimum zu liefern ist.
   * @return Minimalwert des Feldes, kann <code>null</code> sein, wenn das Feld
   *         bisher noch keine Werte besitzt. */
  public <E extends Serializable> E getMin(AField<E, L> field) {
    MinMax<E, L> minMax = getMinMax(field);
    // Throws NullPointerException for a field that is not in the model, since getMinMax then
    // returns null.
    return minMax.getMin();
  }

  /** Liefert den groessten Wert eines Feldes.
   * @param field
   *        Feld, nach dem das Maximum zu liefern ist.
   * @return Maximalwert des Feldes, kann null sein, wenn das Feld bisher noch
   *         keine Werte besitzt. */
  public <E extends Serializable> E getMax(AField<E, L> field) {
    MinMax<E, L> minMax = getMinMax(field);
    return minMax.getMax();
  }

  // ===========================================================================

  private Map<AField<?, L>, MinMax<?, L>> getMinMaxMap() {
    return minMaxMap;
  }

  // ---------------------------------------------------------------------------

  /** Liefert Minimum und Maximum eines Feldes.
   *  @param field
   *         Feld, fuer das Minimum und Maximum zu liefern sind.
   *  @return Minimum und Maximum des Feldes. */
  @SuppressWarnings("unchecked")
  private <E extends Serializable> MinMax<E, L> getMinMax(AField<E, L> field) {
    Map<AField<?, L>, MinMax<?, L>> minMaxMap = getMinMaxMap();
    MinMax<?, L> minMax = minMaxMap.get(field);
    // Unchecked cast; it holds because initMinMaxMap stores each MinMax under its own field.
    MinMax<E, L> minMax2 = (MinMax<E, L>)minMax;
    return minMax2;
  }

  // ---------------------------------------------------------------------------

  /** Erzeugt das Abbild aller Informationen.
   *  @param msgs
   *         Liste der LogMessages.
   *  @param model
   *         Modell der existierenden Datenfelder.
   *  @return gefuellte Tabelle, nicht <code>null</code>. */
  private Map<? extends AField<?, L>, ? extends MinMax<?, L>> createMinMaxMap(__IRList<L> msgs, M model) {
    // Unlike LogMsgAuswertung, this covers every model field and also includes comment lines.
    final Map<AField<?, L>, MinMax<?, L>> minMaxMap = new HashMap<>(model.getSize());
    initMinMaxMap(model, minMaxMap);
    fillMinMaxMap(msgs, minMaxMap);
    return minMaxMap;
  } // private Map<? extends AField<?, L>, ? extends MinMax<?, L>> createMinMaxMap(__IRList<L> msgs, M model)

  /** Vorbereitung der Feldliste aller Daten.
   *  @param model
   *         Modell der existierenden Datenfelder.
   *  @param minMaxMap
   *         Auflistung aller Minimum-Maximumwerte aller bisher betrachteten Logs. */
  private void initMinMaxMap(M model, Map<AField<?, L>, MinMax<?, L>> minMaxMap) {
    final int n = model.getSize();
    for (int i = 0; i < n; i++) {
      final AField<?, L> field = model.getField(i);
      // Each field starts with min and max null; field.min and field.max receive that null on the
      // first message.
      final MinMax<?, L> minMax = MinMax.create(field);
      minMaxMap.put(field, minMax);
    }
  } // private void initMinMaxMap(M model, Map<AField<?, L>, MinMax<?, L>> minMaxMap)

  /** Fuellt die Min-Max-Tabelle mit dem Inhalt der Nachrichten.
   *  @param messages
   *         LogMessage-Liste.
   *  @param minMaxMap
   *         Tabelle fuer die Min-Max-Information. */
  private void fillMinMaxMap(__IRList<L> messages, Map<AField<?, L>, MinMax<?, L>> minMaxMap) {
    Set<AField<?, L>> fields = minMaxMap.keySet();
    for (L logMsg : messages) {
      for (AField<?, L> field : fields) {
        MinMax<?, L> minMax = minMaxMap.get(field);
        minMax.updateWithNewCandidate(logMsg);
      }
    } // for (L logMsg : messages)
  } // private void fillMinMaxMap(__IRList<L> messages, Map<AField<?, L>, MinMax<?, L>> minMaxMap)

  // ===========================================================================

  /** Kleinster und groesster Wert eines Feldes. */
  private static class MinMax<E extends Serializable, L> {

    // -------------------------------------------------------------------------

    private final AField<E, L> field;
    private E min;
    private E max;

    // -------------------------------------------------------------------------

    /** Konstruktor. */
    private MinMax(AField<E, L> field) {
      super();
      this.field = field;
      min = null;
      max = null;
    }

    // -------------------------------------------------------------------------

    /** Erzeugt ein MinMax-Objekt.
     *  @param field
     *         Feld, dessen Minimum und Maximum ermittelt werden soll.
     *  @return Neues {@link MinMax}-Objekt, nicht null. */
    public static <T extends Serializable, L> MinMax<T, L> create(AField<T, L> field) {
      return new MinMax<T, L>(field);
    }

    // =========================================================================

    /** Liefert den kleinsten Wert aller vorhandenen Nachrichten.
     * @return (kleinster) Wert, kann null sein. */
    public E getMin() {
      return min;
    }

    // ---------------------------------------------------------------------------

    /** Liefert den groessten Wert aller vorhandenen Nachrichten.
     * @return (groesster) Wert, kann null sein. */
    public E getMax() {
      return max;
    }

    // =========================================================================

    /** Korrigiert evtl. kleinsten bzw. groessten Wert dieser Implementierung.
     *  @param logMsg
     *         Neu aktueller Nachricht, die zur Ermittlung des Minimums bzw. Maximums
     *         dem Feld uebergeben wird. */
    public void updateWithNewCandidate(L logMsg) {
      E candidate = field.get(logMsg);
      // How null is compared is left to field.min and field.max; with no messages, min and max
      // remain null.
      min = field.min(getMin(), candidate);
      max = field.max(getMax(), candidate);
    } // public void updateWithNewCandidate(L logMsg)

  } // class MinMax<E extends Serializable, L>

// =============================================================================

} // class LogMsgAuswertungMinMax
