/*
 * Shows a checkable list of Selectable items with an optional Apply footer button, and uses each
 * item's isSelected flag as the selection state. Row taps, selectAll, unselectAll and addItem all
 * go through the adapter's toggle, which flips the flag, tells the selection listener and redraws
 * the rows. The adapter is created in onViewCreated, so setItemSelectionListener, the select
 * methods and addItem only work once the onReady callback has run. The Apply listener is read at
 * click time, so it can be set at any point.
 */
package co.valmera.app.ui.common.utils.multiitemselector

import android.app.ListFragment
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.*
import co.valmera.app.data.model.base.NameId
import co.valmera.app.ui.base.Selectable

// Changes the caller's own list.
class SelectMultiItemFragment(
    private val items: ArrayList<Selectable> = arrayListOf(),
    private val applyText: String = "",
    private val showApply: Boolean = true
) : ListFragment() {
    /**
     * Runs once, at the end of onViewCreated, so it has to be set before the view is created or it
     * never fires.
     */
    private var onReady = {}
    private var onApply = {}
    private lateinit var adapter: SelectMultiItemAdapter

    companion object {
        const val TAG = "SelectMultiItemFragment"

        fun newInstance(items: ArrayList<Selectable>?, applyText: String, showApply: Boolean) =
            SelectMultiItemFragment(items ?: arrayListOf(), applyText, showApply)
    }

    override fun onViewCreated(view: View, state: Bundle?) {
        super.onViewCreated(view, state)
        adapter = SelectMultiItemAdapter(activity, items)
        // The footer is added as not selectable, so its taps go only to its own click listener and
        // never reach onListItemClick.
        if (showApply) listView.addFooterView(Button(activity).apply {
            text = applyText
            setOnClickListener { onApply() }
        }, null, false)
        listAdapter = adapter
        onReady()
    }

    /**
     * With no header view, the position indexes items directly.
     */
    override fun onListItemClick(l: ListView, v: View, position: Int, id: Long) = adapter.toggle(items[position])

    fun setOnReadyListener(listener: () -> Unit) {
        onReady = listener
    }

    fun setItemSelectionListener(listener: SelectMultiItemAdapter.OnItemSelectionListener) {
        adapter.listener = listener
    }

    fun setOnApplyClickListener(listener: () -> Unit) {
        onApply = listener
    }

    /**
     * Only the items whose flag must change are toggled, so each fires exactly one listener
     * callback; filter builds a new list first, so toggling while looping is fine.
     */
    fun selectAll() = items.filter { !it.isSelected }.forEach(adapter::toggle)

    fun unselectAll() = items.filter { it.isSelected }.forEach(adapter::toggle)

    /**
     * A new item starts unselected and is toggled at once, so it shows checked and the listener
     * gets onItemChecked.
     */
    fun addItem(nameId: NameId) {
        val item = Selectable(nameId.id, nameId.name)
        items.add(item)
        adapter.toggle(item)
    }
}

class SelectMultiItemAdapter(context: Context, items: List<Selectable>) :
    ArrayAdapter<Selectable>(context, android.R.layout.simple_list_item_multiple_choice, items) {
    /**
     * While null, toggles still flip flags and redraw, but nobody is told.
     */
    var listener: OnItemSelectionListener? = null

    interface OnItemSelectionListener {
        fun onItemChecked(item: Selectable)
        fun onItemUnchecked(item: Selectable)
        fun onItemLockToggled(item: Selectable, isLocked: Boolean)
    }

    /**
     * Sets the check mark from the item's flag on every bind, so a reused row never keeps a stale
     * check from another item.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup) =
        (super.getView(position, convertView, parent) as CheckedTextView).apply { isChecked = getItem(position)!!.isSelected }

    fun toggle(item: Selectable) {
        item.isSelected = !item.isSelected
        if (item.isSelected) listener?.onItemChecked(item) else listener?.onItemUnchecked(item)
        notifyDataSetChanged()
    }
}
