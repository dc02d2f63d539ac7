// Stand-in of the outside control-system library (de.pellerio.tine.*): a link to one property. Reads copy the value held
// by the stand-in store (de.pellerio.tine.stub.StubStore) into the caller's output object in place; writes store
// a copy of the input. Monitoring re-reads on a timer; its threads end when no link is attached any more. A closed
// link opens again when it is executed or attached anew. A read of one field of a bit field ("PROP.FIELD") takes it
// from the seeded register by the server's bit field layout.
package de.pellerio.tine.client;

import de.pellerio.tine.addrUtils.TSrvEntry;
import de.pellerio.tine.dataUtils.TDataType;
import de.pellerio.tine.definitions.TErrorList;
import de.pellerio.tine.stub.StubStore;
import de.pellerio.tine.types.TCompoundDataObject;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class TLink {
  /** Monitor threads: like the library's, they keep the program running while a link is attached. */
  static final ScheduledExecutorService TIMER = timer();

  private static ScheduledExecutorService timer() {
    ScheduledThreadPoolExecutor t = new ScheduledThreadPoolExecutor(4, r -> {
      Thread m = new Thread(r, "tine-stub-monitor");
      m.setDaemon(false);
      return m;
    });
    t.setRemoveOnCancelPolicy(true);
    t.setKeepAliveTime(2, TimeUnit.SECONDS);
    t.allowCoreThreadTimeOut(true);
    return t;
  }

  static final Set<TLink> OPEN = ConcurrentHashMap.newKeySet();
  private static final AtomicInteger IDS = new AtomicInteger();

  public int linkId;
  public int linkStatus;
  public TDataType dOutput;
  private TDataType dInput;
  private final String key;
  private final int access;
  private ScheduledFuture<?> monitor;
  private boolean closed;

  public TLink(String address) {
    this(address, new TDataType(), null, (short) 1);
  }

  public TLink(String address, TDataType dOut, TDataType dIn, short access) {
    this(StubStore.key(address), dOut, dIn, (int) access);
  }

  public TLink(String devName, String property, TDataType dOut, TDataType dIn, short access) {
    this(StubStore.key(devName, property), dOut, dIn, (int) access);
  }

  public TLink(String devName, String property, TDataType dOut, TDataType dIn, int access) {
    this(StubStore.key(devName, property), dOut, dIn, access);
  }

  private TLink(String key, TDataType dOut, TDataType dIn, int access) {
    this.key = key;
    this.dOutput = dOut;
    this.dInput = dIn;
    this.access = access;
    this.linkId = IDS.incrementAndGet();
    OPEN.add(this);
  }

  String key() {
    return key;
  }

  public synchronized int execute() {
    if (closed) {
      closed = false;
      OPEN.add(this);
    }
    Object in = dInput == null ? null : dInput.getDataObject();
    boolean write = (access & 2) != 0;
    if (write && in != null)
      StubStore.put(key, in);
    Object v = null;
    if (!write && in != null && (in instanceof CharSequence || in instanceof char[] || in instanceof TCompoundDataObject[]))
      v = StubStore.get(key + "?" + StubStore.text(in));
    if (v == null)
      v = StubStore.get(key);
    if (v == null && !write)
      v = StubStore.bitfieldField(key);
    if (v == null)
      return linkStatus = write ? 0 : StubStore.NOT_FOUND;
    if (dOutput != null) {
      Object out = dOutput.getDataObject();
      if (out == null) {
        dOutput.putData(StubStore.copy(v));
      } else {
        int n = StubStore.copyInto(v, out);
        if (n < 0)
          return linkStatus = StubStore.BAD_TYPE;
        dOutput.putData(out);
        dOutput.dCompletionLength = n;
      }
    }
    return linkStatus = 0;
  }

  /**
   * The timeout is ignored here: TINE's execute with a timeout waits up to that many milliseconds
   * for the server's reply. This stub reads the in-process store at once, and its overloads with
   * retry or flags also just do the same single read.
   */
  public int execute(int timeout) {
    return execute();
  }

  public int execute(int timeout, boolean retry) {
    return execute();
  }

  public int execute(int timeout, short flags) {
    return execute();
  }

  public int executeAndClose() {
    int cc = execute();
    close();
    return cc;
  }

  public int executeAndClose(int timeout) {
    return executeAndClose();
  }

  public int executeAndClose(int timeout, short flags) {
    return executeAndClose();
  }

  public int executeAndListen() {
    return execute();
  }

  public int executeAndListen(int timeout) {
    return execute();
  }

  public int attach(short mode, TLinkCallback cb, int pollMillis) {
    return attach((int) mode, cb, pollMillis);
  }

  public synchronized int attach(int mode, TLinkCallback cb, int pollMillis) {
    closed = false;
    OPEN.add(this);
    if (monitor != null)
      monitor.cancel(false);
    monitor = TIMER.scheduleWithFixedDelay(() -> {
      try {
        if (poll() && cb != null)
          cb.callback(this);
      } catch (Throwable t) {
        t.printStackTrace();
      }
    }, 0, Math.max(pollMillis, 1), TimeUnit.MILLISECONDS);
    return linkId;
  }

  /** One read of the monitor, unless the link was closed meanwhile. */
  private synchronized boolean poll() {
    if (closed)
      return false;
    execute();
    return true;
  }

  public synchronized void close() {
    closed = true;
    if (monitor != null)
      monitor.cancel(false);
    OPEN.remove(this);
  }

  public String getDeviceName() {
    return StubStore.parts(key)[2];
  }

  public String getError(int code) {
    return TErrorList.getErrorString(code);
  }

  public String getFullDeviceName() {
    return key.substring(0, key.lastIndexOf('/'));
  }

  public String getFullDeviceNameAndProperty() {
    return key;
  }

  public TLinkGroup getGroup() {
    return new TLinkGroup(this);
  }

  public TDataType getInputDataObject() {
    return dInput;
  }

  public TDataType getOutputDataObject() {
    return dOutput;
  }

  public String getLastError() {
    return TErrorList.getErrorString(linkStatus);
  }

  public int getLinkStatus() {
    return linkStatus;
  }

  public TSrvEntry getServerAddress() {
    String[] p = StubStore.parts(key);
    return new TSrvEntry(p[1], p[0]);
  }

  /**
   * This stub always answers false, so no link counts as grouped, even though getGroup still
   * returns a TLinkGroup holding this link.
   */
  public boolean isGrouped() {
    return false;
  }
}
