// Stand-in for the Lego RecyclerView helper (com.smilehacker.lego), which no registry serves here:
// a small working replacement written from this app's calls. The adapter holds a list of models and
// hands each row to the registered component whose model class fits the row's model.
package com.smilehacker.lego;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

@SuppressWarnings({"rawtypes", "unchecked"})
public class LegoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final List<LegoComponent> components = new ArrayList<>();
    private List<Object> data = new ArrayList<>();
    private List<Integer> hashes = new ArrayList<>();
    private boolean diffUtilEnabled;
    private boolean diffUtilDetectMoves;
    private boolean modelHashEnabled;

    public void register(LegoComponent component) {
        components.add(component);
    }

    public void setDiffUtilEnabled(boolean enabled) {
        diffUtilEnabled = enabled;
    }

    public void setDiffUtilDetectMoves(boolean detectMoves) {
        diffUtilDetectMoves = detectMoves;
    }

    /** With model hashes, a row whose model is the same object but whose hash changed is bound again. */
    public void setModelHashEnabled(boolean enabled) {
        modelHashEnabled = enabled;
    }

    public List<Object> getData() {
        return data;
    }

    /** Replaces the list without telling the view; call a notify method after. */
    public void setData(List<?> list) {
        data = list == null ? new ArrayList<>() : new ArrayList<>(list);
        hashes = hashesOf(data);
    }

    public void commitData(List<?> list) {
        final List<Object> old = data;
        final List<Integer> oldHashes = hashes;
        final List<Object> next = list == null ? new ArrayList<>() : new ArrayList<>(list);
        final List<Integer> nextHashes = hashesOf(next);
        data = next;
        hashes = nextHashes;
        if (!diffUtilEnabled) {
            notifyDataSetChanged();
            return;
        }
        DiffUtil.calculateDiff(new DiffUtil.Callback() {
            @Override
            public int getOldListSize() {
                return old.size();
            }

            @Override
            public int getNewListSize() {
                return next.size();
            }

            @Override
            public boolean areItemsTheSame(int o, int n) {
                Object a = old.get(o), b = next.get(n);
                return a == b || (a != null && b != null && a.getClass() == b.getClass() && a.equals(b));
            }

            @Override
            public boolean areContentsTheSame(int o, int n) {
                if (!Objects.equals(old.get(o), next.get(n))) return false;
                return !modelHashEnabled || Objects.equals(oldHashes.get(o), nextHashes.get(n));
            }
        }, diffUtilDetectMoves).dispatchUpdatesTo(this);
    }

    /** Binds again the row of a model that was changed in place. */
    public void notifyModelChanged(Object model) {
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i) == model) {
                hashes.set(i, Objects.hashCode(model));
                notifyItemChanged(i);
            }
        }
    }

    private List<Integer> hashesOf(List<Object> list) {
        List<Integer> out = new ArrayList<>(list.size());
        for (Object o : list) out.add(Objects.hashCode(o));
        return out;
    }

    private int componentIndexOf(Object model) {
        int fallback = -1;
        for (int i = 0; i < components.size(); i++) {
            Class<?> mc = components.get(i).getModelClass();
            if (model != null && mc == model.getClass()) return i;
            if (fallback < 0 && (mc == Object.class || mc.isInstance(model))) fallback = i;
        }
        if (fallback < 0) {
            throw new IllegalStateException("no Lego component registered for " + (model == null ? "null" : model.getClass().getName()));
        }
        return fallback;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public int getItemViewType(int position) {
        return componentIndexOf(data.get(position));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return components.get(viewType).getViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        components.get(holder.getItemViewType()).onBindData(holder, data.get(position));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        components.get(holder.getItemViewType()).onBindData(holder, data.get(position), payloads);
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        int type = holder.getItemViewType();
        if (type >= 0 && type < components.size()) components.get(type).onViewRecycled(holder);
    }
}
