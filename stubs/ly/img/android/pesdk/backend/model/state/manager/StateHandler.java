// Stand-in for the img.ly SDK's StateHandler (not served by any registry): the running editor's access to its
// SettingsList, layer creation, and the event bus through which models tell the editor what changed.
package ly.img.android.pesdk.backend.model.state.manager;

import android.content.Context;
import android.content.ContextWrapper;

import java.lang.reflect.Constructor;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import ly.img.android.pesdk.backend.model.state.AbsLayerSettings;

public class StateHandler {

    public static class StateHandlerNotFoundException extends Exception {
        public StateHandlerNotFoundException(String message) {
            super(message);
        }
    }

    /** Something that runs a StateHandler (the editor activity). */
    public interface Provider {
        StateHandler getStateHandler();
    }

    /** Receives the events that the models dispatch. */
    public interface EventListener {
        void onEvent(StateObservable<?> source, String event);
    }

    private final Context context;
    private final SettingsList settingsList;
    private final List<EventListener> listeners = new CopyOnWriteArrayList<>();

    public StateHandler(Context context, SettingsList settingsList) {
        this.context = context;
        this.settingsList = settingsList;
        settingsList.setStateHandler(this);
    }

    public Context getContext() {
        return context;
    }

    public SettingsList getSettingsList() {
        return settingsList;
    }

    public <T extends StateObservable<?>> T get(Class<T> cls) {
        return settingsList.getSettingsModel(cls);
    }

    public <T extends StateObservable<?>> T get(kotlin.reflect.KClass<T> cls) {
        return settingsList.getSettingsModel(kotlin.jvm.JvmClassMappingKt.getJavaClass(cls));
    }

    public <T extends StateObservable<?>> T getSettingsModel(Class<T> cls) {
        return settingsList.getSettingsModel(cls);
    }

    public <T extends StateObservable<?>> T getStateModel(Class<T> cls) {
        return settingsList.getSettingsModel(cls);
    }

    /** A new layer model of the given class, built from the constructor that takes the given arguments. */
    @SuppressWarnings("unchecked")
    public <T extends AbsLayerSettings> T createLayerSettingsModel(Class<T> cls, Object... args) {
        for (Constructor<?> constructor : cls.getDeclaredConstructors()) {
            Class<?>[] types = constructor.getParameterTypes();
            if (types.length != args.length) {
                continue;
            }
            boolean fits = true;
            for (int i = 0; i < types.length && fits; i++) {
                fits = args[i] == null ? !types[i].isPrimitive() : box(types[i]).isInstance(args[i]);
            }
            if (fits) {
                try {
                    constructor.setAccessible(true);
                    T layer = (T) constructor.newInstance(args);
                    ((StateObservable<?>) layer).attach(settingsList);
                    return layer;
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("cannot create " + cls.getName(), e);
                }
            }
        }
        throw new IllegalArgumentException("no constructor of " + cls.getName() + " takes these arguments");
    }

    private static Class<?> box(Class<?> type) {
        if (!type.isPrimitive()) return type;
        if (type == int.class) return Integer.class;
        if (type == float.class) return Float.class;
        if (type == boolean.class) return Boolean.class;
        if (type == long.class) return Long.class;
        if (type == double.class) return Double.class;
        return Object.class;
    }

    public static StateHandler findInViewContext(Context context) throws StateHandlerNotFoundException {
        Context current = context;
        while (current != null) {
            if (current instanceof Provider) {
                return ((Provider) current).getStateHandler();
            }
            current = current instanceof ContextWrapper ? ((ContextWrapper) current).getBaseContext() : null;
        }
        throw new StateHandlerNotFoundException("No StateHandler in the context " + context);
    }

    public void addEventListener(EventListener listener) {
        listeners.add(listener);
    }

    public void removeEventListener(EventListener listener) {
        listeners.remove(listener);
    }

    void dispatchEvent(StateObservable<?> source, String event) {
        for (EventListener listener : listeners) {
            listener.onEvent(source, event);
        }
    }
}
