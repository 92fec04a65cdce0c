package net.evretro.hsjpro.paint.manager;

class ReplayTaskRunner implements Runnable {
    final ReplayTask task;

    ReplayTaskRunner(ReplayTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        ReplayTask o = this.task;
        o.manager.prepareReplay(o.fromAutoSave, o.startNow);
    }
}
