// Stand-in of the outside control-system library (de.pellerio.tine.*): queries. Contexts, servers, devices and
// properties are listed from the keys of the stand-in store ("/CTX/SRV/DEV/PROP"). Structure layouts, access locks,
// device and front-end information are entries of the store too (/CTX/SRV/#0/STRUCTINFO?TAG, /CTX/SRV/#0/ACCESSLOCK,
// /CTX/SRV/DEV/DEVICEINFO, /CTX/FEC/#0/FECINFO), and so are a server's settings (/CTX/SRV/#0/SRVSETTINGS) and the
// descriptions of its properties (/CTX/SRV/#0/PROPERTYINFO?PROP, fields of TPropertyQuery); the stand-in has no
// clients, contracts, commands or self tests, so those lists are empty.
package de.pellerio.tine.queryUtils;

import de.pellerio.tine.addrUtils.FECInfo;
import de.pellerio.tine.addrUtils.TSrvEntry;
import de.pellerio.tine.client.TLinkFactory;
import de.pellerio.tine.dataUtils.TDataType;
import de.pellerio.tine.server.TServerSettings;
import de.pellerio.tine.server.connections.TClientStruct;
import de.pellerio.tine.server.connections.TContractStruct;
import de.pellerio.tine.server.equipment.TWriteAccessInfo;
import de.pellerio.tine.structUtils.TStructRegistry;
import de.pellerio.tine.stub.StubStore;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

public class TQuery {
  /** Distinct values of part 'level' of the keys whose first parts equal 'prefix' (null = any). */
  private static String[] list(int level, String... prefix) {
    Set<String> s = new LinkedHashSet<>();
    for (String k : StubStore.keys()) {
      String[] p = StubStore.parts(k);
      if (p == null)
        continue;
      p[3] = p[3].contains("?") ? p[3].substring(0, p[3].indexOf('?')) : p[3];
      boolean ok = true;
      for (int i = 0; i < prefix.length; i++)
        ok &= prefix[i] == null || prefix[i].equalsIgnoreCase(p[i]);
      if (ok)
        s.add(p[level]);
    }
    return s.toArray(new String[0]);
  }

  private static String ctx(String context) {
    return context == null || context.isEmpty() ? null : context;
  }

  /** Registers the layout the server describes for tag (its STRUCTINFO?TAG entry, "TYPE[N] NAME; ..."). */
  public static int AcquireAndRegisterStructInfo(String context, String server, String tag) {
    Object layout = StubStore.get("/" + context + "/" + server + "/#0/STRUCTINFO?" + tag);
    if (layout == null)
      return StubStore.NOT_FOUND;
    for (String f : StubStore.text(layout).split(";")) {
      // a field of a structure type the registry lacks: that type's layout from the same server first
      String type = f.trim().split("[\\[ ]")[0];
      if (!type.isEmpty() && !List.of("double", "float", "int", "short", "byte", "long", "char").contains(type)
          && !TStructRegistry.contains(type) && AcquireAndRegisterStructInfo(context, server, type) != 0)
        return StubStore.NOT_FOUND;
    }
    StubStore.STRUCTS.put(tag, StubStore.structure(tag, StubStore.text(layout)));
    return 0;
  }

  /** Holder, holder's address and lock type of the server's access lock; three empty texts if it is not locked. */
  public static String[] getAccessLockInformation(String context, String server) {
    Object lock = StubStore.get(lockKey(context, server));
    if (lock == null)
      return new String[] {"", "", ""};
    return StubStore.text(lock).split(",", -1);
  }

  static String lockKey(String context, String server) {
    return "/" + context + "/" + server + "/#0/ACCESSLOCK";
  }

  /** This process's user and (loopback) address as a lock holder. */
  static String holder() {
    return System.getProperty("user.name") + "," + InetAddress.getLoopbackAddress().getHostAddress();
  }

