/*
 * Keeps one writable SQLite handle, opened in the constructor through HelpDatabase and shared by
 * every method, for storing avatar byte arrays and looking up countries and time zones. Avatars go
 * into contact_details keyed by contact_id and into user_details keyed by appointment_id. Most
 * reads hand back the raw Cursor for the caller to walk and close. The country and zone tables are
 * wiped and refilled from fixed lists by insertDB, the only method in this class that writes them,
 * and the lookups link the two tables through the two-letter country_code they share. Every method
 * except the constructor, closeDB and insertDB catches SQLException, so callers must be ready for
 * a null Cursor or null String as well as an empty result.
 */
package com.belvalio.belvalio.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

/**
 * Holds no state besides the three fields below, so two instances built from the same context each
 * obtain their own handle through their own helper.
 */
public class SqliteConnection {
    /**
     * Kept only so the constructor can pass it to HelpDatabase; no other method reads it.
     */
    private Context context;
    /**
     * The helper that owns the connection; closeDB closes through it rather than through db.
     */
    private HelpDatabase myDb;
    /**
     * Fetched once in the constructor and reused by every query and write, so all methods work
     * against the same connection.
     */
    private SQLiteDatabase db;

    /**
     * Opens the database eagerly, so any exception from getWritableDatabase is thrown from new
     * SqliteConnection rather than from the first query.
     */
    public SqliteConnection(Context context) {
        this.context = context;
        // Reads the field assigned on the line above, so the two assignments must stay in this
        // order.
        myDb = new HelpDatabase(SqliteConnection.this.context);
        // Requires myDb from the line above; db stays set for the object's lifetime, since no
        // method reassigns it.
        db = myDb.getWritableDatabase();
    }

    /**
     * Nothing in this class reopens the helper or refreshes db afterwards, so this belongs after
     * the last use of the instance.
     */
    public void closeDB() {
        myDb.close();
    }

    /**
     * Works as an insert-or-update keyed on contact_id: it counts existing rows and then rewrites
     * them or adds one. For example, the first call for "42" sees a count of 0 and inserts; a
     * later call for "42" sees 1 and overwrites user_avatar in that row instead of adding a
     * second.
     */
    public void addContactToDB(String contact_id, byte[] bitmap) {

        // A null bitmap returns without touching the table, so this method cannot clear a stored
        // avatar by passing null.
        if (bitmap != null) {
            // Any SQLException from the count, the update or the insert ends the method with
            // nothing reported to the caller, and no row is written by the failing step.
            try {
                String sql = new String();
                // count(*) is used instead of selecting rows because only the existence test
                // matters here.
                String countSql = "select count(*) from contact_details where contact_id=?";
                // String.valueOf on a String returns it unchanged; a null contact_id becomes the
                // text "null", which is then bound and matched as an ordinary value.
                Cursor mycursorC = db.rawQuery(countSql, new String[]{String.valueOf(contact_id)});
                // An aggregate count always yields exactly one row, so moveToFirst succeeds even
                // for an id that has never been stored, and getInt(0) then reads 0.
                mycursorC.moveToFirst();
                int count = mycursorC.getInt(0);
                // Closed right after the number is read and before the write below, so no cursor
                // from this method outlives the call.
                mycursorC.close();

                // Any positive count takes the update path; if several rows share the id, the
                // update below rewrites all of them rather than inserting another.
                if (count > 0) {
                    ContentValues cv = new ContentValues(2);
                    cv.put("user_avatar", bitmap);
                    // Puts the same id back into the row; it matches the where clause below, so
                    // the key of the row does not change.
                    cv.put("contact_id", contact_id);
                    // The count of updated rows that update returns is ignored; the earlier count
                    // already decided that at least one row matches.
                    db.update("contact_details", cv, "contact_id=?", new String[]{String.valueOf(contact_id)});
                } else {
                    ContentValues cv = new ContentValues(2);
                    cv.put("user_avatar", bitmap);
                    // The id is stored in the new row so that later calls to this method and
                    // retrieveContactAvatar find it by contact_id.
                    cv.put("contact_id", contact_id);
                    // insertOrThrow raises SQLException instead of returning -1 on failure, which
                    // sends a failed insert to the catch below.
                    db.insertOrThrow("contact_details", null, cv);
                }
            } catch (SQLException e1) {

            }
        }
    }

    /**
     * Returns every column of the contact_details rows for one contact_id, or null if the query
     * throws; an unknown id gives an empty cursor, not null. The caller owns the cursor and must
     * close it. Rows written only through addContactToDB number at most one per id.
     */
    public Cursor retrieveContactAvatar(String contact_id) {
        // Stays null when rawQuery throws, which is the only way this method returns null.
        Cursor mc = null;

        try {
            String sql = new String();
            // The id is bound through ? instead of joined into the text, so any characters in it
            // are matched literally.
            sql = "SELECT * FROM contact_details where contact_id=?";
            mc = db.rawQuery(sql, new String[]{String.valueOf(contact_id)});
        } catch (SQLException e1) {

        }
        // Callers must test for null before moveToFirst, since both a failed query and a
        // successful one reach this return.
        return mc;
    }

    /**
     * Always inserts and never checks for an existing row, unlike addContactToDB, so calling it
     * twice for the same appointId adds a second row unless a schema constraint rejects it. In
     * that case insertOrThrow throws and the catch ends the call silently. A null bitmap is put as
     * a null value rather than skipped.
     */
    public void addAvatarToDB(String appointId, byte[] bitmap) {

        try {
            // Sized for the two values put below.
            ContentValues cv = new ContentValues(2);
            cv.put("user_avatar", bitmap);
            cv.put("appointment_id", appointId);
            // The null column-hack argument is unused here because cv always holds two values.
            db.insertOrThrow("user_details", null, cv);
        } catch (SQLException e1) {
        }
    }

    /**
     * Returns all user_details rows for one appointment_id, or null if the query throws. Since
     * addAvatarToDB can add several rows per id, the cursor may hold more than one row, and
     * choosing among them is left to the caller, who must also close it.
     */
    public Cursor retrieveAvatar(String appoint) {
        Cursor mc = null;

        try {
            String sql = new String();
            sql = "SELECT * FROM user_details where appointment_id=?";
            // The same null-to-"null" conversion as in addContactToDB applies to the bound id.
            mc = db.rawQuery(sql, new String[]{String.valueOf(appoint)});
        } catch (SQLException e1) {

        }
        return mc;
    }

    /**
     * Returns the whole zone table with no filter and no ORDER BY, so row order is whatever SQLite
     * yields, unlike zoneForCountry. After insertDB this is 416 rows. Null only if the query
     * throws.
     */
    public Cursor retrieveZones() {
        Cursor mc = null;

        try {
            String sql = new String();
            // 1>0 holds for every row, so the where clause keeps all of them.
            sql = "SELECT * FROM zone where 1>0";
            // No selection arguments are needed because nothing is bound.
            mc = db.rawQuery(sql, null);
        } catch (SQLException e1) {

        }
        return mc;
    }

