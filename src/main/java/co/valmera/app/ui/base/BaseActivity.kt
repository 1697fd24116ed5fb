/*
 * Shared activity base: each activityComponent() call builds a new Dagger component, and showToast
 * shows a short toast.
 */
package co.valmera.app.ui.base

import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import co.valmera.app.di.DaggerActivityComponent

open class BaseActivity : AppCompatActivity() {
    fun activityComponent() = DaggerActivityComponent.create()

    fun showToast(message: String) = Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
}
