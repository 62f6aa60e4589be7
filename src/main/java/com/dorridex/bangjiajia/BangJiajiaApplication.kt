/*
 * Concrete application class whose startup hook adds no work beyond the shared setup.
 */
package com.dorridex.bangjiajia

import com.lh.project.common.CommonApplication

class BangJiajiaApplication : CommonApplication() {

    override fun onAppCreate() {

    }
}
