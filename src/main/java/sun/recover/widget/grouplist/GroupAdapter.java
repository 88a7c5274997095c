/*
 * Base adapter for GroupRecyclerView whose group create and bind methods just forward to the
 * standard RecyclerView callbacks.
 */
package sun.recover.widget.grouplist;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public abstract class GroupAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    public RecyclerView.ViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        return onCreateViewHolder(parent, viewType);
    }

    public void onBindGroupViewHolder(VH holder, int position) {
        onBindViewHolder(holder, position);
    }

    /**
     * GroupRecyclerView calls this with each label chosen on its LatterView; subclasses scroll the
     * list to that group.
     */
    public abstract void scrollToPosition(GroupRecyclerView recycerview, String latter);
}
