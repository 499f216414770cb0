/*
 * Supplies a fixed LibsConfig: a constant archive download URL, the MD5 digest expected for it,
 * and a flag that is always enabled.
 */
package com.norvarel.game.words.main.qkmlibs;

import com.norvarel.open.qbase.libs.LibsConfig;

public class QkmLibsSource implements LibsConfig {

  @Override
  public String getDownloadUrl() {
    return "https://static-oss.cdn.example/zip/qkmLibs_v2020011311.zip";
  }

  @Override
  public String getMd5() {
    return "c39ed2867d5ccbf27441617f322daeaf";
  }

  @Override
  public boolean isEnabled() {
    return true;
  }
}
