/*
 * Shows the fields of a single LogMsg in a Swing panel: seven labels sit in two grid rows, and the
 * message text and the throwable sit in two scrollable text areas below them. initialize builds
 * all components once, and setMsg then stores a message and calls displayMsg, which rewrites every
 * label and text area. When no message is set, getMsg substitutes a generated info message, so the
 * display always has something to show.
 */
package de.pellerio.mst.libs.framework.mstapp.logging.gui;

import de.pellerio.mst.libs.framework.mstapp.logging.LogLvl;
import de.pellerio.mst.libs.framework.mstapp.logging.LogMsg;
import de.pellerio.mst.libs.framework.mstapp.logging.Logger;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/** Panel mit Einzelnachricht plus Beschriftung, die die Felder der Nachricht anzeigt.
 *  */
class JPanel_LogMsg_MitLabels extends JPanel {

  private static final long serialVersionUID = 1L;

  /**
   * May hold null after setMsg(null); readers go through getMsg, which replaces null with a
   * generated message.
   */
  private LogMsg           msg;
  private JLabel           jLabelNr           = null;
  private JLabel           jLabelLogLvl       = null;
  private JLabel           jLabelDate         = null;
  private JLabel           jLabelApplication  = null;
  private JLabel           jLabelPCName       = null;
  private JLabel           jLabelKategorie    = null;
  private JLabel           jLabelUUId         = null;
  /**
   * The scroll panes and text areas are created lazily by their getters, which initialize calls
   * first; displayMsg then uses the text area fields directly.
   */
  private JScrollPane      jScrollPaneMessage = null;
  private JScrollPane      jScrollPaneFehler  = null;
  private JTextArea        jTextAreaMessage   = null;
  private JTextArea        jTextAreaFehler    = null;

  // ===========================================================================

  /** Konstruktor. */
  public JPanel_LogMsg_MitLabels() {
    super();
    // initialize must run before setMsg, because displayMsg writes into labels and text areas that
    // only initialize creates; the reverse order would throw a NullPointerException.
    initialize();
    setMsg(createEmptyMessage());
  }

  // ===========================================================================

  /** Liefert die aktuell angezeigte Nachricht.
   *  @return Angezeigte Nachricht, nicht <code>null</code> */
  public final LogMsg getMsg() {
    // With msg null, each call builds a new LogMsg, so two calls return different objects.
    return msg == null ? createEmptyMessage() : msg;
  }

  /** Ändert die aktuell angezeigte Nachricht.
   * @param msg
   *        Anzuzeigende Nachricht, <code>null</code> = es wird eine Erzeugt. */
  public final void setMsg(LogMsg msg) {
    // null is stored as given; the substitution happens only when the message is read.
    this.msg = msg;
    // Refreshes the display at once, so labels never show an older message than getMsg returns.
    displayMsg();
  }

  // ---------------------------------------------------------------------------

  /** Erzeugt/initialisiert das Fenster. */
  private void initialize() {
    GridBagConstraints gbc_jScrollPaneFehler = new GridBagConstraints();
    gbc_jScrollPaneFehler.fill = GridBagConstraints.NONE;
    gbc_jScrollPaneFehler.gridy = 4;
    // Both scroll panes get weighty 1.0, so extra vertical space is split evenly between the rows
    // 3 and 4. With fill NONE, the panes keep their preferred size instead of stretching to the
    // cell.
    gbc_jScrollPaneFehler.weighty = 1.0;
    gbc_jScrollPaneFehler.gridx = 0;
    // Spans all four label columns, from column 0 to column 3, which the UUId label in row 2 uses.
    gbc_jScrollPaneFehler.gridwidth = 4;
    GridBagConstraints gbc_jScrollPaneMessage = new GridBagConstraints();
    gbc_jScrollPaneMessage.fill = GridBagConstraints.NONE;
    gbc_jScrollPaneMessage.gridy = 3;
    gbc_jScrollPaneMessage.weighty = 1.0;
    gbc_jScrollPaneMessage.gridx = 0;
    gbc_jScrollPaneMessage.gridwidth = 4;
    GridBagConstraints gbc_jLabel7 = new GridBagConstraints();
    gbc_jLabel7.gridx = 3;
    gbc_jLabel7.gridy = 2;
    // The label texts set here are headings only; the constructor's setMsg call replaces them
    // right away with values prefixed by displayMsg.
    jLabelUUId = new JLabel();
    jLabelUUId.setText("UUId");
    GridBagConstraints gbc_jLabel6 = new GridBagConstraints();
    gbc_jLabel6.gridx = 2;
    gbc_jLabel6.gridy = 2;
    jLabelKategorie = new JLabel();
    jLabelKategorie.setText("Kategorie");
    GridBagConstraints gbc_jLabel5 = new GridBagConstraints();
    gbc_jLabel5.gridx = 1;
    gbc_jLabel5.gridy = 2;
    jLabelPCName = new JLabel();
    jLabelPCName.setText("PCName");
    GridBagConstraints gbc_jLabel4 = new GridBagConstraints();
    gbc_jLabel4.gridx = 0;
    gbc_jLabel4.gridy = 2;
    jLabelApplication = new JLabel();
    jLabelApplication.setText("Application");
    GridBagConstraints gbc_jLabel = new GridBagConstraints();
    gbc_jLabel.gridx = 2;
    gbc_jLabel.gridy = 1;
    jLabelDate = new JLabel();
    jLabelDate.setText("Date");
    GridBagConstraints gbc_jLabelLogLvl = new GridBagConstraints();
    gbc_jLabelLogLvl.gridx = 1;
    gbc_jLabelLogLvl.gridy = 1;
    jLabelLogLvl = new JLabel();
    jLabelLogLvl.setText("LogLvl");
    GridBagConstraints gbc_jLabel2 = new GridBagConstraints();
    gbc_jLabel2.gridx = 0;
    gbc_jLabel2.gridy = 1;
    jLabelNr = new JLabel();
    jLabelNr.setText("Nummer");
    // The panel's own size; a parent with a layout manager may override it.
    this.setSize(300, 200);
    this.setLayout(new GridBagLayout());
    this.add(jLabelNr, gbc_jLabel2);
    this.add(jLabelLogLvl, gbc_jLabelLogLvl);
    this.add(jLabelDate, gbc_jLabel);
    this.add(jLabelApplication, gbc_jLabel4);
    this.add(jLabelPCName, gbc_jLabel5);
    this.add(jLabelKategorie, gbc_jLabel6);
    this.add(jLabelUUId, gbc_jLabel7);
    // This call creates jTextAreaMessage through getJScrollPaneMessage, and that field is needed
    // later by displayMsg.
    this.add(getJScrollPaneMessage(), gbc_jScrollPaneMessage);
    this.add(getJScrollPaneFehler(), gbc_jScrollPaneFehler);
  }

