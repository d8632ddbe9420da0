/*
 * Maps CleanGrayAppInfo objects to rows of the CLEAN_GRAY_APP_INFO SQLite table for greenDAO's
 * AbstractDao, keyed by the package-name string in PNAME. createTable defines the six columns and
 * Properties gives each field its ordinal and column name. The two bindValues overloads write an
 * entity into statement parameters, and the readEntity and readKey methods rebuild it from a
 * cursor. All of them depend on one column order: ordinal n is bind index n+1 and cursor column
 * offset+n. getAllByPaging adds a paged bulk read on top of the inherited query builder.
 */
package com.veltavo.wifikey.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.veltavo.wifikey.greendao.entity.CleanGrayAppInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.ArrayList;
import java.util.List;

public class CleanGrayAppInfoDao
  extends AbstractDao<CleanGrayAppInfo, String>
{
  /**
   * The same name is also spelled out literally in createTable's SQL, so a rename has to change
   * both.
   */
  public static final String TABLENAME = "CLEAN_GRAY_APP_INFO";

  public static class Properties
  {
    /**
     * The primary-key flag on ordinal 0 makes PNAME the key that readKey reads and hasKey checks.
     */
    public static final Property pname = new Property(0, String.class, "pname", true, "PNAME");
    public static final Property cleanTimes = new Property(1, long.class, "cleanTimes", false, "clean_times");
    public static final Property maxDownloadSpeed = new Property(2, Long.class, "maxDownloadSpeed", false, "MAX_DOWNLOAD_SPEED");
    public static final Property lastBoostTime = new Property(3, Long.class, "lastBoostTime", false, "LAST_BOOST_TIME");
    public static final Property toStop = new Property(4, Integer.class, "toStop", false, "TO_STOP");
    public static final Property alreadyRead = new Property(5, Boolean.class, "alreadyRead", false, "ALREADY_READ");
  }

  public CleanGrayAppInfoDao(DaoConfig config, DaoSession daoSession) {
    super(config, daoSession);
  }

  public static void createTable(Database db, boolean ifNotExists)
  {
    String constraint = ifNotExists ? "IF NOT EXISTS " : "";
    // With ifNotExists true, the "IF NOT EXISTS " prefix makes a repeat call a no-op instead of an
    // SQL error. Only clean_times, backed by a primitive long, is NOT NULL besides the key.
    db.execSQL("CREATE TABLE " + constraint + "\"CLEAN_GRAY_APP_INFO\" (" + "\"PNAME\" TEXT PRIMARY KEY NOT NULL ," + "\"clean_times\" INTEGER NOT NULL ," + "\"MAX_DOWNLOAD_SPEED\" INTEGER," + "\"LAST_BOOST_TIME\" INTEGER," + "\"TO_STOP\" INTEGER," + "\"ALREADY_READ\" INTEGER);");
  }

  @Override
  protected final void bindValues(SQLiteStatement stmt, CleanGrayAppInfo entity)
  {
    // Clearing first leaves every parameter not bound below as NULL, so a null field stores NULL
    // rather than a value left from the previous entity bound to the same reused statement.
    stmt.clearBindings();

    String pname = entity.getPname();
    if (pname != null) {
      stmt.bindString(1, pname);
    }
    // cleanTimes is a primitive, so it is bound every time, matching the NOT NULL column.
    stmt.bindLong(2, entity.getCleanTimes());

    Long maxDownloadSpeed = entity.getMaxDownloadSpeed();
    if (maxDownloadSpeed != null) {
      stmt.bindLong(3, maxDownloadSpeed.longValue());
    }

    Long lastBoostTime = entity.getLastBoostTime();
    if (lastBoostTime != null) {
      stmt.bindLong(4, lastBoostTime.longValue());
    }

    Integer toStop = entity.getToStop();
    if (toStop != null) {
      stmt.bindLong(5, toStop.intValue());
    }

    Boolean alreadyRead = entity.getAlreadyRead();
    if (alreadyRead != null) {
      // Booleans are stored as 1 or 0; readEntity turns any non-zero value back into true.
      stmt.bindLong(6, alreadyRead.booleanValue() ? 1L : 0L);
    }
  }

  @Override
  protected final void bindValues(DatabaseStatement stmt, CleanGrayAppInfo entity)
  {
    // Same mapping as the SQLiteStatement overload, for greenDAO's statement wrapper; the two must
    // change together.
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

    Integer toStop = entity.getToStop();
    if (toStop != null) {
      stmt.bindLong(5, toStop.intValue());
    }

    Boolean alreadyRead = entity.getAlreadyRead();
    if (alreadyRead != null) {
      stmt.bindLong(6, alreadyRead.booleanValue() ? 1L : 0L);
    }
  }

  // Loads all rows page by page; on any failure the rows read so far are returned.
  public List<CleanGrayAppInfo> getAllByPaging(int pagingSize) {
    List<CleanGrayAppInfo> list = new ArrayList<>();
    try {
      long count = queryBuilder().count();
      // Ceiling division: count 25 with pagingSize 10 gives 2, then 20 < 25 raises it to 3 pages
      // at offsets 0, 10 and 20. A count of 0 gives no pages and an empty list, and a pagingSize
      // of 0 throws on division, so the catch returns an empty list.
      int page = (int)(count / pagingSize);
      if (page * pagingSize < count) {
        page++;
      }
      for (int i = 0; i < page; i++)
      {
        // Each page is its own query with limit pagingSize, so the last page may hold fewer rows.
        list.addAll(queryBuilder().offset(i * pagingSize).limit(pagingSize).build().list());
      }

    }
    catch (Exception localException) {}

    return list;
  }

  @Override
  public String getKey(CleanGrayAppInfo entity)
  {
    if (entity != null) {
      // The key is the package name itself; a null entity yields null instead of throwing.
      return entity.getPname();
    }
    return null;
  }

  @Override
  public CleanGrayAppInfo readEntity(Cursor cursor, int offset)
  {
    // Each nullable column is checked with isNull so SQL NULL becomes Java null; clean_times is
    // read directly because its column is NOT NULL.
    CleanGrayAppInfo entity = new CleanGrayAppInfo(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), cursor.getLong(offset + 1), cursor.isNull(offset + 2) ? null : Long.valueOf(cursor.getLong(offset + 2)), cursor.isNull(offset + 3) ? null : Long.valueOf(cursor.getLong(offset + 3)), cursor.isNull(offset + 4) ? null : Integer.valueOf(cursor.getInt(offset + 4)), cursor.isNull(offset + 5) ? null : Boolean.valueOf(cursor.getShort(offset + 5) != 0)
      );
    return entity;
  }

  @Override
  protected final String updateKeyAfterInsert(CleanGrayAppInfo entity, long rowId)
  {
    // The key is supplied by the entity, so the SQLite rowId is ignored and the entity is left
    // unchanged.
    return entity.getPname();
  }

  @Override
  public String readKey(Cursor cursor, int offset)
  {
    // Reads only the PNAME column, so the key is available without building the whole entity.
    return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
  }

  @Override
  public void readEntity(Cursor cursor, CleanGrayAppInfo entity, int offset)
  {
    // Refills an existing instance in place, using the same column positions as the constructor
    // path above.
    entity.setPname(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
    entity.setCleanTimes(cursor.getLong(offset + 1));
    entity.setMaxDownloadSpeed(cursor.isNull(offset + 2) ? null : Long.valueOf(cursor.getLong(offset + 2)));
    entity.setLastBoostTime(cursor.isNull(offset + 3) ? null : Long.valueOf(cursor.getLong(offset + 3)));
    entity.setToStop(cursor.isNull(offset + 4) ? null : Integer.valueOf(cursor.getInt(offset + 4)));
    entity.setAlreadyRead(cursor.isNull(offset + 5) ? null : Boolean.valueOf(cursor.getShort(offset + 5) != 0));
  }

  @Override
  protected final boolean hasKey(CleanGrayAppInfo entity)
  {
    // An entity whose pname is null is treated as having no key.
    return entity.getPname() != null;
  }

  @Override
  protected final boolean isEntityUpdateable()
  {
    // Returning true lets greenDAO refresh existing instances through the in-place readEntity.
    return true;
  }
}
