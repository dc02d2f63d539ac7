/*
 * Builds a Swing panel for picking a control-room context and a server, then running commands
 * against that server's host in two ways. One way is a line-based text session to a process on a
 * fixed TCP port; the other is fetching named files through a TINE link. Picking a context from
 * the combo box fills the server list. Picking a server stores its name, type and host, and
 * enables the Link, Close and file buttons. Link connects on a background thread and hands the
 * result back to the Swing event thread, where the connectGen counter decides whether it still
 * counts. Once connected, the command buttons each send one line and print the reply until a lone
 * "." arrives, while the file buttons go through getTineFile.
 */
package de.pellerio.mst.common.util.autoclient;

import de.pellerio.mst.libs.util.helper.LogProvider;
import de.pellerio.tine.client.TLink;
import de.pellerio.tine.dataUtils.TDataType;
import de.pellerio.tine.definitions.TErrorList;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.logging.Logger;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * The context, server, connection and file-choice fields below change only from Swing listeners
 * and the invokeLater tasks queued by connectApServer. The connect thread works on its own local
 * copies.
 */
public class ClientPanel extends JPanel {

  private static final long serialVersionUID = -446709653436245712L;

  /**
   * A shared class-wide logger, used by ping for lookup and I/O failures and by closeSocketQuietly
   * when a close throws.
   */
  private static final Logger log = LogProvider.getLogger(ClientPanel.class);

  /**
   * rxStream and txStream wrap the current apSocket. They are set only together with apSocket once
   * a connect succeeds, and sendApCommand uses them for every command.
   */
  BufferedReader rxStream = null;
  PrintWriter txStream = null;
  /**
   * The socket of the live session, or null when none is open. closeApConnection closes it and
   * resets it to null.
   */
  private Socket apSocket = null;
  /**
   * The same port is used for every host picked from the server lists.
   */
  static final int PORT = 3510;
  /**
   * Holds the reply line sendApCommand read last. At the end of a command it holds the closing
   * ".".
   */
  String rxBuffer;
  /**
   * The text of the selected context combo item. getTineFile puts it first in the TINE device
   * address.
   */
  String context;
  /**
   * Holds the host of the selected server, looked up through dnsName. connectApServer refuses to
   * run while it is null.
   */
  String apServer = null;
  /**
   * The name of the selected server. It is null after a context change until a list entry is
   * picked, and serverCheck tests it before Link, Close and PS.
   */
  String tineServer = null;
  /**
   * The type of the selected server, looked up from the current ServerList.
   * jButtonUrlActionPerformed uses it to choose which file path to fetch.
   */
  EServerType serverType = null;
  /**
   * The binary name the current ServerList gives for the selected server. Here it is only shown in
   * the "Unallowed binary name" messages.
   */
  String tineBinary = null;
  /**
   * The ServerData of the selected server. Start, Stop and Load cdiaddr read its binary name or
   * type from it.
   */
  ServerData serverData = null;
  /**
   * The ServerList behind the selected context item. setServers sets it, and dnsName and
   * jListServerValueChanged look servers up in it.
   */
  ServerList tineServerList = null;
  /**
   * The header line for the autoproc text area. Each command output is printed below it, and
   * closeApConnection resets it to empty.
   */
  String connString;

  /**
   * The output buffer for the most recent TINE file read. A new one is made for each getTineFile
   * call.
   */
  StringBuffer sbuf;

  /**
   * The two choices in the magnet file combo box. jComboBoxGetMActionPerformed maps each of them
   * to an exec command.
   */
  static final String MAGNETS = "MAGNETS";
  static final String GROUPS = "GROUPS";
  /**
   * The magnet file choice that was last read from jComboBoxGetM.
   */
  String MagFile = null;
  /**
   * The exec command sent by the Ld button. Adding MAGNETS to the empty combo in initContext
   * selects it and runs the combo handler, so this begins as "exec magget".
   */
  String MagCmd = null;

  /**
   * This stays false while initContext fills the context combo, so the action events fired by
   * removeAllItems and addItem there do not yet fill the server list.
   */
  boolean initOk = false;

  /**
   * This is true from a successful connect until closeApConnection runs, and blocks a second
   * connect while a session is open.
   */
  boolean apConnected = false;

  // Counts Link and Close presses; read and written only on the event thread.
  private int connectGen = 0;

  /**
   * The order matters here: initComponents must create the widgets before initialize fills and
   * selects them.
   */
  public ClientPanel() {
    initComponents();
    initialize();
    // Set after initialize, so the panel starts with a non-null host name that is not taken from
    // any server list. Link stays disabled until a server is picked, and picking one replaces this
    // value.
    apServer = "none";
  }

  /**
   * Checks reachability before a socket is opened. Name lookup failures, security refusals and I/O
   * errors are logged as severe, and each of them gives false, the same as an unreachable host.
   */
  private boolean ping(String ipAddress) {
    try {
      InetAddress host = InetAddress.getByName(ipAddress);
      // Waits up to 5000 ms. For a host that is down, a Link press therefore takes about five
      // seconds before "Host unreachable" is shown.
      return host.isReachable(5000);
    } catch (UnknownHostException exception) {
      log.severe("unknow host: " + exception.getMessage());
    } catch (SecurityException exception) {
      log.severe("security enhanced of pinging the host " + ipAddress + ": "
          + exception.getMessage());

    } catch (IOException exception) {
      log.severe("IO exception on pinging the host " + ipAddress + ": " + exception.getMessage());
    }
    // This point is reached only after one of the exceptions was caught and logged.
    return false;
  }

  /**
   * Runs once from the constructor. It fills the choices, turns off every command and file button,
   * and then selects the first context so the server list is filled.
   */
  void initialize() {

    /**
     * List of Control Rooms should appear in the comboBox. For this client list defined here in
     * program! For each control room a list of servers should be defined. The index of the first
     * server is 0. Selecting a server in the control room fills top box with dns name. Selecting a
     * different control room will fill that list with servers and display again. Connecting to Dns
     * Name is done by button. Send commands in autoproc also done by button.
     */

    initContext();

    // This must be set after initContext and before setSelectedIndex. Earlier, the events from
    // filling the combo would reach setServers while the combo is still changing. Later, the
    // initial selection would be ignored and the list would keep its placeholders.
    initOk = true;
    // No session exists yet, so PS, Stat, Start, Stop and Load cdiaddr start disabled. Only a
    // successful connect turns them on.
    enableApButtons(false);
    enableTineButtons(false);

    // JComboBox fires an action event even when index 0 is already selected, so
    // jComboBoxContextActionPerformed runs with initOk true and fills the server list for the
    // first context.
    jComboBoxContext.setSelectedIndex(0); // should cause list fill
  }

  /**
   * Define Context Lists and Servers here!
   */

