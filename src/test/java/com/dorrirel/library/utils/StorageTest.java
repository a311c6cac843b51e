/*
 * Stores one Person entity through DBUtils and reads it back with findById. A registered EventBus
 * listener counts what the writes post. Then checks SharedUtils typed put and get on the same
 * initialised App.
 */
package com.dorrirel.library.utils;

import android.app.Application;

import com.dorrirel.library.App;
import com.dorrirel.library.bean.EventBusInfo;
import com.dorrirel.library.db.DbException;
import com.dorrirel.library.db.annotation.Column;
import com.dorrirel.library.db.annotation.Table;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * DBUtils and SharedUtils.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StorageTest {

    @Table(name = "Person")
    public static class Person {
        @Column(autoGen = false, isId = true, name = "openId")
        public String openId;
        @Column(name = "name")
        public String name;
        @Column(name = "age")
        public int age;
        @Column(name = "birthDay")
        public long birthDay;
        public String notStored;
    }

    /**
     * It is found by EventBus through the onEvent method name, and records each event's title in
     * the order received.
     */
    public static class Listener {
        final List<String> titles = new ArrayList<String>();

        public void onEvent(EventBusInfo info) {
            titles.add(info.getTitle());
        }
    }

    private final Listener listener = new Listener();

    @Before
    public void setUp() {
        App.Ext.init(RuntimeEnvironment.getApplication());
        // The default bus lives for the whole process, so tearDown's unregister keeps a finished
        // test's listener from receiving later events.
        EventBus.getDefault().register(listener);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(listener);
    }

    private static Person person(String name, int age) {
        Person p = new Person();
        p.openId = "oid-1";
        p.name = name;
        p.age = age;
        // The value is above the int range, so the assert below shows the long column keeps all of
        // it.
        p.birthDay = 631152000000L;
        p.notStored = "x";
        return p;
    }

    @Test
    public void saveFindAndUpdateColumns() throws DbException {
        DBUtils db = DBUtils.getInstance();
        // A missing id and a null id both give null rather than an exception.
        assertNull(db.findById(Person.class, "oid-1"));
        assertNull(db.findById(Person.class, null));

        // Both saves use the same openId, so the second replaces the first: the read gives the
        // second name and age.
        db.saveOrUpdate(person("张三", 30));
        db.saveOrUpdate(person("李四", 31));
        Person found = db.findById(Person.class, "oid-1");
        assertEquals("李四", found.name);
        assertEquals(31, found.age);
        assertEquals(631152000000L, found.birthDay);
        assertNull(found.notStored);

        Person changed = person("王五", 99);
        // Only the name column is written, so age stays 31 from the stored row even though the
        // entity carries 99. Updating null is a no-op without an exception.
        db.update(changed, "name");
        db.update(null, "name");
        found = db.findById(Person.class, "oid-1");
        assertEquals("王五", found.name);
        assertEquals(31, found.age);
        // The two saves and two updates together produce three events, and the third is titled
        // with the entity's class name.
        assertEquals(3, listener.titles.size());
        assertEquals(Person.class.getName(), listener.titles.get(2));
    }

    @Test
    public void sharedUtilsStoresByType() {
        SharedUtils.put("UserOpenId", "oid-1");
        SharedUtils.put("CODE", 3);
        SharedUtils.put("UserIsLogin", true);
        SharedUtils.put("BONDAMOUNT", 0.0);
        assertEquals("oid-1", SharedUtils.getString("UserOpenId", null));
        assertEquals(3, SharedUtils.getInt("CODE", -1));
        assertTrue(SharedUtils.getBoolean("UserIsLogin", false));
        // The double was put as 0.0 and is read back by getString as "0.0".
        assertEquals("0.0", SharedUtils.getString("BONDAMOUNT", ""));

        // Putting null removes the key, so the default of -1 comes back.
        SharedUtils.put("CODE", null);
        assertEquals(-1, SharedUtils.getInt("CODE", -1));
        assertFalse(SharedUtils.getBoolean("isMessageNotice", false));
    }
}
