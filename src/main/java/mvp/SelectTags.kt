/*
 * The presenter keeps the attached view and turns a non-blank name into a NameId with a null id;
 * blank names, or calls before onAttach, do nothing.
 */
package mvp

import co.valmera.app.data.model.base.NameId
import javax.inject.Inject

interface SelectTagsView {
    fun onItemSelected(tag: NameId)
}

interface SelectTagsMvpPresenter<V : SelectTagsView> {
    fun onAttach(view: V)
    fun addNewTag(name: String)
}

class SelectTagsPresenter @Inject constructor() : SelectTagsMvpPresenter<SelectTagsView> {
    private var view: SelectTagsView? = null

    override fun onAttach(view: SelectTagsView) {
        this.view = view
    }

    override fun addNewTag(name: String) {
        if (name.isNotBlank()) view?.onItemSelected(NameId(null, name))
    }
}
