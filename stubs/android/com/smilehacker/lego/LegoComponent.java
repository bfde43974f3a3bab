// Stand-in for the Lego RecyclerView helper (com.smilehacker.lego), which no registry serves here:
// a small working replacement written from this app's calls. A component makes and binds the rows
// of one model class inside a LegoAdapter.
package com.smilehacker.lego;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class LegoComponent<V extends RecyclerView.ViewHolder, M> {

    private Class<?> modelClass;

    public abstract V getViewHolder(ViewGroup parent);

    public abstract void onBindData(V holder, M model);

    public void onBindData(V holder, M model, List<Object> payloads) {
        onBindData(holder, model);
    }

    public void onViewRecycled(V holder) {
    }

    /** The model class this component binds: its M type argument, or the factory's entry for a raw component. */
    public Class<?> getModelClass() {
        if (modelClass == null) {
            Class<?> resolved = resolveModelClass(getClass());
            if (resolved == null || resolved == Object.class) {
                Class<?> fromFactory = Lego.modelClassOf(getClass());
                if (fromFactory != null) resolved = fromFactory;
            }
            modelClass = resolved == null ? Object.class : resolved;
        }
        return modelClass;
    }

    private static Class<?> resolveModelClass(Class<?> cls) {
        Map<TypeVariable<?>, Type> bound = new HashMap<>();
        Class<?> c = cls;
        while (c != null && c != LegoComponent.class) {
            Type sup = c.getGenericSuperclass();
            Class<?> raw = c.getSuperclass();
            if (sup instanceof ParameterizedType && raw != null) {
                Type[] args = ((ParameterizedType) sup).getActualTypeArguments();
                TypeVariable<?>[] vars = raw.getTypeParameters();
                for (int i = 0; i < args.length && i < vars.length; i++) {
                    Type a = args[i];
                    bound.put(vars[i], a instanceof TypeVariable && bound.containsKey(a) ? bound.get(a) : a);
                }
            }
            c = raw;
        }
        Type m = bound.get(LegoComponent.class.getTypeParameters()[1]);
        if (m instanceof Class) return (Class<?>) m;
        if (m instanceof ParameterizedType) return (Class<?>) ((ParameterizedType) m).getRawType();
        return null;
    }
}
