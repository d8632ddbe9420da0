package com.veltavo.wifikey.greendao.gen;

import org.greenrobot.greendao.Property;

public class WhiteListDao$Properties
{
  /**
   * Ordinal 0, id, is the primary key and maps to the "_id" column.
   */
  public static final Property id = new Property(0, Long.class, "id", true, "_id");
  public static final Property timestamp = new Property(1, long.class, "timestamp", false, "timestamp");
  public static final Property type = new Property(2, int.class, "type", false, "type");
  /**
   * The property packagsname maps to the column "packagenames"; queries use the column name given
   * here.
   */
  public static final Property packagsname = new Property(3, String.class, "packagsname", false, "packagenames");
  public static final Property description = new Property(4, String.class, "description", false, "description");
}
