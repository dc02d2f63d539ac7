// Stand-in of the outside control-system library (de.pellerio.tine.*): an alarm definition (seeded as a field set of
// the server's ALARMDEFS entry in the stand-in store).
package de.pellerio.tine.server.alarms;

public class TAlarmDefinition {
  private int alarmCode;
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

  @Override
  public String toString() {
    return "alarm " + alarmCode + " " + alarmTag + " (severity " + alarmSeverity + "): " + alarmText + "; device: "
        + deviceText;
  }
}
