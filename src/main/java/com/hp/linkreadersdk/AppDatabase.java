package com.hp.linkreadersdk;

import com.reactiveandroid.annotation.Database;

/**
 * The SDK's database: scans, scan timings, setup records and the QR resolver domains.
 */
@Database(name = "LinkReaderSDK", version = 1)
public class AppDatabase {
}
