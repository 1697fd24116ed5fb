/*
 * Builds a Dagger component that injects SelectTagsActivity, supplying SelectTagsPresenter
 * wherever SelectTagsMvpPresenter<SelectTagsView> is requested.
 */
package co.valmera.app.di

import co.valmera.app.ui.common.freeresources.selecttags.SelectTagsActivity
import dagger.*
import mvp.*

@Component(modules = [ActivityModule::class])
interface ActivityComponent {
    fun inject(activity: SelectTagsActivity)
}

@Module
interface ActivityModule {
    @Binds
    fun presenter(presenter: SelectTagsPresenter): SelectTagsMvpPresenter<SelectTagsView>
}
