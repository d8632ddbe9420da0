/*
 * Maps WhiteListEntry objects to the WHITE_LIST SQLite table, keyed by a Long id stored in the _id
 * column. Unlike the package-keyed tables, the id is generated by SQLite. An entity inserted with
 * a null id gets the new row id written back through updateKeyAfterInsert. Properties,
 * createTable, the bindValues overloads and the cursor readers all share one column order: _id,
 * timestamp, type, packagenames, description.
 */
package com.veltavo.wifikey.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.veltavo.wifikey.greendao.entity.WhiteListEntry;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class WhiteListDao
  extends AbstractDao<WhiteListEntry, Long>
{
  public static final String TABLENAME = "WHITE_LIST";

  public static class Properties
  {
    /**
     * _id is an INTEGER PRIMARY KEY, so in SQLite it is the table's rowid, which is what
     * updateKeyAfterInsert receives.
     */
    public static final Property id = new Property(0, Long.class, "id", true, "_id");
    public static final Property timestamp = new Property(1, long.class, "timestamp", false, "timestamp");
    public static final Property type = new Property(2, int.class, "type", false, "type");
    /**
     * The field packagsname is stored in the column packagenames; queries built from this Property
     * use the column name.
     */
    public static final Property packagsname = new Property(3, String.class, "packagsname", false, "packagenames");
    public static final Property description = new Property(4, String.class, "description", false, "description");
  }

  public WhiteListDao(DaoConfig config, DaoSession daoSession) {
    super(config, daoSession);
  }

  public static void createTable(Database db, boolean ifNotExists)
  {
    String constraint = ifNotExists ? "IF NOT EXISTS " : "";
    // With AUTOINCREMENT, SQLite does not hand out the id of a deleted row again. With ifNotExists
    // true, the prefix makes a repeat call harmless.
    db.execSQL("CREATE TABLE " + constraint + "\"WHITE_LIST\" (" + "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + "\"timestamp\" INTEGER NOT NULL ," + "\"type\" INTEGER NOT NULL ," + "\"packagenames\" TEXT," + "\"description\" TEXT);");
  }

  @Override
  protected final void bindValues(SQLiteStatement stmt, WhiteListEntry entity)
  {
    // Clearing first leaves a null id unbound as NULL, which makes SQLite assign the next id on
    // insert.
    stmt.clearBindings();

    Long id = entity.getId();
    if (id != null) {
      stmt.bindLong(1, id.longValue());
    }
    // timestamp and type are bound on every write, matching their NOT NULL columns.
    stmt.bindLong(2, entity.getTimestamp());
    stmt.bindLong(3, entity.getType().intValue());

    String packagsname = entity.getPackagsname();
    if (packagsname != null) {
      stmt.bindString(4, packagsname);
    }

    String description = entity.getDescription();
    if (description != null) {
      stmt.bindString(5, description);
    }
  }

  @Override
  protected final void bindValues(DatabaseStatement stmt, WhiteListEntry entity)
  {
    // Same mapping as the SQLiteStatement overload, for greenDAO's wrapper; change both together.
    stmt.clearBindings();

    Long id = entity.getId();
    if (id != null) {
      stmt.bindLong(1, id.longValue());
    }
    stmt.bindLong(2, entity.getTimestamp());
    stmt.bindLong(3, entity.getType().intValue());

    String packagsname = entity.getPackagsname();
    if (packagsname != null) {
      stmt.bindString(4, packagsname);
    }

    String description = entity.getDescription();
    if (description != null) {
      stmt.bindString(5, description);
    }
  }

  @Override
  public Long getKey(WhiteListEntry entity)
  {
    if (entity != null) {
      // Returns null both for a null entity and for one that has not been inserted yet.
      return entity.getId();
    }
    return null;
  }

  @Override
  public WhiteListEntry readEntity(Cursor cursor, int offset)
  {
    // For a row (7, 1000, 2, NULL, NULL) this builds id 7, timestamp 1000 and type 2, with both
    // strings null; type and timestamp skip isNull because their columns are NOT NULL.
    WhiteListEntry entity = new WhiteListEntry(cursor.isNull(offset + 0) ? null : Long.valueOf(cursor.getLong(offset + 0)), cursor.getLong(offset + 1), cursor.getInt(offset + 2), cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4)
      );
    return entity;
  }

  @Override
  protected final Long updateKeyAfterInsert(WhiteListEntry entity, long rowId)
  {
    // Writing the rowId into the entity lets later updates and deletes by key find the row just
    // inserted.
    entity.setId(Long.valueOf(rowId));
    return Long.valueOf(rowId);
  }

  @Override
  public Long readKey(Cursor cursor, int offset)
  {
    // Reads only the _id column, so the key is known without building the entity.
    return cursor.isNull(offset + 0) ? null : Long.valueOf(cursor.getLong(offset + 0));
  }

  @Override
  public void readEntity(Cursor cursor, WhiteListEntry entity, int offset)
  {
    // Refills an existing instance in place with the same positions the constructor path uses.
    entity.setId(cursor.isNull(offset + 0) ? null : Long.valueOf(cursor.getLong(offset + 0)));
    entity.setTimestamp(cursor.getLong(offset + 1));
    entity.setType(cursor.getInt(offset + 2));
    entity.setPackagsname(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    entity.setDescription(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
  }

  @Override
  protected final boolean hasKey(WhiteListEntry entity)
  {
    // A null id marks an entry with no key, such as one not yet inserted.
    return entity.getId() != null;
  }

  @Override
  protected final boolean isEntityUpdateable()
  {
    // true lets greenDAO refresh existing instances through the in-place readEntity.
    return true;
  }
}
