package net.evretro.hsjpro.app;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import codec.StringDecoder;
import dao.CloudDraftDao;
import dao.CloudDraftDaoImpl;
import dao.CloudDraftFileTaskDao;
import dao.CloudDraftFileTaskDaoImpl;
import dao.CloudDraftFolderDao;
import dao.CloudDraftFileDaoImpl;
import dao.CloudDraftFolderDaoImpl;
import dao.DraftAndFolderModifyRecordDaoImpl;
import dao.DraftAndFolderModifyRecordDao;
import dao.CloudDraftFileDao;

public final class AppDatabase_Impl extends AppDatabase {
    public volatile CloudDraftDao _cloudDraftDao;

    public volatile CloudDraftFileDao _cloudDraftFileDao;

    public volatile CloudDraftFileTaskDao _cloudDraftFileTaskDao;

    public volatile CloudDraftFolderDao _cloudDraftFolderDao;

    public volatile DraftAndFolderModifyRecordDao _draftAndFolderModifyRecordDao;

    @Override
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL(StringDecoder.decode(""));
                _db.execSQL(StringDecoder.decode(""));
                _db.execSQL(StringDecoder.decode(""));
                _db.execSQL(StringDecoder.decode(""));
                _db.execSQL(StringDecoder.decode(""));
                _db.execSQL(StringDecoder.decode(""));
                _db.execSQL(StringDecoder.decode(""));
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL(StringDecoder.decode(""));
                _db.execSQL(StringDecoder.decode(""));
                _db.execSQL(StringDecoder.decode(""));
                _db.execSQL(StringDecoder.decode(""));
                _db.execSQL(StringDecoder.decode(""));
                if (AppDatabase_Impl.getDestructiveCallbacks(AppDatabase_Impl.this) != null) {
                    for (int _i = 0, _size = AppDatabase_Impl.getDestructiveCallbackList(AppDatabase_Impl.this).size(); _i < _size; _i++) {
                        ((RoomDatabase.Callback) AppDatabase_Impl.getDestructiveCallbackItems(AppDatabase_Impl.this).get(_i)).onDestructiveMigration(_db);
                    }
                }
            }

            @Override
            public void onCreate(SupportSQLiteDatabase _db) {
                if (AppDatabase_Impl.getCreateCallbacks(AppDatabase_Impl.this) != null) {
                    for (int _i = 0, _size = AppDatabase_Impl.getCreateCallbackList(AppDatabase_Impl.this).size(); _i < _size; _i++) {
                        ((RoomDatabase.Callback) AppDatabase_Impl.getCreateCallbackItems(AppDatabase_Impl.this).get(_i)).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                AppDatabase_Impl.assignDatabase(AppDatabase_Impl.this, _db);
                AppDatabase_Impl.initInvalidationTrackerInternal(AppDatabase_Impl.this, _db);
                if (AppDatabase_Impl.getOpenCallbackCheck(AppDatabase_Impl.this) != null) {
                    for (int _i = 0, _size = AppDatabase_Impl.getOpenCallbackList(AppDatabase_Impl.this).size(); _i < _size; _i++) {
                        ((RoomDatabase.Callback) AppDatabase_Impl.getOpenCallbacks(AppDatabase_Impl.this).get(_i)).onOpen(_db);
                    }
                }
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
                DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                final HashMap<String, TableInfo.Column> _columnsCloudDraftTaskEntity = new HashMap<String, TableInfo.Column>(12);
                _columnsCloudDraftTaskEntity.put(StringDecoder.decode(""), new TableInfo.Column(StringDecoder.decode(""), StringDecoder.decode(""), true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCloudDraftTaskEntity.put(StringDecoder.decode(""), new TableInfo.Column(StringDecoder.decode(""), StringDecoder.decode(""), true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCloudDraftTaskEntity.put(StringDecoder.decode(""), new TableInfo.Column(StringDecoder.decode(""), StringDecoder.decode(""), true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCloudDraftTaskEntity.put(StringDecoder.decode(""), new TableInfo.Column(StringDecoder.decode(""), StringDecoder.decode(""), true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCloudDraftTaskEntity.put(StringDecoder.decode(""), new TableInfo.Column(StringDecoder.decode(""), StringDecoder.decode(""), true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCloudDraftTaskEntity.put(StringDecoder.decode(""), new TableInfo.Column(StringDecoder.decode(""), StringDecoder.decode(""), true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCloudDraftTaskEntity.put(StringDecoder.decode(""), new TableInfo.Column(StringDecoder.decode(""), StringDecoder.decode(""), true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCloudDraftTaskEntity.put(StringDecoder.decode(""), new TableInfo.Column(StringDecoder.decode(""), StringDecoder.decode(""), true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCloudDraftTaskEntity.put(StringDecoder.decode(""), new TableInfo.Column(StringDecoder.decode(""), StringDecoder.decode(""), true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCloudDraftTaskEntity.put(StringDecoder.decode(""), new TableInfo.Column(StringDecoder.decode(""), StringDecoder.decode(""), true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCloudDraftTaskEntity.put(StringDecoder.decode(""), new TableInfo.Column(StringDecoder.decode(""), StringDecoder.decode(""), true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCloudDraftTaskEntity.put(StringDecoder.decode(""), new TableInfo.Column(StringDecoder.decode(""), StringDecoder.decode(""), true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysCloudDraftTaskEntity = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesCloudDraftTaskEntity = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoCloudDraftTaskEntity = new TableInfo(StringDecoder.decode(""), _columnsCloudDraftTaskEntity, _foreignKeysCloudDraftTaskEntity, _indicesCloudDraftTaskEntity);
                final TableInfo _existingCloudDraftTaskEntity = TableInfo.read(_db, StringDecoder.decode(""));
                if (!_infoCloudDraftTaskEntity.equals(_existingCloudDraftTaskEntity)) {
                    return new RoomOpenHelper.ValidationResult(false, StringDecoder.decode("") + _infoCloudDraftTaskEntity + StringDecoder.decode("") + _existingCloudDraftTaskEntity);
                }
                final HashMap<String, TableInfo.Column> _columnsCloudDraftFileCrossRef = new HashMap<String, TableInfo.Column>(8);
                _columnsCloudDraftFileCrossRef.put(StringDecoder.decode(""), new TableInfo.Column(StringDecoder.decode(""), StringDecoder.decode(""), true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCloudDraftFileCrossRef.put(StringDecoder.decode(""), new TableInfo.Column(StringDecoder.decode(""), StringDecoder.decode(""), true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCloudDraftFileCrossRef.put(StringDecoder.decode(""), new TableInfo.Column(StringDecoder.decode(""), StringDecoder.decode(""), true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCloudDraftFileCrossRef.put(StringDecoder.decode(""), new TableInfo.Column(StringDecoder.decode(""), StringDecoder.decode(""), true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCloudDraftFileCrossRef.put(StringDecoder.decode(""), new TableInfo.Column(StringDecoder.decode(""), StringDecoder.decode(""), true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCloudDraftFileCrossRef.put(StringDecoder.decode(""), new TableInfo.Column(StringDecoder.decode(""), StringDecoder.decode(""), true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCloudDraftFileCrossRef.put(StringDecoder.decode(""), new TableInfo.Column(StringDecoder.decode(""), StringDecoder.decode(""), true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCloudDraftFileCrossRef.put(StringDecoder.decode(""), new TableInfo.Column(StringDecoder.decode(""), StringDecoder.decode(""), true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysCloudDraftFileCrossRef = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesCloudDraftFileCrossRef = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoCloudDraftFileCrossRef = new TableInfo(StringDecoder.decode(""), _columnsCloudDraftFileCrossRef, _foreignKeysCloudDraftFileCrossRef, _indicesCloudDraftFileCrossRef);
                final TableInfo _existingCloudDraftFileCrossRef = TableInfo.read(_db, StringDecoder.decode(""));
                if (!_infoCloudDraftFileCrossRef.equals(_existingCloudDraftFileCrossRef)) {
                    return new RoomOpenHelper.ValidationResult(false, StringDecoder.decode("") + _infoCloudDraftFileCrossRef + StringDecoder.decode("") + _existingCloudDraftFileCrossRef);
                }
                final HashMap<String, TableInfo.Column> _columnsCloudDraftFileEntity = new HashMap<String, TableInfo.Column>(22);
                _columnsCloudDraftFileEntity.put(StringDecoder.decode(""), new TableInfo.Column(StringDecoder.decode(""), StringDecoder.decode(""), true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCloudDraftFileEntity.put(StringDecoder.decode(""), new TableInfo.Column(StringDecoder.decode(""), StringDecoder.decode(""), true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCloudDraftFileEntity.put(StringDecoder.decode(""), new TableInfo.Column(StringDecoder.decode(""), StringDecoder.decode(""), true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCloudDraftFileEntity.put(StringDecoder.decode(""), new TableInfo.Column(StringDecoder.decode(""), StringDecoder.decode(""), true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCloudDraftFileEntity.put(StringDecoder.decode(""), new TableInfo.Column(StringDecoder.decode(""), StringDecoder.decode(""), true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCloudDraftFileEntity.put(StringDecoder.decode(""), new TableInfo.Column(StringDecoder.decode(""), StringDecoder.decode(""), true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCloudDraftFileEntity.put(StringDecoder.decode(""), new TableInfo.Column(StringDecoder.decode(""), StringDecoder.decode(""), true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCloudDraftFileEntity.put(StringDecoder.decode(""), new TableInfo.Column(StringDecoder.decode(""), StringDecoder.decode(""), true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCloudDraftFileEntity.put(StringDecoder.decode(""), new TableInfo.Column(StringDecoder.decode(""), StringDecoder.decode(""), true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCloudDraftFileEntity.put(StringDecoder.decode(""), new TableInfo.Column(StringDecoder.decode(""), StringDecoder.decode(""), true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCloudDraftFileEntity.put(StringDecoder.decode(""), new TableInfo.Column(StringDecoder.decode(""), StringDecoder.decode(""), true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCloudDraftFileEntity.put(StringDecoder.decode(""), new TableInfo.Column(StringDecoder.decode(""), StringDecoder.decode(""), true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCloudDraftFileEntity.put(StringDecoder.decode(""), new TableInfo.Column(StringDecoder.decode(""), StringDecoder.decode(""), true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCloudDraftFileEntity.put(StringDecoder.decode(""), new TableInfo.Column(StringDecoder.decode(""), StringDecoder.decode(""), true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCloudDraftFileEntity.put(StringDecoder.decode(""), new TableInfo.Column(StringDecoder.decode(""), StringDecoder.decode(""), true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCloudDraftFileEntity.put(StringDecoder.decode(""), new TableInfo.Column(StringDecoder.decode(""), StringDecoder.decode(""), true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCloudDraftFileEntity.put(StringDecoder.decode(""), new TableInfo.Column(StringDecoder.decode(""), StringDecoder.decode(""), true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCloudDraftFileEntity.put(StringDecoder.decode(""), new TableInfo.Column(StringDecoder.decode(""), StringDecoder.decode(""), true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCloudDraftFileEntity.put(StringDecoder.decode(""), new TableInfo.Column(StringDecoder.decode(""), StringDecoder.decode(""), true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCloudDraftFileEntity.put(StringDecoder.decode(""), new TableInfo.Column(StringDecoder.decode(""), StringDecoder.decode(""), true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCloudDraftFileEntity.put(StringDecoder.decode(""), new TableInfo.Column(StringDecoder.decode(""), StringDecoder.decode(""), true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCloudDraftFileEntity.put(StringDecoder.decode(""), new TableInfo.Column(StringDecoder.decode(""), StringDecoder.decode(""), true, 0, StringDecoder.decode(""), TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysCloudDraftFileEntity = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesCloudDraftFileEntity = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoCloudDraftFileEntity = new TableInfo(StringDecoder.decode(""), _columnsCloudDraftFileEntity, _foreignKeysCloudDraftFileEntity, _indicesCloudDraftFileEntity);
                final TableInfo _existingCloudDraftFileEntity = TableInfo.read(_db, StringDecoder.decode(""));
                if (!_infoCloudDraftFileEntity.equals(_existingCloudDraftFileEntity)) {
                    return new RoomOpenHelper.ValidationResult(false, StringDecoder.decode("") + _infoCloudDraftFileEntity + StringDecoder.decode("") + _existingCloudDraftFileEntity);
                }
                final HashMap<String, TableInfo.Column> _columnsCloudDraftEntity = new HashMap<String, TableInfo.Column>(13);
                _columnsCloudDraftEntity.put(StringDecoder.decode(""), new TableInfo.Column(StringDecoder.decode(""), StringDecoder.decode(""), true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCloudDraftEntity.put(StringDecoder.decode(""), new TableInfo.Column(StringDecoder.decode(""), StringDecoder.decode(""), true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCloudDraftEntity.put(StringDecoder.decode(""), new TableInfo.Column(StringDecoder.decode(""), StringDecoder.decode(""), true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCloudDraftEntity.put(StringDecoder.decode(""), new TableInfo.Column(StringDecoder.decode(""), StringDecoder.decode(""), true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCloudDraftEntity.put(StringDecoder.decode(""), new TableInfo.Column(StringDecoder.decode(""), StringDecoder.decode(""), true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCloudDraftEntity.put(StringDecoder.decode(""), new TableInfo.Column(StringDecoder.decode(""), StringDecoder.decode(""), true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCloudDraftEntity.put(StringDecoder.decode(""), new TableInfo.Column(StringDecoder.decode(""), StringDecoder.decode(""), true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCloudDraftEntity.put(StringDecoder.decode(""), new TableInfo.Column(StringDecoder.decode(""), StringDecoder.decode(""), true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCloudDraftEntity.put(StringDecoder.decode(""), new TableInfo.Column(StringDecoder.decode(""), StringDecoder.decode(""), true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCloudDraftEntity.put(StringDecoder.decode(""), new TableInfo.Column(StringDecoder.decode(""), StringDecoder.decode(""), true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCloudDraftEntity.put(StringDecoder.decode(""), new TableInfo.Column(StringDecoder.decode(""), StringDecoder.decode(""), true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCloudDraftEntity.put(StringDecoder.decode(""), new TableInfo.Column(StringDecoder.decode(""), StringDecoder.decode(""), true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCloudDraftEntity.put(StringDecoder.decode(""), new TableInfo.Column(StringDecoder.decode(""), StringDecoder.decode(""), true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysCloudDraftEntity = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesCloudDraftEntity = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoCloudDraftEntity = new TableInfo(StringDecoder.decode(""), _columnsCloudDraftEntity, _foreignKeysCloudDraftEntity, _indicesCloudDraftEntity);
                final TableInfo _existingCloudDraftEntity = TableInfo.read(_db, StringDecoder.decode(""));
                if (!_infoCloudDraftEntity.equals(_existingCloudDraftEntity)) {
                    return new RoomOpenHelper.ValidationResult(false, StringDecoder.decode("") + _infoCloudDraftEntity + StringDecoder.decode("") + _existingCloudDraftEntity);
                }
                final HashMap<String, TableInfo.Column> _columnsDraftAndFolderModifyRecordEntity = new HashMap<String, TableInfo.Column>(9);
                _columnsDraftAndFolderModifyRecordEntity.put(StringDecoder.decode(""), new TableInfo.Column(StringDecoder.decode(""), StringDecoder.decode(""), true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDraftAndFolderModifyRecordEntity.put(StringDecoder.decode(""), new TableInfo.Column(StringDecoder.decode(""), StringDecoder.decode(""), true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDraftAndFolderModifyRecordEntity.put(StringDecoder.decode(""), new TableInfo.Column(StringDecoder.decode(""), StringDecoder.decode(""), true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDraftAndFolderModifyRecordEntity.put(StringDecoder.decode(""), new TableInfo.Column(StringDecoder.decode(""), StringDecoder.decode(""), true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDraftAndFolderModifyRecordEntity.put(StringDecoder.decode(""), new TableInfo.Column(StringDecoder.decode(""), StringDecoder.decode(""), true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDraftAndFolderModifyRecordEntity.put(StringDecoder.decode(""), new TableInfo.Column(StringDecoder.decode(""), StringDecoder.decode(""), true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDraftAndFolderModifyRecordEntity.put(StringDecoder.decode(""), new TableInfo.Column(StringDecoder.decode(""), StringDecoder.decode(""), true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDraftAndFolderModifyRecordEntity.put(StringDecoder.decode(""), new TableInfo.Column(StringDecoder.decode(""), StringDecoder.decode(""), true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDraftAndFolderModifyRecordEntity.put(StringDecoder.decode(""), new TableInfo.Column(StringDecoder.decode(""), StringDecoder.decode(""), true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysDraftAndFolderModifyRecordEntity = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesDraftAndFolderModifyRecordEntity = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoDraftAndFolderModifyRecordEntity = new TableInfo(StringDecoder.decode(""), _columnsDraftAndFolderModifyRecordEntity, _foreignKeysDraftAndFolderModifyRecordEntity, _indicesDraftAndFolderModifyRecordEntity);
                final TableInfo _existingDraftAndFolderModifyRecordEntity = TableInfo.read(_db, StringDecoder.decode(""));
                if (!_infoDraftAndFolderModifyRecordEntity.equals(_existingDraftAndFolderModifyRecordEntity)) {
                    return new RoomOpenHelper.ValidationResult(false, StringDecoder.decode("") + _infoDraftAndFolderModifyRecordEntity + StringDecoder.decode("") + _existingDraftAndFolderModifyRecordEntity);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
            }
        }, StringDecoder.decode(""), StringDecoder.decode(""));
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    public InvalidationTracker createInvalidationTracker() {
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""));
    }

    @Override
    public void clearAllTables() {
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            _db.execSQL(StringDecoder.decode(""));
            _db.execSQL(StringDecoder.decode(""));
            _db.execSQL(StringDecoder.decode(""));
            _db.execSQL(StringDecoder.decode(""));
            _db.execSQL(StringDecoder.decode(""));
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            _db.query(StringDecoder.decode("")).close();
            if (!_db.inTransaction()) {
                _db.execSQL(StringDecoder.decode(""));
            }
        }
    }

    @Override
    public CloudDraftFileTaskDao getCloudDraftFileTaskDao() {
        if (_cloudDraftFileTaskDao != null) {
            return _cloudDraftFileTaskDao;
        } else {
            synchronized(this) {
                if(_cloudDraftFileTaskDao == null) {
                    _cloudDraftFileTaskDao = new CloudDraftFileTaskDaoImpl(this);
                }
                return _cloudDraftFileTaskDao;
            }
        }
    }

    @Override
    public CloudDraftFileDao getCloudDraftFileDao() {
        if (_cloudDraftFileDao != null) {
            return _cloudDraftFileDao;
        } else {
            synchronized(this) {
                if(_cloudDraftFileDao == null) {
                    _cloudDraftFileDao = new CloudDraftFileDaoImpl(this);
                }
                return _cloudDraftFileDao;
            }
        }
    }

    @Override
    public CloudDraftDao getCloudDraftDao() {
        if (_cloudDraftDao != null) {
            return _cloudDraftDao;
        } else {
            synchronized(this) {
                if(_cloudDraftDao == null) {
                    _cloudDraftDao = new CloudDraftDaoImpl(this);
                }
                return _cloudDraftDao;
            }
        }
    }

    @Override
    public CloudDraftFolderDao getCloudDraftFolderDao() {
        if (_cloudDraftFolderDao != null) {
            return _cloudDraftFolderDao;
        } else {
            synchronized(this) {
                if(_cloudDraftFolderDao == null) {
                    _cloudDraftFolderDao = new CloudDraftFolderDaoImpl(this);
                }
                return _cloudDraftFolderDao;
            }
        }
    }

    @Override
    public DraftAndFolderModifyRecordDao getDraftAndFolderModifyRecordDao() {
        if (_draftAndFolderModifyRecordDao != null) {
            return _draftAndFolderModifyRecordDao;
        } else {
            synchronized(this) {
                if(_draftAndFolderModifyRecordDao == null) {
                    _draftAndFolderModifyRecordDao = new DraftAndFolderModifyRecordDaoImpl(this);
                }
                return _draftAndFolderModifyRecordDao;
            }
        }
    }

    @Override
    public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        _typeConvertersMap.put(CloudDraftFolderDao.class, CloudDraftFolderDaoImpl.getRequiredConverters());
        _typeConvertersMap.put(CloudDraftFileTaskDao.class, CloudDraftFileTaskDaoImpl.getRequiredConverters());
        _typeConvertersMap.put(CloudDraftDao.class, CloudDraftDaoImpl.getRequiredConverters());
        _typeConvertersMap.put(CloudDraftFileDao.class, CloudDraftFileDaoImpl.getRequiredConverters());
        _typeConvertersMap.put(DraftAndFolderModifyRecordDao.class, DraftAndFolderModifyRecordDaoImpl.getRequiredConverters());
        return _typeConvertersMap;
    }

    // Accessors to the inherited callback list and database, used by the open helper delegate.
    public static List getDestructiveCallbackList(AppDatabase_Impl instance) {
        return instance.mCallbacks;
    }

    public static void initInvalidationTrackerInternal(AppDatabase_Impl instance,
        SupportSQLiteDatabase _db) {
        instance.internalInitInvalidationTracker(_db);
    }

    public static SupportSQLiteDatabase assignDatabase(AppDatabase_Impl instance, SupportSQLiteDatabase _obj) {
        instance.mDatabase = _obj;
        return _obj;
    }

    public static List getOpenCallbackCheck(AppDatabase_Impl instance) {
        return instance.mCallbacks;
    }

    public static List getOpenCallbackList(AppDatabase_Impl instance) {
        return instance.mCallbacks;
    }

    public static List getOpenCallbacks(AppDatabase_Impl instance) {
        return instance.mCallbacks;
    }

    public static List getCreateCallbacks(AppDatabase_Impl instance) {
        return instance.mCallbacks;
    }

    public static List getDestructiveCallbacks(AppDatabase_Impl instance) {
        return instance.mCallbacks;
    }

    public static List getDestructiveCallbackItems(AppDatabase_Impl instance) {
        return instance.mCallbacks;
    }

    public static List getCreateCallbackList(AppDatabase_Impl instance) {
        return instance.mCallbacks;
    }

    public static List getCreateCallbackItems(AppDatabase_Impl instance) {
        return instance.mCallbacks;
    }

    @Override
    public List<Migration> getAutoMigrations(@NonNull Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
        return Arrays.asList(new Migration[]{new AutoMigrationImpl()});
    }

    @Override
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
        return _autoMigrationSpecsSet;
    }
}
