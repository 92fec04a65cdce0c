package net.evretro.hsjpro.launch;

import java.util.ArrayList;
import java.util.List;

public class CallbackRegistry {
    public interface Listener {
        void onResult(String result);
    }
    protected List<Listener> listeners = new ArrayList<>();
    protected boolean loading = false;

    protected void addListener(Listener l) {
        if (l == null) return;
        if (listeners.contains(l)) return;
        listeners.add(l);
    }
    protected void notifyListeners(String result) {
        for (Listener listener : listeners) {
            if (listener != null) listener.onResult(result);
        }
    }

    protected void clearListeners() {
        listeners.clear();
        loading = false;
    }
}
