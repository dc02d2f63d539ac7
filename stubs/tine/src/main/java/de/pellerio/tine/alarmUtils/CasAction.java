// Stand-in of the outside control-system library (de.pellerio.tine.*): an alarm action.
package de.pellerio.tine.alarmUtils;

public class CasAction {
}
