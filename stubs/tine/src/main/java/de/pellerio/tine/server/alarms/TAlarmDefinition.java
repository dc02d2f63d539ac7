// Stand-in of the outside control-system library (de.pellerio.tine.*): an alarm definition.
package de.pellerio.tine.server.alarms;

public class TAlarmDefinition {
  private String alarmText = "", deviceText = "", alarmTag = "";
  private int alarmSeverity;

  public String getAlarmText() {
    return alarmText;
  }

  public String getDeviceText() {
    return deviceText;
  }

  public void setAlarmSeverity(int severity) {
    this.alarmSeverity = severity;
  }

  public void setAlarmTag(String tag) {
    this.alarmTag = tag;
  }
}
