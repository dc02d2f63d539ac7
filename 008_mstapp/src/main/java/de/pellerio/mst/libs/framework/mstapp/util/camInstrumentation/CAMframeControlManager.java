/*
 * Counts frame controllers and reports changes in that count to JMX listeners as attribute-change
 * notifications, with a periodic heartbeat on the same channel. register() places the instance in
 * the platform MBean server under a fixed ObjectName. increment() and decrement() change the count
 * and then, only if notifications are enabled, send the old and new values through the shared
 * broadcaster. A Swing timer started by enableHeartBeatGenerator fires every 3000 ms and sends
 * heartbeats through that broadcaster and the same sequence counter. Notifications start disabled,
 * so setNotificationsEnabled(true) must be called before anything is sent.
 */
package de.pellerio.mst.libs.framework.mstapp.util.camInstrumentation;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.management.ManagementFactory;

import javax.management.AttributeChangeNotification;
import javax.management.JMException;
import javax.management.ListenerNotFoundException;
import javax.management.MBeanNotificationInfo;
import javax.management.Notification;
import javax.management.NotificationBroadcasterSupport;
import javax.management.NotificationEmitter;
import javax.management.NotificationFilter;
import javax.management.NotificationListener;
import javax.management.ObjectName;
import javax.swing.Timer;

/**
 * CAM agent for JMX access.
 */
public class CAMframeControlManager implements CAMframeControlManagerMBean,
    NotificationEmitter {

  /**
   * Changed only by increment() and decrement(); nothing keeps it from going below zero.
   */
  private int frameControllerCount;
  private final NotificationBroadcasterSupport broadcaster =
      new NotificationBroadcasterSupport();
  /**
   * One counter serves both count-change and heartbeat notifications, so listeners see a single
   * increasing sequence across both kinds.
   */
  private long seqNumber;
  private boolean notificationsEnabled;
  private int idCounter;
  /**
   * The timer is created stopped and fires only after enableHeartBeatGenerator(true); a Swing
   * Timer calls its listener on the event dispatch thread.
   */
  private final Timer heartBeatTimer = new Timer(3000,
      new HeartBeatTimerListener());

  public CAMframeControlManager() {
    super();
    notificationsEnabled = false;
    idCounter = 0;
    frameControllerCount = 0;
  }

  /**
   * This is the FrameControllerCount attribute exposed through CAMframeControlManagerMBean;
   * getCount() returns the same value but is not part of that interface.
   */
  public int getFrameControllerCount() {
    return frameControllerCount;
  }

  public void addNotificationListener(NotificationListener listener,
      NotificationFilter filter, Object handback) throws
      IllegalArgumentException {
    broadcaster.addNotificationListener(listener, filter, handback);
  }

  /**
   * Advertises one notification type; heartbeats use the same type string but are plain
   * Notification objects, not AttributeChangeNotification.
   */
  public MBeanNotificationInfo[] getNotificationInfo() {
    return new MBeanNotificationInfo[] {new MBeanNotificationInfo(
        new String[] {AttributeChangeNotification.ATTRIBUTE_CHANGE},
        AttributeChangeNotification.class.getName(),
        "Number of CAMframeControllers has changed")};
  }

  /**
   * An unknown listener is only printed, not thrown, so callers cannot tell whether removal took
   * place.
   */
  public void removeNotificationListener(NotificationListener listener) {
    try {
      broadcaster.removeNotificationListener(listener);
    }
    catch (ListenerNotFoundException ex) {
      ex.printStackTrace();
    }
  }

  public void removeNotificationListener(NotificationListener listener,
      NotificationFilter filter, Object handback) {
    try {
      broadcaster.removeNotificationListener(listener, filter, handback);
    }
    catch (ListenerNotFoundException ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Synchronized so concurrent callers get distinct numbers; post-increment makes the first number
   * 0.
   */
  public synchronized long getNextSeqNumber() {
    return seqNumber++;
  }

  public int getCount() {
    return frameControllerCount;
  }

  /**
   * Returns false on any JMException, for example when an MBean is already registered under this
   * name, so a second call returns false.
   */
  public boolean register() {

    try {
      ManagementFactory.getPlatformMBeanServer().registerMBean(this,
          new ObjectName("camAgent:type=CAMframeControlManager"));
      return true;
    }
    catch (JMException ex) {
      ex.printStackTrace();
      return false;
    }
  }

  public void increment() {

    // The count changes even while notifications are off, so the attribute stays correct whether
    // or not anyone is notified.
    frameControllerCount++;
    if (!notificationsEnabled) {
      return;
    }
    System.out.println("sending notification: CAMframeControllers count changed");
    // Timestamp is 0. The old value is rebuilt as count - 1: going from 2 to 3 reports old 2, new
    // 3.
    AttributeChangeNotification notification = new AttributeChangeNotification(
        this, getNextSeqNumber(), 0,
        "CAMframeControllers count incremented",
        "frameControllerCount", "int", frameControllerCount - 1,
        frameControllerCount);

    broadcaster.sendNotification(notification);
  }

  public void decrement() {

    frameControllerCount--;
    if (!notificationsEnabled) {
      return;
    }
    System.out.println("sending notification: CAMframeControllers count changed");
    // Mirror of increment: going from 3 to 2 reports old 3, new 2.
    AttributeChangeNotification notification = new AttributeChangeNotification(
        this, getNextSeqNumber(), 0,
        "CAMframeControllers count decremented",
        "frameControllerCount", "int", frameControllerCount + 1,
        frameControllerCount);

    broadcaster.sendNotification(notification);
  }

  /**
   * Pre-increment, so the first id handed out is 1, then 2, and so on.
   */
  public int getNextId() {
    return ++idCounter;
  }

  /**
   * Stopping only halts the timer; whether heartbeats are sent while it runs also depends on the
   * notifications flag.
   */
  void enableHeartBeatGenerator(boolean enable) {
    if (enable) {
      heartBeatTimer.setRepeats(true);
      heartBeatTimer.start();
    }
    else {
      heartBeatTimer.stop();
    }
  }

  void setNotificationsEnabled(boolean notificationsEnabled) {
    this.notificationsEnabled = notificationsEnabled;
  }

  boolean getNotificationsEnabled() {
    return notificationsEnabled;
  }

  /**
   * While notifications are off the timer can keep firing, but each heartbeat is dropped here.
   */
  private void sendHeartBeat() {
    if (!notificationsEnabled) {
      return;
    }

    Notification notification = new Notification(
        AttributeChangeNotification.ATTRIBUTE_CHANGE, this,
        getNextSeqNumber(), "heartbeat");
    broadcaster.sendNotification(notification);

  }

  /**
   * Bridges the Swing timer to sendHeartBeat on every tick.
   */
  private class HeartBeatTimerListener implements ActionListener {
    public void actionPerformed(ActionEvent e) {
      sendHeartBeat();

    }
  }
}
