package com.netease.nusdk.http;

/**
 * Posted to the task's Handler to give the listener the request's final state there.
 */
final class StateDispatchRunnable implements Runnable {
    private final ResultCallbacks callbacks;
    private final RequestState state;

    /**
     * request and extra come with the call; the listener is told only the state.
     */
    StateDispatchRunnable(ResultCallbacks callbacks, HttpRequest request, RequestState state,
            Object extra) {
        this.callbacks = callbacks;
        this.state = state;
    }

    @Override
    public void run() {
        callbacks.listener.onStateChanged(state);
    }
}
