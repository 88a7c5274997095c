/*
 * Holds one verification outcome in a single process-wide instance shared by the service and the
 * activity. reset replaces the LiveData for each verification, push posts into the current one,
 * and getTSSecurityResult exposes it. A push before any reset does nothing, and
 * getTSSecurityResult before reset fails on the cast of null.
 */
package com.transsion.security

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.transsion.tsrouter.security.SecurityType

class TSecurityViewModel{

    companion object {
        private var instance: TSecurityViewModel? = null

        private fun setInstance(model: TSecurityViewModel) {
            instance = model
        }

        private fun getInstance(): TSecurityViewModel? {
            if (instance == null) {
                instance = TSecurityViewModel()
            }
            return instance
        }

        fun get(): TSecurityViewModel {
            return getInstance()!!
        }
    }

    private var _tsSecurityResult: MutableLiveData<SecurityType>? = null

    fun reset(){
        // Observers of the previous LiveData receive no later results.
        _tsSecurityResult = MutableLiveData()
    }

    fun push(type: SecurityType){
        // postValue delivers the value to observers on the main thread.
        _tsSecurityResult?.postValue(type)
    }

    fun getTSSecurityResult(): LiveData<SecurityType>{
        return _tsSecurityResult as LiveData<SecurityType>
    }

}
