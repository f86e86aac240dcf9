/*
 * Builds and maintains the app's local SQLite schema through the Android SQLiteOpenHelper
 * callbacks. When the helper first opens a file that does not exist yet, onCreate creates four
 * tables and then calls insertDB, which fills country and zone with fixed rows using two multi-row
 * INSERT statements. When an existing file has a lower schema version than the one passed to the
 * constructor, onUpgrade drops all four tables and runs onCreate again, so every upgrade ends in
 * the same freshly seeded state. The methods keep no state of their own and work only on the
 * SQLiteDatabase handed to them, and the tables must exist before insertDB runs.
 */
package com.belvalio.belvalio.sqlite;

import android.content.Context;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens and versions the local "Belvalio" SQLite file. It holds two lookup tables, country and
 * zone, seeded with fixed rows, and two tables of avatar images keyed by appointment id and
 * contact id.
 */
public class HelpDatabase extends SQLiteOpenHelper
{
    /**
     * File name handed to SQLiteOpenHelper. The platform keeps the file in the app's private
     * databases directory under exactly this name, with no extension added. Changing the string
     * makes the helper open and create a separate new file. Any rows in the old file, including
     * saved avatars, stay there untouched and can no longer be reached through this class.
     */
    private static final String DATABASE_NAME = "Belvalio";
    protected Resources res;

	/**
	 * Passes a null cursor factory, so queries get the default cursors, and fixes the schema
	 * version at 5. Construction does not touch the file: SQLiteOpenHelper opens it lazily on the
	 * first getWritableDatabase or getReadableDatabase call. That call is where onCreate or
	 * onUpgrade runs, including all the seed inserts, on the caller's thread. Raising the 5 sends
	 * every existing install through onUpgrade on its next open, which rebuilds all tables from
	 * scratch. A stored version above the number given here reaches the helper's default
	 * onDowngrade, which throws.
	 */
	public HelpDatabase(Context context)
	{super(context, DATABASE_NAME, null, 5);}

	//on create table
	@Override
	public void onCreate(SQLiteDatabase db)
	{
        // id is declared INTEGER PRIMARY KEY, which in SQLite makes it an alias of the rowid. The
        // seed's explicit ids 1 to 252 therefore become the row ids, and inserting an id that
        // already exists is rejected. country_code has no UNIQUE constraint and no index. The
        // two-letter codes are unique only because the seed data makes them so, and a lookup by
        // code scans the whole table.
        db.execSQL("CREATE TABLE country(id INTEGER PRIMARY KEY,country_code TEXT,country_name TEXT)");
        // zone links to country only through the shared country_code text. No foreign key is
        // declared, so SQLite does not check that a zone's code exists in country. zone_id numbers
        // run independently of country.id: country 8 is 'AN' while zone 8 is 'AO'. Joins therefore
        // have to match on country_code, never on the two ids.
        db.execSQL("CREATE TABLE zone(zone_id INTEGER PRIMARY KEY,country_code TEXT, zone_name TEXT)");
        // Holds at most one avatar per appointment_id, because that column is the primary key. A
        // second plain INSERT for the same id fails with a constraint error, so a writer that
        // replaces an image must update the row or use a replacing insert. The BLOB column stores
        // whatever bytes callers write, with no size or format check here. Nothing is seeded into
        // this table, so it starts empty.
        db.execSQL("CREATE TABLE user_details(appointment_id INTEGER PRIMARY KEY, user_avatar BLOB)");
        // Same layout as user_details but keyed by contact_id, giving at most one avatar row per
        // contact. Because the two avatar tables are separate, an appointment id and a contact id
        // with the same number never collide. Like user_details, this table starts empty and gets
        // its rows only from callers.
        db.execSQL("CREATE TABLE contact_details(contact_id INTEGER PRIMARY KEY, user_avatar BLOB)");

        // Seeding has to come after the CREATE TABLE statements above, because insertDB writes
        // into country and zone. SQLiteOpenHelper runs onCreate inside a transaction and records
        // the version only when it succeeds. If any statement here throws, the new tables and seed
        // rows are rolled back together and the exception reaches the caller of
        // getWritableDatabase. The next open then tries onCreate again.
        insertDB(db);
	}


