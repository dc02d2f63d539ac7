// Stand-in for fr.bridavo.Tango.DevState (IDL enum value type), for the *Holder files of 002_CyvoTec.
package fr.bridavo.Tango;

public class DevState {
}