  /** Locks the server for this client; refused while another client holds the lock. */
  public static int setAccessLock(String context, String server, TLinkFactory.AccessLockType type, int seconds) {
    Object lock = StubStore.get(lockKey(context, server));
    if (lock != null && !StubStore.text(lock).startsWith(holder() + ","))
      return StubStore.LOCKED;
    StubStore.put(lockKey(context, server), holder() + "," + type);
    return 0;
  }

  public static String[] getContexts() {
    return list(0);
  }

  /** The device's DEVICEINFO field set (location, description), or null for a device the store lacks. */
  public static DeviceInfo getDeviceInformation(String context, String server, String device) {
    if (list(2, context, server, device).length == 0)
      return null;
    DeviceInfo d = new DeviceInfo(device);
    for (java.util.Map<?, ?> set : StubStore.fieldSets(StubStore.get("/" + context + "/" + server + "/" + device + "/DEVICEINFO")))
      StubStore.fill(d, set);
    return d;
  }

  /** The location of the device's DEVICEINFO, else an empty text. */
  public static String getDeviceLocation(String context, String server, String device) {
    DeviceInfo d = getDeviceInformation(context, server, device);
    Object loc = d == null ? null : StubStore.field(d, "location");
    return loc == null ? "" : loc.toString();
  }

  public static String[] getDeviceNames(String context, String server) {
    return list(2, ctx(context), server);
  }

  /** Devices of the server; with a property, only those that have it. */
  public static String[] getDeviceNames(String context, String server, String property) {
    List<String> l = new ArrayList<>();
    for (String d : getDeviceNames(context, server))
      if (property == null || property.isEmpty() || list(3, ctx(context), server, d, property).length > 0)
        l.add(d);
    return l.toArray(new String[0]);
  }

  public static String[] getDeviceNames(String context, String server, String property, String filter) {
    return getDeviceNames(context, server, property);
  }

  public static String[] getDeviceNames(String context, String server, String property, int n) {
    return getDeviceNames(context, server, property);
  }

  public static String[] getDeviceProperties(String context, String server, String device) {
    return list(3, ctx(context), server, device);
  }

  public static PropertyQueryEx[] getDevicePropertyInformation(String context, String server, String device,
      String property) {
    List<PropertyQueryEx> l = new ArrayList<>();
    for (String p : getPropertiesWithPattern(context, server, device, property, 0)) {
      TDataType t = info(context, server, device, p);
      PropertyQueryEx q = new PropertyQueryEx();
      q.prpSize = t.getArrayLength();
      q.prpFormat = t.getFormat();
      l.add(q);
    }
    return l.toArray(new PropertyQueryEx[0]);
  }

  private static TDataType info(String context, String server, String device, String property) {
    TDataType t = new TDataType();
    Object v = StubStore.get("/" + context + "/" + server + "/" + device + "/" + property);
    if (v != null)
      t.putData(v);
    return t;
  }

  public static XPropertyQuery[] getDevicePropertyInformationX(String context, String server, String device,
      String property) {
    return new XPropertyQuery[0];
  }

  public static String[] getDeviceServers(String context) {
    return list(1, ctx(context));
  }

  public static String[] getDeviceServers(String context, String subsystem) {
    return getDeviceServers(context);
  }

  public static ServerQuery[] getDeviceServersEx(String context, String subsystem, String pattern) {
    return servers(getDeviceServers(context), pattern);
  }

  private static ServerQuery[] servers(String[] names, String pattern) {
    List<ServerQuery> l = new ArrayList<>();
    for (String n : names)
      if (pattern == null || pattern.isEmpty() || glob(pattern).matcher(n).matches())
        l.add(new ServerQuery(n));
    return l.toArray(new ServerQuery[0]);
  }

  /** The server's entry if the store holds a property of it, else null. */
  public static TSrvEntry getModuleAddress(String server, String context) {
    return list(1, ctx(context), server).length > 0 ? new TSrvEntry(server, context) : null;
  }

