package com.transsion.tsbase.components

import com.transsion.tsbase.business.ifs.ITSBaseEngine

/**
 * The engines the app hands to the base module, such as its contact and department search.
 */
class TSEngines {
    private val engines = ArrayList<ITSBaseEngine>()

    fun addEngine(engine: ITSBaseEngine) {
        engines.add(engine)
    }
}
