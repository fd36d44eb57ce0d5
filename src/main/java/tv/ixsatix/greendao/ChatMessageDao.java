/*
 * Maps ChatMessage entities to rows of one SQLite table for greenDAO. Each column has one
 * position, shared by the Properties ordinal, the createTable column order, the cursor offset in
 * both readEntity methods and, plus one, the bind index in bindValues. Writes go through the bind
 * helper, which leaves nulls as SQL NULL. Reads go through null-aware getters, so every boxed
 * field can come back as null. After an insert, the SQLite row id becomes the entity's id.
 */
package tv.ixsatix.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import tv.ixsatix.sdk.model.ChatMessage;

/**
 * DAO for table "CHAT_MESSAGE", in the form greenDAO generates; columns follow ChatMessage's
 * full constructor.
 */
public class ChatMessageDao extends AbstractDao<ChatMessage, Long> {

    /**
     * Must match the quoted table name in createTable; the two change together.
     */
    public static final String TABLENAME = "CHAT_MESSAGE";

    /**
     * Properties of entity ChatMessage.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column position used for reads and binds, true marks the
         * primary key, and the last argument is the SQL column name.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Level = new Property(2, Integer.class, "level", false, "LEVEL");
        public final static Property Avatar = new Property(3, String.class, "avatar", false, "AVATAR");
        public final static Property Message = new Property(4, String.class, "message", false, "MESSAGE");
        public final static Property Type = new Property(5, Integer.class, "type", false, "TYPE");
        public final static Property Timestamp = new Property(6, Long.class, "timestamp", false, "TIMESTAMP");
        public final static Property From_jid = new Property(7, String.class, "from_jid", false, "FROM_JID");
        public final static Property To_jid = new Property(8, String.class, "to_jid", false, "TO_JID");
        public final static Property Sender_id = new Property(9, Long.class, "sender_id", false, "SENDER_ID");
        public final static Property Sender_im_id = new Property(10, String.class, "sender_im_id", false, "SENDER_IM_ID");
        public final static Property Combo = new Property(11, Integer.class, "combo", false, "COMBO");
        public final static Property Gift = new Property(12, String.class, "gift", false, "GIFT");
        public final static Property Gift_received = new Property(13, Long.class, "gift_received", false, "GIFT_RECEIVED");
        public final static Property Likes = new Property(14, Long.class, "likes", false, "LIKES");
        public final static Property To_name = new Property(15, String.class, "to_name", false, "TO_NAME");
        public final static Property To_avatar = new Property(16, String.class, "to_avatar", false, "TO_AVATAR");
        public final static Property To_level = new Property(17, Integer.class, "to_level", false, "TO_LEVEL");
        public final static Property Coins = new Property(18, Integer.class, "coins", false, "COINS");
        public final static Property Share_to = new Property(19, String.class, "share_to", false, "SHARE_TO");
    }

    public ChatMessageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true an existing table is left untouched; with false, creating over an
        // existing table makes the statement fail.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // A column declared INTEGER PRIMARY KEY aliases SQLite's rowid, so inserting with a null
        // id gets a new row id assigned.
        db.execSQL("CREATE TABLE " + constraint + "\"CHAT_MESSAGE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"LEVEL\" INTEGER," + // 2: level
                "\"AVATAR\" TEXT," + // 3: avatar
                "\"MESSAGE\" TEXT," + // 4: message
                "\"TYPE\" INTEGER," + // 5: type
                "\"TIMESTAMP\" INTEGER," + // 6: timestamp
                "\"FROM_JID\" TEXT," + // 7: from_jid
                "\"TO_JID\" TEXT," + // 8: to_jid
                "\"SENDER_ID\" INTEGER," + // 9: sender_id
                "\"SENDER_IM_ID\" TEXT," + // 10: sender_im_id
                "\"COMBO\" INTEGER," + // 11: combo
                "\"GIFT\" TEXT," + // 12: gift
                "\"GIFT_RECEIVED\" INTEGER," + // 13: gift_received
                "\"LIKES\" INTEGER," + // 14: likes
                "\"TO_NAME\" TEXT," + // 15: to_name
                "\"TO_AVATAR\" TEXT," + // 16: to_avatar
                "\"TO_LEVEL\" INTEGER," + // 17: to_level
                "\"COINS\" INTEGER," + // 18: coins
                "\"SHARE_TO\" TEXT);"); // 19: share_to
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ChatMessage entity) {
        // Statements are reused, and bind skips nulls, so without clearing, a null field would
        // keep the previous entity's value.
        stmt.clearBindings();
        // SQL parameters are 1-based, so each index is the property ordinal plus one; for example
        // share_to, ordinal 19, binds at 20.
        bind(stmt, 1, entity.getId());
        bind(stmt, 2, entity.getName());
        bind(stmt, 3, entity.getLevel());
        bind(stmt, 4, entity.getAvatar());
        bind(stmt, 5, entity.getMessage());
        bind(stmt, 6, entity.getType());
        bind(stmt, 7, entity.getTimestamp());
        bind(stmt, 8, entity.getFrom_jid());
        bind(stmt, 9, entity.getTo_jid());
        bind(stmt, 10, entity.getSender_id());
        bind(stmt, 11, entity.getSender_im_id());
        bind(stmt, 12, entity.getCombo());
        bind(stmt, 13, entity.getGift());
        bind(stmt, 14, entity.getGift_received());
        bind(stmt, 15, entity.getLikes());
        bind(stmt, 16, entity.getTo_name());
        bind(stmt, 17, entity.getTo_avatar());
        bind(stmt, 18, entity.getTo_level());
        bind(stmt, 19, entity.getCoins());
        bind(stmt, 20, entity.getShare_to());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ChatMessage entity) {
        // Wraps the Android statement so both overloads share one binding path.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    /** Null values stay unbound (NULL), as in generated code. */
    private static void bind(DatabaseStatement stmt, int index, Object value) {
        // Strings bind as text; every other non-null value is taken as a Number and bound as a
        // long, so an Integer level of 5 binds as 5L.
        if (value instanceof String) {
            stmt.bindString(index, (String) value);
        } else if (value != null) {
            stmt.bindLong(index, ((Number) value).longValue());
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits in the entity's first column; a NULL _id reads as null.
        return getLong(cursor, offset + 0);
    }

    @Override
    public ChatMessage readEntity(Cursor cursor, int offset) {
        // Argument order must match ChatMessage's full constructor and the column order. offset is
        // where this entity's columns begin in the cursor row, 0 for a plain query.
        return new ChatMessage(
                getLong(cursor, offset + 0),
                getString(cursor, offset + 1),
                getInt(cursor, offset + 2),
                getString(cursor, offset + 3),
                getString(cursor, offset + 4),
                getInt(cursor, offset + 5),
                getLong(cursor, offset + 6),
                getString(cursor, offset + 7),
                getString(cursor, offset + 8),
                getLong(cursor, offset + 9),
                getString(cursor, offset + 10),
                getInt(cursor, offset + 11),
                getString(cursor, offset + 12),
                getLong(cursor, offset + 13),
                getLong(cursor, offset + 14),
                getString(cursor, offset + 15),
                getString(cursor, offset + 16),
                getInt(cursor, offset + 17),
                getInt(cursor, offset + 18),
                getString(cursor, offset + 19));
    }

    @Override
    public void readEntity(Cursor cursor, ChatMessage entity, int offset) {
        // Refills an existing entity in place, using the same column-to-field mapping as the
        // constructor path.
        entity.setId(getLong(cursor, offset + 0));
        entity.setName(getString(cursor, offset + 1));
        entity.setLevel(getInt(cursor, offset + 2));
        entity.setAvatar(getString(cursor, offset + 3));
        entity.setMessage(getString(cursor, offset + 4));
        entity.setType(getInt(cursor, offset + 5));
        entity.setTimestamp(getLong(cursor, offset + 6));
        entity.setFrom_jid(getString(cursor, offset + 7));
        entity.setTo_jid(getString(cursor, offset + 8));
        entity.setSender_id(getLong(cursor, offset + 9));
        entity.setSender_im_id(getString(cursor, offset + 10));
        entity.setCombo(getInt(cursor, offset + 11));
        entity.setGift(getString(cursor, offset + 12));
        entity.setGift_received(getLong(cursor, offset + 13));
        entity.setLikes(getLong(cursor, offset + 14));
        entity.setTo_name(getString(cursor, offset + 15));
        entity.setTo_avatar(getString(cursor, offset + 16));
        entity.setTo_level(getInt(cursor, offset + 17));
        entity.setCoins(getInt(cursor, offset + 18));
        entity.setShare_to(getString(cursor, offset + 19));
    }

    private static Long getLong(Cursor cursor, int index) {
        // Checks isNull first, because Cursor.getLong returns 0 for a NULL column, and the field
        // would then lose its null.
        return cursor.isNull(index) ? null : cursor.getLong(index);
    }

    private static Integer getInt(Cursor cursor, int index) {
        return cursor.isNull(index) ? null : cursor.getInt(index);
    }

    private static String getString(Cursor cursor, int index) {
        return cursor.isNull(index) ? null : cursor.getString(index);
    }

    @Override
    protected final Long updateKeyAfterInsert(ChatMessage entity, long rowId) {
        // The row id returned by the insert becomes the entity's id, so later updates and deletes
        // can find the row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ChatMessage entity) {
        // A null entity yields a null key instead of failing.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(ChatMessage entity) {
        // A null id means the entity has no key yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO run update operations on this entity.
        return true;
    }
}
