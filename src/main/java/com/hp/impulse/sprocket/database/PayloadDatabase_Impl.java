package com.hp.impulse.sprocket.database;

import android.arch.b.b.d;
import android.arch.b.b.f;
import android.arch.b.b.h;

import com.hp.impulse.sprocket.database.dao.PayloadDao;
import com.hp.impulse.sprocket.database.dao.PayloadDao_Impl;

import java.util.HashMap;
import java.util.HashSet;

public class PayloadDatabase_Impl extends PayloadDatabase {
    private volatile PayloadDao dao;

    @Override
    protected android.arch.b.a.c b(android.arch.b.b.a_2 configuration) {
        // The 1 passed here is the schema version. Raise it whenever the payload table changes,
        // together with the identity hash.
        h.a _openCallback = new h.a(1) {
            @Override
            public void b(android.arch.b.a.b _db) {
                _db.c("CREATE TABLE IF NOT EXISTS `payload` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `at` TEXT, `resource` TEXT, `dpi` INTEGER NOT NULL, `wpi` INTEGER NOT NULL, `strength` INTEGER NOT NULL, `payloadId` TEXT, `dmLicenseData` TEXT, `issuedTo` TEXT, `issuedOn` TEXT)");
                _db.c("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // This hash must equal the one given to the open helper below. A mismatch with a
                // stored database makes it fail validation.
                _db.c("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"26f77909a5c10a770ee580a688373055\")");
            }

            @Override
            public void a(android.arch.b.a.b _db) {
                // Drops the payload table, so any stored rows are lost rather than migrated.
                _db.c("DROP TABLE IF EXISTS `payload`");
            }

            @Override
            protected void d(android.arch.b.a.b _db) {
                if (b_3 != null) {
                    int _size = b_3.size();
                    for (int _i = 0; _i < _size; _i++) {
                        ((f.b) b_3.get(_i)).a(_db);
                    }
                }
            }

            @Override
            public void c(android.arch.b.a.b _db) {
                // The open database must be stored before the callbacks below run, so that they
                // see it.
                a_4 = _db;
                PayloadDatabase_Impl.this.a(_db);
                if (b_3 != null) {
                    int _size = b_3.size();
                    for (int _i = 0; _i < _size; _i++) {
                        ((f.b) b_3.get(_i)).b(_db);
                    }
                }
            }

            @Override
            protected void e(android.arch.b.a.b _db) {
                // The expected columns must mirror the CREATE TABLE statement above. The boolean
                // is NOT NULL, and the number is the primary-key position.
                HashMap<String, android.arch.b.b.b.b.a> _columnsPayload = new HashMap<>(10);
                _columnsPayload.put("uid", new android.arch.b.b.b.b.a("uid", "INTEGER", true, 1));
                _columnsPayload.put("at", new android.arch.b.b.b.b.a("at", "TEXT", false, 0));
                _columnsPayload.put("resource", new android.arch.b.b.b.b.a("resource", "TEXT", false, 0));
                _columnsPayload.put("dpi", new android.arch.b.b.b.b.a("dpi", "INTEGER", true, 0));
                _columnsPayload.put("wpi", new android.arch.b.b.b.b.a("wpi", "INTEGER", true, 0));
                _columnsPayload.put("strength", new android.arch.b.b.b.b.a("strength", "INTEGER", true, 0));
                _columnsPayload.put("payloadId", new android.arch.b.b.b.b.a("payloadId", "TEXT", false, 0));
                _columnsPayload.put("dmLicenseData", new android.arch.b.b.b.b.a("dmLicenseData", "TEXT", false, 0));
                _columnsPayload.put("issuedTo", new android.arch.b.b.b.b.a("issuedTo", "TEXT", false, 0));
                _columnsPayload.put("issuedOn", new android.arch.b.b.b.b.a("issuedOn", "TEXT", false, 0));
                HashSet<android.arch.b.b.b.b.b_2> _foreignKeysPayload = new HashSet<>(0);
                HashSet<android.arch.b.b.b.b.d> _indicesPayload = new HashSet<>(0);
                android.arch.b.b.b.b _infoPayload = new android.arch.b.b.b.b("payload", _columnsPayload, _foreignKeysPayload, _indicesPayload);
                android.arch.b.b.b.b _existingPayload = android.arch.b.b.b.b.a(_db, "payload");
                // Opening stops here if the table on disk differs from this description, for
                // example after a schema change with no version bump.
                if (!_infoPayload.equals(_existingPayload)) {
                    throw new IllegalStateException("Migration didn't properly handle payload(com.hp.impulse.sprocket.model.PayloadEntity).\n Expected:\n" + _infoPayload + "\n Found:\n" + _existingPayload);
                }
            }
        };
        // The hash repeated here is checked against room_master_table when the database opens.
        h _openHelper = new h(configuration, _openCallback, "26f77909a5c10a770ee580a688373055");
        android.arch.b.a.c.b _configuration = android.arch.b.a.c.b.a(configuration.b).a(configuration.name).a(_openHelper).a();
        return configuration.a.a(_configuration);
    }

    @Override
    protected d c() {
        // Tells invalidation tracking that "payload" is the table whose changes it watches.
        return new d(this, "payload");
    }

    @Override
    PayloadDao getDao() {
        // Double-checked lazy creation. The volatile field lets the first read skip the lock once
        // the DAO exists.
        if (dao != null) {
            return dao;
        }
        synchronized (this) {
            if (dao == null) {
                dao = new PayloadDao_Impl(this);
            }
            return dao;
        }
    }
}
