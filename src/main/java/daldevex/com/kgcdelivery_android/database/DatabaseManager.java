/*
 * Keeps the app's saved delivery addresses in a local SQLite table named addrInfo, with every
 * field except idx and selDt stored as text encrypted by AESUtil under the key and IV held in this
 * object. The constructor opens the database file itself, creates the table and adds any columns
 * that older copies lack, so the helper is ready once constructed. saveAddress and updateAddress
 * build encrypted SQL and hold HOME and COMPANY to one row each, while readAddress turns a
 * selected row back into an AddrInfo. All methods share the one database handle and the key
 * fields, and getInstance hands out a single shared object.
 */
package daldevex.com.kgcdelivery_android.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Date;

import daldevex.com.kgcdelivery_android.model.AddrInfo;
import daldevex.com.kgcdelivery_android.util.AESUtil;
import daldevex.com.kgcdelivery_android.util.CommonUtil;

public class DatabaseManager extends SQLiteOpenHelper {
    public static DatabaseManager instance = null;
    public SQLiteDatabase database = null;

    /**
     * Built on the application context so the shared instance holds no Activity; later calls
     * return the first instance whatever context they pass.
     */
    public static synchronized DatabaseManager getInstance(Context context) {
        if (instance == null) {

            instance = new DatabaseManager(context.getApplicationContext());
        }
        return instance;
    }

    public final String aesKey;
    public final String aesSalt;

    public DatabaseManager(Context context) {
        // Name and version go to SQLiteOpenHelper, but the constructor works on its own handle
        // from openOrCreateDatabase, so onCreate and onUpgrade run only if something asks the
        // helper for getWritableDatabase or getReadableDatabase.
        super(context, "kgcdelivery.db", null, 2);
        aesKey = "YOUR_AES256_KEY_PLACEHOLDER_0000";
        aesSalt = "YOUR_IV_16_BYTES";

        database = context.openOrCreateDatabase("kgcdelivery.db", Context.MODE_PRIVATE, null);

        String createSQL = "CREATE TABLE IF NOT EXISTS addrInfo(idx INTEGER PRIMARY KEY AUTOINCREMENT, addrSelType TEXT, zipCd TEXT, roadAddr TEXT, jibunAddr TEXT, addr2 TEXT, latitude TEXT, longitude TEXT, legalCd TEXT, administrativeCd TEXT, selDt TEXT, buildingNm TEXT);";
        database.execSQL(createSQL);

        // 기존 테이블에 buildingNm 컬럼이 없으면 추가
        if (!columnExists("buildingNm")) {
            String alterSQL = "ALTER TABLE addrInfo ADD COLUMN buildingNm TEXT";
            database.execSQL(alterSQL);
        }

        // 기존 테이블에 addressType, addressAlias 컬럼이 없으면 추가
        if (!columnExists("addressType")) {
            // Both columns are added together, so the addressType check alone decides whether
            // addressAlias is also missing; this whole block therefore runs once, on the first
            // open after the upgrade.
            database.execSQL("ALTER TABLE addrInfo ADD COLUMN addressType TEXT");
            database.execSQL("ALTER TABLE addrInfo ADD COLUMN addressAlias TEXT");

            // 기존 데이터에 addressType 기본값 CUSTOM 설정
            String updateSQL = "UPDATE addrInfo SET addressType = '"
                    + AESUtil.encrypt("CUSTOM", aesKey, aesSalt)
                    + "', addressAlias = '"
                    + AESUtil.encrypt("", aesKey, aesSalt)
                    + "' WHERE addressType IS NULL OR addressType = ''";
            // Every older row becomes a CUSTOM address with an encrypted empty alias, so no row
            // can match the HOME or COMPANY lookups in saveAddress.
            database.beginTransaction();
            try {
                database.execSQL(updateSQL);
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }

            // 기존 데이터 정리: 20개 초과 시 오래된 항목부터 삭제
            Cursor countCursor = database.rawQuery("SELECT COUNT(*) FROM addrInfo", null);
            int totalCount = 0;
            if (countCursor.moveToFirst()) {
                totalCount = countCursor.getInt(0);
            }
            countCursor.close();

            // Only the newest 20 rows are kept; with 25 rows deleteCount is 5, and the five rows
            // with the earliest selDt are deleted, ties broken by lower idx.
            if (totalCount > 20) {
                int deleteCount = totalCount - 20;
                // ORDER BY selDt ASC, idx ASC: selDt가 같으면 idx 기준 오래된 순
                Cursor oldRows = database.rawQuery(
                        "SELECT idx FROM addrInfo ORDER BY selDt ASC, idx ASC LIMIT " + deleteCount, null);
                database.beginTransaction();
                try {
                    while (oldRows.moveToNext()) {
                        int oldIdx = oldRows.getInt(0);
                        database.execSQL("DELETE FROM addrInfo WHERE idx = " + oldIdx);
                    }
                    database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                    oldRows.close();
                }
            }
        }
    }