    /**
     * SQLiteOpenHelper calls this when the stored version is lower than 5. oldVersion and
     * newVersion are not read, so an upgrade from any earlier version takes the same path. It does
     * not migrate rows: it discards the four tables and recreates them. That restores the seed
     * lists but deletes every avatar stored in user_details and contact_details. Like onCreate, it
     * runs inside the helper's transaction, so a failure part way leaves the previous tables and
     * version in place.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {

        // IF EXISTS turns each drop into a no-op when the table is absent from the file being
        // upgraded, instead of an error that would abort the upgrade transaction. No foreign keys
        // link the tables, so the order of the four drops does not matter.
        db.execSQL("DROP TABLE IF EXISTS country");
        // Any rows written to country or zone beyond the seed are lost here too. The rebuilt
        // tables hold only what insertDB inserts.
        db.execSQL("DROP TABLE IF EXISTS zone");
        // Dropping user_details removes every appointment avatar. The recreated table comes back
        // empty, because insertDB seeds only country and zone.
        db.execSQL("DROP TABLE IF EXISTS user_details");
        // Every table created in onCreate has a matching drop in this list. If a table were added
        // to onCreate without a drop here, the CREATE TABLE in the following onCreate call would
        // fail because the table still exists, and the upgrade would roll back. The two lists have
        // to stay in step.
        db.execSQL("DROP TABLE IF EXISTS contact_details");
        // create new tables
        onCreate(db);
    }

    /**
     * Inserts the fixed seed rows with two execSQL calls, country first and then zone. The ids are
     * hard-coded, so calling this on a database that already holds the rows fails on the first
     * duplicate primary key and throws an SQLException. It starts no transaction of its own.
     * Inside onCreate the helper's transaction covers both inserts. A direct call from elsewhere
     * whose zone insert fails leaves the country rows already committed.
     */
    public void insertDB(SQLiteDatabase db)
    {
        // All 252 country rows go in one statement built from concatenated string literals; the
        // embedded \n sequences are only whitespace to SQL. Values are inline SQL literals, not
        // bound arguments. A name containing a single quote would have to be written with that
        // quote doubled, or the statement would not parse. The ids run 1 to 252 in the
        // alphabetical order of the two-letter codes. Accented names such as 'Curaçao' are stored
        // as given in the TEXT column.
        String sql ="INSERT INTO country (id, country_code,country_name) VALUES (1, 'AD', 'Andorra'),(2, 'AE', 'United Arab Emirates'),(3, 'AF', 'Afghanistan'),(4, 'AG', 'Antigua and Barbuda'),(5, 'AI', 'Anguilla'),(6, 'AL', 'Albania'),(7, 'AM', 'Armenia'),(8, 'AN', 'Netherlands Antilles'),(9, 'AO', 'Angola'),(10, 'AQ', 'Antarctica'),(11, 'AR', 'Argentina'),(12, 'AS', 'American Samoa'),(13, 'AT', 'Austria'),(14, 'AU', 'Australia'),(15, 'AW', 'Aruba'),(16, 'AX', 'Aland Islands'),\n" +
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
                        // execSQL runs a single statement and returns nothing; a constraint or
                        // syntax error comes back as an SQLException, not a return code. Under
                        // SQLite's default conflict handling a failure backs out the whole
                        // statement. This call therefore leaves country with either all 252 rows
                        // or none of them.
                        db.execSQL(sql);

        // Seeds 417 zone rows, each pairing a two-letter country_code with a name in the tz
        // database form 'Area/Location'. One country can own several rows: 'AU' has the 13 rows
        // with zone_id 33 to 45, so a query on country_code = 'AU' returns 13 zones. Rows 1 to 416
        // are grouped by code in alphabetical order, but row 417 for 'BV' comes last, so ordering
        // by zone_id does not give pure code order. Some codes, such as 'AN', 'CS', 'HM' and 'XK',
        // have no zone row, so a join on them returns nothing.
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
                "(416, 'ZW', 'Africa/Harare'),\n" +
                "(417, 'BV', 'Europe/Oslo')";

        // Runs after the country insert, though nothing depends on that order, since no foreign
        // key ties zone to country. Like the country statement it is atomic on its own. Within
        // onCreate, a failure here also rolls back the country rows and the new tables through the
        // helper's transaction.
        db.execSQL(sqlZone);
    }

}
