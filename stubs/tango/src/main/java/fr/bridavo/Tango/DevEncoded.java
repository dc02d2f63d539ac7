// Stand-in for fr.bridavo.Tango.DevEncoded (IDL struct value type), for the *Holder files of 002_CyvoTec.
package fr.bridavo.Tango;

public class DevEncoded {
}
