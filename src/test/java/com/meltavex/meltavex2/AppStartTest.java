/*
 * Checks that starting the application under Robolectric sets MeltaVex2's package name and
 * directories, creates the database file, seeds the settings rows and leaves the category table
 * empty, all before any test code writes data.
 */
package com.meltavex.meltavex2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.meltavex.meltavex2.persistence.db.BYDataManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void startCreatesTheDatabaseWithSchemaAndSeedRows() {
        // The cast only holds because the application Robolectric starts is a BYApplication
        // subclass, here TestBYApplication.
        BYApplication app = (BYApplication) RuntimeEnvironment.getApplication();

        assertEquals(app.getPackageName(), MeltaVex2.packageName);
        assertTrue(MeltaVex2.fileSystemDirectory.isDirectory());
        assertTrue(MeltaVex2.mediaDirectory.isDirectory());
        assertTrue(app.getDatabasePath(BYDataManager.DATABASE_NAME).isFile());

        BYDataManager dataManager = MeltaVex2.dataManager();
        // A fresh database must already hold these seeded settings: box_1_days reads back as 1 and
        // current_learnengine as 0.
        assertEquals(Integer.valueOf(1), dataManager.getSettingsDAO().loadIntegerValue("box_1_days"));
        assertEquals(Integer.valueOf(0), dataManager.getSettingsDAO().loadIntegerValue("current_learnengine"));
        assertTrue(dataManager.getCategoryDAO().loadCategories(true, false).isEmpty());
    }
}
