// Stand-in of the outside control-system library (de.pellerio.tine.*): an alarm message (seeded as a field set of the
// server's ALARMS entry in the stand-in store).
package de.pellerio.tine.server.alarms;

public class TAlarmMessage {
  private int alarmCode, alarmSeverity;
  private Object alarmData = "";
  private String alarmDescriptor = "", alarmSystem = "", alarmTag = "", device = "", server = "";
  private long startTime, timeStamp;
  private boolean dataChange, isNew, terminated;

  public int getAlarmCode() {
    return alarmCode;
  }

  public Object getAlarmData() {
    return alarmData;
  }

  public String getAlarmDescriptorAsString() {
    return alarmDescriptor;
  }

  public String getAlarmSystem() {
    return alarmSystem;
  }

  public String getAlarmTag() {
    return alarmTag;
  }

  public String getDevice() {
    return device;
  }

  public String getServer() {
    return server;
  }

  public long getStartTime() {
    return startTime;
  }

  public long getTimeStamp() {
    return timeStamp;
  }

  public boolean isDataChange() {
    return dataChange;
  }

  public boolean isNew() {
    return isNew;
  }

  public boolean isTerminated() {
    return terminated;
  }

  public String toString(boolean verbose) {
    return server + "/" + device + " " + alarmTag + " (" + alarmCode + ")" + (verbose ? " " + alarmDescriptor : "");
  }
}
