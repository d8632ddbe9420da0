package com.veltavo.wifikey.greendao.gen;

import org.greenrobot.greendao.Property;

public class CleanedAppInfoDao$Properties
{
  /**
   * Ordinals 0 to 3 must match the table's column order and readEntity offsets; pname is the
   * primary key.
   */
  public static final Property pname = new Property(0, String.class, "pname", true, "PNAME");
  public static final Property cleanTimes = new Property(1, long.class, "cleanTimes", false, "clean_times");
  public static final Property maxDownloadSpeed = new Property(2, Long.class, "maxDownloadSpeed", false, "MAX_DOWNLOAD_SPEED");
  public static final Property lastBoostTime = new Property(3, Long.class, "lastBoostTime", false, "LAST_BOOST_TIME");
}
