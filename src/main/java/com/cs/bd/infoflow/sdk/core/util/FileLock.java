package com.cs.bd.infoflow.sdk.core.util;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.OverlappingFileLockException;
import java.util.HashMap;
import java.util.Map;

/**
 * An exclusive lock on a file, taken on first use and held for the life of the process, so that
 * only one copy of the SDK runs at a time.
 */
public class FileLock {
    private static final Map<String, FileLock> LOCKS = new HashMap<>();
    private final String path;
    private java.nio.channels.FileLock lock;

    private FileLock(String path) {
        this.path = path;
    }

    public static synchronized FileLock obtain(String path) {
        FileLock lock = LOCKS.get(path);
        if (lock == null) {
            lock = new FileLock(path);
            LOCKS.put(path, lock);
        }
        return lock;
    }

    /**
     * Takes the lock if it is free and tells whether this process holds it.
     */
    public synchronized boolean isLocked() {
        if (lock == null) {
            try {
                File file = new File(path);
                File parent = file.getParentFile();
                if (parent != null) {
                    parent.mkdirs();
                }
                FileChannel channel = new RandomAccessFile(file, "rw").getChannel();
                try {
                    lock = channel.tryLock();
                } catch (Throwable e) {
                    channel.close();
                    throw e;
                }
                if (lock == null) {
                    channel.close();
                }
            } catch (OverlappingFileLockException e) {
                return false;
            } catch (Throwable e) {
                InfoFlowLog.debugWithThrowable("FileLock", "isLocked: ", e);
                return false;
            }
        }
        return lock != null && lock.isValid();
    }
}