  void initContext() {
    // Replaces the builder's "Item 1".."Item 5" placeholders in the server list before any context
    // has been chosen.
    Object[] servers = { "", "def" };
    jListServer.setListData(servers);
    // Removing the placeholder items fires an action event with index -1, and the context handler
    // returns early on it.
    jComboBoxContext.removeAllItems();

    /*********************************************************************************/

    // LINAC2
    ServerList linac2_cdi = new ServerList("LINAC2");
    // The combo index follows the order of these addItem calls, so this first context is the one
    // initialize selects at startup.
    jComboBoxContext.addItem(linac2_cdi);
    linac2_cdi.addServer("L2TRIM.CDI", "host01.example", EServerType.CDI_1, "l2trim");
    linac2_cdi.addServer("L2KICKER.CDI", "host02.example", EServerType.CDI_1, "l2kicker");
    linac2_cdi.addServer("L2VAC.CDI", "host03.example", EServerType.CDI_1, "l2vac");

    // REGAE
    ServerList regae_cdi = new ServerList("REGAE");
    jComboBoxContext.addItem(regae_cdi);
    regae_cdi.addServer("RGVAC.CDI", "host04.example", EServerType.CDI_1, "rgvac");

    // AMTF
    ServerList amtf_cdi = new ServerList("AMTF");
    jComboBoxContext.addItem(amtf_cdi);
    amtf_cdi.addServer("AMVAC.CDI", "host05.example", EServerType.CDI_1, "amvac");

    // DESY2
    ServerList desy2_cdi = new ServerList("DESY2");
    jComboBoxContext.addItem(desy2_cdi);
    desy2_cdi.addServer("D2KICKER.CDI", "host06.example", EServerType.CDI_1, "d2kicker");
    desy2_cdi.addServer("D2VAC.CDI", "host07.example", EServerType.CDI_1, "d2vac");

    // PETRA
    ServerList petra_cdi = new ServerList("PETRA");
    jComboBoxContext.addItem(petra_cdi);
    petra_cdi.addServer("PEKICK-SO.CDI", "host08.example", EServerType.CDI_1, "pekick-so");
    petra_cdi.addServer("PEKICK-SW.CDI", "host09.example", EServerType.CDI_1, "pekick-sw");
    petra_cdi.addServer("PEKICK-W.CDI", "host10.example", EServerType.CDI_1, "pekick-w");

    // From here on the servers come in pairs that share a host: a CDI_1 entry and a CDI_2 entry.
    // This pairing decides whether Load cdiaddr sends cdiget or cdiget2, and whether myurl reads
    // from cdiserv or cdiserv2.
    petra_cdi.addServer("PENEG-SO.CDI", "host11.example", EServerType.CDI_1, "peneg-so");
    petra_cdi.addServer("PEVAC-SO.CDI", "host11.example", EServerType.CDI_2, "pevac-so");

    petra_cdi.addServer("PENEG-SR.CDI", "host12.example", EServerType.CDI_1, "peneg-sr");
    petra_cdi.addServer("PEVAC-SR.CDI", "host12.example", EServerType.CDI_2, "pevac-sr");

    petra_cdi.addServer("PENEG-SW.CDI", "host13.example", EServerType.CDI_1, "peneg-sw");
    petra_cdi.addServer("PEVAC-SW.CDI", "host13.example", EServerType.CDI_2, "pevac-sw");

    petra_cdi.addServer("PENEG-W.CDI", "host14.example", EServerType.CDI_1, "peneg-w");
    petra_cdi.addServer("PEVAC-W.CDI", "host14.example", EServerType.CDI_2, "pevac-w");

    petra_cdi.addServer("PENEG-NW.CDI", "host15.example", EServerType.CDI_1, "peneg-nw");
    petra_cdi.addServer("PEVAC-NW.CDI", "host15.example", EServerType.CDI_2, "pevac-nw");

    petra_cdi.addServer("PENEG-NR.CDI", "host16.example", EServerType.CDI_1, "peneg-nr");
    petra_cdi.addServer("PEVAC-NR.CDI", "host16.example", EServerType.CDI_2, "pevac-nr");

    petra_cdi.addServer("PENEG-NO.CDI", "host17.example", EServerType.CDI_1, "peneg-no");
    petra_cdi.addServer("PEVAC-NO.CDI", "host17.example", EServerType.CDI_2, "pevac-no");

    petra_cdi.addServer("PENEG-O.CDI", "host18.example", EServerType.CDI_1, "peneg-o");
    petra_cdi.addServer("PEVAC-O.CDI", "host18.example", EServerType.CDI_2, "pevac-o");

    // PETRA_TEST
    ServerList petra_test = new ServerList("PETRA_TEST");
    jComboBoxContext.addItem(petra_test);
    petra_test.addServer("PEKICK-TST.CDI", "host19.example", EServerType.CDI_1, "pekick-tst");

    // Should not be used subsequently:
    // nothing defined
    ServerList none = new ServerList("TEST");

    // XFEL
    ServerList xfel_cdi = new ServerList("XFEL");
    jComboBoxContext.addItem(xfel_cdi);
    xfel_cdi.addServer("XFINVAC.CDI", "host20.example", EServerType.CDI_1, "xfinvac");

    // Test should be defined last in list; the best for global tests.
    ServerList test_cdi = new ServerList("TEST");
    // This is the last addItem, so TEST is the final entry in the combo box.
    jComboBoxContext.addItem(test_cdi);
    test_cdi.addServer("TEST-MSK.CDI", "203.0.113.10", EServerType.CDI_1, "test");
    /*********************************************************************************/

    // magnet file choices
    jComboBoxGetM.removeAllItems();
    // These two items are the only values that jComboBoxGetMActionPerformed maps to a command.
    jComboBoxGetM.addItem(MAGNETS);
    jComboBoxGetM.addItem(GROUPS);
  }

  /*
   * after context chosen set the servers in List box
   */
  void setServers() {

    // The cast holds because initContext adds only ServerList objects to this combo. The
    // placeholder strings are removed before any selection reaches this method.
    tineServerList = (ServerList) jComboBoxContext.getSelectedItem();
    // Setting new list data clears the selection, so jListServerValueChanged sees null and keeps
    // the previous server until the user picks one.
    jListServer.setListData(tineServerList.getServerList());
  }

  /*
   * for a given tine server return the dns name
   */
  String dnsName(String tineServer) {
    // Looks up the host for the given server name in the ServerList of the current context. It
    // needs setServers to have run first.
    return tineServerList.getHostName(tineServer);
  }

  /**
   * AUTOPROC
   */

