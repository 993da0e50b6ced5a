// Stand-in for the img.ly SDK's ConfigMap (not served by any registry): the assets of one type, in order and by id.
package ly.img.android.pesdk.linker;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import ly.img.android.pesdk.backend.model.config.AbstractAsset;

public class ConfigMap<T extends AbstractAsset> implements Iterable<T> {
    private final Class<T> type;
    private final List<T> items = new ArrayList<>();

    public ConfigMap(Class<T> type) {
        this.type = type;
    }

    public synchronized ConfigMap<T> add(T item) {
        int index = indexOf(item.getId());
        if (index >= 0) {
            items.set(index, item);
        } else {
            items.add(item);
        }
        return this;
    }

    public synchronized ConfigMap<T> add(T[] items) {
        for (T item : items) {
            add(item);
        }
        return this;
    }

    public synchronized ConfigMap<T> set(T[] items) {
        this.items.clear();
        return add(items);
    }

    public synchronized ConfigMap<T> clear() {
        items.clear();
        return this;
    }

    public synchronized int indexOf(String id) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getId().equals(id)) {
                return i;
            }
        }
        return -1;
    }

    public synchronized T get(String id) {
        int index = indexOf(id);
        return index >= 0 ? items.get(index) : null;
    }

    public synchronized boolean contains(String id) {
        return indexOf(id) >= 0;
    }

    public synchronized int size() {
        return items.size();
    }

    public synchronized List<T> toList() {
        return new ArrayList<>(items);
    }

    @SuppressWarnings("unchecked")
    public synchronized T[] toArray() {
        return items.toArray((T[]) java.lang.reflect.Array.newInstance(type, 0));
    }

    @Override
    public synchronized Iterator<T> iterator() {
        return new ArrayList<>(items).iterator();
    }
}
