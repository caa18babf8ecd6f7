package com.galtario.ahmeddeedatlectures.AdNetwork;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class MyApplication_LifecycleAdapter implements GeneratedAdapter {
    final MyApplication mReceiver;

    public MyApplication_LifecycleAdapter(MyApplication receiver) {
        mReceiver = receiver;
    }

    /**
     * Dispatches only ON_START to onMoveToForeground; onAny calls and every other event do
     * nothing. With a logger present, the call runs only when logger.approveCall(..., 1) returns true.
     */
    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event,
                            boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_START) {
            if (!hasLogger || logger.approveCall("onMoveToForeground", 1)) {
                mReceiver.onMoveToForeground();
            }
            return;
        }
    }
}
