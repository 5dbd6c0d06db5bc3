package com.dallerel.guard;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.Signature;
import android.os.Looper;
import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SignatureGuardTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private void sign(Signature... signatures) {
        // Overwrites the signatures the package manager reports for this app, so each test
        // controls what the guard reads.
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).signatures = signatures;
    }

    @Test
    public void foreignSignatureFromWorkerThreadPostsExitToMainLooper() throws Exception {
        sign(new Signature("cafe"));
        // Runs the check off the main thread, so the assertion shows the task still lands on the
        // main looper.
        Thread worker = new Thread(() -> SignatureGuard.verifySignature(context));
        worker.start();
        // Joining first ensures posting has finished before the main looper is inspected.
        worker.join();
        long delay = shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() - SystemClock.uptimeMillis();
        // Any delay from 2 to 6 seconds passes; a task due 3500 ms from now passes.
        assertTrue(delay >= 2000 && delay <= 6000);
    }

    @Test
    public void unreadableSignatureSchedulesNothing() {
        // Covers both a null array and an array holding a single null entry.
        sign((Signature[]) null);
        SignatureGuard.verifySignature(context);
        sign((Signature) null);
        SignatureGuard.verifySignature(context);
        // Zero means no task is queued on the main looper.
        assertEquals(0, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis());
    }
}
