/*
 * Base for classes that report session events; subclasses read the listener that
 * setSessionStateListener stores.
 */
package com.baidu.recorder.encoder;

import com.baidu.recorder.api.SessionStateListener;

public abstract class SessionStateHolder {
  protected SessionStateListener listener;

  public void setSessionStateListener(SessionStateListener listener) {
    this.listener = listener;
  }
}
