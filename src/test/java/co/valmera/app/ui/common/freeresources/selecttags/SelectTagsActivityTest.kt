/*
 * Robolectric tests drive SelectTagsActivity through its intent extras, toolbar menu, list rows
 * and add dialog. They check the drawn rows, the menu titles and the result intent. shown()
 * renders each row as its name, plus "+" when checked, followed by the menu titles. result() joins
 * the selected list, the full list and the result code.
 */
package co.valmera.app.ui.common.freeresources.selecttags

import android.app.AlertDialog
import android.content.Intent
import android.os.Looper.getMainLooper
import android.widget.*
import co.valmera.app.R
import co.valmera.app.ui.base.Selectable
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*

@RunWith(RobolectricTestRunner::class)
class SelectTagsActivityTest {
    // Red starts selected and blue not. opensPicker changes blue, so the tests rely on JUnit
    // making a fresh instance per test.
    private val tags = arrayListOf(Selectable(1, "red", true), Selectable(2, "blue"))
    private lateinit var activity: SelectTagsActivity
    private val toolbar get() = activity.requireViewById<Toolbar>(R.id.toolbar)
    private val list get() = activity.requireViewById<ListView>(android.R.id.list)
    // The Apply button is the list footer, so it is read as the list's last child view.
    private val apply get() = list.getChildAt(list.childCount - 1) as Button

    @Before
    fun open() = open(true)

    private fun open(add: Boolean) {
        val intent = Intent().putExtra(SelectTagsActivity.PARAM_SHOW_ADD_OPTION, add)
        intent.putParcelableArrayListExtra(SelectTagsActivity.PARAM_SELECTABLE_LIST, tags)
        activity = Robolectric.buildActivity(SelectTagsActivity::class.java, intent).setup().get()
    }

    private fun shown(): String {
        // Pending main-looper work runs first, so posted redraws and menu updates are visible
        // before the children are read.
        idle()
        val rows = (0 until list.childCount).map(list::getChildAt).filterIsInstance<CheckedTextView>()
        val menu = toolbar.menu.run { (0 until size()).map { getItem(it).title } }
        // With red checked, blue unchecked and the menu Select all and Add, this gives "red+ blue
        // [Select all, Add]".
        return rows.joinToString("") { "${it.text}${if (it.isChecked) "+" else ""} " } + menu
    }

    private fun click(id: Int) = toolbar.menu.performIdentifierAction(id, 0)

    // A code of -1 is Activity.RESULT_OK; both lists print through Selectable.toString, which
    // gives just the names.
    private fun result() = shadowOf(activity).resultIntent.extras!!.run {
        "${get(SelectTagsActivity.PARAM_SELECTED_ITEMS)} ${get(SelectTagsActivity.PARAM_ITEMS)} ${shadowOf(activity).resultCode}"
    }

    private fun idle() = shadowOf(getMainLooper()).idle()

    private fun addTag(name: String, button: Int = AlertDialog.BUTTON_POSITIVE) {
        click(R.id.option_add_new)
        idle()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        val field = shadowOf(dialog).view as EditText
        // Each dialog must open with this title and hint and an empty field, so earlier text never
        // carries over.
        assertEquals("Create new Category name ", "${shadowOf(dialog).title} ${field.hint} ${field.text}")
        field.setText(name)
        dialog.getButton(button).performClick()
        idle()
    }

    @Test
    fun opensPicker() {
        assertEquals("Select Apply", "${toolbar.title} ${apply.text}")
        assertEquals("red+ blue [Select all, Add]", shown())
        tags[1].isSelected = true
        // Without the add option only the select-all item shows, and with every tag checked its
        // title reads Unselect all.
        open(false)
        assertEquals("red+ blue+ [Unselect all]", shown())
    }

    @Test
    fun withoutListShowsErrorAndFinishes() {
        // With no list extra at all, the activity must show a toast and finish.
        assertTrue(Robolectric.setupActivity(SelectTagsActivity::class.java).isFinishing)
        assertEquals("No tags to select", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun tapsCheckAndUncheckTags() {
        // Row 1 (blue) gets checked, then row 0 (red) gets unchecked.
        shadowOf(list).performItemClick(1)
        shadowOf(list).performItemClick(0)
        assertEquals("red blue+ [Select all, Add]", shown())
    }

    @Test
    fun selectAllAndUnselectAll() {
        click(R.id.option_1)
        assertEquals("red+ blue+ [Unselect all, Add]", shown())
        click(R.id.option_1)
        assertEquals("red blue [Select all, Add]", shown())
        // A third click selects both again, so the result lists both tags as selected.
        click(R.id.option_1)
        activity.onBackPressed()
        assertEquals("[red, blue] [red, blue] -1", result())
    }

    @Test
    fun applyBackAndCloseHandTheChoiceBack() {
        val close = { toolbar.getChildAt(0).performClick() }
        // Apply, back and the toolbar's first child must each return the same result and finish
        // the activity.
        for (leave in listOf({ apply.performClick() }, { activity.onBackPressed() }, close)) {
            open(true)
            leave()
            assertEquals("[red] [red, blue] -1 true", "${result()} ${activity.isFinishing}")
        }
    }

    @Test
    fun addsCheckedTagsButNoneOnCancelOrBlank() {
        addTag("green")
        // Cancelling with grey and confirming a blank name add nothing, while green and pink join
        // the end already checked.
        addTag("grey", AlertDialog.BUTTON_NEGATIVE)
        addTag(" ")
        addTag("pink")
        assertEquals("red+ blue green+ pink+ [Select all, Add]", shown())
        activity.onBackPressed()
        assertEquals("[red, green, pink] [red, blue, green, pink] -1", result())
    }
}