    /**
     * Returns the whole country table sorted by country_name, 252 rows after insertDB; for example
     * Afghanistan precedes Aland Islands, which precedes Albania. The caller closes the cursor;
     * null only if the query throws.
     */
    public Cursor retrieveCountries() {
        Cursor mc = null;

        try {
            String sql = new String();
            // The ORDER BY makes the row order follow the name, not the id, which sets the order
            // of any list built from this cursor.
            sql = "SELECT * FROM country where 1>0 ORDER BY country_name";
            mc = db.rawQuery(sql, null);
        } catch (SQLException e1) {

        }
        return mc;
    }

    /**
     * Returns the country_name for an id, or null if no row has that id or the query throws. For
     * example, "79" gives "United Kingdom". Unlike the Cursor-returning methods, it closes its own
     * cursor.
     */
    public String retrieveCountryById(String countryId) {
        // Declared without an initial value because it is assigned only inside the try and used
        // nowhere after it.
        Cursor mc;
        String countryName = null;
        try {
            String sql = new String();
            // SELECT * still works here because the column is found by name below, not by
            // position.
            sql = "SELECT * FROM country where id=?";
            mc = db.rawQuery(sql, new String[]{String.valueOf(countryId)});
            if (mc != null) {
                // If several rows shared one id, only the first would be read; when no row
                // matches, moveToFirst returns false and countryName keeps its null.
                if (mc.moveToFirst()) {
                    // getColumnIndex looks the column up by name, so this line does not depend on
                    // the position of country_name in the table.
                    countryName = mc.getString(mc.getColumnIndex("country_name"));
                }
                mc.close();
            }
        } catch (SQLException e1) {

        }
        // Null here covers both an unknown id and a query that threw; the caller cannot tell the
        // two apart.
        return countryName;
    }

    /**
     * Takes the two-letter code, not the numeric id, and returns that country's zones sorted by
     * zone_name. For example, "AU" gives 13 rows (zone ids 33 to 45) starting with
     * Antarctica/Macquarie, "GB" gives one row, and "AN" gives an empty cursor because insertDB
     * writes no zone with that code.
     */
    public Cursor zoneForCountry(String countryCode) {
        Cursor mc = null;

        try {
            String sql = new String();
            // zone_name is also the sort key, so the order a caller sees is alphabetical by zone
            // name rather than by zone_id.
            sql = "SELECT * FROM zone where country_code=? ORDER BY zone_name";
            mc = db.rawQuery(sql, new String[]{String.valueOf(countryCode)});
        } catch (SQLException e1) {

        }
        return mc;
    }

    /**
     * Returns a one-column cursor holding id for an exact country_name match, for example "United
     * Kingdom" gives 79. Names must match the stored text exactly, including the trailing space in
     * 'Bonaire, Saint Eustatius and Saba '. The caller reads column "id" and closes the cursor.
     */
    public Cursor retrieveCountryIdByName(String countryName) {
        Cursor mc = null;

        try {
            String sql = new String();
            // Only id is selected, so a caller asking this cursor for any other column gets no
            // such column.
            sql = "SELECT id FROM country where country_name=?";
            mc = db.rawQuery(sql, new String[]{String.valueOf(countryName)});
        } catch (SQLException e1) {

        }
        return mc;
    }

    /**
     * The zone counterpart of retrieveCountryIdByName: returns a one-column cursor of zone_id for
     * an exact zone name, for example "Europe/London" gives 158. The caller reads "zone_id" and
     * closes the cursor; null only if the query throws.
     */
    public Cursor retrieveZoneIdByName(String zoneName) {
        Cursor mc = null;

        try {
            String sql = new String();
            // The full name including its region prefix is required; "London" alone matches
            // nothing.
            sql = "SELECT zone_id FROM zone where zone_name=?";
            mc = db.rawQuery(sql, new String[]{String.valueOf(zoneName)});
        } catch (SQLException e1) {

        }
        return mc;
    }

    /**
     * Despite the parameter name, the value is compared with country.id, not with a code. The join
     * maps the id to its code and then to the zones that carry it, so "14" gives the 13 AU zones
     * and "8" gives an empty cursor because no zone row has AN.
     */
    public Cursor zonesFromCountryId(String countryCode) {
        Cursor mc = null;

        try {
            String sql = new String();
            // The columns are qualified with zone because both tables have country_code; ORDER BY
            // zone_name needs no prefix because only zone has that column.
            sql = "SELECT zone.zone_id,zone.zone_name,zone.country_code FROM zone,country where country.id=? and country.country_code=zone.country_code ORDER BY zone_name";
            // One id matches at most the rows of one country as long as ids are unique, which the
            // list in insertDB keeps.
            mc = db.rawQuery(sql, new String[]{String.valueOf(countryCode)});
        } catch (SQLException e1) {

        }
        // The result has exactly three columns, zone_id, zone_name and country_code, in that
        // order.
        return mc;
    }

    /**
     * The reverse of retrieveZoneIdByName: zone_id 158 gives "Europe/London". Returns null if no
     * row has that id or the query throws, and closes its own cursor.
     */
    public String retrieveZoneById(String zoneId) {
        // Assigned only inside the try, as in retrieveCountryById.
        Cursor mc;
        String zoneName = null;
        try {
            String sql = new String();
            // Matches zone_id, the key returned by retrieveZoneIdByName, so the two methods
            // convert between name and id in both directions.
            sql = "SELECT * FROM zone where zone_id=?";
            mc = db.rawQuery(sql, new String[]{String.valueOf(zoneId)});
            if (mc != null) {
                // An unknown id leaves moveToFirst false, so zoneName stays null and only close
                // runs.
                if (mc.moveToFirst()) {
                    // Found by name, so the position of zone_name among the selected columns does
                    // not matter.
                    zoneName = mc.getString(mc.getColumnIndex("zone_name"));
                }
                // Closed whether or not a row was found, before the method returns.
                mc.close();
            }
        } catch (SQLException e1) {

        }
        return zoneName;
    }

