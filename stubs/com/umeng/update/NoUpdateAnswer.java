// Part of the stand-in for the Umeng update SDK's UmengUpdateAgent: the posted "no update" answer.
package com.umeng.update;

class NoUpdateAnswer implements Runnable {

    final UmengUpdateListener listener;

    NoUpdateAnswer(UmengUpdateListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.onUpdateReturned(1, null);
    }
}
