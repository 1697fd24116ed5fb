// Stand-in for AndroidX AppCompat (an AAR, which Maven can't use): the framework's Activity.
package androidx.appcompat.app

open class AppCompatActivity : android.app.Activity() {
    val supportFragmentManager get() = fragmentManager
    val supportActionBar get() = actionBar

    fun setSupportActionBar(toolbar: android.widget.Toolbar) = setActionBar(toolbar)
}
