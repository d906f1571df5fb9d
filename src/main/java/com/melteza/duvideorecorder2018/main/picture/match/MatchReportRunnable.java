package com.melteza.duvideorecorder2018.main.picture.match;

/**
 * Hands a finished MatchTask's outcome to its callback on the main thread. A cancel made while the
 * report waited still wins.
 */
class MatchReportRunnable implements Runnable {
    final MatchTask task;

    MatchReportRunnable(MatchTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (task.matcher.cancelled) {
            task.callback.onCancel();
        } else if (task.result == null) {
            task.callback.onFail();
        } else {
            task.callback.onSuccess(task.result);
        }
    }
}
