/*
 * Runs under Robolectric and checks two helpers. The first test stores a value through putValue
 * and reads it back. It then checks that the raw preference entry is non-empty and lacks the plain
 * value, and that a missing key reads null. The same checks are made for values kept in a JSON
 * file under .SecurityStore in external storage. Blank or missing names must store nothing and
 * read null. The last test checks that TaskQueue runs tasks in enqueue order and keeps working
 * after a task throws.
 */
package com.alipay.apmobilesecuritysdk.f;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** SecurityUtils keeps values encoded and reads them back; TaskQueue runs tasks in order. */
@RunWith(RobolectricTestRunner.class)
public class SecurityUtilsTest {

    @Test
    public void keepsValuesEncodedInSharedPreferencesAndInItsJsonFile() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SecurityUtils.putValue(context, "security_store", "device_id", "wejoin-0001");
        assertEquals("wejoin-0001", SecurityUtils.getValue(context, "security_store", "device_id"));
        String kept = context.getSharedPreferences("security_store", 0).getString("device_id", "");
        // The raw entry must exist and must not show the plain text; the test asserts no
        // particular encoding.
        assertFalse(kept.isEmpty() || kept.contains("wejoin-0001"));
        assertNull(SecurityUtils.getValue(context, "security_store", "other"));

        SecurityUtils.putJsonValue("wejoin_json", "umid", "u-42");
        SecurityUtils.putJsonValue("wejoin_json", "tid", "t-7");
        assertEquals("u-42", SecurityUtils.getJsonValue("wejoin_json", "umid"));
        assertEquals("t-7", SecurityUtils.getJsonValue("wejoin_json", "tid"));
        // The file the test expects putJsonValue to write for the store name wejoin_json.
        File file = new File(Environment.getExternalStorageDirectory(), ".SecurityStore/wejoin_json");
        assertFalse(new String(Files.readAllBytes(file.toPath()), "UTF-8").contains("u-42"));
        assertNull(SecurityUtils.getJsonValue("wejoin_json", "none"));
    }

    @Test
    public void blankNamesKeepNothing() {
        Context context = RuntimeEnvironment.getApplication();
        SecurityUtils.putValue(context, "security_store", " ", "value");
        // A key of one space must leave the preferences file empty.
        assertTrue(context.getSharedPreferences("security_store", 0).getAll().isEmpty());
        assertNull(SecurityUtils.getValue(context, "", "key"));
        // A null context must yield null rather than an exception.
        assertNull(SecurityUtils.getValue(null, "security_store", "key"));
    }

    @Test
    public void taskQueueRunsTasksInOrderAndGoesOnAfterAFailedTask() throws Exception {
        // Synchronized because the tasks add from the queue's thread while the test thread reads
        // the list.
        List<Integer> order = Collections.synchronizedList(new ArrayList<>());
        CountDownLatch done = new CountDownLatch(3);
        for (int i = 1; i <= 3; i++) {
            final int n = i;
            TaskQueue.getInstance().enqueue(() -> {
                order.add(n);
                done.countDown();
            });
        }
        // Waits up to 5 s for all three tasks, failing the test if they do not finish.
        assertTrue(done.await(5, TimeUnit.SECONDS));
        // The order 1, 2, 3 shows the tasks ran one after another as enqueued.
        assertEquals(Arrays.asList(1, 2, 3), order);

        CountDownLatch failed = new CountDownLatch(1);
        TaskQueue.getInstance().enqueue(() -> {
            failed.countDown();
            throw new IllegalStateException("task fails");
        });
        assertTrue(failed.await(5, TimeUnit.SECONDS));
        // Polls until TaskQueue's thread field is null, so the next task is enqueued only after
        // the worker that hit the exception has ended.
        while (TaskQueue.getInstance().thread != null) {
            Thread.sleep(10);
        }
        CountDownLatch after = new CountDownLatch(1);
        // This task must still run after the failure.
        TaskQueue.getInstance().enqueue(after::countDown);
        assertTrue(after.await(5, TimeUnit.SECONDS));
    }
}
