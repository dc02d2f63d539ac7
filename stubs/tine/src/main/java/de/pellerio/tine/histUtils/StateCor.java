// Stand-in of the outside control-system library (de.pellerio.tine.*): a state correction.
package de.pellerio.tine.histUtils;

public class StateCor {
  private String comment;
  private String fromState;
  private double startTime;
  private double stopTime;
  private String toState;
  private String user;

  public void setComment(String comment) {
    this.comment = comment;
  }

  public void setFromState(String fromState) {
    this.fromState = fromState;
  }

  public void setStartTime(double startTime) {
    this.startTime = startTime;
  }

  public void setStopTime(double stopTime) {
    this.stopTime = stopTime;
  }

  public void setToState(String toState) {
    this.toState = toState;
  }

  public void setUser(String user) {
    this.user = user;
  }
}
