/*
 * Callback interface whose handleEvent method receives a CiUpdate.
 */
package com.dallara.situate.agent;

import com.dallara.situate.ci.CiUpdate;

public interface CiUpdateListener {
  public void handleEvent(CiUpdate update);
}
