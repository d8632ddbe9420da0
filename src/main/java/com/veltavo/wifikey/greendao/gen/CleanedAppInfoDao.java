/*
 * Maps CleanGrayAppBrief objects to the CLEANED_APP_INFO SQLite table, keyed by the package-name
 * string in PNAME. It has the same first four columns as the CLEAN_GRAY_APP_INFO mapping but lacks
 * TO_STOP and ALREADY_READ. createTable defines the columns, and the bindValues overloads write
 * fields to parameters 1 to 4. readEntity and readKey read them back from cursor columns offset to
 * offset+3 in that same order.
 */
package com.veltavo.wifikey.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.veltavo.wifikey.greendao.entity.CleanGrayAppBrief;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class CleanedAppInfoDao
  extends AbstractDao<CleanGrayAppBrief, String>
{
  /**
   * The SQL in createTable repeats this name literally, so both must change together.
   */
  public static final String TABLENAME = "CLEANED_APP_INFO";

  public static class Properties
  {
    public static final Property pname = new Property(0, String.class, "pname", true, "PNAME");
    /**
     * Backed by a primitive long, so the column is NOT NULL and the value is bound on every write.
     */
    public static final Property cleanTimes = new Property(1, long.class, "cleanTimes", false, "clean_times");
    public static final Property maxDownloadSpeed = new Property(2, Long.class, "maxDownloadSpeed", false, "MAX_DOWNLOAD_SPEED");
    public static final Property lastBoostTime = new Property(3, Long.class, "lastBoostTime", false, "LAST_BOOST_TIME");
  }

  public CleanedAppInfoDao(DaoConfig config, DaoSession daoSession) {
    super(config, daoSession);
  }

  public static void createTable(Database db, boolean ifNotExists)
  {
    String constraint = ifNotExists ? "IF NOT EXISTS " : "";
    // With ifNotExists true, the added "IF NOT EXISTS " makes a repeat call a no-op rather than an
    // error.
    db.execSQL("CREATE TABLE " + constraint + "\"CLEANED_APP_INFO\" (" + "\"PNAME\" TEXT PRIMARY KEY NOT NULL ," + "\"clean_times\" INTEGER NOT NULL ," + "\"MAX_DOWNLOAD_SPEED\" INTEGER," + "\"LAST_BOOST_TIME\" INTEGER);");
  }

  @Override
  protected final void bindValues(SQLiteStatement stmt, CleanGrayAppBrief entity)
  {
    // Clearing first means a null field is stored as NULL instead of a value left on the reused
    // statement by the previous entity.
    stmt.clearBindings();

    String pname = entity.getPname();
    if (pname != null) {
      stmt.bindString(1, pname);
    }
    stmt.bindLong(2, entity.getCleanTimes());

    Long maxDownloadSpeed = entity.getMaxDownloadSpeed();
    if (maxDownloadSpeed != null) {
      stmt.bindLong(3, maxDownloadSpeed.longValue());
    }

    Long lastBoostTime = entity.getLastBoostTime();
    if (lastBoostTime != null) {
      stmt.bindLong(4, lastBoostTime.longValue());
    }
  }

  @Override
  protected final void bindValues(DatabaseStatement stmt, CleanGrayAppBrief entity)
  {
    // Mirrors the SQLiteStatement overload for greenDAO's statement wrapper; keep both in step.
    stmt.clearBindings();

    String pname = entity.getPname();
    if (pname != null) {
      stmt.bindString(1, pname);
    }
    stmt.bindLong(2, entity.getCleanTimes());

    Long maxDownloadSpeed = entity.getMaxDownloadSpeed();
    if (maxDownloadSpeed != null) {
      stmt.bindLong(3, maxDownloadSpeed.longValue());
    }

    Long lastBoostTime = entity.getLastBoostTime();
    if (lastBoostTime != null) {
      stmt.bindLong(4, lastBoostTime.longValue());
    }
  }

  @Override
  public String getKey(CleanGrayAppBrief entity)
  {
    // The package name is the key; a null entity gives null rather than an exception.
    if (entity != null) {
      return entity.getPname();
    }
    return null;
  }

  @Override
  public CleanGrayAppBrief readEntity(Cursor cursor, int offset)
  {
    // Nullable columns go through isNull so SQL NULL maps to Java null; clean_times at offset+1 is
    // read directly since it cannot be NULL.
    CleanGrayAppBrief entity = new CleanGrayAppBrief(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), cursor.getLong(offset + 1), cursor.isNull(offset + 2) ? null : Long.valueOf(cursor.getLong(offset + 2)), cursor.isNull(offset + 3) ? null : Long.valueOf(cursor.getLong(offset + 3))
      );
    return entity;
  }

  @Override
  protected final String updateKeyAfterInsert(CleanGrayAppBrief entity, long rowId)
  {
    // The key comes from the entity, so the rowId from the insert is not used and nothing is
    // written back.
    return entity.getPname();
  }

  @Override
  public String readKey(Cursor cursor, int offset)
  {
    return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
  }

  @Override
  public void readEntity(Cursor cursor, CleanGrayAppBrief entity, int offset)
  {
    // Updates an existing instance in place with the same column positions as the constructor
    // path.
    entity.setPname(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
    entity.setCleanTimes(cursor.getLong(offset + 1));
    entity.setMaxDownloadSpeed(cursor.isNull(offset + 2) ? null : Long.valueOf(cursor.getLong(offset + 2)));
    entity.setLastBoostTime(cursor.isNull(offset + 3) ? null : Long.valueOf(cursor.getLong(offset + 3)));
  }

  @Override
  protected final boolean hasKey(CleanGrayAppBrief entity)
  {
    // An entity with a null pname counts as having no key.
    return entity.getPname() != null;
  }

  @Override
  protected final boolean isEntityUpdateable()
  {
    // true lets greenDAO refresh an existing instance through the in-place readEntity.
    return true;
  }
}