  void connectApServer() {
    // Prevents a second socket from replacing a session that is open. The user must press Close
    // first.
    if (apConnected) {
      jTextAreaAp.setText("Already Connected to: " + apServer);
      return;
    }

    if (apServer == null) {
      jTextAreaAp.setText("No Autoproc Server chosen");
      return;
    }

    // The status text is queued with invokeLater, so it appears after this handler returns, before
    // the connect thread has any result.
    SwingUtilities.invokeLater(new Runnable() {
      @Override
      public void run() {
        jTextAreaAp.setText("Trying to connect to host " + apServer + " ...\n");
      }
    });

    // A connect that finishes after a newer Link or a Close is discarded and its socket closed.
    final int gen = ++connectGen;
    // Copies the host now, so picking another server while the thread runs does not change which
    // host is contacted.
    final String host = apServer;

    // Ping and socket setup can block for seconds, so they run on a named thread. Only the
    // invokeLater task below touches the panel's fields.
    new Thread(new Runnable() {
      @Override
      public void run() {
        String text;
        Socket socket = null;
        BufferedReader rx = null;
        PrintWriter tx = null;
        // checking if it can be reached
        if (!ping(host)) {
          text = "Host unreachable " + host + "\n";
        } else {
          try {
            // The autoproc server listens on the fixed PORT 3510 of the host picked from the
            // server list; host holds that DNS name or address.
            socket = new Socket(host, PORT);
            rx = new BufferedReader(new InputStreamReader(socket.getInputStream()));
            // The writer flushes on each println, so a command sent by sendApCommand goes out
            // before its reply is read.
            tx = new PrintWriter(socket.getOutputStream(), true);
            text = "Autoproc Connected to " + host + "\n";
          } catch (Exception e) {
            // A failure after the socket was created (for example, while getting a stream) would
            // otherwise leave it open.
            closeSocketQuietly(socket);
            socket = null;
            text = "No Autoproc Connection to " + host + "\n";
          }
        }

        // Copies are needed because the Runnable can only capture effectively final locals.
        final Socket newSocket = socket;
        final BufferedReader newRx = rx;
        final PrintWriter newTx = tx;
        final String newText = text;
        SwingUtilities.invokeLater(new Runnable() {
          @Override
          public void run() {
            // A newer Link press or a Close has happened since this connect began, so its socket
            // is dropped and the panel keeps its current state.
            if (gen != connectGen) {
              closeSocketQuietly(newSocket);
              return;
            }
            // text is non-empty on every path above, so connString always takes the new message.
            setConnectionString(newText);
            // A null socket means ping or connect failed. The panel then stays disconnected and
            // only the message is shown.
            if (newSocket != null) {
              apSocket = newSocket;
              rxStream = newRx;
              txStream = newTx;
              apConnected = true;
              enableApButtons(true);

              // freeze context and enable send
              jComboBoxContext.setEnabled(false);
              jListServer.setEnabled(false);
            }
            // On failure this shows the failure message. On success the text is "Autoproc
            // Connected to host", which stays as the header for later command output.
            jTextAreaAp.setText(connString);
          }
        });

      }
    }, "Connection").start();
  }

  /**
   * Null or empty values are ignored, so connString keeps its previous text.
   */
  private void setConnectionString(String value) {
    if (value != null && !value.isEmpty())
      this.connString = value;
  }

  /**
   * Accepts null, which is what the stale and failed connect paths may pass. A close error is only
   * logged.
   */
  private void closeSocketQuietly(Socket socket) {
    if (socket == null)
      return;
    try {
      socket.close();
    } catch (IOException e) {
      log.warning("closing socket failed: " + e.getMessage());
    }
  }

  /**
   * Resets the panel to the disconnected state whether or not a socket was open. The context combo
   * and server list are unlocked again.
   */
  void closeApConnection() {
    // Any connect still running is discarded when it finishes.
    connectGen++;

    // When no socket exists, the streams are left untouched and only the UI state is reset below.
    if (apSocket != null) {
      try {
        // If the reader close throws, the writer and socket close calls are skipped. The catch
        // still clears apSocket, so the next Link opens a new session.
        rxStream.close();
        txStream.close();
        apSocket.close();
        apSocket = null;

      } catch (Exception e) {
        apSocket = null;
      }
    }
    jTextAreaAp.setText("");
    // Cleared so a later connect message is not prefixed by text from this session.
    connString = "";
    apConnected = false;

    // The command buttons go off, but Link and Close stay enabled because the selected server has
    // not changed.
    enableApButtons(false);
    jComboBoxContext.setEnabled(true);
    jListServer.setEnabled(true);
  }

  /**
   * Sends one command line and blocks the calling thread, the event thread for every button here,
   * until the reply is complete. Example: "ps" prints the connString header, then "cmd: ps", then
   * each reply line until a line holding only ".". That line is not shown.
   */
  void sendApCommand(String cmd) {
    try {
      txStream.println(cmd);
      jTextAreaAp.setText(connString + "cmd: " + cmd + "\n");

      // the reply ends with a line holding a single "."
      while (true) {
        // At end of stream readLine returns null. The equals call then throws, and the catch below
        // prints "Cmd Fails" after the lines already shown.
        rxBuffer = rxStream.readLine();
        if (rxBuffer.equals(".")) {
          return;
        }
        jTextAreaAp.append(rxBuffer + "\n");
      }
    } catch (Exception e) {
      // The error is appended, so any reply lines already shown stay visible above it.
      jTextAreaAp.append("\nCmd Fails: " + e.getMessage() + ", cmd: " + cmd + "\n");
    }
  }

  /**
   * TINE
   */

  void getTineFile(String filename) {
    // Creates a new 32000-character buffer for each call, so text from an earlier file never mixes
    // into this one.
    sbuf = new StringBuffer(32000);
    // din carries the requested file name to the server, and dout receives the file text into
    // sbuf.
    TDataType din = new TDataType(filename);
    TDataType dout = new TDataType(sbuf);
    // The device address is "/" + context + "/" + server. For context text PETRA and server
    // PEVAC-SO.CDI, it becomes "/PETRA/PEVAC-SO.CDI".
    TLink lnk = new TLink("/" + context + "/" + tineServer, "SRVLOGFILE", dout, din, (short) 1);
    // Runs the transfer once and returns a status code, where 0 means success.
    int rc = lnk.execute();
    // On failure the file area shows the error text and number instead of the file content.
    if (rc != 0) {

      jTextAreaFile.setText(
          "TINE Error: " + TErrorList.getErrorString(rc) + " (" + rc + ")" + '\n');
    } else {
      jTextAreaFile.setText(sbuf.toString());
    }
  }