    /**
     * A LIMIT 0 query returns no rows but still reports the column names, which is enough to look
     * up the column. Any error reports the column as missing, so the constructor would then try to
     * add it.
     */
    public final boolean columnExists(String columnName) {
        try (Cursor cursor = database.rawQuery("SELECT * FROM addrInfo LIMIT 0", null)) {
            return cursor.getColumnIndex(columnName) != -1;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        // 테이블 생성은 생성자에서 처리
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    public final void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        super.onDowngrade(db, oldVersion, newVersion);
    }

    /**
     * Runs one statement in its own transaction; saveAddress and updateAddress use it for their
     * final INSERT or UPDATE.
     */
    public final void executeInTransaction(String sql) {
        database.beginTransaction();
        database.execSQL(sql);
        database.setTransactionSuccessful();
        database.endTransaction();
    }

    /**
     * The row at the cursor, in the column order of the addrInfo selects (idx to addressAlias), decrypted.
     */
    public final AddrInfo readAddress(Cursor cursor) {
        // Column indexes must follow the SELECT order idx, addrSelType … addressType,
        // addressAlias; a query in another order would decrypt the wrong fields.
        AddrInfo addrInfo = new AddrInfo();
        addrInfo.setIdx(cursor.getInt(0));
        addrInfo.setAddrSelType(AESUtil.decrypt(cursor.getString(1), aesKey, aesSalt));
        addrInfo.setZipCd(AESUtil.decrypt(cursor.getString(2), aesKey, aesSalt));
        addrInfo.setRoadAddr(AESUtil.decrypt(cursor.getString(3), aesKey, aesSalt));
        addrInfo.setJibunAddr(AESUtil.decrypt(cursor.getString(4), aesKey, aesSalt));
        addrInfo.setAddr2(AESUtil.decrypt(cursor.getString(5), aesKey, aesSalt));
        // Coordinates are stored as encrypted Double.toString text, so the decrypted value has to
        // parse as a number or parseDouble throws NumberFormatException.
        addrInfo.setLatitude(Double.parseDouble(AESUtil.decrypt(cursor.getString(6), aesKey, aesSalt)));
        addrInfo.setLongitude(Double.parseDouble(AESUtil.decrypt(cursor.getString(7), aesKey, aesSalt)));
        addrInfo.setLegalCd(AESUtil.decrypt(cursor.getString(8), aesKey, aesSalt));
        addrInfo.setAdministrativeCd(AESUtil.decrypt(cursor.getString(9), aesKey, aesSalt));
        // selDt is saved unencrypted, so it is read as is.
        addrInfo.setSelDt(cursor.getString(10));
        // The last three columns can be null on rows from before their ALTER, and those are passed
        // through as null without decrypting.
        addrInfo.setBuildingNm(cursor.getString(11) == null ? null : AESUtil.decrypt(cursor.getString(11), aesKey, aesSalt));
        addrInfo.setAddressType(cursor.getString(12) == null ? null : AESUtil.decrypt(cursor.getString(12), aesKey, aesSalt));
        addrInfo.setAddressAlias(cursor.getString(13) == null ? null : AESUtil.decrypt(cursor.getString(13), aesKey, aesSalt));
        return addrInfo;
    }

    public final void saveAddress(AddrInfo addrInfo) {
        // HOME/COMPANY: 기존 동일 타입 레코드가 있으면 UPDATE, 없으면 INSERT
        if ("HOME".equals(addrInfo.getAddressType()) || "COMPANY".equals(addrInfo.getAddressType())) {
            String checkSQL = "SELECT idx, addrSelType, zipCd, roadAddr, jibunAddr, addr2, latitude, longitude, legalCd, administrativeCd, selDt, buildingNm, addressType, addressAlias FROM addrInfo WHERE addressType = '"
                    + AESUtil.encrypt(addrInfo.getAddressType(), aesKey, aesSalt)
                    + "' LIMIT 1";
            AddrInfo existing = null;
            Cursor cursor = database.rawQuery(checkSQL, null);
            if (cursor.moveToFirst()) {
                existing = readAddress(cursor);
            }
            cursor.close();

            if (existing != null) {
                // Reusing the stored idx turns the save into an update of that row, so saving HOME
                // twice leaves one HOME row holding the newer data.
                addrInfo.setIdx(existing.getIdx());
                updateAddress(addrInfo);
                return;
            }
        }

        // CUSTOM 또는 기존 HOME/COMPANY 없음: 신규 INSERT
        String sql = "insert into addrInfo (addrSelType, zipCd, roadAddr, jibunAddr, addr2, latitude, longitude, legalCd, administrativeCd, selDt, buildingNm, addressType, addressAlias) values ";
        // Optional fields become empty strings before trimming and encrypting. roadAddr,
        // jibunAddr, addr2, legalCd and administrativeCd are trimmed without a null check, so they
        // must be non-null or a NullPointerException is thrown.
        sql += "('" + AESUtil.encrypt((CommonUtil.isEmpty(addrInfo.getAddrSelType()) ? "" : addrInfo.getAddrSelType()).trim(), aesKey, aesSalt) + "'";
        sql += ", '" + AESUtil.encrypt((CommonUtil.isEmpty(addrInfo.getZipCd()) ? "" : addrInfo.getZipCd()).trim(), aesKey, aesSalt) + "'";
        sql += ", '" + AESUtil.encrypt(addrInfo.getRoadAddr().trim(), aesKey, aesSalt) + "'";
        sql += ", '" + AESUtil.encrypt(addrInfo.getJibunAddr().trim(), aesKey, aesSalt) + "'";
        sql += ", '" + AESUtil.encrypt(addrInfo.getAddr2().trim(), aesKey, aesSalt) + "'";
        sql += ", '" + AESUtil.encrypt(Double.toString(addrInfo.getLatitude()), aesKey, aesSalt) + "'";
        sql += ", '" + AESUtil.encrypt(Double.toString(addrInfo.getLongitude()), aesKey, aesSalt) + "'";
        sql += ", '" + AESUtil.encrypt(addrInfo.getLegalCd().trim(), aesKey, aesSalt) + "'";
        sql += ", '" + AESUtil.encrypt(addrInfo.getAdministrativeCd().trim(), aesKey, aesSalt) + "'";
        // selDt is the save time, so this row counts as newest in the ordering the constructor
        // uses to trim old rows.
        sql += ", '" + CommonUtil.formatDate("yyyy-MM-dd HH:mm:ss", new Date()) + "'";
        sql += ", '" + AESUtil.encrypt((CommonUtil.isEmpty(addrInfo.getBuildingNm()) ? "" : addrInfo.getBuildingNm()).trim(), aesKey, aesSalt) + "'";
        sql += ", '" + AESUtil.encrypt((CommonUtil.isEmpty(addrInfo.getAddressType()) ? "" : addrInfo.getAddressType()).trim(), aesKey, aesSalt) + "'";
        sql += ", '" + AESUtil.encrypt((CommonUtil.isEmpty(addrInfo.getAddressAlias()) ? "" : addrInfo.getAddressAlias()).trim(), aesKey, aesSalt) + "'";
        sql += ")";

        executeInTransaction(sql);
    }

    public final void updateAddress(AddrInfo addrInfo) {
        // HOME/COMPANY: 동일 타입의 다른 레코드가 있으면 삭제 (1개만 유지)
        if ("HOME".equals(addrInfo.getAddressType()) || "COMPANY".equals(addrInfo.getAddressType())) {
            // Finds every other row with the same HOME or COMPANY type, so after this update the
            // edited row is the only one of its type.
            String deleteOldSQL = "SELECT idx FROM addrInfo WHERE addressType = '"
                    + AESUtil.encrypt(addrInfo.getAddressType(), aesKey, aesSalt)
                    + "' AND idx != " + addrInfo.getIdx();
            Cursor oldCursor = database.rawQuery(deleteOldSQL, null);
            database.beginTransaction();
            try {
                while (oldCursor.moveToNext()) {
                    int oldIdx = oldCursor.getInt(0);
                    database.execSQL("DELETE FROM addrInfo WHERE idx = " + oldIdx);
                }
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
                oldCursor.close();
            }
        }

        // 현재 레코드 업데이트
        String sql = "UPDATE addrInfo SET addrSelType = '" + AESUtil.encrypt((CommonUtil.isEmpty(addrInfo.getAddrSelType()) ? "" : addrInfo.getAddrSelType()).trim(), aesKey, aesSalt) + "'";
        sql += ", zipCd = '" + AESUtil.encrypt((CommonUtil.isEmpty(addrInfo.getZipCd()) ? "" : addrInfo.getZipCd()).trim(), aesKey, aesSalt) + "'";
        sql += ", roadAddr = '" + AESUtil.encrypt(addrInfo.getRoadAddr().trim(), aesKey, aesSalt) + "'";
        sql += ", jibunAddr = '" + AESUtil.encrypt(addrInfo.getJibunAddr().trim(), aesKey, aesSalt) + "'";
        sql += ", addr2 = '" + AESUtil.encrypt(addrInfo.getAddr2().trim(), aesKey, aesSalt) + "'";
        sql += ", latitude = '" + AESUtil.encrypt(Double.toString(addrInfo.getLatitude()), aesKey, aesSalt) + "'";
        sql += ", longitude = '" + AESUtil.encrypt(Double.toString(addrInfo.getLongitude()), aesKey, aesSalt) + "'";
        sql += ", legalCd = '" + AESUtil.encrypt(addrInfo.getLegalCd().trim(), aesKey, aesSalt) + "'";
        sql += ", administrativeCd = '" + AESUtil.encrypt(addrInfo.getAdministrativeCd().trim(), aesKey, aesSalt) + "'";
        // An update also resets selDt to now, which moves the row to newest.
        sql += ", selDt = '" + CommonUtil.formatDate("yyyy-MM-dd HH:mm:ss", new Date()) + "'";
        sql += ", buildingNm = '" + AESUtil.encrypt((CommonUtil.isEmpty(addrInfo.getBuildingNm()) ? "" : addrInfo.getBuildingNm()).trim(), aesKey, aesSalt) + "'";
        sql += ", addressType = '" + AESUtil.encrypt((CommonUtil.isEmpty(addrInfo.getAddressType()) ? "" : addrInfo.getAddressType()).trim(), aesKey, aesSalt) + "'";
        sql += ", addressAlias = '" + AESUtil.encrypt((CommonUtil.isEmpty(addrInfo.getAddressAlias()) ? "" : addrInfo.getAddressAlias()).trim(), aesKey, aesSalt) + "'";
        sql += " WHERE idx = '" + addrInfo.getIdx() + "'";

        executeInTransaction(sql);
    }
}