    /**
     * Rebuilds the country and zone tables from the two fixed lists below. Nothing is caught, so a
     * failing statement reaches the caller, and the four statements run separately here, so a
     * failure after the deletes leaves the affected tables empty.
     */
    public void insertDB() {
        // Deleting first means repeated calls leave exactly the rows below instead of adding the
        // same ids again.
        db.execSQL("delete from country");
        // Zones are cleared along with countries, so both tables are always refilled together by
        // this method.
        db.execSQL("delete from zone");
        // One multi-row INSERT with 252 countries, ids 1 to 252 in order of their two-letter
        // codes. The embedded \n characters are only whitespace to SQL. Values are written as
        // literals, so any name added with an apostrophe must double it. The code column is the
        // key that zone rows and the join in zonesFromCountryId rely on.
        String sql = "INSERT INTO country (id, country_code,country_name) VALUES (1, 'AD', 'Andorra'),(2, 'AE', 'United Arab Emirates'),(3, 'AF', 'Afghanistan'),(4, 'AG', 'Antigua and Barbuda'),(5, 'AI', 'Anguilla'),(6, 'AL', 'Albania'),(7, 'AM', 'Armenia'),(8, 'AN', 'Netherlands Antilles'),(9, 'AO', 'Angola'),(10, 'AQ', 'Antarctica'),(11, 'AR', 'Argentina'),(12, 'AS', 'American Samoa'),(13, 'AT', 'Austria'),(14, 'AU', 'Australia'),(15, 'AW', 'Aruba'),(16, 'AX', 'Aland Islands'),\n" +
                "(17, 'AZ', 'Azerbaijan'),(18, 'BA', 'Bosnia and Herzegovina'),(19, 'BB', 'Barbados'),(20, 'BD', 'Bangladesh'),\n" +
                "(21, 'BE', 'Belgium'),\n" +
                "(22, 'BF', 'Burkina Faso'),\n" +
                "(23, 'BG', 'Bulgaria'),\n" +
                "(24, 'BH', 'Bahrain'),\n" +
                "(25, 'BI', 'Burundi'),\n" +
                "(26, 'BJ', 'Benin'),\n" +
                "(27, 'BL', 'Saint Barthélemy'),\n" +
                "(28, 'BM', 'Bermuda'),\n" +
                "(29, 'BN', 'Brunei'),\n" +
                "(30, 'BO', 'Bolivia'),\n" +
                "(31, 'BQ', 'Bonaire, Saint Eustatius and Saba '),\n" +
                "(32, 'BR', 'Brazil'),\n" +
                "(33, 'BS', 'Bahamas'),\n" +
                "(34, 'BT', 'Bhutan'),\n" +
                "(35, 'BV', 'Bouvet Island'),\n" +
                "(36, 'BW', 'Botswana'),\n" +
                "(37, 'BY', 'Belarus'),\n" +
                "(38, 'BZ', 'Belize'),\n" +
                "(39, 'CA', 'Canada'),\n" +
                "(40, 'CC', 'Cocos Islands'),\n" +
                "(41, 'CD', 'Democratic Republic of the Congo'),\n" +
                "(42, 'CF', 'Central African Republic'),\n" +
                "(43, 'CG', 'Republic of the Congo'),\n" +
                "(44, 'CH', 'Switzerland'),\n" +
                "(45, 'CI', 'Ivory Coast'),\n" +
                "(46, 'CK', 'Cook Islands'),\n" +
                "(47, 'CL', 'Chile'),\n" +
                "(48, 'CM', 'Cameroon'),\n" +
                "(49, 'CN', 'China'),\n" +
                "(50, 'CO', 'Colombia'),\n" +
                "(51, 'CR', 'Costa Rica'),\n" +
                "(52, 'CS', 'Serbia and Montenegro'),\n" +
                "(53, 'CU', 'Cuba'),\n" +
                "(54, 'CV', 'Cape Verde'),\n" +
                "(55, 'CW', 'Curaçao'),\n" +
                "(56, 'CX', 'Christmas Island'),\n" +
                "(57, 'CY', 'Cyprus'),\n" +
                "(58, 'CZ', 'Czech Republic'),\n" +
                "(59, 'DE', 'Germany'),\n" +
                "(60, 'DJ', 'Djibouti'),\n" +
                "(61, 'DK', 'Denmark'),\n" +
                "(62, 'DM', 'Dominica'),\n" +
                "(63, 'DO', 'Dominican Republic'),\n" +
                "(64, 'DZ', 'Algeria'),\n" +
                "(65, 'EC', 'Ecuador'),\n" +
                "(66, 'EE', 'Estonia'),\n" +
                "(67, 'EG', 'Egypt'),\n" +
                "(68, 'EH', 'Western Sahara'),\n" +
                "(69, 'ER', 'Eritrea'),\n" +
                "(70, 'ES', 'Spain'),\n" +
                "(71, 'ET', 'Ethiopia'),\n" +
                "(72, 'FI', 'Finland'),\n" +
                "(73, 'FJ', 'Fiji'),\n" +
                "(74, 'FK', 'Falkland Islands'),\n" +
                "(75, 'FM', 'Micronesia'),\n" +
                "(76, 'FO', 'Faroe Islands'),\n" +
                "(77, 'FR', 'France'),\n" +
                "(78, 'GA', 'Gabon'),\n" +
                "(79, 'GB', 'United Kingdom'),\n" +
                "(80, 'GD', 'Grenada'),\n" +
                "(81, 'GE', 'Georgia'),\n" +
                "(82, 'GF', 'French Guiana'),\n" +
                "(83, 'GG', 'Guernsey'),\n" +
                "(84, 'GH', 'Ghana'),\n" +
                "(85, 'GI', 'Gibraltar'),\n" +
                "(86, 'GL', 'Greenland'),\n" +
                "(87, 'GM', 'Gambia'),\n" +
                "(88, 'GN', 'Guinea'),\n" +
                "(89, 'GP', 'Guadeloupe'),\n" +
                "(90, 'GQ', 'Equatorial Guinea'),\n" +
                "(91, 'GR', 'Greece'),\n" +
                "(92, 'GS', 'South Georgia and the South Sandwich Islands'),\n" +
                "(93, 'GT', 'Guatemala'),\n" +
                "(94, 'GU', 'Guam'),\n" +
                "(95, 'GW', 'Guinea-Bissau'),\n" +
                "(96, 'GY', 'Guyana'),\n" +
                "(97, 'HK', 'Hong Kong'),\n" +
                "(98, 'HM', 'Heard Island and McDonald Islands'),\n" +
                "(99, 'HN', 'Honduras'),\n" +
                "(100, 'HR', 'Croatia'),\n" +
                "(101, 'HT', 'Haiti'),\n" +
                "(102, 'HU', 'Hungary'),\n" +
                "(103, 'ID', 'Indonesia'),\n" +
                "(104, 'IE', 'Ireland'),\n" +
                "(105, 'IL', 'Israel'),\n" +
                "(106, 'IM', 'Isle of Man'),\n" +
                "(107, 'IN', 'India'),\n" +
                "(108, 'IO', 'British Indian Ocean Territory'),\n" +
                "(109, 'IQ', 'Iraq'),\n" +
                "(110, 'IR', 'Iran'),\n" +
                "(111, 'IS', 'Iceland'),\n" +
                "(112, 'IT', 'Italy'),\n" +
                "(113, 'JE', 'Jersey'),\n" +
                "(114, 'JM', 'Jamaica'),\n" +
                "(115, 'JO', 'Jordan'),\n" +
                "(116, 'JP', 'Japan'),\n" +
                "(117, 'KE', 'Kenya'),\n" +
                "(118, 'KG', 'Kyrgyzstan'),\n" +
                "(119, 'KH', 'Cambodia'),\n" +
                "(120, 'KI', 'Kiribati'),\n" +
                "(121, 'KM', 'Comoros'),\n" +
                "(122, 'KN', 'Saint Kitts and Nevis'),\n" +
                "(123, 'KP', 'North Korea'),\n" +
                "(124, 'KR', 'South Korea'),\n" +
                "(125, 'KW', 'Kuwait'),\n" +
                "(126, 'KY', 'Cayman Islands'),\n" +
                "(127, 'KZ', 'Kazakhstan'),\n" +
                "(128, 'LA', 'Laos'),\n" +
                "(129, 'LB', 'Lebanon'),\n" +
                "(130, 'LC', 'Saint Lucia'),\n" +
                "(131, 'LI', 'Liechtenstein'),\n" +
                "(132, 'LK', 'Sri Lanka'),\n" +
                "(133, 'LR', 'Liberia'),\n" +
                "(134, 'LS', 'Lesotho'),\n" +
                "(135, 'LT', 'Lithuania'),\n" +
                "(136, 'LU', 'Luxembourg'),\n" +
                "(137, 'LV', 'Latvia'),\n" +
                "(138, 'LY', 'Libya'),\n" +
                "(139, 'MA', 'Morocco'),\n" +
                "(140, 'MC', 'Monaco'),\n" +
                "(141, 'MD', 'Moldova'),\n" +
                "(142, 'ME', 'Montenegro'),\n" +
                "(143, 'MF', 'Saint Martin'),\n" +
                "(144, 'MG', 'Madagascar'),\n" +
                "(145, 'MH', 'Marshall Islands'),\n" +
                "(146, 'MK', 'FYROM'),\n" +
                "(147, 'ML', 'Mali'),\n" +
                "(148, 'MM', 'Myanmar'),\n" +
                "(149, 'MN', 'Mongolia'),\n" +
                "(150, 'MO', 'Macao'),\n" +
                "(151, 'MP', 'Northern Mariana Islands'),\n" +
                "(152, 'MQ', 'Martinique'),\n" +
                "(153, 'MR', 'Mauritania'),\n" +
                "(154, 'MS', 'Montserrat'),\n" +
                "(155, 'MT', 'Malta'),\n" +
                "(156, 'MU', 'Mauritius'),\n" +
                "(157, 'MV', 'Maldives'),\n" +
                "(158, 'MW', 'Malawi'),\n" +
                "(159, 'MX', 'Mexico'),\n" +
                "(160, 'MY', 'Malaysia'),\n" +
                "(161, 'MZ', 'Mozambique'),\n" +
                "(162, 'NA', 'Namibia'),\n" +
                "(163, 'NC', 'New Caledonia'),\n" +
                "(164, 'NE', 'Niger'),\n" +
                "(165, 'NF', 'Norfolk Island'),\n" +
                "(166, 'NG', 'Nigeria'),\n" +
                "(167, 'NI', 'Nicaragua'),\n" +
                "(168, 'NL', 'Netherlands'),\n" +
                "(169, 'NO', 'Norway'),\n" +
                "(170, 'NP', 'Nepal'),\n" +
                "(171, 'NR', 'Nauru'),\n" +
                "(172, 'NU', 'Niue'),\n" +
                "(173, 'NZ', 'New Zealand'),\n" +
                "(174, 'OM', 'Oman'),\n" +
                "(175, 'PA', 'Panama'),\n" +
                "(176, 'PE', 'Peru'),\n" +
                "(177, 'PF', 'French Polynesia'),\n" +
                "(178, 'PG', 'Papua New Guinea'),\n" +
                "(179, 'PH', 'Philippines'),\n" +
                "(180, 'PK', 'Pakistan'),\n" +
                "(181, 'PL', 'Poland'),\n" +
                "(182, 'PM', 'Saint Pierre and Miquelon'),\n" +
                "(183, 'PN', 'Pitcairn'),\n" +
                "(184, 'PR', 'Puerto Rico'),\n" +
                "(185, 'PS', 'Palestinian Territory'),\n" +
                "(186, 'PT', 'Portugal'),\n" +
                "(187, 'PW', 'Palau'),\n" +
                "(188, 'PY', 'Paraguay'),\n" +
                "(189, 'QA', 'Qatar'),\n" +
                "(190, 'RE', 'Reunion'),\n" +
                "(191, 'RO', 'Romania'),\n" +
                "(192, 'RS', 'Serbia'),\n" +
                "(193, 'RU', 'Russia'),\n" +
                "(194, 'RW', 'Rwanda'),\n" +
                "(195, 'SA', 'Saudi Arabia'),\n" +
                "(196, 'SB', 'Solomon Islands'),\n" +
                "(197, 'SC', 'Seychelles'),\n" +
                "(198, 'SD', 'Sudan'),\n" +
                "(199, 'SE', 'Sweden'),\n" +
                "(200, 'SG', 'Singapore'),\n" +
                "(201, 'SH', 'Saint Helena'),\n" +
                "(202, 'SI', 'Slovenia'),\n" +
                "(203, 'SJ', 'Svalbard and Jan Mayen'),\n" +
                "(204, 'SK', 'Slovakia'),\n" +
                "(205, 'SL', 'Sierra Leone'),\n" +
                "(206, 'SM', 'San Marino'),\n" +
                "(207, 'SN', 'Senegal'),\n" +
                "(208, 'SO', 'Somalia'),\n" +
                "(209, 'SR', 'Suriname'),\n" +
                "(210, 'SS', 'South Sudan'),\n" +
                "(211, 'ST', 'Sao Tome and Principe'),\n" +
                "(212, 'SV', 'El Salvador'),\n" +
                "(213, 'SX', 'Sint Maarten'),\n" +
                "(214, 'SY', 'Syria'),\n" +
                "(215, 'SZ', 'Swaziland'),\n" +
                "(216, 'TC', 'Turks and Caicos Islands'),\n" +
                "(217, 'TD', 'Chad'),\n" +
                "(218, 'TF', 'French Southern Territories'),\n" +
                "(219, 'TG', 'Togo'),\n" +
                "(220, 'TH', 'Thailand'),\n" +
                "(221, 'TJ', 'Tajikistan'),\n" +
                "(222, 'TK', 'Tokelau'),\n" +
                "(223, 'TL', 'East Timor'),\n" +
                "(224, 'TM', 'Turkmenistan'),\n" +
                "(225, 'TN', 'Tunisia'),\n" +
                "(226, 'TO', 'Tonga'),\n" +
                "(227, 'TR', 'Turkey'),\n" +
                "(228, 'TT', 'Trinidad and Tobago'),\n" +
                "(229, 'TV', 'Tuvalu'),\n" +
                "(230, 'TW', 'Taiwan'),\n" +
                "(231, 'TZ', 'Tanzania'),\n" +
                "(232, 'UA', 'Ukraine'),\n" +
                "(233, 'UG', 'Uganda'),\n" +
                "(234, 'UM', 'United States Minor Outlying Islands'),\n" +
                "(235, 'US', 'United States'),\n" +
                "(236, 'UY', 'Uruguay'),\n" +
                "(237, 'UZ', 'Uzbekistan'),\n" +
                "(238, 'VA', 'Vatican'),\n" +
                "(239, 'VC', 'Saint Vincent and the Grenadines'),\n" +
                "(240, 'VE', 'Venezuela'),\n" +
                "(241, 'VG', 'British Virgin Islands'),\n" +
                "(242, 'VI', 'U.S. Virgin Islands'),\n" +
                "(243, 'VN', 'Vietnam'),\n" +
                "(244, 'VU', 'Vanuatu'),\n" +
                "(245, 'WF', 'Wallis and Futuna'),\n" +
                "(246, 'WS', 'Samoa'),\n" +
                "(247, 'XK', 'Kosovo'),\n" +
                "(248, 'YE', 'Yemen'),\n" +
                "(249, 'YT', 'Mayotte'),\n" +
                "(250, 'ZA', 'South Africa'),\n" +
                "(251, 'ZM', 'Zambia'),\n" +
                "(252, 'ZW', 'Zimbabwe')";
        // Executed before the zone insert; if it throws, the zone table stays empty too, because
        // its delete has already run and its insert is never reached.
        db.execSQL(sql);
        // 416 zones with ids 1 to 416, grouped by country code and several rows for some codes;
        // for example "US" has ids 371 to 399, 29 rows. Some codes in the country list, such as
        // AN, BV, CS, HM and XK, have no zone row, so lookups for those countries return no zones.
        String sqlZone = "INSERT INTO zone (zone_id, country_code,zone_name) VALUES (1, 'AD', 'Europe/Andorra'),\n" +
                "(2, 'AE', 'Asia/Dubai'),\n" +
                "(3, 'AF', 'Asia/Kabul'),\n" +
                "(4, 'AG', 'America/Antigua'),\n" +
                "(5, 'AI', 'America/Anguilla'),\n" +
                "(6, 'AL', 'Europe/Tirane'),\n" +
                "(7, 'AM', 'Asia/Yerevan'),\n" +
                "(8, 'AO', 'Africa/Luanda'),\n" +
                "(9, 'AQ', 'Antarctica/McMurdo'),\n" +
                "(10, 'AQ', 'Antarctica/Rothera'),\n" +
                "(11, 'AQ', 'Antarctica/Palmer'),\n" +
                "(12, 'AQ', 'Antarctica/Mawson'),\n" +
                "(13, 'AQ', 'Antarctica/Davis'),\n" +
                "(14, 'AQ', 'Antarctica/Casey'),\n" +
                "(15, 'AQ', 'Antarctica/Vostok'),\n" +
                "(16, 'AQ', 'Antarctica/DumontDUrville'),\n" +
                "(17, 'AQ', 'Antarctica/Syowa'),\n" +
                "(18, 'AQ', 'Antarctica/Troll'),\n" +
                "(19, 'AR', 'America/Argentina/Buenos_Aires'),\n" +
                "(20, 'AR', 'America/Argentina/Cordoba'),\n" +
                "(21, 'AR', 'America/Argentina/Salta'),\n" +
                "(22, 'AR', 'America/Argentina/Jujuy'),\n" +
                "(23, 'AR', 'America/Argentina/Tucuman'),\n" +
                "(24, 'AR', 'America/Argentina/Catamarca'),\n" +
                "(25, 'AR', 'America/Argentina/La_Rioja'),\n" +
                "(26, 'AR', 'America/Argentina/San_Juan'),\n" +
                "(27, 'AR', 'America/Argentina/Mendoza'),\n" +
                "(28, 'AR', 'America/Argentina/San_Luis'),\n" +
                "(29, 'AR', 'America/Argentina/Rio_Gallegos'),\n" +
                "(30, 'AR', 'America/Argentina/Ushuaia'),\n" +
                "(31, 'AS', 'Pacific/Pago_Pago'),\n" +
                "(32, 'AT', 'Europe/Vienna'),\n" +
                "(33, 'AU', 'Australia/Lord_Howe'),\n" +
                "(34, 'AU', 'Antarctica/Macquarie'),\n" +
                "(35, 'AU', 'Australia/Hobart'),\n" +
                "(36, 'AU', 'Australia/Currie'),\n" +
                "(37, 'AU', 'Australia/Melbourne'),\n" +
                "(38, 'AU', 'Australia/Sydney'),\n" +
                "(39, 'AU', 'Australia/Broken_Hill'),\n" +
                "(40, 'AU', 'Australia/Brisbane'),\n" +
                "(41, 'AU', 'Australia/Lindeman'),\n" +
                "(42, 'AU', 'Australia/Adelaide'),\n" +
                "(43, 'AU', 'Australia/Darwin'),\n" +
                "(44, 'AU', 'Australia/Perth'),\n" +
                "(45, 'AU', 'Australia/Eucla'),\n" +
                "(46, 'AW', 'America/Aruba'),\n" +
                "(47, 'AX', 'Europe/Mariehamn'),\n" +
                "(48, 'AZ', 'Asia/Baku'),\n" +
                "(49, 'BA', 'Europe/Sarajevo'),\n" +
                "(50, 'BB', 'America/Barbados'),\n" +
                "(51, 'BD', 'Asia/Dhaka'),\n" +
                "(52, 'BE', 'Europe/Brussels'),\n" +
                "(53, 'BF', 'Africa/Ouagadougou'),\n" +
                "(54, 'BG', 'Europe/Sofia'),\n" +
                "(55, 'BH', 'Asia/Bahrain'),\n" +
                "(56, 'BI', 'Africa/Bujumbura'),\n" +
                "(57, 'BJ', 'Africa/Porto-Novo'),\n" +
                "(58, 'BL', 'America/St_Barthelemy'),\n" +
                "(59, 'BM', 'Atlantic/Bermuda'),\n" +
                "(60, 'BN', 'Asia/Brunei'),\n" +
                "(61, 'BO', 'America/La_Paz'),\n" +
                "(62, 'BQ', 'America/Kralendijk'),\n" +
                "(63, 'BR', 'America/Noronha'),\n" +
                "(64, 'BR', 'America/Belem'),\n" +
                "(65, 'BR', 'America/Fortaleza'),\n" +
                "(66, 'BR', 'America/Recife'),\n" +
                "(67, 'BR', 'America/Araguaina'),\n" +
                "(68, 'BR', 'America/Maceio'),\n" +
                "(69, 'BR', 'America/Bahia'),\n" +
                "(70, 'BR', 'America/Sao_Paulo'),\n" +
                "(71, 'BR', 'America/Campo_Grande'),\n" +
                "(72, 'BR', 'America/Cuiaba'),\n" +
                "(73, 'BR', 'America/Santarem'),\n" +
                "(74, 'BR', 'America/Porto_Velho'),\n" +
                "(75, 'BR', 'America/Boa_Vista'),\n" +
                "(76, 'BR', 'America/Manaus'),\n" +
                "(77, 'BR', 'America/Eirunepe'),\n" +
                "(78, 'BR', 'America/Rio_Branco'),\n" +
                "(79, 'BS', 'America/Nassau'),\n" +
                "(80, 'BT', 'Asia/Thimphu'),\n" +
                "(81, 'BW', 'Africa/Gaborone'),\n" +
                "(82, 'BY', 'Europe/Minsk'),\n" +
                "(83, 'BZ', 'America/Belize'),\n" +
                "(84, 'CA', 'America/St_Johns'),\n" +
                "(85, 'CA', 'America/Halifax'),\n" +
                "(86, 'CA', 'America/Glace_Bay'),\n" +
                "(87, 'CA', 'America/Moncton'),\n" +
                "(88, 'CA', 'America/Goose_Bay'),\n" +
                "(89, 'CA', 'America/Blanc-Sablon'),\n" +
                "(90, 'CA', 'America/Toronto'),\n" +
                "(91, 'CA', 'America/Nipigon'),\n" +
                "(92, 'CA', 'America/Thunder_Bay'),\n" +
                "(93, 'CA', 'America/Iqaluit'),\n" +
                "(94, 'CA', 'America/Pangnirtung'),\n" +
                "(95, 'CA', 'America/Resolute'),\n" +
                "(96, 'CA', 'America/Atikokan'),\n" +
                "(97, 'CA', 'America/Rankin_Inlet'),\n" +
                "(98, 'CA', 'America/Winnipeg'),\n" +
                "(99, 'CA', 'America/Rainy_River'),\n" +
                "(100, 'CA', 'America/Regina'),\n" +
                "(101, 'CA', 'America/Swift_Current'),\n" +
                "(102, 'CA', 'America/Edmonton'),\n" +
                "(103, 'CA', 'America/Cambridge_Bay'),\n" +
                "(104, 'CA', 'America/Yellowknife'),\n" +
                "(105, 'CA', 'America/Inuvik'),\n" +
                "(106, 'CA', 'America/Creston'),\n" +
                "(107, 'CA', 'America/Dawson_Creek'),\n" +
                "(108, 'CA', 'America/Vancouver'),\n" +
                "(109, 'CA', 'America/Whitehorse'),\n" +
                "(110, 'CA', 'America/Dawson'),\n" +
                "(111, 'CC', 'Indian/Cocos'),\n" +
                "(112, 'CD', 'Africa/Kinshasa'),\n" +
                "(113, 'CD', 'Africa/Lubumbashi'),\n" +
                "(114, 'CF', 'Africa/Bangui'),\n" +
                "(115, 'CG', 'Africa/Brazzaville'),\n" +
                "(116, 'CH', 'Europe/Zurich'),\n" +
                "(117, 'CI', 'Africa/Abidjan'),\n" +
                "(118, 'CK', 'Pacific/Rarotonga'),\n" +
                "(119, 'CL', 'America/Santiago'),\n" +
                "(120, 'CL', 'Pacific/Easter'),\n" +
                "(121, 'CM', 'Africa/Douala'),\n" +
                "(122, 'CN', 'Asia/Shanghai'),\n" +
                "(123, 'CN', 'Asia/Urumqi'),\n" +
                "(124, 'CO', 'America/Bogota'),\n" +
                "(125, 'CR', 'America/Costa_Rica'),\n" +
                "(126, 'CU', 'America/Havana'),\n" +
                "(127, 'CV', 'Atlantic/Cape_Verde'),\n" +
                "(128, 'CW', 'America/Curacao'),\n" +
                "(129, 'CX', 'Indian/Christmas'),\n" +
                "(130, 'CY', 'Asia/Nicosia'),\n" +
                "(131, 'CZ', 'Europe/Prague'),\n" +
                "(132, 'DE', 'Europe/Berlin'),\n" +
                "(133, 'DE', 'Europe/Busingen'),\n" +
                "(134, 'DJ', 'Africa/Djibouti'),\n" +
                "(135, 'DK', 'Europe/Copenhagen'),\n" +
                "(136, 'DM', 'America/Dominica'),\n" +
                "(137, 'DO', 'America/Santo_Domingo'),\n" +
                "(138, 'DZ', 'Africa/Algiers'),\n" +
                "(139, 'EC', 'America/Guayaquil'),\n" +
                "(140, 'EC', 'Pacific/Galapagos'),\n" +
                "(141, 'EE', 'Europe/Tallinn'),\n" +
                "(142, 'EG', 'Africa/Cairo'),\n" +
                "(143, 'EH', 'Africa/El_Aaiun'),\n" +
                "(144, 'ER', 'Africa/Asmara'),\n" +
                "(145, 'ES', 'Europe/Madrid'),\n" +
                "(146, 'ES', 'Africa/Ceuta'),\n" +
                "(147, 'ES', 'Atlantic/Canary'),\n" +
                "(148, 'ET', 'Africa/Addis_Ababa'),\n" +
                "(149, 'FI', 'Europe/Helsinki'),\n" +
                "(150, 'FJ', 'Pacific/Fiji'),\n" +
                "(151, 'FK', 'Atlantic/Stanley'),\n" +
                "(152, 'FM', 'Pacific/Chuuk'),\n" +
                "(153, 'FM', 'Pacific/Pohnpei'),\n" +
                "(154, 'FM', 'Pacific/Kosrae'),\n" +
                "(155, 'FO', 'Atlantic/Faroe'),\n" +
                "(156, 'FR', 'Europe/Paris'),\n" +
                "(157, 'GA', 'Africa/Libreville'),\n" +
                "(158, 'GB', 'Europe/London'),\n" +
                "(159, 'GD', 'America/Grenada'),\n" +
                "(160, 'GE', 'Asia/Tbilisi'),\n" +
                "(161, 'GF', 'America/Cayenne'),\n" +
                "(162, 'GG', 'Europe/Guernsey'),\n" +
                "(163, 'GH', 'Africa/Accra'),\n" +
                "(164, 'GI', 'Europe/Gibraltar'),\n" +
                "(165, 'GL', 'America/Godthab'),\n" +
                "(166, 'GL', 'America/Danmarkshavn'),\n" +
                "(167, 'GL', 'America/Scoresbysund'),\n" +
                "(168, 'GL', 'America/Thule'),\n" +
                "(169, 'GM', 'Africa/Banjul'),\n" +
                "(170, 'GN', 'Africa/Conakry'),\n" +
                "(171, 'GP', 'America/Guadeloupe'),\n" +
                "(172, 'GQ', 'Africa/Malabo'),\n" +
                "(173, 'GR', 'Europe/Athens'),\n" +
                "(174, 'GS', 'Atlantic/South_Georgia'),\n" +
                "(175, 'GT', 'America/Guatemala'),\n" +
                "(176, 'GU', 'Pacific/Guam'),\n" +
                "(177, 'GW', 'Africa/Bissau'),\n" +
                "(178, 'GY', 'America/Guyana'),\n" +
                "(179, 'HK', 'Asia/Hong_Kong'),\n" +
                "(180, 'HN', 'America/Tegucigalpa'),\n" +
                "(181, 'HR', 'Europe/Zagreb'),\n" +
                "(182, 'HT', 'America/Port-au-Prince'),\n" +
                "(183, 'HU', 'Europe/Budapest'),\n" +
                "(184, 'ID', 'Asia/Jakarta'),\n" +
                "(185, 'ID', 'Asia/Pontianak'),\n" +
                "(186, 'ID', 'Asia/Makassar'),\n" +
                "(187, 'ID', 'Asia/Jayapura'),\n" +
                "(188, 'IE', 'Europe/Dublin'),\n" +
                "(189, 'IL', 'Asia/Jerusalem'),\n" +
                "(190, 'IM', 'Europe/Isle_of_Man'),\n" +
                "(191, 'IN', 'Asia/Kolkata'),\n" +
                "(192, 'IO', 'Indian/Chagos'),\n" +
                "(193, 'IQ', 'Asia/Baghdad'),\n" +
                "(194, 'IR', 'Asia/Tehran'),\n" +
                "(195, 'IS', 'Atlantic/Reykjavik'),\n" +
                "(196, 'IT', 'Europe/Rome'),\n" +
                "(197, 'JE', 'Europe/Jersey'),\n" +
                "(198, 'JM', 'America/Jamaica'),\n" +
                "(199, 'JO', 'Asia/Amman'),\n" +
                "(200, 'JP', 'Asia/Tokyo'),\n" +
                "(201, 'KE', 'Africa/Nairobi'),\n" +
                "(202, 'KG', 'Asia/Bishkek'),\n" +
                "(203, 'KH', 'Asia/Phnom_Penh'),\n" +
                "(204, 'KI', 'Pacific/Tarawa'),\n" +
                "(205, 'KI', 'Pacific/Enderbury'),\n" +
                "(206, 'KI', 'Pacific/Kiritimati'),\n" +
                "(207, 'KM', 'Indian/Comoro'),\n" +
                "(208, 'KN', 'America/St_Kitts'),\n" +
                "(209, 'KP', 'Asia/Pyongyang'),\n" +
                "(210, 'KR', 'Asia/Seoul'),\n" +
                "(211, 'KW', 'Asia/Kuwait'),\n" +
                "(212, 'KY', 'America/Cayman'),\n" +
                "(213, 'KZ', 'Asia/Almaty'),\n" +
                "(214, 'KZ', 'Asia/Qyzylorda'),\n" +
                "(215, 'KZ', 'Asia/Aqtobe'),\n" +
                "(216, 'KZ', 'Asia/Aqtau'),\n" +
                "(217, 'KZ', 'Asia/Oral'),\n" +
                "(218, 'LA', 'Asia/Vientiane'),\n" +
                "(219, 'LB', 'Asia/Beirut'),\n" +
                "(220, 'LC', 'America/St_Lucia'),\n" +
                "(221, 'LI', 'Europe/Vaduz'),\n" +
                "(222, 'LK', 'Asia/Colombo'),\n" +
                "(223, 'LR', 'Africa/Monrovia'),\n" +
                "(224, 'LS', 'Africa/Maseru'),\n" +
                "(225, 'LT', 'Europe/Vilnius'),\n" +
                "(226, 'LU', 'Europe/Luxembourg'),\n" +
                "(227, 'LV', 'Europe/Riga'),\n" +
                "(228, 'LY', 'Africa/Tripoli'),\n" +
                "(229, 'MA', 'Africa/Casablanca'),\n" +
                "(230, 'MC', 'Europe/Monaco'),\n" +
                "(231, 'MD', 'Europe/Chisinau'),\n" +
                "(232, 'ME', 'Europe/Podgorica'),\n" +
                "(233, 'MF', 'America/Marigot'),\n" +
                "(234, 'MG', 'Indian/Antananarivo'),\n" +
                "(235, 'MH', 'Pacific/Majuro'),\n" +
                "(236, 'MH', 'Pacific/Kwajalein'),\n" +
                "(237, 'MK', 'Europe/Skopje'),\n" +
                "(238, 'ML', 'Africa/Bamako'),\n" +
                "(239, 'MM', 'Asia/Rangoon'),\n" +
                "(240, 'MN', 'Asia/Ulaanbaatar'),\n" +
                "(241, 'MN', 'Asia/Hovd'),\n" +
                "(242, 'MN', 'Asia/Choibalsan'),\n" +
                "(243, 'MO', 'Asia/Macau'),\n" +
                "(244, 'MP', 'Pacific/Saipan'),\n" +
                "(245, 'MQ', 'America/Martinique'),\n" +
                "(246, 'MR', 'Africa/Nouakchott'),\n" +
                "(247, 'MS', 'America/Montserrat'),\n" +
                "(248, 'MT', 'Europe/Malta'),\n" +
                "(249, 'MU', 'Indian/Mauritius'),\n" +
                "(250, 'MV', 'Indian/Maldives'),\n" +
                "(251, 'MW', 'Africa/Blantyre'),\n" +
                "(252, 'MX', 'America/Mexico_City'),\n" +
                "(253, 'MX', 'America/Cancun'),\n" +
                "(254, 'MX', 'America/Merida'),\n" +
                "(255, 'MX', 'America/Monterrey'),\n" +
                "(256, 'MX', 'America/Matamoros'),\n" +
                "(257, 'MX', 'America/Mazatlan'),\n" +
                "(258, 'MX', 'America/Chihuahua'),\n" +
                "(259, 'MX', 'America/Ojinaga'),\n" +
                "(260, 'MX', 'America/Hermosillo'),\n" +
                "(261, 'MX', 'America/Tijuana'),\n" +
                "(262, 'MX', 'America/Santa_Isabel'),\n" +
                "(263, 'MX', 'America/Bahia_Banderas'),\n" +
                "(264, 'MY', 'Asia/Kuala_Lumpur'),\n" +
                "(265, 'MY', 'Asia/Kuching'),\n" +
                "(266, 'MZ', 'Africa/Maputo'),\n" +
                "(267, 'NA', 'Africa/Windhoek'),\n" +
                "(268, 'NC', 'Pacific/Noumea'),\n" +
                "(269, 'NE', 'Africa/Niamey'),\n" +
                "(270, 'NF', 'Pacific/Norfolk'),\n" +
                "(271, 'NG', 'Africa/Lagos'),\n" +
                "(272, 'NI', 'America/Managua'),\n" +
                "(273, 'NL', 'Europe/Amsterdam'),\n" +
                "(274, 'NO', 'Europe/Oslo'),\n" +
                "(275, 'NP', 'Asia/Kathmandu'),\n" +
                "(276, 'NR', 'Pacific/Nauru'),\n" +
                "(277, 'NU', 'Pacific/Niue'),\n" +
                "(278, 'NZ', 'Pacific/Auckland'),\n" +
                "(279, 'NZ', 'Pacific/Chatham'),\n" +
                "(280, 'OM', 'Asia/Muscat'),\n" +
                "(281, 'PA', 'America/Panama'),\n" +
                "(282, 'PE', 'America/Lima'),\n" +
                "(283, 'PF', 'Pacific/Tahiti'),\n" +
                "(284, 'PF', 'Pacific/Marquesas'),\n" +
                "(285, 'PF', 'Pacific/Gambier'),\n" +
                "(286, 'PG', 'Pacific/Port_Moresby'),\n" +
                "(287, 'PG', 'Pacific/Bougainville'),\n" +
                "(288, 'PH', 'Asia/Manila'),\n" +
                "(289, 'PK', 'Asia/Karachi'),\n" +
                "(290, 'PL', 'Europe/Warsaw'),\n" +
                "(291, 'PM', 'America/Miquelon'),\n" +
                "(292, 'PN', 'Pacific/Pitcairn'),\n" +
                "(293, 'PR', 'America/Puerto_Rico'),\n" +
                "(294, 'PS', 'Asia/Gaza'),\n" +
                "(295, 'PS', 'Asia/Hebron'),\n" +
                "(296, 'PT', 'Europe/Lisbon'),\n" +
                "(297, 'PT', 'Atlantic/Madeira'),\n" +
                "(298, 'PT', 'Atlantic/Azores'),\n" +
                "(299, 'PW', 'Pacific/Palau'),\n" +
                "(300, 'PY', 'America/Asuncion'),\n" +
                "(301, 'QA', 'Asia/Qatar'),\n" +
                "(302, 'RE', 'Indian/Reunion'),\n" +
                "(303, 'RO', 'Europe/Bucharest'),\n" +
                "(304, 'RS', 'Europe/Belgrade'),\n" +
                "(305, 'RU', 'Europe/Kaliningrad'),\n" +
                "(306, 'RU', 'Europe/Moscow'),\n" +
                "(307, 'RU', 'Europe/Simferopol'),\n" +
                "(308, 'RU', 'Europe/Volgograd'),\n" +
                "(309, 'RU', 'Europe/Samara'),\n" +
                "(310, 'RU', 'Asia/Yekaterinburg'),\n" +
                "(311, 'RU', 'Asia/Omsk'),\n" +
                "(312, 'RU', 'Asia/Novosibirsk'),\n" +
                "(313, 'RU', 'Asia/Novokuznetsk'),\n" +
                "(314, 'RU', 'Asia/Krasnoyarsk'),\n" +
                "(315, 'RU', 'Asia/Irkutsk'),\n" +
                "(316, 'RU', 'Asia/Chita'),\n" +
                "(317, 'RU', 'Asia/Yakutsk'),\n" +
                "(318, 'RU', 'Asia/Khandyga'),\n" +
                "(319, 'RU', 'Asia/Vladivostok'),\n" +
                "(320, 'RU', 'Asia/Sakhalin'),\n" +
                "(321, 'RU', 'Asia/Ust-Nera'),\n" +
                "(322, 'RU', 'Asia/Magadan'),\n" +
                "(323, 'RU', 'Asia/Srednekolymsk'),\n" +
                "(324, 'RU', 'Asia/Kamchatka'),\n" +
                "(325, 'RU', 'Asia/Anadyr'),\n" +
                "(326, 'RW', 'Africa/Kigali'),\n" +
                "(327, 'SA', 'Asia/Riyadh'),\n" +
                "(328, 'SB', 'Pacific/Guadalcanal'),\n" +
                "(329, 'SC', 'Indian/Mahe'),\n" +
                "(330, 'SD', 'Africa/Khartoum'),\n" +
                "(331, 'SE', 'Europe/Stockholm'),\n" +
                "(332, 'SG', 'Asia/Singapore'),\n" +
                "(333, 'SH', 'Atlantic/St_Helena'),\n" +
                "(334, 'SI', 'Europe/Ljubljana'),\n" +
                "(335, 'SJ', 'Arctic/Longyearbyen'),\n" +
                "(336, 'SK', 'Europe/Bratislava'),\n" +
                "(337, 'SL', 'Africa/Freetown'),\n" +
                "(338, 'SM', 'Europe/San_Marino'),\n" +
                "(339, 'SN', 'Africa/Dakar'),\n" +
                "(340, 'SO', 'Africa/Mogadishu'),\n" +
                "(341, 'SR', 'America/Paramaribo'),\n" +
                "(342, 'SS', 'Africa/Juba'),\n" +
                "(343, 'ST', 'Africa/Sao_Tome'),\n" +
                "(344, 'SV', 'America/El_Salvador'),\n" +
                "(345, 'SX', 'America/Lower_Princes'),\n" +
                "(346, 'SY', 'Asia/Damascus'),\n" +
                "(347, 'SZ', 'Africa/Mbabane'),\n" +
                "(348, 'TC', 'America/Grand_Turk'),\n" +
                "(349, 'TD', 'Africa/Ndjamena'),\n" +
                "(350, 'TF', 'Indian/Kerguelen'),\n" +
                "(351, 'TG', 'Africa/Lome'),\n" +
                "(352, 'TH', 'Asia/Bangkok'),\n" +
                "(353, 'TJ', 'Asia/Dushanbe'),\n" +
                "(354, 'TK', 'Pacific/Fakaofo'),\n" +
                "(355, 'TL', 'Asia/Dili'),\n" +
                "(356, 'TM', 'Asia/Ashgabat'),\n" +
                "(357, 'TN', 'Africa/Tunis'),\n" +
                "(358, 'TO', 'Pacific/Tongatapu'),\n" +
                "(359, 'TR', 'Europe/Istanbul'),\n" +
                "(360, 'TT', 'America/Port_of_Spain'),\n" +
                "(361, 'TV', 'Pacific/Funafuti'),\n" +
                "(362, 'TW', 'Asia/Taipei'),\n" +
                "(363, 'TZ', 'Africa/Dar_es_Salaam'),\n" +
                "(364, 'UA', 'Europe/Kiev'),\n" +
                "(365, 'UA', 'Europe/Uzhgorod'),\n" +
                "(366, 'UA', 'Europe/Zaporozhye'),\n" +
                "(367, 'UG', 'Africa/Kampala'),\n" +
                "(368, 'UM', 'Pacific/Johnston'),\n" +
                "(369, 'UM', 'Pacific/Midway'),\n" +
                "(370, 'UM', 'Pacific/Wake'),\n" +
                "(371, 'US', 'America/New_York'),\n" +
                "(372, 'US', 'America/Detroit'),\n" +
                "(373, 'US', 'America/Kentucky/Louisville'),\n" +
                "(374, 'US', 'America/Kentucky/Monticello'),\n" +
                "(375, 'US', 'America/Indiana/Indianapolis'),\n" +
                "(376, 'US', 'America/Indiana/Vincennes'),\n" +
                "(377, 'US', 'America/Indiana/Winamac'),\n" +
                "(378, 'US', 'America/Indiana/Marengo'),\n" +
                "(379, 'US', 'America/Indiana/Petersburg'),\n" +
                "(380, 'US', 'America/Indiana/Vevay'),\n" +
                "(381, 'US', 'America/Chicago'),\n" +
                "(382, 'US', 'America/Indiana/Tell_City'),\n" +
                "(383, 'US', 'America/Indiana/Knox'),\n" +
                "(384, 'US', 'America/Menominee'),\n" +
                "(385, 'US', 'America/North_Dakota/Center'),\n" +
                "(386, 'US', 'America/North_Dakota/New_Salem'),\n" +
                "(387, 'US', 'America/North_Dakota/Beulah'),\n" +
                "(388, 'US', 'America/Denver'),\n" +
                "(389, 'US', 'America/Boise'),\n" +
                "(390, 'US', 'America/Phoenix'),\n" +
                "(391, 'US', 'America/Los_Angeles'),\n" +
                "(392, 'US', 'America/Metlakatla'),\n" +
                "(393, 'US', 'America/Anchorage'),\n" +
                "(394, 'US', 'America/Juneau'),\n" +
                "(395, 'US', 'America/Sitka'),\n" +
                "(396, 'US', 'America/Yakutat'),\n" +
                "(397, 'US', 'America/Nome'),\n" +
                "(398, 'US', 'America/Adak'),\n" +
                "(399, 'US', 'Pacific/Honolulu'),\n" +
                "(400, 'UY', 'America/Montevideo'),\n" +
                "(401, 'UZ', 'Asia/Samarkand'),\n" +
                "(402, 'UZ', 'Asia/Tashkent'),\n" +
                "(403, 'VA', 'Europe/Vatican'),\n" +
                "(404, 'VC', 'America/St_Vincent'),\n" +
                "(405, 'VE', 'America/Caracas'),\n" +
                "(406, 'VG', 'America/Tortola'),\n" +
                "(407, 'VI', 'America/St_Thomas'),\n" +
                "(408, 'VN', 'Asia/Ho_Chi_Minh'),\n" +
                "(409, 'VU', 'Pacific/Efate'),\n" +
                "(410, 'WF', 'Pacific/Wallis'),\n" +
                "(411, 'WS', 'Pacific/Apia'),\n" +
                "(412, 'YE', 'Asia/Aden'),\n" +
                "(413, 'YT', 'Indian/Mayotte'),\n" +
                "(414, 'ZA', 'Africa/Johannesburg'),\n" +
                "(415, 'ZM', 'Africa/Lusaka'),\n" +
                "(416, 'ZW', 'Africa/Harare')";
        // The zone rows point to countries only through matching text in country_code, which is
        // what zoneForCountry filters on and zonesFromCountryId joins on.
        db.execSQL(sqlZone);
    }

}
