/*
 * Implements the AdDetailDAO contract on a Room database for the ad_detail table, with a bulk
 * upsert, a delete-all and an observable read. The two writes run as suspending calls inside a
 * transaction through CoroutinesRoom.execute. The read is a Flow that requeries whenever ad_detail
 * changes. Enum fields are stored as their constant names: the enumToString helpers feed the
 * insert binder and the stringToEnum helpers rebuild rows, so both switches of each pair must list
 * the same constants. All operations share the one RoomDatabase passed to the constructor.
 */
package coop.nisc.android.core.database.dao;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import coop.nisc.android.core.pojo.marketing.AdAction;
import coop.nisc.android.core.pojo.marketing.AdDetailEntity;
import coop.nisc.android.core.pojo.marketing.AdPosition;
import coop.nisc.android.core.pojo.marketing.AdPriority;
import coop.nisc.android.core.pojo.marketing.AdType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AdDetailDAO_Impl implements AdDetailDAO {
  // Database that every operation runs against; it also supplies the transactions and table-change
  // tracking used below.
  private final RoomDatabase __db;

  // Holds the upsert statement and binds one entity per execution; built once in the constructor
  // and reused by insertAdDetails.
  private final EntityInsertionAdapter<AdDetailEntity> __insertionAdapterOfAdDetailEntity;

  // Shared DELETE statement; each use must acquire it and release it afterwards so the next call
  // can reuse it.
  private final SharedSQLiteStatement __preparedStmtOfClear;

  public AdDetailDAO_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAdDetailEntity = new EntityInsertionAdapter<AdDetailEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // OR REPLACE means an incoming row that conflicts with an existing key or unique
        // constraint replaces the old row instead of failing. The nine placeholders match the bind
        // indexes below, in order.
        return "INSERT OR REPLACE INTO `ad_detail` (`priority`,`type`,`image_name`,`resource_name`,`position`,`text`,`action`,`action_data`,`alt_text`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final AdDetailEntity entity) {
        // Priority, type and action are bound with no null check, so these columns always get a
        // constant name such as HIGH, IMAGE or NOTHING. A null from the entity would fail inside
        // the switch.
        statement.bindString(1, __AdPriority_enumToString(entity.getPriority()));
        statement.bindString(2, __AdType_enumToString(entity.getType()));
        // Each optional column is bound as SQL NULL when its getter returns null, otherwise as the
        // string itself.
        if (entity.getImageName() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getImageName());
        }
        // The entity's name property is stored in the resource_name column.
        if (entity.getName() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getName());
        }
        if (entity.getPosition() == null) {
          statement.bindNull(5);
        } else {
          // Position is optional, but when present it is stored through the same name mapping as
          // the required enums.
          statement.bindString(5, __AdPosition_enumToString(entity.getPosition()));
        }
        if (entity.getText() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getText());
        }
        statement.bindString(7, __AdAction_enumToString(entity.getAction()));
        if (entity.getActionData() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getActionData());
        }
        if (entity.getAltText() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getAltText());
        }
      }
    };
    // There is no WHERE clause, so clear empties the whole table.
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM ad_detail";
        return _query;
      }
    };
  }

  @Override
  public Object insertAdDetails(final List<AdDetailEntity> adDetailList,
      final Continuation<? super Unit> continuation) {
    // The true argument runs the work as a transaction on Room's transaction dispatcher. The
    // Object returned is the suspend result, which resumes the continuation with Unit.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // The whole list goes in one transaction. If any row throws, endTransaction runs without
        // setTransactionSuccessful and none of the rows are kept. An empty list commits an empty
        // transaction.
        __db.beginTransaction();
        try {
          __insertionAdapterOfAdDetailEntity.insert(adDetailList);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object clear(final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // The statement is acquired before the transaction and released in the outer finally, so
        // it is returned even when the delete or the commit throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfClear.acquire();
        try {
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfClear.release(_stmt);
        }
      }
    }, continuation);
  }

  @Override
  public Flow<List<AdDetailEntity>> getAdDetailsFlow() {
    final String _sql = "SELECT * FROM ad_detail";
    // Takes zero bind arguments. The query object lives as long as the Flow and is released only
    // from finalize below, not after each run.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Naming ad_detail as the observed table makes the Flow rerun call() and emit a fresh list
    // each time that table is written, including by insertAdDetails and clear. The false argument
    // means the read is not wrapped in a transaction.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"ad_detail"}, new Callable<List<AdDetailEntity>>() {
      @Override
      @NonNull
      public List<AdDetailEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Columns are looked up by name once per run, so the column order of SELECT * does not
          // matter. A missing column throws rather than reading the wrong field.
          final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfImageName = CursorUtil.getColumnIndexOrThrow(_cursor, "image_name");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "resource_name");
          final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
          final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
          final int _cursorIndexOfAction = CursorUtil.getColumnIndexOrThrow(_cursor, "action");
          final int _cursorIndexOfActionData = CursorUtil.getColumnIndexOrThrow(_cursor, "action_data");
          final int _cursorIndexOfAltText = CursorUtil.getColumnIndexOrThrow(_cursor, "alt_text");
          // Presized to the row count; an empty table yields an empty list, never null.
          final List<AdDetailEntity> _result = new ArrayList<AdDetailEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final AdDetailEntity _item;
            final AdPriority _tmpPriority;
            // A stored string that no stringToEnum switch knows throws IllegalArgumentException,
            // and that failure surfaces to the Flow's collector.
            _tmpPriority = __AdPriority_stringToEnum(_cursor.getString(_cursorIndexOfPriority));
            final AdType _tmpType;
            _tmpType = __AdType_stringToEnum(_cursor.getString(_cursorIndexOfType));
            final String _tmpImageName;
            if (_cursor.isNull(_cursorIndexOfImageName)) {
              _tmpImageName = null;
            } else {
              _tmpImageName = _cursor.getString(_cursorIndexOfImageName);
            }
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final AdPosition _tmpPosition;
            if (_cursor.isNull(_cursorIndexOfPosition)) {
              _tmpPosition = null;
            } else {
              _tmpPosition = __AdPosition_stringToEnum(_cursor.getString(_cursorIndexOfPosition));
            }
            final String _tmpText;
            if (_cursor.isNull(_cursorIndexOfText)) {
              _tmpText = null;
            } else {
              _tmpText = _cursor.getString(_cursorIndexOfText);
            }
            final AdAction _tmpAction;
            _tmpAction = __AdAction_stringToEnum(_cursor.getString(_cursorIndexOfAction));
            final String _tmpActionData;
            if (_cursor.isNull(_cursorIndexOfActionData)) {
              _tmpActionData = null;
            } else {
              _tmpActionData = _cursor.getString(_cursorIndexOfActionData);
            }
            final String _tmpAltText;
            if (_cursor.isNull(_cursorIndexOfAltText)) {
              _tmpAltText = null;
            } else {
              _tmpAltText = _cursor.getString(_cursorIndexOfAltText);
            }
            // Arguments follow the entity constructor's order: priority, type, image name, name,
            // position, text, action, action data, alt text.
            _item = new AdDetailEntity(_tmpPriority,_tmpType,_tmpImageName,_tmpName,_tmpPosition,_tmpText,_tmpAction,_tmpActionData,_tmpAltText);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closing in finally frees the cursor even when an enum conversion throws partway
          // through a row.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Releases the pooled query only when this callable is garbage-collected, which ties the
        // statement's lifetime to the Flow's.
        _statement.release();
      }
    });
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    // Empty because every enum mapping here is done by the private switch helpers below.
    return Collections.emptyList();
  }

  // Maps each constant to its own name, e.g. MEDIUM becomes "MEDIUM". The default branch throws
  // for a constant that exists in the enum but not in this switch.
  private String __AdPriority_enumToString(@NonNull final AdPriority _value) {
    switch (_value) {
      case HIGH: return "HIGH";
      case MEDIUM: return "MEDIUM";
      case LOW: return "LOW";
      default: throw new IllegalArgumentException("Can't convert enum to string, unknown enum value: " + _value);
    }
  }

  private String __AdType_enumToString(@NonNull final AdType _value) {
    switch (_value) {
      case IMAGE: return "IMAGE";
      case ALERT: return "ALERT";
      default: throw new IllegalArgumentException("Can't convert enum to string, unknown enum value: " + _value);
    }
  }

  // Reached only for non-null positions, because the binder handles null before calling here.
  private String __AdPosition_enumToString(@NonNull final AdPosition _value) {
    switch (_value) {
      case SMARTHUB_WEB_LEFT: return "SMARTHUB_WEB_LEFT";
      case SMARTHUB_WEB_RIGHT: return "SMARTHUB_WEB_RIGHT";
      case SMARTHUB_WEB_BOTTOM: return "SMARTHUB_WEB_BOTTOM";
      case SMARTHUB_MOBILE: return "SMARTHUB_MOBILE";
      default: throw new IllegalArgumentException("Can't convert enum to string, unknown enum value: " + _value);
    }
  }

  private String __AdAction_enumToString(@NonNull final AdAction _value) {
    switch (_value) {
      case NOTHING: return "NOTHING";
      case EXTERNAL_URL: return "EXTERNAL_URL";
      case INTERNAL_URL: return "INTERNAL_URL";
      case INTERNAL_MOBILE_LINK: return "INTERNAL_MOBILE_LINK";
      default: throw new IllegalArgumentException("Can't convert enum to string, unknown enum value: " + _value);
    }
  }

  // Reverse of the mapping above. The match is exact and case-sensitive, so "high" or an unlisted
  // name throws IllegalArgumentException.
  private AdPriority __AdPriority_stringToEnum(@NonNull final String _value) {
    switch (_value) {
      case "HIGH": return AdPriority.HIGH;
      case "MEDIUM": return AdPriority.MEDIUM;
      case "LOW": return AdPriority.LOW;
      default: throw new IllegalArgumentException("Can't convert value to enum, unknown value: " + _value);
    }
  }

  private AdType __AdType_stringToEnum(@NonNull final String _value) {
    switch (_value) {
      case "IMAGE": return AdType.IMAGE;
      case "ALERT": return AdType.ALERT;
      default: throw new IllegalArgumentException("Can't convert value to enum, unknown value: " + _value);
    }
  }

  // Called only for non-null cells, because getAdDetailsFlow checks isNull on the position column
  // first.
  private AdPosition __AdPosition_stringToEnum(@NonNull final String _value) {
    switch (_value) {
      case "SMARTHUB_WEB_LEFT": return AdPosition.SMARTHUB_WEB_LEFT;
      case "SMARTHUB_WEB_RIGHT": return AdPosition.SMARTHUB_WEB_RIGHT;
      case "SMARTHUB_WEB_BOTTOM": return AdPosition.SMARTHUB_WEB_BOTTOM;
      case "SMARTHUB_MOBILE": return AdPosition.SMARTHUB_MOBILE;
      default: throw new IllegalArgumentException("Can't convert value to enum, unknown value: " + _value);
    }
  }

  private AdAction __AdAction_stringToEnum(@NonNull final String _value) {
    switch (_value) {
      case "NOTHING": return AdAction.NOTHING;
      case "EXTERNAL_URL": return AdAction.EXTERNAL_URL;
      case "INTERNAL_URL": return AdAction.INTERNAL_URL;
      case "INTERNAL_MOBILE_LINK": return AdAction.INTERNAL_MOBILE_LINK;
      default: throw new IllegalArgumentException("Can't convert value to enum, unknown value: " + _value);
    }
  }
}
