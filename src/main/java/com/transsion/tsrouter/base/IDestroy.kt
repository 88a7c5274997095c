/*
 * Teardown contract that every IServices implementation must also fulfil.
 */
package com.transsion.tsrouter.base

interface IDestroy {

    fun onDestroy()
}
