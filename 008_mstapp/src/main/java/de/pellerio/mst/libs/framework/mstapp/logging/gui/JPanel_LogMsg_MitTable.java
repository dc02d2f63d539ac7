package de.pellerio.mst.libs.framework.mstapp.logging.gui;

import de.pellerio.mst.libs.framework.mstapp.logging.EinfacherLogFormatter;
import de.pellerio.mst.libs.framework.mstapp.logging.LogLvl;
import de.pellerio.mst.libs.framework.mstapp.logging.LogMsg;
import de.pellerio.mst.libs.framework.mstapp.logging.Logger;
import de.pellerio.mst.libs.framework.mstapp.util.IFormatAsString;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;

/** Panel mit Einzelnachricht, die tabellarische angezeigt wird.
 *
 *
 */
class JPanel_LogMsg_MitTable extends JPanel {

  private static final long      serialVersionUID     = 1L;
  private final IFormatAsString<Throwable> throwableFormatter;
  private boolean                didAutoColumnWidthOnRealData;
  private LogMsgTableModel       tableModel           = null;
  private JTable                 jTableLogMsg         = null;
  private JTextField             jTextFieldMessage    = null;
  private JTextField             jTextFieldThrowable  = null;

  // ===========================================================================

  /** Konstruktor. */
  public JPanel_LogMsg_MitTable() {
    super();

    // Built before setMsg(), because setMsg() uses the formatter for the throwable text of a
    // non-null message.
    throwableFormatter = new IFormatAsString<Throwable>() {
      final EinfacherLogFormatter einfacherLogFormatter;
      {
        einfacherLogFormatter = new EinfacherLogFormatter();
      }

      @Override
      public String format(Throwable t) {
        @SuppressWarnings("hiding")
        String s;
        // A missing throwable gives an empty text instead of "null".
        if (t == null)
          s = "";
        else
          s = einfacherLogFormatter.throwableFormat(t);
        return s;
      }
    };
    didAutoColumnWidthOnRealData = false;

    // setMsg() runs before initialize(); it works because getTableModel() and the text field
    // getters create their objects on demand, and initialize() then places those same objects.
    setMsg(new LogMsg(LogLvl.debug, Logger.SWFW, "For Debugging only"));
    initialize();
  }

  /** Konstruktor.
   *  @param msg
   *         Anzuzeigende Nachricht. */
  public JPanel_LogMsg_MitTable(LogMsg msg) {
    super();

    throwableFormatter = new IFormatAsString<Throwable>() {
      final EinfacherLogFormatter einfacherLogFormatter; {
        einfacherLogFormatter = new EinfacherLogFormatter();
      }

      @Override
      public String format(Throwable t) {
        @SuppressWarnings("hiding")
        String s;
        if (t == null)
          s = "";
        else
          s = einfacherLogFormatter.throwableFormat(t);
        return s;
      }
    };
    didAutoColumnWidthOnRealData = false;

    // A null msg is allowed and leaves both text fields empty.
    setMsg(msg);
    initialize();
  }

  // ===========================================================================

  /** Liefert die aktuell angezeigte Nachricht.
   * @return Angezeigte Nachricht, kann <code>null</code> sein. */
  public final LogMsg getMsg() {
    return getTableModel().getMsg();
  }

  /** Übernimmt die Nachricht zur Anzeige. */
  public final void setMsg(LogMsg msg) {
    getTableModel().setMsg(msg);
    // The column width step runs at most once, on the first non-null message; later messages do
    // not change it.
    if ((msg != null) && ! didAutoColumnWidthOnRealData)
      autoColumnWidthOnRealData(msg);

    if (msg == null)
      setTexte("", "");
    else
      setTexte(""+msg.getMessage(), throwableFormatter.format(msg.getThrowable()));
  }

  // ---------------------------------------------------------------------------

  /** Merkt sich, dass die Spaltenbreite anhand echter Daten bestimmt wurde.
   * @param msg
   *        Neu anzuzeigende Nachricht. */
  public void autoColumnWidthOnRealData(LogMsg msg) {
    // Only records the flag; msg is not used here.
    didAutoColumnWidthOnRealData = true;
  } // public void autoColumnWidthOnRealData(LogMsg msg)

  // ===========================================================================

  /** Setzt die Texte in die Textfelder.
   *  @param sMessage
   *         Anzuzeigende Nachricht, <code>null</code> wird dabei nach "null" uebersetzt.
   *  @param sThrowable
   *         Anzuzeigender Stacktrace, <code>null</code> wird dabei nach "null" uebersetzt. */
  private void setTexte(String sMessage, String sThrowable) {
    // The "" prefix turns null into the text "null" instead of passing null to setText.
    getJTextFieldMessage().setText(""+sMessage);
    getJTextFieldThrowable().setText(""+sThrowable);
  }

  /** Erzeugt/initialisiert das Fenster. */
  private void initialize() {
    this.setSize(300, 200);
    this.setLayout(new BorderLayout());
    this.add(getJTableLogMsg(), "North");
    this.add(getJTextFieldMessage(), "Center");
    this.add(getJTextFieldThrowable(), "South");
  }

  // ---------------------------------------------------------------------------

  /** Erzeugt bei Bedarf die Table mit der Nachricht und liefert sie. */
  private JTable getJTableLogMsg() {
    if (jTableLogMsg == null) {
      // Uses the field, not getTableModel(); both constructors call setMsg() first, so the model
      // already exists when initialize() reaches this line.
      jTableLogMsg = new JTable(tableModel);
      jTableLogMsg.setAutoCreateColumnsFromModel(true);
    }
    return jTableLogMsg;
  }

  /** Erzeugt bei Bedarf das Tabellenmodel und liefert es. */
  private LogMsgTableModel getTableModel() {
    if (tableModel == null) {
      tableModel = new LogMsgTableModel();
    }
    return tableModel;
  }

  // ---------------------------------------------------------------------------

  /** Erzeugt bei Bedarf das Textfenster mit der Message und liefert es. */
  private JTextField getJTextFieldMessage() {
    if (jTextFieldMessage == null) {
      jTextFieldMessage = new JTextField();
    }
    return jTextFieldMessage;
  }

  /** Erzeugt bei Bedarf das Textfenster mit dem Stacktrace und liefert es. */
  private JTextField getJTextFieldThrowable() {
    if (jTextFieldThrowable == null) {
      jTextFieldThrowable = new JTextField();
    }
    return jTextFieldThrowable;
  }

} // class JPanel_LogMsg_MitTable
