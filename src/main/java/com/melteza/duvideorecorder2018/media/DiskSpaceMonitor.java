/*
 * Background thread that every five seconds asks FreeSpaceChecker whether 104857600 is still
 * available. When it is not, the thread stops the owning controller with reason 2 and ends itself.
 * cancel() is seen at the top of the loop, after any sleep and check already under way.
 */
package com.melteza.duvideorecorder2018.media;

import com.melteza.duvideorecorder2018.util.FreeSpaceChecker;

class DiskSpaceMonitor extends Thread {
    private volatile boolean cancelled;
    final ScreenRecordController controller;

    DiskSpaceMonitor(ScreenRecordController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        while (!cancelled) {
            try {
                Thread.sleep(5000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            long needSpace = 104857600L;
            if (!FreeSpaceChecker.hasEnoughSpace(needSpace)) {
                cancelled = true;
                this.controller.stopWithReason(2);
            }
        }
    }

    public void cancel() {
        this.cancelled = true;
    }
}