  /** Erzeugt eine Nachricht fuer den Fall, dass keine gesetzt wurde.
   *  @return Nicht <code>null</code>. */
  private LogMsg createEmptyMessage() {
    // A fresh message each time, at level info with category Logger.SWFW.
    return new LogMsg(LogLvl.info, Logger.SWFW, "Generierte Message, da keine gesetzt wurde.");
  }

  // ---------------------------------------------------------------------------

  /** Erzeugt bei Bedarf das ScrollPane mit der Message und liefert es. */
  private JScrollPane getJScrollPaneMessage() {
    // Built only on first call, so repeated calls return the same pane that initialize added.
    if (jScrollPaneMessage == null) {
      jScrollPaneMessage = new JScrollPane();
      jScrollPaneMessage.setViewportView(getJTextAreaMessage());
    }
    return jScrollPaneMessage;
  }

  /** Erzeugt bei Bedarf das ScrollPane mit dem Fehlerstack und liefert es. */
  private JScrollPane getJScrollPaneFehler() {
    if (jScrollPaneFehler == null) {
      jScrollPaneFehler = new JScrollPane();
      jScrollPaneFehler.setViewportView(getJTextAreaFehler());
    }
    return jScrollPaneFehler;
  }

  // ---------------------------------------------------------------------------

  /** Erzeugt bei Bedarf das Textfenster mit der Message und liefert es. */
  private JTextArea getJTextAreaMessage() {
    if (jTextAreaMessage == null) {
      jTextAreaMessage = new JTextArea();
    }
    return jTextAreaMessage;
  }

  /** Erzeugt bei Bedarf das Textfenster mit dem Fehlerstack und liefert es. */
  private JTextArea getJTextAreaFehler() {
    if (jTextAreaFehler == null) {
      jTextAreaFehler = new JTextArea();
    }
    return jTextAreaFehler;
  }

  // ===========================================================================

  /** Zeigt die aktuelle Nachricht an. */
  private void displayMsg() {
    // Reads through getMsg rather than the field, so a null message shows the generated
    // placeholder.
    LogMsg msg = getMsg();
    // String concatenation formats each field, e.g. nr 5 shows "Nr. 5".
    jLabelNr.setText("Nr. " + msg.nr);
    jLabelLogLvl.setText("LogLevel " + msg.level);
    jLabelDate.setText("von " + msg.date);
    jLabelApplication.setText("Anwendung " + msg.applikation);
    jLabelPCName.setText("PC Name " + msg.pcName);
    jLabelKategorie.setText("Kategorie " + msg.kategorie);
    jLabelUUId.setText("Run Id " + msg.runId);
    jTextAreaMessage.setText("Eintrag\n " + msg.message);
    // String concatenation turns a null throwable into the text "null", so a message without an
    // error shows "Fehler" followed by "null".
    jTextAreaFehler.setText("Fehler\n " + msg.throwable);
  }

} // class JPanel_LogMsg_MitLabels
