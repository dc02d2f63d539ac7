// Stand-in for fr.bridavo.Tango.Device_2 (CORBA object reference type of the device interface), for the *Holder files of 002_CyvoTec.
package fr.bridavo.Tango;

public interface Device_2 {
}
