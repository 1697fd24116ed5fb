/*
 * Lets the user pick several tags from a list passed in by intent, optionally create a new tag,
 * and returns the choice to the caller as an activity result. onCreate reads the list, records the
 * items already marked selected, injects and attaches the presenter, then installs a
 * SelectMultiItemFragment whose check and uncheck callbacks keep selectedItems current. The
 * toolbar menu toggles select-all through the fragment and opens an input dialog whose text goes
 * to presenter.addNewTag. Back, home and the fragment's apply button all end in returnResult,
 * which sends back the selected subset and the full list.
 */
package co.valmera.app.ui.common.freeresources.selecttags

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import co.valmera.app.R
import co.valmera.app.data.model.base.NameId
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.base.Selectable
import co.valmera.app.ui.common.utils.multiitemselector.SelectMultiItemAdapter
import co.valmera.app.ui.common.utils.multiitemselector.SelectMultiItemFragment
import dialog.InputDialogFragment
import listener.InputDialogListener
import mvp.SelectTagsMvpPresenter
import mvp.SelectTagsView
import javax.inject.Inject

class SelectTagsActivity : BaseActivity(), SelectTagsView {

    @Inject
    lateinit var presenter: SelectTagsMvpPresenter<SelectTagsView>

    /**
     * Full list from the intent. It stays null only when the extra is missing, and then the
     * activity finishes before any setup.
     */
    private var selectableList: ArrayList<Selectable>? = null
    private var inputDialog: InputDialogFragment? = null
    private var selectFragment: SelectMultiItemFragment? = null
    private var showAddOption = false
    /**
     * Mirrors the current title of option_1. Each tap flips it rather than rechecking items, so it
     * reflects the last menu action, not later single-item checks.
     */
    private var allSelected = false
    /**
     * Seeded from items flagged isSelected at launch, then kept in step with check and uncheck
     * callbacks. The contains checks stop duplicates.
     */
    private var selectedItems = arrayListOf<Selectable>()

    companion object {
        const val PARAM_SELECTABLE_LIST = "param_selectable_list"
        const val PARAM_SELECTED_ITEMS = "param_selected_items"
        const val PARAM_ITEMS = "PARAM_ITEMS"
        const val PARAM_SHOW_ADD_OPTION = "PARAM_SHOW_ADD_OPTION"

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_item)

        // Without the list extra, the screen shows an error and closes, so the presenter, fragment
        // and dialog are never created.
        intent?.getParcelableArrayListExtra<Selectable>(PARAM_SELECTABLE_LIST)?.let {
            selectableList = it
            // Runs before the fragment exists, so preselected items are returned even if the user
            // changes nothing.
            collectSelectedItems()
            showAddOption = intent.getBooleanExtra(PARAM_SHOW_ADD_OPTION, false)
            attachPresenter()
            setupFragment()
        } ?: run {
            showToast(getString(R.string.error_in_selection))
            finish()
        }
    }

    fun attachPresenter() {
        activityComponent().inject(this)
        presenter.onAttach(this)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        if (showAddOption) {
            menuInflater.inflate(R.menu.menu_select_all_with_add, menu)
        } else {
            menuInflater.inflate(R.menu.menu_single_option, menu)
        }
        val item = menu.findItem(R.id.option_1)
        // Recomputed from the isSelected flags each time the menu is built. For example, three
        // items with one unselected give false, so the title reads select all.
        allSelected = areAllSelected()
        if (allSelected) item.setTitle(R.string.unselect_all)
        else item.setTitle(R.string.select_all)

        return true
    }

    /**
     * Returns true for a null or empty list, since no element fails the check.
     */
    fun areAllSelected(): Boolean {
        selectableList?.forEach {
            if (it.isSelected.not()) return false
        }
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.option_1 -> {
                if (allSelected) {
                    selectFragment?.unselectAll()
                    item.setTitle(R.string.select_all)
                } else {
                    selectFragment?.selectAll()
                    item.setTitle(R.string.unselect_all)
                }
                allSelected = !allSelected
                true
            }
            R.id.option_add_new -> {
                // inputDialog is built in setupFragment. Until then, this null-safe call does
                // nothing.
                inputDialog?.show(supportFragmentManager, InputDialogFragment.TAG)
                true
            }
            android.R.id.home -> {
                returnResult()
                true
            }
            else -> {
                super.onOptionsItemSelected(item)
            }
        }
    }

    fun setupAddTagDialog() {
        inputDialog = InputDialogFragment.newInstance(
            getString(R.string.create_new),
            getString(R.string.cancel),
            getString(R.string.add),
            getString(R.string.enter_category_name),
            false,
            null
        )
        inputDialog?.setListener(object : InputDialogListener {
            override fun onNegativeButtonClicked(text: String) {
                // Clearing the text before dismissing means the reused dialog instance opens empty
                // next time.
                inputDialog?.setInputText("")
                inputDialog?.dismiss()
            }

            override fun onPositiveButtonClicked(text: String) {
                presenter.addNewTag(text)
                inputDialog?.setInputText("")
                inputDialog?.dismiss()
            }
        })
    }

    /**
     * Does not call super. returnResult finishes with RESULT_OK, so back acts as apply rather than
     * cancel.
     */
    override fun onBackPressed() {
        returnResult()
    }

    /**
     * View callback that pushes a tag into the fragment's list. It does not touch selectedItems
     * directly.
     */
    override fun onItemSelected(tag: NameId) {
        selectFragment?.addItem(tag)
    }

    fun setupToolbar() {
        // requireViewById throws if the layout lacks this id, which comes from a different R class
        // than the rest of the file.
        val toolbar = requireViewById<Toolbar>(co.valmera.ek.R.id.toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_close_cross)
        setSupportActionBar(toolbar)
        supportActionBar?.setTitle(R.string.select)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    fun setupFragment() {
        setupToolbar()
        val trans = supportFragmentManager.beginTransaction()
        selectFragment = SelectMultiItemFragment.newInstance(selectableList, getString(R.string.apply), true)
        // Track selection changes once the fragment reports it is ready
        selectFragment?.setOnReadyListener {
            // The listener is attached only once the fragment is ready, so selection changes made
            // before that are not tracked.
            selectFragment?.setItemSelectionListener(object : SelectMultiItemAdapter.OnItemSelectionListener {
                override fun onItemUnchecked(item: Selectable) {
                    if (selectedItems.contains(item)) {
                        selectedItems.remove(item)
                    }
                }

                // Lock toggles have no effect on the returned result.
                override fun onItemLockToggled(item: Selectable, isLocked: Boolean) {
                }

                override fun onItemChecked(item: Selectable) {
                    if (selectedItems.contains(item).not()) {
                        selectedItems.add(item)
                    }
                }
            })
        }

        selectFragment?.setOnApplyClickListener {
            returnResult()
        }
        selectFragment?.let {
            trans.replace(R.id.frame_layout, it, SelectMultiItemFragment.TAG)
        }
        trans.commit()
        // The dialog is created last, so the add option works only after the fragment setup has
        // run.
        setupAddTagDialog()
    }

    fun collectSelectedItems() {
        selectableList?.forEach {
            if (it.isSelected) {
                selectedItems.add(it)
            }
        }
    }

    fun returnResult() {
        // The result carries the lists held here. PARAM_SELECTED_ITEMS holds the checked subset
        // and PARAM_ITEMS holds the whole list.
        val intent = Intent()
        intent.putParcelableArrayListExtra(PARAM_SELECTED_ITEMS, selectedItems)
            .putParcelableArrayListExtra(PARAM_ITEMS, selectableList)
        setResult(RESULT_OK, intent)
        finish()
    }
}
