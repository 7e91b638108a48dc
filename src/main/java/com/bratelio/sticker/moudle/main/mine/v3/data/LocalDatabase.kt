/*
 * A Room database declaration whose only DAO accessor returns MineLocalDao.
 */
package com.bratelio.sticker.moudle.main.mine.v3.data

import androidx.room.RoomDatabase
import app.mine.local.MineLocalDao

abstract class LocalDatabase : RoomDatabase() {
    abstract fun mineDao(): MineLocalDao
}
