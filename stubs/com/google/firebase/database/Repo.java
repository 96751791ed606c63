// Part of the stand-in for Firebase Realtime Database (not served): the local tree itself, kept in memory
// for the process, and the listeners on its paths. Children are sorted as Firebase sorts keys: integer
// keys first by value, then the others as strings.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.security.SecureRandom;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

class Repo {
    static final Comparator<String> KEY_ORDER = (a, b) -> {
        Integer x = asInt(a), y = asInt(b);
        if (x != null && y != null) return x.compareTo(y);
        if (x != null) return -1;
        if (y != null) return 1;
        return a.compareTo(b);
    };
    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";

    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<Registration> registrations = new CopyOnWriteArrayList<>();
    private final SecureRandom random = new SecureRandom();
    private Object root;

    private static Integer asInt(String key) {
        try {
            return key.matches("-?[0-9]{1,10}") ? Integer.valueOf(key) : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static String normalize(String path) {
        StringBuilder out = new StringBuilder();
        for (String part : path.split("/")) {
            if (part.isEmpty()) continue;
            if (part.matches(".*[.#$\\[\\]].*")) {
                throw new DatabaseException("Invalid Firebase Database path: " + path
                        + ". Firebase Database paths must not contain '.', '#', '$', '[', or ']'");
            }
            out.append(out.length() == 0 ? "" : "/").append(part);
        }
        return out.toString();
    }

    /** A new key that sorts after the ones made before it, like Firebase's push ids. */
    synchronized String pushId() {
        StringBuilder id = new StringBuilder();
        long now = System.currentTimeMillis();
        for (int i = 0; i < 8; i++, now >>>= 6) {
            id.insert(0, PUSH_CHARS.charAt((int) (now % 64)));
        }
        for (int i = 0; i < 12; i++) {
            id.append(PUSH_CHARS.charAt(random.nextInt(64)));
        }
        return id.toString();
    }

    synchronized Object get(String path) {
        Object node = root;
        for (String key : path.isEmpty() ? new String[0] : path.split("/")) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        return copy(node);
    }

    @SuppressWarnings("unchecked")
    void set(String path, Object value) {
        // Keys inside the value are not checked here, while Firebase throws a DatabaseException on
        // a write whose value holds a key with '.', '#', '$', '/', '[' or ']'.
        synchronized (this) {
            root = set(root, path.isEmpty() ? new String[0] : path.split("/"), 0, copy(value));
        }
        for (Registration registration : registrations) {
            registration.update();
        }
    }

    @SuppressWarnings("unchecked")
    private static Object set(Object node, String[] keys, int index, Object value) {
        if (index == keys.length) return value;
        Map<String, Object> children = node instanceof Map ? (Map<String, Object>) node : new TreeMap<>(KEY_ORDER);
        Object child = set(children.get(keys[index]), keys, index + 1, value);
        if (child == null) children.remove(keys[index]);
        else children.put(keys[index], child);
        return children.isEmpty() ? null : children;
    }

    @SuppressWarnings("unchecked")
    static Object copy(Object node) {
        if (!(node instanceof Map)) return node;
        Map<String, Object> out = new TreeMap<>(KEY_ORDER);
        for (Map.Entry<String, Object> entry : ((Map<String, Object>) node).entrySet()) {
            out.put(entry.getKey(), copy(entry.getValue()));
        }
        return out;
    }

    void listen(String path, Object listener, boolean once) {
        Registration registration = new Registration(path, listener, once);
        registrations.add(registration);
        registration.update();
    }

    /**
     * Drops the listener at every path it is registered on, while Firebase's removeEventListener
     * removes it only from the location of the query it is called on.
     */
    void unlisten(Object listener) {
        for (Registration registration : registrations) {
            if (registration.listener == listener) {
                registrations.remove(registration);
            }
        }
    }

    private class Registration {
        final String path;
        final Object listener;
        final boolean once;
        boolean started;
        Object last;

        Registration(String path, Object listener, boolean once) {
            this.path = path;
            this.listener = listener;
            this.once = once;
        }

        /** Compares the value at the path with the one last told, and tells the listener what changed. */
        synchronized void update() {
            Object now = get(path);
            if (started && Objects.equals(now, last)) return;
            Object before = last;
            boolean first = !started;
            started = true;
            last = now;
            if (once) registrations.remove(this);
            main.post(() -> {
                if (!once && !registrations.contains(this)) return;
                if (listener instanceof ValueEventListener) {
                    ((ValueEventListener) listener).onDataChange(new DataSnapshot(ref(path), now));
                } else {
                    tellChildren((ChildEventListener) listener, first ? null : before, now);
                }
            });
        }

        private DatabaseReference ref(String at) {
            return new DatabaseReference(Repo.this, at);
        }

        private void tellChildren(ChildEventListener listener, Object before, Object now) {
            Map<?, ?> old = before instanceof Map ? (Map<?, ?>) before : new TreeMap<>();
            Map<?, ?> cur = now instanceof Map ? (Map<?, ?>) now : new TreeMap<>();
            DatabaseReference parent = ref(path);
            for (Map.Entry<?, ?> entry : old.entrySet()) {
                if (!cur.containsKey(entry.getKey())) {
                    listener.onChildRemoved(new DataSnapshot(parent.child((String) entry.getKey()), entry.getValue()));
                }
            }
            String previous = null;
            for (Map.Entry<?, ?> entry : cur.entrySet()) {
                String key = (String) entry.getKey();
                DataSnapshot snapshot = new DataSnapshot(parent.child(key), entry.getValue());
                if (!old.containsKey(key)) {
                    listener.onChildAdded(snapshot, previous);
                } else if (!Objects.equals(old.get(key), entry.getValue())) {
                    listener.onChildChanged(snapshot, previous);
                }
                previous = key;
            }
        }
    }
}
