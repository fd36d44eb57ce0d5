/*
 * Generic click callback receiving the item, the clicked view's id and the item's position.
 */
package tv.ixsatix.adapter.listener;

public interface OnItemClickListener<V> {
    void onItemClick(V object, int viewId, int position);
}
