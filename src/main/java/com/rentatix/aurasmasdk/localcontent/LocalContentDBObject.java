/*
 * Maps one row of the LocalContent table through ORMLite: the generated id is the key, uuid is
 * indexed for lookups, and expiryTime is stored beside it.
 */
package com.rentatix.aurasmasdk.localcontent;

import com.rentatix.aurasmasdk.annotations.Keep;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Database record holding a content id and its expiry time
 */
@DatabaseTable(tableName = "LocalContent")
@Keep
public class LocalContentDBObject {

    /**
     * No-argument constructor that ORMLite needs to build objects from rows.
     */
    protected LocalContentDBObject(){}

    /**
     * expiryTime must not be null, because it is unboxed into a primitive long field.
     */
    public LocalContentDBObject(String idString, Long expiryTime) {
        this.uuid = idString;
        this.expiryTime = expiryTime;
    }

    @DatabaseField(generatedId = true)
    private @Keep int id;

    @DatabaseField(index = true)
    private @Keep String uuid;

    @DatabaseField
    private @Keep long expiryTime;

    final public String getUuid() {
        return uuid;
    }

    final public long getExpiryTime() {
        return expiryTime;
    }
}
