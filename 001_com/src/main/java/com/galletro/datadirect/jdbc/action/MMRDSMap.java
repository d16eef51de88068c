package com.galletro.datadirect.jdbc.action;

import java.util.HashMap;
import java.util.Map;

/**
 * This is a struct to load the master map of database name to size in bytes
 * for helping calculate the size required for the mm directory.
 */
public final class MMRDSMap {

    /**
     * Static and reassigned by every constructor call, so each new MMRDSMap replaces the map that
     * earlier callers see through this field.
     */
    public static HashMap<String, Long> MM_SIZE = null;

    /* 
     * The function is a struct to load the master map 
     * 
     */
    public MMRDSMap(){
        
        MM_SIZE = new HashMap<String, Long>();
        MM_SIZE.put("COMMON", 17978282L);
        MM_SIZE.put("DOCUMENTATION", 16023398L);
        MM_SIZE.put("DB2", 20081590L);
        MM_SIZE.put("CASSANDRA", 12370390L);
        MM_SIZE.put("ELOQUA", 12370390L);
        MM_SIZE.put("GREENPLUM", 12290150L);
        MM_SIZE.put("HIVE", 12271118L);
        MM_SIZE.put("IMPALA", 12348924L);
        MM_SIZE.put("INFORMIX", 12348924L);
        MM_SIZE.put("MONGODB", 26391135L);
        MM_SIZE.put("MYSQL", 12293185L);
        MM_SIZE.put("OPENEDGE", 12198944L);
        MM_SIZE.put("ORACLE", 27370456L);
        MM_SIZE.put("OSC", 27370456L);
        MM_SIZE.put("POSTGRESQL", 12291469L);
        MM_SIZE.put("REDSHIFT", 19993501L);
        MM_SIZE.put("SALESFORCE", 22990156L);
        MM_SIZE.put("SQLSERVER", 12479531L);
        MM_SIZE.put("SYBASE", 12370390L);
        MM_SIZE.put("AUTOREST",12370390L);
        
        /*
         * The hash table is created with an unknown database size value
         * of average of the space required for multi-db databases size
         * Excluding COMMON and DOCUMENTATION to avoid key duplicity and
         * counting as multi-db
         * 
         */
        
        long unknown_db_size = 0;
        long db_count = 0;

        // The average covers the 18 per-database entries, leaving out COMMON and DOCUMENTATION.
        // "Unknown" is added only after the loop, so it never counts toward its own value.
        for (Map.Entry<String, Long> element : MM_SIZE.entrySet()) {
            String db = element.getKey();
            long size = element.getValue();
            if (!(db.equals("COMMON") || db.equals("DOCUMENTATION"))) {
                unknown_db_size += size;
                db_count++;
            }
        }
        // Integer division truncates the result, so "Unknown" holds the sum of the 18 sizes
        // divided by 18, rounded down. db_count cannot be zero here because the map is filled above.
        unknown_db_size /= db_count;
        MM_SIZE.put("Unknown", unknown_db_size);      
    }
}
