package com.rentatix.aurasmasdk;

import aurasmasdkobfuscated.BaseModel;

import com.rentatix.aurasmasdk.annotations.Keep;
import com.rentatix.aurasmasdk.annotations.KeepFullSDK;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

@DatabaseTable(tableName = "owners")
@KeepFullSDK public class Owner extends BaseModel
{
    
    /**
     * No-argument constructor for ORMLite to instantiate rows before filling fields.
     */
    protected Owner()
    {
        // used by ORMLite
    }

    /** 
     * Constructor
     */
    @KeepFullSDK @JsonCreator public Owner(@JsonProperty("id") final String id, @JsonProperty("rev") final String rev
            , @JsonProperty("name") final String name)
    {
        this.id = id;
        this.rev = rev;
        this.name = name;
        // A new owner is treated as valid for one hour from creation (3600000 ms).
        this.expireTime = new Date(System.currentTimeMillis() + 3600000L);
    }
    
    /**
     * The server identifier for this owner.
     * 
     * @return server identifier
     */
    @KeepFullSDK public String getId()
    {
        return id;
    }

    /**
     * The revision identifier for the current version of this owner.
     * 
     * @return revision identifier
     */
    @KeepFullSDK public String getRev()
    {
        return rev;
    }

    /** 
     * Name of owner
     * @return name string
     */
    @KeepFullSDK public String getName()
    {
        return this.name;
    }
    
    /** 
     * Get the expire time
     * @return the time when this expires
     */
    public final Date getExpireTime()
    {
        return this.expireTime;
    }
    
    /** 
     * Set the expire time
     * @param expireTime the time when this expires
     */
    public void setExpireTime(final Date expireTime)
    {
        this.expireTime = expireTime;
    }

    /**
     * Sets the expired time to the default.
     */
    public final void resetExpireTime()
    {
        this.expireTime = new Date(System.currentTimeMillis() + 3600000L);
    }
    
    public static final String ID_COLUMN_NAME = "id";
    public static final String EXPIRE_TIME_COLUMN_NAME = "expireTime";
    @Override public String toString()
    {
        return getClass().toString() + " {\n" + " id: " + this.id + "\n rev: " + this.rev
                + "\n expireTime: " + this.expireTime + "\n name: " + this.name + "\n" + "}";
    }    
    
    /**
     * Primary key column; the name is shared through ID_COLUMN_NAME so queries can refer to it.
     */
    @DatabaseField(columnName = ID_COLUMN_NAME, id = true) @Keep private String id;
    @DatabaseField(dataType = DataType.STRING, index = true) @Keep private String rev;
    @DatabaseField(dataType = DataType.STRING) @Keep private String name;
    @DatabaseField(dataType = DataType.DATE_LONG, columnName = EXPIRE_TIME_COLUMN_NAME) @Keep private Date expireTime;    
}
