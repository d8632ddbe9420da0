package com.veltavo.wifikey.greendao.gen;

import org.greenrobot.greendao.Property;

public class CleanGrayAppInfoDao$Properties
{
  /**
   * Ordinals must match the column order in createTable and the offsets in readEntity. Only pname
   * is flagged as the primary key.
   */
  public static final Property pname = new Property(0, String.class, "pname", true, "PNAME");
  /**
   * The column name is lowercase "clean_times", unlike the others, and must match the table
   * exactly.
   */
  public static final Property cleanTimes = new Property(1, long.class, "cleanTimes", false, "clean_times");
  public static final Property maxDownloadSpeed = new Property(2, Long.class, "maxDownloadSpeed", false, "MAX_DOWNLOAD_SPEED");
  public static final Property lastBoostTime = new Property(3, Long.class, "lastBoostTime", false, "LAST_BOOST_TIME");
  public static final Property toStop = new Property(4, Integer.class, "toStop", false, "TO_STOP");
  public static final Property alreadyRead = new Property(5, Boolean.class, "alreadyRead", false, "ALREADY_READ");
}
