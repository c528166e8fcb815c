/*
 * Holds one custom permission name as a compile-time string constant.
 */
package com.velvenia.apk;

public final class Manifest {
  public static final class permission {
    public static final String TT_PANGOLIN = "com.velvenia.apkxxldzz.vivo.openadsdk.permission.TT_PANGOLIN";
  }
}
