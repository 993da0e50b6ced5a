/*
 * Holds one channel record as the server sends it and as it is cached in the "channels" table:
 * Jackson builds it through the annotated constructor, and ORMLite reads and writes the annotated
 * fields. The constructor turns the server's epoch-millisecond times into Dates, maps the privacy
 * string onto ChannelPrivacy and stamps a local expiry one hour ahead, which resetExpireTime or
 * setExpireTime can later move. Rows loaded back from the table go through the protected
 * no-argument constructor, so they keep the stored expiry rather than getting a fresh one.
 */
package com.rentatix.aurasmasdk;

import aurasmasdkobfuscated.JsonModel;

import com.rentatix.aurasmasdk.annotations.Keep;
import com.rentatix.aurasmasdk.annotations.KeepFullSDK;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

//===============================================================================================//
// Class to represent the data received from the server for Channels 
//===============================================================================================//
@DatabaseTable (tableName = "channels")
final public class Channel extends JsonModel {
        // Column name of expireTime, kept in a constant so the field annotation and any query on
        // this table spell it the same way.
        static final public String EXPIRE_TIME_COLUMN_NAME = "expireTime";
        // Column name of id, which is the table's primary key.
        static final public String ID_COLUMN_NAME = "id";

        @DatabaseField(columnName = ID_COLUMN_NAME, id = true)
        @Keep
        private String id;

        // Revision string from the server, indexed so that lookups by revision can use the index.
        @DatabaseField(dataType = DataType.STRING, index = true)
        @Keep
        private String rev;

        @DatabaseField(dataType = DataType.STRING)
        @Keep
        private String name;

        @DatabaseField(dataType = DataType.STRING)
        @Keep
        private String description;
        
        @DatabaseField(dataType = DataType.STRING)
        @Keep
        private String ownerId;
        
        // DATE_LONG stores each Date as its epoch-millisecond long.
        @DatabaseField(dataType = DataType.DATE_LONG)
        @Keep
        private Date creationTime;

        @DatabaseField(dataType = DataType.DATE_LONG)
        @Keep
        private Date updateTime;

        // This is a synthetic parameter that does not come from the server
        @DatabaseField(columnName = EXPIRE_TIME_COLUMN_NAME, dataType = DataType.DATE_LONG)
        @Keep
        private Date expireTime;
        
        // ENUM_INTEGER stores the constant's ordinal, so reordering ChannelPrivacy would change
        // the meaning of rows already saved.
        @DatabaseField(dataType = DataType.ENUM_INTEGER)
        @Keep
        private ChannelPrivacy privacy;
        
        @DatabaseField(dataType = DataType.BOOLEAN)
        @Keep
        private boolean isDefault;

        // ORMLite needs this: it creates an empty instance and then fills the fields from a row.
        protected Channel() { }

        // Under Jackson's default settings, a missing creationTime or updateTime arrives as 0 and
        // becomes the epoch, while a missing isDefault arrives as null.
        @JsonCreator
        public Channel(@JsonProperty("id") String identifier,
                                    @JsonProperty("rev") String revision,
                                    @JsonProperty("name") String name,
                                    @JsonProperty("creationTime") long creationTime,
                                    @JsonProperty("updateTime") long updateTime,
                                    @JsonProperty("description") String description,
                                  @JsonProperty("ownerId") String ownerId,
                                  @JsonProperty("privacy") String privacy,
                                  @JsonProperty("isDefault") Boolean isDefault) {
                this.id = identifier;
                this.rev = revision;
                this.name = name;
                this.description = description;
                this.ownerId = ownerId;
                this.creationTime = new Date(creationTime);
                this.updateTime = new Date(updateTime);
                // Expires one hour from now
                this.expireTime = new Date(System.currentTimeMillis() + 3600000L);
                
                // The string is matched to a constant name after case folding, e.g. "PUBLIC" or
                // "public" becomes Public. Null or empty gives Unknown, and any other word makes
                // valueOf throw IllegalArgumentException, so the object is not built.
                if ((privacy != null) && (privacy.length() != 0)) {
                        this.privacy = ChannelPrivacy.valueOf(privacy.substring(0, 1).toUpperCase() + privacy.substring(1).toLowerCase());
                }else {
                        this.privacy = ChannelPrivacy.Unknown;
                }
                
                // Null and FALSE both give false.
                this.isDefault = Boolean.TRUE.equals(isDefault);
        }

        @KeepFullSDK
        final public String getId() { return this.id; }

        @KeepFullSDK
        final public String getRev() { return this.rev; }

        @KeepFullSDK
        final public Date getCreationTime() { return this.creationTime; }
        
        final public Date getExpireTime() { return this.expireTime; }
        
        // Pushes the expiry to now plus 3,600,000 ms, the same one hour the constructor uses.
        final public void resetExpireTime() {
                this.expireTime = new Date(System.currentTimeMillis() + 3600000L);
        }

        @KeepFullSDK
        final public Date getUpdateTime() { return this.updateTime; }

        @KeepFullSDK
        final public String getName() { return this.name; }

        @KeepFullSDK
        final public String getDescription() { return this.description; }

        @KeepFullSDK
        final public String getOwnerId() { return ownerId; }

        @KeepFullSDK
        final public boolean isDefaultChannel() { return this.isDefault; }

        @KeepFullSDK
        final public ChannelPrivacy getPrivacy() { return this.privacy; }
        
        // Takes the date as given, with no check that it lies in the future.
        final public void setExpireTime(Date date) {
                this.expireTime = date;
        }
        
        @Override
        final public String toString() {
                // Multi-line dump of every field, for logging.
                return this.getClass().toString() +
                                " {\n"
                                + " id: " + this.id + "\n"
                                + " rev: " + this.rev + "\n"
                                + " creationTime: " + this.creationTime + "\n"
                                + " updateTime: " + this.updateTime + "\n"
                                + " expireTime: " + this.expireTime + "\n"
                                + " name: " + this.name + "\n"
                                + " description: " + this.description + "\n"
                                + " ownerId:" + this.ownerId + "\n"
                                + " privacy: " + this.privacy + "\n"
                                + " isDefault: " + this.isDefault + "\n}";
        }

}
