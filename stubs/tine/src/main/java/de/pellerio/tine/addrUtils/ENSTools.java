// Stand-in of the outside control-system library (de.pellerio.tine.*): name-service tools. The stand-in has no name
// server: aliases and groups are entries of its store. A server's aliases: /CTX/SRV/#0/ALIASES, a front end's (each
// stand-in server is its own front end): /CTX/FEC/#0/FECALIASES, lists of names; a group is a server with a
// /CTX/GROUP/#0/GROUPMEMBERS field set per member (server, devPrefix, devPostfix, index).
package de.pellerio.tine.addrUtils;

import de.pellerio.tine.stub.StubStore;

import java.util.ArrayList;
import java.util.List;

public class ENSTools {
  private static boolean ens = true;

  public static void addAllKnownNameServersToENSCache() {
  }

  public static void toggleENS() {
    ens = !ens;
  }

  private static String[] names(Object list) {
    return list == null ? new String[0] : StubStore.text(list).split("\\s*,\\s*");
  }

  /** Aliases of the front end, from the FECALIASES entry of the server of that name. */
  public static String[] getFecAliasList(String fec) {
    for (String k : StubStore.keys()) {
      String[] p = StubStore.parts(k);
      if (p != null && p[1].equals(fec) && p[2].equals("#0") && p[3].equals("FECALIASES"))
        return names(StubStore.get(k));
    }
    return new String[0];
  }

  /** Aliases of the server "/CTX/SRV". */
  public static String[] getServerAliasList(String server) {
    return names(StubStore.get(StubStore.key(server, "ALIASES")));
  }

  public static GrpMbr[] getGroupMemberInformationFromGENS(String context, String group) {
    return StubStore.objects(StubStore.get("/" + context + "/" + group + "/#0/GROUPMEMBERS"), GrpMbr.class);
  }

  public static String[] getGroupMembersFromGENS(String context, String group) {
    GrpMbr[] m = getGroupMemberInformationFromGENS(context, group);
    String[] s = new String[m.length];
    for (int i = 0; i < s.length; i++) s[i] = m[i].getServer();
    return s;
  }

  /** The servers of the context that have a GROUPMEMBERS entry. */
  public static String[] getGroupsFromGENS(String context) {
    List<String> l = new ArrayList<>();
    for (String k : StubStore.keys()) {
      String[] p = StubStore.parts(k);
      if (p != null && p[0].equals(context) && p[2].equals("#0") && p[3].equals("GROUPMEMBERS"))
        l.add(p[1]);
    }
    return l.toArray(new String[0]);
  }
}
