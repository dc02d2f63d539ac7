// Stand-in of the outside control-system library (de.pellerio.tine.*): name-service tools. The stand-in has no name
// server: alias and group lists are empty.
package de.pellerio.tine.addrUtils;

public class ENSTools {
  private static boolean ens = true;

  public static void addAllKnownNameServersToENSCache() {
  }

  public static void toggleENS() {
    ens = !ens;
  }

  public static String[] getFecAliasList(String fec) {
    return new String[0];
  }

  public static String[] getServerAliasList(String server) {
    return new String[0];
  }

  public static GrpMbr[] getGroupMemberInformationFromGENS(String context, String group) {
    return new GrpMbr[0];
  }

  public static String[] getGroupMembersFromGENS(String context, String group) {
    return new String[0];
  }

  public static String[] getGroupsFromGENS(String context) {
    return new String[0];
  }
}
