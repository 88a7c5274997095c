/*
 * Lifecycle helpers for activities and fragments: LiveData observation that drops null values, and
 * lookup of BaseRemoteViewModel subclasses by reified type, by default through the
 * AndroidViewModelFactory built on BaseApp.instance.
 */
package com.transsion.tsbase.utils.extension

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.transsion.tsbase.business.viewmodel.BaseRemoteViewModel
import com.transsion.tsbase.ui.BaseApp

/**
 * The observer is tied to this owner, so LiveData stops calling it once the owner's lifecycle is
 * destroyed.
 */
fun <T> LifecycleOwner.observeLiveData(data: LiveData<T>,onChanged:(t: T)->Unit){
    data.observe(this, object : Observer<T> {
        override fun onChanged(t: T?) {
            // null values are not passed on
            t?.run {
                onChanged.invoke(this)
            }
        }

    })
}

inline fun <reified T:BaseRemoteViewModel<*>> ViewModelProvider.get(): T{
    return get(T::class.java)
}

inline fun <reified T: BaseRemoteViewModel<*>> FragmentActivity.getViewModel(factory:ViewModelProvider.Factory = ViewModelProvider.AndroidViewModelFactory.getInstance(BaseApp.instance)): T {
    val viewModelProvider = ViewModelProvider(
        this,
        factory
    )
    return viewModelProvider.get(T::class.java)
}

/**
 * The provider is scoped to the fragment itself, so it yields the fragment's own instance, not its
 * activity's.
 */
inline fun <reified T:BaseRemoteViewModel<*>> Fragment.getViewModel(factory:ViewModelProvider.Factory = ViewModelProvider.AndroidViewModelFactory.getInstance(BaseApp.instance)): T {
    val viewModelProvider = ViewModelProvider(
        this,
        factory
    )
    return viewModelProvider.get(T::class.java)
}
