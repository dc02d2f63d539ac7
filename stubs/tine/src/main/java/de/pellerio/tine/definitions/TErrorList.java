// Stand-in of the outside control-system library (de.pellerio.tine.*): texts of the completion codes the stand-in returns.
package de.pellerio.tine.definitions;

import de.pellerio.tine.stub.StubStore;

public class TErrorList {
  public static String getErrorString(int code) {
    switch (code) {
      case StubStore.OK: return "success";
      case StubStore.NOT_FOUND: return "address not found";
      case StubStore.BAD_TYPE: return "data type mismatch";
      case StubStore.CLOSED: return "link closed";
      case StubStore.LOCKED: return "access locked by another client";
      default: return "error " + code;
    }
  }

  public static String toString(int code) {
    return getErrorString(code);
  }

  public static int getErrorCode(int status) {
    return status;
  }

  public static boolean hasData(int status) {
    return status == StubStore.OK;
  }
}
