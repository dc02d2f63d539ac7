/*
 * Holds a handshake record (process name, path, uid, pid and a parent flag) as fixed-size fields
 * registered with the tagged-structure base under the tag "Handshake". Strings are kept as
 * zero-filled char arrays of 32 and 256 chars. When read, they are cut at the first NUL, trimmed
 * and cached until the next set. Numbers sit in one-element arrays, so setters update the
 * registered fields in place.
 */
package de.pellerio.mst.libs.framework.mstapp.util.camInstrumentation;

import de.pellerio.tine.structUtils.TTaggedStructure;

import java.util.Arrays;

public class Handshake extends TTaggedStructure
{

  private final char name[] = new char[32];
  private String nameStr;
  private final char path[] = new char[256];
  private String pathStr;
  private final short iamparent[]    = new   short[1];
  private final int   uid   []    = new     int[1];
  private final int   pid   []    = new     int[1];

  /**
   * Registers each array under its field name and then calls initDone(); the constructor runs this
   * before any setter writes into the arrays.
   */
  private void initStructure()
  {
    addField(name, "name");
    addField(path, "path");
    addField(iamparent, "iamparent");
    addField(uid, "uid");
    addField(pid, "pid");
    initDone();
  }

  /**
   * Defaults: empty name and path, uid and pid of -1, not a parent.
   */
  public Handshake()
  {
    this(null, null, -1, -1, false);
  }


  public Handshake(String name, String path, int uid, int pid, boolean parent)
  {
    super("Handshake");
    initStructure();
    setUID(uid);
    setPID(pid);
    setParent(parent);

    setProcessName(name);
    setPath(path);
  }

  /**
   * Stops at the first NUL or at the array end, so a name filled to all 32 chars is read in full
   * with no terminator.
   */
  private static String charToString(char[] array)
  {
    StringBuilder sb = new StringBuilder();

    for (int i = 0; i < array.length && array[i] != '\0'; i++) {
      sb.append(array[i]);
    }

    return sb.toString();
  }

  /**
   * Decodes once and caches; setProcessName clears the cache so the next call reads the array
   * again.
   */
  public String getProcessName()
  {
    if (nameStr == null) {
      nameStr = charToString(name).trim();
    }
    return nameStr;
  }

  public String getPath()
  {
    if (pathStr == null) {
      pathStr = charToString(path).trim();
    }
    return pathStr;
  }

  public int getUID()
  {
    return uid[0];
  }

  public int getPID()
  {
    return pid[0];
  }

  public boolean isParent()
  {
    // setParent stores 1 for true, and this getter returns true only for 1, so
    // it reads back what was set.
    return iamparent[0] == 1;
  }

  /**
   * A null name is stored as an empty field, and getProcessName then returns "".
   */
  public void setProcessName(String processName)
  {
    if (processName == null) {
      pushChars("", name);
    }
    else {
      pushChars(processName, name);
    }
    nameStr = null;
  }

  public void setPath(String path)
  {
    if (path == null) {
      pushChars("", this.path);
    }
    else {
      pushChars(path, this.path);
    }
    pathStr = null;
  }

  public void setUID(int uid)
  {
    this.uid[0] = uid;
  }

  public void setPID(int pid)
  {
    this.pid[0] = pid;
  }

  public void setParent (boolean isParent)
  {
    iamparent[0] = (short) (isParent ? 1 : 0);
  }

  /**
   * Zero-fills the whole array first, so no old characters remain, then copies at most c.length
   * chars: a 40-char path into the 32-char name array keeps only the first 32.
   */
  private static void pushChars(String s, final char[] c) {
    Arrays.fill(c, (char)0);
    if (s == null) {
      s = "";
    }
    int len = s.length();
    Arrays.fill(c, (char) 0);
    if (len > c.length) {
      len = c.length;
    }
    s.getChars(0, len, c, 0);
  }



}
