// Stand-in for fr.bridavo.Tango.DevPipeDataElt (IDL struct value type), for the *Holder files of 002_CyvoTec.
package fr.bridavo.Tango;

public class DevPipeDataElt {
}
