/*
 * Holds the facts about an ini file: application name, file type, local path and web address, plus
 * a timestamp, host name, host address and user taken from MstSecurity. The main constructor
 * copies the file facts from an ABaseDataOfMstIni and stamps the export fields at once. The
 * no-argument constructor sets a placeholder application name and turns stamping off, so
 * onPrepareForExport then returns the object unchanged. insSeinenWertenGleich compares two
 * instances field by field.
 */
package de.pellerio.mst.libs.framework.mstapp.ini;

import de.pellerio.mst.libs.framework.mstapp.security.MstSecurity;

import java.text.DateFormat;
import java.util.Date;

public class FileDataIni implements IIniFileObserver {

  private static final String BAD_APPNAME = "Should never appear, this Constructor is for the XMLDecoder only.";
  /**
   * Marks a machine number that was never set. istInitialisiertMaschinenNr compares against it, so
   * a real machine number equal to -84322 would read as unset.
   */
  private static final int BAD_MASCHNR = -84322;

  private long versionUID;

  private String appName;

  private String fileTyp;

  private Date date;
  private String dateString;

  private String pc;
  private String ipAddress;
  private String user;
  private String localPath;

  private String webAddress;
  private int maschineNr = BAD_MASCHNR;

  /**
   * Decides whether onPrepareForExport may overwrite the date, host and user; it is true only
   * after the main constructor. Being transient, it is left out of Java serialization.
   */
  private transient boolean doInitialization = false;

  public FileDataIni(long versionUID, ABaseDataOfMstIni mstAppData) {
    setVersionUID(versionUID);
    setAppName(mstAppData.getAppName());
    setFileTyp(mstAppData.getFileTyp());
    setLocalPath(mstAppData.getFileName());
    setWebAddress(mstAppData.getWebAddress());
    doInitialization = true;

    onPrepareForExport();
  }

  @Deprecated
  public FileDataIni() {
    setVersionUID(-999);
    setAppName(BAD_APPNAME);

    doInitialization = false;
  }

  @Override
  public Object getDefaultIniBaumRoot() {
    return null;
  }

  @Override
  public Object onPrepareForExport() {
    if (doInitialization) {
      setDate(new Date());
      // Uses the default locale's date-time format, so the same moment is rendered differently on
      // machines with other locales.
      setDateString(DateFormat.getDateTimeInstance().format(getDate()));
      final MstSecurity mstSecurity = MstSecurity.get();
      setPc(mstSecurity.getHostName());
      setIpAddress(mstSecurity.getHostAddress());
      setUser(mstSecurity.getUser());
    }
    return this;
  }

  @Override
  public void onNewIniAvailable(Object iniBaumRoot) {
  }

  public final String getAppName() {
    return appName;
  }

  public final void setAppName(String value) {
    appName = value;
  }

  public final Date getDate() {
    return date;
  }

  public final void setDate(Date value) {
    date = value;
  }

  public final String getDateString() {
    return dateString;
  }

  public final void setDateString(String value) {
    dateString = value;
  }

  public final String getIpAddress() {
    return ipAddress;
  }

  public final void setIpAddress(String value) {
    ipAddress = value;
  }

  public final String getLocalPath() {
    return localPath;
  }

  public final void setLocalPath(String value) {
    localPath = value;
  }

  public final String getPc() {
    return pc;
  }

  public final void setPc(String value) {
    pc = value;
  }

  public final String getUser() {
    return user;
  }

  public final void setUser(String value) {
    user = value;
  }

  public final long getVersionUID() {
    return versionUID;
  }

  public final void setVersionUID(long value) {
    versionUID = value;
  }

  public final String getWebAddress() {
    return webAddress;
  }

  public final void setWebAddress(String value) {
    webAddress = value;
  }

  public final String getFileTyp() {
    return fileTyp;
  }

  public final void setFileTyp(String value) {
    fileTyp = value;
  }

  public final int getMaschinenNr() {
    return maschineNr;
  }

  public final void setMaschinenNr(int magicMaschineNr) {
    this.maschineNr = magicMaschineNr;
  }

  public boolean istInitialisiertMaschinenNr() {
    return getMaschinenNr() != BAD_MASCHNR;
  }

  /**
   * versionUID and maschineNr are not compared. Unless both references are the same object, rhs
   * and every compared field on both sides must be non-null, as they are after the main
   * constructor.
   */
  public boolean insSeinenWertenGleich(FileDataIni rhs) {
    if (this == rhs) { return true; }
    return
        this.appName.equals(rhs.appName) &&
            this.fileTyp.equals(rhs.fileTyp) &&
            this.date.equals(rhs.date) &&
            this.dateString.equals(rhs.dateString) &&
            this.pc.equals(rhs.pc) &&
            this.ipAddress.equals(rhs.ipAddress) &&
            this.user.equals(rhs.user) &&
            this.localPath.equals(rhs.localPath) &&
            this.webAddress.equals(rhs.webAddress)
        ;
  }


}
