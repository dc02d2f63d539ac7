/*
 * Exposes a Swing frame as a JMX MBean, so a remote manager can read and change the frame's
 * position, size and extended state and receive change notifications. Listeners on the frame copy
 * its geometry into synchronized fields and broadcast attribute-change notifications; a timer
 * debounces the move notifications. Setters and close requests arriving over JMX are queued onto
 * the Swing event thread, through a single-thread executor under Java Web Start. The instance that
 * finds the shared count at zero starts an RMI registry and a JMX connector server and registers
 * with the central manager port. Every instance also performs a daemon handshake once its frame is
 * visible.
 */
package de.pellerio.mst.libs.framework.mstapp.util.camInstrumentation;

import de.pellerio.tine.client.TLink;
import de.pellerio.tine.dataUtils.TDataType;
import de.pellerio.tine.definitions.TErrorList;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.awt.event.WindowStateListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;
import java.rmi.registry.LocateRegistry;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

import javax.management.AttributeChangeNotification;
import javax.management.InstanceAlreadyExistsException;
import javax.management.InstanceNotFoundException;
import javax.management.ListenerNotFoundException;
import javax.management.MBeanNotificationInfo;
import javax.management.MBeanRegistrationException;
import javax.management.MBeanServer;
import javax.management.MBeanServerConnection;
import javax.management.MalformedObjectNameException;
import javax.management.NotCompliantMBeanException;
import javax.management.Notification;
import javax.management.NotificationBroadcasterSupport;
import javax.management.NotificationEmitter;
import javax.management.NotificationFilter;
import javax.management.NotificationListener;
import javax.management.ObjectName;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXConnectorServer;
import javax.management.remote.JMXConnectorServerFactory;
import javax.management.remote.JMXServiceURL;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class CAMframeControl implements CAMframeControlMBean, NotificationEmitter {
	
	/**
	 * Read from the CAMMANAGER_PORT system property, with 50000 as the default, and parsed once at
	 * class load, so a non-numeric value makes class initialization fail.
	 */
	public static final int CAM_MANAGER_PORT = Integer.parseInt(System.getProperty("CAMMANAGER_PORT","50000"));
	public static final String CAMPORT = "CAMPORT";
	public static final String CAMHOST = "CAMHOST";

	/**
	 * Shared by all instances in the process; here it supplies MBean ids and the instance count
	 * and holds the notification and heartbeat switches.
	 */
	static CAMframeControlManager camFrameControlManager = new CAMframeControlManager();

	private final NotificationBroadcasterSupport broadcaster = new NotificationBroadcasterSupport();
	/**
	 * Incremented under the instance lock by getNextSeqNumber, so each notification from this
	 * controller gets a distinct, increasing number starting at 0.
	 */
	private long seqNumber;

	private Timer delayedNotificationTimer;
	private Timer delayedCloseTimer;

	private int x, y;
	private int width, height;
	private int state;

	private Frame frame;

	private ComponentListener cl;
	private WindowListener wl;
	private WindowStateListener wsl;

	private MBeanServer mbs;

	private ObjectName mbeanName;
	private String identification;

	private int port;

	/**
	 * Set once windowClosingAction has run, so the shutdown hook and a window-closing event
	 * together perform the cleanup only once.
	 */
	private boolean ownerFrameClosed;
	/**
	 * True only for the instance that performed the remote registration; only that instance
	 * unregisters from the manager on close.
	 */
	private boolean controllerRoot;

	/**
	 * When false, all three notify methods return without sending anything.
	 */
	private boolean connected;
	
	private final boolean isWebstart;
	
	/**
	 * Non-null only under Web Start, where every Swing handoff goes through this one thread.
	 */
	private final Executor exec;
	
	/**
	 * Walks the context class loader chain and matches the Web Start JNLP loader by class name. It
	 * returns false when no match is found, including when the context loader is null.
	 */
	public static boolean isWebstart() {
		ClassLoader cl = Thread.currentThread().getContextClassLoader();
		while(cl != null) {
			if (cl.getClass().getName().equals("com.sun.jnlp.JNLPClassLoader"))
				return true;
			cl = cl.getParent();
		}
		return false;
	}

	public CAMframeControl(final Frame frame, final String identification) {
		String daemon = System.getProperty("jnlp.daemon");	
		String uid = System.getProperty("jnlp.daemon.id");
		// When both daemon properties are set, construct and its JMX setup are skipped entirely,
		// and only the handshake below runs.
		boolean registerWithDaemon = ((daemon != null) && (uid != null));
		if (!registerWithDaemon) {
			// Copies the Web Start-prefixed properties to the plain names that getMyPortNumber and
			// getCamHost read.
			String prop = System.getProperty("jnlp.CAMPORT");
			if (prop != null)
				System.setProperty("CAMPORT", prop);
			System.setProperty("com.sun.management.jmxremote", "true");
			try {
				// The local IP becomes the RMI server host name, and register later builds its own
				// service URL from it.
				String ip = InetAddress.getLocalHost().getHostAddress();
				System.setProperty("java.rmi.server.hostname", ip);
			} catch (Exception e) {
				e.printStackTrace();
			}

			prop = System.getProperty("jnlp.CAMHOST");
			if (prop != null)
				System.setProperty("CAMHOST", prop);
			construct(frame, identification);
		}
		isWebstart = isWebstart();
		if (isWebstart) {
			exec = Executors.newSingleThreadExecutor();
			exec.execute(new Runnable() {
				@Override
				public void run() {
					try {
						// Polls every 10 ms until the frame is showing or visible, so the
						// handshake follows the window's appearance. An interrupt ends the wait
						// early, and the handshake still runs.
						while (!frame.isShowing() && !frame.isVisible())
							Thread.sleep(10);
					} catch (InterruptedException e) {
					}
					doDaemonHandshake(false);
				}
			});
		}
		else {
			exec = null;
			// Outside Web Start, a named plain thread performs the same wait and handshake.
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						while (!frame.isShowing() && !frame.isVisible())
							Thread.sleep(10);
					} catch (InterruptedException e) {
					}
					doDaemonHandshake(false);
				}
			}, "CAM Handshake").start();
		}
	}
	
	public CAMframeControl(final Frame frame) {
		// The default identification joins the class's canonical name and the title; a frame of
		// class a.B titled Main gives a.B_Main. An anonymous class has no canonical name, so the
		// prefix becomes null.
		this(frame, frame.getClass().getCanonicalName() + "_" + frame.getTitle());
	}	

	private void construct(Frame frame, String identification) {

		this.frame = frame;
		this.identification = identification;

		try {
			// The shutdown hook runs the same close path as the window-closing event. If the VM is
			// already shutting down, the method returns before any timers, listeners or MBean are
			// set up.
			Runtime.getRuntime().addShutdownHook(new Thread() {
				@Override
				public void run() {
					windowClosingAction();
				}
			});
		} catch (IllegalStateException e) {
			// VM is already shutting down
			return;
		}

		// A move notification waits 500 ms, and each new move restarts that wait, so a drag sends
		// one notification after the frame stops. A close is deferred by 100 ms.
		delayedNotificationTimer = new Timer(500, new DelayedNotificationActionListener());
		delayedNotificationTimer.setRepeats(false);
		delayedCloseTimer = new Timer(100, new DelayedCloseActionListener());
		delayedCloseTimer.setRepeats(false);

		cl = new ComponentFrameListener();
		wl = new WindowFrameListener();
		wsl = new WindowFrameStateListener();
		frame.addComponentListener(cl);
		frame.addWindowListener(wl);
		frame.addWindowStateListener(wsl);

		try {
			// The shared counter gives each instance a distinct name, so several frames in one
			// process can register side by side.
			mbeanName = new ObjectName("camAgent:type=FrameController"+camFrameControlManager.getNextId());

			mbs = ManagementFactory.getPlatformMBeanServer();
			mbs.registerMBean(this, mbeanName);

			// Later instances inherit the notification switch decided by the first one. If the
			// shared manager's register fails, the method returns before increment, so the count
			// stays at zero. Any caught exception still reaches increment.
			if (camFrameControlManager.getCount() != 0)
				connected = camFrameControlManager.getNotificationsEnabled();
			else {
				if (!camFrameControlManager.register()) {
					connected = false;
					return;
				}
				connected = register();
				controllerRoot = true;
				camFrameControlManager.setNotificationsEnabled(connected);
				camFrameControlManager.enableHeartBeatGenerator(connected);
			}
		} catch (InstanceAlreadyExistsException ex) {
			ex.printStackTrace();
		} catch (MBeanRegistrationException ex) {
			ex.printStackTrace();
		} catch (NotCompliantMBeanException ex) {
			ex.printStackTrace();
		} catch (MalformedObjectNameException ex) {
			ex.printStackTrace();
		} catch (NullPointerException ex) {
			ex.printStackTrace();
		}
		camFrameControlManager.increment();
	}

	/**
	 * Resolution order: isCamManager=true returns the manager port directly; otherwise the CAMPORT
	 * property is used, then the environment variable. A missing or empty value gives -1, as does
	 * the manager port without the flag. A non-numeric value throws NumberFormatException.
	 */
	private int getMyPortNumber() {
		// if starting as CAM Frame Controller Manager, go directly to CAM_MANAGER_PORT
		boolean isFrameManager = Boolean.parseBoolean(System.getProperty("isCamManager", "false"));
		if (isFrameManager)
			return CAM_MANAGER_PORT;

		String portStr = System.getProperty(CAMPORT);
		if (portStr == null)
			portStr = System.getenv(CAMPORT);

		if (portStr == null)
			return -1; // no valid port specified
		else if (portStr.isEmpty())
			return -1;

		int port = Integer.parseInt(portStr);

		// do not allow to start manager without special launch flag
		if ((port == CAM_MANAGER_PORT) && !isFrameManager)
			return -1; // no valid port specified

		return port;
	}

	/**
	 * Looks up the property first, then the environment variable, and falls back to localhost.
	 */
	private String getCamHost() {
		String host = System.getProperty(CAMHOST);

		if (host == null)
			host = System.getenv(CAMHOST);

		if (host == null)
			host = "localhost";

		return host;
	}

	/**
	 * Starts an RMI registry and a JMX connector server on this process's port. Unless the process
	 * is the manager, it then calls the remote ConnectionManager's getPort with the identification
	 * and the requested port. Success needs the returned port to equal the requested one. Any
	 * exception in either phase prints a warning and returns false.
	 */
	private boolean register() {

		int myport = getMyPortNumber();

		try {

			if (myport < 0) {
				System.out.println("-WARNING: no valid port specified, application remains unmanaged.");
				return false;
			}

			LocateRegistry.createRegistry(myport);

			String localhost = System.getProperty("java.rmi.server.hostname");

			JMXServiceURL myServiceURL = new JMXServiceURL("service:jmx:rmi:///jndi/rmi://" + localhost + ":" + myport + "/jmxrmi");
			JMXConnectorServer connectorSerever = JMXConnectorServerFactory.newJMXConnectorServer(myServiceURL, null, mbs);
			connectorSerever.start();
		} catch (Exception ex) {
			System.out.println("-WARNING: exception: " + ex + ", no connection to CAM.");
			return false;
		}

		// do not tell anything to itself (if CAM manager)
		if (myport != CAM_MANAGER_PORT) {
			try {

				String camhost = getCamHost();

				JMXServiceURL serviceURL = new JMXServiceURL("service:jmx:rmi:///jndi/rmi://" + camhost + ":"
						+ CAM_MANAGER_PORT + "/jmxrmi");

				JMXConnector jmxc = JMXConnectorFactory.connect(serviceURL, null);
				MBeanServerConnection remoteServerConnection = jmxc.getMBeanServerConnection();

				ObjectName connectorManager = new ObjectName("cam:type=ConnectionManager");

				Object[] params = new Object[2];
				params[0] = identification;
				params[1] = myport;

				// Keeping the returned port in the field lets unregister later pass the same port
				// to disconnect.
				port = (Integer) remoteServerConnection.invoke(connectorManager, "getPort", params, new String[] {
						"java.lang.String", "int" });

				if (myport == port)
					return true;
				else {
					System.out
					.println("-WARNING: currently dynamic port setting is not handled. Application remains unmanaged.");
					unregister();
					return false;
				}

			} catch (Exception ex) {
				System.out.println("-WARNING: no connection to CAM.");
				return false;
			}
		}

		return true;
	}

	/**
	 * Because each call restarts the timer, only the last move of a rapid burst reaches
	 * notifyMoved.
	 */
	private void delayedNotifyMoved() {
		delayedNotificationTimer.restart();
	}

	private void notifyMoved() {

		if (!connected)
			return;
		Notification notification = new Notification(AttributeChangeNotification.ATTRIBUTE_CHANGE, this, getNextSeqNumber(),
				"window moved");
		// The user data carries the full bounds rectangle, while the state notification carries
		// the extended-state int instead.
		notification.setUserData(frame.getBounds());
		broadcaster.sendNotification(notification);
	}

	private void notifyResized() {

		if (!connected)
			return;
		Notification notification = new Notification(AttributeChangeNotification.ATTRIBUTE_CHANGE, this, getNextSeqNumber(),
				"window resized");
		notification.setUserData(frame.getBounds());
		broadcaster.sendNotification(notification);
	}

	private void notifyStateChanged() {

		if (!connected)
			return;
		Notification notification = new Notification(AttributeChangeNotification.ATTRIBUTE_CHANGE, this, getNextSeqNumber(),
				"window state changed");
		notification.setUserData(frame.getExtendedState());
		broadcaster.sendNotification(notification);
	}

	@Override
	public void addNotificationListener(NotificationListener listener, NotificationFilter filter, Object handback)
			throws IllegalArgumentException {
		broadcaster.addNotificationListener(listener, filter, handback);
	}

	/**
	 * Advertises a single attribute-change type, which the moved, resized and state-changed
	 * messages all share.
	 */
	@Override
	public MBeanNotificationInfo[] getNotificationInfo() {
		return new MBeanNotificationInfo[] { new MBeanNotificationInfo(
				new String[] { AttributeChangeNotification.ATTRIBUTE_CHANGE }, AttributeChangeNotification.class.getName(),
				"Window moved") };
	}

	@Override
	public void removeNotificationListener(NotificationListener listener) throws ListenerNotFoundException {
		broadcaster.removeNotificationListener(listener);
	}

	@Override
	public void removeNotificationListener(NotificationListener listener, NotificationFilter filter, Object handback)
			throws ListenerNotFoundException {
		broadcaster.removeNotificationListener(listener, filter, handback);
	}

	public synchronized long getNextSeqNumber() {
		return seqNumber++;
	}

	/**
	 * First switches the shared heartbeat off. Then, only when connected and not running as the
	 * manager, it calls disconnect remotely with the identification and the assigned port. A
	 * non-zero result only prints a warning.
	 */
	private void unregister() {
		camFrameControlManager.enableHeartBeatGenerator(false);

		if (!connected)
			return;

		if (Boolean.parseBoolean(System.getProperty("isCamManager", "false")))
			return;

		try {

			String camhost = getCamHost();

			JMXServiceURL serviceURL = new JMXServiceURL("service:jmx:rmi:///jndi/rmi://" + camhost + ":"
					+ CAM_MANAGER_PORT + "/jmxrmi");
			JMXConnector jmxc = JMXConnectorFactory.connect(serviceURL, null);
			MBeanServerConnection remoteServerConnection = jmxc.getMBeanServerConnection();

			ObjectName connectorManager = new ObjectName("cam:type=ConnectionManager");

			Object[] params = new Object[2];
			params[0] = identification;
			params[1] = port;

			int result = (Integer) remoteServerConnection.invoke(connectorManager, "disconnect", params, new String[] {
					"java.lang.String", "int" });

			if (result != 0)
				System.out.println("-WARNING: can not disconnect from CAM");
		} catch (Exception ex) {
			System.out.println("-WARNING: can not unregister. CAM not present.");
		}
	}

	/**
	 * Synchronized and guarded by ownerFrameClosed, so only the first of the shutdown hook and the
	 * closing event does the work: it decrements the shared count, removes the MBean and, for the
	 * root instance, unregisters remotely.
	 */
	private synchronized void windowClosingAction() {
		if (ownerFrameClosed)
			return;
		camFrameControlManager.decrement();
		try {
			mbs.unregisterMBean(mbeanName);
		} catch (InstanceNotFoundException ex) {
			ex.printStackTrace();
		} catch (MBeanRegistrationException ex) {
			ex.printStackTrace();
		}
		if (controllerRoot)
			unregister();
		ownerFrameClosed = true;
	}

	private class WindowFrameStateListener implements WindowStateListener {
		@Override
		public void windowStateChanged(WindowEvent e) {
			// The new state is stored before notifying, so anyone reading getState after the
			// notification sees the new value.
			storeState(e.getNewState());
			notifyStateChanged();
		}
	}

	private class WindowFrameListener implements WindowListener {

		@Override
		public void windowOpened(WindowEvent e) {
		}

		@Override
		public void windowClosing(WindowEvent e) {
			windowClosingAction();
		}

		@Override
		public void windowClosed(WindowEvent e) {
		}

		@Override
		public void windowIconified(WindowEvent e) {
		}

		@Override
		public void windowDeiconified(WindowEvent e) {
		}

		@Override
		public void windowActivated(WindowEvent e) {
		}

		@Override
		public void windowDeactivated(WindowEvent e) {
		}
	}

	private class ComponentFrameListener implements ComponentListener {

		@Override
		public void componentResized(ComponentEvent e) {
			storeWidth();
			storeHeight();
			// Resizes notify at once, unlike moves, which go through the delay timer.
			notifyResized();
		}

		@Override
		public void componentMoved(ComponentEvent e) {
			storeX();
			storeY();
			delayedNotifyMoved();
		}

		@Override
		public void componentShown(ComponentEvent e) {
		}

		@Override
		public void componentHidden(ComponentEvent e) {
		}
	}

	/**
	 * Getters return values cached by the listeners under the instance lock rather than reading
	 * the frame from a JMX thread.
	 */
	@Override
	public synchronized int getX() {
		return x;
	}

	private synchronized void storeX() {
		x = frame.getX();
	}

	private synchronized void storeY() {
		y = frame.getY();
	}

	private synchronized void storeHeight() {
		height = frame.getHeight();
	}

	private synchronized void storeWidth() {
		width = frame.getWidth();
	}

	private synchronized void storeState(int newState) {
		state = newState;
	}

	/**
	 * Setters queue the change and return at once; the cached value follows only when the
	 * resulting frame event reaches the listeners.
	 */
	@Override
	public void setX(final int value) {
		invokeLater(new Runnable() {
			@Override
			public void run() {
				frame.setLocation(value, frame.getY());
			}
		});
	}

	@Override
	public synchronized int getY() {
		return y;
	}

	@Override
	public void setY(final int value) {
		invokeLater(new Runnable() {
			@Override
			public void run() {
				frame.setLocation(frame.getX(), value);
			}
		});
	}

	@Override
	public synchronized int getWidth() {
		return width;
	}

	@Override
	public void setWidth(final int value) {
		invokeLater(new Runnable() {
			@Override
			public void run() {
				frame.setSize(value, frame.getHeight());
			}
		});
	}

	@Override
	public synchronized int getHeight() {
		return height;
	}

	@Override
	public void setHeight(final int value) {
		invokeLater(new Runnable() {
			@Override
			public void run() {
				frame.setSize(frame.getWidth(), value);
			}
		});
	}

	@Override
	public synchronized int getState() {
		return state;
	}

	@Override
	public void setState(final int value) {
		invokeLater(new Runnable() {
			@Override
			public void run() {
				frame.setExtendedState(value);
			}
		});
	}

	@Override
	public void move(final int newX, final int newY) {
		// The move is queued as two separate updates, so the frame may briefly sit at the new x
		// with the old y. setGeometry applies all four values in one setBounds.
		setX(newX);
		setY(newY);
	}

	@Override
	public void resize(final int newWidth, final int newHeight) {
		setWidth(newWidth);
		setHeight(newHeight);
	}

	@Override
	public void close() {
		// When the timer fires, closeFrame posts a WINDOW_CLOSING event. That event passes through
		// the frame's normal closing handling, including WindowFrameListener and
		// windowClosingAction.
		invokeLater(new Runnable() {
			@Override
			public void run() {
				delayedCloseTimer.start();
			}	
		});
	}
	
	private void closeFrame() {
		invokeLater(new Runnable() {
			@Override
			public void run() {
				WindowEvent e = new WindowEvent(frame, WindowEvent.WINDOW_CLOSING);
				frame.dispatchEvent(e);
			}
		});
	}

	@Override
	public String getId() {
		return identification;
	}

	private class DelayedNotificationActionListener implements ActionListener {

		@Override
		public void actionPerformed(ActionEvent e) {
			notifyMoved();
		}
	}

	private class DelayedCloseActionListener implements ActionListener {

		@Override
		public void actionPerformed(ActionEvent e) {
			closeFrame();
		}
	}

	@Override
	public void setGeometry(int x, int y, int width, int height) {
		final int X = x;
		final int Y = y;
		final int WIDTH = width;
		final int HEIGHT = height;
		invokeLater(new Runnable() {
			@Override
			public void run() {
				frame.setBounds(X, Y, WIDTH, HEIGHT);
			}
		});

	}

	@Override
	public void windowState(int windowState) {
		final int WINDOWSTATE = windowState;
		invokeLater(new Runnable() {
			@Override
			public void run() {
				frame.setExtendedState(WINDOWSTATE);
			}
		});
	}

	/**
	 * Execute a {@link Runnable} on the {@link SwingUtilities#invokeLater} thread. This method does not wait for
	 * completion.
	 */
	public void invokeLater(final Runnable runnable) {
		// Under Web Start, the handoff to the event queue goes through the single executor thread,
		// which keeps requests in submission order.
		if (isWebstart) {
			exec.execute(new Runnable() {
				@Override
				public void run() {
					SwingUtilities.invokeLater(runnable);
				}
			});
		}
		else {
			SwingUtilities.invokeLater(runnable);
		}
	}

	/**
	 * Matches names such as app-123.jnlp: any text, a hyphen, digits, then jnlp. The unescaped dot
	 * before jnlp matches any one character.
	 */
	private final static Pattern JNLPPATTERN = Pattern.compile(".+-[0-9]+.jnlp");

	/**
	 * Sends a Handshake carrying this process's id to a daemon over TLink. With both jnlp.daemon
	 * properties set, it uses that daemon and the parsed uid. Otherwise it derives the launch path
	 * and targets a daemon named after the local host, with uid -1. Any exception ends in one
	 * message.
	 */
	public static void doDaemonHandshake(boolean lookForChildProcesses) {
		try {
			String daemon = System.getProperty("jnlp.daemon");	
			String uid = System.getProperty("jnlp.daemon.id");
			String name = ManagementFactory.getRuntimeMXBean().getName();
			String appName = isWebstart() ? "javaws" : "javaw";
			// The text before the first @ in the runtime name is parsed as the pid.
			int pid = Integer.parseInt(name.split("\\@")[0]);
			if ((daemon != null) && (uid != null)) {
				Handshake handshake = new Handshake(appName, null, Integer.parseInt(uid), pid, lookForChildProcesses);
				TDataType din = new TDataType(handshake);
				TLink link = new TLink(daemon + "/#0", "Handshake", null, din, (short) 2);
				int cc = link.executeAndClose();
				if (cc == 45)
					System.out.println("Daemon server " + daemon + " not running on this host.");
				else if (cc != 0)
					System.out.println("Error during handshake with the daemon server: " + daemon + " UID: " + uid
							+ " Error: " + TErrorList.toString(cc));		
			} else {
				String path = null;
				if (isWebstart()) {
					try {
						// Reflection reaches the Web Start basic service to read the code base
						// URL. A trailing slash is added so the JNLP name can be appended.
						Class<?> cl = Class.forName("com.sun.jnlp.BasicServiceImpl");
						Object obj = cl.getMethod("getInstance").invoke(null);
						URL url = (URL) cl.getMethod("getCodeBase").invoke(obj);
						path = url.toString();
						if (path.charAt(path.length()-1) != '/')
							path = path + "/";
						String href = java.lang.System.getProperty("jnlp.href");
						if (href == null) {
							// Without jnlp.href, the launched file is used. If it exists, the href
							// attribute of its jnlp element is read with external entities and DTD
							// loading off.
							href = java.lang.System.getProperty("jnlpx.origFilenameArg");
							File file = new File(href);
							if (file.exists()) {
								try (FileInputStream fis = new FileInputStream(file)) {
									DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
									dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
									dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
									dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
									DocumentBuilder db = dbf.newDocumentBuilder();
									Document document = db.parse(fis);
									document.getElementsByTagName("jnlp");
									Node node = document.getElementsByTagName("jnlp").item(0);
									NamedNodeMap map = node.getAttributes();
									href = map.getNamedItem("href").getTextContent();
								}
								catch (IOException e) {
									// ignore
								}
							}
							else if (href != null && JNLPPATTERN.matcher(href).matches()) {
								// Example: C:\cache\app-123.jnlp becomes C:/cache/app-123.jnlp,
								// then app-123 after the last slash without the suffix, then
								// app.jnlp.
								href = href.replace('\\', '/');
								href = href.substring(href.lastIndexOf('/')+1, href.length()-5);
								href = href.substring(0, href.lastIndexOf('-')) + ".jnlp";
							}
						}
						if (href != null && !href.isEmpty()) {
							// Dropping a leading slash avoids a double slash where the code base
							// and href meet.
							if (href.charAt(0) == '/')
								href = href.substring(1);
							path += href;
						}					
					}
					catch (Exception e) {
						System.out.println("Cannot perform handshake with the console manager: " + e.getMessage());
					}
				}
				else {
					// Outside Web Start, the path comes from jaws.href, with the Java command line
					// as the fallback.
					path = System.getProperty("jaws.href");
					if (path == null || path.isEmpty())
						path = System.getProperty("sun.java.command");
				}
				try {
					// If the host-name lookup fails, daemon keeps the value read from jnlp.daemon.
					daemon = "/SERVICE/DMN_" + InetAddress.getLocalHost().getHostName();
				}
				catch (UnknownHostException e) {
					System.out.println("Cannot perform handshake with the console manager: " + e.getMessage());
				}
				Handshake handshake = new Handshake(appName, path, -1, pid, lookForChildProcesses);
				TDataType din = new TDataType(handshake);
				TLink link = new TLink(daemon + "/#0", "Handshake", null, din, (short) 2);
				int cc = link.executeAndClose();
				if (cc == 45)
					System.out.println("Daemon server " + daemon + " not running on this host.");
				else if (cc != 0)
					System.out.println("Error during handshake with the daemon server: " + daemon + " UID: " + uid
							+ " Error: " + TErrorList.toString(cc));
			}
		}
		catch (Exception e) {
			System.out.println("No connection to remote CAM.");
		}
	}
}
