/*
 * Stand-in for OkHttpPlus's Progress, which no registry here serves: bytes received so far and
 * the body's length (-1 when the server sends none).
 */
package com.socks.okhttp.plus.model;

public class Progress {

    private final long currentBytes;
    private final long totalBytes;

    public Progress(long currentBytes, long totalBytes) {
        this.currentBytes = currentBytes;
        this.totalBytes = totalBytes;
    }

    public long getCurrentBytes() {
        return currentBytes;
    }

    public long getTotalBytes() {
        return totalBytes;
    }
}
