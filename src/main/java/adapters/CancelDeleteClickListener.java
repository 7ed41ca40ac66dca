package adapters;

import android.view.View;

/**
 * A tap on the item leaves delete mode without touching data: the container is clickable again and
 * the delete button is hidden.
 */
public final class CancelDeleteClickListener implements View.OnClickListener {
    public final AppGridAdapter.ViewHolder holder;

    public CancelDeleteClickListener(AppGridAdapter.ViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        this.holder.container.setEnabled(true);
        this.holder.deleteButton.setVisibility(View.GONE);
    }
}
