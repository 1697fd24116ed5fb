// Stand-in for AndroidX AppCompat's Toolbar (an AAR): the framework's.
package androidx.appcompat.widget

typealias Toolbar = android.widget.Toolbar