  /** This method is called from within the constructor to initialize the form. */
  private void initComponents() {

    // Creates every widget, connects each button and selector to its handler, and arranges them
    // with GroupLayout. Both tabs hold an autoproc panel and a file panel, and the text areas and
    // server list sit beside or below them.
    jButton1 = new javax.swing.JButton();
    jPanel1 = new javax.swing.JPanel();
    jButton3 = new javax.swing.JButton();
    jButton2 = new javax.swing.JButton();
    jButton7 = new javax.swing.JButton();
    jButton12 = new javax.swing.JButton();
    jMenuBar1 = new javax.swing.JMenuBar();
    jMenu1 = new javax.swing.JMenu();
    jMenu2 = new javax.swing.JMenu();
    jScrollPane1 = new javax.swing.JScrollPane();
    // toString returns the text shown, so printing or concatenating a text area gives its content.
    jTextAreaFile = new javax.swing.JTextArea() {

      public String toString() {
        return getText();
      };
    };
    jButtonFecLog = new javax.swing.JButton();
    jScrollPane2 = new javax.swing.JScrollPane();
    jTextAreaAp = new javax.swing.JTextArea() {

      public String toString() {
        return getText();
      };
    };
    jScrollPane3 = new javax.swing.JScrollPane();
    jListServer = new javax.swing.JList<>();
    jComboBoxContext = new javax.swing.JComboBox<>();
    jLabelDns = new javax.swing.JLabel();
    jTabbedPane1 = new javax.swing.JTabbedPane();
    jPanel2 = new javax.swing.JPanel();
    jPanel4 = new javax.swing.JPanel();
    jButtonLink = new javax.swing.JButton();
    jButtonClose = new javax.swing.JButton();
    jButtonPs = new javax.swing.JButton();
    jButtonStat = new javax.swing.JButton();
    jButtonStart = new javax.swing.JButton();
    jButtonStop = new javax.swing.JButton();
    jButtonGetCdi = new javax.swing.JButton();
    jPanel5 = new javax.swing.JPanel();
    jButtonFec = new javax.swing.JButton();
    jButtonCdi = new javax.swing.JButton();
    jButtonGet = new javax.swing.JButton();
    jButtonUrl = new javax.swing.JButton();
    jPanel3 = new javax.swing.JPanel();
    jPanel6 = new javax.swing.JPanel();
    jButtonLinkM = new javax.swing.JButton();
    jButtonCloseM = new javax.swing.JButton();
    jButtonPsM = new javax.swing.JButton();
    jButtonStatM = new javax.swing.JButton();
    jButtonStartM = new javax.swing.JButton();
    jButtonStopM = new javax.swing.JButton();
    jComboBoxGetM = new javax.swing.JComboBox<>();
    jButtonLdM = new javax.swing.JButton();
    jPanel7 = new javax.swing.JPanel();
    jButtonFecM = new javax.swing.JButton();
    jButtonGetM = new javax.swing.JButton();
    jButtonUrlM = new javax.swing.JButton();

    // jButton1, jButton2, jButton3, jButton7, jButton12, jPanel1 and the menu bar are set up here
    // but are not placed into this panel's layout.
    jButton1.setText("jButton1");

    javax.swing.GroupLayout jPanel1Layout = new javax.swing.GroupLayout(jPanel1);
    jPanel1.setLayout(jPanel1Layout);
    jPanel1Layout.setHorizontalGroup(jPanel1Layout
        .createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
        .addGap(0, 100, Short.MAX_VALUE));
    jPanel1Layout.setVerticalGroup(jPanel1Layout
        .createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
        .addGap(0, 100, Short.MAX_VALUE));

    jButton3.setText("jButton3");

    jButton2.setText("jButton2");

    jButton7.setText("jButton7");

    jButton12.setText("jButton12");

    jMenu1.setText("File");
    jMenuBar1.add(jMenu1);

    jMenu2.setText("Edit");
    jMenuBar1.add(jMenu2);

    // Sets the panel's own font. Each child component has its own font unless set here, as
    // jLabelDns is below.
    setFont(new java.awt.Font("Tahoma", java.awt.Font.BOLD, 11)); // NOI18N

    jTextAreaFile.setColumns(20);
    jTextAreaFile.setRows(5);
    jTextAreaFile.setBorder(javax.swing.BorderFactory.createTitledBorder("View Files"));
    jScrollPane1.setViewportView(jTextAreaFile);

    jButtonFecLog.setText("Fec Log");
    jButtonFecLog.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        jButtonFecLogActionPerformed(evt);
      }
    });

    jTextAreaAp.setColumns(20);
    jTextAreaAp.setRows(5);
    jTextAreaAp.setBorder(javax.swing.BorderFactory.createTitledBorder("Autoproc Info"));
    jScrollPane2.setViewportView(jTextAreaAp);

    jListServer.setBorder(javax.swing.BorderFactory.createTitledBorder("Tine Server Name"));
    // These placeholder items last only until initContext replaces them with setListData.
    jListServer.setModel(new javax.swing.AbstractListModel() {
      String[] strings = { "Item 1", "Item 2", "Item 3", "Item 4", "Item 5" };

      public int getSize() {
        return strings.length;
      }

      public Object getElementAt(int i) {
        return strings[i];
      }
    });
    jListServer.addListSelectionListener(new javax.swing.event.ListSelectionListener() {
      public void valueChanged(javax.swing.event.ListSelectionEvent evt) {
        jListServerValueChanged(evt);
      }
    });
    jScrollPane3.setViewportView(jListServer);

    // These placeholders are removed by the removeAllItems call in initContext, which fires one
    // event with index -1.
    jComboBoxContext.setModel(new javax.swing.DefaultComboBoxModel<>(
        new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
    jComboBoxContext.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        jComboBoxContextActionPerformed(evt);
      }
    });

    jLabelDns.setBackground(new java.awt.Color(255, 255, 255));
    jLabelDns.setFont(new java.awt.Font("Tahoma", java.awt.Font.BOLD, 12)); // NOI18N
    jLabelDns.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
    jLabelDns.setText("DNS Name");
    jLabelDns.setBorder(javax.swing.BorderFactory.createTitledBorder("DNS Name"));
    jLabelDns.setOpaque(true);

    // The CDI tab places its autoproc command panel and its file panel side by side.
    jPanel2.setLayout(new javax.swing.BoxLayout(jPanel2, javax.swing.BoxLayout.X_AXIS));

    jPanel4.setBorder(javax.swing.BorderFactory.createTitledBorder("Autoproc Commands"));

    jButtonLink.setText("Link");
    jButtonLink.setToolTipText("Open Link to Autoproc server");
    jButtonLink.setMargin(new java.awt.Insets(2, 10, 2, 10));
    jButtonLink.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        jButtonLinkActionPerformed(evt);
      }
    });

    jButtonClose.setText("Close");
    jButtonClose.setToolTipText("Close Link to Autoproc server");
    jButtonClose.setMargin(new java.awt.Insets(2, 6, 2, 6));
    jButtonClose.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        jButtonCloseActionPerformed(evt);
      }
    });

    jButtonPs.setText("PS");
    jButtonPs.setToolTipText("Process Status from Autoproc");
    jButtonPs.setMargin(new java.awt.Insets(2, 13, 2, 13));
    jButtonPs.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        jButtonPsActionPerformed(evt);
      }
    });

    jButtonStat.setText("Stat");
    jButtonStat.setToolTipText("Status from Autoproc");
    jButtonStat.setMargin(new java.awt.Insets(2, 9, 2, 9));
    jButtonStat.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        jButtonStatActionPerformed(evt);
      }
    });

    jButtonStart.setText("Start");
    jButtonStart.setToolTipText("Start cdiserv via Autoproc");
    jButtonStart.setMargin(new java.awt.Insets(2, 6, 2, 6));
    jButtonStart.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        jButtonStartActionPerformed(evt);
      }
    });

    jButtonStop.setText("Stop");
    jButtonStop.setToolTipText("Stop cdiserv via Autoproc");
    jButtonStop.setMargin(new java.awt.Insets(2, 8, 2, 8));
    jButtonStop.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        jButtonStopActionPerformed(evt);
      }
    });

    jButtonGetCdi.setText("Load cdiaddr");
    jButtonGetCdi.setToolTipText("Initiate download of cdiaddr.csv");
    jButtonGetCdi.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        jButtonGetCdiActionPerformed(evt);
      }
    });

    javax.swing.GroupLayout jPanel4Layout = new javax.swing.GroupLayout(jPanel4);
    jPanel4.setLayout(jPanel4Layout);
    // On the CDI tab, Load cdiaddr spans the full width above two columns of command buttons:
    // Link, PS and Start on the left; Close, Stat and Stop on the right.
    jPanel4Layout.setHorizontalGroup(jPanel4Layout
        .createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(jPanel4Layout
            .createSequentialGroup().addContainerGap()
            .addGroup(jPanel4Layout
                .createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING, false)
                .addComponent(jButtonGetCdi, javax.swing.GroupLayout.Alignment.LEADING,
                    javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE,
                    Short.MAX_VALUE)
                .addGroup(javax.swing.GroupLayout.Alignment.LEADING,
                    jPanel4Layout.createSequentialGroup()
                        .addGroup(jPanel4Layout
                            .createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(jButtonLink).addComponent(jButtonPs)
                            .addComponent(jButtonStart))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addGroup(jPanel4Layout
                            .createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(jButtonStat).addComponent(jButtonClose)
                            .addComponent(jButtonStop))))
            .addContainerGap()));
    // Gives the left-column buttons one shared width even though their margins differ.
    jPanel4Layout.linkSize(javax.swing.SwingConstants.HORIZONTAL,
        new java.awt.Component[] { jButtonLink, jButtonPs, jButtonStart });

    // The vertical layout pairs the buttons in rows (Link with Close, PS with Stat, Start with
    // Stop) and places Load cdiaddr after a stretchable gap.
    jPanel4Layout.setVerticalGroup(jPanel4Layout
        .createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(jPanel4Layout
            .createSequentialGroup()
            .addGroup(jPanel4Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                .addComponent(jButtonLink).addComponent(jButtonClose))
            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
            .addGroup(jPanel4Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                .addComponent(jButtonPs).addComponent(jButtonStat))
            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
            .addGroup(jPanel4Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                .addComponent(jButtonStart).addComponent(jButtonStop))
            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 16,
                Short.MAX_VALUE)
            .addComponent(jButtonGetCdi).addContainerGap()));

    jPanel2.add(jPanel4);

    jPanel5.setBorder(javax.swing.BorderFactory.createTitledBorder("Tine (View Files)"));

    jButtonFec.setText("fec.log");
    jButtonFec.setToolTipText("fec.log file from server");
    jButtonFec.setMargin(new java.awt.Insets(2, 10, 2, 10));
    jButtonFec.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        jButtonFecActionPerformed(evt);
      }
    });

    jButtonCdi.setText("cdi.log");
    jButtonCdi.setToolTipText("cdi.log file from server");
    jButtonCdi.setMargin(new java.awt.Insets(2, 10, 2, 10));
    jButtonCdi.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        jButtonCdiActionPerformed(evt);
      }
    });

    jButtonGet.setText("get.log");
    jButtonGet.setToolTipText("log from http download script");
    jButtonGet.setMargin(new java.awt.Insets(2, 10, 2, 10));
    jButtonGet.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        jButtonGetActionPerformed(evt);
      }
    });

    jButtonUrl.setText("myurl");
    jButtonUrl.setToolTipText("Http FileServer Address for files");
    jButtonUrl.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        jButtonUrlActionPerformed(evt);
      }
    });

    javax.swing.GroupLayout jPanel5Layout = new javax.swing.GroupLayout(jPanel5);
    jPanel5.setLayout(jPanel5Layout);
    jPanel5Layout.setHorizontalGroup(
        jPanel5Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel5Layout.createSequentialGroup().addContainerGap()
                .addGroup(jPanel5Layout
                    .createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jButtonFec).addComponent(jButtonCdi).addComponent(jButtonGet)
                    .addComponent(jButtonUrl))
                .addContainerGap(43, Short.MAX_VALUE)));
    // All four file buttons in the CDI tab get the same width.
    jPanel5Layout.linkSize(javax.swing.SwingConstants.HORIZONTAL,
        new java.awt.Component[] { jButtonCdi, jButtonFec, jButtonGet, jButtonUrl });

    jPanel5Layout.setVerticalGroup(jPanel5Layout
        .createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
        .addGroup(
            jPanel5Layout.createSequentialGroup().addComponent(jButtonFec)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jButtonCdi)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jButtonGet)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 16,
                    Short.MAX_VALUE)
                .addComponent(jButtonUrl).addContainerGap()));

    jPanel2.add(jPanel5);

    // The "CDI" tab is added first, so it is the tab shown at start.
    jTabbedPane1.addTab("CDI", jPanel2);

    // The Mag tab uses the same side-by-side layout with its own command and file panels.
    jPanel3.setLayout(new javax.swing.BoxLayout(jPanel3, javax.swing.BoxLayout.X_AXIS));

    jPanel6.setBorder(javax.swing.BorderFactory.createTitledBorder("Autoproc Commands"));

    jButtonLinkM.setText("Link");
    jButtonLinkM.setToolTipText("Open Link to Autoproc Server");
    jButtonLinkM.setMargin(new java.awt.Insets(2, 10, 2, 10));
    jButtonLinkM.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        jButtonLinkMActionPerformed(evt);
      }
    });

    jButtonCloseM.setText("Close");
    jButtonCloseM.setToolTipText("Close Link to Autoproc Server");
    jButtonCloseM.setMargin(new java.awt.Insets(2, 6, 2, 6));
    jButtonCloseM.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        jButtonCloseMActionPerformed(evt);
      }
    });

    jButtonPsM.setText("PS");
    jButtonPsM.setToolTipText("Process Status from Autoproc");
    jButtonPsM.setMargin(new java.awt.Insets(2, 13, 2, 13));
    jButtonPsM.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        jButtonPsMActionPerformed(evt);
      }
    });

    jButtonStatM.setText("Stat");
    jButtonStatM.setToolTipText("Status from Autoproc");
    jButtonStatM.setMargin(new java.awt.Insets(2, 9, 2, 9));
    jButtonStatM.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        jButtonStatMActionPerformed(evt);
      }
    });

    jButtonStartM.setText("Start");
    jButtonStartM.setToolTipText("Start magserv via Autoproc");
    jButtonStartM.setMargin(new java.awt.Insets(2, 6, 2, 6));
    jButtonStartM.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        jButtonStartMActionPerformed(evt);
      }
    });

    jButtonStopM.setText("Stop");
    jButtonStopM.setToolTipText("Stop magserv via Autoproc");
    jButtonStopM.setMargin(new java.awt.Insets(2, 8, 2, 8));
    jButtonStopM.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        jButtonStopMActionPerformed(evt);
      }
    });

    // These placeholders are removed in initContext before MAGNETS and GROUPS are added.
    jComboBoxGetM.setModel(new javax.swing.DefaultComboBoxModel<>(
        new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
    jComboBoxGetM.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        jComboBoxGetMActionPerformed(evt);
      }
    });

    jButtonLdM.setText("Ld");
    jButtonLdM.setToolTipText("Initiate File Download to Magnet Server");
    jButtonLdM.setMargin(new java.awt.Insets(2, 4, 2, 4));
    jButtonLdM.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        jButtonLdMActionPerformed(evt);
      }
    });

    javax.swing.GroupLayout jPanel6Layout = new javax.swing.GroupLayout(jPanel6);
    jPanel6.setLayout(jPanel6Layout);
    // Puts the Ld button and the magnet file combo in one row, and the Link/Close and
    // PS/Stat/Start/Stop buttons above them.
    jPanel6Layout.setHorizontalGroup(jPanel6Layout
        .createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(jPanel6Layout
            .createSequentialGroup().addContainerGap()
            .addGroup(jPanel6Layout
                .createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanel6Layout
                    .createSequentialGroup()
                    .addComponent(jButtonLdM, javax.swing.GroupLayout.DEFAULT_SIZE, 28,
                        Short.MAX_VALUE)
                    .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                    .addComponent(jComboBoxGetM, javax.swing.GroupLayout.PREFERRED_SIZE, 83,
                        javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addGap(11, 11, 11))
                .addGroup(jPanel6Layout.createSequentialGroup().addGap(8, 8, 8)
                    .addGroup(jPanel6Layout
                        .createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGroup(jPanel6Layout.createSequentialGroup().addComponent(jButtonLinkM)
                            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                            .addComponent(jButtonCloseM))
                        .addGroup(jPanel6Layout.createSequentialGroup().addGroup(jPanel6Layout
                            .createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                            .addComponent(jButtonStartM).addComponent(jButtonPsM))
                            .addPreferredGap(
                                javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                            .addGroup(jPanel6Layout
                                .createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                .addComponent(jButtonStatM).addComponent(jButtonStopM))))))
            .addContainerGap()));

    jPanel6Layout.setVerticalGroup(jPanel6Layout
        .createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(jPanel6Layout
            .createSequentialGroup()
            .addGroup(jPanel6Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                .addComponent(jButtonLinkM).addComponent(jButtonCloseM))
            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
            .addGroup(jPanel6Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                .addComponent(jButtonStatM).addComponent(jButtonPsM))
            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
            .addGroup(jPanel6Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                .addComponent(jButtonStopM).addComponent(jButtonStartM))
            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 16,
                Short.MAX_VALUE)
            .addGroup(jPanel6Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                .addComponent(jButtonLdM).addComponent(jComboBoxGetM,
                    javax.swing.GroupLayout.PREFERRED_SIZE,
                    javax.swing.GroupLayout.DEFAULT_SIZE,
                    javax.swing.GroupLayout.PREFERRED_SIZE))
            .addContainerGap()));

    jPanel3.add(jPanel6);

    jPanel7.setBorder(javax.swing.BorderFactory.createTitledBorder("Tine (view files)"));

    jButtonFecM.setText("fec.log");
    jButtonFecM.setMargin(new java.awt.Insets(2, 8, 2, 8));
    jButtonFecM.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        jButtonFecMActionPerformed(evt);
      }
    });

    jButtonGetM.setText("get.log");
    jButtonGetM.setToolTipText("log from file download script on Server");
    jButtonGetM.setMargin(new java.awt.Insets(2, 8, 2, 8));
    jButtonGetM.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        jButtonGetMActionPerformed(evt);
      }
    });

    jButtonUrlM.setText("myurl");
    jButtonUrlM.setToolTipText("Http FileServer Address for files");
    jButtonUrlM.setMargin(new java.awt.Insets(2, 6, 2, 6));
    jButtonUrlM.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        jButtonUrlMActionPerformed(evt);
      }
    });

    javax.swing.GroupLayout jPanel7Layout = new javax.swing.GroupLayout(jPanel7);
    jPanel7.setLayout(jPanel7Layout);
    jPanel7Layout.setHorizontalGroup(jPanel7Layout
        .createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
        .addGroup(jPanel7Layout.createSequentialGroup().addContainerGap()
            .addGroup(jPanel7Layout
                .createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                .addComponent(jButtonFecM).addComponent(jButtonGetM,
                    javax.swing.GroupLayout.DEFAULT_SIZE,
                    javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(jButtonUrlM, 0, 0, Short.MAX_VALUE))
            .addContainerGap(24, Short.MAX_VALUE)));
    // The three file buttons in the Mag tab share one width.
    jPanel7Layout.linkSize(javax.swing.SwingConstants.HORIZONTAL,
        new java.awt.Component[] { jButtonFecM, jButtonGetM, jButtonUrlM });

    jPanel7Layout.setVerticalGroup(jPanel7Layout
        .createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
        .addGroup(jPanel7Layout.createSequentialGroup().addComponent(jButtonFecM)
            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
            .addComponent(jButtonGetM)
            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
            .addComponent(jButtonUrlM).addContainerGap(40, Short.MAX_VALUE)));

    jPanel3.add(jPanel7);

    jTabbedPane1.addTab("Mag", jPanel3);

    // The tabs, the Fec Log button and the context combo, server list and DNS label sit in a top
    // row. The autoproc text area and the file text area are stacked below it.
    javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
    this.setLayout(layout);
    layout.setHorizontalGroup(
        layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(
            javax.swing.GroupLayout.Alignment.TRAILING, layout
            .createSequentialGroup().addContainerGap()
            .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                .addComponent(jScrollPane2, javax.swing.GroupLayout.Alignment.LEADING,
                    javax.swing.GroupLayout.DEFAULT_SIZE, 416, Short.MAX_VALUE)
                .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 416,
                    Short.MAX_VALUE)
                .addGroup(
                    javax.swing.GroupLayout.Alignment.LEADING,
                    layout.createSequentialGroup().addComponent(jTabbedPane1,
                        javax.swing.GroupLayout.PREFERRED_SIZE, 257,
                        javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(
                            javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jButtonFecLog,
                            javax.swing.GroupLayout.PREFERRED_SIZE, 0,
                            javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(
                            javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(
                            javax.swing.GroupLayout.Alignment.LEADING)
                            .addGroup(layout.createSequentialGroup()
                                .addGroup(layout
                                    .createParallelGroup(
                                        javax.swing.GroupLayout.Alignment.TRAILING)
                                    .addComponent(jScrollPane3,
                                        javax.swing.GroupLayout.Alignment.LEADING,
                                        javax.swing.GroupLayout.DEFAULT_SIZE, 141,
                                        Short.MAX_VALUE)
                                    .addComponent(jComboBoxContext, 0, 141,
                                        Short.MAX_VALUE))
                                .addGap(6, 6, 6))
                            .addComponent(jLabelDns, javax.swing.GroupLayout.PREFERRED_SIZE,
                                137, javax.swing.GroupLayout.PREFERRED_SIZE))))
            .addContainerGap()));

    // The tab pane is given 182 px of height and the autoproc area 77 px. The file area starts at
    // 93 px and takes any extra height.
    layout.setVerticalGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
        .addGroup(layout.createSequentialGroup()
            .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                .addGroup(layout.createSequentialGroup().addGap(30, 30, 30)
                    .addGroup(layout
                        .createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING, false)
                        .addGroup(layout.createSequentialGroup()
                            .addComponent(jButtonFecLog).addGap(78, 78, 78))
                        .addGroup(layout.createSequentialGroup()
                            .addComponent(jComboBoxContext, javax.swing.GroupLayout.PREFERRED_SIZE,
                                javax.swing.GroupLayout.DEFAULT_SIZE,
                                javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addPreferredGap(
                                javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                            .addComponent(jScrollPane3, javax.swing.GroupLayout.PREFERRED_SIZE,
                                87, javax.swing.GroupLayout.PREFERRED_SIZE)))
                    .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                    .addComponent(jLabelDns))
                .addGroup(layout.createSequentialGroup().addContainerGap().addComponent(jTabbedPane1,
                    javax.swing.GroupLayout.PREFERRED_SIZE, 182,
                    javax.swing.GroupLayout.PREFERRED_SIZE)))
            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED).addComponent(
                jScrollPane2, javax.swing.GroupLayout.PREFERRED_SIZE, 77,
                javax.swing.GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
            .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 93, Short.MAX_VALUE)
            .addContainerGap()));
  }

  /**
   * Link and Close are in this group, so a connection can only be started once a server has been
   * picked.
   */
  private void enableTineButtons(boolean en) {
    jButtonFec.setEnabled(en);
    jButtonCdi.setEnabled(en);
    jButtonGet.setEnabled(en);
    jButtonUrl.setEnabled(en);
    jButtonLink.setEnabled(en);
    jButtonClose.setEnabled(en);
  }

  /**
   * The Mag tab's equivalent of enableTineButtons. Its Link and Close also depend on a server
   * being selected.
   */
  private void enableTineMButtons(boolean en) {
    jButtonFecM.setEnabled(en);
    jButtonGetM.setEnabled(en);
    jButtonUrlM.setEnabled(en);
    jButtonLinkM.setEnabled(en);
    jButtonCloseM.setEnabled(en);
  }

  /**
   * These buttons are switched on only by a successful connect and off by closeApConnection and
   * initialize.
   */
  private void enableApButtons(boolean en) {
    jButtonPs.setEnabled(en);
    jButtonStat.setEnabled(en);
    jButtonStart.setEnabled(en);
    jButtonStop.setEnabled(en);
    jButtonGetCdi.setEnabled(en);
  }

  /**
   * Covers the Mag tab's command buttons and its get.log button.
   */
  @SuppressWarnings("unused")
  private void enableMApButtons(boolean en) {
    jButtonPsM.setEnabled(en);
    jButtonStatM.setEnabled(en);
    jButtonStartM.setEnabled(en);
    jButtonStopM.setEnabled(en);
    jButtonGetM.setEnabled(en);
  }

  /**
   * Reads fec.log from the selected server through TINE.
   */
  private void jButtonFecLogActionPerformed(java.awt.event.ActionEvent evt) {
    getTineFile("fec.log");
  }

  /**
   * A context change discards the previous server choice and turns off its buttons, so no command
   * or file request uses a server from a different context.
   */
  private void jComboBoxContextActionPerformed(java.awt.event.ActionEvent evt) {
    int jc = jComboBoxContext.getSelectedIndex();
    // The index is -1 when removeAllItems empties the combo, and initOk is false while initContext
    // adds items. Both cases return without touching the list.
    if (jc < 0 || !initOk)
      return; // will end up here when filling jcombobox
    // The context text comes from the selected ServerList's toString and becomes the first part of
    // the TINE address.
    context = jComboBoxContext.getSelectedItem().toString();
    tineServer = null;
    serverType = null;
    enableTineButtons(false);
    enableTineMButtons(false);
    // The DNS label stays empty until jListServerValueChanged looks up a host for the new
    // selection.
    jLabelDns.setText("");

    setServers(); // fill list box
  }

  /**
   * Stores everything about the chosen server for later buttons: its name, binary, ServerData,
   * type and host. It then enables the Link, Close and file buttons on both tabs.
   */
  private void jListServerValueChanged(javax.swing.event.ListSelectionEvent evt) {

    // The selection is null after setServers replaces the list data, and that event is ignored.
    if (jListServer.getSelectedValue() == null)
      return;
    tineServer = jListServer.getSelectedValue().toString();

    // Reads from the ServerList of the current context. The list only shows that context's
    // servers, so the name is found there.
    tineBinary = tineServerList.getBinName(tineServer);
    serverData = tineServerList.getServerData(tineServer);
    serverType = tineServerList.getServerType(tineServer);
    enableTineButtons(true);
    enableTineMButtons(true);
    apServer = dnsName(tineServer); // dns set here. tested when connecting
    jLabelDns.setText(apServer);
  }

  private boolean serverCheck() {
    if (tineServer == null) {
      jTextAreaAp.setText("First choose a server!");
      return false;
    } else
      return true;
  }

  /**
   * Close needs a selected server, like Link and PS, and its handler tells the user when none has
   * been chosen.
   */
  private void jButtonCloseActionPerformed(java.awt.event.ActionEvent evt) {
    if (!serverCheck())
      return;
    closeApConnection();
  }

  private void jButtonLinkActionPerformed(java.awt.event.ActionEvent evt) {
    if (!serverCheck())
      return;
    connectApServer();
  }

  /**
   * Only PS runs serverCheck among the command buttons, and it sends "ps" to the open session.
   */
  private void jButtonPsActionPerformed(java.awt.event.ActionEvent evt) {
    if (!serverCheck())
      return;
    sendApCommand("ps");
  }

  /**
   * Sends "st" to the open session. The button is enabled only after a connect succeeds.
   */
  private void jButtonStatActionPerformed(java.awt.event.ActionEvent evt) {
    sendApCommand("st");
  }

  /**
   * The command is built from the server's binary name. For example, a binary of pevac-so would
   * give "start pevac-so".
   */
  private void jButtonStartActionPerformed(java.awt.event.ActionEvent evt) {
    sendApCommand("start " + serverData.getBinaryName());
  }

  private void jButtonStopActionPerformed(java.awt.event.ActionEvent evt) {
    sendApCommand("stop " + serverData.getBinaryName());
  }

  /**
   * The command depends on the server type: CDI_1 sends "exec cdiget" and CDI_2 sends "exec
   * cdiget2". Any other type prints a message instead of sending anything.
   */
  private void jButtonGetCdiActionPerformed(java.awt.event.ActionEvent evt) {
    if (serverData.getServerType() == EServerType.CDI_1) {
      sendApCommand("exec cdiget");
    } else if (serverData.getServerType() == EServerType.CDI_2) {
      sendApCommand("exec cdiget2");
    } else {
      jTextAreaAp.setText("Unallowed binary name: " + tineBinary + "\n");
    }
  }

  private void jButtonCdiActionPerformed(java.awt.event.ActionEvent evt) {
    getTineFile("cdi.log");
  }

  private void jButtonFecActionPerformed(java.awt.event.ActionEvent evt) {
    getTineFile("fec.log");
  }

  /**
   * Shows cdiget.log, the file that the CDI tab's get.log button reads.
   */
  private void jButtonGetActionPerformed(java.awt.event.ActionEvent evt) {
    getTineFile("cdiget.log");
  }

  /**
   * The Mag tab's Link skips serverCheck and goes straight to connectApServer. The button is
   * enabled only while a server is selected.
   */
  private void jButtonLinkMActionPerformed(java.awt.event.ActionEvent evt) {
    connectApServer();
  }

  private void jButtonCloseMActionPerformed(java.awt.event.ActionEvent evt) {
    closeApConnection();
  }

  private void jButtonPsMActionPerformed(java.awt.event.ActionEvent evt) {
    sendApCommand("ps");
  }

  private void jButtonStatMActionPerformed(java.awt.event.ActionEvent evt) {
    sendApCommand("st");
  }

  /**
   * The Mag tab always starts and stops magserv, whatever server is selected.
   */
  private void jButtonStartMActionPerformed(java.awt.event.ActionEvent evt) {
    sendApCommand("start magserv");
  }

  private void jButtonStopMActionPerformed(java.awt.event.ActionEvent evt) {
    sendApCommand("stop magserv");
  }

  /**
   * Sends the command that the magnet file combo last mapped. It does nothing while MagCmd is
   * null.
   */
  private void jButtonLdMActionPerformed(java.awt.event.ActionEvent evt) {
    if (MagCmd != null) {
      sendApCommand(MagCmd);
    }
  }

  /**
   * Maps the combo choice to its exec command. MAGNETS gives "exec magget" and GROUPS gives "exec
   * grpget".
   */
  private void jComboBoxGetMActionPerformed(java.awt.event.ActionEvent evt) {
    // The index is -1 while removeAllItems empties the combo in initContext.
    if (jComboBoxGetM.getSelectedIndex() < 0)
      return;
    MagFile = jComboBoxGetM.getSelectedItem().toString();
    if (MagFile.equals(MAGNETS))
      MagCmd = "exec magget";
    else if (MagFile.equals(GROUPS))
      MagCmd = "exec grpget";
    else
      MagFile = null;
  }

  private void jButtonFecMActionPerformed(java.awt.event.ActionEvent evt) {
    getTineFile("fec.log");
  }

  private void jButtonGetMActionPerformed(java.awt.event.ActionEvent evt) {
    getTineFile("cdiget.log");
  }

  /**
   * The myurl file path depends on the server type: CDI_1 reads from the cdiserv tree and CDI_2
   * from the cdiserv2 tree. A null or other type shows a message in the file area instead.
   */
  private void jButtonUrlActionPerformed(java.awt.event.ActionEvent evt) {
    if (serverType != null && serverType == EServerType.CDI_1) {
      getTineFile("/export/tine/server/cdiserv/database/myurl");
    } else if (serverType != null && serverType == EServerType.CDI_2) {
      getTineFile("/export/tine/server/cdiserv2/database/myurl");
    } else {
      jTextAreaFile.setText("Unallowed binary name: " + tineBinary
          + ", server type=" + serverType + "\n");
    }
  }

  /**
   * The Mag tab always reads myurl from the magserv tree.
   */
  private void jButtonUrlMActionPerformed(java.awt.event.ActionEvent evt) {
    getTineFile("/export/tine/server/magserv/database/myurl");
  }

  // Variables declaration
  private javax.swing.JButton jButton1;
  private javax.swing.JButton jButton12;
  private javax.swing.JButton jButton2;
  private javax.swing.JButton jButton3;
  private javax.swing.JButton jButton7;
  private javax.swing.JButton jButtonCdi;
  private javax.swing.JButton jButtonStart;
  private javax.swing.JButton jButtonClose;
  private javax.swing.JButton jButtonCloseM;
  private javax.swing.JButton jButtonFec;
  private javax.swing.JButton jButtonFecLog;
  private javax.swing.JButton jButtonFecM;
  private javax.swing.JButton jButtonGet;
  private javax.swing.JButton jButtonGetCdi;
  private javax.swing.JButton jButtonGetM;
  private javax.swing.JButton jButtonLdM;
  private javax.swing.JButton jButtonLink;
  private javax.swing.JButton jButtonLinkM;
  private javax.swing.JButton jButtonPs;
  private javax.swing.JButton jButtonPsM;
  private javax.swing.JButton jButtonStartM;
  private javax.swing.JButton jButtonStat;
  private javax.swing.JButton jButtonStatM;
  private javax.swing.JButton jButtonStop;
  private javax.swing.JButton jButtonStopM;
  private javax.swing.JButton jButtonUrl;
  private javax.swing.JButton jButtonUrlM;
  /**
   * Declared raw because it holds ServerList objects after initContext, not strings. setServers
   * casts the selected item back to ServerList.
   */
  private javax.swing.JComboBox jComboBoxContext;
  private javax.swing.JComboBox<String> jComboBoxGetM;
  private javax.swing.JLabel jLabelDns;
  /**
   * Raw because setListData is given whatever the current ServerList returns from getServerList.
   */
  private javax.swing.JList jListServer;
  private javax.swing.JMenu jMenu1;
  private javax.swing.JMenu jMenu2;
  private javax.swing.JMenuBar jMenuBar1;
  private javax.swing.JPanel jPanel1;
  private javax.swing.JPanel jPanel2;
  private javax.swing.JPanel jPanel3;
  private javax.swing.JPanel jPanel4;
  private javax.swing.JPanel jPanel5;
  private javax.swing.JPanel jPanel6;
  private javax.swing.JPanel jPanel7;
  private javax.swing.JScrollPane jScrollPane1;
  private javax.swing.JScrollPane jScrollPane2;
  private javax.swing.JScrollPane jScrollPane3;
  private javax.swing.JTabbedPane jTabbedPane1;
  private javax.swing.JTextArea jTextAreaAp;
  private javax.swing.JTextArea jTextAreaFile;
  // End of variables declaration
}