  public static String getModuleAddressInfo(String context, String server) {
    TSrvEntry e = getModuleAddress(server, context);
    return e == null ? null : e.toString();
  }

  public static String[] getPropertiesWithPattern(String context, String server, String device, String pattern,
      int flags) {
    List<String> l = new ArrayList<>();
    for (String p : getDeviceProperties(context, server, device))
      if (pattern == null || glob(pattern).matcher(p).matches())
        l.add(p);
    return l.toArray(new String[0]);
  }

  private static Pattern glob(String g) {
    StringBuilder sb = new StringBuilder();
    for (char c : g.toCharArray())
      sb.append(c == '*' ? ".*" : c == '?' ? "." : Pattern.quote(String.valueOf(c)));
    return Pattern.compile(sb.toString(), Pattern.CASE_INSENSITIVE);
  }

  /** The properties of the device that match, and those the server describes by a PROPERTYINFO?PROP entry. */
  public static TPropertyQuery[] getPropertyInformation(String context, String server, String device,
      String property) {
    Set<String> names = new LinkedHashSet<>(List.of(getPropertiesWithPattern(context, server, device, property, 0)));
    String described = "/" + context + "/" + server + "/#0/PROPERTYINFO?";
    for (String k : StubStore.keys())
      if (k.startsWith(described) && (property == null || glob(property).matcher(k.substring(described.length())).matches()))
        names.add(k.substring(described.length()));
    List<TPropertyQuery> l = new ArrayList<>();
    for (String p : names) {
      TDataType t = info(context, server, device, p);
      TPropertyQuery q = new TPropertyQuery();
      q.prpName = p;
      q.prpSize = t.getArrayLength();
      q.prpFormat = t.getFormat();
      q.numRows = 1;
      for (java.util.Map<?, ?> set : StubStore.fieldSets(StubStore.get(described + p)))
        StubStore.fill(q, set);
      l.add(q);
    }
    return l.toArray(new TPropertyQuery[0]);
  }

  public static TClientStruct[] getServerClients(String server) {
    return new TClientStruct[0];
  }

  public static TWriteAccessInfo[] getServerCommandList(String server) {
    return new TWriteAccessInfo[0];
  }

  public static String[] getServerCommands(String context, String server, int n) {
    return new String[0];
  }

  public static TContractStruct[] getServerContracts(String server) {
    return new TContractStruct[0];
  }

  /** Each stand-in server is its own front end; its FECINFO field set (location, description) describes it. */
  public static FECInfo getServerInformation(String fec) {
    String[] ctx = list(0, null, fec);
    if (ctx.length == 0)
      return null;
    FECInfo f = StubStore.fill(StubStore.create(FECInfo.class), java.util.Map.of("name", fec));
    for (java.util.Map<?, ?> set : StubStore.fieldSets(StubStore.get("/" + ctx[0] + "/" + fec + "/#0/FECINFO")))
      StubStore.fill(f, set);
    return f;
  }

  public static SelfTestItem[] getServerSelfTest(String context, String server) {
    return new SelfTestItem[0];
  }

  /** The settings of the server "/CTX/SRV": its SRVSETTINGS field set (none if the store lacks it). */
  public static TServerSettings getServerSettings(String server) {
    TServerSettings t = new TServerSettings();
    StubStore.setField(t, "server", server);
    Object set = StubStore.get(StubStore.key(server, "SRVSETTINGS"));
    if (set instanceof java.util.Map)
      StubStore.setField(t, "settings", set);
    return t;
  }

  public static String[] getServers(String context) {
    return getDeviceServers(context);
  }

  public static ServerQuery[] getServersEx(String context, String subsystem, String pattern) {
    return servers(getDeviceServers(context), pattern);
  }

  public static String[] getServersOnFec(String fec) {
    return list(1, null, fec);
  }

  public static XPropertyQuery[] getStockPropertyInformationX(String context, String server, String device,
      String property) {
    return new XPropertyQuery[0];
  }
}
